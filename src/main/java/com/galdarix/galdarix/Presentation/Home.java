/*
 * Hosts the game's main screen, with a locked-or-open navigation drawer, a toolbar, a bottom bar
 * and two fragment slots (frgmt_top and frgmt_content). It swaps fragments in response to fragment
 * callbacks, drawer and bottom-bar taps, and in-app broadcasts. Each goto method sets the toolbar,
 * either as a plain title or as a back arrow whose click maps a backTo key to another goto method.
 * It then replaces the top and content fragments, shows or hides the announcement bar and records
 * the new content fragment in currentFragment. While the assistant is not marked as seen, the
 * drawer stays locked and navigation is driven by assistant broadcasts. While the screen is
 * resumed, a handler loop refreshes announcements and the server time every 2 s, and trading data
 * is reloaded in a background task when it is more than 30 s old.
 */
package com.galdarix.galdarix.Presentation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOChallengesResult;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMessages;
import com.galdarix.galdarix.DAO.DAOMines;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.AnalyticsManager;
import com.galdarix.galdarix.Manager.AnnouncementsManager;
import com.galdarix.galdarix.Manager.GoldManager;
import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.Manager.MineManager;
import com.galdarix.galdarix.Manager.SpecialFactoriesManager;
import com.galdarix.galdarix.Manager.StoreManager.SkuManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Model.Announcement;
import com.galdarix.galdarix.Model.IndexExchange;
import com.galdarix.galdarix.Model.IndexGoal;
import com.galdarix.galdarix.Model.IndexesCFG;
import com.galdarix.galdarix.Model.Mine;
import com.galdarix.galdarix.Presentation.Announcements.Announcements_Activity;
import com.galdarix.galdarix.Presentation.Bonus.inventory_content_fragment;
import com.galdarix.galdarix.Presentation.Dashboard.BadgeDrawerArrowDrawable;
import com.galdarix.galdarix.Presentation.Dashboard.FragmentEmpty;
import com.galdarix.galdarix.Presentation.Dashboard.FragmentHome;
import com.galdarix.galdarix.Presentation.Dashboard.FragmentTop_UserCard;
import com.galdarix.galdarix.Presentation.Dashboard.FragmentTop_UserCompact;
import com.galdarix.galdarix.Presentation.Mines.Fragment_Mine_Activation;
import com.galdarix.galdarix.Presentation.Mines.Fragment_Mine_Detail;
import com.galdarix.galdarix.Presentation.Mines.Fragment_Mines_Content;
import com.galdarix.galdarix.Presentation.Notices.fragment_notices;
import com.galdarix.galdarix.Presentation.classifica.fragment_sales_ranking;
import com.galdarix.galdarix.Presentation.ProductSold.bestProducts.Fragment_BestProduct;
import com.galdarix.galdarix.Presentation.classifica.Fragment_Classifica_content;
import com.galdarix.galdarix.Presentation.classifica.Fragment_Other_Player;
import com.galdarix.galdarix.Presentation.classifica.fragment_absolute_ranking;
import com.galdarix.galdarix.Presentation.datiEconomici.fragment_economics_data_content;
import com.galdarix.galdarix.Presentation.datiEconomici.fragment_economics_data_current;
import com.galdarix.galdarix.Presentation.datiEconomici.top.FragmentTop_DatiEconomici;
import com.galdarix.galdarix.Presentation.decisioni.Decisioni_page;
import com.galdarix.galdarix.Presentation.decisioni.Fragment_Details_Decisione;
import com.galdarix.galdarix.Presentation.decisioni.Fragment_decisioni;
import com.galdarix.galdarix.Presentation.executive.ExecutiveDetailActivity;
import com.galdarix.galdarix.Presentation.executive.Fragment_Executive;
import com.galdarix.galdarix.Presentation.executive.Fragment_Loan;
import com.galdarix.galdarix.Presentation.executive.Fragment_Management_List;
import com.galdarix.galdarix.Presentation.executive.Fragment_People_List;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fragment_Details_Fabbrica;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fragment_New_Factory;
import com.galdarix.galdarix.Presentation.fabbriche.Fabbriche_Nuove_page;
import com.galdarix.galdarix.Presentation.fabbriche.Fabbriche_Possedute_page;
import com.galdarix.galdarix.Presentation.fabbriche.Fabbriche_Riepilogo_page;
import com.galdarix.galdarix.Presentation.fabbriche.Filters.Fabbriche_Filter_List;
import com.galdarix.galdarix.Presentation.fabbriche.Filters.FactoriesOwnedFilterActivity;
import com.galdarix.galdarix.Presentation.fabbriche.Fragment_fabbriche_content;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.Industries_page;
import com.galdarix.galdarix.Presentation.mercato.Market_Share.Fragment_MarketShare_Detail;
import com.galdarix.galdarix.Presentation.mercato.Market_Share.Fragment_Market_Share;
import com.galdarix.galdarix.Presentation.mercato.content.Fragment_Market_Detail;
import com.galdarix.galdarix.Presentation.mercato.content.Fragment_Price_Detail;
import com.galdarix.galdarix.Presentation.mercato.content.Fragment_market_content;
import com.galdarix.galdarix.Presentation.mercato.top_andamento.FragmentTop_AndamentoBusiness;
import com.galdarix.galdarix.Presentation.messaging.Messaging_Content;
import com.galdarix.galdarix.Presentation.news.FragmentNews;
import com.galdarix.galdarix.Presentation.others.InfoFragment;
import com.galdarix.galdarix.Presentation.others.ProfileFragment;
import com.galdarix.galdarix.Presentation.others.SettingsFragment;
import com.galdarix.galdarix.Presentation.research.fragment_research_content;
import com.galdarix.galdarix.Presentation.research.fragment_research_tree;
import com.galdarix.galdarix.Presentation.servers.SelectServerActivity;
import com.galdarix.galdarix.Presentation.sfide.ChallengesOverviewFragment;
import com.galdarix.galdarix.Presentation.sfide.Fragment_Challenges_List;
import com.galdarix.galdarix.Presentation.sfide.Fragment_sfide;
import com.galdarix.galdarix.Presentation.specialFactories.Fragment_New_Special_Factory;
import com.galdarix.galdarix.Presentation.specialFactories.Fragment_Next_Factories;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Detail;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Overview;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Team;
import com.galdarix.galdarix.Presentation.talento.Fragment_KPI_Detail;
import com.galdarix.galdarix.Presentation.talento.Fragment_talent_content;
import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;
import com.galdarix.galdarix.Presentation.trading.Fragment_Trading;
import com.galdarix.galdarix.Presentation.trading.Trading_Certificates;
import com.galdarix.galdarix.Presentation.trading.Trading_Factories;
import com.galdarix.galdarix.Presentation.trading.Trading_Special_Factories;
import com.galdarix.galdarix.Presentation.trading.Trading_exchanges_factories;
import com.galdarix.galdarix.Presentation.trading.Trading_exchanges_indexes;
import com.galdarix.galdarix.Presentation.trading.Trading_portafoglio;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;
import com.galdarix.galdarix.context.TheCompany;

import app.helpers.Helpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements every listed fragment's OnFragmentInteractionListener plus the drawer adapter's item
 * listener, so all of these callbacks land in this one activity. Most callbacks only forward their
 * title and bundle to one of the goto methods further down.
 */
public class Home extends BaseActivity
        implements FragmentTop_UserCard.OnFragmentInteractionListener,
        FragmentHome.OnFragmentInteractionListener,
        FragmentNews.OnFragmentInteractionListener,
        FragmentTop_AndamentoBusiness.OnFragmentInteractionListener,
        FragmentTop_DatiEconomici.OnFragmentInteractionListener,
        FragmentTop_UserCompact.OnFragmentInteractionListener,
        Fragment_market_content.OnFragmentInteractionListener,
        Fragment_talent_content.OnFragmentInteractionListener,
        fragment_economics_data_current.OnFragmentInteractionListener,
        Fragment_fabbriche_content.OnFragmentInteractionListener,
        Fabbriche_Possedute_page.OnFragmentInteractionListener,
        Fabbriche_Riepilogo_page.OnFragmentInteractionListener,
        Decisioni_page.OnFragmentInteractionListener,
        Item_menu_adapter.OnItemClickListener,
        Fabbriche_Nuove_page.OnFragmentInteractionListener,
        Trading_exchanges_indexes.OnFragmentInteractionListener,
        Trading_Factories.OnFragmentInteractionListener,
        Fragment_Price_Detail.OnFragmentInteractionListener,
        Fragment_Market_Detail.OnFragmentInteractionListener,
        Fragment_Management_List.OnFragmentInteractionListener,
        Fragment_People_List.OnFragmentInteractionListener,
        Fragment_Trading.OnFragmentInteractionListener,
        Trading_Certificates.OnFragmentInteractionListener,
        Fragment_Executive.OnFragmentInteractionListener,
        Fragment_Loan.OnFragmentInteractionListener,
        Fragment_Other_Player.OnFragmentInteractionListener,
        fragment_absolute_ranking.OnFragmentInteractionListener,
        Fabbriche_Filter_List.OnFragmentInteractionListener,
        Fragment_KPI_Detail.OnFragmentInteractionListener,
        Fragment_Market_Share.OnFragmentInteractionListener,
        Fragment_MarketShare_Detail.OnFragmentInteractionListener,
        Fragment_Challenges_List.OnFragmentInteractionListener,
        ChallengesOverviewFragment.OnFragmentInteractionListener,
        Industries_page.OnFragmentInteractionListener,
        Fragment_BestProduct.OnFragmentInteractionListener,
        Trading_Special_Factories.OnFragmentInteractionListener,
        Fabbrica_Generale_page.OnFragmentInteractionListener,
        Fragment_Special_Factory_Team.OnFragmentInteractionListener,
        Fragment_Next_Factories.OnFragmentInteractionListener,
        fragment_research_content.OnFragmentInteractionListener,
        Fragment_Special_Factory_Overview.OnFragmentInteractionListener,
        fragment_research_tree.OnFragmentInteractionListener,
        Fragment_Mines_Content.OnFragmentInteractionListener,
        Fragment_Mine_Activation.OnFragmentInteractionListener,
        Fragment_Mine_Detail.OnFragmentInteractionListener,
        inventory_content_fragment.OnFragmentInteractionListener,
        Fragment_Index_Detail.OnFragmentInteractionListener,
        Trading_exchanges_factories.OnFragmentInteractionListener,
        Trading_portafoglio.OnFragmentInteractionListener
{
    public static final String TAG = Home.class.getSimpleName();
    public static final int MAIN_FRAGMENT = 1;
    public static final int FACTORIES_FRAGMENT = 2;
    public static final int EXECUTIVES_FRAGMENT = 3;
    public static final int CHALLENGES_FRAGMENT = 4;
    public static final int MARKET_FRAGMENT = 5;
    public static final int PERFORMANCE_FRAGMENT = 6;
    public static final int DECISIONS_FRAGMENT = 7;
    public static final int TRADING_FRAGMENT = 8;

    // Replaced on each setupDrawerToggle call that runs after the assistant is seen. The previous
    // instance is detached from the drawer first, so only the newest toggle listens to drawer
    // events.
    public ActionBarDrawerToggle drawerToggle;
    // Set while the activity object is constructed, before onCreate. gotoHome uses this field,
    // while the other methods call getSupportFragmentManager directly. Both reach the activity's
    // single support fragment manager.
    public FragmentManager fragmentManager = getSupportFragmentManager();
    // The fragment most recently placed in frgmt_content. Most goto methods hide it before
    // replacing the content, and then point this field at the new fragment.
    public Fragment currentFragment;
    // Short-lived holder for the fragment being built by a goto method, before it is copied into
    // currentFragment. gotoHome assigns it twice, so it ends up holding the FragmentHome instance.
    public Fragment pendingFragment;
    // Assigned only in setupDrawerToggle's unlocked branch, so openStore needs the assistant to
    // have been seen and the toggle set up at least once.
    public StoreManager storeManager;
    public AdsManager adsManager;
    public Toolbar toolbar;
    // Read once in onCreate from the active server stored in DAOUsers. It keys nearly every DAO
    // and manager query in this class, so switching server needs a new Home instance.
    public int serverId;
    public AnalyticsManager analytics;

    // Server-side time as a string. It is refreshed by refreshRunnable and by gotoTrading, and
    // read by the ad setup, mine lookups, announcements, the trading age check and the queue
    // manager calls.
    public String nowDateTime;
    // Delay in milliseconds between runs of refreshRunnable. With 2000, a resume at time t gives
    // runs at t+2 s, t+4 s and so on until onPause.
    public int refreshIntervalMillis = 2000;
    public Handler refreshHandler;
    // Set false in onResume and true in onPause; refreshRunnable checks it before it does any work
    // or reposts itself.
    public boolean paused = false;
    // Both handlers come from AdsManager in onCreate and are passed back to it when an
    // interstitial or rewarded ad is requested.
    public Handler interstitialHandler;
    public Handler rewardedHandler;

    // tradingBackTo, portfolioPosition and tradingMode keep the arguments of the last gotoTrading
    // call, so that LoadTradingDataTask.onPostExecute can open the trading screen with them after
    // the reload.
    public String tradingBackTo;
    public int portfolioPosition;
    public int tradingMode;
    // Set by both setDashboard and setCurrentExchangeList, and read through
    // getCurrentExchangeList.
    public List<IndexExchange> currentExchangeList;
    // Null until LoadTradingDataTask stores a dashboard. gotoTrading treats null as stale data and
    // forces a reload.
    public CertificatesManager.IndexesExchangesDashboard indexesExchangesDashboard;
    // Holds the extras from factoriesOwnedReceiver until researchBroadcastRunnable sends them 500
    // ms later.
    public Bundle pendingBundle;
    public Handler delayHandler;
    // True only when onCreate registered the seven assistant receivers, so onDestroy unregisters
    // exactly the receivers that were registered.
    public boolean assistantRegistered = false;

    // Shows the loading overlay while LoadTradingDataTask runs, and dismisses it in onPostExecute.
    public Loader loader;

    // Builds the screen in a fixed order: layout, toolbar, analytics, server id and time, drawer,
    // ads, receivers and then the dashboard. Afterwards, the launch intent may redirect to the
    // tutorial factory screen or to the product-sold ranking.
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before every findViewById call below; all view lookups in this class depend on
        // the activity_home layout.
        setContentView(R.layout.activity_home);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        loader = new Loader();

        analytics = AnalyticsManager.get(getApplicationContext());
        analytics.initAnalytics();

        // serverId and nowDateTime are read before populateDrawer, initAds and setupDrawerToggle,
        // because all of them use these values.
        serverId = DAOUsers.get(getApplicationContext()).getActiveServer();
        String localTimeStamp = Utilities.getLocalDateTimeNow();

        nowDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), localTimeStamp, false);

        // Installing the toolbar as the action bar comes before setupDrawerToggle, whose
        // updateCounters call needs getSupportActionBar() to be non-null.
        setSupportActionBar(toolbar);
        populateDrawer();

        // Receivers registered here stay active until onDestroy, so they can fire while the
        // activity is paused or stopped.
        registerAppReceiver(showNoAdsReceiver, "SHOW_NOADS");

        adsManager = AdsManager.get(getApplicationContext());
        // initAds receives the current server time; the returned handler is kept for later
        // interstitial requests.
        interstitialHandler = adsManager.initAds(this, nowDateTime);
        rewardedHandler = adsManager.initRewardedAds();

        DAOAssistant assistant = DAOAssistant.get(getApplicationContext());
        // The seven assistant receivers let the guided tour move this screen between sections.
        // They are registered only while the tour has not yet been completed.
        if(!assistant.AssistantSeen())
        {
            registerAppReceiver(executivesReceiver, "MANAGE_ASSISTANT_GO_TO_MANAGEMENT");
            registerAppReceiver(factoriesOwnedReceiver, "MANAGE_ASSISTANT_GO_TO_RESEARCH");
            registerAppReceiver(tradingReceiver, "MANAGE_ASSISTANT_GO_TO_TRADING");
            registerAppReceiver(challengesReceiver, "MANAGE_ASSISTANT_GO_TO_CHALLENGES");
            registerAppReceiver(rankingReceiver, "MANAGE_ASSISTANT_GO_TO_RANKING");
            registerAppReceiver(dashboardReceiver, "MANAGE_ASSISTANT_GO_TO_DASHBOARD");
            registerAppReceiver(assistantFinishReceiver, "MANAGE_ASSISTANT_FINISH");

            assistantRegistered = true;

            Log.d(TAG, "HINT_FACTORY_DETAIL_EXPL6 home register assistant");
        }


        // Locks the drawer while the assistant is unseen; otherwise it installs the hamburger
        // toggle, the store and the counters.
        setupDrawerToggle(toolbar);

        // The dashboard is always placed first, so the tutorial and product-sold branches below
        // start from FragmentHome being the current fragment.
        gotoHome(getResources().getString(R.string.Home));

        // These five receivers are registered whatever the assistant state, which matches the
        // unconditional unregister calls in onDestroy.
        registerAppReceiver(inventoryReceiver, "ACTION_FOR_BONUS_REFRESH");
        registerAppReceiver(closeReceiver, "FINISH_ACTIVITY_HOME");
        registerAppReceiver(dailyMissionsReceiver, "MANAGE_DAILY_MISSIONS");
        registerAppReceiver(loanReceiver, "MANAGE_LOAN_ASSISTED");
        registerAppReceiver(factoryHintReceiver, "MANAGE_HINT_GO_TO_FACTORIES");

        // Starts with the Home icon at full opacity and the other bottom icons dimmed.
        ImageView imageView = (ImageView) findViewById(R.id.bottomBarHome);
        highlightBottomIcon(imageView);

        assistant = DAOAssistant.get(getApplicationContext());
        Log.d(TAG, "Check Assistant " + assistant.AssistantSeen());
        // A launch with the Tutorial extra and an unseen assistant opens factory 1 in
        // FactoriesOwnedFilterActivity; a launch where the assistant is already seen gets the
        // dashboard again.
        if(getIntent().hasExtra("Tutorial"))
        {
            if(!assistant.AssistantSeen())
            {
                Bundle bundle = new Bundle();

                DAOFactories daoFactories = DAOFactories.get(getApplicationContext());
                // Factory 1 is looked up only to see whether it exists. The cursor is closed right
                // after counting its rows, and zero rows skips the launch.
                Cursor cursor = daoFactories.getFactory(1);
                int factoriesCount = cursor.getCount();
                cursor.close();

                if(factoriesCount != 0)
                {
                    bundle.putInt("factory", 1);
                    bundle.putInt("activeQueue", 0);
                    bundle.putInt("sellLocked", 0);
                    bundle.putString("amountSelled", "0");
                    bundle.putString("dateTimeEndSell", "");
                    bundle.putInt("Mood", 2);
                    bundle.putInt("Position", 1);

                    Intent intent = new Intent(this, FactoriesOwnedFilterActivity.class);
                    // Mood is written twice; the later value, 8, is the one the started activity
                    // receives.
                    bundle.putInt("Mood", 8);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
            }
            else
            {
                gotoHome(getResources().getString(R.string.Home));
            }
        }
        else if(getIntent().hasExtra("ProductSold"))
        {
            if (getSupportActionBar() != null) // dont show the toolbar for specific proposes
            {
                Toolbar toolbar = findViewById(R.id.toolbar);
                toolbar.setVisibility(View.GONE);
            }

            // The product-sold view hides the bottom bar as well as the toolbar.
            // showToolbarAndBottomBar, called through showToolbarTitle, makes both visible again
            // on the next navigation.
            ConstraintLayout bottomBar = findViewById(R.id.bottomBar);
            bottomBar.setVisibility(View.GONE);

            FragmentTransaction transaction3 = Helpers.replaceWithUserFragment(getSupportFragmentManager().beginTransaction(), R.id.frgmt_top, this);
            if (currentFragment != null)
                transaction3.hide(currentFragment).commitNow();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // The sales ranking becomes the content fragment without any arguments.
            currentFragment = new fragment_sales_ranking();
            transaction.replace(R.id.frgmt_content, currentFragment).commit();

            // Unlike most sections, this one keeps the announcement bar visible.
            setAnnouncementVisibility(View.VISIBLE);

            analytics.ManageTap("PRODUCT_SOLD_RANKING");

        }
    }

    // Every receiver in this class is registered through this helper, with a filter that matches
    // only the single given action and no data or category.
    private void registerAppReceiver(BroadcastReceiver receiver, String action)
    {
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
        registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
    }

    // Unregisters the five receivers that are always registered, then the assistant receivers if
    // assistantRegistered is set. IllegalArgumentException and NullPointerException are caught and
    // printed, so teardown does not crash.
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            unregisterReceiver(showNoAdsReceiver);
            unregisterReceiver(inventoryReceiver);
            unregisterReceiver(closeReceiver);
            unregisterReceiver(dailyMissionsReceiver);
            unregisterReceiver(loanReceiver);
            unregisterReceiver(factoryHintReceiver);
            if(assistantRegistered)
            {
                unregisterReceiver(executivesReceiver);
                unregisterReceiver(factoriesOwnedReceiver);
                unregisterReceiver(tradingReceiver);
                unregisterReceiver(challengesReceiver);
                unregisterReceiver(rankingReceiver);
                unregisterReceiver(dashboardReceiver);
                unregisterReceiver(assistantFinishReceiver);
            }
        }
        catch (IllegalArgumentException iae)
        {
            iae.printStackTrace();
        }
        catch (NullPointerException npe)
        {
            npe.printStackTrace();
        }
    }

    // Restarts the refresh loop with a new Handler on every resume. paused is cleared before the
    // first post so that the first run goes ahead. The bottom bar, the message badge and the
    // announcements are refreshed straight away.
    @Override
    public void onResume()
    {
        super.onResume();
        Log.d(TAG, "home resuming");
        UtilitiesInteraction interaction = new UtilitiesInteraction();
        // Passes this activity and the value 1 to the shared resume handling; onPause makes the
        // matching ManagePause call.
        interaction.ManageResume(getApplicationContext(), this, 1);

        updateBottomBar();
        refreshMessagesBadge();

        paused = false;
        refreshHandler = new Handler();
        // The first delayed run comes refreshIntervalMillis after resume; refreshAnnouncements on
        // the next line fills the bar straight away so it is not empty until then.
        refreshHandler.postDelayed(refreshRunnable, refreshIntervalMillis);
        refreshAnnouncements();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    // Stops the refresh loop in two ways. removeCallbacks drops the queued run, and paused makes
    // any run that still fires return without reposting itself.
    @Override
    public void onPause()
    {
        super.onPause();

        Log.d(TAG, "UtilitiesInteraction ManagePause");
        UtilitiesInteraction interaction = new UtilitiesInteraction();
        interaction.ManagePause(getApplicationContext());

        if (refreshHandler != null)
        {
            refreshHandler.removeCallbacks(refreshRunnable);
        }
        paused = true;
    }

    // Refreshes announcements, reposts itself, and only then recomputes nowDateTime. The
    // announcements in a given run are therefore aged against the time stored by the previous run
    // or by onResume.
    public final Runnable refreshRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            if (!paused)
            {
                refreshAnnouncements();
                refreshHandler.postDelayed(refreshRunnable, refreshIntervalMillis);

                String localTimeStamp = Utilities.getLocalDateTimeNow();
                nowDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), localTimeStamp, false);
            }
        }
    };

    // On a SHOW_NOADS broadcast it computes the server time and stops early when that time is
    // null; the handler ends after this check in either case.
    public BroadcastReceiver showNoAdsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "showStore starts");

            // The null check comes first because equals is called on the action on the next line.
            if (intent.getAction() == null)
                return;

            if (intent.getAction().equals("SHOW_NOADS"))
            {
                String localTimeStamp = Utilities.getLocalDateTimeNow();
                String serverTimeStamp = Utilities.getServerDateTimeNow(getApplicationContext(), localTimeStamp, false);

                if (serverTimeStamp == null)
                    return;
            }
        }
    };

    // Redraws the toolbar as the Inventory title with the current gold as subtitle, so the gold
    // figure follows bonus refreshes.
    public BroadcastReceiver inventoryReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            showToolbarWithSubtitle(getString(R.string.Inventory), buildGoldLabel());
        }
    };

    // Any in-app broadcast with FINISH_ACTIVITY_HOME finishes this activity, which leads to
    // onDestroy and its unregister calls.
    public final BroadcastReceiver closeReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "closeYourself receive");

            finish();
        }
    };

    // Opens the loan flow through an executive. With at least one active executive of role 5 it
    // starts ExecutiveDetailActivity in Mode 2; with none it falls back to the executives list.
    public final BroadcastReceiver loanReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "manageLoanAssisted receive");



            DAOPeople daoPeople = DAOPeople.get(context);
            // Only the row count is used, and the cursor is closed before the count is branched
            // on.
            Cursor c = daoPeople.getActiveExecutive(serverId, 5);
            int count = c.getCount();
            c.close();


            Helpers.logInt("manageLoanAssisted count ", count, TAG);

            if(count > 0)
            {
                int Role = 5;
                int Position = 0;
                // Role 5 with Position 0 points the detail activity at the first executive of that
                // role.
                Bundle bundle = Helpers.createTwoIntBundle("Role", Role, "Position", Position);

                bundle.putInt("Mode", 2);
                Intent intent1 = new Intent(getApplication(), ExecutiveDetailActivity.class);
                intent1.putExtras(bundle);
                startActivity(intent1);
            }
            else
            {
                String title = getString(R.string.Executives);
                // Role -1 is the same value the drawer and the assistant pass when opening the
                // full executives list.
                gotoExecutives(title, -1, 0);
            }

        }

    };

    public final BroadcastReceiver factoryHintReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "manageHintGotoFactories receive");
            String titleFactories = getString(R.string.Factories);
            gotoFabbriche(titleFactories, null);
        }

    };

    // Routes a daily-mission Type to the screen where that mission is done and highlights the
    // matching bottom icon. A Type with no case, or the default 0 when the key is missing, does
    // nothing.
    public final BroadcastReceiver dailyMissionsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // getExtras must not be null here, because getInt is called on it directly.
            Bundle extras = intent.getExtras();
            int type = extras.getInt("Type");
            Helpers.logInt("manageDailyMissions receive Type ", type, TAG);

            String title = "";
            Bundle bundle = null;
            // Icons for factories, mines and trading, looked up so the matching one can be
            // highlighted after navigating.
            ImageView iv1 = findViewById(R.id.bottomBarFabbrica);
            ImageView iv2 = findViewById(R.id.bottomBarMines);
            ImageView iv3 = findViewById(R.id.bottomBarGraph);
            switch (type)
            {
                // Types 1 and 7 go to the gold mine's detail when that mine exists and its state
                // is 0. Otherwise they open the mines list, for example when getGoldMine returns
                // null.
                case 1:
                case 7:
                    MineManager mineManager = MineManager.get(context);
                    Mine goldMine = mineManager.getGoldMine(serverId, nowDateTime);

                    if(goldMine != null && goldMine.getState() == 0)
                        gotoMineDetail(goldMine.getIDMine());
                    else
                        gotoMines(getString(R.string.Mines), null);

                    highlightBottomIcon(iv2);
                    break;
                // Types 3, 8, 17, 9, 6, 16, 4 and 5 all open the factories section with Mood 2 and
                // Position 0; the three case groups below run identical code.
                case 3:
                case 8:
                    bundle = Helpers.createTwoIntBundle("Mood", 2, "Position", 0);

                    title = getString(R.string.Factories);
                    gotoFabbriche(title, bundle);
                    highlightBottomIcon(iv1);
                    break;

                case 17:
                case 9:
                case 6:
                    bundle = Helpers.createTwoIntBundle("Mood", 2, "Position", 0);
                    title = getString(R.string.Factories);
                    gotoFabbriche(title, bundle);
                    highlightBottomIcon(iv1);
                    break;
                case 16:
                case 4:
                case 5:
                    bundle = Helpers.createTwoIntBundle("Mood", 2, "Position", 0);
                    title = getString(R.string.Factories);
                    gotoFabbriche(title, bundle);
                    highlightBottomIcon(iv1);
                    break;
                // Type 10 opens challenges without arguments and does not change the bottom bar
                // highlight.
                case 10:
                    title = getResources().getString(R.string.menu_sfide);
                    gotoChallenges(title, null);
                    break;
                // Types 11 and 12 differ only in the mode passed to gotoTrading: 0 for type 11 and
                // 2 for type 12, the mode that the portfolio callbacks also use.
                case 11:
                    title = getResources().getString(R.string.Trading);
                    gotoTrading(title,0, "BACK_TO_LIST1", 0);
                    highlightBottomIcon(iv3);
                    break;
                case 12:
                    title = getResources().getString(R.string.Trading);
                    gotoTrading(title,2, "BACK_TO_LIST1", 0);
                    highlightBottomIcon(iv3);
                    break;
                // Mood 3 makes gotoFabbricheNew choose Fragment_fabbriche_content with the
                // Factories title.
                case 13:
                    bundle = Helpers.createIntBundle("Mood", 3);
                    title = getString(R.string.Factories);
                    gotoFabbricheNew(title, bundle);
                    break;
                case 14:
                    title = getString(R.string.Executives);
                    gotoExecutives(title, -1, 0);
                    break;
                // Type 15 opens the inventory fragment in its store mode (mood 2) through
                // gotoStore.
                case 15:
                    title = getString(R.string.menu_inventario);
                    gotoStore(title);
                    break;
            }

        }

    };

    // Assistant step: shows the challenges section with the Challenge string as title.
    public BroadcastReceiver challengesReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "HINT_FACTORY_DETAIL_EXPL6 receiving broadcast");

            String title = getResources().getString(R.string.Challenge);
            gotoChallenges(title, null);
        }
    };

    // Assistant step: opens the full executives list (Role -1, Position 0).
    public BroadcastReceiver executivesReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "HINT_FACTORY_DETAIL_EXPL6 receiving broadcast");

            String title = getResources().getString(R.string.Executives);
            gotoExecutives(title, -1, 0);
        }
    };

    // Assistant step: opens trading in mode 0 with the BACK_TO_LIST1 key and selector 0.
    public BroadcastReceiver tradingReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "HINT_FACTORY_DETAIL_EXPL6 receiving broadcast");

            String title = getResources().getString(R.string.Trading);
            gotoTrading(title,0, "BACK_TO_LIST1", 0);
        }
    };

    // Assistant step: opens the ranking with no arguments.
    public BroadcastReceiver rankingReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "HINT_FACTORY_DETAIL_EXPL6 receiving broadcast");

            String title = getResources().getString(R.string.Ranking);
            gotoRanking(title, null);
        }
    };

    // Assistant step back to the dashboard. setupDrawerToggle runs again here after gotoHome, so
    // the drawer state matches the current assistant flag.
    public BroadcastReceiver dashboardReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            gotoHome(getString(R.string.Home));
            if(toolbar!=null)
                setupDrawerToggle(toolbar);
        }
    };


    // Assistant step toward research: shows the factories list, then opens
    // FactoriesOwnedFilterActivity in Mood 7 for the first owned factory's industry and schedules
    // the research-detail broadcast.
    public BroadcastReceiver factoriesOwnedReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String title = getString(R.string.Factories);
            gotoFabbriche(title, null);

            DAOFactories daoFactories = DAOFactories.get(getApplicationContext());
            Cursor c = daoFactories.getAllFactories(serverId, true);

            // When the player owns no factory, the cursor is closed and the handler stops after
            // showing the list.
            if(c.getCount() == 0)
            {
                c.close();
                return;
            }

            // Both values come from the same cursor; the second helper receives it last, and c is
            // not read again after that call.
            int industryType = Helpers.readFirstIntColumn(c,"IDIndustryType");
            int industry = Helpers.readIntAndClose(c,"IDIndustry");

            Intent intent1 = new Intent(getApplicationContext(), FactoriesOwnedFilterActivity.class);
            // The bundle carries Mood 7, IDIndustryType and IDIndustry. The same object is kept in
            // pendingBundle for the delayed broadcast.
            Bundle bundle = Helpers.createTwoIntBundle("Mood", 7, "IDIndustryType", industryType);
            bundle.putInt("IDIndustry", industry);
            intent1.putExtras(bundle);
            startActivity(intent1);

            // forward the same extras to the opened activity after a short delay
            pendingBundle = bundle;
            // researchBroadcastRunnable runs 500 ms after this post, on the main thread that
            // created the Handler.
            delayHandler = new Handler();
            delayHandler.postDelayed(researchBroadcastRunnable, 500);
        }
    };

    // Marks the assistant as seen. setupDrawerToggle then takes its unlocked branch, and
    // updateBottomBar rebinds the bottom-bar listeners.
    public BroadcastReceiver assistantFinishReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.d(TAG, "HINT_FACTORY_DETAIL_EXPL6 receiving broadcast");
            DAOAssistant assistant = DAOAssistant.get(context);
            assistant.setAssistantSeen();
            setupDrawerToggle(toolbar);
            updateBottomBar();
        }
    };

    // Sends MANAGE_ASSISTANT_GO_TO_RESEARCH_DETAIL with the extras saved in pendingBundle; it must
    // run after factoriesOwnedReceiver has set that field.
    public final Runnable researchBroadcastRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            Intent intent = new Intent("MANAGE_ASSISTANT_GO_TO_RESEARCH_DETAIL");
            intent.putExtras(pendingBundle);
            sendBroadcast(intent);

            Log.d(TAG, "MANAGE_ASSISTANT_GO_TO_RESEARCH_DETAIL" + " sending broadcast");
        }
    };

    // Sets a ListView's height to the total height of its first children rows plus the dividers
    // between them, with children capped at the list's item count.
    public static void setListViewHeightBasedOnChildren(ListView listView, int children)
    {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;

        // Rows are measured at the list's current width with an UNSPECIFIED mode, so each row
        // reports its natural height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View item = null;
        Log.d(TAG, "setListViewHeightBasedOnChildren children " + children + " count " + listView.getCount());

        // Cap example: with children 5 and three items in the list, children becomes 3 and only
        // those three rows are measured.
        if (children > listView.getCount())
            children = listView.getCount();

        Helpers.logInt("setListViewHeightBasedOnChildren children ", children, TAG);

        int totalHeight = 0;
        for (int i = 0; i < children; i++)
        {
            // The previous row view is passed back as convertView, so an adapter that recycles
            // views can reuse one view for every measurement.
            item = adapter.getView(i, item, listView);
            // Gives each row explicit width and wrap_content height params before measuring it.
            item.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            item.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += item.getMeasuredHeight();
            Log.d(TAG, "setListViewHeightBasedOnChildren  getTransitionName  " + item.getTransitionName());
            Log.d(TAG, "setListViewHeightBasedOnChildren  getMeasuredHeight  " + item.getMeasuredHeight());
        }
        Log.d(TAG, "setListViewHeightBasedOnChildren  totalHeight  " + totalHeight);

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int dividerHeight = listView.getDividerHeight();
        // Example: three rows of 40 px and a 2 px divider give (3 - 1) * 2 + 120 = 124 px, because
        // dividers sit only between rows.
        params.height = (children - 1) * dividerHeight + totalHeight;
        listView.setLayoutParams(params);
    }

    // Ignores the incoming title and uses the Decisions title instead. The detail fragment is
    // added on top of the hidden current fragment, rather than replacing it.
    @Override
    public void onFragmentDecisionDetailnteraction(String title, Bundle bundle)
    {
        title = getResources().getString(R.string.Decisions);
        refreshDecisionDetail();
        // The detail opens over the list; its back arrow returns to the decisions ("decisioni").
        addBackArrowOnToolBar(title, "decisioni", bundle);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction.hide(currentFragment);
        currentFragment = new Fragment_Details_Decisione();
        currentFragment.setArguments(bundle);
        // add, not replace, keeps the hidden fragment in frgmt_content alongside the detail.
        transaction.add(R.id.frgmt_content, currentFragment).commit();
    }

    @Override
    public void onFragmentDecisionsToTakeInteraction(String title, Bundle bundle)
    {
        gotoDecisions(bundle);
    }

    // Opens the decisions list with the given bundle, which may be null from the drawer. The user
    // fragment goes in the top slot and the announcement bar is hidden.
    public final void gotoDecisions(Bundle bundle)
    {
        showToolbarTitle(getString(R.string.Decisions));

        // The top-slot change and the hide of the old content are committed together with
        // commitNow, so they take effect before the content replace is queued. With no current
        // fragment, this transaction is not committed.
        FragmentTransaction transaction3 = Helpers.replaceWithUserFragment(getSupportFragmentManager().beginTransaction(), R.id.frgmt_top, this);
        if(currentFragment!=null)
            transaction3.hide(currentFragment).commitNow();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        currentFragment = new Fragment_decisioni();
        currentFragment.setArguments(bundle);
        transaction.replace(R.id.frgmt_content , currentFragment).commit();
        setAnnouncementVisibility(View.GONE);
    }

    @Override
    public void onFragmentInteraction(Uri uri)
    {

    }

    // Forwards to gotoEconomics with the EconomicsData title.
    @Override
    public void onFragmentEconomicsDataInteraction()
    {
        String title = getString(R.string.EconomicsData);
        gotoEconomics(title);

    }

    // Shows the economics data content under the user fragment; the drawer's EconomicsData item
    // also ends here.
    public final void gotoEconomics(String title)
    {
        showToolbarTitle(title);

        FragmentTransaction transaction3 = Helpers.replaceWithUserFragment(getSupportFragmentManager().beginTransaction(), R.id.frgmt_top, this);
        if (currentFragment != null)
            transaction3.hide(currentFragment).commitNow();


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        currentFragment = new fragment_economics_data_content();

        transaction.replace(R.id.frgmt_content, currentFragment).commit();
        setAnnouncementVisibility(View.GONE);
    }

    // Opens the same fragment_economics_data_content as gotoEconomics, with the same title and top
    // fragment.
    @Override
    public void onFragmentEconomicsDataHistoryInteraction()
    {
        String title = getString(R.string.EconomicsData);
        showToolbarTitle(title);

        FragmentTransaction transaction3 = Helpers.replaceWithUserFragment(getSupportFragmentManager().beginTransaction(), R.id.frgmt_top, this);
        if (currentFragment != null)
            transaction3.hide(currentFragment).commitNow();


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment_economics_data_content TempFragment = new fragment_economics_data_content();

        transaction.replace(R.id.frgmt_content, TempFragment).commit();
        currentFragment = TempFragment;
        setAnnouncementVisibility(View.GONE);
    }

    @Override
    public void onFragmentFactoriesInteraction(String title, Bundle bundle)
    {
        gotoFabbriche(title, bundle);
    }

    // Opens the factories list and passes the bundle as its arguments; a null bundle from the
    // bottom bar or the assistant is allowed. All three commits use commitAllowingStateLoss, so
    // the method also works when it is called from a receiver after the state has been saved,
    // where commit would throw.
    public void gotoFabbriche(String title, Bundle bundle)
    {
        showToolbarTitle(title);

        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        // The factories section shows the compact user card in the top slot.
        transaction3.replace(R.id.frgmt_top , new FragmentTop_UserCompact()).commitAllowingStateLoss();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction.hide(currentFragment).commitAllowingStateLoss();

        transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new Fragment_fabbriche_content();
        currentFragment.setArguments(bundle);

        transaction.replace(R.id.frgmt_content, currentFragment).commitAllowingStateLoss();
        setAnnouncementVisibility(View.GONE);
    }

    // Reads Mood only for the log line; gotoFabbricheNew reads it again when it picks the content
    // fragment.
    @Override
    public void onFragmentNewFactoriesInteraction(String title, Bundle bundle)
    {
        int mood = bundle.getInt("Mood");
        Log.d(TAG, "FabbricheNuovePage onFragmentNewFactoriesInteraction Mood " + mood);

        gotoFabbricheNew(title, bundle);
    }

    // Picks the content fragment from the Mood value in the bundle. Mood 3 gives the factories
    // content under a plain title; Mood 5 (small) and Mood 6 (big) give Fabbriche_Nuove_page under
    // a back arrow. The bundle must not be null.
    public void gotoFabbricheNew(String title, Bundle bundle)
    {
        int mood = bundle.getInt("Mood");

        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        Fragment topFragment = new FragmentTop_UserCompact();
        transaction3.replace(R.id.frgmt_top, topFragment).commitAllowingStateLoss();

        // This local shadows the field of the same name, which is written only at the end through
        // this.currentFragment. For any Mood other than 3, 5 or 6, it keeps pointing at the top
        // fragment instance.
        Fragment currentFragment = topFragment;
        if(mood == 3)
        {
            showToolbarTitle(title);
            currentFragment = new Fragment_fabbriche_content();
        }
        else if(bundle.getInt("Mood") == 5)
        {
            // The back arrow carries Mood 3 and the NewBusiness key; a click on it calls
            // gotoFabbricheNew again, which shows the factories content.
            Bundle backBundle = Helpers.createIntBundle("Mood", 3);

            // Only the title differs between the small (Mood 5) and big (Mood 6) branches; both
            // open Fabbriche_Nuove_page.
            String titleFactory = getString(R.string.FactoryNewLittle);
            String titleBusiness = getString(R.string.NewBusiness);
            addBackArrowOnToolBar(titleFactory, titleBusiness, backBundle);

            currentFragment = new Fabbriche_Nuove_page();
        }
        else if(bundle.getInt("Mood") == 6)
        {
            Bundle backBundle = Helpers.createIntBundle("Mood", 3);

            String titleFactory = getString(R.string.FactoryNewBig);
            String titleBusiness = getString(R.string.NewBusiness);
            addBackArrowOnToolBar(titleFactory, titleBusiness, backBundle);

            currentFragment = new Fabbriche_Nuove_page();
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hides the previous content fragment, read from the field, before the replace below.
        if (this.currentFragment != null)
            transaction.hide(this.currentFragment).commitAllowingStateLoss();

        transaction = getSupportFragmentManager().beginTransaction();

        // The whole bundle, Mood included, becomes the arguments of the chosen fragment.
        currentFragment.setArguments(bundle);
        transaction.replace(R.id.frgmt_content, currentFragment).commitAllowingStateLoss();
        this.currentFragment = currentFragment;
        setAnnouncementVisibility(View.GONE);
    }

    @Override
    public void onFragmentNewFactoryInteraction(String title, Bundle bundle)
    {
        gotoNewFactory(bundle);
    }

    @Override
    public void onFragmentSpecialFactoryInteraction(String title, Bundle bundle)
    {
        gotoSpecialFactory(bundle);
    }

    @Override
    public void onFragmentKPIDetailInteraction(String title, Bundle bundle)
    {
        gotoKpiDetail(bundle);
    }

    // Shows a KPI detail under the TalentIndicators title. Its back arrow returns to the ranking
    // with mood set to 1, as handled in addBackArrowOnToolBar.
    public final void gotoKpiDetail(Bundle bundle)
    {
        String titleTalentIndicators = getString(R.string.TalentIndicators);
        addBackArrowOnToolBar(titleTalentIndicators, titleTalentIndicators, bundle);

        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        // Uses plain commit, so unlike the commitAllowingStateLoss goto methods it must run before
        // the activity state is saved.
        transaction3.replace(R.id.frgmt_top , new FragmentTop_UserCompact()).commit();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new Fragment_KPI_Detail();

        currentFragment.setArguments(bundle);
        transaction.replace(R.id.frgmt_content, currentFragment).commit();
        setAnnouncementVisibility(View.GONE);
    }

    @Override
    public void onFragmentPriceDetailInteraction(String title, Bundle bundle)
    {
        gotoPriceOrIndexDetail(title, bundle);
    }

    @Override
    public void onFragmentIndexDetailInteraction(String title, Bundle bundle)
    {
        gotoPriceOrIndexDetail(title, bundle);
    }

    // Mood 0 in the bundle opens Fragment_Price_Detail, with a back arrow to the market. Mood 1
    // opens Fragment_Index_Detail, with the back key taken from the bundle's back string.
    public final void gotoPriceOrIndexDetail(String title, Bundle bundle)
    {
        // Only Mood 0 and Mood 1 choose a new fragment in this method.
        int type = bundle.getInt("Mood");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        if (type == 0)
        {
            String titleMarket = getString(R.string.Market);
            String backTo = "market";
            addBackArrowOnToolBar(titleMarket, backTo, bundle);
            pendingFragment = new Fragment_Price_Detail();

        }
        else if (type == 1)
        {
            // For index details, the caller supplies the back key in the bundle, and it must match
            // one of the keys that addBackArrowOnToolBar recognizes.
            String backTo = bundle.getString("back");
            Helpers.logConcatenated("gotoPriceDetail title ", title, TAG);
            Helpers.logConcatenated("gotoPriceDetail back ", backTo, TAG);
            addBackArrowOnToolBar(title, backTo, bundle);
            pendingFragment = new Fragment_Index_Detail();
        }

        // commitNow applies the hide at once, before the new transaction is started.
        if (currentFragment != null)
            transaction.hide(currentFragment).commitNow();

        transaction = getSupportFragmentManager().beginTransaction();

        pendingFragment.setArguments(bundle);
        transaction.replace(R.id.frgmt_content, pendingFragment).commit();
        currentFragment = pendingFragment;
        setAnnouncementVisibility(View.GONE);
    }

    // Always opens the market with the Market title and no arguments, whatever title and bundle
    // arrive.
    @Override
    public void onFragmentMarketInteraction(String title, Bundle bundle)
    {
        gotoMarket(getResources().getString(R.string.Market), null);
    }

    // There is no explicit hide here; replace removes every fragment already added to
    // frgmt_content, the old current fragment included.
    public final void gotoMarket(String title, Bundle bundle)
    {
        showToolbarTitle(title);

        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        transaction3.replace(R.id.frgmt_top , new FragmentTop_UserCompact()).commitAllowingStateLoss();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        currentFragment = new Fragment_market_content();
        currentFragment.setArguments(bundle);

        transaction.replace(R.id.frgmt_content , currentFragment).commitAllowingStateLoss();
        setAnnouncementVisibility(View.GONE);
    }

    @Override
    public void onFragmentMarketShareInteraction(String title, Bundle bundle)
    {
        gotoMarketShare(bundle);
    }

    // Opens the market share detail. Its back arrow uses the MarketShare key, which leads to
    // gotoMarket with this bundle.
    public final void gotoMarketShare(Bundle bundle)
    {
        String titleMarketShare = getString(R.string.MarketShare);
        addBackArrowOnToolBar(titleMarketShare, titleMarketShare, bundle);

        FragmentTransaction transaction3 = Helpers.replaceWithUserFragment(getSupportFragmentManager().beginTransaction(), R.id.frgmt_top, this);
        if (currentFragment != null)
            transaction3.hide(currentFragment).commitNow();


        FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();
        pendingFragment = new Fragment_MarketShare_Detail();

        pendingFragment.setArguments(bundle);
        transaction4.replace(R.id.frgmt_content, pendingFragment).commit();
        currentFragment = pendingFragment;
        setAnnouncementVisibility(View.GONE);
    }

    // Shows a special factory's detail. The SpecialFactoryDetail back key returns to the factories
    // list with the same bundle.
    @Override
    public void onFragmentSpecialFactoryDetailInteraction(String title, Bundle bundle)
    {
        String titleSpecialFactory = getString(R.string.SpecialFactoryDetail);
        addBackArrowOnToolBar(titleSpecialFactory, titleSpecialFactory, bundle);

        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction3.hide(currentFragment).commitNow();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        pendingFragment = new Fragment_Special_Factory_Detail();

        pendingFragment.setArguments(bundle);
        transaction.replace(R.id.frgmt_content, pendingFragment).commit();
        currentFragment = pendingFragment;
        setAnnouncementVisibility(View.GONE);
    }

    // Opens the ranking with mood 1; the drawer's ranking entry passes mood 0.
    @Override public void onFragmentTalentoInteraction()
    {
        Bundle bundle = Helpers.createIntBundle("mood", 1);
        String title = getResources().getString(R.string.menu_classifica);
        gotoRanking(title, bundle);
    }

    // Chooses the back target from MoodNewFactory and IDIndustryType, then shows
    // Fragment_New_Factory with the bundle as its arguments.
    public final void gotoNewFactory(Bundle bundle)
    {
        int moodNewFactory = bundle.getInt("MoodNewFactory");
        Helpers.logInt("gotoNewFactory Mood ", moodNewFactory, TAG);

        // MoodNewFactory 1 comes from trading; the TradingFactoriesDetail back key returns to
        // gotoTradingFactories with this bundle.
        if(moodNewFactory == 1)
        {
            String titleTrading = getString(R.string.TradingFactories);
            String titleDetsil = getString(R.string.TradingFactoriesDetail);
            addBackArrowOnToolBar(titleTrading, titleDetsil, bundle);
        }
        else
        {
            int IDIndustryType = bundle.getInt("IDIndustryType");
            Helpers.logInt("gotoNewFactory IDIndustryType ", IDIndustryType, TAG);
            // Example: IDIndustryType 3 sets the back key to FactoryNewBig, which goes back to
            // gotoFabbricheNew with Mood 6; any other value uses FactoryNewLittle, which goes back
            // with Mood 5.
            if(IDIndustryType == 3)
            {
                String titleFactory = getString(R.string.Factories);
                String titleDetail = getString(R.string.FactoryNewBig);
                addBackArrowOnToolBar(titleFactory, titleDetail, bundle);
            }
            else
            {
                String titleFactory = getString(R.string.Factories);
                String titleDetail = getString(R.string.FactoryNewLittle);
                addBackArrowOnToolBar(titleFactory, titleDetail, bundle);
            }

        }

        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction3.hide(currentFragment).commitNow();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        pendingFragment = new Fragment_New_Factory();

        pendingFragment.setArguments(bundle);
        transaction.replace(R.id.frgmt_content, pendingFragment).commit();
        currentFragment = pendingFragment;
        setAnnouncementVisibility(View.GONE);
    }

    // Shows Fragment_New_Special_Factory. The SpecialFactory back key leads to
    // gotoSpecialFactories with this bundle.
    public final void gotoSpecialFactory(Bundle bundle)
    {
        String titleSpecialFactory = getString(R.string.SpecialFactory);
        addBackArrowOnToolBar(titleSpecialFactory, titleSpecialFactory, bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction.hide(currentFragment).commitNow();

        transaction = getSupportFragmentManager().beginTransaction();
        pendingFragment = new Fragment_New_Special_Factory();

        pendingFragment.setArguments(bundle);
        transaction.replace(R.id.frgmt_content, pendingFragment).commit();
        currentFragment = pendingFragment;
        setAnnouncementVisibility(View.GONE);
    }

    @Override
    public void onFragmentTradingFactoriesInteraction(String title, Bundle bundle)
    {
        gotoTradingFactories(title, bundle);
    }

    // The back arrow carries a fresh bundle with Mood 3 rather than the incoming one, so going
    // back from trading factories always shows the factories content.
    public final void gotoTradingFactories(String title, Bundle bundle)
    {
        Bundle bundle2 = Helpers.createIntBundle("Mood", 3);
        addBackArrowOnToolBar(title, getString(R.string.NewBusiness), bundle2);

        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction3.hide(currentFragment).commitNow();

        pendingFragment = new Trading_Factories();

        FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();
        pendingFragment.setArguments(bundle);
        transaction4.replace(R.id.frgmt_content, pendingFragment).commit();
        currentFragment = pendingFragment;
        setAnnouncementVisibility(View.GONE);
    }

    @Override
    public void onFragmentTradingSpecialInteraction(String title, Bundle bundle)
    {
        gotoSpecialFactories(bundle);
    }

    // Shows the special factories on offer when at least one is active, and the upcoming list
    // otherwise. Its back arrow returns to gotoFabbricheNew with Mood 3.
    public final void gotoSpecialFactories(Bundle bundle)
    {
        int activeFactories = 0;

        Bundle bundle2 = Helpers.createIntBundle("Mood", 3);
        addBackArrowOnToolBar(getString(R.string.SpecialFactories), getString(R.string.SpecialFactories), bundle2);

        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction2.hide(currentFragment).commitNow();


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // This local nowDateTime shadows the field and does not update it; a null server time ends
        // the method before any content fragment is chosen.
        String localDateTimeNow = Utilities.getLocalDateTimeNow();
        String nowDateTime = Utilities.getServerDateTimeNow(getApplicationContext(),localDateTimeNow, false);
        if(nowDateTime == null)
            return;

        SpecialFactoriesManager specialFactoriesManager = SpecialFactoriesManager.get(getApplicationContext());
        activeFactories = specialFactoriesManager.getActiveFactories().size();

        // Example: two active factories give Trading_Special_Factories with the bundle; zero gives
        // Fragment_Next_Factories with no arguments.
        if (activeFactories > 0)
        {
            pendingFragment = new Trading_Special_Factories();
            pendingFragment.setArguments(bundle);
        }
        else
            pendingFragment = new Fragment_Next_Factories();

        transaction.replace(R.id.frgmt_content, pendingFragment).commit();
        currentFragment = pendingFragment;
        setAnnouncementVisibility(View.GONE);
    }

    @Override
    public void onFragmentTradingPortfolioInteraction(String title, Bundle bundle)
    {
        if(bundle != null)
            bundle.getInt("Position");

        // portfolioPosition is reset to 0, so the portfolio (mode 2) opens at its first position
        // on both the reload path and the direct path.
        portfolioPosition = 0;
        gotoTrading(title,2, "BACK_TO_LIST1", 0);
    }

    @Override
    public void onFragmentTradingCertificatesInteraction(String title, Bundle bundle)
    {
        gotoTradingCertificates(bundle);
    }

    // The toolbar title is the exchange certificate description for the bundle's RawGroup; the
    // back key BACK_TO_LIST4 returns to trading in mode 0.
    public final void gotoTradingCertificates(Bundle bundle)
    {
        String certificateDescription = getCertificateDescription(bundle);
        addBackArrowOnToolBar(certificateDescription, "BACK_TO_LIST4", bundle);

        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction2.hide(currentFragment).commitNow();


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        pendingFragment = new Trading_Certificates();
        pendingFragment.setArguments(bundle);
        transaction.replace(R.id.frgmt_content, pendingFragment).commit();
        currentFragment = pendingFragment;
        setAnnouncementVisibility(View.GONE);
    }

    // When showAd is true, the interstitial request is made before the executives list is rebuilt
    // for the given role.
    @Override
    public void onFragmentManagementListInteraction(int role, boolean showAd)
    {
        if(showAd)
            adsManager.manageInterstitialAds(interstitialHandler, true);
        String title = getString(R.string.Executives);
        gotoExecutives(title, role, 0);
    }

    // Mode 1 is written into the caller's bundle before it is handed on to the detail activity.
    @Override
    public void onFragmentManagerDetailInteraction(Bundle bundle)
    {
        bundle.putInt("Mode", 1);
        gotoExecutiveDetail(bundle);
    }
    // Starts ExecutiveDetailActivity with the bundle's extras; it is also the target of the
    // Executive back key.
    public final void gotoExecutiveDetail(Bundle bundle)
    {
        Intent intent = new Intent(getApplication(), ExecutiveDetailActivity.class);
        intent.putExtras(bundle);
        bundle.putInt("Mode", 1);
        startActivity(intent);
        setAnnouncementVisibility(View.GONE);
    }

    // Shows the people list. The Executives back key reads Role and Position from this bundle, so
    // both are needed there.
    @Override
    public void onFragmentPeopleListInteraction(String title, Bundle bundle)
    {
        String backTo = getString(R.string.Executives);
        addBackArrowOnToolBar(title, backTo, bundle);

        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction3.hide(currentFragment).commitNow();


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        pendingFragment = new Fragment_People_List();
        pendingFragment.setArguments(bundle);
        transaction.replace(R.id.frgmt_content, pendingFragment).commit();
        currentFragment = pendingFragment;
        setAnnouncementVisibility(View.GONE);
    }

    @Override
    public void onActivateMineInteraction(String title, Bundle bundle)
    {
        gotoMineActivation(bundle);
    }

    // Shows the mine activation screen under the MineDetail title, with a plain title and no back
    // arrow.
    public final void gotoMineActivation(Bundle bundle)
    {
        String title = getString(R.string.MineDetail);
        showToolbarTitle(title);

        FragmentTransaction transaction3 = Helpers.replaceWithUserFragment(getSupportFragmentManager().beginTransaction(), R.id.frgmt_top, this);
        if (currentFragment != null)
            transaction3.hide(currentFragment).commitNow();

        FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();

        currentFragment = new Fragment_Mine_Activation();
        currentFragment.setArguments(bundle);

        transaction4.replace(R.id.frgmt_content, currentFragment).commit();
        setAnnouncementVisibility(View.GONE);
    }

    @Override
    public void onFragmentMineActivationInteraction(int idMine)
    {
        gotoMineDetail(idMine);
    }

    // Builds the detail arguments from the mine id and its raw material id for the current server,
    // then shows Fragment_Mine_Detail. The MineDetail back key returns to the mines list with the
    // same bundle.
    public final void gotoMineDetail(int idMine)
    {
        DAOMines daoMines = DAOMines.get(getApplicationContext());

        // IDRaw is looked up here, so callers only need to supply the mine id.
        int idRaw = daoMines.getIDRaw(serverId,idMine);
        Bundle bundle = Helpers.createTwoIntBundle("IDMine", idMine, "IDRaw", idRaw);
        String MineDetail = getString(R.string.MineDetail);

        addBackArrowOnToolBar(MineDetail, MineDetail, bundle);


        FragmentTransaction transaction_top = getSupportFragmentManager().beginTransaction();
        transaction_top.replace(R.id.frgmt_top , new FragmentTop_UserCompact()).commitAllowingStateLoss();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction.hide(currentFragment).commitAllowingStateLoss();

        FragmentTransaction transaction_content = getSupportFragmentManager().beginTransaction();

        currentFragment = new Fragment_Mine_Detail();
        currentFragment.setArguments(bundle);
        transaction_content.replace(R.id.frgmt_content, currentFragment).commitAllowingStateLoss();
        setAnnouncementVisibility(View.GONE);
    }

    @Override
    public void onFragmentOtherPlayerPreviousInteraction(String title, Bundle bundle)
    {
        gotoByMood(title, bundle);
    }

    // Dispatches on the bundle's Mood: 1 opens the ranking, 2 to 4 open challenges, 5 opens market
    // share, and any other value does nothing.
    public final void gotoByMood(String title, Bundle bundle)
    {
        int mood = bundle.getInt("Mood");
        switch(mood)
        {
            case 1: // Ranking View
                Log.d(TAG, "getting argumentes SelectedRanking " + bundle.getInt("SelectedRanking") + " Position " + bundle.getInt("Position"));
                // Key names are case-sensitive: "mood" (set to 0 here for the ranking) is a
                // different key from the "Mood" read above, so both end up in the bundle.
                bundle.putInt("mood", 0);
                gotoRanking(getString(R.string.Ranking), bundle);
                break;
            case 2:
                gotoChallenges(title,  bundle);
                break;
            case 3:
                gotoChallenges(title, bundle);
                break;
            case 4:
                gotoChallenges(title, bundle);
                break;
            case 5:
                gotoMarketShare(bundle);
                break;
        }
    }

    // Shows Fragment_sfide with the given arguments, committed with commitAllowingStateLoss so
    // that assistant and mission broadcasts can call it.
    public final void gotoChallenges(String title, Bundle bundle)
    {
        showToolbarTitle(title);

        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        transaction3.replace(R.id.frgmt_top , new FragmentTop_UserCompact()).commitAllowingStateLoss();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction.hide(currentFragment).commitAllowingStateLoss();

        transaction = getSupportFragmentManager().beginTransaction();
        currentFragment = new Fragment_sfide();
        currentFragment.setArguments(bundle);

        transaction.replace(R.id.frgmt_content, currentFragment).commitAllowingStateLoss();
        setAnnouncementVisibility(View.GONE);
    }



    // Shows another player's data. The OtherPlayer back key calls gotoByMood with this bundle, so
    // its Mood decides where Back leads.
    @Override
    public void onFragmentOtherPlayerInteraction(String title, Bundle bundle)
    {
        String backTo = getString(R.string.OtherPlayer);
        addBackArrowOnToolBar(backTo, backTo, bundle);

        FragmentTransaction transaction23 = getSupportFragmentManager().beginTransaction();
        transaction23.replace(R.id.frgmt_top , new FragmentTop_UserCompact()).commit();

        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();


        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        currentFragment = new Fragment_Other_Player();
        currentFragment.setArguments(bundle);
        transaction.replace(R.id.frgmt_content, currentFragment).commit();
        setAnnouncementVisibility(View.GONE);
    }

    // Shows the loan screen without arguments. The Executive back key returns to
    // ExecutiveDetailActivity with the given bundle.
    @Override
    public void onFragmentLoanInteraction(Bundle bundle)
    {
        String title = getString(R.string.Loan);
        String backTo = getString(R.string.Executive);
        addBackArrowOnToolBar(title, backTo, bundle);

        FragmentTransaction transaction3 = Helpers.replaceWithUserFragment(getSupportFragmentManager().beginTransaction(), R.id.frgmt_top, this);
        if (currentFragment != null)
            transaction3.hide(currentFragment).commitNow();


        FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();

        currentFragment = new Fragment_Loan();
        transaction4.replace(R.id.frgmt_content, currentFragment).commit();
        setAnnouncementVisibility(View.GONE);
    }

    // The placement string is passed through unchanged to the rewarded-ad manager, together with
    // the handler from onCreate.
    @Override
    public void onFragmentShowRewardedVideoInteraction(String placement)
    {
        adsManager.manageRewardedAds(rewardedHandler, placement);
    }

    @Override
    public void onFragmentIndustryStateInteraction(int industryType, int businessState)
    {

    }

    @Override
    public void onFragmentResearchInteraction(Bundle bundle)
    {
        gotoResearch(bundle);
    }

    @Override
    public void onFragmentResearchDetailInteraction(Bundle bundle)
    {

    }

    @Override
    public void onFragmentResearchTreeInteraction(Bundle bundle)
    {

    }

    public final void refreshDecisionDetail()
    {

    }

    // Maps a drawer item's title to its section by comparing it with the same localized strings
    // that populateDrawer puts under "tit". Taps are ignored while the assistant is unseen. After
    // any tap, even one that matches no title, the drawer is closed, the queue manager is started
    // if needed, and the drawer is rebuilt.
    @Override
    public void onItemMenuClicked(View view, String itemTitle)
    {
        DAOAssistant assistant = DAOAssistant.get(getApplicationContext());
        UtilitiesInteraction interaction = new UtilitiesInteraction();

        if(assistant.AssistantSeen())
        {
            if (itemTitle.equals(getResources().getString(R.string.Home)))
            {
                gotoHome(getResources().getString(R.string.Home));
                analytics.ManageTap("DASHBOARD");
            }

            else if (itemTitle.equals(getResources().getString(R.string.menu_sfide)))
            {
                String title = getResources().getString(R.string.menu_sfide);
                gotoChallenges(title, null);
                analytics.ManageTap("CHALLENGES");
            }
            else if (itemTitle.equals(getResources().getString(R.string.Executives)))
            {
                String title = getResources().getString(R.string.Executives);
                gotoExecutives(title, -1, 0);
                analytics.ManageTap("MANAGEMENT");
            }
            else if (itemTitle.equals(getResources().getString(R.string.Decisions)))
            {
                gotoDecisions(null);
            }
            else if (itemTitle.equals(getResources().getString(R.string.EconomicsData)))
            {
                String title = getResources().getString(R.string.EconomicsData);
                gotoEconomics(title);
                analytics.ManageTap("ECONOMICS_DATA");
            }
            else if (itemTitle.equals(getResources().getString(R.string.menu_classifica)))
            {
                // The drawer's ranking opens with mood 0; the talent callback uses mood 1.
                Bundle bundle = Helpers.createIntBundle("mood", 0);
                String title = getResources().getString(R.string.menu_classifica);
                gotoRanking(title, bundle);
                analytics.ManageTap("RANKING");
            }
            else if (itemTitle.equals(getString(R.string.Notices)))
            {
                // Notices, Settings, Profile and Info are built inline with the same pattern: a
                // plain title, the user fragment on top, the old content hidden, and the new
                // content placed with commit.
                String title = getString(R.string.Notices);

                showToolbarTitle(title);

                FragmentTransaction transaction = Helpers.replaceWithUserFragment(getSupportFragmentManager().beginTransaction(), R.id.frgmt_top, this);
                if (currentFragment != null)
                    transaction.hide(currentFragment).commitNow();

                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                currentFragment = new fragment_notices();
                currentFragment.setArguments(null);
                transaction2.replace(R.id.frgmt_content, currentFragment).commit();
                setAnnouncementVisibility(View.GONE);
                analytics.ManageTap("NOTICES");
            }

            else if (itemTitle.equals(getString(R.string.Settings)))
            {
                String title = getString(R.string.Settings);

                showToolbarTitle(title);

                FragmentTransaction transaction = Helpers.replaceWithUserFragment(getSupportFragmentManager().beginTransaction(), R.id.frgmt_top, this);
                if (currentFragment != null)
                    transaction.hide(currentFragment).commitNow();

                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                currentFragment = new SettingsFragment();

                transaction2.replace(R.id.frgmt_content, currentFragment).commit();
                setAnnouncementVisibility(View.GONE);
                analytics.ManageTap("SETTINGS");
            }
            else if (itemTitle.equals(getString(R.string.Profile)))
            {
                String title = getString(R.string.Profile);

                showToolbarTitle(title);

                FragmentTransaction transaction = Helpers.replaceWithUserFragment(getSupportFragmentManager().beginTransaction(), R.id.frgmt_top, this);
                if (currentFragment != null)
                    transaction.hide(currentFragment).commitNow();

                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                currentFragment = new ProfileFragment();

                transaction2.replace(R.id.frgmt_content, currentFragment).commit();
                setAnnouncementVisibility(View.GONE);
                analytics.ManageTap("PROFILE");
            }
            else if (itemTitle.equals(getString(R.string.Facebook)))
            {

                // Opens a fixed web page through ACTION_VIEW in whichever app handles it.
                Intent fbintent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/ExampleGamePage/"));
                startActivity(fbintent);
                analytics.ManageTap("FACEBOOK");

            }
            else if (itemTitle.equals(getString(R.string.InviteFriends)))
            {
                // Shares the invitation text as plain text through the system chooser, with the
                // app name as subject.
                String sAux = getString(R.string.InviteFriendsBody);

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                startActivity(Intent.createChooser(sendIntent, getString(R.string.InviteFriends)));

                analytics.ManageTap("INVITE_FRIEND");
            }
            else if (itemTitle.equals(getString(R.string.Info)))
            {
                String title = getString(R.string.Info);

                showToolbarTitle(title);

                FragmentTransaction transaction = Helpers.replaceWithUserFragment(getSupportFragmentManager().beginTransaction(), R.id.frgmt_top, this);
                if (currentFragment != null)
                    transaction.hide(currentFragment).commitNow();

                FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
                currentFragment = new InfoFragment();
                transaction2.replace(R.id.frgmt_content, currentFragment).commit();
                setAnnouncementVisibility(View.GONE);
                analytics.ManageTap("INFO");
            }
            else if (itemTitle.equals(getString(R.string.menu_inventario)))
            {
                // Inventory mode (mood 1), set inside gotoInventory.
                String title = getString(R.string.menu_inventario);

                gotoInventory(title, null);
                analytics.ManageTap("INVENTORY");
            }

            // Runs after any recognized or unrecognized title, so the drawer closes on every tap
            // once the assistant is seen.
            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

            drawerLayout.closeDrawer(Gravity.START);

            interaction.startQueueManagerIfNecessary(getApplicationContext(), nowDateTime);
            // Rebuilds the header and the item list, so cash and ranking changes caused by the tap
            // appear the next time the drawer opens.
            populateDrawer();
        }
    }

    // Back on this screen never pops fragments; it always asks before finishing the activity.
    @Override
    public void onBackPressed()
    {
        // YES calls finish, while CANCEL does nothing and leaves the dialog to close.
        new AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(getString(R.string.ExitApp))
                .setMessage(getString(R.string.ExitQuestion))
                .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener()
                {

                    // The dialog is cancelled, so return to the activity
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                    }
                }).show();
    }

    // Locks the drawer closed while the assistant is unseen. Otherwise it unlocks the drawer,
    // installs a new toggle, and reruns store setup, toolbar setup and the badge check.
    // showToolbarTitle calls it on nearly every navigation.
    public final void setupDrawerToggle(Toolbar toolbar)
    {
        DAOAssistant assistant = DAOAssistant.get(getApplicationContext());
        DrawerLayout mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        if(!assistant.AssistantSeen())
        {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED); // is closed, cant open
        }
        else
        {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            // Without this removal, each call would add one more listener to the drawer.
            if (drawerToggle != null)
                mDrawer.removeDrawerListener(drawerToggle);
            // drawerToggle is assigned inside the argument, so the field already holds the new
            // toggle when syncState runs.
            mDrawer.addDrawerListener(drawerToggle = new ActionBarDrawerToggle(this, mDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
            {
                /** Called when a drawer has settled in a completely open state. */
                @Override
                public void onDrawerOpened(View drawerView)
                {
                    super.onDrawerOpened(drawerView);
                    populateDrawer();
                }

            });

            // syncState makes the toolbar show the drawer icon, which also replaces a back arrow
            // set earlier.
            drawerToggle.syncState();

            // This is the only place storeManager is assigned; openStore relies on it.
            storeManager = StoreManager.get(getApplicationContext());
            storeManager.initStore(serverId, this);

            UtilitiesInteraction interaction = new UtilitiesInteraction();
            interaction.initToolbar(serverId, this);

            SkuManager.get(getApplicationContext());
            ActionBarDrawerToggle Dt = drawerToggle;
            // Puts the badge drawable on the toggle just created, so the dot follows the latest
            // counts.
            updateCounters(Dt);
        }
    }


    // Shows a dot on the drawer icon when there are unseen challenge results or never-seen
    // notices. Example: 0 results and 2 notices give the primary colour; 0 and 0 give a
    // transparent dot.
    private void updateCounters(ActionBarDrawerToggle Dt)
    {
        Log.d(TAG, "UpdateCounters start");

        DAOChallengesResult daoChallengesResult = DAOChallengesResult.get(getApplicationContext());
        DAONotices daoNotices = DAONotices.get(getApplicationContext());
        boolean showdot = false;

        int count = daoChallengesResult.getChallengesResultNotSeen(serverId);

        Helpers.logInt("updateCounters count ", count, TAG);
        if(count > 0)
            showdot = true;

        count = daoNotices.getNotificationNeverSeenCount(serverId);
        if(count  > 0)
            showdot = true;

        // Both branches install the same drawable type and change only its colour, so the icon
        // shape stays the same either way.
        if (showdot)
        {
            BadgeDrawerArrowDrawable badgeDrawable = new BadgeDrawerArrowDrawable(getSupportActionBar().getThemedContext(), getColor(R.color.primary));
            Dt.setDrawerArrowDrawable(badgeDrawable);
        }
        else
        {
            BadgeDrawerArrowDrawable badgeDrawable = new BadgeDrawerArrowDrawable(getSupportActionBar().getThemedContext(), getColor(R.color.transparent));
            Dt.setDrawerArrowDrawable(badgeDrawable);
        }
    }

    // Undoes the hiding done by the product-sold launch; showToolbarTitle and
    // showToolbarWithSubtitle call it every time.
    public final void showToolbarAndBottomBar()
    {
        if (getSupportActionBar() != null)
        {
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setVisibility(View.VISIBLE);
        }

        ConstraintLayout bottomBar =  findViewById(R.id.bottomBar);
        bottomBar.setVisibility(View.VISIBLE);
    }

    // Takes a View visibility constant; the dashboard and the product-sold ranking pass VISIBLE,
    // and the other sections pass GONE.
    public final void setAnnouncementVisibility(int Visibility)
    {
        View announcementBar = findViewById(R.id.container_Announcement);
        announcementBar.setVisibility(Visibility);
    }

    // Resets to the dashboard: an empty fragment in the top slot and FragmentHome in the content
    // slot, both committed with commitAllowingStateLoss so receivers can call it.
    public final void gotoHome(String title)
    {
        showToolbarTitle(title);

        fragmentManager.beginTransaction().replace(R.id.frgmt_top, pendingFragment = new FragmentEmpty()).commitAllowingStateLoss();
        fragmentManager.beginTransaction().replace(R.id.frgmt_content, pendingFragment = new FragmentHome()).commitAllowingStateLoss();
        // pendingFragment was last assigned FragmentHome, so that becomes the current fragment.
        currentFragment = pendingFragment;
        setAnnouncementVisibility(View.VISIBLE);
    }

    // Sets a plain title and clears the subtitle. Because it also removes any navigation click
    // listener and reinstalls the drawer toggle, a back arrow has to be added after this call, not
    // before.
    public final void showToolbarTitle(String title)
    {
        showToolbarAndBottomBar();

        if (getSupportActionBar() != null)
        {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null)
            {
                toolbar.setTitle(title);
                toolbar.setSubtitle("");
                toolbar.setNavigationOnClickListener(null);
                // Rebuilding the toggle here is what swaps a back arrow back to the drawer icon.
                setupDrawerToggle(toolbar);
                populateDrawer();
            }
        }
    }

    // Same reset as showToolbarTitle, but with a subtitle; the inventory and store screens use it
    // for the gold label.
    public final void showToolbarWithSubtitle(String title, String subtitle)
    {
        showToolbarAndBottomBar();

        if (getSupportActionBar() != null)
        {
            Toolbar toolbar = findViewById(R.id.toolbar);
            if (toolbar != null)
            {
                toolbar.setTitle(title);
                toolbar.setSubtitle(subtitle);
                toolbar.setNavigationOnClickListener(null);
                setupDrawerToggle(toolbar);
                populateDrawer();
            }
        }
    }

    // Joins the localized Gold label, ": " and the formatted gold amount for serverId.
    public final String buildGoldLabel()
    {
        GoldManager goldManager = GoldManager.get(getApplicationContext());
        return getString(R.string.Gold) + ": " + Utilities.formatDecimalNoEXPFactor(String.valueOf(goldManager.getGold(serverId)));
    }

    // Rebuilds the drawer header (server, ranking, cash, name, photo) and its 13 menu entries from
    // scratch on each call, with a new adapter whose click listener is this activity.
    public final void populateDrawer()
    {
        // The server button and the server number both open server selection and log the same tap.
        TextView server = (TextView) findViewById(R.id.btChangeServer);
        server.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                openServerSelect();
                analytics.ManageTap("CHANGE_SERVER");
            }
        });


        TextView txtServer = (TextView) findViewById(R.id.txtServer);
        DAOUsers daoUsers = DAOUsers.get(getApplicationContext());

        String iDServer = String.valueOf(serverId);
        txtServer.setText(iDServer);

        txtServer.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                openServerSelect();
                analytics.ManageTap("CHANGE_SERVER");
            }
        });

        TextView txtPosition = (TextView) findViewById(R.id.txtPosition);

        // Absolute ranking and personal cash are read for serverId and formatted for display.
        String strPosition = Utilities.formatDecimalNoEXPFactor(String.valueOf(daoUsers.getAbsoluteRanking(serverId)));
        txtPosition.setText(strPosition);

        DAOMoney daoMoney = DAOMoney.get(getApplicationContext());

        TextView txtCash = (TextView) findViewById(R.id.txtPersonalCash);
        String strCash = Utilities.formatDecimal(String.valueOf(daoMoney.getPersonalCash(serverId)));
        txtCash.setText(strCash);

        String strName = daoUsers.getName();
        TextView TxtName = (TextView) findViewById(R.id.txtName);
        TxtName.setText(strName);

        String strSurname = daoUsers.getSurname();
        TextView TxtSurname = (TextView) findViewById(R.id.txtSurname);
        TxtSurname.setText(strSurname);

        ImageView iV = (ImageView) findViewById(R.id.avatar);
        String photo  = DAOUsers.get(getApplicationContext()).getPhoto();

        // The stored photo is loaded only when its path is non-null and non-empty; otherwise the
        // avatar view keeps whatever it showed before.
        if(photo != null && !photo.equals(""))
           UtilitiesImages.get(getApplicationContext()).loadImageFromStorage(photo, iV);

        // Each entry is a Bundle holding "tit" (the title that onItemMenuClicked compares), "icon"
        // (a drawable id) and an optional "hasSeparatorAfter" flag.
        ArrayList<Bundle> dataList = new ArrayList<>();

        Bundle item = new Bundle();
        item.putString("tit", getResources().getString(R.string.Home));
        item.putInt("icon", R.drawable.menu_dash);
        dataList.add(item);

        item = new Bundle();
        item.putString("tit", getResources().getString(R.string.menu_sfide));
        item.putInt("icon", R.drawable.menu_sfide);
        dataList.add(item);

        item = new Bundle();
        item.putString("tit", getResources().getString(R.string.menu_inventario));
        item.putInt("icon", R.drawable.menu_inventory);
        dataList.add(item);

        item = new Bundle();
        item.putString("tit", getResources().getString(R.string.Executives));
        item.putInt("icon", R.drawable.menu_executive);
        dataList.add(item);

        item = new Bundle();
        item.putString("tit", getResources().getString(R.string.Decisions));
        item.putInt("icon", R.drawable.menu_dati);
        dataList.add(item);

        item = new Bundle();
        item.putString("tit", getResources().getString(R.string.EconomicsData));
        item.putInt("icon", R.drawable.menu_dati);
        dataList.add(item);

        item = new Bundle();
        item.putString("tit", getResources().getString(R.string.Notices));
        item.putInt("icon", R.drawable.menu_avvisi);
        item.putBoolean("hasSeparatorAfter", true);
        dataList.add(item);

        item = new Bundle();
        item.putString("tit", getResources().getString(R.string.Ranking));
        item.putInt("icon", R.drawable.menu_classifica);
        dataList.add(item);

        item = new Bundle();
        item.putString("tit", getResources().getString(R.string.Profile));
        item.putInt("icon", R.drawable.menu_profilo);
        dataList.add(item);

        item = new Bundle();
        item.putString("tit", getResources().getString(R.string.Settings));
        item.putInt("icon", R.drawable.menu_impostazioni);
        dataList.add(item);


        // item still refers to the Settings bundle already in the list, so this flag puts the
        // separator after Settings.
        item.putBoolean("hasSeparatorAfter", true);

        item = new Bundle();
        item.putString("tit", getResources().getString(R.string.Facebook));
        item.putInt("icon", R.drawable.menu_fb);
        dataList.add(item);

        item = new Bundle();
        item.putString("tit", getResources().getString(R.string.InviteFriends));
        item.putInt("icon", R.drawable.menu_invita);
        dataList.add(item);

        item = new Bundle();
        item.putString("tit", getResources().getString(R.string.Info));
        item.putInt("icon", R.drawable.menu_info);
        dataList.add(item);

        // A new LinearLayoutManager and adapter are attached on each call.
        RecyclerView mrv = (RecyclerView) findViewById(R.id.nav_drawer_recycler_view);

        mrv.setLayoutManager(new LinearLayoutManager(this));
        Item_menu_adapter itmadapter = new Item_menu_adapter(dataList);
        itmadapter.setOnItemClickListener(this);
        mrv.setAdapter(itmadapter);
    }

    // Updates the market and mine dots and the message badge, dims all six bottom icons to alpha
    // 120, and then sets the given icon to 255.
    public final void highlightBottomIcon(ImageView view)
    {
        ImageView iv1 = (ImageView) findViewById(R.id.bottomBarHome);
        ImageView iv2 = (ImageView) findViewById(R.id.bottomBarMarket);
        ImageView iv3 = (ImageView) findViewById(R.id.bottomBarMines);
        ImageView iv4 = (ImageView) findViewById(R.id.bottomBarFabbrica);
        ImageView iv5 = (ImageView) findViewById(R.id.bottomBarGraph);

        ImageView iv6 = (ImageView) findViewById(R.id.bottomBarMessages);

        String text = String.valueOf(view);
        Log.d(TAG, "changeBottomActiveIcon " + text);

        ImageView iv7 = (ImageView) findViewById(R.id.circleMarket);
        ImageView iv8 = (ImageView) findViewById(R.id.circleMine);

        DAONotices daoNotices = DAONotices.get(getApplicationContext());

        // The market icon is dimmed in both branches; only the dot next to it depends on unread
        // market news.
        if(daoNotices.marketNew(serverId))
        {
            iv2.setImageAlpha(120);
            iv7.setVisibility(View.VISIBLE);
        }
        else
        {
            iv2.setImageAlpha(120);
            iv7.setVisibility(View.GONE);
        }

        MineManager mineManager = MineManager.get(getApplicationContext());
        // The mine dot depends on MineManager's news check for the current server time.
        if(mineManager.ShowNews(serverId, nowDateTime))
        {
            iv8.setVisibility(View.VISIBLE);
        }
        else
        {
            iv8.setVisibility(View.GONE);
        }

        refreshMessagesBadge();

        iv1.setImageAlpha(120);
        iv4.setImageAlpha(120);
        iv5.setImageAlpha(120);
        iv3.setImageAlpha(120);
        iv6.setImageAlpha(120);

        // This runs last, so the chosen icon stays at full opacity even though it was among the
        // icons dimmed just above.
        view.setImageAlpha(255);
    }

    // Binds the bottom-bar click listeners and shows the messages entry only when the absolute
    // ranking for serverId has at least one row.
    public final void updateBottomBar()
    {
        DAONotices daoNotices = DAONotices.get(getApplicationContext());
        DAOAssistant assistant = DAOAssistant.get(getApplicationContext());

        ImageView iv1 = (ImageView) findViewById(R.id.bottomBarHome);
        ImageView iv2 = (ImageView) findViewById(R.id.bottomBarMarket);
        ImageView iv3 = (ImageView) findViewById(R.id.bottomBarMines);

        ImageView iv4 = (ImageView) findViewById(R.id.bottomBarFabbrica);
        ImageView iv5 = (ImageView) findViewById(R.id.bottomBarGraph);
        ImageView iv6 = (ImageView) findViewById(R.id.bottomBarMessages);


        ConstraintLayout containerHome =  findViewById(R.id.containerHome);
        ConstraintLayout containerMarket =  findViewById(R.id.containerMarket);
        ConstraintLayout containerMines =  findViewById(R.id.containerMines);
        ConstraintLayout containerFactories =  findViewById(R.id.containerFactories);
        ConstraintLayout containerTrading =  findViewById(R.id.containerTrading);
        ConstraintLayout containerMessages =  findViewById(R.id.containerMessages);


        UtilitiesInteraction interaction = new UtilitiesInteraction();

        containerHome.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The listeners check AssistantSeen at click time, so during the assistant a tap
                // only records analytics and starts the queue manager, without navigating.
                if(assistant.AssistantSeen())
                {
                    gotoHome(getResources().getString(R.string.Home));
                    highlightBottomIcon(iv1);
                }

                analytics.ManageTap("DASHBOARD");

                interaction.startQueueManagerIfNecessary(getApplicationContext(), nowDateTime);


            }
        });


        containerMarket.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(assistant.AssistantSeen())
                {
                    gotoMarket(getResources().getString(R.string.Market), null);
                    // Opening the market clears the unread market flag, so highlightBottomIcon
                    // then hides the market dot.
                    daoNotices.setMarketNewRead(serverId);

                    highlightBottomIcon(iv2);
                }
                analytics.ManageTap("MARKET");
                interaction.startQueueManagerIfNecessary(getApplicationContext(), nowDateTime);
            }
        });

        containerMines.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(assistant.AssistantSeen())
                {
                    gotoMines(getResources().getString(R.string.Mines), null);
                    highlightBottomIcon(iv3);
                }
                analytics.ManageTap("MINE");
                interaction.startQueueManagerIfNecessary(getApplicationContext(), nowDateTime);
            }
        });

        containerFactories.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(assistant.AssistantSeen())
                {
                    gotoFabbriche(getResources().getString(R.string.Factories), null);
                    highlightBottomIcon(iv4);
                }
                analytics.ManageTap("FACTORIES");
                interaction.startQueueManagerIfNecessary(getApplicationContext(), nowDateTime);
            }
        });

        containerTrading.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if(assistant.AssistantSeen())
                {
                    gotoTrading(getResources().getString(R.string.Trading),0, "BACK_TO_LIST1", 0);
                    highlightBottomIcon(iv5);
                }
                analytics.ManageTap("TRADING");
                interaction.startQueueManagerIfNecessary(getApplicationContext(), nowDateTime);
            }
        });


        // The ranking row count decides whether the messages entry and its dot are shown; the
        // cursor is closed before the check.
        DAORanking daoRanking = DAORanking.get(getApplicationContext());
        Cursor c2 = daoRanking.getAbsoluteRanking(serverId);
        int count = c2.getCount();
        c2.close();

        ImageView iv7 = (ImageView) findViewById(R.id.circleMessages);

        if(count > 0)
        {
            containerMessages.setVisibility(View.VISIBLE);
            iv7.setVisibility(View.VISIBLE);

            containerMessages.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if(assistant.AssistantSeen())
                    {
                        Intent intent = new Intent(getApplication(), Messaging_Content.class);
                        startActivity(intent);

                        highlightBottomIcon(iv6);
                    }
                    analytics.ManageTap("MESSAGES");
                    interaction.startQueueManagerIfNecessary(getApplicationContext(), nowDateTime);
                }
            });

        }
        else
        {
            containerMessages.setVisibility(View.GONE);
            iv7.setVisibility(View.GONE);
        }
    }

    // Shows the unread dot when there are unread messages and Utilities.showMessages allows them,
    // and hides it when there are none. With unread messages that showMessages does not allow,
    // neither view is changed.
    public final void refreshMessagesBadge()
    {
        ImageView iv7 = (ImageView) findViewById(R.id.circleMessages);
        ImageView iv6 = (ImageView) findViewById(R.id.bottomBarMessages);

        if(DAOMessages.get(getApplicationContext()).hasMessagesToRead(serverId))
        {
            if(Utilities.showMessages(getApplicationContext(), serverId))
            {
                iv6.setImageAlpha(120);
                iv7.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            iv6.setImageAlpha(120);
            iv7.setVisibility(View.GONE);
        }
    }


    // setDashboard and setCurrentExchangeList both write currentExchangeList.
    public void setDashboard(List<IndexExchange> dashboard)
    {
        currentExchangeList = dashboard;
    }
    public void setCurrentExchangeList(List<IndexExchange> currentExchangeList)
    {
        this.currentExchangeList = currentExchangeList;
    }
    public List<IndexExchange> getCurrentExchangeList()
    {
        return currentExchangeList;
    }

    // Called from LoadTradingDataTask once a dashboard is built; gotoTrading checks this value for
    // null.
    public void SetIndexesExchangesDashboard(CertificatesManager.IndexesExchangesDashboard indexesExchangesDashboard)
    {
        this.indexesExchangesDashboard = indexesExchangesDashboard;
    }

    public CertificatesManager.IndexesExchangesDashboard getIndexesExchangesDashboard()
    {
        return this.indexesExchangesDashboard;
    }


    // Fills up to two announcement lines from the announcements list and makes the whole bar open
    // Announcements_Activity when tapped.
    public final void refreshAnnouncements()
    {
        AnnouncementsManager announcementsManager = AnnouncementsManager.get(this);
        final List<Announcement> announcements = announcementsManager.getAnnouncementsList(serverId, true, false, 2, nowDateTime);

        DAORanking daoRanking = DAORanking.get(getApplicationContext());

        ConstraintLayout container_Announcement =  findViewById(R.id.container_Announcement);
        // The click listener is set before the size check, so the bar opens the full list even
        // when no announcement is returned.
        container_Announcement.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(Home.this, Announcements_Activity.class);
                startActivity(intent);
            }
        });

        int size = announcements.size();
        Helpers.logInt("ShowAnnouncements Size ", size, TAG);
        if (size==0)
            return;

        // i runs from 1 to 2, giving list indexes 0 and 1. Example: with one announcement, index 0
        // fills txtMessage2 and the loop returns at index 1, so txtMessage1 keeps its old text and
        // visibility.
        for (int i=1;i<3;i++)
        {
            int index = i-1;
            if(index >= size)
                return;

            Announcement a = announcements.get(index);
            if (a!=null)
            {
                // Seconds between nowDateTime and the announcement's creation time, turned into a
                // short past-time label.
                int sec = Utilities.secondsDifference(Utilities.ConvertToDate(nowDateTime), Utilities.ConvertToDate(a.getCreationDateTime()));
                String about = Utilities.getVeryShortPastTime(getApplicationContext(),String.valueOf(sec));

                // the newest announcement goes into the second line
                String name;
                if(i==1)
                    name = "txtMessage2";
                else
                    name = "txtMessage1";
                // The view id is looked up by name at run time from the app's package.
                TextView announcementTextView = (TextView) findViewById(getResources().getIdentifier(name, "id", getPackageName()));
                announcementTextView.setVisibility(View.VISIBLE);
                String strUserName = daoRanking.getUserName(serverId, a.getIDUserOther());
                // Line format: age label, sender name from the ranking table, and the message,
                // separated by ": ".
                announcementTextView.setText(about + ": " + strUserName + ": " + a.getMessage());
            }

        }
    }

    // Shows a factory's detail under the FactoryDetail title. Its back key is the Factories
    // string, which leads to gotoFabbriche with this bundle.
    @Override
    public void onFragmentFabbricaInteraction(String title, Bundle bundle)
    {
        String backTo = getString(R.string.FactoryDetail);
        addBackArrowOnToolBar(backTo, getString(R.string.Factories), bundle);

        FragmentTransaction transaction42 = getSupportFragmentManager().beginTransaction();

        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction3.hide(currentFragment).commitNow();

        FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();

        pendingFragment = new Fragment_Details_Fabbrica();
        pendingFragment.setArguments(bundle);

        transaction4.replace(R.id.frgmt_content , pendingFragment).commit();
        currentFragment = pendingFragment;
        setAnnouncementVisibility(View.GONE);
    }

    // After a factory closes, the factories list is shown with the caller's title and bundle.
    @Override public void onFragmentCloseFactory(String title, Bundle bundle)
    {
        gotoFabbriche(title, bundle);
    }

    // Ignores the incoming arguments and shows the factories list with the title_fabbriche string
    // and no bundle.
    @Override public void onFragmentCloseSpecialFactory(String title, Bundle bundle)
    {
        String titleFabbriche = getResources().getString(R.string.title_fabbriche);
        gotoFabbriche(titleFabbriche, null);
    }

    // Shows title with a back arrow whose click dispatches on backTo to another goto method and
    // passes args along. Branches that declare no title of their own use this title parameter.
    public final void addBackArrowOnToolBar(String title, String backTo, final Bundle args)
    {
        Log.d(TAG, "addBackArrowOnToolBar backTo " + backTo);
        // Must come first: showToolbarTitle clears the navigation listener and reinstalls the
        // drawer toggle, which would otherwise overwrite the arrow set below.
        showToolbarTitle(title);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null)
        {
            // The arrow icon and its listener replace the drawer icon until the next
            // showToolbarTitle call.
            toolbar.setNavigationIcon(R.drawable.back_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // While the assistant is unseen, the arrow does nothing, so the guided steps
                    // cannot be left this way.
                    DAOAssistant assistant = DAOAssistant.get(getApplicationContext());
                    if(!assistant.AssistantSeen())
                        return;

                    // Broadcasts STOP_UPDATE_FACTORY_DEAL on every back step, before any
                    // navigation happens.
                    Intent intent = new Intent("STOP_UPDATE_FACTORY_DEAL");
                    sendBroadcast(intent);

                    // Restores the drawer icon and listener and rebuilds the drawer before the
                    // target screen is opened.
                    toolbar.setNavigationOnClickListener(null);
                    setupDrawerToggle(toolbar);
                    populateDrawer();

                    // backTo is compared with localized strings and a few fixed keys, and the
                    // first match wins, so keys must stay distinct in every language.
                    if (backTo.equals(getString(R.string.Factories)))
                    {
                        String title =  getResources().getString(R.string.Factories);
                        gotoFabbriche(title, args);
                    }
                    else if (backTo.equals("decisioni"))
                    {
                        String title =  getResources().getString(R.string.Decisions);
                        gotoDecisions(args);
                    }
                    else  if (backTo.equals(getString(R.string.TradingFactories)))
                    {
                        String title =  getString(R.string.Factories);
                        gotoFabbricheNew(title, args);
                    }
                    else  if (backTo.equals(getString(R.string.NewBusiness)))
                    {
                        String title =  getString(R.string.Factories);
                        gotoFabbricheNew(title, args);
                    }
                    else if (backTo.equals("market"))
                    {
                        String title =  getString(R.string.Market);
                        gotoMarket(title, args);
                    }
                    else if (backTo.equals(getString(R.string.Executives)))
                    {
                        // Role and Position come from args, so screens that go back to Executives
                        // must supply both; a missing key reads as 0.
                        int Role = args.getInt("Role");
                        int Position = args.getInt("Position");
                        gotoExecutives(getString(R.string.Executives), Role, Position);
                    }
                    else if (backTo.equals(getString(R.string.Portfolio)))
                    {
                        // portfolioPosition is set before gotoTrading, so the reload path, which
                        // reads the field, and the direct path, which uses the argument, open the
                        // same position.
                        int Position = args.getInt("Position");
                        portfolioPosition = Position;
                        gotoTrading(getString(R.string.Portfolio),2, "BACK_TO_LIST1", Position);
                    }
                    else if (backTo.equals(getString(R.string.ExchangeType1)))
                    {
                        // All five exchange-type keys lead to gotoExchangeCertificates with args.
                        String title =  getString(R.string.Certificates);
                        gotoExchangeCertificates(args);
                    }
                    else if (backTo.equals(getString(R.string.ExchangeType2)))
                    {
                        String title =  getString(R.string.Certificates);
                        gotoExchangeCertificates(args);
                    }
                    else if (backTo.equals(getString(R.string.ExchangeType3)))
                    {
                        String title =  getString(R.string.Certificates);
                        gotoExchangeCertificates(args);
                    }
                    else if (backTo.equals(getString(R.string.ExchangeType4)))
                    {
                        String title =  getString(R.string.Certificates);
                        gotoExchangeCertificates(args);
                    }
                    else if (backTo.equals(getString(R.string.ExchangeType5)))
                    {
                        String title =  getString(R.string.Certificates);
                        gotoExchangeCertificates(args);
                    }
                    else if (backTo.equals(getString(R.string.CertificateDetail)))
                    {
                        String title =  getString(R.string.CertificateDetail);
                        gotoTradingCertificates(args);
                    }
                    else if (backTo.equals(getString(R.string.Executive)))
                    {
                        gotoExecutiveDetail( args);
                    }
                    else if (backTo.equals(getString(R.string.OtherPlayer)))
                    {
                        // title here is the toolbar title this arrow was created with, that is the
                        // OtherPlayer string.
                        gotoByMood(title, args);
                    }
                    else if (backTo.equals(getString(R.string.FactoryDetail)))
                    {
                        gotoFabbriche(title, args);
                    }
                    else if (backTo.equals(getString(R.string.TalentIndicators)))
                    {
                        // Writes mood 1 into args before reopening the ranking, which matches the
                        // talent callback.
                        args.putInt("mood", 1);
                        String titleTalentIndicators = getString(R.string.TalentIndicators);
                        gotoRanking(titleTalentIndicators, args);
                    }
                    else if (backTo.equals(getString(R.string.MarketShare)))
                    {
                        gotoMarket(title, args);
                    }
                    else if (backTo.equals(getString(R.string.SpecialFactories)))
                    {
                        String factories = getString(R.string.Factories);
                        gotoFabbricheNew(factories, args);
                    }
                    else if (backTo.equals(getString(R.string.SpecialFactory)))
                    {
                        gotoSpecialFactories(args);
                    }
                    else if (backTo.equals(getString(R.string.SpecialFactoryDetail)))
                    {
                        String factories = getResources().getString(R.string.Factories);
                        gotoFabbriche(factories, args);

                    }
                    else if (backTo.equals(getString(R.string.MineDetail)))
                    {
                        String title =  getResources().getString(R.string.Mines);
                        gotoMines(title, args);
                    }
                    else if (backTo.equals("BACK_TO_LIST1"))
                    {
                        // The four BACK_TO_LIST keys reopen trading in mode 0 and pass the key on
                        // unchanged as the back value.
                        String title = getString(R.string.Trading);
                        gotoTrading(title,0, "BACK_TO_LIST1", 0);
                    }
                    else if (backTo.equals("BACK_TO_LIST2"))
                    {
                        String title = getString(R.string.Trading);
                        gotoTrading(title,0, "BACK_TO_LIST2", 0);
                    }
                    else if (backTo.equals("BACK_TO_LIST3"))
                    {
                        String title = getString(R.string.Trading);
                        gotoTrading(title,0, "BACK_TO_LIST3", 0);
                    }
                    else if (backTo.equals("BACK_TO_LIST4"))
                    {
                        String title = getString(R.string.Trading);
                        gotoTrading(title,0, "BACK_TO_LIST4", 0);
                    }
                    else if (backTo.equals("BACK_TO_RAW_GROUP"))
                    {
                        // The description is fetched here, but gotoTradingCertificates computes
                        // its own title from the same RawGroup.
                        CertificatesManager certificatesManager = CertificatesManager.get(getApplicationContext());
                        int RawGroup = args.getInt("RawGroup");
                        Log.d(TAG, "Trading_Certificates go back addBackArrowOnToolBar RawGroup " + RawGroup);
                        String title =  certificatesManager.getExchangeCertificateDescription(RawGroup);
                        gotoTradingCertificates(args);
                    }
                    else if (backTo.equals("BACK_TO_PORTFOLIO"))
                    {
                        // Same as the Portfolio branch, but the toolbar title is Trading instead
                        // of Portfolio.
                        int Position = args.getInt("Position");
                        portfolioPosition = Position;
                        gotoTrading(getString(R.string.Trading),2, "BACK_TO_LIST1", Position);
                    }
                    else if (backTo.equals(getString(R.string.TradingFactoriesDetail)))
                    {
                        // Goes back to trading factories under the TradingFactories title, and
                        // that screen's own arrow then leads to the new-business list.
                        gotoTradingFactories(getString(R.string.TradingFactories),  args);
                    }
                    else if (backTo.equals(getString(R.string.FactoryNewLittle)))
                    {
                        // A fresh bundle with Mood 5 (small) or Mood 6 (big) rebuilds the
                        // new-factory page without the detail's arguments.
                        Bundle bundle = Helpers.createIntBundle( "Mood", 5);
                        gotoFabbricheNew(getString(R.string.Factories), bundle);
                    }
                    else if (backTo.equals(getString(R.string.FactoryNewBig)))
                    {
                        Bundle bundle = Helpers.createIntBundle( "Mood", 6);
                        gotoFabbricheNew(getString(R.string.Factories), bundle);
                    }
                }
            });
        }
    }

    // Starts SelectServerActivity; this activity stays on the back stack underneath.
    private void openServerSelect()
    {
        Intent intent = new Intent(getApplication(), SelectServerActivity.class);
        startActivity(intent);
    }

    // Uses the application object's BillingClient; storeManager must have been set by
    // setupDrawerToggle before this is called.
    public void openStore(SkuDetails skuDetails)
    {
        BillingClient billingClient = ((TheCompany) getApplicationContext()).getBillingClient();
        storeManager.startPurchase(billingClient, skuDetails, this);
    }

    // Opens trading, reloading from the server first when the factory deals are stale or the
    // exchanges dashboard is missing. gotoBalance becomes the fragment's "goto" value, back its
    // "position" string, and selector its "Position" int on the direct path.
    public final void gotoTrading (String title, int gotoBalance, String back, int selector)
    {
        showToolbarTitle(title);

        // tradingMode and tradingBackTo are kept in fields because the reload path reads them
        // after the background task ends.
        tradingMode = gotoBalance;
        String localDateTimeNow = Utilities.getLocalDateTimeNow();
        nowDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), localDateTimeNow, false);

        boolean update = true;

        // An empty string means no factory-deals update has happened yet.
        String lastUpdate = ((TheCompany) getApplicationContext()).getLastFactoryDealsUpdate();

        // Reloads from the server only when the last factory deals update is unknown ("") or more
        // than 30 s old. Example: an update 25 s before nowDateTime opens trading at once with the
        // given selector. An update 31 s before shows the loader and goes through
        // LoadTradingDataTask.
        // The factory deals may be fresh while the exchanges were never loaded: those are loaded then too.
        if (!lastUpdate.equals("") && getIndexesExchangesDashboard() != null && Utilities.secondsDifference(Utilities.ConvertToDate(nowDateTime), Utilities.ConvertToDate(lastUpdate)) <= 30)
        {
            // no server update
            update = false;
        }

        Log.d(TAG, "TradingExchangesIndex gotoTrading - update " + update);

        tradingBackTo = back;

        if(update)
        {
            // The loader stays up until onPostExecute, which then opens trading with
            // portfolioPosition as the selector instead of the selector argument. Example: with
            // stale data, gotoTrading(t, 2, "BACK_TO_LIST1", 4) opens at portfolioPosition, not at
            // 4.
            loader.ShowLoader(this);

            LoadTradingDataTask myTask = new LoadTradingDataTask(getApplicationContext());
            myTask.execute(new String[]{"ACTION_FOR_INIT"});
        }
        else
            gotoTradingHome(tradingMode, back, selector);
    }

    // Reloads trading and factory-deals data off the main thread, then opens the trading screen on
    // the main thread. It is an inner class, so it reads serverId, nowDateTime and the trading
    // fields of this Home instance.
    public class LoadTradingDataTask extends AsyncTask
    {
        public LoadTradingDataTask(Context context)
        {
            WeakReference<Context> mContextRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params)
        {
            String[] actions = (String[]) params;
            String status = null;
            boolean isConnected = false;

            // initTrading and initFactoryDeals both refresh from the server for serverId. The
            // dashboard is then built only when the application holds both the index goals and the
            // index configuration.
            if (getApplicationContext() != null)
            {
                // Update Data from the server
                ((TheCompany) getApplicationContext()).initTrading(serverId, true);
                ((TheCompany) getApplicationContext()).initFactoryDeals(serverId, nowDateTime, true);

                List<IndexGoal> temp=((TheCompany) getApplicationContext()).getIndexesGoals();
                if(temp!=null)
                {
                    List<IndexesCFG> temp2=((TheCompany) getApplicationContext()).getIndexesCFG();
                    if(temp2 !=null)
                    {
                        // The value 3 is passed to setDashboard as its view argument; the
                        // resulting dashboard is stored here through SetIndexesExchangesDashboard.
                        int View = 3;
                        CertificatesManager certificatesManager = CertificatesManager.get(getApplicationContext());
                        certificatesManager.setDashboard(serverId, temp, temp2, View);

                        CertificatesManager.IndexesExchangesDashboard indexesExchangesDashboard = certificatesManager.getIndexesExchangesDashboard();
                        SetIndexesExchangesDashboard(indexesExchangesDashboard);


                        isConnected = true;
                    }
                }

                // status is "ok" only when the dashboard was built, and null otherwise.
                if(isConnected)
                    status = "ok";
                else
                    status = null;
            }
            return status;
        }

        @Override
        public void onPostExecute(Object result)
        {
            // Runs on the main thread. The trading screen is opened from the saved fields whether
            // status is "ok" or null, and the loader is dismissed either way.
            String status = (String) result;
            if(getApplicationContext() == null)
            {
                loader.DismissLoader(getApplicationContext());
            }
            else
            {
                gotoTradingHome(tradingMode, tradingBackTo, portfolioPosition);
                loader.DismissLoader(getApplicationContext());
                super.onPostExecute(status);
            }
        }
    }

    // Replaces the top slot with the compact user card and the content with Fragment_Trading. Its
    // arguments are "goto" (mode), "position" (back key string) and "Position" (selector int), two
    // keys that differ only in case.
    public final void gotoTradingHome(int gotoBalance, String back, int selector)
    {
        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        transaction3.replace(R.id.frgmt_top , new FragmentTop_UserCompact()).commitAllowingStateLoss();

        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction2.hide(currentFragment).commitAllowingStateLoss();

        FragmentTransaction transaction4 = getSupportFragmentManager().beginTransaction();
        currentFragment = new Fragment_Trading();
        Bundle bundle = new Bundle();
        bundle.putInt("goto", gotoBalance);
        bundle.putString("position", back);
        bundle.putInt("Position", selector);

        currentFragment.setArguments(bundle);
        transaction4.replace(R.id.frgmt_content, currentFragment).commitAllowingStateLoss();

        setAnnouncementVisibility(View.GONE);
    }

    // Reads only IDMine; gotoMineDetail looks up IDRaw again.
    @Override public void onMineDetailInteraction(String title, Bundle bundle)
    {
        int IDMine = bundle.getInt("IDMine");
        gotoMineDetail(IDMine);
    }

    // Shows Trading_Certificates with the BACK_TO_LIST4 back key; here the user fragment and the
    // new content share one transaction, committed with commit.
    public final void gotoExchangeCertificates(Bundle bundle)
    {
        String certificateDescription = getCertificateDescription(bundle);
        addBackArrowOnToolBar(certificateDescription,"BACK_TO_LIST4", bundle);

        FragmentTransaction transaction2 = Helpers.replaceWithUserFragment(getSupportFragmentManager().beginTransaction(), R.id.frgmt_top, this);

        currentFragment = new Trading_Certificates();
        currentFragment.setArguments(bundle);
        transaction2.replace(R.id.frgmt_content, currentFragment).commit();
        setAnnouncementVisibility(View.GONE);
    }
    // Returns the exchange certificate description for the bundle's RawGroup; when the key is
    // missing, getInt gives 0 and that group's description is returned.
    public final String getCertificateDescription(Bundle bundle)
    {
        CertificatesManager certificatesManager = CertificatesManager.get(getApplicationContext());

        int RawGroup = bundle.getInt("RawGroup");

        String title =  certificatesManager.getExchangeCertificateDescription(RawGroup);

        return title;
    }

    // Shows the ranking content under the compact user card; the bundle's "mood" (0 or 1 from the
    // callers in this class) is passed to the fragment.
    public final void gotoRanking(String title, Bundle bundle)
    {
        showToolbarTitle(title);

        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        transaction3.replace(R.id.frgmt_top , new FragmentTop_UserCompact()).commitAllowingStateLoss();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        currentFragment = new Fragment_Classifica_content();
        currentFragment.setArguments(bundle);

        transaction.replace(R.id.frgmt_content, currentFragment).commitAllowingStateLoss();
        setAnnouncementVisibility(View.GONE);
    }

    // Shows the executives list for a role, where -1 is the value used for the full list. Role and
    // Position are packed into the fragment's arguments, and the commits allow state loss because
    // receivers call this method.
    public final void gotoExecutives(String title, int Role, int Position)
    {
        Log.d(TAG, "gotoExecutives Role " + Role);
        showToolbarTitle(title);

        Bundle bundle = new Bundle();
        bundle.putInt("Role", Role);
        bundle.putInt("Position", Position);
        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        transaction3.replace(R.id.frgmt_top , new FragmentTop_UserCompact()).commitAllowingStateLoss();

        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction2.hide(currentFragment).commitAllowingStateLoss();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        currentFragment = new Fragment_Management_List();
        currentFragment.setArguments(bundle);
        transaction.replace(R.id.frgmt_content, currentFragment).commitAllowingStateLoss();
        setAnnouncementVisibility(View.GONE);
    }

    // Shows the inventory fragment in mood 1 with the gold subtitle; the bundle parameter is not
    // forwarded, so the fragment always gets mood 1.
    public void gotoInventory(String title, Bundle bundle)
    {
        Bundle inventoryBundle = Helpers.createIntBundle("mood", 1);
        showToolbarWithSubtitle(title, buildGoldLabel());

        FragmentTransaction transaction3 = Helpers.replaceWithUserFragment(getSupportFragmentManager().beginTransaction(), R.id.frgmt_top, this);
        if (currentFragment != null)
            transaction3.hide(currentFragment).commitNow();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        currentFragment = new inventory_content_fragment();
        currentFragment.setArguments(inventoryBundle);
        transaction.replace(R.id.frgmt_content, currentFragment).commit();
        setAnnouncementVisibility(View.GONE);
    }

    // Same inventory fragment as gotoInventory, but in mood 2 and with commitAllowingStateLoss,
    // since the daily-missions receiver calls it.
    public void gotoStore(String title)
    {
        Bundle bundle = Helpers.createIntBundle("mood", 2);
        showToolbarWithSubtitle(title, buildGoldLabel());

        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        transaction3.replace(R.id.frgmt_top , new FragmentTop_UserCompact()).commitAllowingStateLoss();

        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction2.hide(currentFragment).commitAllowingStateLoss();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        currentFragment = new inventory_content_fragment();
        currentFragment.setArguments(bundle);
        transaction.replace(R.id.frgmt_content, currentFragment).commitAllowingStateLoss();
        setAnnouncementVisibility(View.GONE);
    }

    // Shows the mines list with the given arguments, which can be null from the bottom bar and the
    // daily missions or a mine bundle from the MineDetail back key.
    public void gotoMines(String title, Bundle bundle)
    {
        showToolbarTitle(title);

        FragmentTransaction transaction3 = getSupportFragmentManager().beginTransaction();
        transaction3.replace(R.id.frgmt_top , new FragmentTop_UserCompact()).commitAllowingStateLoss();

        FragmentTransaction transaction2 = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null)
            transaction2.hide(currentFragment).commitAllowingStateLoss();

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        currentFragment = new Fragment_Mines_Content();
        currentFragment.setArguments(bundle);

        transaction.replace(R.id.frgmt_content, currentFragment).commitAllowingStateLoss();
        setAnnouncementVisibility(View.GONE);
    }

    public void gotoResearch(Bundle bundle)
    {
    }
}
