/*
 * Single-offer purchase screen: the buy button purchases the SKU returned by
 * getSingleSuperMineSKUDetails. A PURCHASE_RECEIVER broadcast closes the screen and shows the
 * message for the reported purchase state. onCreate registers the receiver, computes
 * serverDateTime, initialises StoreManager and wires both buttons, and only then starts
 * MineHintTask, which reads the gold mine in the background and fills the two hint texts
 * afterwards. With back disabled, the close button and the purchase broadcast are the only places
 * this class calls finish.
 */
package com.galdarix.galdarix.Presentation.Store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.MineManager;
import com.galdarix.galdarix.Manager.StoreManager.SkuManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Model.Mine;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.TheCompany;

import java.lang.ref.WeakReference;

public class SuperMineActivity extends StandardActivity {

    public static final String TAG = SuperMineActivity.class.getName();
    /**
     * Set by MineHintTask on the worker thread when the gold mine's store level and level are both
     * 1; nothing here resets it to false.
     */
    public boolean isFirstLevelMine;
    /**
     * Must be assigned before MineHintTask runs, because doInBackground passes it to getGoldMine.
     */
    public String serverDateTime;
    public StoreManager storeManager;
    public SkuManager skuManager;

    public BroadcastReceiver purchaseReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // finish is requested first; the alert is still shown on this activity's content view
            // afterwards.
            finish();
            int purchaseState = intent.getExtras().getInt("State");
            String strMessage = storeManager.getPurchaseMessage(purchaseState);
            if (!strMessage.equals("")) {
                UtilitiesInteraction.showAlert(findViewById(android.R.id.content), strMessage, false);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_super_mine);

        TextView btnClose = (TextView) findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        registerReceiver(purchaseReceiver, new IntentFilter("PURCHASE_RECEIVER"));

        String localDtNow = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), localDtNow, Boolean.FALSE);

        storeManager = StoreManager.get(getApplicationContext());
        Log.d(TAG, "giveGoldToUser onCreate Server " + Server);
        // Server is inherited, and the same value is used later for the mine lookup.
        storeManager.initStore(Server, this);

        skuManager = SkuManager.get(getApplicationContext());

        TextView txtBuy = (TextView) findViewById(R.id.btnBuy);
        txtBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The SKU is looked up at click time, so it is whatever SkuManager holds when the
                // button is pressed.
                SkuDetails skuDetails = skuManager.getSingleSuperMineSKUDetails();
                BillingClient billingClient = ((TheCompany) getApplicationContext()).getBillingClient();
                storeManager.startPurchase(billingClient, skuDetails, SuperMineActivity.this);
            }
        });

        // Started last, after serverDateTime and the managers are set; the action string is not
        // read by doInBackground.
        MineHintTask task = new MineHintTask(this);
        task.execute("ACTION_FOR_INIT");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Catching IllegalArgumentException keeps onDestroy from crashing if the receiver is not
        // registered.
        try {
            unregisterReceiver(purchaseReceiver);
        } catch (NullPointerException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        (new UtilitiesInteraction()).ManagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        (new UtilitiesInteraction()).ManageResume(this, this, 1);
    }

    @Override
    public void onBackPressed() {
        // nothing
    }

    /**
     * As an inner class it uses the activity's Server, serverDateTime, getApplicationContext and
     * findViewById directly. The WeakReference built in the constructor is a local variable and is
     * discarded.
     */
    public class MineHintTask extends AsyncTask<String, Void, String> {
        public MineHintTask(Context appContext) {
            WeakReference<Context> contextRef = new WeakReference<>(appContext);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... params) {
            if (getApplicationContext() != null) {

                // Runs on a worker thread; getGoldMine's result is dereferenced without a null
                // check, so it must return a mine.
                MineManager mineManager = MineManager.get(getApplicationContext());
                Mine goldMine = mineManager.getGoldMine(Server, serverDateTime);
                if (goldMine.getStoreLevel() == 1 && goldMine.getLevel() == 1) {
                    isFirstLevelMine = true;
                }

            }
            return null;
        }

        @Override
        public void onPostExecute(String sResponse) {
            // Runs on the main thread after doInBackground; the two hints are fixed string
            // resources and do not depend on the mine that was read.
            if (getApplicationContext() != null) {
                TextView txtItem1 = (TextView) findViewById(R.id.txtItem1);
                TextView txtItem2 = (TextView) findViewById(R.id.txtItem2);
                String hintText1 = getString(R.string.InAppSuperMineHint1);
                String hintText2 = getString(R.string.InAppSuperMineHint2);
                txtItem1.setText(hintText1);
                txtItem2.setText(hintText2);

                super.onPostExecute(sResponse);
            }
        }
    }

}
