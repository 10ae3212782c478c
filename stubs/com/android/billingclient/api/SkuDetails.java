// Stand-in for Play Billing's product details (billing stand-in, see BillingClient): the local store knows only the
// product ids the app asks for; it has no prices (empty price text, amount 0).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public String getDescription() {
        return sku;
    }

    public String getOriginalPrice() {
        return "";
    }

    public long getPriceAmountMicros() {
        return 0;
    }
}
