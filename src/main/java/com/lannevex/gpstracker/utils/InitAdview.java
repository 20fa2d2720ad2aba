package com.lannevex.gpstracker.utils;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lannevex.gpstracker.R;

/**
 * Loads a banner ad into the screen's adView.
 */
public class InitAdview {

    public InitAdview(Activity activity) {
        AdView adView = activity.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
