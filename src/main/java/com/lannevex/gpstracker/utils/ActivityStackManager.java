package com.lannevex.gpstracker.utils;

import android.content.Context;
import android.content.Intent;

import com.lannevex.gpstracker.screens.ViewMyPlace;

/**
 * Opens the place screens. One manager serves the app; it starts screens from the context it was
 * given last.
 */
public class ActivityStackManager {

    private static ActivityStackManager instance;
    private Context mContext;

    public static ActivityStackManager getInstance(Context context) {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        instance.mContext = context;
        return instance;
    }

    /** Opens ViewMyPlace for the "Home", "Office" or "Gym" slot. */
    public void startSpecialPlaceScreen(String slot) {
        start(ViewMyPlace.EXTRA_SLOT, slot);
    }

    /** Opens ViewMyPlace on the place that was stored with AppPreferences.savePlaceToView. */
    public void startViewPlaceScreen(String name) {
        start(ViewMyPlace.EXTRA_VIEW_NAME, name);
    }

    private void start(String extra, String value) {
        mContext.startActivity(new Intent(mContext, ViewMyPlace.class).putExtra(extra, value));
    }
}
