// Stand-in for AdMob's initialization status (plain ad stand-in, see MobileAds).
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
