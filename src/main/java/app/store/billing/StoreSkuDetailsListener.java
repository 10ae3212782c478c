/*
 * Receives the billing library's SKU details reply and hands the list to the app context when the
 * query succeeded. It then broadcasts STORE_INITIALIZED through the store manager's context,
 * whatever the outcome.
 */
package app.store.billing;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.context.TheCompany;

import java.util.List;

public class StoreSkuDetailsListener implements SkuDetailsResponseListener {

    public final StoreManager manager;

    public StoreSkuDetailsListener(StoreManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
        // Response code 0 is the billing library's OK. A null list is skipped even on success. The
        // cast inside assumes manager.context is a TheCompany, and any other context type throws
        // ClassCastException.
        if (billingResult.getResponseCode() == 0 && list != null) {
            ((TheCompany)manager.context).setSkuDetails(list);
        }
        // The store counts as initialized even when no details came back
        Intent intent = new Intent("STORE_INITIALIZED");
        manager.context.sendBroadcast(intent);
    }
}
