/*
 * Store screen that lists purchasable SKUs in a ListView behind two tabs. The left tab shows the
 * box SKUs for the server time computed at creation; the right tab shows gold SKUs sorted by
 * price. onCreate registers two receivers, computes serverDateTime, initialises StoreManager and
 * the toolbar, then calls showData. A STORE_INITIALIZED broadcast calls showData again, and a
 * PURCHASE_RECEIVER broadcast shows the message for the reported state. The static me and active
 * fields let other code reach the latest instance and see whether it is in use.
 */
package com.galdarix.galdarix.Presentation.Store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.billingclient.api.SkuDetails;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.StoreManager.SkuManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StoreActivity extends StandardActivity {

    public static final String TAG = StoreActivity.class.getSimpleName();
    /**
     * Set in onCreate and not cleared in onDestroy, so it keeps pointing at the last created
     * instance.
     */
    public static Activity me;
    /**
     * Becomes true in onResume and false only in onDestroy; onPause leaves it true.
     */
    public static boolean active = false;

    /**
     * Computed once in onCreate and reused by every boxes-tab click, so it reflects creation time
     * rather than click time.
     */
    public String serverDateTime = "";
    public StoreManager storeManager;
    public SkuManager skuManager;
    public ListView itemList;

    public BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // getInt returns 0 when the intent carries no "State" key; getExtras must be non-null.
            int purchaseState = intent.getExtras().getInt("State");
            String strMessage = storeManager.getPurchaseMessage(purchaseState);
            // An empty message means this state needs no alert.
            if (!strMessage.equals("")) {
                UtilitiesInteraction.showAlert(findViewById(android.R.id.content), strMessage, false);
            }
        }
    };
    public BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "StoreManager - UpdateStoreReceiver receiving");
            // Rebuilds the list and re-attaches both tab handlers, which also resets the view to
            // the boxes tab.
            showData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store);
        me = this;
        setTitle();

        // Both actions are plain strings, so senders must broadcast these exact names.
        registerReceiver(purchaseReceiver, new IntentFilter("PURCHASE_RECEIVER"));
        registerReceiver(updateReceiver, new IntentFilter("STORE_INITIALIZED"));

        String localDtNow = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), localDtNow, Boolean.FALSE);

        // item
        itemList = (ListView) findViewById(R.id.list);
        storeManager = StoreManager.get(getApplicationContext());
        storeManager.initStore(Server, this);

        UtilitiesInteraction util = new UtilitiesInteraction();
        util.initToolbar(Server, this);

        skuManager = SkuManager.get(getApplicationContext());

        showData();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException;
        // catching it keeps onDestroy from crashing.
        try {
            unregisterReceiver(purchaseReceiver);
            unregisterReceiver(updateReceiver);
        } catch (NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        active = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        this.finish();
        return super.onOptionsItemSelected(item);
    }
    public final void setTitle() {
        String title = getString(R.string.InAppNoAds);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        // The back arrow closes the activity.
        toolbar.setNavigationOnClickListener(view -> finish());
        toolbar.setTitle(title);
    }
    @Override
    public void onPause() {
        super.onPause();
        (new UtilitiesInteraction()).ManagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming sets the toolbar up again and re-installs it as the action bar.
        this.setTitle();
        (new UtilitiesInteraction()).ManageResume(this, this, 1);
        active = true;
    }
    /**
     * Static entry point so the tab click listeners and showData can switch the highlight on a
     * given instance.
     */
    public static void setPresentation(StoreActivity activity, boolean show) {
        activity.applyPresentation(show);
    }

    /**
     * true highlights the left (boxes) tab, with presenton and goldoff images and the first
     * separator; false highlights the gold tab, with the second separator.
     */
    public final void applyPresentation(boolean choice){

        ImageView img1 = (ImageView) findViewById(R.id.img1);
        ImageView img2 = (ImageView) findViewById(R.id.img2);
        View separator1 = (View) findViewById(R.id.separator_1);
        View separator2 = (View) findViewById(R.id.separator_2);

        if(choice) {
            img1.setImageDrawable(getDrawable(R.drawable.presenton));
            img2.setImageDrawable(getDrawable(R.drawable.goldoff));
            separator1.setVisibility(View.VISIBLE);
            separator2.setVisibility(View.GONE);
        }else{
            img1.setImageDrawable(getDrawable(R.drawable.presentoff));
            img2.setImageDrawable(getDrawable(R.drawable.goldon));
            separator1.setVisibility(View.GONE);
            separator2.setVisibility(View.VISIBLE);
        }

    }

    public final void showData() {
        List<SkuDetails> skuDetails = skuManager.getBoxesSkuDetailsList(serverDateTime);
        // A null list leaves the screen unchanged and the tab handlers unattached until a later
        // call, such as the STORE_INITIALIZED broadcast, gets a list.
        if (skuDetails == null) {
            return;
        }
        // The resource argument 0 is ignored by the adapter's getView.
        CardItemStoreAdapter adapter = new CardItemStoreAdapter(this, storeManager,0, skuDetails, this);

        Log.d(TAG, "showData skuDetails size " + skuDetails.size());
        itemList.setAdapter(adapter);

        ConstraintLayout containerLeft = (ConstraintLayout) findViewById(R.id.containerLeft);
        containerLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreActivity.setPresentation(StoreActivity.this, true);
                List<SkuDetails> skuDetails = skuManager.getBoxesSkuDetailsList(serverDateTime);
                CardItemStoreAdapter adapter = new CardItemStoreAdapter(StoreActivity.this, storeManager,0, skuDetails, StoreActivity.this);
                itemList.setAdapter(adapter);
            }
        });

        ConstraintLayout containerRight = (ConstraintLayout) findViewById(R.id.containerRight);
        containerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoreActivity.setPresentation(StoreActivity.this, false);
                List<SkuDetails> skuDetails = skuManager.getGoldSkuDetailsList();

                // Sorts in place by price in micros, ascending, so the list returned by
                // getGoldSkuDetailsList is itself reordered. For example 990000 comes before
                // 4990000; Long.compare avoids the overflow a subtraction could cause.
                Collections.sort(skuDetails, new Comparator<SkuDetails>() {
                    @Override
                    public int compare(SkuDetails o1, SkuDetails o2) {
                        return Long.compare(o1.getPriceAmountMicros(), o2.getPriceAmountMicros());
                    }
                });

                CardItemStoreAdapter adapter = new CardItemStoreAdapter(StoreActivity.this, storeManager,0, skuDetails, StoreActivity.this);
                itemList.setAdapter(adapter);
            }
        });

        // Each showData call starts on the boxes tab, matching the list just set.
        StoreActivity.setPresentation(StoreActivity.this, true);

    }
}
