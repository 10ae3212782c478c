/*
 * Connects to Google Play Billing, stores owned purchases and product details on the TheCompany
 * application object, launches purchase flows, and turns completed purchases into in-game rewards.
 * initBilling must run first: it sets the BillingClient and activity used later for
 * acknowledgement and reconnects, and it registers purchasesUpdatedListener, which routes each
 * purchase to handlePurchase. A purchased item that is not yet acknowledged is acknowledged and
 * passed to giveBonusToUser, which writes orders, bonuses or gold, a queued action and a notice; a
 * broadcast then reports the state. Pending and unspecified states only broadcast, and the
 * unspecified state also writes a failure notice first.
 */
package com.galdarix.galdarix.Manager.StoreManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOOrders;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.AnalyticsManager;
import com.galdarix.galdarix.Manager.Bonus.InventoryManager;
import com.galdarix.galdarix.Manager.GoldManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.TheCompany;

import app.store.billing.StoreSkuDetailsListener;

import java.math.BigInteger;
import java.util.List;

public class StoreManager {
    public Context context;
    public BillingClient billingClient;
    /**
     * Counts disconnects for this instance across every initBilling call and is not reset here.
     * After three reconnect attempts, a further disconnect starts no new connection.
     */
    public int billingRetryCount=0;
    public int maxBillingRetries=3;
    /**
     * Set by initStore and returned by getServer; handlePurchase passes it to giveBonusToUser.
     */
    public int server;
    /**
     * Set by both initBilling and initStore; giveBonusToUser reuses it to rebuild the billing
     * connection.
     */
    public Activity activity;
    public SkuManager skuManager;
    public AnalyticsManager analyticsManager;
    public static final String SHOW_NOADS = "SHOW_NOADS";

    public StoreManager(Context context){
        this.context = context;
        skuManager = SkuManager.get(context);
    }

    /**
     * Builds a new instance on every call, so billing client, retry count and server are per
     * instance. The context is cast to TheCompany later, so callers must pass the application
     * object itself.
     */
    public static synchronized StoreManager get(Context context) {
        return new StoreManager(context);
    }

    /**
     * Maps a Purchase.PurchaseState value, such as the one carried in the purchase broadcast, to
     * its notification subject text; any other value gives an empty string.
     */
    public String getPurchaseMessage(int state) {
        String message;
        switch (state){
            case Purchase.PurchaseState.PENDING:{
                message = context.getString(R.string.InAppNotificationSubjectPending);
                break;
            }
            case Purchase.PurchaseState.PURCHASED:{
                message = context.getString(R.string.InAppNotificationSubject);
                break;
            }
            case Purchase.PurchaseState.UNSPECIFIED_STATE:{
                message = context.getString(R.string.InAppNotificationSubjectKO);
                break;
            }
            default:{
                message = "";
            }
        }
        return message;
    }

    /**
     * Uses the passed client, not the field. The outcome of the flow arrives later through
     * purchasesUpdatedListener on the client that launched it.
     */
    public void startPurchase(BillingClient billingClient, SkuDetails skuDetails, Activity activity){
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        final BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        billingResult.getResponseCode();
    }

    public BillingClient  initBilling(Activity activity) {
        this.activity = activity;
        // Each call builds a new client and overwrites the field, so acknowledgements in
        // handlePurchase go through the most recently built client.
        billingClient = BillingClient.newBuilder(activity)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A setup result other than OK does nothing and does not count as a retry; only a
                // disconnect triggers another attempt.
                if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here
                    List<String> skuList = skuManager.getInAppProducts();

                    // A synchronous snapshot of owned in-app purchases, stored on the application
                    // object before the product details are requested.
                    Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    TheCompany theCompany = ((TheCompany) context);
                    theCompany.setPurchasesList(result.getPurchasesList());

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                    params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
                    // Product details arrive asynchronously through StoreSkuDetailsListener;
                    // getDescription reads the list kept by TheCompany, so it finds descriptions
                    // only once that list is filled.
                    billingClient.querySkuDetailsAsync(params.build(),
                            new StoreSkuDetailsListener(StoreManager.this));
                }
            }
            @Override
            public void onBillingServiceDisconnected() {
                // Retry the connection up to maxBillingRetries times.
                billingRetryCount ++;
                // Example: the first, second and third disconnects each call initBilling again
                // (count 1, 2, 3); the fourth raises the count to 4 and stops.
                if(billingRetryCount <= maxBillingRetries) {
                    initBilling(activity);
                }
            }
        });
        return  billingClient;
    }

    /**
     * Sends the "PURCHASE_RECEIVER" action with an int extra "State" that holds a
     * Purchase.PurchaseState value.
     */
    public final void sendPurchaseBroadcast(int state){
        //Inviamo un Broadcast con lo stato dell'acquisto
        Intent intentNS = new Intent("PURCHASE_RECEIVER");
        Bundle extras = new Bundle();
        extras.putInt("State", state);
        intentNS.putExtras(extras);
        context.sendBroadcast(intentNS);
    }

    /**
     * Linear search over the SkuDetails stored on TheCompany, taking the first match; an unknown
     * sku or an empty list returns an empty string.
     */
    public String getDescription(String sku) {
        String desc = "";
        TheCompany theCompany = ((TheCompany) context);
        List<SkuDetails> skuDetailsList = theCompany.getSkuDetails();
        for(int i = 0; i < skuDetailsList.size(); i ++){
            SkuDetails skuDetails = skuDetailsList.get(i);
            if(sku.equals(skuDetails.getSku())){
                desc = skuDetails.getDescription();
                break;
            }
        }
        return desc;
    }

    public PurchasesUpdatedListener purchasesUpdatedListener =
            new PurchasesUpdatedListener() {
                @Override
                public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                    // Purchases are handled only for an OK result with a non-null list; every
                    // other result causes no action.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
                        for (Purchase purchase : purchases) {
                            handlePurchase(purchase);
                        }
                    } else {
                        billingResult.getResponseCode();
                    }
                }
            };
    // Listener for the Billing client to report the results of acknowledging a purchase.
    public AcknowledgePurchaseResponseListener acknowledgePurchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            Log.d(StoreManager.class.getCanonicalName(),"StoreManager onAcknowledgePurchaseResponse getResponseCode " +
                    billingResult.getResponseCode());
        }
    };

    private void handlePurchase(Purchase purchase) {
        Log.d(this.getClass().getCanonicalName(),"StoreManager handlePurchase " + purchase.getPurchaseState());
        Log.d(this.getClass().getCanonicalName(),"StoreManager handlePurchase " + purchase.isAcknowledged());
        // A purchased item that is already acknowledged gets no rewards, notice or broadcast here.
        if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
            if (!purchase.isAcknowledged()) {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                // Acknowledgement is asynchronous; rewards are granted without waiting for its
                // result, which acknowledgePurchaseListener only logs.
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseListener);
                String creationDate = Utilities.getLocalDateTimeNow();
                // The local time is converted to server time, and that value is stored with each
                // new order.
                String creationDateServer = Utilities.getServerDateTimeNow(context, creationDate, false);
                List skuList = purchase.getSkus();
                giveBonusToUser(server, skuList, purchase.getPurchaseToken(), purchase.getOrderId(), creationDateServer, purchase);
                sendPurchaseBroadcast(purchase.getPurchaseState());
            }
        }
        else if(purchase.getPurchaseState() == Purchase.PurchaseState.PENDING){
            sendPurchaseBroadcast(purchase.getPurchaseState());
            //TODO manage pending state
        }
        else if(purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE){
            // This path reads the active server from DAOUsers rather than the server field.
            DAOUsers daoUsers = DAOUsers.get(context);
            int server = daoUsers.getActiveServer();
            manageNotification(server, null, false);
            sendPurchaseBroadcast(purchase.getPurchaseState());
        }
    }

    /**
     * When granted is true, purchase must be non-null because its skus are read. The failure path
     * never touches purchase, which is why handlePurchase can pass null.
     */
    public void manageNotification(int server, Purchase purchase, boolean granted){
        String date = Utilities.getLocalDateTimeNow();
        String creationDate = Utilities.getServerDateTimeNow(context, date,false);

        DAONotices daoNotices = DAONotices.get(context);
        String subject;
        String body;
        if(granted){
            subject = context.getString(R.string.InAppNotificationSubject);
            body = context.getString(R.string.InAppNotificationBody);
            List<String> skuList = purchase.getSkus();
            String skuDescription = "";
            // Example: skus ["a","b"] append "\n" plus the description of a, then "\n" plus that
            // of b; an sku with no description adds an empty line.
            for(int i = 0; i < skuList.size(); i ++) {
                skuDescription += "\n" + getDescription(skuList.get(i));
            }
            body += skuDescription;
        }
        else{
            subject = context.getString(R.string.InAppNotificationSubjectKO);
            body = context.getString(R.string.InAppNotificationBodyKO);
        }
        daoNotices.createNewNotification(server, DAONotices.NOTIFICATION_TO_READ,
                creationDate, subject, body);
    }

    public int getServer() {
        return server;
    }

    private void giveBonusToUser(int server, List skuList, String purchaseToken, String orderID, String creationDateServer, Purchase purchase) {
        String sku;
        DAOUsers daoUsers = DAOUsers.get(context);
        DAOOrders daoOrders = DAOOrders.get(context);
        // Orders, bonuses and gold are all keyed on the active server from DAOUsers, not on the
        // server parameter.
        int server1 = daoUsers.getActiveServer();
        Log.d(this.getClass().getCanonicalName(),"StoreManager handlePurchase - giveBonusToUser skus size " + skuList.size());
        for (int j = 0; j < skuList.size(); j++) {
            sku = (String) skuList.get(j);
            Cursor cursor = daoOrders.getOrderBySku(server1, sku);
            int count = cursor.getCount();
            cursor.close();
            Log.d(this.getClass().getCanonicalName(),"StoreManager handlePurchase - count " + count);
            // An existing order for this sku on the active server skips grants, ad removal, the
            // queued action and the notice for that sku.
            if (count == 0) {
                int gold = 0;
                gold = skuManager.getGoldFromSku(sku);
                Log.d(this.getClass().getCanonicalName(),"StoreManager handlePurchase - giveBonusToUser sku " + sku);
                // Branches are tried in order and only the first match grants, so the x2 pattern
                // is checked before the plain supermine pattern. Each branch writes its order with
                // a different type number.
                if (skuManager.matchSKU(sku, "supermine_x2_")) {
                    InventoryManager inventoryManager = InventoryManager.get(context);
                    inventoryManager.NewBonus(server1, 10, 1, 2);
                    inventoryManager.NewBonus(server1, 10, 2, 4);
                    daoOrders.NewOrder(server1, 3, sku, purchaseToken, orderID, creationDateServer);
                } else if (skuManager.matchSKU(sku, "supermine")) {
                    InventoryManager inventoryManager = InventoryManager.get(context);
                    inventoryManager.NewBonus(server1, 10, 1, 1);
                    inventoryManager.NewBonus(server1, 10, 2, 2);
                    daoOrders.NewOrder(server1, 2, sku, purchaseToken, orderID, creationDateServer);
                } else if (skuManager.matchSKU(sku, "gold5_offer_")) {
                    int goldDiscounted = skuManager.getGoldDiscounted(sku);
                    grantGold(server1, goldDiscounted);
                    daoOrders.NewOrder(server1, 4, sku, purchaseToken, orderID, creationDateServer);
                } else if (skuManager.matchSKU(sku, "gold5b_offer_")) {
                    int goldDiscounted = skuManager.getGoldDiscounted(sku);
                    grantGold(server1, goldDiscounted);
                    daoOrders.NewOrder(server1, 5, sku, purchaseToken, orderID, creationDateServer);
                } else if(gold > 0){
                    grantGold(server1, gold);
                    daoOrders.NewOrder(server1, 1, sku, purchaseToken, orderID, creationDateServer);
                }
                // Checked independently of the branch above, so any sku, including one that also
                // grants gold or bonuses, can turn ads off.
                if (skuManager.removeAds(sku)) {
                    daoUsers.setAdsPurchased();
                }
                DAOQueue daoQueue = DAOQueue.get(context);
                DAOActions daoActions = DAOActions.get(context);
                String dateTime = Utilities.getLocalDateTimeNow();
                dateTime = Utilities.getServerDateTimeNow(context, dateTime,false);
                // The new action id is passed to the queue as a BigInteger parsed from its decimal
                // string, scheduled five seconds after the server time.
                int action = daoActions.CreateNewAction(server1, 704, 17, daoUsers.getIDUser(), sku, dateTime);
                daoQueue.createNewQueueMessage(server1,
                        dateTime,
                        Utilities.addSecond(dateTime, 5),
                        105,
                        null, null, new BigInteger(String.valueOf(action)));
                manageNotification(server1, purchase, true);
            }
            // Runs once per sku, including skus skipped by the order check, so a purchase with
            // several skus starts several new billing connections with the stored activity.
            initBilling(activity);
        }
    }

    /**
     * Delegates to GoldManager for the given server; the amount comes from getGoldFromSku or
     * getGoldDiscounted.
     */
    public final void grantGold(int server, int gold) {
        GoldManager goldManager = GoldManager.get(context);
        goldManager.giveGoldToUser(server, gold);
    }

    /**
     * Stores the server and activity used later by purchase handling and starts analytics. It
     * needs to run before a purchase completes, or giveBonusToUser receives the default server
     * value 0.
     */
    public void initStore(int server, Activity activity) {
        this.server = server;
        DAOUsers daoUsers = DAOUsers.get(context);
        int idUser = daoUsers.getIDUser();
        analyticsManager = AnalyticsManager.get(context);
        analyticsManager.initAnalytics();
        this.activity = activity;
    }
}
