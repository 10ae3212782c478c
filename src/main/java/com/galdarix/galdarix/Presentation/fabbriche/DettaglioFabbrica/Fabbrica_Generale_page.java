/*
 * Shows one factory's details (production, employees, store, upgrade progress and product sales)
 * and refreshes them while the page is open. onCreateView posts initRunnable after 100 ms; it
 * shows the loader and starts LoadDataTask, which resolves the factory from FactoriesContext,
 * applies any pending deal, then wires every button on the main thread, dismisses the loader and
 * schedules updateRunnable. Each tick re-reads the factory and runs UpdateInfoTask and
 * UpdateStatusTask, which also process expired queue entries for upgrades and sales. The tasks
 * write public fields in the background that their onPostExecute reads on the main thread. Three
 * broadcast receivers, registered in onResume and unregistered in onDetach, drive the assistant
 * animations, stop the refresh loop and close the page.
 */
package com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Dialog;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.galdarix.galdarix.BackEnd.Manager.DealsManager;
import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.FactoriesBonusInteractionManager;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.FactoryDealsManager;
import com.galdarix.galdarix.Manager.Jobs.Executors.SellProductsExecutor;
import com.galdarix.galdarix.Manager.Jobs.Executors.UpgradeExecutor;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.FactoriesContext;
import com.galdarix.galdarix.context.ProductionContext;

import app.helpers.Helpers;
import app.factories.dialog.FactorySellClickListener;
import app.factories.dialog.ScrollToPositionRunnable;
import app.factories.dialog.DismissDialogClickListener;
import app.factories.dialog.FactoryUpgradeClickListener;
import app.factories.dialog.FactoryStoreUpgradeClickListener;
import app.factories.dialog.SellProductsClickListener;
import app.factories.dialog.FactoryProductionClickListener;
import app.factories.dialog.FactoryRenameClickListener;
import app.factories.dialog.BonusManagerClickListener;
import app.factories.dialog.FactoryHintClickListener;
import app.factories.dialog.StoreHintClickListener;
import app.factories.dialog.SalesHintClickListener;
import app.factories.dialog.DismissFactoryClickListener;
import app.factories.dialog.PulseAnimationListener;

import java.math.BigInteger;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pagina Generale della Factory
 */

public class Fabbrica_Generale_page extends Fragment {
    /**
     * Returns getActivity(), which is null before attach and after detach; the runnables and tasks
     * test it before touching the activity.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
    public static final String TAG = Fabbrica_Generale_page.class.getSimpleName();

    /**
     * These four values are both the "Mode" extra read by interactionReceiver and the branches of
     * scrollRunnable. The receiver only reacts to modes 1, 2 and 4; mode 3 is reached only when
     * the scroll branch hands over to it.
     */
    public static final int HANDLE_ASSISTANT_SCROLL = 1;
    public static final int HANDLE_ASSISTANT_ANIMATE_BTN_UPGRADE_FACTORY = 2;
    public static final int HANDLE_ASSISTANT_ANIMATE_BTN_STORE = 3;
    public static final int HANDLE_ASSISTANT_ANIMATE_BTN_SELL = 4;
    /**
     * Selects the scrollRunnable branch; interactionReceiver sets it, and the scroll branch itself
     * moves it on to the store-button pulse.
     */
    public int animationMode = 0;
    /**
     * Set to true only by stopUpdateReceiver and never set back to false anywhere in this class,
     * so once stopped the refresh loop stays off for this fragment instance.
     */
    public boolean updateStopped = false; //per fermare updateui

    /**
     * Host activity, cast in onAttach and cleared in onDetach; closeReceiver calls it to remove
     * this page.
     */
    public OnFragmentInteractionListener listener;
    /**
     * Shown by initRunnable before LoadDataTask starts, and dismissed in
     * LoadDataTask.onPostExecute.
     */
    public Loader Loader;

    // Contesto
    public Context context;
    /**
     * The original arguments Bundle, kept so closeReceiver can hand it back to the host unchanged.
     */
    public Bundle arguments;

    // Layout
    public View rootView;

    // Manager
    public AdsManager adsManager;
    /**
     * Latest factory snapshot from FactoriesContext. It is reassigned by LoadDataTask and on every
     * updateRunnable tick, and read by the tasks on background threads.
     */
    public Factory factory;

    /**
     * Taken from the "factory" argument; the key for FactoriesContext, ProductionContext and every
     * DAO query here. It stays 0 when no arguments were supplied.
     */
    public int factoryId;
    public int serverId;
    /**
     * Current time on the server clock, refreshed before ads init, by LoadDataTask and on each
     * tick. It serves as "now" for queue expiry, the sale countdown and the factory-sale checks.
     */
    public String serverDateTime;
    public int industryType;
    public int industry;
    public String factoryName;
    public int factoryLevel;
    /**
     * Display strings that UpdateInfoTask.doInBackground builds and its onPostExecute puts into
     * the text views.
     */
    public String productionValue;
    public String employeesValue;
    public int storeLevel;
    public String storedValue;
    public String storeCapacity;
    /**
     * Status codes 1 to 4 that UpdateStatusTask maps to the upgrade button labels: 1 available, 2
     * running, 3 unavailable, 4 not enough money.
     */
    public int factoryStatus;
    public int storeStatus;
    /**
     * Upgrade percentages for the progress bars, whose maximum is set to 100.
     */
    public int factoryUpgradeProgress;
    public int storeUpgradeProgress;
    public String creationDate;
    /**
     * Remaining upgrade seconds; a value of 0 or below clears the matching countdown text.
     */
    public int factoryUpgradeSeconds;
    public int storeUpgradeSeconds;
    /**
     * Shown, formatted as currency, in the close-factory hint (type 2 of showHintDialog).
     */
    public String closeAmount;
    /**
     * Sales state from the factory: 1 can sell, 2 sale running, 3 not available.
     */
    public int salesState;

    /**
     * Created only in LoadDataTask.onPostExecute, so it is null until the first load finishes;
     * every use checks it.
     */
    public Handler handler;
    /**
     * Delays the first load by 100 ms so it runs after onCreateView has returned and the view
     * exists.
     */
    public Handler initHandler;
    public Handler adsHandler;
    /**
     * Replaced by each receiver call and by LoadDataTask; onPause and onDetach remove
     * scrollRunnable from the current instance.
     */
    public Handler scrollHandler;

    /**
     * Kept so that a later assistant step can cancel the pulse of an earlier button before
     * starting its own.
     */
    public ObjectAnimator storeUpgradeAnimator;
    public ObjectAnimator factoryUpgradeAnimator;
    public ObjectAnimator sellAnimator;

    // Views
    public TextView txtFactoryName;
    public TextView txtFactoryLevel;
    public TextView txtFactoryProduction;
    public TextView txtMinPrice;
    public TextView txtMaxPrice;
    public TextView txtFactoryEmployees;
    public TextView txtStoreLevel;
    public TextView txtStored;
    public TextView txtStoreCapacity;
    public TextView txtCurrentStatus;
    public TextView txtSellStatus;

    public ProgressBar progressBarFactory;
    public ProgressBar progressBarStore;
    public ProgressBar progressBarSales;

    public TextView txtProgressValue1;
    public TextView txtProgressValue2;
    public TextView btnEditFactory;

    public ImageView fabSellButton;
    public ImageView fabSetProductionButton;
    public ImageView fabInfoFactoryButton;
    public ImageView fabInfoStoreButton;
    public ImageView fabInfoSalesButton;
    public TextView txtFactoryUpgrade;
    public TextView txtStoreUpgrade;

    public TextView btnStopProduction;
    public TextView txtMinToSell;
    public TextView productionStatusText;

    /**
     * Runs on the main thread after the 100 ms delay. It checks the activity and context again
     * because the fragment may have been detached in between.
     */
    public final Runnable initRunnable = new Runnable() {
        public void run() {
            if (getLifecycleActivity() != null && context != null) {
                Loader.ShowLoader(getLifecycleActivity());
                new LoadDataTask().execute("ACTION_FOR_INIT");
            }
        }
    };

    /**
     * One refresh tick: re-reads the factory and recomputes server time so the two tasks work on
     * current data. It re-posts itself every second only when the assistant has been seen. During
     * the assistant tour a tick runs only when scrollRunnable posts one, and a null factory also
     * ends the loop.
     */
    public final Runnable updateRunnable = new Runnable() {
        public void run() {
            if (getLifecycleActivity() != null && context != null) {
                FragmentActivity fragmentActivity = getLifecycleActivity();
                if (context != null && fragmentActivity != null) {
                    if (!updateStopped) {
                        // The application object must implement FactoriesContext, or this cast
                        // throws ClassCastException.
                        FactoriesContext factoriesContext = ((FactoriesContext) context.getApplicationContext());
                        factory = factoriesContext.getActiveFactory(factoryId);
                        if (factory != null) {
                            factoryName = factory.getFactoryName();
                            factoryLevel = factory.getLevel();
                            String localDateTime = Utilities.getLocalDateTimeNow();
                            serverDateTime = Utilities.getServerDateTimeNow(context, localDateTime, false);

                            Log.d(TAG, "Factory Performance - Starting Update UI");
                            // execute() queues both tasks on AsyncTask's default serial executor,
                            // so the info task finishes before the status task starts; both read
                            // the fields set just above.
                            new UpdateInfoTask().execute("ACTION_FOR_INIT");
                            new UpdateStatusTask().execute("ACTION_FOR_INIT");
                            DAOAssistant daoAssistant = DAOAssistant.get(context);
                            if (daoAssistant.AssistantSeen()) {
                                handler.postDelayed(updateRunnable, 1000);
                            }
                        }
                    } else {
                        // Stopped: drops any tick already queued so the loop ends here.
                        if (handler != null) {
                            handler.removeCallbacks(this);
                        }
                    }
                }
            }
        }
    };      //end updateUIFactory

    /**
     * Packs the constructor values into the arguments Bundle. The keys must match those read in
     * onCreate, where only factoryId and the Bundle itself are kept in fields.
     */
    public static Fabbrica_Generale_page newInstance(int factory, int activeQueue, int sellLocked, String amountSell, String dateTimeEndSell, int mood, int position) {
        Fabbrica_Generale_page fragment = new Fabbrica_Generale_page();
        Bundle args = Helpers.createTwoIntBundle("factory", factory, "ActiveQueue", activeQueue);
        args.putInt("SellLocked", sellLocked);
        args.putString("AmountSelled", amountSell);
        args.putString("DateTimeEndSell", dateTimeEndSell);
        args.putInt("Mood", mood);
        args.putInt("Position", position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Requests assistant step 3 for this activity and opens it only when AssistantManager returns
     * an intent; a null intent means nothing is shown.
     */
    public final void startAssistant() {
        AssistantManager assistantManager = AssistantManager.get(context);
        Intent assistantIntent = assistantManager.getAssistantIntent(getLifecycleActivity(), 3);
        if (assistantIntent != null) {
            startActivity(assistantIntent); //pagina assistant
        }
    }

    /**
     * Hiding the keyboard needs the window token of the focused view, so it does nothing when the
     * dialog is null or nothing in it has focus.
     */
    public void hideSoftKeyboard(Dialog dialog) {
        if (dialog == null) {
            return;
        }

        InputMethodManager inputMethodManager = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            View currentFocusedView = dialog.getCurrentFocus();
            if (currentFocusedView != null) {
                inputMethodManager.hideSoftInputFromWindow(currentFocusedView.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Shows the info popup for the given type
     */
    public static void showHintDialog(Fabbrica_Generale_page page, int type) {
        // Builds a dialog at 85% width whose title dismisses it when tapped. Types 1 to 6 select
        // title and text; any other value shows the layout's default text. Type 2 appends the
        // formatted closeAmount, and type 6 computes the wait until the factory may be sold from
        // serverDateTime and creationDate.
        Dialog dialog = new Dialog(page.context);
        TextView titleText = (TextView) Helpers.setupDialogAndFindView(dialog, 0.85F, R.layout.popup_generic_text, R.id.title);
        titleText.setOnClickListener(new DismissDialogClickListener(page, dialog));
        TextView valueText = (TextView) dialog.findViewById(R.id.valTxt);
        if (type == 1) {
            valueText.setText(page.getString(R.string.StopProductionHint));
            titleText.setText(page.getString(R.string.StopProduction));
        } else if (type == 2) {
            valueText.setText(page.getString(R.string.CloseFactoryHint) + " "
                    + UtilitiesInternational.getFormattedCurrency(page.context,
                    Utilities.formatDecimal(String.valueOf(page.closeAmount))) + "\n"
                    + page.getString(R.string.CloseFactoryHintEnd));
            titleText.setText(page.getString(R.string.CloseFactory));
        } else if (type == 3) {
            valueText.setText(page.getString(R.string.FactoryHint));
            titleText.setText(page.getString(R.string.Factory));
        } else if (type == 4) {
            valueText.setText(page.getString(R.string.StoreHint));
            titleText.setText(page.getString(R.string.Store));
        } else if (type == 5) {
            valueText.setText(page.getString(R.string.SalesHint));
            titleText.setText(page.getString(R.string.Sales));
        } else if (type == 6) {
            FactoriesManager factoriesManager = FactoriesManager.get(page.context);
            StringBuilder builder = new StringBuilder();
            // Builds "<SellAvailable> <in> " and then appends the short-time form of the remaining
            // seconds returned by getSecondsCanSellFactory.
            Helpers.appendStringWithSeparator(page.context, R.string.SellAvailable, builder, " ");
            Helpers.appendStringWithSeparator(page.context, R.string.in, builder, " ");
            valueText.setText(builder.append(Utilities.getShortTime(page.context,
                    String.valueOf(factoriesManager.getSecondsCanSellFactory(page.serverDateTime, page.creationDate)))).toString());
            titleText.setText(page.context.getString(R.string.SellFactory));
        }
        Helpers.setBackgroundAndShow(0, dialog.getWindow(), dialog);
    }

    /**
     * Strips every dot; for example "1.234.567" becomes "1234567".
     */
    public static String removeDots(Fabbrica_Generale_page page, String value) {
        return value.replace(".", "");
    }

    /**
     * Scrolls to the store box and animates the button pointed by the assistant
     */
    public final Runnable scrollRunnable = new Runnable() {
        // Assistant state machine. Mode 1 scrolls to the store box, then reschedules itself after
        // 200 ms in mode 3 so the store button pulses once the scroll has settled. Modes 2, 3 and
        // 4 each post one refresh tick after 5 ms and pulse a single button.
        public void run() {
            Log.d(TAG, "Animation register manageAssistant start");
            final ConstraintLayout Container;
            final ScrollView Scroller;

            switch (animationMode) {
                case HANDLE_ASSISTANT_SCROLL: //Scrolling to store upgrade
                    Container = (ConstraintLayout) rootView.findViewById(R.id.box_magazzino);
                    Scroller = (ScrollView) rootView.findViewById(R.id.scroll);
                    final FrameLayout ParentView = (FrameLayout) rootView.findViewById(R.id.layoutPage);
                    // scrolling view
                    int[] locationParent = new int[2];
                    // The scroll target is the store box's window y minus the page's window y. For
                    // example, a page top at 200 and a box at 950 scroll to 750; x is taken as the
                    // box's raw window x.
                    ParentView.getLocationInWindow(locationParent);
                    int xParent = locationParent[0];
                    int yParent = locationParent[1];
                    Helpers.logInt("autoscroll xParent ", xParent, TAG);
                    Helpers.logInt("autoscroll yParent ", yParent, TAG);

                    int[] location = new int[2];
                    Container.getLocationInWindow(location);
                    int x = location[0];
                    int y = location[1] - yParent;
                    Helpers.logInt("autoscroll x ", x, TAG);
                    Log.d(TAG, "autoscroll y " + y);
                    // Posting to the ScrollView delays the scroll until it has processed any
                    // pending layout.
                    Scroller.post(new ScrollToPositionRunnable(Fabbrica_Generale_page.this, Scroller, x, y));

                    // The mode is changed after posting, which is fine: the callback only runs
                    // later on this same thread and then sees mode 3.
                    scrollHandler.postDelayed(scrollRunnable, 200); //aspetta che lo scroll avvenga...
                    animationMode = HANDLE_ASSISTANT_ANIMATE_BTN_STORE; //...quindi animo il bottone upgradeStore
                    break;
                case HANDLE_ASSISTANT_ANIMATE_BTN_UPGRADE_FACTORY:
                    // Before the first load completes, handler is null and no refresh tick is
                    // posted; the pulse still starts.
                    if (handler != null) {
                        handler.postDelayed(updateRunnable, 5);
                    }
                    factoryUpgradeAnimator = createScalePulseAnimator(Fabbrica_Generale_page.this, txtFactoryUpgrade, 1.2F);
                    startPulse(Fabbrica_Generale_page.this, txtFactoryUpgrade, factoryUpgradeAnimator, 20);
                    break;
                case HANDLE_ASSISTANT_ANIMATE_BTN_STORE:
                    // Only the factory pulse can be running at this step, so only that one is
                    // cancelled before the store button pulses.
                    if (factoryUpgradeAnimator != null)
                        factoryUpgradeAnimator.cancel();
                    if (handler != null)
                        handler.postDelayed(updateRunnable, 5);
                    storeUpgradeAnimator = createScalePulseAnimator(Fabbrica_Generale_page.this, txtStoreUpgrade, 1.2F);
                    startPulse(Fabbrica_Generale_page.this, txtStoreUpgrade, storeUpgradeAnimator, 20);
                    break;
                    case HANDLE_ASSISTANT_ANIMATE_BTN_SELL:
                    // The sell step cancels both earlier pulses and uses a bigger scale of 1.4 for
                    // the round sell button.
                    if (storeUpgradeAnimator != null)
                        storeUpgradeAnimator.cancel();
                    if (factoryUpgradeAnimator != null)
                        factoryUpgradeAnimator.cancel();
                    if (handler != null)
                        handler.postDelayed(updateRunnable, 5);
                    sellAnimator = createScalePulseAnimator(Fabbrica_Generale_page.this, fabSellButton, 1.4F);
                    startPulse(Fabbrica_Generale_page.this, fabSellButton, sellAnimator, 20);
                    break;
            }
        }
    };

    /**
     * Each holder has a single value, so ObjectAnimator starts from the view's current scale; a
     * view at 1.0 grows to the given scale, for example 1.2.
     */
    public static ObjectAnimator createScalePulseAnimator(Fabbrica_Generale_page page, View target, float scale) {
        return ObjectAnimator.ofPropertyValuesHolder(
                target,
                PropertyValuesHolder.ofFloat("scaleX", scale),
                PropertyValuesHolder.ofFloat("scaleY", scale));
    }

    /**
     * Each pass lasts 800 ms. A repeat count of 20 with REVERSE gives 21 passes (about 16.8 s)
     * that alternate grow and shrink. Since the last pass runs forward, the view ends at the
     * enlarged scale unless it is cancelled.
     */
    public static void startPulse(Fabbrica_Generale_page page, View view, ObjectAnimator animator, int repeatNumber) {
        Log.d(TAG, "Animation mangeAnimationPulse start");
        animator.setDuration(800); // duration 0.8 second

        animator.setRepeatCount(repeatNumber); // loop
        animator.setRepeatMode(ValueAnimator.REVERSE);

        animator.setInterpolator(new FastOutSlowInInterpolator());

        animator.start();

        animator.addListener(new PulseAnimationListener(page, view));
    }

    /**
     * Receive the broadcast to manage the assistant
     */
    public BroadcastReceiver interactionReceiver = new BroadcastReceiver() {

        // The intent must carry extras with an int "Mode". Mode 1 starts the scroll after 5 ms;
        // modes 2 and 4 start the factory or sell pulse after 200 ms; other modes only create a
        // new handler. Receivers registered without a handler run on the main thread, so the new
        // Handler is bound to it.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, Helpers.newBuilderFromString("Animation register receive broadcast mode ").append(intent.getExtras().getInt("Mode")).toString());
            scrollHandler = new Handler();

            switch (intent.getExtras().getInt("Mode")) {
                case HANDLE_ASSISTANT_SCROLL:
                    animationMode = HANDLE_ASSISTANT_SCROLL;
                    scrollHandler.postDelayed(scrollRunnable, 5);
                    break;
                case HANDLE_ASSISTANT_SCROLL + 1: //corresponds to HANDLE_ASSISTANT_ANIMATE_BTN_UPGRADE_FACTORY
                    animationMode = HANDLE_ASSISTANT_ANIMATE_BTN_UPGRADE_FACTORY;
                    scrollHandler.postDelayed(scrollRunnable, 200);
                    break;
                case HANDLE_ASSISTANT_SCROLL + 3: //corresponds to HANDLE_ASSISTANT_ANIMATE_BTN_SELL
                    animationMode = HANDLE_ASSISTANT_ANIMATE_BTN_SELL;
                    scrollHandler.postDelayed(scrollRunnable, 200);
                    break;
            }
        }
    };

    /**
     * Removes the pending tick and sets updateStopped so a tick already running does not re-post.
     * Both happen only when handler exists: a broadcast that arrives before the first load
     * finishes leaves the flag false, and the loop still starts.
     */
    public BroadcastReceiver stopUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "Factory Performance - manageCallBack");
            scrollHandler = new Handler();
            if (handler != null) {
                handler.removeCallbacks(updateRunnable);
                updateStopped = true;
                Log.d(TAG, "Factory Performance - removeCallbacks");
                Helpers.logBooleanAppend(Helpers.newBuilderFromString("Factory Performance - StopUpdateUI "), updateStopped, TAG);
            }
        }
    };

    /**
     * close the factory page
     */
    public BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        // Passes the "detail_fabbrica" tag and the original arguments to the host so it can remove
        // this page.
        @Override
        public void onReceive(Context context, Intent intent) {

            //removes the factory detail
            listener.onFragmentCloseFactory("detail_fabbrica", arguments);
        }
    };

    /**
     * The host activity must implement OnFragmentInteractionListener; any other host fails at
     * attach with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(Helpers.appendContextText(context, new StringBuilder(), " must implement OnFragmentInteractionListener"));
        }
    }

    /**
     * Only factoryId and the arguments Bundle are kept in fields; the other values are read into
     * locals, and only mood is logged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            arguments = getArguments();
            factoryId = getArguments().getInt("factory");
            Log.d(TAG, Helpers.newBuilderFromString("Opening factory factory ").append(factoryId).toString());
            int activeQueue = getArguments().getInt("ActiveQueue");
            int sellLocked = getArguments().getInt("SellLocked");
            String amountSelled = getArguments().getString("AmountSelled");
            String dateTimeEndSell = getArguments().getString("DateTimeEndSell");
            int mood = getArguments().getInt("Mood");
            int position = getArguments().getInt("Position");
            Helpers.logInt("Opening factory getArguments mood ", mood, TAG);
        }else {
            Log.d(TAG, "Opening factory getArguments null");
        }
    }

    /**
     * The activity becomes the context every runnable checks. serverDateTime is computed here
     * because the ads setup needs it before any task has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgmt_fabbrica_generale_page, container, false);
        FragmentActivity fragmentActivity = getLifecycleActivity();
        context = fragmentActivity;
        Loader = new Loader();
        initHandler = new Handler();
        initHandler.postDelayed(initRunnable, 100);
        String localDateTime = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(context, localDateTime, false);

        adsManager = AdsManager.get(context);
        adsHandler = adsManager.initAds(getLifecycleActivity(), serverDateTime);

        return rootView;
    }

    /**
     * Binds the views the tasks use. It runs in the same creation pass, ahead of the delayed
     * initRunnable, so LoadDataTask.onPostExecute finds them bound. The rename and info buttons
     * are looked up later in that method.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        fabSellButton = (ImageView) rootView.findViewById(R.id.fabButton);
        fabSetProductionButton = (ImageView) rootView.findViewById(R.id.fabSetProduction);
        txtMinPrice = (TextView) rootView.findViewById(R.id.txtFactoryMinPrice);
        txtMaxPrice = (TextView) rootView.findViewById(R.id.txtFactoryMaxPrice);
        txtFactoryLevel = (TextView) rootView.findViewById(R.id.txtFactoryLevel);
        txtFactoryProduction = (TextView) rootView.findViewById(R.id.txtFactoryProduction);
        txtFactoryEmployees = (TextView) rootView.findViewById(R.id.txtFactoryEmployees);
        txtStoreLevel = (TextView) rootView.findViewById(R.id.txtFactoryStoreLevel);
        txtStored = (TextView) rootView.findViewById(R.id.txtFactoryStoreStored);
        txtStoreCapacity = (TextView) rootView.findViewById(R.id.txtFactory_Store_MaxAmount);
        progressBarFactory = (ProgressBar) rootView.findViewById(R.id.progressFactoryUpgrade);
        progressBarStore = (ProgressBar) rootView.findViewById(R.id.ProgressUpgradeFactoryStore);
        txtStoreUpgrade = (TextView) rootView.findViewById(R.id.btnUpgradeStore);
        txtFactoryUpgrade = (TextView) rootView.findViewById(R.id.btnUpgradeFactory);

        txtMinToSell = (TextView) rootView.findViewById(R.id.txtFactory_Amount_To_Sell);
        txtFactoryName = (TextView) rootView.findViewById(R.id.txtFactoryName);
        btnStopProduction = (TextView) rootView.findViewById(R.id.btnStopProduction);
        progressBarSales = (ProgressBar) rootView.findViewById(R.id.progressSales);
        txtSellStatus = (TextView) rootView.findViewById(R.id.txtSellStatus);
        txtProgressValue1 = (TextView) rootView.findViewById(R.id.progressValue1);
        txtProgressValue2 = (TextView) rootView.findViewById(R.id.progressValue2);
    }




    //**********************************************************************
    //***                          TASKS                               ***
    //**********************************************************************

    public class LoadDataTask extends AsyncTask<String, Integer, String> {
        /**
         * Both fields refer to the enclosing fragment.
         */
        public final Fabbrica_Generale_page outer = Fabbrica_Generale_page.this, page = Fabbrica_Generale_page.this;
        @Override
        public String doInBackground(String... data) {
            if (context == null)
                return "";
            if (getLifecycleActivity() == null)
                return "";
            if (getView() == null)
                return "";

            Log.d(TAG, "Factory Performance - Generale start loading");
            DAOUsers daoUsers = DAOUsers.get(context);
            String localDateTime = Utilities.getLocalDateTimeNow();
            // Unlike the per-tick refresh, this call passes true as the last flag to
            // getServerDateTimeNow.
            serverDateTime = Utilities.getServerDateTimeNow(context, localDateTime, true);
            serverId = daoUsers.getActiveServer();
            FactoriesContext factoriesContext = (FactoriesContext) context.getApplicationContext();
            factory = factoriesContext.getActiveFactory(factoryId);
            if (factory == null) {
                Log.d(TAG, "Factory Performance - setActiveFactories");
                factoriesContext.setActiveFactories(serverId, factoryId, serverDateTime, 1, true, null);
                factory = factoriesContext.getActiveFactory(factoryId);
            }

            industryType = factory.getIndustryType();
            industry = factory.getIndustry();
            creationDate = factory.getCreationDate();

            //Check Factory Deal
            Log.d(TAG, "Factory Performance - check deal");
            DAOFactories daoFactories = DAOFactories.get(context);
            int IDDeal = daoFactories.getIDDeal(factoryId);

            Helpers.logInt("Factory Performance checkFactoryDeal IDDeal ", IDDeal, TAG);

            if (IDDeal > 0) {
                try {
                    FactoryDealsManager daoFactoryDeals = FactoryDealsManager.get(context);
                    DealsManager dealsManager = new DealsManager(context);
                    JSONObject res = new JSONObject(dealsManager.getDeal(true, IDDeal));
                    daoFactoryDeals.manageUserFactoryDeal(factoryId, res, serverDateTime);
                } catch (JSONException | NullPointerException e) {
                    e.printStackTrace();
                }
            }
            Log.d(TAG, "Factory Performance - checked");
            return "";
        }

        @Override
        public void onPostExecute(String info) {

            if (context == null) {
                super.onPostExecute("");
                return;
            }

            Log.d(TAG, "Factory Performance - start on postexecute");

            //Vendita prodotti
            fabSellButton
                    .setOnClickListener(new SellProductsClickListener(this));

            //Modalità produzione
            DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
            // The product mode for this server, industry type and industry is read once and given
            // to the production button listener.
            int productMode = daoConfiguration.getSecondProductLevel(serverId, industryType, industry);

            //Set Production Button
            fabSetProductionButton.setOnClickListener(new FactoryProductionClickListener(this, productMode));

            //Settings&Info nome fabbrica
            btnEditFactory = (TextView) rootView.findViewById(R.id.txtEditFactoryName);
            btnEditFactory.setOnClickListener(new FactoryRenameClickListener(this));

            FactoriesBonusInteractionManager factoriesBonusInteractionManager = FactoriesBonusInteractionManager.get(context);
            DAOAssistant daoAssistant = DAOAssistant.get(context);
            ImageView bonusManagerButton = (ImageView) rootView.findViewById(R.id.fabBonus);
            bonusManagerButton.setVisibility(View.VISIBLE);
            bonusManagerButton.setOnClickListener(new BonusManagerClickListener(this, daoAssistant, factoriesBonusInteractionManager));

            //Finestre di informazioni Fabbrica
            fabInfoFactoryButton = (ImageView) rootView.findViewById(R.id.btnInfoFactory);
            fabInfoStoreButton = (ImageView) rootView.findViewById(R.id.btnInfoStore);
            fabInfoSalesButton = (ImageView) rootView.findViewById(R.id.btnInfoSales);
            fabInfoFactoryButton.setOnClickListener(new FactoryHintClickListener(this));
            fabInfoStoreButton.setOnClickListener(new StoreHintClickListener(this));
            fabInfoSalesButton.setOnClickListener(new SalesHintClickListener(this));

            handler = new Handler();
            Loader.DismissLoader(context);

            // The handler created just above is replaced here; the refresh tick goes on this
            // second instance.
            handler = new Handler();
            handler.postDelayed(updateRunnable, 1000);

            scrollHandler = new Handler();

            Log.d(TAG, "Factory Performance - Generale loaded");

            ImageView btnDismissFactory = (ImageView) rootView.findViewById(R.id.fabDismissFactory);
            btnDismissFactory.setOnClickListener(new DismissFactoryClickListener(this));

            ImageView btnSellFactory = (ImageView) rootView.findViewById(R.id.fabSellFactory);

            FactoriesManager factoriesManager = FactoriesManager.get(context);
            // Computed once at load: the sell-factory listener keeps this value for as long as the
            // page is open, even if the time limit passes meanwhile.
            boolean sellEnabled = factoriesManager.CanSellFactory(serverDateTime,creationDate);

            btnSellFactory.setOnClickListener(new FactorySellClickListener(this,sellEnabled));
            txtFactoryUpgrade.setOnClickListener(new FactoryUpgradeClickListener(this));
            txtStoreUpgrade.setOnClickListener(new FactoryStoreUpgradeClickListener(this));

            // Until the assistant has been seen, the sell, bonus, production and dismiss buttons
            // and their labels are hidden, so the tour shows a reduced page.
            if (!daoAssistant.AssistantSeen()) {
                btnSellFactory.setVisibility(View.GONE);
                bonusManagerButton.setVisibility(View.GONE);
                fabSetProductionButton.setVisibility(View.GONE);
                btnDismissFactory.setVisibility(View.GONE);
                TextView bonusText = (TextView) rootView.findViewById(R.id.txtBonus);
                TextView setProductionText = (TextView) rootView.findViewById(R.id.txtSetProduction);
                TextView dismissFactoryText = (TextView) rootView.findViewById(R.id.txtDismissFactory);
                TextView sellFactoryText = (TextView) rootView.findViewById(R.id.txtSellFactory);
                setProductionText.setVisibility(View.GONE);
                dismissFactoryText.setVisibility(View.GONE);
                sellFactoryText.setVisibility(View.GONE);
                bonusText.setVisibility(View.GONE);
            }
            super.onPostExecute("");
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    public class UpdateInfoTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... data) {
            if (context == null)
                return "";
            if (getLifecycleActivity() == null)
                return "";
            if (getView() == null)
                return "";

            if (factory != null) {
                FactoriesManager factoriesManager = FactoriesManager.get(context);

                //Check if production is paused
                if (factory.isProductionStopped()) {
                    productionValue = "0";
                } else {
                    // The application object must also implement ProductionContext for these casts
                    // to work.
                    ProductionContext ProductionContext = ((ProductionContext) context.getApplicationContext());
                    ProductionContext.SetProductionContext(serverId, null, factoryId, serverDateTime);
                    ProductionContext ProductionContext1 = ((ProductionContext) context.getApplicationContext());
                    Factory updatedFactory = ProductionContext1.getFactory(factoryId);
                    productionValue = Utilities.formatDecimal(String.valueOf(updatedFactory.getProduction()));
                }

                // The employees figure comes from FactoriesManager's corrected count, not from the
                // factory snapshot.
                employeesValue = Utilities.formatValue(factoriesManager.getEmployeesCorrected(factoryId));
                storeLevel = factory.getStoreLevel();
                storedValue = Utilities.formatDecimal(String.valueOf(factory.getStored()));
                storeCapacity = Utilities.formatDecimal(factory.getStoreCapacity());
                factoryName = factory.getFactoryName();
                factoryLevel = factory.getLevel();
                return "ok";
            }
            return "";
        }

        @Override
        public void onPostExecute(String result) {

            if (context == null) {
                super.onPostExecute("");
                return;
            }
            if (getView() == null) {
                super.onPostExecute("");
                return;
            }

            if (!result.equals("")) {
                txtFactoryName.setText(factoryName);
                txtFactoryLevel.setText(String.valueOf(factoryLevel));

                String productionText = productionValue + " " + getString(R.string.pieces);
                txtFactoryProduction.setText(productionText);
                txtFactoryEmployees.setText(employeesValue);

                txtStoreLevel.setText(String.valueOf(storeLevel));
                String storedText = storedValue + " " + getString((R.string.pieces));
                String storeCapacityText = storeCapacity + " " + getString(R.string.pieces);
                txtStored.setText(storedText);
                txtStoreCapacity.setText(storeCapacityText);

                super.onPostExecute("");
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    // Update upgrade progress for the factory and store, and sales progress
    public class UpdateStatusTask extends AsyncTask<String, Integer, String> {
        @Override
        public String doInBackground(String... data) {
            if (context == null)
                return "";
            if (getLifecycleActivity() == null)
                return "";
            if (getView() == null)
                return "";

            FactoriesManager factoriesManager = FactoriesManager.get(context);

            if (factory != null) {
                factoryStatus = factory.getFactoryStatus();

                //Vendita prodotti
                executeTimeoutQueueMessage();

                //Potenziamento Fabbrica e Magazzino
                executeQueueMessage(Fabbrica_Generale_page.this, 1);
                executeQueueMessage(Fabbrica_Generale_page.this, 2);

                FactoriesManager.ProgressUpgrade factoryUpgrade = factoriesManager.getAssetUpgradeProgress(1, factoryId);
                FactoriesManager.ProgressUpgrade storeUpgrade = factoriesManager.getAssetUpgradeProgress(2, factoryId);
                factoryUpgradeProgress = factoryUpgrade.getProgress();
                storeStatus = factory.getStoreStatus();
                storeUpgradeProgress = storeUpgrade.getProgress();
                factoryUpgradeSeconds = factoryUpgrade.getSeconds();
                storeUpgradeSeconds = storeUpgrade.getSeconds();
                salesState = factory.getSalesState();
                return "ok";
            }
            return "";
        }

        @Override
        public void onPostExecute(String info) {
            if (context == null) {
                super.onPostExecute("");
                return;
            }
            if (getLifecycleActivity() == null) {
                return;
            }
            if (getView() == null) {
                super.onPostExecute("");
                return;
            }
            if (!info.equals("")) {
                //Initialize strings
                String btnUpgradeFactory = "";
                String btnUpgradeStore = "";

                //Check max level (50)
                if (factoryLevel < 50) {
                    switch (factoryStatus) {
                        //In Fase di Aggiornamento
                        case 2:
                            btnUpgradeFactory = getString(R.string.UpgradeRunning);
                            break;
                        //Upgrade Disponibile
                        case 1:
                            btnUpgradeFactory = getString(R.string.UpgradeAvailable);
                            break;
                        //Upgrade Impossibile
                        case 3:
                            btnUpgradeFactory = getString(R.string.UpgradeUnavailable);
                            break;
                        case 4:
                            btnUpgradeFactory = getString(R.string.NotEnoughMoney);
                            break;
                    }
                    progressBarFactory.setMax(100);
                    progressBarFactory.setProgress(factoryUpgradeProgress);
                    progressBarFactory.setVisibility(View.VISIBLE);
                } else {
                    btnUpgradeFactory = getString(R.string.MaxLevelReached);
                    progressBarFactory.setVisibility(View.GONE);
                }
                //Check level of store (if 60 you reached max level)
                if (storeLevel < 60) {
                    switch (storeStatus) {
                        //In Fase di Aggiornamento
                        case 2:
                            btnUpgradeStore = getString(R.string.UpgradeRunning);
                            break;
                        //Upgrade Disponibile
                        case 1:
                            btnUpgradeStore = getString(R.string.UpgradeAvailable);
                            break;
                        //Upgrade Impossibile
                        case 3:
                            btnUpgradeStore = getString(R.string.UpgradeUnavailable);
                            break;
                        case 4:
                            btnUpgradeStore = getString(R.string.NotEnoughMoney);
                            break;
                    }
                    progressBarStore.setVisibility(View.VISIBLE);
                    progressBarStore.setMax(100);
                    progressBarStore.setProgress(storeUpgradeProgress);
                } else {
                    btnUpgradeStore = getString(R.string.MaxLevelReached);
                    progressBarStore.setVisibility(View.GONE);
                }

                FactoriesManager factoriesManager = FactoriesManager.get(context);
                // When the base-description flag is set for this server, the button shows the
                // generic upgrade title in place of the status label.
                boolean showFactoryUpgradeText = factoriesManager.showBaseUpgradeFactoryDescription(serverId);
                if (showFactoryUpgradeText) {
                    txtFactoryUpgrade.setText(getString(R.string.UpgradeFactory));
                } else {
                    txtFactoryUpgrade.setText(btnUpgradeFactory);
                }

                boolean showStoreUpgradeText = factoriesManager.showBaseUpgradeFactoryStoreDescription(serverId);
                if (showStoreUpgradeText) {
                    txtStoreUpgrade.setText(getString(R.string.UpgradeStore));
                } else {
                    txtStoreUpgrade.setText(btnUpgradeStore);
                }

                // A countdown at 0 or below only clears its text; its visibility is not reset
                // here.
                if (factoryUpgradeSeconds <= 0) {
                    txtProgressValue1.setText("");
                } else {
                    txtProgressValue1.setVisibility(View.VISIBLE);
                    txtProgressValue1.setText(Utilities.getSimpleTime(context, String.valueOf(factoryUpgradeSeconds)));
                }
                if (storeUpgradeSeconds <= 0) {
                    txtProgressValue2.setText("");
                } else {
                    txtProgressValue2.setVisibility(View.VISIBLE);
                    txtProgressValue2.setText(Utilities.getSimpleTime(context, String.valueOf(storeUpgradeSeconds)));
                }
                // State 1 enables selling and shows the minimum amount multiplied by
                // GeneralSettings.ESPONENTIAL_FACTOR. State 2 disables the button and shows the
                // sale countdown plus the amount in progress. State 3 disables it. Any other value
                // leaves the button as it was, though the sales bar is still updated.
                switch (salesState) {
                    case 1:
                        fabSellButton.setEnabled(true);
                        fabSellButton.setImageResource(R.drawable.fab_sellproductsfactory);
                        txtSellStatus.setText("");

                        BigInteger newAmount = factoriesManager.getFactoryAmountToSell(factoryId);
                        newAmount = newAmount.multiply(GeneralSettings.ESPONENTIAL_FACTOR);
                        txtMinToSell.setText(getString(R.string.Sell) + " " + Utilities.formatDecimal(String.valueOf(newAmount)) + " " + getString(R.string.pieces));
                        break;
                    case 2:
                        fabSellButton.setEnabled(false);
                        fabSellButton.setImageResource(R.drawable.fab_sellproductsfactory_off);
                        String dateTimeEnd = factoriesManager.getDateTimeEndSell(factoryId);
                        String statusTime = "";
                        // With no end date the status text is empty. If either date fails to
                        // parse, or serverDateTime is null, the time stays 0 and getSimpleTime
                        // receives "0".
                        if (dateTimeEnd != null) {
                            Date endTime = Utilities.ConvertToDate(dateTimeEnd);
                            int time = 0;
                            if (serverDateTime != null) {
                                if (endTime != null) {
                                    Date dateStart = Utilities.ConvertToDate(serverDateTime);
                                    time = Utilities.secondsDifference(endTime, dateStart);
                                }
                            }
                            statusTime = Utilities.getSimpleTime(context, String.valueOf(time));
                        }
                        txtSellStatus.setText(statusTime);

                        BigInteger amountSelled = factoriesManager.getFactoryAmountSold(factoryId);

                        txtMinToSell.setText(getString(R.string.SellInProgressOf) + " " + Utilities.formatDecimal(String.valueOf(amountSelled)) + " " + getString(R.string.pieces));
                        break;
                    case 3:
                        fabSellButton.setEnabled(false);
                        fabSellButton.setImageResource(R.drawable.fab_sellproductsfactory_off);
                        txtSellStatus.setText("");
                        txtMinToSell.setText(getString(R.string.notavaialable));
                        break;
                }
                progressBarSales.setMax(100);
                progressBarSales.setProgress(factoriesManager.getSaleProgress(factoryId));
                Log.d(TAG, "GeneralPage SetStatus ends");
                super.onPostExecute("");
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    //**********************************************************************
    //***                  POTENZIAMENTO FABBRICA-MAGAZZINO              ***
    //**********************************************************************
    public static void executeQueueMessage(Fabbrica_Generale_page page, int typeUpgrade) {
        // Upgrade type 1 reads expired queue entries of kind 3, and any other type reads kind 4.
        // Only the first row is handled, so further expired rows wait for later ticks. IDQueue is
        // read directly from the cursor, which relies on readFirstIntColumn leaving it on the
        // first row. An entry in state 0 is set to state 1 before the executor runs, so the next
        // tick skips it.
        DAOQueue daoQueue = DAOQueue.get(page.context);
        Cursor queueMsgCrs;

        if (typeUpgrade == 1) {
            queueMsgCrs = daoQueue.getQueueFactoryMessagesExpired(page.serverDateTime, page.serverId, page.factoryId, 3);
        } else {
            queueMsgCrs = daoQueue.getQueueFactoryMessagesExpired(page.serverDateTime, page.serverId, page.factoryId, 4);
        }

        // An empty cursor is closed at once; otherwise the last read goes through
        // readStringAndClose.
        if (queueMsgCrs.getCount() == 0) {
            queueMsgCrs.close();
        } else {

            int state = Helpers.readFirstIntColumn(queueMsgCrs, "State");
            int idQueue = queueMsgCrs.getInt(queueMsgCrs.getColumnIndex("IDQueue"));
            String amount = Helpers.readStringAndClose(queueMsgCrs, "Amount");

            if (state == 0) {
                daoQueue.setQueueMessageState(idQueue, 1);
                UpgradeExecutor upgradeExecutor = UpgradeExecutor.get(page.context);
                if (typeUpgrade == 1) {
                    upgradeExecutor.Run(idQueue, page.factoryId, amount, page.serverDateTime, 1);
                } else {
                    upgradeExecutor.Run(idQueue, page.factoryId, amount, page.serverDateTime, 2);
                }
            }
        }

    }

    //**********************************************************************
    //***                            VENDITA PRODOTTI                    ***
    //**********************************************************************
    private void executeTimeoutQueueMessage() {
        // Unlike the upgrade queue, every expired sale entry (kind 2) is walked. Each one still in
        // state 0 is set to state 1 and then sold with its product, amount and the factory's
        // industry, so later ticks do not sell it again. It is called from UpdateStatusTask's
        // background thread.
        DAOQueue daoQueue = DAOQueue.get(context);
        //Recuper IDEVent con data < serverdate
        Cursor queueMsgCrs = daoQueue.getQueueFactoryMessagesExpired(serverDateTime, serverId, factoryId, 2);
        if (queueMsgCrs.getCount() == 0) {
            queueMsgCrs.close();
        } else {
            SellProductsExecutor sellProductsExecutor = SellProductsExecutor.get(context);
            while (queueMsgCrs.moveToNext()) {
                int idProduct = queueMsgCrs.getInt(queueMsgCrs.getColumnIndex("IDProduct"));
                int state = queueMsgCrs.getInt(queueMsgCrs.getColumnIndex("State"));
                int idQueue = queueMsgCrs.getInt(queueMsgCrs.getColumnIndex("IDQueue"));
                String amount = queueMsgCrs.getString(queueMsgCrs.getColumnIndex("Amount"));
                if (state == 0) {
                    daoQueue.setQueueMessageState(idQueue, 1);
                    sellProductsExecutor.Run(idQueue, industry, factoryId, idProduct, amount, serverDateTime);
                }
            }
            queueMsgCrs.close();
        }
    }


    //**********************************************************************
    //***                   MANAGER UI onPause- onResume                 ***
    //**********************************************************************

    @Override
    public void onResume() {
        super.onResume();
        //register broadcast
        try {
            Log.d(TAG, "Factory Performance Animation register receiver");
            // Registered on every resume and unregistered only in onDetach, so the receivers stay
            // active while the page is paused. The catch covers the case where the activity is
            // already null.
            getLifecycleActivity().registerReceiver(interactionReceiver, new IntentFilter("FACTORY_DETAIL_INTERACTION"));
            getLifecycleActivity().registerReceiver(stopUpdateReceiver, new IntentFilter("STOP_UPDATE_UI_FACTORY_DETAIL"));
            getLifecycleActivity().registerReceiver(closeReceiver, new IntentFilter("MANAGE_FACTORY_CLOSE"));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when the Fragment is no longer resumed.  This is generally
     * tied to {@link Activity#onPause() Activity.onPause} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onPause() {
        // Cancels only pending assistant scroll and pulse steps; the refresh loop on handler keeps
        // running.
        super.onPause();
        Log.d(TAG, "Factory Performance - onPause");
        if (scrollHandler != null) {
            scrollHandler.removeCallbacks(scrollRunnable);
            Helpers.logBooleanAppend(Helpers.newBuilderFromString("Factory Performance - StopUpdateUI "), updateStopped, TAG);
            Log.d(TAG, "autoscroll handlerScroll removeCallbacks");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Starts the assistant step each time the view is created; startAssistant does nothing
        // when there is no intent.
        super.onViewCreated(view, savedInstanceState);
        startAssistant();
    }

    /**
     * Called when the fragment is no longer in use.  This is called
     * after {@link #onStop()} and before {@link #onDetach()}.
     */
    @Override
    public void onDetach() {
        // Clears the listener and any pending scroll step, then unregisters the three receivers.
        // The catch absorbs a null activity and the IllegalArgumentException that
        // unregisterReceiver throws for a receiver that is not registered.
        super.onDetach();
        listener = null;
        Log.d(TAG, "Factory Performance - onDetach");

        if (scrollHandler != null) {
            scrollHandler.removeCallbacks(scrollRunnable);
            Log.d(TAG, "autoscroll handlerScroll removeCallbacks");
            Helpers.logBooleanAppend(Helpers.newBuilderFromString("Factory Performance - StopUpdateUI "), updateStopped, TAG);
        }
        try {
            getLifecycleActivity().unregisterReceiver(interactionReceiver);
            getLifecycleActivity().unregisterReceiver(stopUpdateReceiver);
            getLifecycleActivity().unregisterReceiver(closeReceiver);
            Log.d(TAG, "autoscroll onPause unregisterReceiver");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    //**********************************************************************
    //***                  INTERFACCIA Fragment                          ***
    //**********************************************************************
    public interface OnFragmentInteractionListener {
        /**
         * Called by closeReceiver with the fragment tag and the original arguments so the host can
         * remove this page.
         */
        void onFragmentCloseFactory(String fragTAG, Bundle b);
    }


}
