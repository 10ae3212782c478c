// Stand-in for AdMob's load error (plain ad stand-in: ads always load, so none is made).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, AdError cause) {
        super(code, message, cause);
    }
}
