/*
 * Drives the dashboard home screen, filling panels for cash and gold, the day and fiscal-period
 * countdown, daily offer, early-stage event, announcements, economic figures, executives, owned
 * industries, trading, factory scores, FAQ and news. Each panel has its own AsyncTask that reads
 * DAO and manager singletons in doInBackground and updates views in onPostExecute only while the
 * fragment still has a context, activity and view. onResume starts a one-second handler loop that
 * refreshes cash, the fiscal period and the event panel until onPause sets stopUpdateUI, and posts
 * a one-shot news request. Receivers relay animation and edit-data broadcasts, and a picked avatar
 * photo is saved before the app restarts through the splash screen.
 */
package com.galdarix.galdarix.Presentation.Dashboard;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.SkuDetails;
import com.ekn.gruzer.gaugelibrary.HalfGauge;
import com.ekn.gruzer.gaugelibrary.Range;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.material.tabs.TabLayout;
import com.galdarix.circle_progress.CircleProgressView;
import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOServers;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.AnimationsManager;
import com.galdarix.galdarix.InteractionManager.DailyMissionsInteractionManager;
import com.galdarix.galdarix.InteractionManager.EditUserDataInteraction;
import com.galdarix.galdarix.InteractionManager.SingleBonusInteractionManager;
import com.galdarix.galdarix.Manager.AnalyticsManager;
import com.galdarix.galdarix.Manager.AnnouncementsManager;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Manager.EventsManager.EventConstructionsManager;
import com.galdarix.galdarix.Manager.EventsManager.EventsDailyManager;
import com.galdarix.galdarix.Manager.EventsManager.EventsManager;
import com.galdarix.galdarix.Manager.EventsManager.TradingChallengeManager;
import com.galdarix.galdarix.Manager.FAQManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.GoldManager;
import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.Manager.NewsManager;
import com.galdarix.galdarix.Manager.StoreManager.SkuManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Model.EconomicData;
import com.galdarix.galdarix.Model.EventDaily;
import com.galdarix.galdarix.Model.FactoriesScore;
import com.galdarix.galdarix.Model.Time;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.Presentation.events.General.EarlyStage.EventsConstructionsActivity;
import com.galdarix.galdarix.Presentation.events.TradingChallenges.TradingChallengeAnnouncementActivity;
import com.galdarix.galdarix.Presentation.mercato.top_andamento.CustomPageAdapter;
import com.galdarix.galdarix.Presentation.mercato.top_andamento.IndustriesOwned;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.listeners.dashboard.EconomicsDataOpenListener;
import app.listeners.dashboard.FactoriesOpenListener;
import app.listeners.dashboard.FaqOpenListener;
import app.listeners.dashboard.HomeRefreshListener;
import app.listeners.dashboard.ManagementListInnerListener;
import app.listeners.dashboard.ManagementListOpenListener;
import app.listeners.dashboard.PortfolioOpenListener;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Home dashboard fragment. Most state lives in public fields so that the inner AsyncTask classes,
 * the static helpers and the listener classes built with this fragment can read and write it.
 * Those fields are written from background threads in doInBackground and read back in
 * onPostExecute on the main thread. The host activity must implement
 * OnFragmentInteractionListener, otherwise onAttach throws.
 */
public class FragmentHome extends Fragment{

    /**
     * Used both as the log tag and as the caller identifier passed to EventsManager checks, so
     * changing it changes what those managers receive.
     */
    public static final String TAG = FragmentHome.class.getName();

    /**
     * X position of the investments bar in the trading chart; the profit and current-value bars
     * follow at the fixed positions 2 and 3.
     */
    public static final int GRAPH_INVESTMENTS = 1;

    /**
     * Created anew in every onResume and used both to run the one-second refresh loop and to post
     * the news request; onPause removes only updateRunnable from it.
     */
    public Handler handler;

    public Context context;
    /**
     * Gate for the refresh loop: false from onResume, true from onPause. updateRunnable checks it
     * before doing any work or reposting itself, so setting it is what stops the loop even if one
     * callback is already queued.
     */
    public boolean stopUpdateUI = false;
    public TextView cashView;
    public String cash;
    public TextView dayView;
    /**
     * Day counter shown in dayView. It is written by the fiscal-period tasks in the background and
     * read in their onPostExecute.
     */
    public int localDay;
    public TextView hoursView;
    public TextView minutesView;
    public TextView secondsView;
    public CircleProgressView circleProgressView;
    public String hours;
    public String minutes;
    public String seconds;
    /**
     * Current fiscal period number read from DAOUsers. A value above 1 makes the countdown measure
     * from the start of the current seven-day block, while any other value measures from the
     * reference date itself.
     */
    public int fiscalPeriod;
    /**
     * Fiscal-period state shared between the background and UI halves of the period tasks:
     * "NOT_AVAILABLE", "ELABORATION_RUNNING", or empty. In the normal case onPostExecute
     * overwrites it with the formatted remaining time.
     */
    public String status;
    /**
     * Progress of the current fiscal period on the circle view's 0 to 100 scale. It is forced to 0
     * whenever the period cannot be computed or processing is running.
     */
    public int progressPercent;
    /**
     * Set when updateAnimation starts a NewsTask and cleared in onPause, so news is requested at
     * most once per resume even though onResume posts updateAnimation every time.
     */
    public boolean newsRequested = false;
    /**
     * Runnable posted to the main handler on each resume; it runs as a plain Runnable on the main
     * looper and only schedules the news task.
     */
    public Thread updateAnimation;
    /**
     * Latest server time string. It is refreshed in onActivityCreated, by the fiscal-period tasks
     * and by getUIEconomicEvent, and the daily offer, event countdown, announcements, news and
     * queue messages all read it. It can be null when the server time cannot be derived.
     */
    public String serverDateTime;
    /**
     * Seconds left in the fiscal period, kept as a string because onPostExecute hands it to the
     * time-formatting utilities.
     */
    public String remainingSeconds;
    /**
     * Join date for the active server. It is read once in onActivityCreated and used by
     * showEarlyStageEvent to compute the event end.
     */
    public String joinDate;
    public String gold;
    public TextView goldView;
    public DailyMissionsInteractionManager dailyMissionsInteraction;
    public AnimationsManager animationsManager;
    public View rootView;
    /**
     * The investments, profit/loss and current-value fields are raw numeric strings written by
     * TradingChartTask in the background. They are formatted for display and parsed to floats for
     * the chart.
     */
    public String investments;
    public String profitLoss;
    public String currentValue;
    public ProgressBar progressTrading;
    /**
     * Active server id, read in onCreateView and again in onActivityCreated. updateRunnable
     * compares it with the current active server and skips the server-bound refreshes when they
     * differ.
     */
    public Integer serverId;
    /**
     * Ability, reliability and executivesPercent are integer percentages computed by
     * ExecutivesTask in the background and shown as text and gauges in its onPostExecute.
     */
    public int ability = 0;
    public int reliability = 0;
    public int executivesPercent;
    public AnalyticsManager analyticsManager;
    public ProgressBar progressEbit;
    public ProgressBar progressExecutives;
    public ProgressBar progressAnnouncement;
    public ProgressBar progressMarket;
    public ProgressBar progressFactories;
    public OnFragmentInteractionListener listener;
    public ImageView avatarImage;
    public ImageView editImage;
    /**
     * Request code passed to the image picker; onActivityResult does not compare against it.
     */
    public int pickImageRequestCode = 1;

    /********************************************************************************************************/
    /** Activity Lifecycle **********************************************************************************/
    /********************************************************************************************************/
    public FragmentHome() {
        // Required empty public constructor
        updateAnimation = new Thread(new Runnable() {
            @Override
            public void run() {

                Log.d(TAG, "updateAnimation start StopUpdateUI " + stopUpdateUI);
                // These three checks guard against the runnable firing after the fragment was
                // removed, where NewsTask would need the activity.
                if(getContext() == null){
                    return;
                }
                // if the fragment is no more attached to the activity it should not invoke its method
                if (!isAdded()) {
                    return;
                }

                if(getLifecycleActivity() == null){
                    return;
                }
                // The flag is set before the task starts, so a second post of this runnable during
                // the same resume does nothing.
                if(newsRequested == false){
                    newsRequested = true;
                    new FragmentHome.NewsTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
                }
            }
        });
    }

    /**
     * Factory that stores two string arguments under "param1" and "param2" in the fragment's
     * argument bundle.
     */
    public static FragmentHome newInstance(String param1, String param2) {
        FragmentHome fragment = new FragmentHome();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reads both arguments when present; a fragment built with the public constructor has no
        // bundle and skips this.
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }

    }

    /**
     * Resolves the active server before inflating, because later lifecycle steps use serverId to
     * load every panel. The view is returned but not yet filled; filling happens in
     * onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        serverId = DAOUsers.get(getContext()).getActiveServer();

        rootView = inflater.inflate(R.layout.frgmt_home, container, false);
        return rootView;
    }

    /**
     * Fills the dashboard once the activity exists. It binds views, computes server time, shows
     * the daily offer and user data, starts the cash and fiscal-period tasks, and may launch one
     * assistant or trading-challenge screen. It then registers the animation receiver, wires the
     * avatar, edit and panel listeners, and starts every panel task. The order matters because
     * showDailyOffer and the hint checks depend on serverDateTime being set first.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The context field is only set here, so every later use of it depends on this step having
        // run.
        if(getContext() != null){
            context  = getContext();
        }

        cashView = (TextView) rootView.findViewById(R.id.txtCash);
        goldView = (TextView) rootView.findViewById(R.id.txtGold);
        dayView = (TextView) rootView.findViewById(R.id.txtDay);
        circleProgressView = (CircleProgressView) rootView.findViewById(R.id.circleView);
        hoursView = (TextView) rootView.findViewById(R.id.txtHours);
        minutesView = (TextView) rootView.findViewById(R.id.txtMinutes);
        secondsView = (TextView) rootView.findViewById(R.id.txtSeconds);

        //Rewards Offer of the day
        String localDateTimeNew = Utilities.getLocalDateTimeNow();
        // Computed before showDailyOffer because the daily events are looked up by this server
        // time; a null result leaves the X-Trader check below skipped.
        serverDateTime = Utilities.getServerDateTimeNow(context, localDateTimeNew, false);
        showDailyOffer();

        //Username and Ranking
        showUserNameAndRanking();

        //Fiscal Period
        loadDateTimeData();

        //Cash
        new FragmentHome.CashTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});

        //First game offer and X-Trader round
        DAOMoney daoMoney = DAOMoney.get(getContext());
        // Tracks whether an assistant screen was launched here, so that the trading-challenge
        // announcement is only considered when no other hint was shown in this pass.
        boolean assistantHintSeen = false;
        boolean assistantSeen = DAOAssistant.get(context).AssistantSeen();

        // A negative balance takes the first branch. compareTo returns -1 only when cash is below
        // zero, so zero cash goes to the else branch. The assistant is offered only while fewer
        // than two loans are running.
        if(daoMoney.getCash(serverId).compareTo(new BigInteger("0"))==-1){
            // <0
            if(daoMoney.getRunningLoans(serverId)<2){
                AssistantManager assistantManager = AssistantManager.get(getContext());
                Intent intent = assistantManager.getAssistantCustomIntent(getLifecycleActivity(),100,100);
                // The assistant manager may return no intent, in which case nothing starts and the
                // X-Trader check can still run.
                if(intent!=null) {
                    startActivity(intent);
                    assistantHintSeen = true;
                }
            }
        }else{
            // >=0
            DAOUsers daoUsers = DAOUsers.get(context);
            // The first-department tutorial is limited to local days 0 to 2 and only runs after
            // the main assistant has been seen.
            int localDay = daoUsers.getLocalDay(serverId);
            if((localDay < 3)&&(assistantSeen)){
                //Showing First Game Offer with First Department Tutorial
                Cursor cursor = DAOFactories.get(context).getAllFactories(serverId,true);
                // The tutorial applies only when exactly one factory is returned; the cursor stays
                // open through the inner block and is closed after it.
                if(cursor.getCount()==1) {
                    //Check the Queue
                    DAOQueue daoQueue = DAOQueue.get(context);
                    // Any message of type 45 returned here blocks the tutorial. Showing the
                    // tutorial writes such a message below, which keeps it from reappearing on
                    // every creation.
                    Cursor querySurvey = daoQueue.getMessagesToElaborateByType(serverId, 45);
                    int countQueue = querySurvey.getCount();
                    querySurvey.close();
                    if (countQueue == 0) {
                        AssistantManager assistantManager = AssistantManager.get(getContext());
                        Intent intent = null;
                        boolean upgrade1Available = false;
                        boolean upgrade2Available = false;
                        //get the upgrades information
                        cursor.moveToFirst();
                        // Reads the id of the single factory and asks FactoriesManager whether
                        // each of the two upgrades reports state 1. That state selects which
                        // assistant variant to open.
                        int IDFactory = cursor.getInt(cursor.getColumnIndex("IDFactory"));
                        FactoriesManager factoriesManager = FactoriesManager.get(context);
                        if(factoriesManager.UpgradeAssetState(1,IDFactory)==1){
                            upgrade1Available = true;
                        }
                        if(factoriesManager.UpgradeAssetState(2,IDFactory)==1){
                            upgrade2Available = true;
                        }
                        // Variant choice: both upgrades available gives variant 3, only the first
                        // gives 1, and only the second gives 2. With neither available the intent
                        // stays null and nothing is shown.
                        if((upgrade1Available)&&(upgrade2Available)){
                            intent = assistantManager.getAssistantCustomIntent(getLifecycleActivity(), 108,3); //All Upgrades
                        }else{
                            if(upgrade1Available){
                                intent = assistantManager.getAssistantCustomIntent(getLifecycleActivity(), 108,1); //Upgrade 1
                            }else{
                                if(upgrade2Available){
                                    intent = assistantManager.getAssistantCustomIntent(getLifecycleActivity(), 108,2); //Upgrade 2
                                }
                            }
                        }
                        if (intent != null) {
                            startActivity(intent);
                            assistantHintSeen = true;
                            int action = 45;
                            // Records the tutorial as shown by queueing a type-45 message due two
                            // hours after the current server time.
                            daoQueue.createNewQueueMessage(serverId, serverDateTime, Utilities.addHour(serverDateTime, 2), action, null, null, null);
                        }
                    }
                }
                cursor.close();
            }
        }
        Log.d(TAG,"Check X-Trader hintShown "+assistantHintSeen);
        // The trading-challenge announcement needs a known server time, a seen assistant, and
        // isEvent returning 1. The && chain evaluates serverDateTime first, so isEvent is never
        // called with null.
        if(!assistantHintSeen){
            TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(context);
            if((serverDateTime!=null)&&(assistantSeen)&&(tradingChallengeManager.isEvent(serverDateTime)==1)){
                //Checking the first time the player see this hint
                DAOQueue daoQueue = DAOQueue.get(context);
                Cursor query = daoQueue.getMessagesToElaborateByType(serverId, 46);
                int count = query.getCount();
                query.close();
                Log.d(TAG, "Check X-Trader count " + count);
                // Any pending type-46 message means the announcement was already queued, so it is
                // skipped.
                if (count == 0) {
                    boolean showInstructions = false;
                    int idChallenge = tradingChallengeManager.getCurrentIDChallenge(serverId, serverDateTime, false);
                    // getCurrentIDChallenge returns -1 when there is no current challenge; the
                    // instructions are shown only for a real challenge the player has not joined.
                    if(idChallenge != -1){
                        if (!tradingChallengeManager.joined(serverId, idChallenge)) {
                            showInstructions = true;
                        }
                    }
                    //if never shown
                    if(showInstructions){
                        // FLAG_ACTIVITY_NEW_TASK is set because the intent is built from the
                        // fragment's context rather than an activity call chain.
                        Intent intent = new Intent(context, TradingChallengeAnnouncementActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        int action = 46;
                        // Marks the announcement as shown by queueing a type-46 message due 24
                        // hours after the current server time.
                        daoQueue.createNewQueueMessage(serverId, serverDateTime, Utilities.addHour(serverDateTime, 24), action, null, null, null);
                    }
                }
            }
        }
        ImageView backSKU1 = (ImageView) rootView.findViewById(R.id.imgBonus1);
        backSKU1.setAlpha(0.8f);
        // Tapping the bonus image opens the single-bonus screen for a fixed Bonus built for the
        // active server and the current server time.
        backSKU1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleBonusInteractionManager singleBonusInteractionManager = SingleBonusInteractionManager.get(getContext());
                Bonus mainBonus = new Bonus(serverId, 0, 17, "bonus_0056_n",getString(R.string.BonusMoreCash),0, false);
                singleBonusInteractionManager.openSingleBonusManager(getLifecycleActivity(),serverId,mainBonus, serverDateTime,null);
            }
        });

        editImage = (ImageView) rootView.findViewById(R.id.imgEdit);
        dailyMissionsInteraction = DailyMissionsInteractionManager.get(context);
        DailyMissionsManager dailyMissionsManager = DailyMissionsManager.get(context);
        animationsManager = AnimationsManager.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        // serverId is re-read here, overwriting the value from onCreateView with the server that
        // is active now.
        serverId = daoUsers.getActiveServer();
        int localDay = daoUsers.getLocalDay(serverId);
        // The animation receiver is registered on the context field and unregistered in onDetach.
        // That pairing relies on context being non-null at both points.
        if(context != null){
            Log.d(TAG, "showMineData receiver onReceive");
            context.registerReceiver(animationReceiver, new IntentFilter("ANIMATION_PULSE_FINISHED"));
        }

        avatarImage = (ImageView) rootView.findViewById(R.id.avatar);
        // A tap on the avatar is handled by HomeRefreshListener, which receives this fragment.
        avatarImage.setOnClickListener(new HomeRefreshListener(this));

        // A stored photo path is loaded into the avatar only when it is non-null and non-empty;
        // otherwise the layout's default image stays.
        String path = DAOUsers.get(getContext()).getPhoto();
        if((path!=null)&&(!path.equals(""))){
            UtilitiesImages.get(context).loadImageFromStorage(path, avatarImage);
        }

        // Shows or hides the edit icon according to whether the user data has already been
        // modified.
        updateEditDataButton();

        analyticsManager = AnalyticsManager.get(getContext());
        analyticsManager.initAnalytics();

        // Each panel's progress bar stays visible until that panel's task hides it in
        // onPostExecute.
        progressAnnouncement = (ProgressBar) rootView.findViewById(R.id.progressAnnouncement);
        progressEbit = (ProgressBar) rootView.findViewById(R.id.progressEBIT);
        progressExecutives = (ProgressBar) rootView.findViewById(R.id.progressExecutives);
        progressMarket = (ProgressBar) rootView.findViewById(R.id.progressMarket);
        progressTrading = (ProgressBar) rootView.findViewById(R.id.progressTrading);
        progressFactories = (ProgressBar) rootView.findViewById(R.id.progressFactories);
        joinDate = daoUsers.getJoinDate(serverId);

        // Started after the progress bars and joinDate are bound, since each of these tasks or
        // calls reads them.
        showEarlyStageEvent();
        new FragmentHome.AnnouncementsTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
        new FragmentHome.EconomicDataTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
        new FragmentHome.ExecutivesTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
        new FragmentHome.IndustriesTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
        new FragmentHome.TradingChartTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
        new FragmentHome.FactoriesScoreTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
        new FragmentHome.FaqTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});

        // The four panel containers open their detail screens through listener classes that
        // receive this fragment.
        LinearLayout btnExecutive = (LinearLayout) rootView.findViewById(R.id.container_executives);
        LinearLayout btnEBIT = (LinearLayout) rootView.findViewById(R.id.containerEBIT);
        LinearLayout btnTrading = (LinearLayout) rootView.findViewById(R.id.container_Trading);
        LinearLayout btnFactories = (LinearLayout) rootView.findViewById(R.id.container_factories);

        btnExecutive.setOnClickListener(new ManagementListOpenListener(this));
        btnEBIT.setOnClickListener(new EconomicsDataOpenListener(this));
        btnTrading.setOnClickListener(new PortfolioOpenListener(this));
        btnFactories.setOnClickListener(new FactoriesOpenListener(this));

    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-enables the refresh loop before posting it, because onPause left the flag true.
        stopUpdateUI = false;

        handler = new Handler();
        // The first refresh runs one second after resume; each run then reposts itself.
        handler.postDelayed( updateRunnable, 1000);
        // Posts the one-shot news request to run on the main thread right away.
        handler.post(updateAnimation);

        // animationsManager is assigned in onActivityCreated, so resume depends on that step
        // having run first.
        animationsManager.Start();

    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the callback drops a queued refresh, and the flag stops one that is already
        // running from reposting.
        handler.removeCallbacks(updateRunnable);
        stopUpdateUI = true;
        // Cleared so the next resume requests news again.
        newsRequested = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The edit-data receiver is registered only after the edit icon is tapped. The Android
        // framework throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so that case is caught here along with a missing context.
        try {
            getContext().unregisterReceiver(editDataReceiver);
        }catch (NullPointerException | IllegalArgumentException exception){
            exception.printStackTrace();
        }
    }

    /********************************************************************************************************/
    /** UpdateUI Functions **********************************************************************************/
    /********************************************************************************************************/
    // How the UI will be updated

    public final Runnable updateRunnable = new Thread(new Runnable() {
        @Override
        public void run() {
            if(stopUpdateUI==false){

                if (getContext() == null) {
                    return;
                }
                if(context!=null) {
                    DAOUsers daoUsers = DAOUsers.get(context);
                    Integer idActiveServer = daoUsers.getActiveServer();
                    // When the player has switched server, the server-bound panels are left
                    // untouched, but the daily offer refresh and the repost still happen below.
                    if (idActiveServer.equals(serverId)) {

                        // if the fragment is no more attached to the activity it should not invoke its method
                        if (!isAdded()) {
                            return;
                        }
                        if (getLifecycleActivity() == null) {
                            return;
                        }

                        //Cash
                        new FragmentHome.CashTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
                        //Fiscal Period
                        loadDateTimeData();
                        //Event Rounds
                        showEarlyStageEvent();
                    }

                    //Reward of the Day
                    showDailyOffer();

                    // The repost sits inside the context check, so a null context field ends the
                    // loop without a later resume.
                    handler.postDelayed(updateRunnable, 1000);

                }
            }
        }
    });

    /**
     * Server 1 measures fiscal periods from the player's join date, while any other server
     * measures from the server's start date; both tasks fill the same day and countdown views.
     */
    public final void loadDateTimeData() {
        if(serverId.intValue()==1){
            new FragmentHome.JoinDateFiscalPeriodTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
        }else{
            new FragmentHome.FiscalPeriodTask(getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
        }
    }


    /********************************************************************************************************/
    /** UI Staff ********************************************************************************************/
    /********************************************************************************************************/

    public final void showDailyOffer() {
        EventsDailyManager eventsDailyManager = EventsDailyManager.get(context);
        List<EventDaily> events = eventsDailyManager.getDailyEvents(serverDateTime);
        final ConstraintLayout DailyOffer = (ConstraintLayout) rootView.findViewById(R.id.containerOfferOtTheDay);
        if(events.size()==0){
            DailyOffer.setVisibility(View.GONE);
        }else{
            DailyOffer.setVisibility(View.VISIBLE);
            // Only the first event in the list is shown, even if several are returned.
            int idSKU = events.get(0).getDeal();
            SkuManager skuManager = SkuManager.get(context);
            String skuDescription = eventsDailyManager.getSkuDescription(idSKU);
            SkuDetails skuDetails = skuManager.getDailyDealSku(skuDescription);
            if (skuDetails!=null) {
                Button btnBuy = (Button) rootView.findViewById(R.id.btnBuy);
                TextView txtProduct = (TextView) rootView.findViewById(R.id.txtItem1);
                TextView txtBenefit = (TextView) rootView.findViewById(R.id.txtBenefit);
                // The button shows the SKU's original price and the description comes from the SKU
                // itself, while the benefit text comes from SkuManager.
                btnBuy.setText(skuDetails.getOriginalPrice());
                txtProduct.setText(skuDetails.getDescription());
                txtBenefit.setText(skuManager.getBenefit(skuDescription));
                btnBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (skuDetails != null) {
                            // The host activity is cast to Home to open the store. This fragment
                            // is therefore only usable inside Home for this button.
                            Home activityHome = (Home) getLifecycleActivity();
                            activityHome.openStore(skuDetails);
                        }
                    }
                });
            }else{
                DailyOffer.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the early-stage event panel when EventConstructionsManager says it applies to this
     * server. The state text depends on whether a reward is waiting, and the countdown shows the
     * time to the event end derived from joinDate. The button opens the event screen only after
     * the assistant has been seen. It is called on creation and again on each refresh tick.
     */
    public final void showEarlyStageEvent() {
        boolean showEvent = false;
        EventConstructionsManager eventConstructionsManager = EventConstructionsManager.get(context);
        showEvent = eventConstructionsManager.showEvent(serverId);
        LinearLayout containerChallenges = (LinearLayout) rootView.findViewById(R.id.container_EarlyStage);
        TextView progress = (TextView) rootView.findViewById(R.id.txtProgress);
        if(showEvent){
            containerChallenges.setVisibility(View.VISIBLE);
            TextView eventState = (TextView) rootView.findViewById(R.id.txtState);
            if(eventConstructionsManager.hasRewardToTake(serverId)){
                eventState.setText(R.string.EventEarlyStageState1);
            }else{
                eventState.setText(R.string.EventEarlyStageState2);
            }
            // The event end is derived from the stored join date, not from the current server
            // time.
            String dateTimeEvent = eventConstructionsManager.getDateTimeEnd(joinDate);
            String dateTimeNow = serverDateTime;
            // The countdown text is only updated when server time is known; otherwise the previous
            // text remains.
            if(dateTimeNow != null){
                // Seconds between the event end and now, formatted as a short duration. For
                // example, an end one hour after now gives 3600 seconds before formatting.
                int secondsDifference = Utilities.secondsDifference(Utilities.ConvertToDate(dateTimeEvent), Utilities.ConvertToDate(dateTimeNow));
                String timeElapsed = Utilities.getShortTime(context, String.valueOf(secondsDifference));
                progress.setText(timeElapsed);
            }
            Button btnAction = (Button) rootView.findViewById(R.id.btnEarlyStageAction);
            btnAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //if after hint
                    DAOAssistant daoAssistant = DAOAssistant.get(context);
                    // Taps are ignored until the assistant has been seen, so the event screen
                    // cannot open before that.
                    if(daoAssistant.AssistantSeen()){
                        Intent intent = new Intent(getLifecycleActivity(), EventsConstructionsActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        analyticsManager.ManageTap("EVENT_EARLY_STAGE");
                    }
                }
            });
        }else {
            containerChallenges.setVisibility(View.GONE);
        }
    }

    /**
     * The edit icon is shown only while DAOUsers reports the profile as unmodified. Tapping it
     * opens the edit popup and registers editDataReceiver for "EDIT_USER_DATA_FINISH". When that
     * broadcast arrives the name and ranking refresh and this method runs again, which hides the
     * icon once the data is marked modified.
     */
    public final void updateEditDataButton() {
        DAOUsers daoUsers = DAOUsers.get(context);
        boolean edited = daoUsers.Modified();
        if(!edited){
            editImage.setVisibility(View.VISIBLE);
            editImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditUserDataInteraction editUserDataInteraction = new EditUserDataInteraction();
                    editUserDataInteraction.openPopUpEditData(getLifecycleActivity(),getContext(),rootView);
                    // Registers on every tap, so tapping again before the finish broadcast
                    // registers the same receiver again.
                    getContext().registerReceiver(editDataReceiver, new IntentFilter("EDIT_USER_DATA_FINISH"));
                }
            });
        }else{
            editImage.setVisibility(View.GONE);
        }
    }

    /**
     * Runs when the edit popup broadcasts completion: it redraws the name and ranking first, then
     * re-evaluates whether the edit icon should still show.
     */
    public BroadcastReceiver editDataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onEditDataFinished(FragmentHome.this);
            updateEditDataButton();
        }
    };

    /**
     * Static entry point that refreshes the user's name and ranking on the given fragment.
     */
    public static void onEditDataFinished(FragmentHome home) {
        home.showUserNameAndRanking();
    }

    /**
     * Writes the full name and the absolute ranking for the active server. It returns early if
     * onActivityCreated has not set the context, and it uses getView(), so it needs the view to
     * exist.
     */
    public final void showUserNameAndRanking() {
        if(context==null){
            return;
        }
        DAOUsers daoUsers = DAOUsers.get(context);
        String name = daoUsers.getName() + " " + daoUsers.getSurname();
        TextView userName = (TextView) getView().findViewById(R.id.txtUserName);
        userName.setText(name);
        TextView ranking = (TextView) getView().findViewById(R.id.txtRanking);
        int absoluteRanking = daoUsers.getAbsoluteRanking(serverId);
        // A ranking of 0 is treated as not ranked yet and shows the "not available" string instead
        // of a number.
        if(absoluteRanking==0){
            ranking.setText(getString(R.string.notavaialable));
        }else {
            String actualRanking = Utilities.formatDecimalNoEXPFactor(String.valueOf(absoluteRanking));
            ranking.setText(actualRanking);
        }
    }

    /**
     * Loads cash and gold for the active server. The background step reads both, stores formatted
     * gold in the gold field and returns cash as a raw string. The UI step formats cash as
     * currency and colours it green only when strictly positive.
     */
    public class CashTask extends AsyncTask {

        public CashTask(Context context) {
            WeakReference<Context> weakActivity = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {
            String updateCash = "";
            Context appContext = getContext();
            // The fragment can be detached while the task waits, so both halves re-check context,
            // activity and view. When they fail the background returns an empty string.
            if ((appContext != null)&&(getContext().getApplicationContext()!=null)&&(getLifecycleActivity() != null)&&(getView()!=null)) {
                appContext  = getContext();
                if(appContext!=null){

                    DAOMoney daoMoney = DAOMoney.get(getContext());
                    GoldManager goldManager = GoldManager.get(appContext);
                    // Gold is formatted in the background and kept in a field, because only cash
                    // travels through the task result.
                    gold = Utilities.formatDecimalNoEXPFactor(String.valueOf(goldManager.getGold(serverId)));
                    String updateCashCom = String.valueOf(daoMoney.getCash(serverId));
                    updateCash = updateCashCom;

                }
            }
            return updateCash;
        }

        @Override
        public void onPostExecute(Object  result) {

            // The raw string is used twice: formatted for display, and parsed as BigInteger to
            // pick the colour.
            String updateCash = (String) result;
            if ((getContext() != null)&&(getContext().getApplicationContext()!=null)&&(getLifecycleActivity() != null)&&(getView()!=null)) {
                cash = Utilities.formatDecimal(String.valueOf(updateCash));
                String updatedCashFormatted = UtilitiesInternational.getFormattedCurrency(getContext(), cash);
                cashView.setText(updatedCashFormatted);
                //Gold
                goldView.setText(gold);
                BigInteger bigCash = new BigInteger(updateCash);
                int red = getResources().getColor(R.color.bsk_red);
                int green = getResources().getColor(R.color.bsk_light_green);
                // compareTo returns 1 only for positive cash, so zero and negative balances both
                // show in red.
                if(bigCash.compareTo(new BigInteger("0"))==1) {
                    cashView.setTextColor(green);
                }else{
                    cashView.setTextColor(red);
                }
                super.onPostExecute("");
            }
        }
    }

    /**
     * Loads the factories score and fills five half gauges with labels. Completeness, factories,
     * stores and research are fractions scaled to 0..100 with thirds coloured low, middle and
     * high. Happiness is the management-area value shown on a -40..40 scale split at -16.6 and
     * 16.6. The factories progress bar is hidden at the end.
     */
    public class FactoriesScoreTask extends AsyncTask {

        public FactoriesScoreTask(Context context) {
            WeakReference<Context> weakActivity = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {

            FactoriesScore updateData = null;

            // Returns null when the fragment is no longer attached; onPostExecute then skips
            // everything because it repeats the same checks.
            if((getContext()==null)||(getContext().getApplicationContext()==null)||(getLifecycleActivity()==null)||(getView()==null)){
                updateData = null;
            }else{
                FactoriesManager factoriesManager = FactoriesManager.get(context);
                updateData = factoriesManager.getFactoriesScore(serverId);
            }
            return updateData;
        }

        @Override
        public void onPostExecute(Object  result) {
            FactoriesScore factoriesScore = (FactoriesScore) result;

            if((getContext()!=null)&&(getContext().getApplicationContext()!=null)&&(getLifecycleActivity()!=null)&&(getView()!=null)){

                //Completeness, factories, stores and research ranges
                Range range = new Range();
                // The three ranges split 0..100 into thirds and are shared by the four percentage
                // gauges.
                range.setColor(context.getColor(R.color.secondaryProceedColor));
                range.setFrom(0.0);
                range.setTo(33.3);
                Range range1 = new Range();
                range1.setColor(context.getColor(R.color.bsk_neutral_acqua_green));
                range1.setFrom(33.3);
                range1.setTo(66.6);
                Range range2 = new Range();
                range2.setColor(context.getColor(R.color.bsk_dark_bg_green));
                range2.setFrom(66.6);
                range2.setTo(100.0);
                //Happiness
                Range range3 = new Range();
                // Happiness ranges cover -40..40 with a neutral band from -16.6 to 16.6.
                range3.setColor(context.getColor(R.color.secondaryProceedColor));
                range3.setFrom(-40.0);
                range3.setTo(-16.6);
                Range range4 = new Range();
                range4.setColor(context.getColor(R.color.bsk_neutral_acqua_green));
                range4.setFrom(-16.6);
                range4.setTo(16.6);
                Range range5 = new Range();
                range5.setColor(context.getColor(R.color.bsk_dark_bg_green));
                range5.setFrom(16.6);
                range5.setTo(40.0);

                HalfGauge gauge1 = (HalfGauge) getView().findViewById(R.id.halfGauge1);
                //Factories
                HalfGauge gauge2 = (HalfGauge) getView().findViewById(R.id.halfGauge2);
                //Stores
                HalfGauge gauge3 = (HalfGauge) getView().findViewById(R.id.halfGauge3);
                //Research
                HalfGauge gauge4 = (HalfGauge) getView().findViewById(R.id.halfGauge4);
                //Happiness
                HalfGauge gauge5 = (HalfGauge) getView().findViewById(R.id.halfGauge5);

                TextView lblScore1 = (TextView) getView().findViewById(R.id.lblGauge1);
                TextView lblScore2 = (TextView) getView().findViewById(R.id.lblGauge2);
                TextView lblScore3 = (TextView) getView().findViewById(R.id.lblGauge3);
                TextView lblScore4 = (TextView) getView().findViewById(R.id.lblGauge4);
                TextView lblScore5 = (TextView) getView().findViewById(R.id.lblGauge5);

                //Completeness
                gauge1.addRange(range);
                // Each gauge gets its colour bands before its min, max and value are set.
                gauge1.addRange(range1);
                gauge1.addRange(range2);

                //Factories level
                gauge2.addRange(range);
                gauge2.addRange(range1);
                gauge2.addRange(range2);

                //Stores level
                gauge3.addRange(range);
                gauge3.addRange(range1);
                gauge3.addRange(range2);

                //Research level
                gauge4.addRange(range);
                gauge4.addRange(range1);
                gauge4.addRange(range2);

                //Happiness
                gauge5.addRange(range3);
                gauge5.addRange(range4);
                gauge5.addRange(range5);

                //Completeness
                gauge1.setMinValue(0.0);
                // The percentage gauges run from 0 to 100 to match the scores multiplied by 100
                // below.
                gauge1.setMaxValue(100.0);

                //Factories level
                gauge2.setMinValue(0.0);
                gauge2.setMaxValue(100.0);

                //Stores level
                gauge3.setMinValue(0.0);
                gauge3.setMaxValue(100.0);

                //Research level
                gauge4.setMinValue(0.0);
                gauge4.setMaxValue(100.0);

                //Happiness
                gauge5.setMinValue(-40.0);
                // The happiness gauge uses -40..40 to match its ranges; its value is not scaled.
                gauge5.setMaxValue(40.0);

                //Completeness
                gauge1.setNeedleColor(Color.WHITE);

                //Factories
                gauge2.setNeedleColor(Color.WHITE);

                //Stores level
                gauge3.setNeedleColor(Color.WHITE);

                //Research level
                gauge4.setNeedleColor(Color.WHITE);

                //Happiness
                gauge5.setNeedleColor(Color.WHITE);

                //Completeness
                double completeness = Utilities.roundDouble(factoriesScore.getCompleteness()*100.0);
                //Factories
                double factoriesLevel = Utilities.roundDouble(factoriesScore.getFactoriesLevel()*100.0);
                //Stores level
                double storesLevel = Utilities.roundDouble(factoriesScore.getStoresLevel()*100.0);
                //Research level
                double researchLevel = Utilities.roundDouble(factoriesScore.getResearch()*100.0);
                //Happiness
                double happiness = Utilities.roundDouble(factoriesScore.getManagementArea());

                // Scores are fractions multiplied by 100 and rounded. For example, a completeness
                // of 0.456 becomes 45.6 before rounding. Happiness is only rounded, with no
                // scaling.
                gauge1.setValue(completeness);

                //Factories
                gauge2.setValue(factoriesLevel);

                //Stores level
                gauge3.setValue(storesLevel);

                //Research level
                gauge4.setValue(researchLevel);

                //Happiness
                gauge5.setValue(happiness);

                //Completeness
                String score1 = String.valueOf(completeness)+"%";
                //Factories
                String score2 = String.valueOf(factoriesLevel)+"%";
                //Stores level
                String score3 = String.valueOf(storesLevel)+"%";
                //Research level
                String score4 = String.valueOf(researchLevel)+"%";
                //Happiness
                String score5 = String.valueOf(happiness);

                // Labels repeat the rounded values; the first four get a percent sign and
                // happiness is shown as a bare number.
                lblScore1.setText(score1);
                lblScore2.setText(score2);
                lblScore3.setText(score3);
                lblScore4.setText(score4);
                lblScore5.setText(score5);

                //Completeness
                gauge1.setValueColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge1.setMaxValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge1.setMinValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));

                //Factories
                gauge2.setValueColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge2.setMaxValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge2.setMinValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));

                //Stores level
                gauge3.setValueColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge3.setMaxValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge3.setMinValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));

                //Research level
                gauge4.setValueColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge4.setMaxValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge4.setMinValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));

                //Happiness
                gauge5.setValueColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge5.setMaxValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge5.setMinValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));

                // Hiding the bar is the last step, so it stays visible if anything before it
                // fails.
                progressFactories.setVisibility(View.GONE);

                super.onPostExecute(result);
            }
        }
    }

    /**
     * Loads investment totals from CertificatesManager and shows the investments, profit/loss and
     * current value as currency text. The bar chart is shown only when investments is not the
     * string "0". Otherwise a not-available image and label replace the chart.
     */
    public class TradingChartTask extends AsyncTask {

        public TradingChartTask(Context context) {
            WeakReference<Context> weakActivity = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {

            String updateData = null;

            if((getContext()==null)||(getContext().getApplicationContext()==null)||(getLifecycleActivity()==null)||(getView()==null)){
                updateData = null;
            }else{
                CertificatesManager certificatesManager = CertificatesManager.get(context);
                CertificatesManager.GeneralInfo generalInfo = certificatesManager.getGeneralInfo(serverId);
                // Results go into fragment fields; the returned empty string only signals that the
                // lookup ran, and null signals a detached fragment.
                investments = generalInfo.getInvestments();
                profitLoss = generalInfo.getProfitLoss();
                currentValue = generalInfo.getCurrentValue();
                updateData = "";
            }
            return updateData;
        }

        @Override
        public void onPostExecute(Object  result) {

            String updateData = (String) result;

            // The same attachment check as the background step; when it passed there, the three
            // fields hold fresh strings here.
            if((getContext()!=null)&&(getContext().getApplicationContext()!=null)&&(getLifecycleActivity()!=null)&&(getView()!=null)){

                BarChart tradingChart = (BarChart) getView().findViewById(R.id.tradingChart);
                ImageView imgNotAvailable = (ImageView) getView().findViewById(R.id.imgNotAvailable);

                TextView txtNotAvailable = (TextView) getView().findViewById(R.id.lblTradingNotAvailable);
                boolean imageVisible = false;
                // Compares against the literal "0", so a zero written in another form such as
                // "0.0" still counts as having investments.
                if(!investments.equals("0")){
                    imageVisible = true;
                }

                TextView txtInvestments = (TextView) getView().findViewById(R.id.txtInvestments);
                TextView txtProfitLoss = (TextView) getView().findViewById(R.id.txtProfitLoss);
                TextView txtCurrentValue = (TextView) getView().findViewById(R.id.txtCurrentValue);
                String investmentsFormatted = Utilities.formatDecimal(investments);
                investmentsFormatted = UtilitiesInternational.getFormattedCurrency(context,investmentsFormatted);
                String profitLossFormatted = Utilities.formatDecimal(profitLoss);
                profitLossFormatted = UtilitiesInternational.getFormattedCurrency(context,profitLossFormatted);
                String currentValueFormatted = Utilities.formatDecimal(currentValue);
                currentValueFormatted = UtilitiesInternational.getFormattedCurrency(context,currentValueFormatted);
                txtProfitLoss.setText(profitLossFormatted);
                txtCurrentValue.setText(currentValueFormatted);
                txtInvestments.setText(investmentsFormatted);
                // With no investments the chart is hidden and the progress bar is removed, leaving
                // the formatted figures and the not-available notice.
                if(imageVisible == false){
                    tradingChart.setVisibility(View.GONE);
                    imgNotAvailable.setVisibility(View.VISIBLE);
                    txtNotAvailable.setVisibility(View.VISIBLE);
                    progressTrading.setVisibility(View.GONE);

                }else{
                    tradingChart.setVisibility(View.VISIBLE);
                    imgNotAvailable.setVisibility(View.GONE);
                    txtNotAvailable.setVisibility(View.GONE);
                    // Clearing the touch listener keeps the chart from reacting to touches.
                    tradingChart.setOnTouchListener(null);
                    ArrayList<BarEntry> list = new ArrayList<>();
                    // The raw strings are parsed to floats for the chart; float keeps about seven
                    // significant digits, so large values are plotted approximately.
                    float IUA = Float.valueOf(investments);
                    float profit = Float.valueOf(profitLoss);
                    float updated = Float.valueOf(currentValue);
                    //Data
                    list.add(new BarEntry(GRAPH_INVESTMENTS, IUA));
                    // Bars sit at x = 1, 2 and 3 for investments, profit/loss and current value,
                    // which lines up with the four colours set in showBarChart.
                    list.add(new BarEntry(2, profit));
                    list.add(new BarEntry(3, updated));

                    showBarChart(tradingChart, list, "Title");
                    progressTrading.setVisibility(View.GONE);
                    super.onPostExecute(updateData);
                }
            }
        }
    }

    /**
     * Builds up to six owned-industry cards for the active server, each with name, factories owned
     * and the industry's EBIT variation for the current market day. They are shown in a ViewPager
     * with dot tabs. The dots are hidden when there is exactly one page.
     */
    public class IndustriesTask extends AsyncTask {

        public IndustriesTask(Context context) {
            WeakReference<Context> weakActivity = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {

            List<IndustriesOwned> updateData = null;

            if((getContext()==null)||(getContext().getApplicationContext()==null)||(getLifecycleActivity()==null)||(getView()==null)){
                updateData = null;
            }else{
                List<IndustriesOwned> data = new ArrayList<>();
                DAOConfiguration daoConfiguration = DAOConfiguration.get(getContext());
                DAOMarket daoMarket = DAOMarket.get(getContext());
                DAOFactories daoFactories = DAOFactories.get(getContext());
                DAOUsers daoUsers = DAOUsers.get(getContext());
                // Reads the active server from DAOUsers instead of the serverId field, so this
                // list follows whichever server is active when the task runs.
                int idActiveServer = daoUsers.getActiveServer();
                // The server market day selects which day's variation to read for each industry.
                int indexDayVariation = daoUsers.getServerMarketDay(idActiveServer);
                Cursor cursor = daoUsers.getTraditionalUserIndustries(idActiveServer);
                int count = 0;
                // The loop stops after six rows. For example, with eight industries only the first
                // six the cursor returns become cards.
                int limit = 6;
                while (cursor.moveToNext()) {
                    int idIndustryType = cursor.getInt(cursor.getColumnIndex("IDIndustryType"));
                    int idIndustry = cursor.getInt(cursor.getColumnIndex("IDIndustry"));
                    String industryName = daoConfiguration.getIndustryName(idIndustryType, idIndustry);
                    int factoriesOwned = daoFactories.getFactoriesOwned(idActiveServer, idIndustryType, idIndustry);
                    String ebitVarOfTheDay = daoMarket.getIndustryVarOfTheDay(idActiveServer, idIndustryType, idIndustry, indexDayVariation);
                    // The variation string is parsed as a BigInteger, so it must be an integer
                    // string.
                    BigInteger ebitVar = new BigInteger(ebitVarOfTheDay);
                    IndustriesOwned industriesOwned = new IndustriesOwned(idIndustryType, idIndustry, industryName, factoriesOwned, ebitVar);
                    data.add(industriesOwned);
                    count++;
                    if (count == limit) {
                        break;
                    }
                }
                cursor.close();
                updateData = data;
            }
            return updateData;
        }

        @Override
        public void onPostExecute(Object  result) {

            List<IndustriesOwned> updateData = (List) result;

            if((getContext()!=null)&&(getContext().getApplicationContext()!=null)&&(getLifecycleActivity()!=null)&&(getView()!=null)){
                // A null list means the fragment was detached in the background; the spinner is
                // still hidden here.
                if(updateData == null){
                    progressMarket.setVisibility(View.GONE);
                    super.onPostExecute(updateData);
                    return;
                }

                ViewPager viewpager = (ViewPager) getView().findViewById(R.id.pager);
                TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.tabDots);
                // The tabs are linked to the pager before the adapter is set; the second argument
                // lets the dots follow adapter changes.
                tabLayout.setupWithViewPager(viewpager, true);

                CustomPageAdapter customPageAdapter = new CustomPageAdapter(context, updateData);
                viewpager.setAdapter(customPageAdapter);
                // One page needs no dots; any other count, including zero, shows them.
                if(updateData.size()==1){
                    tabLayout.setVisibility(View.GONE);
                }else{
                    tabLayout.setVisibility(View.VISIBLE);
                }

                progressMarket.setVisibility(View.GONE);
                super.onPostExecute(updateData);
            }
        }
    }

    /**
     * Loads the announcement list for the active server at the current server time and shows it in
     * its own pager with dot tabs. The spinner is hidden whether or not data arrived.
     */
    public class AnnouncementsTask extends AsyncTask {

        public AnnouncementsTask(Context context) {
            WeakReference<Context> weakActivity = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {

            List updateData = null;

            if((getContext()==null)||(getContext().getApplicationContext()==null)||(getLifecycleActivity()==null)||(getView()==null)){
                updateData = null;
            }else{
                AnnouncementsManager announcementsManager = AnnouncementsManager.get(context);
                // The list depends on serverDateTime as set earlier in onActivityCreated.
                updateData = announcementsManager.getAnnouncementsList(serverId, true, true, 2, serverDateTime);
            }
            return updateData;
        }

        @Override
        public void onPostExecute(Object  result) {

            List updateData = (List) result;

            if((getContext()!=null)&&(getContext().getApplicationContext()!=null)&&(getLifecycleActivity()!=null)&&(getView()!=null)){

                // A null list only hides the spinner; the pager is left without an adapter.
                if(updateData == null){
                    super.onPostExecute(updateData);
                    progressAnnouncement.setVisibility(View.GONE);
                    return;
                }

                progressAnnouncement.setVisibility(View.GONE);

                ViewPager viewpager = (ViewPager) getView().findViewById(R.id.pagerAnnouncement);
                TabLayout tabLayout = (TabLayout) getView().findViewById(R.id.tabDotsAnnouncement);
                tabLayout.setupWithViewPager(viewpager, true);

                PageAnnouncementAdapter pageAnnouncementAdapter = new PageAnnouncementAdapter(context, updateData);
                viewpager.setAdapter(pageAnnouncementAdapter);
                // Dots are hidden for a single announcement and shown for any other count.
                if(updateData.size()==1){
                    tabLayout.setVisibility(View.GONE);
                }else{
                    tabLayout.setVisibility(View.VISIBLE);
                }

                super.onPostExecute(updateData);
            }
        }
    }

    /**
     * Aggregates the active server's executives. The background step counts those with State 0,
     * averages their scaled reliability and level, and computes employed executives as a
     * percentage of all rows. The UI step shows the three values as text and gauges and picks a
     * hint message from them.
     */
    public class ExecutivesTask extends AsyncTask {
        /**
         * Exposes the outer fragment to ManagementListInnerListener, which receives this task.
         */
        public final FragmentHome home = FragmentHome.this;

        public ExecutivesTask(Context context) {
            WeakReference<Context> weakActivity = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {

            String updateData = null;

            if((getContext()==null)||(getContext().getApplicationContext()==null)||(getLifecycleActivity()==null)||(getView()==null)){
                updateData = null;
            }else{
                DAOPeople daoPeople = DAOPeople.get(context);
                // The cursor returns every executive row for the server; its count is the
                // denominator of the percentage below.
                Cursor cursor = daoPeople.getExecutives(serverId);
                int executives = cursor.getCount();
                // The shared fields are reset before summing, so a second run does not add to old
                // totals.
                ability = 0;
                executivesPercent = 0;
                reliability = 0;
                int employedExecutives = 0;

                while(cursor.moveToNext()){
                    int status = cursor.getInt(cursor.getColumnIndex("State"));
                    // Only rows with State 0 are counted as employed and contribute to the
                    // averages.
                    if (status == 0) {
                        employedExecutives = employedExecutives + 1;
                        String assistantReliability = cursor.getString(cursor.getColumnIndex("Reliability"));
                        String assistantLevel = cursor.getString(cursor.getColumnIndex("Level"));
                        // Each stored value is multiplied by ESPONENTIAL_HUNDRED and divided by
                        // ESPONENTIAL_FACTOR before being summed as an int. BigInteger division
                        // truncates, so the fraction is dropped for each executive.
                        BigInteger assistantBigReliability = new BigInteger(assistantReliability).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR);
                        BigInteger assistantBigLevel = new BigInteger(assistantLevel).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR);
                        reliability = reliability + Integer.parseInt(String.valueOf(assistantBigReliability));
                        ability = ability + Integer.parseInt(String.valueOf(assistantBigLevel));
                    }
                }

                cursor.close();

                // With no employed executives all three values are zero. This also avoids dividing
                // by zero, including the case of an empty cursor.
                if (employedExecutives == 0) {
                    ability = 0;
                    reliability = 0;
                    executivesPercent = 0;
                } else {
                    // Integer averages truncate. For example, abilities of 70 and 75 sum to 145,
                    // and 145 / 2 gives 72.
                    ability = ability / employedExecutives;
                    reliability = reliability / employedExecutives;
                    // Percentage of employed rows, truncated. For example, 3 employed out of 7
                    // gives 300 / 7 = 42.
                    executivesPercent = (employedExecutives * 100) / executives;
                }
                updateData = "";
            }
            return updateData;
        }

        @Override
        public void onPostExecute(Object  result) {

            String updateData = (String) result;

            if((getContext()!=null)&&(getContext().getApplicationContext()!=null)&&(getLifecycleActivity()!=null)&&(getView()!=null)){
                //Executive Percent
                TextView txtExecutives = (TextView) getView().findViewById(R.id.txtExecutives);
                //Ability
                TextView txtAbility = (TextView) getView().findViewById(R.id.txtAbility);
                //Reliability
                TextView txtReliability = (TextView) getView().findViewById(R.id.txtReliability);

                // The three values are shown as whole numbers followed by " %".
                String executivesPercentText = executivesPercent + " %";
                String abilityText = ability + " %";
                String reliabilityText = reliability + " %";

                txtExecutives.setText(executivesPercentText);
                txtAbility.setText(abilityText);
                txtReliability.setText(reliabilityText);

                TextView txtDescription = (TextView) getView().findViewById(R.id.txtExecutivesHint);
                // Hint priority: below 100 percent employed asks to hire. Otherwise a non-zero
                // ability builds the check message around the ability value. Only zero ability
                // with full staffing shows the all-ok text.
                if (executivesPercent < 100) {
                    txtDescription.setText(context.getString(R.string.ExecutivesToHire));
                } else if (ability != 0) {
                    StringBuilder description = new StringBuilder();
                    description.append(context.getString(R.string.ExecutivesToCheck)).append(" ");
                    description.append(ability)
                            .append(" ")
                            .append(context.getString(R.string.ExecutivesToCheck2));
                    txtDescription.setText(description.toString());
                } else {
                    txtDescription.setText(context.getString(R.string.ExecutivesOk));
                }

                TextView lblExecutivesManagement = (TextView) getView().findViewById(R.id.btnExecutiveAction);
                // The executives action button gets a listener built from this task, which reaches
                // the fragment through the home field.
                lblExecutivesManagement.setOnClickListener(new ManagementListInnerListener(this));

                // Same three colour bands as the factory gauges: thirds of 0..100.
                Range range = new Range();
                range.setColor(context.getColor(R.color.secondaryProceedColor));
                range.setFrom(0.0);
                range.setTo(33.3);
                Range range1 = new Range();
                range1.setColor(context.getColor(R.color.bsk_neutral_acqua_green));
                range1.setFrom(33.3);
                range1.setTo(66.6);
                Range range2 = new Range();
                range2.setColor(context.getColor(R.color.bsk_dark_bg_green));
                range2.setFrom(66.6);
                range2.setTo(100.0);

                HalfGauge gauge1 = (HalfGauge) getView().findViewById(R.id.gaugeExecutives1);
                HalfGauge gauge2 = (HalfGauge) getView().findViewById(R.id.gaugeExecutives2);
                HalfGauge gauge3 = (HalfGauge) getView().findViewById(R.id.gaugeExecutives3);

                gauge1.addRange(range);
                gauge1.addRange(range1);
                gauge1.addRange(range2);

                gauge2.addRange(range);
                gauge2.addRange(range1);
                gauge2.addRange(range2);

                gauge3.addRange(range);
                gauge3.addRange(range1);
                gauge3.addRange(range2);

                gauge1.setMinValue(0.0);
                gauge1.setMaxValue(100.0);

                gauge2.setMinValue(0.0);
                gauge2.setMaxValue(100.0);

                gauge3.setMinValue(0.0);
                gauge3.setMaxValue(100.0);

                gauge1.setNeedleColor(Color.WHITE);
                gauge2.setNeedleColor(Color.WHITE);
                gauge3.setNeedleColor(Color.WHITE);

                // The integer values go through a string and Double.parseDouble, then rounding,
                // before setting the gauges; for whole numbers this leaves the value unchanged.
                double executivesValue = Utilities.roundDouble(Double.parseDouble(String.valueOf(executivesPercent)));
                double abilityValue = Utilities.roundDouble(Double.parseDouble(String.valueOf(ability)));
                double reliabilityValue = Utilities.roundDouble(Double.parseDouble(String.valueOf(reliability)));

                gauge1.setValue(executivesValue);
                gauge2.setValue(abilityValue);
                gauge3.setValue(reliabilityValue);

                gauge1.setValueColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge1.setMaxValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge1.setMinValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));

                gauge2.setValueColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge2.setMaxValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge2.setMinValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));

                gauge3.setValueColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge3.setMaxValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));
                gauge3.setMinValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));

                // The executives spinner is hidden only after all gauges are set.
                progressExecutives.setVisibility(View.GONE);

                super.onPostExecute(updateData);
            }
        }
    }

    /**
     * Loads the economic data of the current fiscal period for the active server. It shows
     * earnings, costs, the raw trading result (raw earnings minus raw cost) and earnings before
     * taxes as currency. The EBIT value is green only when positive. All four figures are then
     * drawn as bars.
     */
    public class EconomicDataTask extends AsyncTask {

        public EconomicDataTask(Context context) {
            WeakReference<Context> weakActivity = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {

            EconomicData updateData = null;

            if((getContext()==null)||(getContext().getApplicationContext()==null)||(getLifecycleActivity()==null)||(getView()==null)){
                updateData = null;
            }else{
                DAOMoney daoMoney = DAOMoney.get(context);
                DAOUsers daoUsers = DAOUsers.get(context);
                // The fiscal period is read fresh here rather than from the fiscalPeriod field,
                // which the period tasks may not have filled yet.
                int fiscalPeriod = daoUsers.getFiscalPeriod(serverId);
                EconomicData economicData = daoMoney.getEconomicData(serverId, 1, fiscalPeriod);
                updateData = economicData;
            }
            return updateData;
        }

        @Override
        public void onPostExecute(Object  result) {

            EconomicData updateData = (EconomicData) result;

            if((getContext()!=null)&&(getContext().getApplicationContext()!=null)&&(getLifecycleActivity()!=null)&&(getView()!=null)){
                // A null result means the fragment was detached in the background; only the
                // spinner is hidden.
                if(updateData == null){
                    progressEbit.setVisibility(View.GONE);
                    super.onPostExecute(updateData);
                    return;
                }

                TextView txtEarnings = (TextView) getView().findViewById(R.id.lblRevenue);
                TextView txtEarningsValue = (TextView) getView().findViewById(R.id.txtRevenue);
                TextView txtCost = (TextView) getView().findViewById(R.id.lblCost);
                TextView txtCostValue = (TextView) getView().findViewById(R.id.txtCost);
                TextView lblTradingRawValue = (TextView) getView().findViewById(R.id.lblTradingRaw);
                TextView txtTradingRawValue = (TextView) getView().findViewById(R.id.txtTradingRaw);
                TextView txtEBIT = (TextView) getView().findViewById(R.id.lblEBIT);
                TextView txtEBITValue = (TextView) getView().findViewById(R.id.txtEBIT);


                String earningsFormatted = Utilities.formatDecimal(String.valueOf(updateData.getEarnings()));
                earningsFormatted = UtilitiesInternational.getFormattedCurrency(getContext(),earningsFormatted);
                String costFormatted = Utilities.formatDecimal(String.valueOf(updateData.getCosts()));
                costFormatted = UtilitiesInternational.getFormattedCurrency(getContext(),costFormatted);
                // The raw trading result is an exact BigInteger difference. For example, raw
                // earnings "500" and raw cost "700" give "-200".
                String earningsRaw = updateData.getTradingRawEarnings();
                String costRaw = updateData.getTradingRawCost();
                String tradingRawFormatted = String.valueOf(new BigInteger(earningsRaw).subtract(new BigInteger(costRaw)));
                // The float copy of the difference is taken before formatting, because the
                // formatted string is no longer numeric.
                Float tradingRawPercent = Float.parseFloat(tradingRawFormatted);
                tradingRawFormatted = Utilities.formatDecimal(tradingRawFormatted);
                tradingRawFormatted = UtilitiesInternational.getFormattedCurrency(getContext(),tradingRawFormatted);
                String ebitFormatted = Utilities.formatDecimal(String.valueOf(updateData.getEarningsBeforeTaxes()));
                // Parsed as BigInteger only for the sign test below; the formatted string is what
                // gets displayed.
                BigInteger ebit = new BigInteger(updateData.getEarningsBeforeTaxes());
                ebitFormatted = UtilitiesInternational.getFormattedCurrency(getContext(),ebitFormatted);

                int red = getResources().getColor(R.color.bsk_red);
                int green = getResources().getColor(R.color.bsk_light_green);

                txtEarningsValue.setText(earningsFormatted);
                txtCostValue.setText(costFormatted);
                txtTradingRawValue.setText(tradingRawFormatted);
                txtEBITValue.setText(ebitFormatted);


                // Only strictly positive EBIT is green; zero and losses are red.
                if(ebit.compareTo(new BigInteger("0"))==1) {
                    txtEBITValue.setTextColor(green);
                }else{
                    txtEBITValue.setTextColor(red);
                }

                // The labels and values are made visible only once they hold formatted data.
                txtEarnings.setVisibility(View.VISIBLE);
                txtEarningsValue.setVisibility(View.VISIBLE);

                txtCost.setVisibility(View.VISIBLE);
                txtCostValue.setVisibility(View.VISIBLE);

                lblTradingRawValue.setVisibility(View.VISIBLE);
                txtTradingRawValue.setVisibility(View.VISIBLE);
                txtEBIT.setVisibility(View.VISIBLE);
                txtEBITValue.setVisibility(View.VISIBLE);

                // Costs are negated before charting, so positive costs produce a bar below the
                // axis.
                float earnings = Float.parseFloat(updateData.getEarnings());
                float costs = Float.parseFloat(updateData.getCosts());
                showEconomicsDataBarChart(FragmentHome.this, earnings, (costs*-1), tradingRawPercent, Float.parseFloat(updateData.getEarningsBeforeTaxes()));

                progressEbit.setVisibility(View.GONE);

                super.onPostExecute(updateData);
            }
        }
    }

    /**
     * Loads the FAQ list and, when one arrives, wires the FAQ button to open it. The list itself
     * is not shown on this screen.
     */
    public class FaqTask extends AsyncTask {
        /**
         * Lets FaqOpenListener, which receives this task, reach the fragment.
         */
        public final FragmentHome home = FragmentHome.this;

        public FaqTask(Context context) {
            WeakReference<Context> weakActivity = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {

            List updateData = null;

            if((getContext()==null)||(getContext().getApplicationContext()==null)||(getLifecycleActivity()==null)||(getView()==null)){
                updateData = null;
            }else{
                FAQManager faqManager = FAQManager.get(context);
                List faq = faqManager.getFAQ();
                updateData = faq;
            }
            return updateData;
        }

        @Override
        public void onPostExecute(Object  result) {

            List updateData = (List) result;

            if((getContext()!=null)&&(getContext().getApplicationContext()!=null)&&(getLifecycleActivity()!=null)&&(getView()!=null)){

                // A null list leaves the FAQ button without a listener.
                if(updateData == null){
                    super.onPostExecute(updateData);
                    return;
                }

                Button lblFAQ = (Button) rootView.findViewById(R.id.btnFAQAction);
                lblFAQ.setOnClickListener(new FaqOpenListener(this));

                super.onPostExecute(updateData);
            }
        }
    }

    /**
     * Fetches news for the active server at the current server time and hands the list, possibly
     * null, to AnimationsManager to animate in the news container. Unlike the other tasks it only
     * checks the context field, which stays set after creation.
     */
    public class NewsTask extends AsyncTask {

        public NewsTask(Context context) {
            WeakReference<Context> weakActivity = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {

            List updateNews = null;

            if(context == null){
                updateNews = null;
            }else{
                NewsManager newsManager = NewsManager.get(context);
                // Depends on serverDateTime; a null server time is passed through to NewsManager
                // as is.
                List news = newsManager.getNews(serverId,serverDateTime,true);
                updateNews = news;
            }
            return updateNews;
        }

        @Override
        public void onPostExecute(Object  result) {

            List updateNews = (List) result;

            if (context != null) {
                ConstraintLayout linearNews = (ConstraintLayout) rootView.findViewById(R.id.containerNews);
                TextView txtNews = (TextView) rootView.findViewById(R.id.txtNews);
                // animationsManager must already exist, which holds once onActivityCreated has
                // run.
                animationsManager.animateNews(updateNews, linearNews, txtNews);
                super.onPostExecute(updateNews);
            }
        }
    }

    /**
     * Fiscal-period countdown for server 1, measured from the player's join date. The background
     * step writes localDay, fiscalPeriod, status, remainingSeconds and progressPercent into
     * fragment fields, and may return early with status "ELABORATION_RUNNING". The UI step turns
     * those fields into the day text, the hour/minute/second boxes and the circle progress, then
     * runs the ranking and rich-notification checks.
     */
    public class JoinDateFiscalPeriodTask extends AsyncTask {

        public JoinDateFiscalPeriodTask(Context context) {
            WeakReference<Context> weakActivity = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Object doInBackground(Object[] params) {

            String updateData = "";

            if((getContext()!=null)&&(getContext().getApplicationContext()!=null)&&(getLifecycleActivity()!=null)&&(getView()!=null)){
                Context appContext = getContext();
                // A second attachment check just before the DAO reads, since the fragment may
                // detach between the outer check and here.
                if ((appContext != null) && (isAdded())) {
                    DAOUsers daoUsers = DAOUsers.get(appContext);

                    //Get Day and Fiscal Period
                    DateTimeManager dateTimeManager = DateTimeManager.get(appContext);
                    // localDay and fiscalPeriod are written into shared fields for onPostExecute
                    // to show.
                    localDay = dateTimeManager.getLocalDay(false, serverId);
                    fiscalPeriod = daoUsers.getFiscalPeriod(serverId);

                    //Get Remaining Time for Fiscal Period
                    status = "";
                    // The period length is a fixed seven, multiplied by MILLIS_IN_ONE_DAY to give
                    // the period in milliseconds.
                    String durationExportedFromServer = String.valueOf(7);
                    BigInteger totalMills = new BigInteger(durationExportedFromServer).multiply(GeneralSettings.MILLIS_IN_ONE_DAY);
                    // This variant measures every period from the player's join date on this
                    // server.
                    String dateTimeStart = daoUsers.getJoinDate(serverId);
                    String millsNow = Utilities.getLocalDateTimeNow();
                    // Refreshes the shared serverDateTime as a side effect; later readers such as
                    // the daily offer use this value.
                    serverDateTime = Utilities.getServerDateTimeNow(appContext, millsNow, true);
                    // Without a server time the countdown cannot be computed, so the UI step shows
                    // "not available" and zeroes.
                    if (serverDateTime == null) {
                        status = "NOT_AVAILABLE";
                        FragmentHome.this.progressPercent = 0;
                    } else {
                        // diff is the milliseconds from the reference date to now; Utilities takes
                        // the later date first.
                        BigInteger diff = Utilities.millisecondsDifference(Utilities.ConvertToDate(serverDateTime), Utilities.ConvertToDate(dateTimeStart));
                        BigInteger elapsedTime;
                        BigInteger remainingTime;
                        BigInteger progressPercent;
                        BigInteger remainingSeconds;
                        // After the first period, only the time since the start of the current
                        // period counts. For example, in period 3 the first two periods are
                        // subtracted from diff.
                        if (fiscalPeriod > 1) {
                            //after the first
                            int fiscalPeriodElapsed = fiscalPeriod - 1;
                            // elapsedTime is the length of all finished periods: period length
                            // times (fiscalPeriod - 1).
                            elapsedTime = totalMills.multiply(BigInteger.valueOf(fiscalPeriodElapsed));
                            // moment is how far into the current period now is. For example, with
                            // a period length T and diff = 2.5T in period 3, moment is 0.5T.
                            BigInteger moment = diff.subtract(elapsedTime);
                            // Progress of the current period scaled by ESPONENTIAL_HUNDRED. For
                            // the 0.5T example that is half of ESPONENTIAL_HUNDRED, which is 50 if
                            // that constant is 100.
                            progressPercent = moment.multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(totalMills);
                            // Remaining time is the period length minus the moment; in the 0.5T
                            // example also 0.5T.
                            remainingTime = totalMills.subtract(moment);
                            // A negative remainder means the period has ended but the fiscal
                            // period number has not advanced yet, which is shown as processing
                            // running.
                            if (remainingTime.compareTo(BigInteger.ZERO) == -1) {
                                status = "ELABORATION_RUNNING";
                                FragmentHome.this.progressPercent = 0;
                                return updateData;
                            } else if(!getUIEconomicEvent(FragmentHome.this).equals("")) {
                                // A non-empty UI economic event from EventsManager is also shown
                                // as processing running, even with time left. Checking it also
                                // refreshes serverDateTime.
                                status = "ELABORATION_RUNNING";
                                FragmentHome.this.progressPercent = 0;
                                return updateData;
                            } else {
                                // remainingTime is divided by ESPONENTIAL_THOUSAND and stored as
                                // remainingSeconds.
                                remainingSeconds = remainingTime.divide(GeneralSettings.ESPONENTIAL_THOUSAND);
                            }
                            FragmentHome.this.remainingSeconds = String.valueOf(remainingSeconds);
                        } else {
                            // In the first period, or any period number of 1 or less, the whole
                            // time since the reference date is the moment.
                            remainingTime = totalMills.subtract(diff);
                            if (remainingTime.compareTo(BigInteger.ZERO) == -1) {
                                status = "ELABORATION_RUNNING";
                                FragmentHome.this.progressPercent = 0;
                                return updateData;
                            } else if(!getUIEconomicEvent(FragmentHome.this).equals("")) {
                                status = "ELABORATION_RUNNING";
                                FragmentHome.this.progressPercent = 0;
                                return updateData;
                            } else {
                                remainingSeconds = remainingTime.divide(GeneralSettings.ESPONENTIAL_THOUSAND);
                                // Progress uses the full diff. For example, three days into a
                                // seven-day period gives 3/7 of ESPONENTIAL_HUNDRED, which is 42
                                // after truncation if that constant is 100.
                                progressPercent = diff.multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(totalMills);
                                FragmentHome.this.remainingSeconds = String.valueOf(remainingSeconds);
                            }
                        }
                        // Only reached in the normal case; the early returns have already set
                        // progressPercent to 0.
                        FragmentHome.this.progressPercent = Integer.parseInt(String.valueOf(progressPercent));
                    }
                }
            }
            return updateData;
        }

        @Override
        public void onPostExecute(Object  result) {

            String updateData = (String) result;

            // The UI step needs the view fields bound in onActivityCreated and re-checks
            // attachment first.
            if((getContext()!=null)&&(getContext().getApplicationContext()!=null)&&(getLifecycleActivity()!=null)&&(getView()!=null)){
                //Local Day
                getView();
                dayView.setText(String.valueOf(localDay));
                //Remaining Time
                String elapsedTime = "";

                String theElaboration = "";
                // "NOT_AVAILABLE" shows zeroed boxes; the elapsedTime and theElaboration texts
                // chosen here are not written to any view.
                if (status.equals("NOT_AVAILABLE")) {
                    theElaboration = getResources().getString(R.string.NextFiscalPeriod);
                    elapsedTime = getResources().getString(R.string.notavaialable);
                    hours = "00";
                    minutes = "00";
                    seconds = "00";
                } else if (status.equals("ELABORATION_RUNNING")) {
                    // During processing the boxes also show zeros and the circle stays at the 0
                    // set in the background.
                    theElaboration = getString(R.string.ElaborationRunning);
                    elapsedTime = theElaboration;
                    hours = "00";
                    minutes = "00";
                    seconds = "00";
                } else {
                    // In the normal case status is replaced by the formatted remaining time, so it
                    // no longer holds one of the two markers.
                    String smallTime = Utilities.getSimpleTime(getContext(), remainingSeconds);
                    status = smallTime;
                    theElaboration = getResources().getString(R.string.NextFiscalPeriod);
                    elapsedTime = status;
                    //Set the countDownTimer time
                    Time timeObject = Utilities.getTimeBySeconds(getContext(), remainingSeconds);
                    // Splits remainingSeconds into the hour, minute and second strings shown in
                    // the three boxes.
                    hours = timeObject.getHours();
                    minutes = timeObject.getMinutes();
                    seconds = timeObject.getSeoonds();
                }
                hoursView.setText(hours);
                minutesView.setText(minutes);
                secondsView.setText(seconds);

                // The circle uses a fixed maximum of 100, matching progressPercent's scale.
                circleProgressView.setMaxValue(100);
                circleProgressView.setValue(progressPercent);

                EventsManager eventsManager = EventsManager.get(getContext());
                // The rich-notification check runs only when the product-sold-ranking check
                // returns an empty string.
                String richNotification = eventsManager.checkForProductSoldRanking(serverId, TAG);
                if (richNotification.equals("")) {
                    checkRichNotification(FragmentHome.this);
                }

                updateData = "";
                super.onPostExecute(updateData);
            }
        }
    }

    /**
     * Asks EventsManager for a rich notification for the fragment's server, passing the host
     * activity, and returns whatever string it produces. The callers ignore the return value.
     */
    public static String checkRichNotification(FragmentHome home) {
        EventsManager eventsManager = EventsManager.get(home.getContext());
        String richNotification = eventsManager.checkForRichNotification(home.serverId, TAG, home.getLifecycleActivity());
        return richNotification;
    }

    /**
     * Returns the UI economic event string for the fragment's server, or "" when the fragment is
     * not attached, has no context field, or no server time can be derived. As a side effect it
     * refreshes home.serverDateTime. The fiscal-period tasks call it from their background step
     * and treat any non-empty result as processing running.
     */
    public static String getUIEconomicEvent(FragmentHome home) {
        Context appContext = home.getContext();
        String economicEvent = "";
        if ((appContext != null) && (home.isAdded()) && (home.getLifecycleActivity() != null) && (home.context != null)) {
            String localDateTimeNow = Utilities.getLocalDateTimeNow();
            home.serverDateTime = Utilities.getServerDateTimeNow(home.context, localDateTimeNow, true);
            if (home.serverDateTime != null) {
                // The event check is keyed by the freshly computed server time, so a null time
                // always yields "".
                economicEvent = EventsManager.get(home.context).checkForUIEconomicEvent(home.serverId, TAG, home.serverDateTime);
            }
        }
        return economicEvent;
    }

    /**
     * Toggles the daily-missions "animating finished" flag on each "ANIMATION_PULSE_FINISHED"
     * broadcast. The flag flips on every broadcast, so two pulses in a row return it to its
     * previous state.
     */
    public BroadcastReceiver animationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if(dailyMissionsInteraction.isAnimatingFinished()==true){
                dailyMissionsInteraction.setAnimatingFinished(false);
            }else {
                dailyMissionsInteraction.setAnimatingFinished(true);
            }
        }
    };

    /**
     * Fiscal-period countdown for every server other than 1, measured from the server's start
     * date. The arithmetic and UI output match JoinDateFiscalPeriodTask. The countdown is also not
     * available when the server start date is missing.
     */
    public class FiscalPeriodTask extends AsyncTask {

        public FiscalPeriodTask(Context context) {
            WeakReference<Context> weakActivity = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Writes the same shared fields as JoinDateFiscalPeriodTask, so the two must not disagree
         * on their meaning.
         */
        @Override
        public Object doInBackground(Object[] params) {

            String updateData = "";

            if((getContext()!=null)&&(getContext().getApplicationContext()!=null)&&(getLifecycleActivity()!=null)&&(getView()!=null)){
                Context appContext = getContext();
                if(appContext!=null) {
                    DAOUsers daoUsers = DAOUsers.get(appContext);

                    DAOServers daoServers = DAOServers.get(appContext);

                    //Get Day and Fiscal Period
                    DateTimeManager dateTimeManager = DateTimeManager.get(appContext);
                    localDay = dateTimeManager.getLocalDay(false, serverId);
                    fiscalPeriod = daoUsers.getFiscalPeriod(serverId);

                    //Get Remaining Time for Fiscal Period
                    status = "";
                    String durationExportedFromServer = String.valueOf(7);
                    BigInteger totalMills = new BigInteger(durationExportedFromServer).multiply(GeneralSettings.MILLIS_IN_ONE_DAY);
                    // The reference date here is the server start date rather than the player's
                    // join date.
                    String dateTimeStart = daoServers.getDateTimeStart(serverId);
                    String millsNow = Utilities.getLocalDateTimeNow();
                    serverDateTime = Utilities.getServerDateTimeNow(appContext, millsNow, true);
                    // A missing server start date is treated like a missing server time, giving
                    // zeroed boxes and no progress.
                    if ((serverDateTime == null) || (dateTimeStart == null)) {
                        status = "NOT_AVAILABLE";
                        FragmentHome.this.progressPercent = 0;
                    } else {
                        // Same timing steps as the join-date variant. For example, in period 2
                        // with a period length T and diff = 1.25T, moment is 0.25T and remaining
                        // is 0.75T.
                        BigInteger diff = Utilities.millisecondsDifference(Utilities.ConvertToDate(serverDateTime), Utilities.ConvertToDate(dateTimeStart));
                        BigInteger elapsedTime;
                        BigInteger remainingTime;
                        BigInteger progressPercent;
                        BigInteger remainingSeconds;
                        // For period numbers above 1 the finished periods are subtracted first;
                        // otherwise the full diff is the moment.
                        if (fiscalPeriod > 1) {
                            //after the first
                            int fiscalPeriodElapsed = fiscalPeriod - 1;
                            elapsedTime = totalMills.multiply(BigInteger.valueOf(fiscalPeriodElapsed));
                            BigInteger moment = diff.subtract(elapsedTime);
                            progressPercent = moment.multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(totalMills);
                            remainingTime = totalMills.subtract(moment);
                            if (remainingTime.compareTo(BigInteger.ZERO) == -1) {
                                status = "ELABORATION_RUNNING";
                                FragmentHome.this.progressPercent = 0;
                                return updateData;
                            } else if(!getUIEconomicEvent(FragmentHome.this).equals("")) {
                                status = "ELABORATION_RUNNING";
                                FragmentHome.this.progressPercent = 0;
                                return updateData;
                            } else {
                                remainingSeconds = remainingTime.divide(GeneralSettings.ESPONENTIAL_THOUSAND);
                            }
                            FragmentHome.this.remainingSeconds = String.valueOf(remainingSeconds);
                        } else {
                            remainingTime = totalMills.subtract(diff);
                            if (remainingTime.compareTo(BigInteger.ZERO) == -1) {
                                status = "ELABORATION_RUNNING";
                                FragmentHome.this.progressPercent = 0;
                                return updateData;
                            } else if(!getUIEconomicEvent(FragmentHome.this).equals("")) {
                                status = "ELABORATION_RUNNING";
                                FragmentHome.this.progressPercent = 0;
                                return updateData;
                            } else {
                                remainingSeconds = remainingTime.divide(GeneralSettings.ESPONENTIAL_THOUSAND);
                                progressPercent = diff.multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(totalMills);
                                FragmentHome.this.remainingSeconds = String.valueOf(remainingSeconds);
                            }
                        }
                        // Shared progress is set only on the normal path; each early return leaves
                        // it at 0.
                        FragmentHome.this.progressPercent = Integer.parseInt(String.valueOf(progressPercent));
                    }
                }
            }
            return updateData;
        }

        /**
         * Shows day, countdown and progress from the shared fields, then runs the same
         * notification checks as the join-date variant.
         */
        @Override
        public void onPostExecute(Object  result) {

            String updateData = (String) result;

            if((getContext()!=null)&&(getContext().getApplicationContext()!=null)&&(getLifecycleActivity()!=null)&&(getView()!=null)){
                //Local Day
                getView();
                dayView.setText(String.valueOf(localDay));
                //Remaining Time
                String elapsedTime = "";

                String theElaboration = "";
                // Each status marker gives zeroed boxes, while the normal case converts
                // remainingSeconds into hours, minutes and seconds.
                if (status.equals("NOT_AVAILABLE")) {
                    theElaboration = getResources().getString(R.string.NextFiscalPeriod);
                    elapsedTime = getResources().getString(R.string.notavaialable);
                    hours = "00";
                    minutes = "00";
                    seconds = "00";
                } else if (status.equals("ELABORATION_RUNNING")) {
                    theElaboration = getString(R.string.ElaborationRunning);
                    elapsedTime = theElaboration;
                    hours = "00";
                    minutes = "00";
                    seconds = "00";
                } else {
                    String smallTime = Utilities.getSimpleTime(getContext(), remainingSeconds);
                    status = smallTime;
                    theElaboration = getResources().getString(R.string.NextFiscalPeriod);
                    elapsedTime = status;
                    //Set the countDownTimer time
                    Time timeObject = Utilities.getTimeBySeconds(getContext(), remainingSeconds);
                    hours = timeObject.getHours();
                    minutes = timeObject.getMinutes();
                    seconds = timeObject.getSeoonds();
                }
                hoursView.setText(hours);
                minutesView.setText(minutes);
                secondsView.setText(seconds);

                // The circle maximum is fixed at 100 each time, matching the progress scale.
                circleProgressView.setMaxValue(100);
                circleProgressView.setValue(progressPercent);

                EventsManager eventsManager = EventsManager.get(getContext());
                String richNotification = eventsManager.checkForProductSoldRanking(serverId, TAG);
                // The rich-notification check is skipped whenever the product-sold-ranking check
                // returned text.
                if (richNotification.equals("")) {
                    checkRichNotification(FragmentHome.this);
                }

                updateData = "";
                super.onPostExecute(updateData);
            }
        }
    }

    /**
     * Forwards a URI to the host's generic interaction callback; nothing happens when the fragment
     * is detached and the listener is null.
     */
    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    /**
     * Requires the host to implement OnFragmentInteractionListener and keeps it in listener. Any
     * other host makes attach throw a RuntimeException that names the context.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the host reference on detach makes onButtonPressed a no-op afterwards.
        listener = null;

        // Unregisters the receiver from onActivityCreated; the Android framework throws
        // IllegalArgumentException if it was never registered, which is caught and logged.
        try {
            context.unregisterReceiver(animationReceiver);
        }catch (IllegalArgumentException exception){
            exception.printStackTrace();
        }
    }

    /**
     * Opens the system picker for any image type; the chosen image comes back through
     * onActivityResult.
     */
    public static void startImagePicker(FragmentHome home){
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        home.startActivityForResult(intent,home.pickImageRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Any request whose first permission is granted starts the image picker; a denial or an
        // empty result does nothing.
        if((grantResults.length>0) && (grantResults[0]==PackageManager.PERMISSION_GRANTED)){
            Log.v(TAG,"Permission: "+permissions[0]+"was "+grantResults[0]);
            //resume tasks needing this permission
            startImagePicker(this);
        }
    }

    /**
     * Handles a successful picker result by loading and rotating the chosen image and saving it to
     * internal storage. The stored photo path is updated and the avatar shown, then the host
     * activity finishes and the splash screen starts. A bitmap that cannot be loaded ends the
     * method with nothing saved.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK){
            // The picked image's URI comes from the result intent's data.
            Uri imageUri = data.getData();
            UtilitiesImages utilitiesImages = UtilitiesImages.get(context);
            Bitmap bitmap = utilitiesImages.getRotateBitmap(imageUri);
            if(bitmap == null){
                return;
            }
            // The saved internal-storage path is what onActivityCreated later reloads into the
            // avatar.
            String path = utilitiesImages.saveToInternalStorage(bitmap);
            DAOUsers daoUsers = DAOUsers.get(getContext());
            daoUsers.UpdatePhoto(path);
            avatarImage.setImageBitmap(bitmap);
            // Finishing the host and starting the splash screen reloads the app so the new photo
            // is used everywhere.
            getLifecycleActivity().finish();
            Intent intent = new Intent(getContext(),SplashScreen.class);
            getContext().startActivity(intent);
        }
    }

    /**
     * Callbacks the host activity must provide. The dashboard's listener classes use them to open
     * the management list, economic data, market, factories and trading portfolio screens.
     */
    public interface OnFragmentInteractionListener {

        /**
         * tabIndex selects the management-list tab to open and isFilter is passed through to the
         * host.
         */
        public void onFragmentManagementListInteraction(int tabIndex, boolean isFilter);
        public void onFragmentEconomicsDataInteraction();
        public void onFragmentMarketInteraction(String type,Bundle bundle);
        public void onFragmentFactoriesInteraction(String type, Bundle bundle);
        public void onFragmentTradingPortfolioInteraction(String type,Bundle bundle);
        /**
         * Generic URI callback used by onButtonPressed.
         */
        public void onFragmentInteraction(Uri uri);
    }

    /**
     * Draws the four economic bars for the given fragment: contribution, cost, raw trading result
     * and EBIT at x = 1 to 4. It needs the fragment's view, because the chart is looked up from
     * it.
     */
    public static void showEconomicsDataBarChart(FragmentHome home, float contribution, float cost, float tradingRaw, float eBIT) {
        Log.d(TAG, "showEconomicsDataBarChart Costs " + cost);
        // Zero values are replaced by a fixed value so the bar is still drawn
        if(contribution==0){
            // The replacement is 1000000000 for any of the four values. For example, a zero EBIT
            // is drawn as a bar of height 1000000000.
            contribution = 1000000000;
        }
        // cost arrives already negated, so only an exact zero is replaced; a positive cost stays a
        // negative bar.
        if(cost==0){
            cost = 1000000000;
        }
        if(tradingRaw==0){
            Log.d(TAG, "showEconomicsDataBarChart Trading " + tradingRaw);
            tradingRaw = 1000000000;
        }
        if(eBIT==0){
            eBIT = 1000000000;
        }
        //Information for call library
        ArrayList<BarEntry> list = new ArrayList<>();
        //Data
        list.add(new BarEntry(1, contribution));
        // The bars at x = 2, 3 and 4 take the second to fourth colours set in showBarChart.
        list.add(new BarEntry(2, cost));
        list.add(new BarEntry(3, tradingRaw));
        list.add(new BarEntry(4, eBIT));

        BarChart barChart = (BarChart) home.getView().findViewById(R.id.barChart_view);
        // Clearing the touch listener keeps the economic chart from reacting to touches, as with
        // the trading chart.
        barChart.setOnTouchListener(null);
        home.showBarChart(barChart, list, "Title");
    }

    /**
     * Shared chart setup for the trading and economic charts. It builds one data set from the
     * given entries with value labels off and four colours, hides both Y axes, the X axis, legend
     * and description, then sets the data and redraws. MPAndroidChart cycles the colour list by
     * entry index, so a fifth entry would reuse the first colour.
     */
    public final void showBarChart(BarChart barChart, List barEntryArrayList1, String name1) {
        Log.d(TAG,"showBarChart size "+barEntryArrayList1.size());

        //CODE FOR CREATE BAR CHART WITH CALLING PRODUCT DATA ARRAY
        BarDataSet barDataSet1 = new BarDataSet(barEntryArrayList1, name1);
        // Value labels are disabled on both the data set and the data object, so no numbers are
        // drawn on the bars.
        barDataSet1.setDrawValues(false);

        // Colours are assigned by entry index: first bar, second bar, third bar, fourth bar.
        barDataSet1.setColors(context.getColor(R.color.secondaryProceedColor),
                context.getColor(R.color.bsk_neutral_acqua_green),
                context.getColor(R.color.CTA),
                context.getColor(R.color.bsk_green_acid));

        // Create the bar data object.
        BarData barData = new BarData(barDataSet1);
        // Hide the value inside the bars
        barData.setDrawValues(false);

        //Style

        // Remove line
        barChart.getAxisLeft().setEnabled(false);
        // Both Y axes are disabled and stripped of grid lines, axis lines and labels, leaving only
        // the bars.
        barChart.getAxisRight().setEnabled(false);

        // Remove grid
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        // Remove border
        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisRight().setDrawAxisLine(false);

        barChart.getAxisLeft().setDrawLabels(false);
        barChart.getAxisRight().setDrawLabels(false);

        // The X axis is hidden as well, so bar positions carry no visible labels.
        barChart.getXAxis().setEnabled(false);

        barChart.getLegend().setEnabled(false);

        barChart.getDescription().setEnabled(false);

        // Setting new data replaces any earlier data on the chart.
        barChart.setData(barData);

        // invalidate forces a redraw so the new data shows right away.
        barChart.invalidate();
    }

    /**
     * Thin wrapper over getActivity; it returns null once the fragment is detached, which is why
     * the tasks check it before touching views.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
