/*
 * Hosts the trading-challenge event screen and decides which fragment fills the content area. The
 * choice depends on the event phase reported by TradingChallengeManager and on whether the user
 * has joined the current challenge. Each show method hides the current fragment, adds a new one
 * and records it in currentFragment. The toolbar shows the challenge coin balance, and its back
 * arrow sends the user to a screen chosen by the title passed to addBackArrowOnToolbar. While the
 * activity is resumed, a handler refreshes server time, ranking and scores every five minutes.
 */
package com.galdarix.galdarix.Presentation.events.TradingChallenges;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.galdarix.galdarix.BackEnd.Manager.DateTimeManager;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.EventsManager.TradingChallengeManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Model.AssociationsRanking;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.trading.listeners.TradingChallengeBackListener;

import java.math.BigInteger;
import java.util.List;

public class Trading_Challenge_Activity extends StandardActivity
        implements Trading_Challenge_Game.OnFragmentInteractionListener,
        Trading_Challenge_Join.OnFragmentInteractionListener,
        Trading_Challenge_Transactions.OnFragmentInteractionListener,
        Trading_Challenge_Ranking.OnFragmentInteractionListener,
        Trading_Challenge_Next_Event.OnFragmentInteractionListener,
        Trading_Challenge_Awards.OnFragmentInteractionListener {

    public static final String TAG = Trading_Challenge_Activity.class.getSimpleName();
    /**
     * initChallenge compares this value with the result of isEvent, and it is also put under the
     * "mood" key of the ranking bundle.
     */
    public static final int MOOD_EVENT_RUNNING = 1;
    /**
     * The fragment added most recently. Every show method hides it before adding the next one, so
     * older fragments stay in the manager but are hidden.
     */
    public Fragment currentFragment;
    /**
     * Set by initChallenge and read by fetchRanking, updateToolbar and the refresh task; it is 0
     * until initChallenge has run.
     */
    public int activeServer;
    public List<AssociationsRanking> rankingList;
    public int challengeId;
    /**
     * Server date/time string, refreshed by initChallenge and by every run of refreshTask.
     */
    public String dateTimeNow = "";
    /**
     * onResume passes this to updateToolbar, so the coin subtitle comes back only while the event
     * is running.
     */
    public boolean eventRunning = false;
    /**
     * Created again in each onResume; onPause removes pending refreshTask callbacks from it.
     */
    public Handler handler;
    /**
     * Only posted to the handler as a Runnable, so run executes on the looper of the handler that
     * onResume created on the main thread, not on a new thread.
     */
    public final Runnable refreshTask = new Thread(new Runnable() {
        @Override
        public void run() {
            refreshInterval();
        }

        private void refreshInterval() {
            Context appCtx = getApplicationContext();
            // Returning here skips the repost below, so periodic refreshing stops until the next
            // onResume posts the task again.
            if (appCtx == null) {
                return;
            }
            Log.d(TAG, "getting date time from server");
            DateTimeManager dtmgr = new DateTimeManager(appCtx);
            dateTimeNow = dtmgr.getDateTimeNow();
            TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(getApplicationContext());
            // The ranking is refetched and scores are sanitized only for a joined challenge; a
            // null ranking skips sanitizing but still keeps the old list out of rankingList.
            if (tradingChallengeManager.joined(activeServer, challengeId)) {
                rankingList = fetchRanking();
                if (rankingList != null) {
                    tradingChallengeManager.sanitizeScore(activeServer, challengeId, false, rankingList, dateTimeNow);
                }
            }

            // restart the task every five minutes
            handler.postDelayed(refreshTask, 300000L);
        }
    });
    /**
     * The isEvent result for the results phase, when the event has ended.
     */
    public static final int MOOD_RESULTS = 2;

    /**
     * Used by the back-arrow listener when leaving the Ranking or Transactions screen.
     */
    public static void returnToGame(Trading_Challenge_Activity act, Bundle bundle) {
        act.showGameFragment(bundle);
    }
    /**
     * Used by the back-arrow listener when leaving the Awards screen.
     */
    public static void returnToRanking(Trading_Challenge_Activity act, Bundle bundle) {
        act.showRankingFragment(bundle);
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onFragmentChallengeTradingJoin(Bundle bundle) {
        showGameFragment(bundle);
    }

    @Override
    public void onFragmentChallengeTradingRanking(Bundle bundle) {
        showRankingFragment(bundle);
    }

    @Override
    public void onFragmentChallengeTradingInit() {
        initChallenge();
    }

    /**
     * The back arrow is given a null bundle here, so going back shows a Ranking fragment with null
     * arguments.
     */
    @Override
    public void onFragmentChallengeTradingAwards(Bundle bundle) {
        String title = this.getString(R.string.Awards);
        addBackArrowOnToolbar(title, title, null);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fthToGone = fragmentManager.beginTransaction();
        // commitNow applies the hide at once, before the add below is committed asynchronously.
        if (this.currentFragment != null)
            fthToGone.hide(this.currentFragment).commitNow();
        Fragment f = new Trading_Challenge_Awards();
        f.setArguments(bundle);
        FragmentTransaction ftb = getSupportFragmentManager().beginTransaction();
        // Fragments are added rather than replaced, and every screen uses the same tag.
        ftb.add(R.id.frgmt_content, f, "Fragment_Details_Fabbrica").commit();
        currentFragment = f;
    }
    @Override
    public void onFragmentChallengeTradingTransactions(Bundle bundle) {
        String title = this.getString(R.string.Transactions);
        // Passing the bundle lets the back arrow rebuild the game fragment with the same
        // arguments.
        addBackArrowOnToolbar(title, title, bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fthToGone = fragmentManager.beginTransaction();
        if (this.currentFragment != null)
            fthToGone.hide(this.currentFragment).commitNow();
        Fragment f = new Trading_Challenge_Transactions();
        f.setArguments(bundle);
        FragmentTransaction ftb = getSupportFragmentManager().beginTransaction();
        ftb.add(R.id.frgmt_content, f, "Fragment_Details_Fabbrica").commit();
        currentFragment = f;
    }
    /**
     * A fragment signal that only redraws the toolbar with the coin subtitle.
     */
    @Override
    public void onFragmentChallengeTrading() {
        updateToolbar(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        new UtilitiesInteraction().ManagePause(this);
        // Stops the five-minute refresh while the activity is not in the foreground.
        if (handler != null) {
            handler.removeCallbacks(refreshTask);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateToolbar(eventRunning);
        handler = new Handler();
        // The first refresh runs 100 ms after resuming, and later runs come every five minutes.
        handler.postDelayed(refreshTask, 100);
        new UtilitiesInteraction().ManageResume(getApplicationContext(), this, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factories_filter);
        // After recreation, the fragment already in the container becomes currentFragment, so
        // initChallenge hides it instead of leaving it under the new one.
        if (savedInstanceState != null) {
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.frgmt_content);
        }
        initChallenge();
    }
    public int getIDChallenge(){
        return challengeId;
    }
    public List<AssociationsRanking> getRanking(){
        return rankingList;
    }
    /**
     * Loads the server and server time, initializes store and toolbar, and resolves the challenge
     * id. A running event shows Game for joined users and Join otherwise. In the results phase,
     * joined users see Ranking and the rest see Next Event, and any other phase shows Next Event.
     * Also called again by fragments through onFragmentChallengeTradingInit.
     */
    public final void initChallenge(){
        Bundle arguments = getIntent().getExtras();
        DAOUsers daoUsers = DAOUsers.get(getApplicationContext());
        activeServer = daoUsers.getActiveServer();
        DateTimeManager dtmgr = new DateTimeManager(getApplicationContext());
        dateTimeNow = dtmgr.getDateTimeNow();
        StoreManager.get(getApplicationContext()).initStore(activeServer, this);

        UtilitiesInteraction utilitiesInteraction = new UtilitiesInteraction();
        utilitiesInteraction.initToolbar(activeServer, this);
        TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(getApplicationContext());
        challengeId = tradingChallengeManager.getCurrentIDChallenge(activeServer, dateTimeNow, false);
        // On -1 no fragment is added and eventRunning keeps its previous value.
        if (challengeId == -1 ) { // problem
            utilitiesInteraction.openPopUpOffline(this, getApplicationContext());
            return;
        }
        // Runs only after a valid challengeId is known, because the cleanup is keyed by it.
        tradingChallengeManager.CleanPreviousEvents(activeServer, challengeId);
        int isEvent = tradingChallengeManager.isEvent(dateTimeNow);
        if (isEvent == MOOD_EVENT_RUNNING) { // active
            // Loaded before the fragment is shown, so fragments can read it through getRanking.
            rankingList = fetchRanking();
            if (tradingChallengeManager.joined(activeServer, challengeId)) {
                showGameFragment(arguments);
            }
            else {
                String title = this.getString(R.string.SpecialFactory);
                addBackArrowOnToolbar(title, title, arguments);
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction fthToGone = fragmentManager.beginTransaction();
                if (this.currentFragment != null)
                    fthToGone.hide(this.currentFragment).commitNow();
                Fragment f = new Trading_Challenge_Join();
                f.setArguments(arguments);
                FragmentTransaction fthToShow = getSupportFragmentManager().beginTransaction();
                fthToShow.add(R.id.frgmt_content, f, "Fragment_Details_Fabbrica").commit();
                currentFragment = f;
            }
            eventRunning = true;
            updateToolbar(true);
        }
        else if (isEvent == MOOD_RESULTS) {
            if (tradingChallengeManager.joined(activeServer, challengeId)) {
                // Shadows the field with the same value, since getIDChallenge returns the field.
                int challengeId = getIDChallenge();
                rankingList = fetchRanking();
                Log.d(TAG, "initChallenge IDChallenge " + challengeId);
                Bundle bundle = new Bundle();
                bundle.putInt("IDChallenge", challengeId);
                bundle.putInt("mood", MOOD_EVENT_RUNNING); // running mood
                showRankingFragment(bundle);
                eventRunning = false;
                updateToolbar(false);
            }
            else {
                showNextEventFragment(arguments);
                eventRunning = false;
                updateToolbar(false);
            }
        }
        else {
            showNextEventFragment(arguments);
            eventRunning = false;
            updateToolbar(false);
        }
    }
    /**
     * Uses the current activeServer and challengeId, so it is meaningful only after initChallenge;
     * the refresh task treats a null result as no ranking.
     */
    public final List<AssociationsRanking> fetchRanking(){
        TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(getApplicationContext());
        return tradingChallengeManager.getTradingChallengesRanking(activeServer, challengeId, false);
    }
    /**
     * The coin amount is parsed as a BigInteger and divided by ESPONENTIAL_FACTOR only for a
     * joined challenge; integer division drops the remainder, so a factor of 1000 turns "2500"
     * into "2". The subtitle stays empty unless showCoins is true.
     */
    public final void updateToolbar(boolean showCoins) {
        String storeTitle = this.getString(R.string.EventTradingChallenge);
        String subtitle = "";
        TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(getApplicationContext());
        String entireSpecializationAmount = tradingChallengeManager.getCoins(activeServer, challengeId);
        if (tradingChallengeManager.joined(activeServer, challengeId)) {
            // A coin string that is not an integer throws NumberFormatException here.
            BigInteger bigInteger = new BigInteger(entireSpecializationAmount);
            BigInteger divisor = GeneralSettings.ESPONENTIAL_FACTOR;
            entireSpecializationAmount = String.valueOf(bigInteger.divide(divisor));
            if (showCoins) {
                subtitle = this.getString(R.string.EventTradingChallengeCoin) + ": " + Utilities.formatDecimalNoEXPFactor(entireSpecializationAmount);
            }
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installs TradingChallengeBackListener and replaces any listener set by
        // addBackArrowOnToolbar, which is why showGameFragment calls updateToolbar before adding
        // its own back arrow.
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(
                new TradingChallengeBackListener(this, toolbar)
        );
        toolbar.setTitle(storeTitle);
        toolbar.setSubtitle(subtitle);
    }

    /**
     * t1 is only logged, and backTo picks the target. Ranking and Transactions return to the game,
     * Awards returns to the ranking, and any other title finishes the activity. The comparison
     * uses localized string resources, so callers must pass the same resource text.
     */
    public final void addBackArrowOnToolbar(String t1, String backTo, Bundle arguments) {
        Log.d(TAG, "addBackArrowOnToolBar title " + t1 + " backTo " + backTo);
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.back_arrow);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // remove listener for back arrow
                    toolbar.setNavigationOnClickListener(null);
                    if (backTo.equals(getString(R.string.Ranking))) {
                        returnToGame(Trading_Challenge_Activity.this, arguments);
                    }
                    else if (backTo.equals(getString(R.string.Transactions))) {
                        returnToGame(Trading_Challenge_Activity.this, arguments);
                    }
                    else if (backTo.equals(getString(R.string.Awards))) {
                        returnToRanking(Trading_Challenge_Activity.this, arguments);
                    }
                    else {
                        finish();
                    }
                }
            });
        } else {
            Log.d(TAG, "addBackArrowOnToolBar toolbar null");
        }
    }
    /**
     * Uses the SpecialFactory title, so back from the game screen finishes the activity.
     */
    public final void showGameFragment(Bundle arguments) {
        updateToolbar(true);
        String title = this.getString(R.string.SpecialFactory);
        addBackArrowOnToolbar(title, title, arguments);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fthToGone = fragmentManager.beginTransaction();
        if (this.currentFragment != null)
            fthToGone.hide(this.currentFragment).commitNow();
        Fragment f = new Trading_Challenge_Game();
        f.setArguments(arguments);
        FragmentTransaction fthToShow = getSupportFragmentManager().beginTransaction();
        fthToShow.add(R.id.frgmt_content, f, "Fragment_Details_Fabbrica").commit();
        currentFragment = f;
    }
    /**
     * Does not update the toolbar; initChallenge calls updateToolbar(false) right after this.
     */
    public final void showNextEventFragment(Bundle arguments) {
        String title = this.getString(R.string.SpecialFactory);
        addBackArrowOnToolbar(title, title, arguments);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fthToGone = fragmentManager.beginTransaction();
        if (this.currentFragment != null)
            fthToGone.hide(this.currentFragment).commitNow();
        Fragment f = new Trading_Challenge_Next_Event();
        f.setArguments(arguments);
        FragmentTransaction fthToShow = getSupportFragmentManager().beginTransaction();
        fthToShow.add(R.id.frgmt_content, f, "Fragment_Details_Fabbrica").commit();
        currentFragment = f;
    }
    /**
     * With the Ranking title, back goes to the game fragment with these same arguments.
     */
    public final void showRankingFragment(Bundle arguments) {
        String title = this.getString(R.string.Ranking);
        addBackArrowOnToolbar(title, title, arguments);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fthToGone = fragmentManager.beginTransaction();
        if (this.currentFragment != null)
            fthToGone.hide(this.currentFragment).commitNow();
        Fragment f = new Trading_Challenge_Ranking();
        f.setArguments(arguments);
        FragmentTransaction fthToShow = getSupportFragmentManager().beginTransaction();
        fthToShow.add(R.id.frgmt_content, f, "Fragment_Details_Fabbrica").commit(); // adding not replacing
        currentFragment = f;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
