// Stand-in for an internal error logger of the ads library (Helpers logs remote errors through it).
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zzcgg {
    public static void zzg(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
