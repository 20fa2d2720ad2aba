// Stand-in for the ad SDK's banner AdView: an empty view for layouts. There is no ad network here,
// so loadAd loads nothing and the view stays blank.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
