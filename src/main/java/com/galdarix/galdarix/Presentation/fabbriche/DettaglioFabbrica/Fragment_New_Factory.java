/*
 * Shows one factory in two modes, chosen by the "MoodNewFactory" argument: a trading view for an
 * existing factory deal (direct purchase or auction), and a view for starting a new factory in a
 * given industry. onCreateView reads the configuration, fills the views and starts AsyncTask inner
 * classes. Their doInBackground does the database and server-time work, and their onPostExecute
 * updates views, dismisses the shared Loader and shows alerts. The tasks share the fragment's
 * public fields (context, activeServer, industry ids, factoryDeal, listView, fabButton) set in
 * onCreate and onCreateView, so they must run only after onCreateView. In auction mode two Handler
 * runnables refresh the offers and the expiry progress bar until stopUpdates is set by onDetach or
 * by a broadcast received through stopReceiver.
 */
package com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.AnalyticsManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.FactoryDealsManager;
import com.galdarix.galdarix.Manager.ProductManager;
import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.Model.Industry;
import com.galdarix.galdarix.Model.Offer;
import com.galdarix.galdarix.Model.Product;
import com.galdarix.galdarix.Presentation.Dashboard.FragmentTop_UserCompact;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.Presentation.join.IndustryActivity;
import com.galdarix.galdarix.Presentation.trading.CardOffersAdapter;
import com.galdarix.galdarix.Presentation.trading.Trading_Factories;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.TheCompany;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Fragment_New_Factory#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_New_Factory extends Fragment {
    /**
     * Returns getActivity(), which is null once the fragment is detached; the tasks and runnables
     * test it before touching views.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    //region ===== Inner Classes =====
    public class CreateFactoryTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Preforms computation on a background thread
         * @param params
         * @return codice esito
         */
        @Override
        protected Object doInBackground(Object[] params) {
            //nothing to do once the fragment is gone
            if (getContext() == null || getLifecycleActivity() == null || getView() == null){
                // A null result comes only from a fragment that has lost its context, activity or
                // view, the same conditions onPostExecute tests before it reads the code.
                return null;
            }
            else {
                // Result codes, each mapped to a message in onPostExecute: 1 created, 2 cash below
                // cost, 3 no server time, 4 factory limit, 5 cost missing from configuration, 6
                // cash below minimum capital. The checks are nested, so the first one that fails
                // decides the code.
                Integer resultCode = 1;

                // "-1" is the value onCreateView stores when the configuration gives no
                // first-level cost, so the task stops with code 5 before parsing it as a
                // BigInteger.
                if (factoryCost.equals("-1")) {
                    resultCode = 5;
                } else {
                    DAOMoney daoMoney = DAOMoney.get(context);
                    FactoriesManager factoriesManager = FactoriesManager.get(context);
                    // Every later comparison uses BigInteger, so factoryCost must be a plain
                    // integer string here.
                    BigInteger factoryCostBI = new BigInteger(factoryCost);

                    //format Factory name: "Factory X"
                    DAOFactories daoFactories = DAOFactories.get(context);
                    //calcolo fabbriche utente
                    Cursor cursor = daoFactories.getAllFactories(activeServer, true);
                    // Counts the user's factories on the active server and adds one for the new
                    // name; three existing factories give the suffix 4.
                    int UserFactories = cursor.getCount() + 1;
                    cursor.close();

                    String factoryName = getString(R.string.Factory) + " " + UserFactories;

                    //check if the user has enough cash
                    BigInteger userCash = daoMoney.getCash(activeServer);
                    // compareTo returns -1 only when cash is strictly less than the cost, so cash
                    // equal to the cost passes.
                    if (userCash.compareTo(factoryCostBI) == -1 || userCash.compareTo(factoryCostBI) == -1) {
                        resultCode = 2;
                    } else {

                        //check min capital required
                        BigInteger minCapital = new BigInteger(factoriesManager.getMinCapital(activeServer, industryTypeId, industryId));
                        // The minimum capital comes from FactoriesManager as a string; cash below
                        // it gives code 6 even when the cost itself is affordable.
                        if (userCash.compareTo(minCapital) == -1) {
                            resultCode = 6;
                        } else {

                            String localDate = Utilities.getLocalDateTimeNow();
                            // The server time serves both as a connectivity check and as the
                            // queue's start time; a null reply gives code 3 and nothing is
                            // written.
                            String serverDateTime = Utilities.getServerDateTimeNow(context, localDate, true);
                            //returns an error code if it doesnt get a proper reply from the server
                            if (serverDateTime == null) {
                                resultCode = 3;
                            } else {
                                Cursor cursor2 = daoFactories.getAllFactories(activeServer, true);
                                // Recounted just before the limit check; unlike the name count,
                                // this value has no one added.
                                int Factories = cursor2.getCount();
                                cursor2.close();
                                Log.d(TAG_LOG, "countFactories = " + Factories);

                                // The limit is 60 factories: with 59 existing the new one makes 60
                                // and is allowed, while with 60 existing, 61 exceeds it and gives
                                // code 4.
                                if (Factories + 1 > 60) {
                                    resultCode = 4;
                                } else {

                                    //create a new factory
                                    int NewIdFactory = factoriesManager.createNewFactory(activeServer, industryTypeId, industryId, factoryName, true);
                                    //create a product to start production
                                    ProductManager.get(context).createNewProduct(NewIdFactory, industryTypeId, industryId, 1, null);

                                    //initialize queue
                                    if (Factories + 1 == 1) {
                                        // Only the user's first factory (zero before creation)
                                        // initializes the queue with the server time, starts the
                                        // queue manager, closes the open IndustryActivity and
                                        // opens Home. Later factories simply end with code 1.
                                        DAOQueue.get(context).initializeQueue(activeServer, serverDateTime);
                                        Log.d(TAG_LOG, "Queue initialized!");
                                        //start new queue manager to manage queue
                                        new UtilitiesInteraction().startQueueManagerIfNecessary(context, serverDateTime);

                                        // A static activity reference, null when none is open, so
                                        // finishing it is guarded.
                                        Activity industryActivity = IndustryActivity.ThisActivity;
                                        if (industryActivity != null) {
                                            industryActivity.finish();
                                        }

                                        Intent homeIntent = new Intent(context, Home.class);
                                        // Users who have not seen the assistant get the "Tutorial"
                                        // extra set to 1 on the Home intent.
                                        boolean userSawWelcome = DAOAssistant.get(context).AssistantSeen();
                                        if (!userSawWelcome) {
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("Tutorial", 1);
                                            homeIntent.putExtras(bundle);
                                        }

                                        // Started from the background thread with the fragment's
                                        // context field.
                                        context.startActivity(homeIntent);
                                    }
                                }
                            }
                        }
                    }
                }

                // Stays 1 when every check passed and both the factory and its first product were
                // created.
                return resultCode;
            }
        }

        /**
         * Manage result
         * @param o
         */
        @Override
        protected void onPostExecute(Object o) {
            // closeFragment is handed to showAlert and becomes true only on success.
            boolean closeFragment = false;
            Integer result = (Integer) o;
            String message = "";

            // Runs on the main thread after doInBackground; if the fragment lost its context or
            // view meanwhile, nothing is shown.
            if (getContext() == null || getContext().getApplicationContext() == null || getLifecycleActivity() == null || getView() == null) {
                return;
            } else {

                switch (result) {
                    case 1:
                        message = getString(R.string.Factory) + " " + getString(R.string.started);
                        // Success records the "NEW_FACTORY" tap and lets AdsManager decide on an
                        // interstitial, using the handler built in onCreateView.
                        analyticsManager.ManageTap("NEW_FACTORY");
                        closeFragment = true;
                        adsManager.manageInterstitialAds(adsHandler, true);
                        break;

                    case 2:
                        message = getString(R.string.NotEnoughMoney);
                        break;

                    case 3:
                        message = getString(R.string.Offline);
                        break;

                    case 4:
                        message = getString(R.string.MaxFactoriesNumReached);
                        break;
                    case 5:
                        message = getString(R.string.CfgBroken);
                        break;
                    case 6:
                        // This case reads the string through the context field; the other cases
                        // use the fragment's getString.
                        message = context.getString(R.string.MinCapitalNotEnough);
                        break;
                }

                // Shows the message chosen above and then dismisses the shared Loader.
                UtilitiesInteraction.showAlert(rootView, message, closeFragment);
                loader.DismissLoader(context);
                super.onPostExecute(null);
            }
        }
    }

    /**
     * Carica i prodotti di una fabbrica
     */
    public class LoadProductsTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {

            // Builds one Product per configured product of the current industry, appends each to
            // the products list created in onCreateView, and returns an adapter over that list.
            // The result is null when context is missing.
            CardProductsAdapter result = null;
            if (context == null){
                return result;
            }
            else {
                DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
                DAOMarket daoMarket = DAOMarket.get(context);
                DAOUsers.get(context);

                // The cursor rows supply IDProduct, StartProductionPerHour, FTEProduction,
                // LogisticCost and UtilitiesCost as integer strings; the name, market price and
                // raw cost come from separate lookups per product.
                Cursor curProducts = daoConfiguration.getProductsCFG(activeServer, industryTypeId, industryId);

                // The HR cost is read once per run and shared by all rows.
                BigInteger hrCost = daoConfiguration.getHRCost(activeServer);
                while (curProducts.moveToNext()) {

                    Integer IDProduct = curProducts.getInt(curProducts.getColumnIndex("IDProduct"));
                    String productName = daoConfiguration.getProductName(industryTypeId, industryId, IDProduct);
                    String price = daoMarket.getProductLastPrice(activeServer, industryTypeId, industryId, IDProduct);

                    // A last market price of "0" is treated as no trade yet, so the configured
                    // price is used instead.
                    if (price.equals("0")) {
                        price = daoConfiguration.getProductPriceCFG(activeServer, industryTypeId, industryId, IDProduct);
                    }

                    String StartProductionPerHour = curProducts.getString(curProducts.getColumnIndex("StartProductionPerHour"));
                    String HRSPerHour = curProducts.getString(curProducts.getColumnIndex("FTEProduction"));
                    String LogisticCost = curProducts.getString(curProducts.getColumnIndex("LogisticCost"));
                    String RawCost = daoConfiguration.getRawCost(activeServer, industryTypeId, industryId, IDProduct);
                    String UtilitiesCost = curProducts.getString(curProducts.getColumnIndex("UtilitiesCost"));


                    // An empty price becomes "0" so that the BigInteger parse below gets a number.
                    if (price.equals("")) {
                        price = "0";
                    }


                    // Each string must be a plain integer, since these BigInteger constructors
                    // throw NumberFormatException otherwise.
                    BigInteger BIPrice = new BigInteger(price);
                    BigInteger BIStartProductionPerHour = new BigInteger(StartProductionPerHour);
                    BigInteger BIHRSPerHour = new BigInteger(HRSPerHour);
                    BigInteger BILogisticCost = new BigInteger(LogisticCost);
                    BigInteger BIRawCost = new BigInteger(RawCost);
                    BigInteger BIUtilitiesCost = new BigInteger(UtilitiesCost);

                    Log.d(TAG_LOG, "showFactoryData productName= " + productName);
                    Log.d(TAG_LOG, "showFactoryData BIFTEProduction= " + BIHRSPerHour);
                    Log.d(TAG_LOG, "showFactoryData BIProductionPerHour= " + BIStartProductionPerHour);

                    // Integer division of hourly production by FTE per hour, so FTEProduction must
                    // be nonzero; for example, 120 and 40 give 3.
                    BigInteger CostoUnitario = BIStartProductionPerHour.divide(BIHRSPerHour);
                    // That ratio times the HR cost, spread back over hourly production. Continuing
                    // the example with hrCost 600 gives 3 * 600 / 120 = 15, truncated toward zero.
                    BigInteger CostoHRUnitario = CostoUnitario.multiply(hrCost).divide(BIStartProductionPerHour);

                    BigInteger HRTaxesRate = daoConfiguration.getHRTaxesRate(activeServer);
                    BigInteger HRTaxesRelief = daoConfiguration.getHRTaxesRelief(activeServer, industryTypeId, 1.0);
                    // Adds HR taxes as fixed-point fractions of ESPONENTIAL_FACTOR. The effective
                    // rate is the tax rate minus rate times relief over ESPONENTIAL_FACTOR, and
                    // the unit HR cost grows by that rate over ESPONENTIAL_FACTOR. A relief equal
                    // to ESPONENTIAL_FACTOR cancels the tax; a relief of zero applies the full
                    // rate.
                    BigInteger CostoHRUnitarioReal = CostoHRUnitario.add((CostoHRUnitario.multiply(HRTaxesRate.subtract(HRTaxesRate.multiply(HRTaxesRelief).divide(GeneralSettings.ESPONENTIAL_FACTOR))).divide(GeneralSettings.ESPONENTIAL_FACTOR)));
                    // The total unit cost is the taxed HR cost plus the logistic, raw and
                    // utilities costs per unit.
                    BigInteger TotalCostUnitario = CostoHRUnitarioReal.add(BILogisticCost).add(BIRawCost).add(BIUtilitiesCost);

                    //unit margin: price minus the total unit cost
                    BIPrice = BIPrice.subtract(TotalCostUnitario);

                    // The Product's price field carries the unit margin as a decimal string, which
                    // can be negative when costs exceed the price.
                    Product prod = new Product(industryTypeId, industryId, IDProduct, productName, String.valueOf(BIPrice));
                    products.add(prod);

                }

                curProducts.close();

                // products is the fragment's field, so another run on the same view appends to the
                // same list.
                result = new CardProductsAdapter(context, R.layout.item_card_products, products);
                return result;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            CardProductsAdapter result = (CardProductsAdapter) o;
            if (context == null){
                return;
            }
            else {
                // After the adapter is set, the list is resized to fit all rows, because the
                // height helper measures each adapter row.
                listView.setAdapter(result);

                setListViewHeightBasedOnChildren(listView);

                // Dismisses the Loader that loadProducts showed before starting this task.
                loader.DismissLoader(context);
                super.onPostExecute(result);
            }
        }
    }

    /**
     * Compra la fabbrica
     */
    public class BuyFactoryTask extends AsyncTask {

        public BuyFactoryTask (Context context){
            WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Delegates to the static buyFactory with the enclosing fragment; the deal's start
            // price is the amount paid.
            return buyFactory(Fragment_New_Factory.this);
        }

        @Override
        protected void onPostExecute(Object o) {
            //manage output
            Integer result = (Integer) o;
            String message = "";
            boolean closeFragment = false;

            // Without a context only the buy button, disabled by the click listener, is enabled
            // again.
            if (context == null){
                super.onPostExecute(0);
                fabButton.setEnabled(true);
                return;
            }
            else {
                loader.DismissLoader(context);

                switch (result) {
                    case 1:
                        message = getString(R.string.FactoryBougth);
                        closeFragment = true;
                        Log.d(TAG_LOG, "BuyFactory - factory bougth");
                        //torna a decisions
                        String toolbarTitle = getString(R.string.Decisions);
                        // On success the toolbar title returns to Decisions and its navigation
                        // listener is cleared.
                        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

                        if (toolbar != null) {
                            toolbar.setTitle(toolbarTitle);
                            toolbar.setNavigationOnClickListener(null);
                            Log.d(TAG_LOG, "toolbar is not null");
                        } else {
                            Log.d(TAG_LOG, "toolbar is null");
                        }

                        // Three transactions follow. The top area gets a new
                        // FragmentTop_UserCompact, this fragment is hidden synchronously through
                        // commitNow, and the content area gets a Trading_Factories list.
                        getLifecycleActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.frgmt_top, new FragmentTop_UserCompact())
                                .commit();

                        getLifecycleActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .hide(Fragment_New_Factory.this)
                                .commitNow();

                        getLifecycleActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.frgmt_content, new Trading_Factories())
                                .commit();

                        // The buy button is re-enabled for every code. Codes other than 1 and -1
                        // show no alert, because the message stays empty.
                        fabButton.setEnabled(true);
                        adsManager.manageInterstitialAds(adsHandler, true);
                        break;

                    // -1 comes from buyFactory when no server time was obtained.
                    case -1:
                        message = getResources().getString(R.string.Offline);
                        Log.d(TAG_LOG, "BuyFactory - is offline");
                        fabButton.setEnabled(true);
                        break;

                    // Any other code from FactoryDealsManager.BuyFactory only enables the button
                    // again.
                    default:
                        fabButton.setEnabled(true);
                        break;
                }

                if (!message.equals("")) {
                    UtilitiesInteraction.showAlert(rootView, message, closeFragment);
                }

                super.onPostExecute(result);
            }
        }
    }

    public class LoadOffersTask extends AsyncTask {
        /**
         * Public reference to the enclosing fragment, reachable through the task that is handed to
         * the new-offer listener.
         */
        public final Fragment_New_Factory outer = Fragment_New_Factory.this;
        @Override
        protected Object doInBackground(Object[] params) {
            // Returns an adapter over the deal's offers sorted newest first, or null when the
            // manager returns null or an empty list. The sorted list is also stored in the
            // fragment's offers field.
            CardOffersAdapter adapter = null;
            if (context == null){
                return null;
            }
            else {
                Log.d(TAG_LOG, "CardOffersAdapter start");
                List<Offer> offers = FactoryDealsManager.get(context).getOffers(dealId, true);
                if (offers != null) {
                    if (offers.size() > 0) {
                        // OfferCreationDateComparator puts the most recent creation date first, so
                        // index 0 below is the latest offer.
                        Collections.sort(offers, new OfferCreationDateComparator());
                    }
                    Fragment_New_Factory.this.offers = offers;
                    Log.d(TAG_LOG, "CardOffersAdapter getOffers");
                    //if there is no offer, just display "no offers"
                    if (offers.size() == 0) {
                        Log.d(TAG_LOG, "CardOffersAdapter size 0");
                    }
                    //otherwise load the offers
                    else {
                        Log.d(TAG_LOG, "CardOffersAdapter size not 0");
                        // The latest offer's price goes into offerPrice for onPostExecute to show.
                        // A later refresh that finds no offers leaves the previous value in place.
                        offerPrice = offers.get(0).getPrice();
                        //configure the adapter
                        adapter = new CardOffersAdapter(context, R.layout.item_card_products, offers);
                    }
                }

                return adapter;
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            CardOffersAdapter adapter = (CardOffersAdapter) o;
            if (context == null) {
                return;
            } else {
                TextView noOffers = (TextView) rootView.findViewById(R.id.noOffers);

                //passo anche qui l'ultimo prezzo per tenere il valore aggiornato
                if (offerPrice == null) {
                    // When no offer price has been seen yet, the deal's start price is shown.
                    offerPrice = factoryDeal.getPriceStart();
                }

                priceView.setText(Utilities.formatDecimalNoEXPFactor(offerPrice));

                // A null adapter means no offers, so the noOffers label replaces the list.
                if (adapter == null){
                    Log.d(TAG_LOG, "CardOffersAdapter result null");
                    noOffers.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                } else {
                    Log.d(TAG_LOG, "CardOffersAdapter result not null");

                    listView.setVisibility(View.VISIBLE);
                    noOffers.setVisibility(View.GONE);
                    listView.setAdapter(adapter);
                    setListViewHeightBasedOnChildren(listView);
                }
                //hide fabButtonCheck
                fabButton.setVisibility(View.GONE);

                //show fabButtonNew
                ImageView fabButtonNew = (ImageView) rootView.findViewById(R.id.fabNewOffer);
                // Every refresh swaps the buy button for the new-offer button and reveals the
                // auction container.
                fabButtonNew.setVisibility(View.VISIBLE);
                //Handling the click with a custom interface
                fabButtonNew.setOnClickListener(new app.factories.dialog.NewOfferDialogClickListener(this));
                ConstraintLayout containerAuction = (ConstraintLayout) rootView.findViewById(R.id.container_Auction);
                containerAuction.setVisibility(View.VISIBLE);
                Log.d(TAG_LOG, "CardOffersAdapter dialog dismissed");

                super.onPostExecute(adapter);
            }
        }
    }
    //endregion

    //region === Fields ===
    public static final String TAG_LOG = Fragment_New_Factory.class.getSimpleName();
    //int for modes of this fragment
    //BUY mode displays all the informations related to a specific factory in trading
    public static final int MOOD_TRADING = 1;
    //NEW mode lets the user start a new factory
    public static final int MOOD_NEW_BUSINESS = 2;
    /**
     * Set from getContext in onCreateView; the tasks test this field rather than the live
     * getContext.
     */
    public Context context;
    /**
     * Taken from the arguments; in trading mode onCreateView overwrites both ids with the deal's
     * values.
     */
    public Integer industryTypeId;
    public Integer industryId;
    public int userId;
    public View rootView;
    public Loader loader;
    public Integer dealId;
    /**
     * Holds the "MoodNewFactory" argument, compared with MOOD_TRADING and MOOD_NEW_BUSINESS in
     * onCreateView; any other value leaves the views unfilled.
     */
    public int mood;
    /**
     * Server id from DAOUsers, passed to every DAO and manager call.
     */
    public int activeServer;
    /**
     * Assigned only in trading mode; buyFactory, updateProgressBar and the offer classes
     * dereference it.
     */
    public FactoryDeal factoryDeal;
    public ListView listView;
    /**
     * Filled by LoadProductsTask and wrapped by its adapter.
     */
    public List<Product> products;
    /**
     * An integer string, or "-1" when the configuration has no cost; assigned only in new-business
     * mode.
     */
    public String factoryCost;
    //ads
    public AdsManager adsManager;
    /**
     * Returned by AdsManager.initAds and passed back to manageInterstitialAds after a purchase or
     * creation.
     */
    public Handler adsHandler;
    public AnalyticsManager analyticsManager;
    public List<Offer> offers = new ArrayList<>();
    /**
     * The latest offer price, null until LoadOffersTask finds an offer.
     */
    public String offerPrice;

    public TextView priceView;

    public ImageView fabButton;

    public String pendingValue;

    public String serverDateTime;

    public Handler progressHandler;
    public Handler offersHandler;
    /**
     * Once true, both runnables stop rescheduling themselves. Only onDetach and stopReceiver
     * assign it, always to true.
     */
    public boolean stopUpdates = false;


    /**
     * Each run starts a LoadOffersTask and posts itself again after 3500 ms. This forms a
     * 3.5-second polling loop that lasts until stopUpdates is set or the fragment loses its
     * activity.
     */
    public final Runnable offersRunnable = new Runnable() {
        @Override
        public void run() {
            if (getLifecycleActivity() == null || getContext() == null) {
                return;
            } else {
                Context contextOffers = getContext();
                FragmentActivity activity = getLifecycleActivity();

                if (contextOffers == null || activity == null) {
                    return;
                } else {
                    if (!stopUpdates) {
                        //reload the offers
                        new LoadOffersTask().execute("ACTION_FOR_INIT");

                        //reschedule the task every 3.5 seconds
                        offersHandler.postDelayed(offersRunnable, 3500);
                        Log.d(TAG_LOG, "Update UI Offer - show Offers");
                    } else {
                        //stop subsequent updates if user leaves the activity
                        if (offersHandler != null) {
                            offersHandler.removeCallbacks(this);
                        }
                        Log.d(TAG_LOG, "Update UI Offer - show Offers - StopUpdateUI");
                    }
                }
            }
        }
    };

    /**
     * Same loop with a 1000 ms period, redrawing the expiry countdown on the main thread, where
     * onCreateView creates progressHandler.
     */
    public final Runnable progressRunnable = new Runnable() {

        @Override
        public void run() {
            if (getLifecycleActivity() == null || getContext() == null) {
                return;
            } else {
                Context context = getContext();
                FragmentActivity activity = getLifecycleActivity();

                if (context == null || activity == null) {
                    return;
                } else {

                    if (!stopUpdates) {
                        //called to get the updated UI and show the actual progress bar data
                        updateProgressBar();

                        //reschedule the task every second
                        progressHandler.postDelayed(progressRunnable, 1000);
                        Log.d(TAG_LOG, "Update UI Offer - updateProgressBar - showProgress");
                    } else {
                        //stop subsequent updates if user leaves the activity
                        if (progressHandler != null) {
                            progressHandler.removeCallbacks(this);
                        }

                        Log.d(TAG_LOG, "Update UI Offer - updateProgressBar - StopUpdateUI");
                    }
                }
            }
        }
    };

    /**
     * Stops the periodic UI updates
     */
    public BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        // Registered in onAttach for the "STOP_UPDATE_UI_FACTORY_DETAIL" action. Removing the
        // callbacks drops posts already queued, and setting stopUpdates keeps a run in progress
        // from posting again.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG_LOG, "Factory Performance - manageCallBack");
            //stop display the progress UI
            if (offersHandler != null) {
                offersHandler.removeCallbacks(offersRunnable);
                stopUpdates = true;
                Log.d(TAG_LOG, "Factory Performance - removeCallbacks");
            }

            if (progressHandler != null) {
                progressHandler.removeCallbacks(progressRunnable);
                stopUpdates = true;
                Log.d(TAG_LOG, "Factory Performance - removeCallbacks");
            }
        }
    };
    //endregion

    //region === Methods ===
    /**
     * @param idDeal
     * @param moodNewFactory
     * @param IDIndustryType
     * @param IDIndustry
     * @param mood
     * @return
     */
    public static Fragment_New_Factory newInstance(Integer idDeal, int moodNewFactory, Integer IDIndustryType, Integer IDIndustry, Integer mood) {
        // putInt unboxes the Integer arguments, so none of them may be null. "MoodNewFactory" is
        // the key onCreate reads as the mode.
        Fragment_New_Factory fragment = new Fragment_New_Factory();
        Bundle args = new Bundle();
        args.putInt("IDDeal", idDeal);
        args.putInt("MoodNewFactory", moodNewFactory);
        args.putInt("IDIndustryType", IDIndustryType);
        args.putInt("IDIndustry", IDIndustry);
        args.putInt("Mood", mood);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs on the BuyFactoryTask background thread and reads the fragment's context, activeServer
     * and factoryDeal. It returns -1 when the server time is null or empty, and otherwise the code
     * from FactoryDealsManager.BuyFactory, where 1 is treated as bought.
     */
    public static int buyFactory(Fragment_New_Factory fragment) {
        int resultFlag = 0;

        String localDateTime = Utilities.getLocalDateTimeNow();
        String serverDateTime = Utilities.getServerDateTimeNow(fragment.context, localDateTime, true);

        if (serverDateTime == null || serverDateTime.equals("")) {
            resultFlag = -1;
        } else {

            FactoryDealsManager factoryDealsManager = FactoryDealsManager.get(fragment.context);
            resultFlag = factoryDealsManager.BuyFactory(fragment.activeServer, fragment.factoryDeal, fragment.factoryDeal.getPriceStart(), serverDateTime, true);

        }

        return resultFlag;
    }

    /**
     * Sets the list height so that all its rows are shown
     * @param listView
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Measures every row through the adapter and sets the list's layout height to their sum
        // plus the dividers, so every row is laid out at once. Without an adapter it does nothing.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passes the previous row view back as convertView so the adapter can reuse it.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Width uses the list's width with an unspecified mode, and height is measured
            // unconstrained.
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        // Three rows of 100 px with 2 px dividers give 300 + 2 * 2 = 304.
        params.height = totalHeight + (dividerHeight * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public String addScaledAmount(String baseAmount, String scalingFactor) {
        // Adds a fixed-point share: base plus base times scalingFactor over ESPONENTIAL_FACTOR,
        // truncated. A factor of zero returns the base, and a factor equal to ESPONENTIAL_FACTOR
        // doubles it. Both strings must be plain integers.
        BigInteger baseValue = new BigInteger(baseAmount);

        BigInteger result = baseValue.add(new BigInteger(scalingFactor).multiply(baseValue).divide(GeneralSettings.ESPONENTIAL_FACTOR));
        return String.valueOf(result);
    }

    private void loadProducts() {
        //starts the async operation
        loader.ShowLoader(getLifecycleActivity());
        new LoadProductsTask().execute("ACTION_FOR_INIT");
    }

    private void updateProgressBar() {
        // Called once from onCreateView and then every second by progressRunnable. The bar shows
        // the share of the deal's lifetime already elapsed, and the text shows the time left.
        String localDateTime = Utilities.getLocalDateTimeNow();
        String serverDateTime = Utilities.getServerDateTimeNow(context, localDateTime, false);

        // The first value is the time from the deal's creation to now, and the second is the full
        // span from creation to expiry.
        int TotalTimeMinutes = Utilities.secondsDifference(Utilities.ConvertToDate(serverDateTime), Utilities.ConvertToDate(factoryDeal.getCreationDate()));
        int ExpireTimeMinutes = Utilities.secondsDifference(Utilities.ConvertToDate(factoryDeal.getDateTimeExpire()), Utilities.ConvertToDate(factoryDeal.getCreationDate()));

        // Restante is the time left, negative once the deal has expired.
        int Restante = ExpireTimeMinutes - TotalTimeMinutes;

        // Integer math turns elapsed time into a percentage: a span of 7200 with 1800 elapsed
        // gives 25, with 5400 left. The span must be nonzero.
        TotalTimeMinutes = TotalTimeMinutes * 100 / ExpireTimeMinutes;

        ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progress_bar);
        TextView progressBarTxt = (TextView) rootView.findViewById(R.id.progressValue);
        TextView progressBarTxtDescr = (TextView) rootView.findViewById(R.id.txtExpireTime);

        // An expired deal hides the bar and its value and shows the Expired label.
        if (Restante < 0) {
            progressBar.setVisibility(View.GONE);
            progressBar.setProgress(TotalTimeMinutes);

            progressBarTxt.setVisibility(View.GONE);
            progressBarTxtDescr.setText(context.getString(R.string.Expired));

        } else {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setMax(100);
            progressBar.setProgress(TotalTimeMinutes);
            // The remaining time is turned into display text by getSimpleTime.
            String progressBarTxtVal = Utilities.getSimpleTime(context, String.valueOf(Restante));
            progressBarTxt.setText(progressBarTxtVal);

            progressBarTxtDescr.setText(context.getString(R.string.Expire));
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Registers stopReceiver on the host activity, paired with unregisterReceiver in onDetach.
        // A NullPointerException is caught and printed.
        try {
            getLifecycleActivity().registerReceiver(stopReceiver, new IntentFilter(
                    "STOP_UPDATE_UI_FACTORY_DETAIL")
            );
            Log.d(TAG_LOG, "GetOffers - onAttach");
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    @Override
    public void onDetach() {
        // Cancels both loops and sets stopUpdates before unregistering, so a run that is already
        // executing does not post again.
        super.onDetach();
        Log.d(TAG_LOG, "Factory Performance - onDetach");
        //stop display the progress UI
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressRunnable);
            stopUpdates = true;
            Log.d(TAG_LOG, "GetOffers - removeCallbacks");
        }

        if (offersHandler != null) {
            offersHandler.removeCallbacks(offersRunnable);
            stopUpdates = true;
            Log.d(TAG_LOG, "GetOffers - removeCallbacks");
        }

        // Stop Broadcast manager on this activity
        try {
            // A NullPointerException here is caught and printed, like the one in onAttach.
            getLifecycleActivity().unregisterReceiver(stopReceiver);
            Log.d(TAG_LOG, "GetOffers - unregisterReceiver");
        } catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
        }
    }

    /**
     * It is mandatory an empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes)
     */
    public Fragment_New_Factory() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, the ids stay null and mood stays 0, so onCreateView fills neither
        // mode.
        if (getArguments() != null) {
            //IDDeal
            dealId = getArguments().getInt("IDDeal");
            //MoodNewFactory
            mood = getArguments().getInt("MoodNewFactory");
            //IDIndustryType
            industryTypeId = getArguments().getInt("IDIndustryType");
            //IDIndustry
            industryId = getArguments().getInt("IDIndustry");

            getArguments().getInt("Mood");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frgmt_new_factory, container, false);
        context = getContext();
        loader = new Loader();

        //Initialization ADS manager and handler
        adsManager = AdsManager.get(context);
        String localDateTime = Utilities.getLocalDateTimeNow();
        // This server time is used only to initialize the ads.
        serverDateTime = Utilities.getServerDateTimeNow(getContext(), localDateTime, false);
        adsHandler = adsManager.initAds(getLifecycleActivity(), serverDateTime);

        //Initialization Analytics manager
        analyticsManager = AnalyticsManager.get(context);
        analyticsManager.initAnalytics();

        //configuration
        DAOUsers daoUsers = DAOUsers.get(context);
        userId = daoUsers.getIDUser();
        listView = rootView.findViewById(R.id.list);
        products = new ArrayList<Product>();
        activeServer = daoUsers.getActiveServer();
        fabButton = rootView.findViewById(R.id.fabButton);
        priceView = rootView.findViewById(R.id.txtPrice);

        if (mood == MOOD_TRADING) {
            Log.d(TAG_LOG, "showDetails - IDDeal " + dealId);

            //questo è l'id della FactoryDeal
            final int IDDeal = Fragment_New_Factory.this.dealId;

            //retrieving the configuration
            List<FactoryDeal> configurationFactories = ((TheCompany) getContext().getApplicationContext()).getFactoryDeals();
            Log.d(TAG_LOG, "getFactoryDeal IDDeal " + IDDeal);
            Log.d(TAG_LOG, "getFactoryDeal size " + configurationFactories.size());

            //retrieving the factory
            FactoryDeal factoryToLoad = null;
            // Linear search for the first deal with the requested id. When nothing matches,
            // factoryDeal stays null, and the lines below need a match.
            for (int index = 0; index < configurationFactories.size(); index++) {
                FactoryDeal candidate = configurationFactories.get(index);
                Log.d(TAG_LOG, "getFactoryDeal getIdDeal " + candidate.getIdDeal());

                if (IDDeal == candidate.getIdDeal()) {
                    factoryToLoad = candidate;
                    break;
                }
            }

            factoryDeal = factoryToLoad;

            //calling all the UI controls
            final TextView IndustryName = rootView.findViewById(R.id.txtIndustryName);
            TextView FactoryLevel = rootView.findViewById(R.id.txtFactoryLevel);
            TextView FactoryStoreLevel = rootView.findViewById(R.id.txtFactoryStoreLevel);
            TextView SoldBy = rootView.findViewById(R.id.txtSoldBy);
            TextView titleSeleziona = rootView.findViewById(R.id.titleSeleziona);

            TextView TitleMinCapital = rootView.findViewById(R.id.titMinCapital);
            TextView MinCapital = rootView.findViewById(R.id.txtMinCapital);

            DAOConfiguration daoConfig = DAOConfiguration.get(context);
            DAORanking daoRanking = DAORanking.get(context);

            // The deal's industry ids replace the argument values, so LoadProductsTask loads that
            // deal's products.
            industryTypeId = factoryDeal.getIdIndustryType();
            industryId = factoryDeal.getIdIndustry();

            //the user isn't seller so in the UI it isn't displayed the minimum capital required
            TitleMinCapital.setVisibility(View.GONE);
            MinCapital.setVisibility(View.GONE);
            IndustryName.setText(daoConfig.getIndustryName(industryTypeId, industryId));
            FactoryLevel.setText(String.valueOf(factoryDeal.getLevel()));
            FactoryStoreLevel.setText(String.valueOf(factoryDeal.getStoreLevel()));
            SoldBy.setText(daoRanking.getUserName(activeServer, factoryDeal.getIdUserSeller()));

            Log.d(TAG_LOG, "showDetails - getType " + factoryDeal.getType());

            if (factoryDeal.getType() == 2) { //direct sale


                // A direct sale shows the buy button and the start price, and loads the product
                // margins.
                fabButton.setVisibility(View.VISIBLE);


                String price = UtilitiesInternational.getFormattedCurrency(this.getContext(), Utilities.formatDecimalNoEXPFactor(String.valueOf(factoryDeal.getPriceStart())));

                priceView.setText(price);

                loadProducts();

                //Handling the click with a custom interface
                fabButton.setOnClickListener(new BuyFactoryClickListener());
            } else {
                //passo sempre l'ultimo prezzo dell'ultima offer
                //se l'ultimo prezzo è  null (e quindi non si è ancora fatta nessuna offerta)
                //e visualizzo a schermo il PriceStart
                String priceDisplay = (factoryDeal.getPriceCurrent().equals("null")) ? UtilitiesInternational.getFormattedCurrency(this.getContext(), Utilities.formatDecimalNoEXPFactor(String.valueOf(factoryDeal.getPriceStart()))) : UtilitiesInternational.getFormattedCurrency(this.getContext(), Utilities.formatDecimalNoEXPFactor(String.valueOf(factoryDeal.getPriceCurrent())));

                priceView.setText(priceDisplay);
                titleSeleziona.setText(context.getString(R.string.Offers));
                //recupero le offerte fatte
                new LoadOffersTask().execute("ACTION_FOR_INIT");
                //progress bar set and update
                updateProgressBar();
                // The offers and the bar are drawn immediately; the handlers then repeat them
                // after 1 second and after 3.5 seconds.
                progressHandler = new Handler();
                progressHandler.postDelayed(progressRunnable, 1000);

                //offers set and update
                offersHandler = new Handler();
                offersHandler.postDelayed(offersRunnable, 3500);
            }


            //new business
        } else if (mood == MOOD_NEW_BUSINESS) {

            //bottone new factory
            fabButton.setVisibility(View.VISIBLE);

            // New-business mode keeps the ids from the arguments.
            Integer idIndustryType = industryTypeId;
            Integer idIndustry = industryId;

            DAOConfiguration daoConfig = DAOConfiguration.get(context);

            //users without factories get a fixed cost for their first level-1 factory
            boolean userHasFactories = DAOUsers.get(context).UserHasFactories(activeServer);
            if (!userHasFactories && idIndustryType == 1) {
                // In this case a fixed cost string replaces the configured one.
                factoryCost = "15000000000";
            } else {
                // The configuration may answer "-1", which the check below and CreateFactoryTask
                // treat as no cost.
                factoryCost = daoConfig.getFirstLevelFactoryCost(activeServer, idIndustryType);
            }


            // With "-1" the cost, name and minimum-capital views stay unfilled. The products still
            // load, and the button still starts CreateFactoryTask, which reports code 5.
            if (!factoryCost.equals("-1")) {
                //get configuration data
                String industryName = daoConfig.getIndustryName(idIndustryType, idIndustry);
                String baseCost = Utilities.formatDecimal(factoryCost);

                //set ui data
                TextView IndustryName = rootView.findViewById(R.id.txtIndustryName);
                TextView Level = rootView.findViewById(R.id.txtFactoryLevel);
                TextView StoreLevel = rootView.findViewById(R.id.txtFactoryStoreLevel);
                TextView ProducedBy = rootView.findViewById(R.id.txtSoldBy);
                TextView MinCapital = rootView.findViewById(R.id.txtMinCapital);

                IndustryName.setText(industryName);
                priceView.setText(baseCost);

                TextView title3 = rootView.findViewById(R.id.tit3);
                TextView title4 = rootView.findViewById(R.id.tit4);
                TextView title5 = rootView.findViewById(R.id.tit5);

                // For industry type 1, the level, store and seller views are reused to list the
                // industries this one unlocks, under an Unlock heading.
                if (idIndustryType == 1) {
                    title4.setText("");
                    title5.setText("");

                    List<Industry> industriesLinks = daoConfig.getIndustriesUnlockedByParent(activeServer, idIndustry);

                    if (industriesLinks != null) {
                        title3.setText(getString(R.string.Unlock));

                        // The first three entries are read, so a non-null list must hold at least
                        // three.
                        Industry level1Node = industriesLinks.get(0);

                        Industry level2Node = industriesLinks.get(1);

                        Industry level3Node = industriesLinks.get(2);

                        Level.setText(level1Node.getIndustryName());
                        StoreLevel.setText(level2Node.getIndustryName());
                        ProducedBy.setText(level3Node.getIndustryName());

                    } else {
                        title3.setVisibility(View.GONE);
                    }
                } else {

                    title3.setVisibility(View.GONE);
                    title4.setVisibility(View.GONE);
                    title5.setVisibility(View.GONE);
                }

                //retrieve min capital required to buy the factory
                FactoriesManager factoriesManager = FactoriesManager.get(context);
                // The minimum capital is shown formatted as currency; CreateFactoryTask checks it
                // again against the user's cash.
                String minCapitalFormat = UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimal(factoriesManager.getMinCapital(activeServer, idIndustryType, idIndustry)));

                MinCapital.setText(minCapitalFormat);
            }


            loadProducts();

            //Handling the click with a custom interface
            fabButton.setOnClickListener(new ExchangeFactoryClickListener());
        }


        return rootView;
    }
    //endregion

    //region ===== Inner Classes =====
    class BuyFactoryClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //disable the fab button so that the user cant buy two times
            fabButton.setEnabled(false);
            // The button is disabled before the task starts, and BuyFactoryTask.onPostExecute
            // enables it again for every outcome.
            new BuyFactoryTask(getContext()).execute("ACTION_FOR_INIT");
        }
    }

    class ExchangeFactoryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Creation runs in the background; onPostExecute reports the outcome through an alert.
            new CreateFactoryTask().execute("ACTION_FOR_INIT");
        }
    }

    /**
     * Shows the panel to place a new offer
     */
    class NewOfferDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Reveals the bid layout and fills it with the current price, or with the start price
            // when the current price is the string "null".
            LinearLayout layoutBid = (LinearLayout) rootView.findViewById(R.id.layoutBid);
            layoutBid.setVisibility(View.VISIBLE);

            String offerBid = factoryDeal.getPriceCurrent().equals("null") ? factoryDeal.getPriceStart() : factoryDeal.getPriceCurrent();

            //set offer value on dialog
            final TextView bidValue = (TextView) rootView.findViewById(R.id.txtOfferValue);
            bidValue.setText(offerBid);
        }
    }

    /**
     * Orders the offers from the most recent to the oldest
     */
    class OfferCreationDateComparator implements Comparator<Offer> {
        @Override
        public int compare(Offer arg0, Offer arg1) {
            // An offer with a missing creation date compares as equal to any other.
            if (arg0.getCreationDate() == null || arg1.getCreationDate() == null) {
                return 0;
            }

            // Returns arg1's date minus arg0's in seconds, with the same argument order
            // updateProgressBar uses for elapsed time. A newer arg1 therefore gives a positive
            // value and sorts first: arg1 created 30 seconds after arg0 yields 30.
            return Utilities.secondsDifference(Utilities.ConvertToDate(arg1.getCreationDate()), Utilities.ConvertToDate(arg0.getCreationDate()));
        }
    }
    //endregion

}
