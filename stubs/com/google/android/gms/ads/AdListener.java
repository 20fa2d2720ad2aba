// Stand-in for the ad SDK's AdListener: there is no ad network here, so no ad is ever shown or
// closed and onAdClosed is never called by the stand-in.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
