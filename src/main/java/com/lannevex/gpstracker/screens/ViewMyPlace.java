package com.lannevex.gpstracker.screens;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannevex.gpstracker.R;
import com.lannevex.gpstracker.models.Place;
import com.lannevex.gpstracker.prefrences.AppPreferences;
import com.lannevex.gpstracker.utils.Dialogs;

/**
 * One screen with three uses. With no extra it saves my current location under a typed name. With
 * EXTRA_SLOT ("Home", "Office" or "Gym") it saves my current location into that slot. With
 * EXTRA_VIEW_NAME it shows the place stored by AppPreferences.savePlaceToView and saves nothing.
 */
public class ViewMyPlace extends AppCompatActivity implements View.OnClickListener {

    public static final String EXTRA_SLOT = "slot";
    public static final String EXTRA_VIEW_NAME = "view_name";

    private String mSlot;
    private EditText mNameEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_my_place);
        mNameEt = findViewById(R.id.placeName);
        mSlot = getIntent().getStringExtra(EXTRA_SLOT);
        String viewName = getIntent().getStringExtra(EXTRA_VIEW_NAME);
        Place shown;
        if (viewName != null) {
            mNameEt.setText(viewName);
            mNameEt.setEnabled(false);
            findViewById(R.id.savePlace).setVisibility(View.GONE);
            shown = AppPreferences.getPlaceToView(this);
        } else {
            if (mSlot != null) {
                mNameEt.setText(mSlot);
                mNameEt.setEnabled(false);
            }
            shown = getSlotPlace();
            if (shown == null) {
                shown = getCurrentPlace(null);
            }
        }
        ((TextView) findViewById(R.id.placeLocation)).setText(shown == null ? "Location not available" : shown.getLocationText());
        findViewById(R.id.savePlace).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        String name = mNameEt.getText().toString().trim();
        Place place = getCurrentPlace(name);
        if (place == null) {
            Dialogs.INSTANCE.showInfo(this, view, "Location not available");
            return;
        }
        if (name.isEmpty()) {
            Dialogs.INSTANCE.showInfo(this, view, "Enter a name for this place");
            return;
        }
        if ("Home".equals(mSlot)) {
            AppPreferences.setHomePlace(this, place);
        } else if ("Office".equals(mSlot)) {
            AppPreferences.setOfficePlace(this, place);
        } else if ("Gym".equals(mSlot)) {
            AppPreferences.setGymPlace(this, place);
        } else {
            AppPreferences.addMySavedPlace(this, place);
        }
        finish();
    }

    /** The stored place of this screen's slot, or null when it has no slot or the slot is empty. */
    private Place getSlotPlace() {
        if ("Home".equals(mSlot)) {
            return AppPreferences.getHomePlace(this);
        } else if ("Office".equals(mSlot)) {
            return AppPreferences.getOfficePlace(this);
        } else if ("Gym".equals(mSlot)) {
            return AppPreferences.getGymPlace(this);
        }
        return null;
    }

    /**
     * My current location under the given name: the device's last known fix, GPS first, then the
     * network provider. Null when it has no fix.
     */
    private Place getCurrentPlace(String name) {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        return location == null ? null : new Place(name, location.getLatitude(), location.getLongitude());
    }
}
