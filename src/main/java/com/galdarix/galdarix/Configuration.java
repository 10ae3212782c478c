/*
 * Keeps the ad unit identifiers as constants, with instance getters that return the same values.
 */
package com.galdarix.galdarix;

/**
 * Ad units used by the ads loaded in TheCompany (the ad SDK's published test units).
 */
public class Configuration {

    public static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    public static final String REWARD_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    public String getAdUnitId() {
        return AD_UNIT_ID;
    }

    public String getRewardAdUnitId() {
        return REWARD_AD_UNIT_ID;
    }
}
