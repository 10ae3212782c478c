/*
 * Runs a timed, simulated price chart for one trading challenge stage, on which the player opens a
 * long or short position and later closes it for score. After startTrading, a Handler runs
 * refreshRunnable every 500 ms. Each tick asks TradingChallengeManager for the stage status and,
 * while trading is open, starts a LoadGraphTask. That task derives the next price by a bounded
 * random step, stores it, redraws the chart and recomputes the running earnings. placeTrade
 * records the entry price and size, and startGame books the result through CloseTransactionTask
 * and refreshes the summary. Prices, bets and earnings are integer strings scaled by
 * GeneralSettings.ESPONENTIAL_FACTOR, held in fields that both the UI thread and the tasks'
 * background work read and write.
 */
package com.galdarix.galdarix.Presentation.events.TradingChallenges;

import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOTradingChallenges;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.EventsManager.TradingChallengeManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.FactoriesContext;

import app.helpers.Helpers;
import app.trading.listeners.TradingCheckValuesListener;
import app.trading.listeners.TradingGameActionListener;
import app.trading.listeners.TradingGameStartListener;
import app.trading.listeners.TradingGameDismissListener;
import app.trading.listeners.TradingGameStageEndDismissListener;
import app.trading.listeners.TradingGameModeOneListener;
import app.trading.listeners.TradingGameModeTwoListener;
import app.trading.listeners.TradingOptionsListener;
import app.trading.listeners.TradingSelectAmountListener;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;


/**
 * Lifecycle order matters here: onAttach binds the listener, onCreate sets context and userId,
 * onCreateView loads the stage data, and onResume starts trading and creates the ads handler that
 * startGame later needs.
 */
public class Trading_Challenge_Game extends Fragment implements OnChartValueSelectedListener {
    /**
     * Taken from Helpers.getActiveServerId in onCreate and passed to every manager and DAO call as
     * the player key.
     */
    public int userId;

    //TAGS
    public static final String TAG = Trading_Challenge_Game.class.getSimpleName();

    //UI
    public TextView priceText, buyButton, sellButton, closeButton, earningText, betText, startGameButton, priceLabel, betLabel, earningLabel, amountLabel;
    public View separator;
    public TextView statusText;
    public TextView detailsButton;
    public String serverDateTime;
    public ImageView infoButton;
    public TextView amountText;
    public int txtAmountOriginalWidth;
    //CHART
    public LineChart chart;
    /**
     * Upper bound of the left axis. A new point only raises it, to 1.2 times a price above it, so
     * the axis does not shrink back when the price falls.
     */
    public float maxChartValue = 0;
    public int chartTextColor;
    public float minChartValue;
    /**
     * Points drawn on the chart, with X running from 1 up to at most visibleRange; it is created
     * in onCreate and grown by LoadGraphTask.
     */
    public ArrayList<Entry> chartEntries;
    //LOGIC
    public String earnings;
    public int trend; // 1 = up, otherwise down
    /**
     * Open position: 0 means none, 1 short, 2 long, as used by placeTrade, updateTradeButtons and
     * the earnings calculation.
     */
    public int positionType;
    public int challengeId = 0;
    /**
     * Number of ticks the current trend lasts before a new trend is drawn; it starts at 0, so the
     * first generated point draws a trend at once.
     */
    public int signIterations = 0;
    /**
     * Ticks since setVolatility last ran; compared with volatilityInterval to decide when a new
     * volatility level is rolled.
     */
    public int ticksSinceVolatility = 0;
    /**
     * Current price as a decimal integer string scaled by GeneralSettings.ESPONENTIAL_FACTOR; it
     * must parse as a BigInteger for placeTrade, the price step and the earnings math.
     */
    public String lastValue;
    public int tickCount = 0;
    public int unusedCounter;
    /**
     * Exclusive upper bound of the per-tick random step, set from the volatility level (20000,
     * 40000 or 80000); it must be at least 2 or Random.nextInt fails.
     */
    public int volatilityRange = 0;
    /**
     * X value of the newest point; LoadGraphTask raises it by one per tick and onPostExecute
     * lowers it by one when the oldest point is dropped.
     */
    public int pointIndex = 0;
    /**
     * volatility is 1, 2 or 3 (low, medium, high) as rolled per stage; volatilityInterval is a
     * random 4 to 10 that sets how long that level lasts.
     */
    public int volatility = 0, volatilityInterval = 0;
    /**
     * Guard so only one LoadGraphTask started by the tick loop is in flight: set before execute
     * and reset in onPostExecute, including when the task yields no point.
     */
    public boolean graphStarted = false;
    /**
     * Formatted currency text of the latest price, written in the background step and shown in
     * priceText on the UI thread.
     */
    public String displayedValue;
    /**
     * Cost of the open position, amount times entry price in scaled units, or "0"; subtracted from
     * or compared with the current position value to get earnings.
     */
    public String betValue;
    /**
     * Entry price of the open position in scaled units, or "0" when none is open; a positive value
     * is what makes the chart draw the bet limit line.
     */
    public String betPrice;
    /**
     * Maximum number of chart points kept and shown; once the data set reaches this size the
     * oldest point is dropped.
     */
    public int visibleRange = (50);
    /**
     * True until the first LoadGraphTask runs; that run seeds the chart from the stored last value
     * instead of generating a step.
     */
    public boolean firstLoad = true;
    public Context context;
    /**
     * Result of TradingChallengeManager.GameCanStart in onResume; when true, trading controls are
     * shown and the tick loop begins.
     */
    public boolean gameCanStart = false;
    /**
     * Stage record from TradingChallengeManager.getStageData; its stage number picks the
     * volatility odds, leverage and refill coins, and its end time feeds checkStage. Most methods
     * here dereference it without a null check.
     */
    public TradingChallengeManager.StageData stageData;


    /**
     * handler comes from AdsManager.initAds and is only handed back to it; refreshHandler drives
     * the 500 ms tick loop and is created in startTrading.
     */
    public Handler handler, refreshHandler;

    public AdsManager adsManager;

    public View rootView;

    /**
     * Both bet fields start as "0" so that new BigInteger calls in onPostExecute and
     * CloseTransactionTask parse before any trade is placed.
     */
    public Trading_Challenge_Game() {
        // Required empty public constructor
        betValue = "0";
        betPrice = "0";
    }

    /**
     * Listens for the SHOW_NOADS action once onResume registers it; intents without an action, or
     * with no context, are ignored before the server time is read.
     */
    public BroadcastReceiver noAdsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context receiverContext, Intent intent) {
            if(intent.getAction() == null) return;
            if(receiverContext == null) return;
            if(intent.getAction().equals("SHOW_NOADS")) {
                String dateTime = Utilities.getLocalDateTimeNow();
                String serverDateTime = Utilities.getServerDateTimeNow(receiverContext, dateTime, false);
                if(serverDateTime == null) return;
            }

        }
    };
    /**
     * Stores the challenge id under "IDChallenge" in the arguments; onCreateView takes challengeId
     * from the hosting Trading_Challenge_Activity instead.
     */
    public static Trading_Challenge_Game newInstance(int idChallenge, String Type) {
        Trading_Challenge_Game fragment = new Trading_Challenge_Game();
        Bundle args = new Bundle();
        args.putInt("IDChallenge", idChallenge);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * A Thread is used only as a Runnable here: Handler calls its run(), which runs the wrapped
     * Runnable on the handler's own thread, so no separate thread is started. The early returns
     * stop the loop for good once the fragment is detached, because nothing is reposted.
     */
    public final Runnable refreshRunnable = new Thread(new Runnable() {
        public void run() {
            if(context == null) return;
            if(!isAdded()) return;
            if(getLifecycleActivity() == null) return;
            String dateTime = Utilities.getLocalDateTimeNow();
            serverDateTime = Utilities.getServerDateTimeNow(context, dateTime, false);

            // checkStage compares the fresh server time with the stage end time; each case below
            // decides whether the loop reposts itself, so any status outside 1 to 4 ends the loop.
            TradingChallengeManager manager = TradingChallengeManager.get(context);
            int stageStatus = manager.checkStage(userId, challengeId, serverDateTime, stageData.getDateTimeEnds());
            switch (stageStatus)
            {
                // Trading open: start one graph step unless the previous one is still running,
                // then schedule the next tick; a slow task just causes ticks to be skipped, not
                // queued.
                case 1:
                    if(!graphStarted) {
                        graphStarted = true;
                        // gets the data for the graph and shows the results
                        new LoadGraphTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
                    }
                    // Reposting before the step finishes keeps a steady 500 ms cadence regardless
                    // of how long LoadGraphTask takes.
                    refreshHandler.postDelayed(refreshRunnable, 500L);
                    // Only logs the bet limit lines currently on the left axis; nothing is removed
                    // here despite the log text.
                    List<LimitLine> limitLinesY = chart.getAxisLeft().getLimitLines();
                    Helpers.logInt("removeLimitLines uBound ", limitLinesY.size(), TAG);
                    for (int i=0; i < limitLinesY.size(); i++) {

                        LimitLine limitLine = limitLinesY.get(i);
                        Helpers.logInt("removeLimitLines i ", i, TAG);
                        Log.d(TAG, Helpers.newBuilderFromString("removeLimitLines label ").append(limitLine.getLabel()).toString());
                    }
                    break;
                // Stage over: shows the stage-end text with its hint, notifies the host, and does
                // not repost, so the tick loop stops.
                case 2:
                    String msg = getString(R.string.EventTradingChallengeStageEnds);
                    String hint = getString(R.string.EventTradingChallengeStageEndsHint);
                    Dialog hintDialog = new Dialog(context);
                    TextView hintTitle = (TextView) Helpers.setupDialogView(hintDialog, 0.85F, R.layout.popup_generic_text, R.id.title);
                    hintTitle.setText(msg);
                    hintTitle.setOnClickListener(new TradingGameStageEndDismissListener(Trading_Challenge_Game.this, hintDialog));
                    ((TextView) hintDialog.findViewById(R.id.valTxt)).setText(hint);
                    Helpers.showDialogWithBackground(0, hintDialog.getWindow(), hintDialog);
                    //clear handler
                    listener.onFragmentChallengeTradingInit();
                    // Clears pending callbacks when a refresh handler exists; the loop already
                    // ends because this case posts nothing.
                    if(refreshHandler!=null) refreshHandler.removeCallbacks(this);
                    break;
                // This status only makes the status label visible and keeps polling every 500 ms
                // without drawing a point.
                case 3:
                    statusText.setVisibility(View.VISIBLE);
                    refreshHandler.postDelayed(refreshRunnable, 500L);
                    break;
                // Stage broken: no repost happens here, so ticking resumes only if the player
                // accepts the refill and it succeeds.
                case 4:
                    //call refill method
                    String startCoins = manager.getStartCoins(stageData.getStage());
                    // startCoins is the stage's refill amount in challenge coins; coins is its
                    // price in money, shown as formatted currency in the question.
                    String coins = manager.getCoinsValue(startCoins);
                    // The question reads as start text, the refill amount in coins, then end text
                    // and the cost, for example "... 500 Coin ... $2.00?" with the numbers taken
                    // from the manager.
                    msg = getString(R.string.EventTradingChallengeStageBrokenQuestionStart) + " " + Utilities.formatDecimalNoEXPFactor(startCoins) + " " + getString(R.string.EventTradingChallengeCoin) + " "
                            + getString(R.string.EventTradingChallengeStageBrokenQuestionEnd) + " " + UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimal(coins)) + "?";

                    // Final copies so the anonymous click listener below can capture them.
                    final String startCoinsA = startCoins;
                    final String coinsA = coins;
                    final TradingChallengeManager managerA = manager;
                    // Alert Dialog to refill
                    new AlertDialog.Builder(context, R.style.AlertDialogTheme)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.EventTradingChallengeStageBroken))
                            .setMessage(msg)
                            .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    //do refill
                                    boolean refillResult = managerA.RefillTransaction(userId, challengeId, 2, stageData.getStage(), startCoinsA);
                                    //Start Challenge
                                    if(refillResult) {
                                        // On a successful refill the player's cash is updated with
                                        // the refill cost (mode 1 of UpdateCash) and the
                                        // application is told that cash changed.
                                        DAOMoney.get(context).UpdateCash(userId, new BigInteger(coinsA), 1); //Update Cash
                                        ((FactoriesContext)context.getApplicationContext()).CashChanged();
                                        // Restarts the graph and notifies the host only if no step
                                        // is running, then reposts the tick so the loop continues.
                                        if(!graphStarted) {
                                            graphStarted = true;
                                            // gets the data for the graph and shows the results
                                            new LoadGraphTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
                                            listener.onFragmentChallengeTrading();
                                        }
                                        refreshHandler.postDelayed(refreshRunnable, 500L);
                                    } else {
                                        // A failed refill shows the offline alert and leaves the
                                        // loop stopped.
                                        UtilitiesInteraction.showAlert(rootView, getString(R.string.Offline), false);

                                    }
                                }
                            })
                            .setNegativeButton(getString(R.string.CANCEL), new DialogInterface.OnClickListener()
                            {
                                // Cancel does nothing, so after declining a refill the chart stays
                                // frozen until the tick loop is started again.
                                public void onClick(DialogInterface dialog, int which) { }
                            })
                            .show();

                    break;
            }

        }
    }) ;

    /**
     * Static forwarders that take the fragment explicitly, for the listener classes in
     * app.trading.listeners that hold a reference to it.
     */
    public static void loadGraph(Trading_Challenge_Game game) {
        game.new LoadGraphTask(game.getLifecycleActivity()).execute("ACTION_FOR_INIT");
    }

    public static void placeTrade(Trading_Challenge_Game game, int newPositionType) {
        game.placeTrade(newPositionType);
    }

    public static void startGame(Trading_Challenge_Game game) {
        game.startGame();
    }

    /**
     * Shows the game hint in a generic text popup; clicks on the title go to a
     * TradingGameDismissListener given this fragment and the dialog.
     */
    public static void showGameHintDialog(Trading_Challenge_Game game) {
        Dialog dialog = new Dialog(game.context);
        TextView title = (TextView) Helpers.setupDialogView(dialog, 0.85F, R.layout.popup_generic_text, R.id.title);
        title.setOnClickListener(new TradingGameDismissListener(game, dialog));
        ((TextView) dialog.findViewById(R.id.valTxt)).setText(game.getString(R.string.EventTradingChallengeGameHint));
        title.setText(game.getString(R.string.EventTradingChallenge));
        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
    }

    public static void startTrading(Trading_Challenge_Game game) {
        game.startTrading();
    }

    /**
     * Callbacks the host activity must implement: navigation to ranking and transactions with an
     * "IDChallenge" bundle, plus two notifications around stage start and end.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentChallengeTradingRanking(Bundle bundle);
        void onFragmentChallengeTradingTransactions(Bundle getArguments);
        void onFragmentChallengeTradingInit();
        void onFragmentChallengeTrading();
    }
    public Trading_Challenge_Game.OnFragmentInteractionListener listener;
    /**
     * Fails fast with a RuntimeException when the host does not implement the listener, because
     * several paths call listener without a null check.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Trading_Challenge_Game.OnFragmentInteractionListener) {
            listener = (Trading_Challenge_Game.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(Helpers.buildObjectMessage(context, new StringBuilder(),
                    " must implement OnFragmentInteractionListener"));
        }
    }

    /**
     * After this, listener is null; CloseTransactionTask.onPostExecute catches the resulting
     * NullPointerException, other callers do not.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    /**
     * The context captured here is reused by the tasks, the refresh loop and the dialogs; userId
     * comes from the active server id.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        int userid = Helpers.getActiveServerId(context);
        userId = userid;
        chartEntries = new ArrayList<>();
    }






    /**
     * Binds all views, loads the stage data for the current server time and, when a stage exists,
     * shows only the start button and the summary.
     */
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgmt_trading_challenge, container, false);

        chart = rootView
                .findViewById(R.id.chart1);
        LinearLayout containerPrice = rootView.findViewById(R.id.containerPrice);
        containerPrice.requestFocus();

        //UI
        String tag = TAG;
        Helpers.logAppendedInt(Helpers.newBuilderFromString("Trading Challenge Game - IDChallenge "), challengeId, tag);
        priceText = rootView.findViewById(R.id.txtPrice);
        buyButton = rootView.findViewById(R.id.btnBuy);
        sellButton = rootView.findViewById(R.id.btnSell);
        closeButton = rootView.findViewById(R.id.btnClose);
        earningText = rootView.findViewById(R.id.txtEarning);
        betText = rootView.findViewById(R.id.txtBet);
        startGameButton = rootView.findViewById(R.id.btnStartGame);
        priceLabel = rootView.findViewById(R.id.lblPrice);
        betLabel = rootView.findViewById(R.id.lblBet);
        earningLabel = rootView.findViewById(R.id.lblEarning);
        amountLabel = rootView.findViewById(R.id.lblAmount);
        infoButton = rootView.findViewById(R.id.btInfo);
        amountText = rootView.findViewById(R.id.txtAmount);
        infoButton.setOnClickListener(new TradingOptionsListener(this));
        separator = rootView.findViewById(R.id.separator);
        statusText = rootView.findViewById(R.id.txtStatus);
        detailsButton = rootView.findViewById(R.id.btnDetails);
        detailsButton.setVisibility(View.VISIBLE);
        // Server time is taken once here and then refreshed by each tick; stage data, start coins
        // and score all depend on it.
        String dateTime = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(context, dateTime, false);

        TradingChallengeManager manager = TradingChallengeManager.get(context);
        // The hosting activity must be a Trading_Challenge_Activity, otherwise this cast throws.
        challengeId = (((Trading_Challenge_Activity) getLifecycleActivity()).getIDChallenge());
        // Can be null when the manager finds no stage for this time; the branch below is then
        // skipped and trading controls stay as the layout defines them.
        stageData = manager.getStageData(userId, challengeId, serverDateTime);
        listener.onFragmentChallengeTrading();

        // Hides the trading controls until the player presses start; TradingGameStartListener and
        // TradingGameActionListener handle the start and details buttons.
        if (stageData != null) {

            buyButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            sellButton.setVisibility(View.GONE);
            amountLabel.setVisibility(View.GONE);
            betLabel.setVisibility(View.GONE);
            earningLabel.setVisibility(View.GONE);
            priceLabel.setVisibility(View.GONE);
            amountText.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
            startGameButton.setVisibility(View.VISIBLE);
            startGameButton.setOnClickListener(new TradingGameStartListener(this));

            showGeneralData();
            detailsButton.setOnClickListener(new TradingGameActionListener(this));
        }
        return rootView;
    }

    /**
     * Stops the tick loop and, if a position is still open, closes it through startGame, so
     * leaving the screen books the trade at the latest price.
     */
    @Override
    public void onPause() {
        super.onPause();
        // refreshHandler is null until startTrading has run once, hence the check.
        if(refreshHandler!=null) refreshHandler.removeCallbacks(refreshRunnable);
        if(positionType != 0) {
            startGame();
        }
    }

    /**
     * Re-checks whether the game can start each time the fragment becomes visible; if so the
     * trading controls appear and the 500 ms loop begins.
     */
    @Override
    public void onResume() {
        super.onResume();
        TradingChallengeManager manager = TradingChallengeManager.get(context);
        gameCanStart = manager.GameCanStart(userId, challengeId);
        String tag = TAG;
        Helpers.logBooleanAppend(Helpers.newBuilderFromString("onResume gameCanStart "), gameCanStart, tag);
        //check stage status open game
        if(gameCanStart) {
            startTrading();
        }
        // The receiver is registered on every resume with the context captured in onCreate.
        context.registerReceiver(noAdsReceiver, new IntentFilter("SHOW_NOADS"));

        adsManager = AdsManager.get(context);
        // AdsManager.initAds returns the handler that startGame later passes to
        // manageInterstitialAds.
        handler = adsManager.initAds(getLifecycleActivity(), serverDateTime);
    }

//GAME LOGIC
    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }
    // generates the next chart point in the background and draws the chart
    public class LoadGraphTask extends AsyncTask<String, Integer, ArrayList<Entry>> {

        private WeakReference<Context> contextWR;

        public LoadGraphTask(Context ctx)
        {
            this.contextWR = new WeakReference<Context>(ctx);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * Runs off the UI thread: either seeds the first point from the stored value or derives
         * one new price from lastValue. It returns the whole entry list, or null when no usable
         * point was made.
         */
        @Override
        protected ArrayList<Entry> doInBackground(String... params)
        {

            float X, Y;

            // A null result makes onPostExecute reset graphStarted and skip the redraw.
            if(context == null) return null;

            String tag = TAG;
            Helpers.logBooleanAppend(Helpers.newBuilderFromString("Graph Performance - firstLoad "), firstLoad, tag);
            // connect to chart data
            TradingChallengeManager manager = TradingChallengeManager.get(context);
            DAOTradingChallenges db = DAOTradingChallenges.get(context);

            if (firstLoad) // first point from the stored last value
            {
                // The seed point is always at X 1; minChartValue and maxChartValue start at 0.9
                // and 1.2 times its price, for example 100.00 gives 90 and 120.
                pointIndex = 1;
                lastValue = manager.getLastValue(userId, challengeId, serverDateTime);
                String roundedValueStr = Utilities.formatFloat2(lastValue);
                // Float.parseFloat throws if formatFloat2 returns text with grouping separators,
                // so that helper must yield a plain decimal.
                float initalValue = Float.parseFloat(roundedValueStr);
                minChartValue = 0.9F*initalValue;
                maxChartValue = 1.2F*initalValue;
                // A zero seed price is not drawn, so the chart needs two later points before it
                // appears.
                if(initalValue != 0)
                    chartEntries.add(new Entry(pointIndex, initalValue, ContextCompat.getDrawable(context, R.drawable.star)));
                firstLoad = false;
            }
            else //draw new points
            {

                // Each generated tick advances X by one; onPostExecute pulls it back by one
                // whenever the oldest point is dropped.
                pointIndex += 1;

                // A new volatility level is rolled on the first tick and again after interval plus
                // one ticks; with an interval of 4 the level holds for five ticks, because
                // ticksSinceVolatility goes 1 to 5 before exceeding it.
                if (ticksSinceVolatility == 0 || ticksSinceVolatility > volatilityInterval) setVolatility();

                Random rand = new Random();
                // Step size r lies in 1 to volatilityRange minus 1; for the low range 20000 that
                // is 1 to 19999 parts per GeneralSettings.ESPONENTIAL_FACTOR.
                int randomVolatilityValue = rand.nextInt((volatilityRange - 1)) + 1;

                tickCount=(tickCount+1);
                ticksSinceVolatility=(ticksSinceVolatility+1);
                // When the current trend has run its course, draw a new length of 1 to 9 ticks and
                // a new trend of 1 (up) or 2 (down).
                if (tickCount >= signIterations)
                {
                    signIterations = new Random().nextInt(9) + 1;
                    tickCount = 0;
                    String signTag = TAG;
                    Helpers.logAppendedInt(Helpers.newBuilderFromString("calculateSignIteractions - SignIteractions "), signIterations, signTag);
                    //determine trend
                    trend = rand.nextInt(2) + 1;
                }
                Log.d(TAG, Helpers.newBuilderFromString("Graph Performance - lastValue ").append(lastValue).toString());
                // lastValue must be an integer string here; a decimal point would make this
                // BigInteger constructor throw.
                BigInteger newValueBI = new BigInteger(lastValue);
                // Bounds the walk: below MinThreshold the trend is forced up, above MaxThreshold
                // forced down. The forced trend stays in the field until the next trend draw.
                if (newValueBI.compareTo(TradingChallengeManager.MinThreshold)==-1) {
                    Log.d(TAG, "Graph Performance - MinThreshold reached");
                    trend = 1;
                } else if (newValueBI.compareTo(TradingChallengeManager.MaxThreshold)==1){
                    Log.d(TAG, "Graph Performance - MaxThreshold reached");
                    trend = 0;
                }

                BigInteger newValue;
                String roundedValueStr;
                // New price = last × (F ± r) / F with F the scaling factor; the BigInteger
                // division truncates, so each step also drops any fraction below one scaled unit.
                if (trend == 1)
                {
                    BigInteger multiplier = GeneralSettings.ESPONENTIAL_FACTOR.add(new BigInteger(String.valueOf(randomVolatilityValue)));
                    Log.d(TAG, "Graph Performance - multiplier " + multiplier);
                    newValue = newValueBI.multiply(multiplier);
                    newValue = newValue.divide(GeneralSettings.ESPONENTIAL_FACTOR);
                    lastValue = String.valueOf(newValue);
                    roundedValueStr = Utilities.formatFloat2(lastValue);

                }
                else
                {
                    BigInteger multiplier = GeneralSettings.ESPONENTIAL_FACTOR.subtract(new BigInteger(String.valueOf(randomVolatilityValue)));
                    Log.d(TAG, "Graph Performance - multiplier " + multiplier);
                    newValue = newValueBI.multiply(multiplier);
                    newValue = newValue.divide(GeneralSettings.ESPONENTIAL_FACTOR);
                    lastValue = String.valueOf(newValue);
                    roundedValueStr = Utilities.formatFloat2(lastValue);
                }

                // Each new price is written through the DAO, not only kept in memory.
                db.UpdateLastValue(userId, challengeId, lastValue);

                if(context == null) return null;
                displayedValue = UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimal2(lastValue));

                // A price that rounds to "0" yields no point; the step and the stored value have
                // still advanced.
                if (roundedValueStr.equals("0")) return null; //avoid wrong data

                Y = Float.parseFloat(roundedValueStr);
                X = pointIndex;

                // The axis maximum only grows, to 1.2 times any price above it; for example a
                // price of 130 over a maximum of 120 moves it to 156.
                if (maxChartValue < Y) maxChartValue = (Y*1.2F); //store max so we dont lose track of it
                minChartValue = (0.9F*Y);
                // The entry price is divided by 1E06 as a float, and if 1.2 times that exceeds the
                // maximum the axis is raised so the bet level stays in view.
                float betVal =  (Float.parseFloat(betPrice)/1E06F);
                Log.d(TAG,"");
                float maxValAux = (1.2F*betVal);
                if(maxChartValue < maxValAux && betVal != 0) maxChartValue = maxValAux;
                // The returned list is the shared chartEntries, so onPostExecute works on the same
                // entries that later steps append to.
                if(Y != 0) chartEntries.add(new Entry(X, Y, ContextCompat.getDrawable(context, R.drawable.star)));
            }
            return chartEntries;
        }

        /**
         * Redraws the chart from the entry list, updates the price text, recomputes earnings for
         * the open position and shows the volatility level. It also resets graphStarted so the
         * next tick can start a step.
         */
        @Override
        protected void onPostExecute(ArrayList<Entry> result)
        {
            if(context == null) return;
            // A null result ends here without touching the price or earnings text.
            if(result == null) {
                graphStarted = false;
                return;
            }
            //Graph
            if (result.size() >= 2 && context != null) {
                // The chart is drawn only once there are at least two points; with fewer, the code
                // below still updates price, earnings and status.
                final int positiveColor;

                chart.invalidate();
                chart.clear();

                chart.getDescription().setEnabled(false);
                chart.setTouchEnabled(false);
                chart.setOnChartValueSelectedListener(Trading_Challenge_Game.this);
                // enable/disable scaling and dragging
                chart.setDrawGridBackground(false);
                chart.setDragEnabled(false);
                chart.setScaleEnabled(false);
                chart.setPinchZoom(false);
                chart.setNoDataText(context.getString(R.string.WaitForChart));
                chart.setExtraOffsets(10f, 10f, 20f, 25f);
                XAxis xAxis = chart.getXAxis();
                xAxis.enableGridDashedLine(10f, 10f, 0f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTextSize(16);
                xAxis.setDrawLabels(false);

                YAxis axisLeft = chart.getAxisLeft();
                YAxis axisRight = chart.getAxisRight();
                axisRight.setEnabled(false);
                axisLeft.enableGridDashedLine(10f, 10f, 0f);
                // The left axis starts at 0, so small moves on a high price look flat; its top
                // comes from maxChartValue.
                axisLeft.setAxisMinimum(0f);
                axisLeft.setTextSize(16);
                chartTextColor = context.getColor(R.color.bsk_neutral_acqua_green);
                positiveColor = context.getColor(R.color.bsk_light_green);

                chart.getAxisLeft().setTextColor(chartTextColor);
                chart.getXAxis().setTextColor(chartTextColor);
                chart.getLegend().setEnabled(false);
                //update chart to view data

                LineDataSet set1;

                // Reuses the existing data set when the chart still holds one; otherwise it builds
                // a filled, circle-free line in the positive color.
                if (chart.getData() != null &&
                        chart.getData().getDataSetCount() > 0)
                {
                    set1 = (LineDataSet) chart.getData().getDataSetByIndex(0);
                    set1.setValues(result);
                    set1.notifyDataSetChanged();
                    chart.getData().notifyDataChanged();
                    chart.notifyDataSetChanged();
                } else
                {
                    set1 = new LineDataSet(result, "");

                    set1.setDrawIcons(false);

                    set1.setColor(positiveColor);

                    // line thickness
                    set1.setLineWidth(1f);
                    set1.setDrawCircleHole(false);

                    set1.setDrawCircles(false);

                    // set the filled area
                    set1.setDrawFilled(true);
                    set1.setFillAlpha(100);
                    set1.setFillColor(positiveColor);
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1); // add the data sets

                    // create a data object with the data sets
                    LineData data = new LineData(dataSets);

                    // set data
                    chart.setData(data);
                }

                set1.setDrawValues(false);

                if(result.size() == 0) chart.setNoDataText(context.getString(R.string.NoChartData));

                // Sliding window: when the set holds visibleRange points, the oldest is removed
                // and every X shifts left by one so X stays 1 to 49. pointIndex follows so the
                // next point lands right after the last.
                if (set1.getEntryCount() == visibleRange)
                {
                    set1.removeFirst();
                    for (Entry currentEntry : set1.getValues()) currentEntry.setX(currentEntry.getX()-1);
                    pointIndex -= 1;
                }

                Log.d(TAG, Helpers.newBuilderFromString("checkMaxValueToDraw this is the max value i'm drawing ").append(maxChartValue).toString());

                axisLeft.setAxisMaximum(maxChartValue);
                // Scrolls so that the last visibleRange plus one points show; for pointIndex 60
                // the view starts at X 60 − 50 − 1 = 9.
                if (pointIndex > visibleRange+1) {
                    String tag = TAG;
                    Helpers.logAppendedInt(Helpers.newBuilderFromString("check fill graph index "), pointIndex, tag);
                    float firstValuesToShow = Float.parseFloat(String.valueOf(pointIndex-visibleRange-1));
                    Helpers.logFloat("check fill graph firstValuesToShow ", firstValuesToShow, TAG);

                    chart.moveViewToX(firstValuesToShow);
                }
                // Limits the visible span to visibleRange X units even when more entries exist.
                chart.setVisibleXRangeMaximum(visibleRange);

                chart.animateX(0);

                // One X label per point up to ten points, then a fixed ten labels.
                if(result.size() < 11)
                    xAxis.setLabelCount(result.size(), true);
                else xAxis.setLabelCount(10, true);

                String tag = TAG;
                Helpers.logBuilderText(Helpers.newBuilderFromString("limit line BetPrice "), betPrice, tag);
                Log.d(TAG, Helpers.newBuilderFromString("limit line Bet ").append(betValue).toString());
                // An open position (betPrice above zero) adds a limit line at the entry price
                // divided by the scaling factor, labeled "Bet: " plus the formatted price; with
                // none open all limit lines are removed.
                if(new BigInteger(betPrice).compareTo(BigInteger.ZERO)==1)
                {
                    // Integer division truncates the entry price to whole units, and
                    // Integer.parseInt throws if the quotient exceeds the int range.
                    int betLine = Integer.parseInt(String.valueOf(new BigInteger(betPrice).divide(GeneralSettings.ESPONENTIAL_FACTOR)));
                    Log.d(TAG, "limit line betLine " + betLine);

                    StringBuilder betBuilder = new StringBuilder();
                    Helpers.appendString(context, R.string.Bet, betBuilder, ": ");
                    String betStr = betBuilder.append(Utilities.formatDecimal2(betPrice)).toString();
                    LimitLine limitLineY = new LimitLine(betLine,betStr);
                    limitLineY.setLineWidth(2f);
                    limitLineY.setTextSize(12f);
                    int color = context.getColor(R.color.facebook_color);
                    limitLineY.setLineColor(color);
                    limitLineY.setTextColor(color);
                    chart.getAxisLeft().addLimitLine(limitLineY);
                } else {
                    chart.getAxisLeft().removeAllLimitLines();
                }

                chart.refreshDrawableState();
                // Update the price text
            }
            // displayedValue keeps its previous text when the seed tick ran, since only generated
            // ticks set it.
            priceText.setText(displayedValue);
            graphStarted = false; //Reset Default value
            //Earnings Display
            BigInteger earningsBI;
            // Earnings in scaled units: zero with no position, otherwise current value minus cost
            // for long and cost minus current value for short.
            if (positionType == 0)
            {
                earningsBI = BigInteger.ZERO;
            } else {
                // The chosen amount is read from the amount view; it is "0" if the placeholder is
                // still shown.
                BigInteger AmountSelected = new BigInteger(getBetAmount());
                Log.d(TAG, "CalcEarnings AmountSelected " + AmountSelected);
                BigInteger betBI = new BigInteger(betValue);
                Helpers.logBigInteger("CalcEarnings betValue ", betBI, TAG);
                // A zero cost means no bet has been priced, so earnings are zero.
                int isZero = betBI.compareTo(BigInteger.ZERO);
                if(isZero == 0) {
                    earnings = "0";
                    earningsBI = new BigInteger("0");
                }
                else {
                    // Current position value = amount × price; with amount 3, entry 100 and price
                    // now 110, cost is 300 and value 330, so long earns 30 and short −30.
                    BigInteger lastValueBI = new BigInteger(lastValue).multiply(AmountSelected);
                    Helpers.logBigInteger("CalcEarnings lastValue ", lastValueBI, TAG);
                    if (positionType == 2) //Long
                    {
                        earningsBI = lastValueBI.subtract(betBI);
                        earnings = String.valueOf(earningsBI);
                    }
                    else if (positionType == 1) //Short
                    {
                        earningsBI = betBI.subtract(lastValueBI);
                        earnings = String.valueOf(earningsBI);
                    } else
                    {
                        earnings = "0";
                        earningsBI = BigInteger.ZERO;
                    }
                }
            }
            // Displayed earnings are divided by the scaling factor, so any gain or loss smaller
            // than one unit shows as 0 in gray.
            String strEarnings = String.valueOf(earningsBI.divide(GeneralSettings.ESPONENTIAL_FACTOR));
            BigInteger checkEarnings = new BigInteger(strEarnings);
            int colorRed = context.getResources().getColor(R.color.bsk_red);
            int colorGreen = context.getResources().getColor(R.color.bsk_light_green);
            int colorGray = context.getResources().getColor(R.color.bsk_neutral_acqua_green);
            if (checkEarnings.compareTo(BigInteger.ZERO) == 0)
            {
                earningText.setTextColor(colorGray);
            } else if (checkEarnings.compareTo(BigInteger.ZERO) == -1)
            {
                earningText.setTextColor(colorRed);
            } else if (checkEarnings.compareTo(BigInteger.ZERO) == 1)
            {
                earningText.setTextColor(colorGreen);
            }


            earningText.setText(Utilities.formatDecimalNoEXPFactor(strEarnings));

            if(context != null) {
                statusText.setVisibility(View.VISIBLE);

                String labelStatus;
                StringBuilder statusBuilder = new StringBuilder();
                // Volatility 1 and 2 show low and medium; any other value, including 0 before the
                // first roll, shows high.
                switch (volatility) {
                    case 1:
                        Helpers.appendString(context, R.string.Volatility, statusBuilder, ": ");
                        labelStatus = Helpers.appendStringAndBuild(context, R.string.LOW, statusBuilder);
                        break;
                    case 2:
                        Helpers.appendString(context, R.string.Volatility, statusBuilder, ": ");
                        labelStatus = Helpers.appendStringAndBuild(context, R.string.MEDIUM, statusBuilder);
                        break;
                    default:
                        Helpers.appendString(context, R.string.Volatility, statusBuilder, ": ");
                        labelStatus = Helpers.appendStringAndBuild(context, R.string.HIGH, statusBuilder);
                }

                statusText.setText(labelStatus);
            }

            super.onPostExecute(result);
        }
    }
    //** <=>  Event Volatility  <=> **//
    private void setVolatility() // SetVolatility
    {
        //Reset Values
        ticksSinceVolatility = 0;
        // Rolls 1 to 100 and maps it by stage: stage 1 gives low for 1 to 32, medium for 33 to 66,
        // high otherwise. Stage 2 cuts at 25 and 63, stage 3 at 20 and 58. For stage 2, a roll of
        // 40 gives medium and a range of 40000.
        Random rand = new Random();
        int randomVolatilityValue  = rand.nextInt(100) + 1;
        Helpers.logInt("setVolatility rndVolatility ", randomVolatilityValue, TAG);
        int eventStage = stageData.getStage();
        // Stages other than 1 to 3 leave volatility unchanged; the range switch then uses the
        // previous level, or 80000 if none was set.
        switch (eventStage) {
            case 1:
                if(randomVolatilityValue < 33)
                    volatility = 1;
                else if (randomVolatilityValue < 67)
                    volatility = 2;
                else volatility = 3;
                break;
            case 2:
                if(randomVolatilityValue < 25)
                    volatility = 1;
                else if (randomVolatilityValue < 63)
                    volatility = 2;
                else volatility = 3;
                break;
            case 3:
                if(randomVolatilityValue < 20)
                    volatility = 1;
                else if (randomVolatilityValue < 58)
                    volatility = 2;
                else volatility = 3;
                break;
        }
        Log.d(TAG, Helpers.newBuilderFromString("setVolatility Volatility ").append(volatility).toString());
        // Duration of this level: 4 to 10 ticks, compared against ticksSinceVolatility in
        // LoadGraphTask.
        volatilityInterval = new Random().nextInt(7) + 4;
        switch (volatility)
        {
            case 1: //LOW
                volatilityRange = (20000);
                break;
            case 2: //MEDIUM
                volatilityRange = (40000);
                break;
            case 3: //HIGH
                volatilityRange = (80000);
                break;
            default:
                volatilityRange = (80000);
                break;
        }
    }

    /**
     * Shows ten amount choices; each value is its slot number plus the stage leverage, for example
     * leverage 5 gives 6 to 15. The layout must contain views named txt1 to txt10 and ll1 to ll10.
     */
    public Dialog openPopUpSelectAmount() {
        final Dialog dialog = new Dialog(getLifecycleActivity());

        TextView title = (TextView) Helpers.setupDialogView(dialog, 0.85F, R.layout.popup_select_amount, R.id.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TradingChallengeManager manager = TradingChallengeManager.get(context);
        int leverage = manager.getLeverage(stageData.getStage());
        // Both the number and its surrounding row write the value into amountText and close the
        // dialog, so tapping either selects it.
        for (int i = 1; i<11; i++) {
            final int value = i+leverage;
            String strId = Helpers.concatInt("txt", i);
            // The id is looked up by resource name, so a missing txt id in popup_select_amount
            // leads to a NullPointerException on the next line.
            TextView valueTxt = (TextView) Helpers.findDialogViewByName(context, context.getResources(), strId, "id", dialog);
            valueTxt.setText(String.valueOf(value));
            valueTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amountText.setText(String.valueOf(value));
                    dialog.dismiss();
                }
            });
            strId = "ll" + i;
            LinearLayout layout = (LinearLayout) Helpers.findDialogViewByName(context, context.getResources(), strId, "id", dialog);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    amountText.setText(String.valueOf(value));
                    dialog.dismiss();
                }
            });
        }


        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);

        return dialog;
    }





    //** <=>  Event StartGame Handler <=> **//
    public final void startGame() {
        // Closing order: the booking task reads earnings, entry price, last price and amount in
        // the background while placeTrade(0) resets the position right after on the UI thread.
        new CloseTransactionTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
        // placeTrade(0) resets earnings and bet text and re-enables the amount; it returns early
        // without resetting positionType when no amount is selected.
        placeTrade(0); //close transaction
        showGeneralData();
        // Needs the handler from onResume; adsManager is null until then.
        adsManager.manageInterstitialAds(handler, true);
    }

    /**
     * Switches the screen from the start button to trading mode, starts the tick loop on a fresh
     * Handler bound to the calling thread, and wires the trade buttons. Each listener gets this
     * fragment. The position starts at 0, so buy and sell are enabled and close is disabled.
     */
    public final void startTrading() {
        startGameButton.setVisibility(View.GONE);
        buyButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        sellButton.setVisibility(View.VISIBLE);
        buyButton.setVisibility(View.VISIBLE);
        closeButton.setVisibility(View.VISIBLE);
        sellButton.setVisibility(View.VISIBLE);
        amountLabel.setVisibility(View.VISIBLE);
        betLabel.setVisibility(View.VISIBLE);
        earningLabel.setVisibility(View.VISIBLE);
        priceLabel.setVisibility(View.VISIBLE);
        amountText.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);
        (refreshHandler = new Handler()).postDelayed(refreshRunnable, 500L);
        amountText.setOnClickListener(new TradingSelectAmountListener(this));
        positionType = 0;
        buyButton.setOnClickListener(new TradingGameModeOneListener(this));
        closeButton.setOnClickListener(new TradingGameModeTwoListener(this));
        sellButton.setOnClickListener(new TradingCheckValuesListener(this));
        updateTradeButtons(0);
    }

    //** <=>  Event OpenTrade Handler <=> **//

    public final void placeTrade(int newPositionType) // 0-wait 1-short 2-Long
    {
        // Without a chosen amount the player is told to select one, and the buy button is
        // re-enabled.
        if(!isAmountSelected()) {
            String msg = getString(R.string.SelectAmount);
            UtilitiesInteraction.showAlert(rootView, msg, false);
            buyButton.setEnabled(true);
            return;
        }
        // The cost is amount × current price in scaled units; placing with an empty amount never
        // reaches here, so the BigInteger parse sees digits.
        BigInteger amountBI = new BigInteger(getBetAmount());
        BigInteger valueBI = new BigInteger(lastValue);
        BigInteger betvalBI = amountBI.multiply(valueBI);
        betValue = String.valueOf(betvalBI);
        String betText2 = Utilities.formatDecimal2(betValue);
        betText.setText(betText2); //Show bet value
        // The new position takes effect before the buttons change, so the next onPostExecute
        // already computes earnings for it.
        positionType = (newPositionType);
        // Closing clears the earnings and bet texts and unlocks the amount; opening fixes betPrice
        // at the current price and locks the amount until the position is closed.
        if (newPositionType == 0) {
            earningText.setText("0");
            betText.setText("0");
            amountText.setEnabled(true); //allow to select new amount
        } else
        {
            betPrice = lastValue;
            amountText.setEnabled(false); //disable select so no changes on fly
        }
        updateTradeButtons(newPositionType);
    }

    /**
     * With no position, buy and sell are enabled and close is disabled and gray; with a short or
     * long open, the reverse, and the details button is hidden. Other values change nothing.
     */
    public final void updateTradeButtons(int newPositionType) {
        int disableColor = getResources().getColor(R.color.gray);

        int colorGreen = getResources().getColor(R.color.bsk_light_green);
        switch(newPositionType)
        {
            case 0: //wait
                buyButton.setBackgroundColor(colorGreen);
                buyButton.setEnabled(true);
                sellButton.setBackgroundColor(colorGreen);
                sellButton.setEnabled(true);
                closeButton.setBackgroundColor(disableColor);
                closeButton.setEnabled(false);
                detailsButton.setVisibility(View.VISIBLE);
                break;
            case 1: //Short
                buyButton.setBackgroundColor(disableColor);
                buyButton.setEnabled(false);
                sellButton.setBackgroundColor(disableColor);
                sellButton.setEnabled(false);
                closeButton.setBackgroundColor(colorGreen);
                closeButton.setEnabled(true);
                detailsButton.setVisibility(View.GONE);
                break;
            case 2: //Long
                buyButton.setBackgroundColor(disableColor);
                buyButton.setEnabled(false);
                sellButton.setBackgroundColor(disableColor);
                sellButton.setEnabled(false);
                closeButton.setBackgroundColor(colorGreen);
                closeButton.setEnabled(true);
                detailsButton.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Fills the summary panel from the DAO and manager for the current challenge: stage, trade
     * count, ranking position, total coins, coins received and score. It needs rootView and
     * stageData to be set.
     */
    public final void showGeneralData() {
        String tag = TAG;
        Helpers.logAppendedInt(Helpers.newBuilderFromString("showGeneralData IDChallenge "), challengeId, tag);
        DAOTradingChallenges daoC = DAOTradingChallenges.get(context);

        TextView txtPosition = (TextView) rootView.findViewById(R.id.txtPosition);
        TextView txtStage = (TextView) rootView.findViewById(R.id.txtLevel);
        TextView txtTransactions = (TextView) rootView.findViewById(R.id.txtTransactions);
        TextView txtCoins = (TextView) rootView.findViewById(R.id.txtTotalCoins);
        TextView txtCoinsReceived = (TextView) rootView.findViewById(R.id.txtCoinsReceived);
        TextView txtScore = (TextView) rootView.findViewById(R.id.txtScore);

        //get TotalTransactions, Stage, Position

        txtStage.setText(String.valueOf(stageData.getStage()));
        // Trade count is the number of game rows minus the number of stage rows; both cursors are
        // closed right after counting.
        Cursor transactions = daoC.getGames(userId, challengeId,false);
        Cursor games = daoC.getStages(userId, challengeId);
        int transactionsCount = transactions.getCount();
        int gamesCount = games.getCount();
        transactions.close();
        games.close();
        transactionsCount = transactionsCount - gamesCount;
        txtTransactions.setText(String.valueOf(transactionsCount));
        int position = daoC.getPosition(userId, challengeId);
        // A position of 0 shows the not-available text instead of a rank.
        if(position == 0) {
            txtPosition.setText(getString(R.string.notavaialable));
        } else {
            txtPosition.setText(String.valueOf(position));
        }
        //get Money
        TradingChallengeManager manager = TradingChallengeManager.get(context);
        // The coin and score values come from the manager, with coins received and score read for
        // the current server time.
        String totalCoins = Utilities.formatDecimalNoEXPFactor(String.valueOf(manager.getTotalCoins(userId, challengeId)));
        String coinsReceived = Utilities.formatDecimalNoEXPFactor(String.valueOf(manager.getStartCoins(userId, challengeId, serverDateTime)));
        String score = Utilities.formatDecimalNoEXPFactor(String.valueOf(manager.getScore(userId, challengeId, serverDateTime)));
        txtCoins.setText(totalCoins);
        txtCoinsReceived.setText(coinsReceived);
        txtScore.setText(score);


    }


    /**
     * Books a closed position: in the background it records the transaction and updates the score;
     * on the UI thread it refreshes the summary and shows a win or loss message.
     */
    public class CloseTransactionTask extends AsyncTask<String, Integer, String>
    {
        private WeakReference<Context> contextWR;
        public CloseTransactionTask(Context ctx)
        {
            this.contextWR = new WeakReference<Context>(ctx);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {

            // earnings is null until a tick has computed it for an open position; "0" keeps the
            // BigInteger parse and the booking valid.
            if(earnings == null) earnings = "0";
            BigInteger BetReturn = new BigInteger(earnings);


            TradingChallengeManager manager = TradingChallengeManager.get(context);


            // Records amount, entry price, exit price and scaled earnings with the current server
            // time in a single manager call.
            manager.CloseTransaction(userId,challengeId,2, stageData.getStage(), getBetAmount(), betPrice, lastValue, String.valueOf(BetReturn), serverDateTime); //Add to iventsTransactions
            // Clearing the entry price makes the next chart redraw remove the bet limit line.
            betPrice = "0";
            // The score and the message use earnings divided by the scaling factor, so a gain or
            // loss below one unit counts as 0.
            String betReturnStr = String.valueOf(BetReturn.divide(GeneralSettings.ESPONENTIAL_FACTOR)); //Bet value returned

            //points update
            manager.UpdateScore(userId, challengeId, betReturnStr, true); //update score by the returned amount
            Helpers.logConcatenated("CloseTransaction - strEarnings ", betReturnStr, TAG);
            return (betReturnStr);
        }

        @Override
        protected void onPostExecute(String result) //UI thread
        {
            //Close the Position
            if(context == null) return;
            // listener is null after onDetach, so the call can throw if the fragment detaches
            // before this runs. The score and counts are shown again once the trade is booked.
            try{
                listener.onFragmentChallengeTrading();
                showGeneralData();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            try {

                // Positive results show an earned message flagged as success, negative ones a lost
                // message with the sign removed; exactly zero shows nothing.
                BigInteger betReturnBI = new BigInteger(result);
                if (betReturnBI.compareTo(BigInteger.ZERO) == 1)
                {

                    String resMessage  = context.getString(R.string.EventTradingYouEarned) + " " + Utilities.formatDecimalNoEXPFactor(result) + " " + context.getString(R.string.EventTradingChallengeCoin);
                    UtilitiesInteraction.showAlert(rootView, resMessage, true);
                }
                else if (betReturnBI.compareTo(BigInteger.ZERO) == -1)
                {
                    // The minus sign is stripped so the loss reads as a plain amount, for example
                    // −25 becomes "25".
                    String resMessage  = context.getString(R.string.EventTradingYouLost) + " " + Utilities.formatDecimalNoEXPFactor(result.replace("-","")) + " " + context.getString(R.string.EventTradingChallengeCoin);
                    UtilitiesInteraction.showAlert(rootView, resMessage, false);
                }
            } catch (NumberFormatException e)
            {
                e.printStackTrace();
                super.onPostExecute(result);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Shows the info popup with two shortcuts, ranking and transactions; both pass the challenge
     * id under "IDChallenge" to the host listener, then dismiss.
     */
    public Dialog openPopUpOptions()
     {
         final Dialog dialog = new Dialog(getLifecycleActivity());
        //Listener for close dialog
         TextView title = (TextView) Helpers.setupDialogView(dialog, 0.85F, R.layout.popup_trading_challenges_info, R.id.title);

        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The content_5 row opens the ranking screen through the host.
        LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.content_5);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {  //open Trading_Challenge_Ranking fragment
                Bundle bundleAux;
                bundleAux = new Bundle();
                bundleAux.putInt("IDChallenge", challengeId);
                String tag = TAG;
                Helpers.logAppendedInt(Helpers.newBuilderFromString("Trading Challenge Ranking IDChallenge "), challengeId, tag);
                listener.onFragmentChallengeTradingRanking(bundleAux);
                dialog.dismiss();
            }
        });

        // The content_1 row opens the transaction list through the host.
        layout = (LinearLayout) dialog.findViewById(R.id.content_1);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundleAux = new Bundle();
                bundleAux.putInt("IDChallenge", challengeId);
                String tag = TAG;
                Helpers.logAppendedInt(Helpers.newBuilderFromString("Trading Challenge Ranking IDChallenge "), challengeId, tag);
                listener.onFragmentChallengeTradingTransactions(bundleAux);
                dialog.dismiss();
            }
        });

        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);

        return dialog;
    }

    /**
     * Returns the chosen amount as text, or "0" while the placeholder is shown; callers parse it
     * as a BigInteger, so a chosen value must be digits only.
     */
    public final String getBetAmount() {
        if(!isAmountSelected()) return "0";
        return amountText.getText().toString();
    }

    /**
     * An amount counts as chosen when the view no longer shows the localized Select string, so the
     * layout must start with exactly that text.
     */
    public final boolean isAmountSelected() {
        return !(amountText.getText().toString().equals(context.getString(R.string.Select)));
    }

    /**
     * Returns the hosting activity, which is null when the fragment is not attached; the graph
     * task, the dialogs and the activity cast rely on it.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
