// Stand-in for the Play Billing client. It answers unpaid: no store is reached and no purchase made
// from the app's side succeeds (launchBillingFlow ends as USER_CANCELED and the purchases listener
// gets no purchase). Product queries list the ids asked for, each with a plain price (SkuDetails).
// Only a test's own call to recordPurchaseForTest records a purchase; it then reaches the last
// client's purchases listener and later queryPurchases calls.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    private static final List<Purchase> recorded = new ArrayList<>();
    private static PurchasesUpdatedListener lastListener;

    private final PurchasesUpdatedListener listener;

    BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
        lastListener = listener;
    }

    /**
     * The context is ignored.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: records a paid purchase of the given product and reports it to the app. */
    public static synchronized Purchase recordPurchaseForTest(String sku) {
        Purchase purchase = new Purchase(sku, UUID.randomUUID().toString(), "TEST." + (recorded.size() + 1));
        recorded.add(purchase);
        if (lastListener != null) {
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            lastListener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), purchases);
        }
        return purchase;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Answers OK at once on the calling thread; the real client binds to the store first and
        // reports later.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
    }

    /**
     * The type is ignored; every recorded purchase is listed.
     */
    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (BillingClient.class) {
            return new Purchase.PurchasesResult(new ArrayList<>(recorded));
        }
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.skus) details.add(new SkuDetails(sku));
        responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult result = new BillingResult(BillingResponseCode.USER_CANCELED);
        if (listener != null) listener.onPurchasesUpdated(result, null);
        return result;
    }

    /**
     * Answers OK even for a token it does not know.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        synchronized (BillingClient.class) {
            for (Purchase purchase : recorded) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) purchase.acknowledged = true;
            }
        }
        responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Sets nothing; the library's build requires this call and a listener, and throws without
         * them.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
