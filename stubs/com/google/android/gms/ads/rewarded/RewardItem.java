// Stand-in for AdMob's reward item (plain ad stand-in, see MobileAds).
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
