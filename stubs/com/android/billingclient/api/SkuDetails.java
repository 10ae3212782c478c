// Stand-in for Play Billing's product details (billing stand-in, see BillingClient): the local store knows only the
// product ids the app asks for, each with a plain US price from a small list by kind of product (gold tiers 1-6, the
// discounted gold offers, the super mines and their discounted offer).
package com.android.billingclient.api;

import java.util.Locale;

public class SkuDetails {
    private static final long[] GOLD_TIERS = {990000L, 4990000L, 9990000L, 19990000L, 49990000L, 99990000L};

    private final String sku;
    private final long priceMicros;

    SkuDetails(String sku) {
        this.sku = sku;
        this.priceMicros = priceMicros(sku);
    }

    private static long priceMicros(String sku) {
        if (sku.startsWith("supermine_x2_")) return 1490000L;
        if (sku.startsWith("supermine")) return 2990000L;
        if (sku.startsWith("gold5_offer_")) return 24990000L;
        if (sku.startsWith("gold5b_offer_")) return 34990000L;
        if (sku.matches("gold[1-6].*")) return GOLD_TIERS[sku.charAt(4) - '1'];
        return 990000L;
    }

    public String getSku() {
        return sku;
    }

    /**
     * Gives the product id, not a store description as in Play Billing.
     */
    public String getDescription() {
        return sku;
    }

    public String getOriginalPrice() {
        return String.format(Locale.US, "$%.2f", priceMicros / 1000000.0);
    }

    public long getPriceAmountMicros() {
        return priceMicros;
    }
}
