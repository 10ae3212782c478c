// Stand-in for AdMob's ad request (plain ad stand-in, see MobileAds).
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {
    AdRequest() {
    }

    // Every device counts as a test device: the stand-in serves only local test ads.
    public boolean isTestDevice(Context context) {
        return true;
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
