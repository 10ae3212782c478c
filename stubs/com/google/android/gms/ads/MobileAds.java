// Stand-in for AdMob (Google Mobile Ads). Plain ad stand-in: no ad network is reached; every load
// succeeds at once with a local ad, and showing an ad reports it shown, gives the reward (rewarded
// ads) and reports it dismissed, all on the calling thread.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration requestConfiguration;

    /**
     * The listener runs before initialize returns; the real SDK calls it later, asynchronously.
     */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
