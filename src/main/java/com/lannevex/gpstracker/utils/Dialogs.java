package com.lannevex.gpstracker.utils;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

public enum Dialogs {
    INSTANCE;

    /** Tells the user a short message about the clicked view. */
    public void showInfo(Activity activity, View view, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
