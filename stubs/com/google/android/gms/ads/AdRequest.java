// Stand-in for the ad SDK's AdRequest: play-services-ads is not served here and no ad network is
// reached. Only the members that the app calls; a request carries nothing and loads nothing.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
