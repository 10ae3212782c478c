/*
 * Shows the detail screen for one tradeable certificate (a raw material, or an index when itemType
 * is 4): a price chart, the goal, sales and purchase figures, a balance gauge, the investor count,
 * and buy and sell dialogs. onCreateView reads the company, server day and name, draws the header,
 * then starts background tasks. TransactionsLoadTask loads investors and then starts
 * IndexDataLoadTask, which computes the trade limits and then wires the buttons. ChartLoadTask
 * fills the chart separately. The public fields are shared state: background work writes them in
 * doInBackground, and the UI code, static dialog helpers, receivers and external listeners read
 * them later.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.ekn.gruzer.gaugelibrary.HalfGauge;
import com.ekn.gruzer.gaugelibrary.Range;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.galdarix.galdarix.DAO.DAOCertificates;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.Bonus.InventoryManager;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.Manager.Indexes.IndexesTransactionsManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Model.CertificateCost;
import com.galdarix.galdarix.Model.CertificateEconomics;
import com.galdarix.galdarix.Model.IndexExchange;
import com.galdarix.galdarix.Model.IndexGoal;
import com.galdarix.galdarix.Model.IndexTransaction;
import com.galdarix.galdarix.Model.IndexesCFG;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Formatter.CurrencyFormatter;
import com.galdarix.galdarix.Utilities.Formatter.DateTimeFormatter;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.TheCompany;

import app.helpers.Helpers;
import app.trading.listeners.CloseDialogClickListener;
import app.trading.listeners.DismissDialogClickListener;
import app.trading.listeners.DismissPopupClickListener;
import app.trading.listeners.IndexDetailDismissListener;
import app.trading.listeners.IndexDetailFirstActionClickListener;
import app.trading.listeners.IndexDetailHolderClickListener;
import app.trading.listeners.IndexDetailModeOneClickListener;
import app.trading.listeners.IndexDetailModeTwoClickListener;
import app.trading.listeners.IndexDetailSecondActionClickListener;
import app.trading.listeners.IndexDialogDismissListener;
import app.trading.listeners.MoodRadioConfirmClickListener;
import app.trading.listeners.NoFinesBonusClickListener;
import app.trading.listeners.PurchaseConfirmClickListener;
import app.trading.listeners.PurchaseSeekBarListener;
import app.trading.listeners.SeekBarDecrementClickListener;
import app.trading.listeners.SeekBarIncrementClickListener;
import app.trading.listeners.SingleBonusClickListener;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that also acts as the chart's selection listener; both selection callbacks are empty,
 * so it is registered only to satisfy the chart API. Most of its state is public so the static
 * dialog helpers and the listener classes in app.trading.listeners can read and change it
 * directly.
 */
public class Fragment_Index_Detail extends Fragment implements OnChartValueSelectedListener
{
    public static final String TAG = Fragment_Index_Detail.class.getSimpleName();
    public Activity activity;
    public View rootView;
    public Context context;
    public ListView listView;
    public int rawId;
    public String indexName;
    public Loader loader;
    /**
     * Number of certificates owned, as the decimal string from DAOCertificates;
     * updateTransactionButtons treats exactly "0" as nothing owned.
     */
    public String certificateAmount;
    public int companyId;
    public int serverDay;
    public String serverDate;
    public TextView amountView;
    public TextView priceView;
    public TextView buyButton;
    public TextView sellButton;
    /**
     * Market state code from getTradeState: 1 shows in green, 2 disables selling, 3 disables
     * buying; the same number also picks the CertificatesTradeState string resource.
     */
    public int tradeState;
    /**
     * Net cost of one certificate (computed with the current discount), shown as the price; "0"
     * disables both trade buttons.
     */
    public String netCostText;
    /**
     * Item kind from the arguments; 4 selects index lookups (name, image, raw group 5), and any
     * other value uses raw lookups.
     */
    public int itemType;
    /**
     * Upper bounds for the trade seek bar, filled by IndexDataLoadTask; a value of 0 keeps the
     * matching button disabled.
     */
    public int maxSellAmount = 0;
    public int maxBuyAmount = 0;
    public int mood;
    public int rawGroup;
    public static final String BACK_TO_PORTFOLIO = "BACK_TO_PORTFOLIO";
    public static final String BACK_TO_LIST1 = "BACK_TO_LIST1";
    public static final String BACK_TO_LIST2 = "BACK_TO_LIST2";
    public static final String BACK_TO_LIST3 = "BACK_TO_LIST3";
    public static final String BACK_TO_LIST4 = "BACK_TO_LIST4";
    public static final String BACK_TO_RAW_GROUP = "BACK_TO_RAW_GROUP";
    public AdsManager adsManager;
    public Handler adsHandle;
    public static final int RAW_MOOD_BUY =  1;
    public static final int RAW_MOOD_SELL =  2;
    /**
     * Single bonus delivered by bonusFinesReceiver; BuyCertificateTask consumes it after a
     * successful purchase.
     */
    public Bonus bonus;
    public Bonus bonusMoreTransactions;
    /**
     * Usage value sent with each bonus broadcast and passed back to InventoryManager.TakeBonus
     * when that bonus is consumed.
     */
    public int bonusUsage;
    public int bonusMoreTransactionsUsage;
    /**
     * Trades still allowed; loaded in IndexDataLoadTask and raised by one for each
     * more-transactions bonus broadcast.
     */
    public int availableTransactions;
    /**
     * True after a more-transactions bonus arrives and until useTransactionBonus consumes it; this
     * ensures each such bonus is taken once.
     */
    public boolean bonusPending;
    public int tradeType;
    public List<IndexTransaction> indexTransactions;
    /**
     * Y-axis bounds computed in ChartLoadTask.doInBackground and applied in its onPostExecute.
     */
    public float maxChartValue=0;
    public float minChartValue=0;
    /**
     * Discount as a decimal string passed to every cost and economics call; a no-fines bonus sets
     * it, and a successful purchase resets it to "0".
     */
    public String discount = "0";
    /**
     * The open trade dialog, its seek bar and its mode (2 = sell, anything else = buy), kept so
     * bonusFinesReceiver can refresh the figures.
     */
    public Dialog tradeDialog;
    public SeekBar tradeSeekBar;
    /**
     * Goal record for this item; IndexDataLoadTask looks it up again on each run from the
     * application-wide goal list.
     */
    public IndexGoal indexGoal;
    /**
     * Dashboard entry matching itemType and rawId, set by IndexDataLoadTask; the rating stars, the
     * limits and the details dialog all read it, so they need that task to have found a match
     * first.
     */
    public IndexExchange indexExchange;
    public List<IndexGoal> indexGoals;
    public Dialog investorsDialog;
    /**
     * Seek bar of the last confirmed trade, stored by startBuyCertificate and read by the buy and
     * sell tasks to get the amount.
     */
    public SeekBar seekBar;
    /**
     * True shows the last 30 market days day by day; false shows the full history in 30-day steps.
     */
    public boolean currentPeriod = true;
    public int redColor,greenColor ,neutralColor;
    public int chartAxisColor;
    /**
     * Set after a buy or sell so that the next IndexDataLoadTask rebuilds the exchange dashboard
     * instead of reusing the copy held by Home.
     */
    public boolean refreshExchangeList=false;
    public Fragment_Index_Detail() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field below keeps its default of 0. That means raw lookups
        // (itemType 0) for rawId 0.
        if (getArguments() != null) {
            int type = getArguments().getInt("IDIndustryType");
            int industry= getArguments().getInt("IDIndustry");
            rawId = getArguments().getInt("IDRaw");
            rawId = getArguments().getInt("IDRaw");
            itemType = getArguments().getInt("Type");
            int position= getArguments().getInt("Position");
            mood=getArguments().getInt("Mood");
            rawGroup=getArguments().getInt("RawGroup");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView= inflater.inflate(R.layout.frgmt_index_detail, container, false);
        activity= getLifecycleActivity();
        context= getContext();
        loader = new Loader();
        DAOUsers dao= DAOUsers.get(context);
        DAOConfiguration dao2= DAOConfiguration.get(context);
        // Indexes and raw materials keep their names in different configuration tables, so the
        // lookup follows itemType.
        if (itemType==4){
            indexName= dao2.getIndexName(rawId);
        }else {
            indexName= dao2.getRawName(rawId);
        }
        // companyId and serverDay must be set before showIndexHeader and the tasks run, because
        // every later lookup is keyed by them.
        companyId= dao.getActiveServer();
        serverDay= dao.getServerDay(companyId);
        String currentDateTime = Utilities.getLocalDateTimeNow();
        serverDate = Utilities.getServerDateTimeNow(context,currentDateTime,false);
        adsManager = AdsManager.get(context);
        // The handle returned here is passed back to manageInterstitialAds after each successful
        // trade.
        adsHandle = adsManager.initAds(getLifecycleActivity(),serverDate);
        // showIndexHeader also sets redColor, greenColor and neutralColor, which IndexDataLoadTask
        // uses later, so it has to run before the tasks finish.
        showIndexHeader();
        // This starts the data chain: TransactionsLoadTask, when done, starts IndexDataLoadTask,
        // and that task enables the trade buttons.
        new TransactionsLoadTask(context).execute("");
        listView=rootView.findViewById(R.id.list);
        TextView title = rootView.findViewById(R.id.title);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMarketPeriodDialog(Fragment_Index_Detail.this);
            }
        });
         loadPriceDetail();
        return rootView;
    }
    /**
     * Builds the period picker with the radio button that matches currentPeriod already checked;
     * the accept listener receives the Current button and the dialog.
     */
    public static void showMarketPeriodDialog(Fragment_Index_Detail frgDetail){
        //custom dialog
        Dialog modeDialog = new Dialog(frgDetail.context);
        RadioButton current = (RadioButton) Helpers.setupDialogView(modeDialog,0.85f,R.layout.popup_select_market_period,R.id.Current);
        RadioButton hystory = modeDialog.findViewById(R.id.Hystory);
        RadioGroup rgprice = modeDialog.findViewById(R.id.radioGroup);
        // Clearing first leaves exactly one button checked after the branch below.
        rgprice.clearCheck();
        if (frgDetail.currentPeriod){
            current.setChecked(true);
        }else {
            hystory.setChecked(true);
        }
        TextView accept = modeDialog.findViewById(R.id.btSelect);
        accept.setOnClickListener(new MoodRadioConfirmClickListener(frgDetail,current,modeDialog));
        Helpers.showDialogWithBackground(0,modeDialog.getWindow(),modeDialog);
    }
    @Override
    public void onPause()
    {
        super.onPause();
        // The IllegalArgumentException branch covers a receiver that was never registered, for
        // example when registration in onResume hit a null activity.
        try
        {
            getLifecycleActivity().unregisterReceiver(bonusFinesReceiver);
            getLifecycleActivity().unregisterReceiver(bonusTransactionsReceiver);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch(java.lang.NullPointerException e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Receivers live only between onResume and onPause.
            getLifecycleActivity().registerReceiver(bonusFinesReceiver, new IntentFilter("ACTION_FOR_SELL_CERTIFICATES_FINE_DISCOUNT"));
            getLifecycleActivity().registerReceiver(bonusTransactionsReceiver, new IntentFilter("ACTION_MORE_TRADING_TRANSACTIONS"));
        }catch (NullPointerException ex){
            ex.printStackTrace();
        }
    }
    /**
     * Applies a no-fines bonus: it stores the discount and the bonus sent in the broadcast and
     * recomputes the open trade dialog's figures with the new discount.
     */
    public BroadcastReceiver bonusFinesReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if(context == null)
            {
                return;
            }
            String message = getString(R.string.BonusNoFinesApplied);
            UtilitiesInteraction.showAlert(rootView,message,true);
            // The extras hold Discount, Type, IDBonus, Owned and singleBonusUsage; the Bonus built
            // from them is consumed only by a successful buy.
            Bundle bundle = intent.getExtras();

            discount = bundle.getString("Discount");
            int type = bundle.getInt("Type");
            int id = bundle.getInt("IDBonus");
            int owned = bundle.getInt("Owned");
            bonusUsage = bundle.getInt("singleBonusUsage");
            bonus = new Bonus(companyId,type,id,owned,false);
            // This uses the dialog, seek bar and mode saved by showTradeDialog, so the broadcast
            // is expected while a trade dialog is open.
            updateTradeDialogValues(tradeDialog,tradeSeekBar,tradeType);
        }

    };
    /**
     * Applies a more-transactions bonus: one more trade is allowed right away, and the bonus is
     * marked pending so useTransactionBonus takes it from inventory after the next trade.
     */
    public BroadcastReceiver bonusTransactionsReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {

            String message = context.getString(R.string.BonusMoreTransactionsApplied);
            // The alert is shown on the activity's content view, so the activity field must
            // already be set by onCreateView.
            View parent = activity.findViewById(android.R.id.content);
            UtilitiesInteraction.showAlert(parent,message,true);
            Bundle bundle = intent.getExtras();
            availableTransactions = availableTransactions + 1;
            int type = bundle.getInt("Type");
            int id = bundle.getInt("IDBonus");
            int owned = bundle.getInt("Owned");
            bonusMoreTransactionsUsage = bundle.getInt("singleBonusUsage");
            bonusMoreTransactions = new Bonus(companyId,type,id,owned,false);
            // updateTransactionButtons needs buyButton and sellButton, which IndexDataLoadTask
            // assigns; listeners are attached again because the button state may have changed from
            // no trades left to available.
            updateTransactionButtons();
            sellButton.setOnClickListener(new IndexDetailModeTwoClickListener(Fragment_Index_Detail.this));
            buyButton.setOnClickListener(new IndexDetailModeOneClickListener(Fragment_Index_Detail.this));
            bonusPending = true;

        }

    };
    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentPriceDetailInteraction(String action, Bundle options);
        void onFragmentTradingPortfolioInteraction(String action, Bundle options);
    }
    @Override
    public void onNothingSelected()
    {}

    @Override
    public void onValueSelected(Entry e, Highlight h)
    {}
    /**
     * Loads one price per market day in the background, tracks the minimum and maximum, and then
     * draws a single filled line with those bounds padded.
     */
    public class ChartLoadTask extends AsyncTask
    {

        @Override
        public Object doInBackground(Object... objects)
        {
            Log.d(TAG,"Graph Performance - Starting");
            if (context == null || rootView == null){
                return null;
            }
            Log.d(TAG,"Graph Performance - Market Drawing Chart");
            ArrayList<Entry> entries = new ArrayList<>();
            DAOUsers daoUsers_ = DAOUsers.get(context);
            DAOMarket daoMarket = DAOMarket.get(context);
            CertificatesManager cm = CertificatesManager.get(context);
            String strPrice;

            // Adding one makes the exclusive loop bound include the current market day; for
            // example, market day 44 gives 45, so the current period loops over days 15 through
            // 44, which is 30 points.
            int serverDay = daoUsers_.getMarketDay(companyId,false);
            serverDay = serverDay+1;
            int day;
            int step;
            float price;
            float maxValue=0;
            float minValue=0;
            // History mode starts at the company's first market day and samples every 30th day.
            if (currentPeriod){
                day= serverDay-30;
                step= 1;
            }else {
                day= daoMarket.getFirstMarketDay(companyId);
                step= 30;
            }
            for (int i=day;i<serverDay;i=i+step)
            {
                strPrice = Utilities.formatFloat3(String.valueOf(cm.getPrice(companyId, itemType, rawId, i)));
                Log.d(TAG, "showGraph strPrice " + strPrice);
                // Prices pass through formatFloat3 as strings before parsing, so each point is
                // rounded the same way the app shows it.
                price = Float.parseFloat(strPrice);
                // track the max and min Y values to size the chart axis
                if (price>maxValue){
                    maxValue=price;
                }
                // The first price seeds the minimum; after that only positive prices can lower it,
                // so zero prices (days with no price) never pull the axis down to 0.
                if (minValue==0){
                    minValue=price;
                }else {
                    if(price>0 && price<minValue) {
                        minValue = price;
                    }
                }
                // Zero prices are left out of the series, so gaps appear as missing points and not
                // as drops to zero.
                if (price!=0) {
                    entries.add(new Entry(i, price, ContextCompat.getDrawable(context, R.drawable.star)));
                }
                // Only the history steps are aligned to multiples of 30.
                if (i==1 && step>1){
                    i=0;
                }
            }
            // The axis is padded by 5% on each side; for example, prices from 100 to 120 give an
            // axis from 95 to 126.
            minChartValue= minValue* (float) 0.95;
            maxChartValue= maxValue*(float) 1.05;
            return entries;
        }
        @Override
        public void onPostExecute(Object Object)
        {
            ArrayList<Entry> entries = (ArrayList<Entry>)Object;
            if (context == null || entries == null){
                return;
            }
            // With fewer than two points no line can be drawn, so the chart is left as it was.
            if (entries.size()<2){
                super.onPostExecute(Object);
                return;
            }
            // the LineChart is initialized from xml
            LineChart mChart= rootView.findViewById(R.id.chart1);
            mChart.invalidate();
            mChart.clear();
            mChart.getDescription().setEnabled(false);
            // enable touch gestures
            mChart.setTouchEnabled(true);
            mChart.setOnChartValueSelectedListener(Fragment_Index_Detail.this);
            mChart.setDrawGridBackground(false);
            Helpers.configureChart(mChart,false,true,false);
            mChart.setNoDataText(getString(R.string.WaitForChart));
            mChart.setExtraOffsets(5, 5, 5, 25);
            XAxis xAxis = mChart.getXAxis();
            // vertical grid lines
            xAxis.enableGridDashedLine(10f, 10f, 0f);
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setTextSize(16.0f);
            YAxis yRAxis = mChart.getAxisRight();
            YAxis yLAxis = mChart.getAxisLeft();
            // disable the right Y axis
            yRAxis.setEnabled(false);
            // horizontal grid lines
            yLAxis.enableGridDashedLine(10f, 10f, 0f);
            yLAxis.setValueFormatter(new CurrencyFormatter());
            yLAxis.setTextSize(16.0f);
            chartAxisColor = context.getColor(R.color.bsk_neutral_acqua_green);
            int chartPositiveChartColor = context.getColor(R.color.bsk_light_green);
            mChart.getAxisLeft().setTextColor(chartAxisColor);
            mChart.getXAxis().setTextColor(chartAxisColor);
            // disable the legend
            mChart.getLegend().setEnabled(false);
            LineDataSet set1;
            Log.d(TAG,"Graph Performance - setData size "+ entries.size());
            // An existing first dataset has its values replaced in place; otherwise a new filled
            // dataset is created and set as the chart data.
            if (mChart.getData() != null && mChart.getData().getDataSetCount() > 0)
            {
                set1= (LineDataSet) mChart.getData().getDataSetByIndex(0);
                set1.setValues(entries);
                set1.notifyDataSetChanged();
                mChart.getData().notifyDataChanged();
                mChart.notifyDataSetChanged();
            } else
            {
                Log.d(TAG,"Graph Performance - setData going to create dataset");
                // create a dataset and give it a type
            {
                set1 = new LineDataSet(entries, "");
                set1.setDrawIcons(false);
                set1.setColor(chartPositiveChartColor);
                set1.setLineWidth(1f);
                Helpers.configureDataSet(set1, false, 0, false);
                Helpers.configureFilledDataSet(TAG, "Graph Performance - setData First Step", set1, false, 0);
                Log.d(TAG,"Graph Performance - setData Second Step");
                ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                dataSets.add(set1); // add the data sets

                Helpers.setChartData(TAG, "Graph Performance - setData Third Step", dataSets, mChart);
                Log.d(TAG,"Graph Performance - setData Ends");
            }
            }
            set1.setDrawValues(false);
            if (entries.size()==0){
                mChart.setNoDataText(getString(R.string.NoChartData));
            }
            Log.d(TAG,"Graph Setting values MaxValueToDraw "+maxChartValue);
            Log.d(TAG,"Graph Setting values MinValueToDraw "+minChartValue);
            // The right axis is disabled, but both axes get the same bounds, so whichever is shown
            // uses the padded range.
            mChart.getAxisRight().setAxisMinimum(minChartValue);
            mChart.getAxisLeft().setAxisMinimum(minChartValue);
            mChart.getAxisRight().setAxisMaximum(maxChartValue);
            mChart.getAxisLeft().setAxisMaximum(maxChartValue);
            DateTimeFormatter dtf = new DateTimeFormatter(context,companyId,true);
            xAxis.setLabelCount(7, true);
            xAxis.setLabelRotationAngle(-45f);
            // Labels are turned off, so the label count and rotation above have no visible effect
            // while this stays false.
            xAxis.setDrawLabels(false);
            // animate calls invalidate()...
            mChart.animateX(0);
            mChart.refreshDrawableState();

            super.onPostExecute(Object);
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        /**
         * The task reads the fragment's context field; the weak reference built here is not kept.
         */
        public ChartLoadTask(Context context)
        {
            super();
            WeakReference<Context> weakActivity = new WeakReference<Context>(context);
        }
    }
    /**
     * Redraws the chart for the current value of currentPeriod, for example after the period
     * dialog changes it.
     */
    public final void loadPriceDetail()
    {
        Log.d(TAG,"Price Detail Mood "+mood);
        new ChartLoadTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");

    }
    /**
     * Runs one purchase. doInBackground returns null when the context is gone or the manager gives
     * back an empty result, an error message for a failed check, and an empty string on success;
     * onPostExecute branches on these three outcomes.
     */
    public class BuyCertificateTask extends AsyncTask
    {

        @Override
        public Object doInBackground(Object... objects)
        {
            if (context == null){
                return null;
            }
            CertificatesManager cm = CertificatesManager.get(context);
            DAOPeople daoPeople= DAOPeople.get(context);
            DAOMoney daoMoney= DAOMoney.get(context);
            // the executive in charge must be available
            int executiveState = daoPeople.getExecutiveState(companyId,5);
            if (executiveState ==1){
                return getString(R.string.CFOUnavailable);
            } else if (executiveState ==2){
                return getString(R.string.CFOVacation);
            }
            // The cost uses the seek bar stored by startBuyCertificate and the current discount,
            // so a no-fines bonus lowers this total.
            CertificateCost certificateCost = getSelectedCertificateCost(seekBar);
            BigInteger totalCost= new BigInteger(certificateCost.getTotalCost());
            // compareTo returns 1 only when the total is above zero, so a zero or negative total
            // asks the user to pick an amount.
            if (totalCost.compareTo(BigInteger.ZERO)!=1 ){
                return getString(R.string.CertificatesSelectAmount);
            }
            BigInteger cashAvailable = daoMoney.getCash(companyId);
            // A purchase is allowed when cash exactly equals the total; it is refused only when
            // cash is strictly lower.
            if (cashAvailable.compareTo(totalCost) ==-1 ){
                return getString(R.string.NotEnoughMoney);
            }
            // Besides the amount, the manager receives the undiscounted net cost of one
            // certificate, plus the discounted net cost and fees for the whole amount.
            String result= cm.CreateRawCertificate(companyId,itemType,rawId,String.valueOf(getSelectedAmount(seekBar)),String.valueOf(new BigInteger(cm.getCertificateCost(companyId,itemType,rawId,"0",new BigInteger("1")).getNetCost())),certificateCost.getNetCost(),certificateCost.getFees(),true);
            if (result.equals("")){
                return null;
            }
            // update index goals variables computation and purchase data
            ((TheCompany)context.getApplicationContext()).initIndexesGoals(companyId,true);
            // The discount is reset, so a no-fines bonus applies to one purchase only.
            discount = "0";
            DailyMissionsManager dm = DailyMissionsManager.get(context);
            // Task - DailyMission buy or sell
            dm.UpdateDailyMissions(companyId, 11, 1);

            // take bonus
            if (bonus!=null){
                InventoryManager im = InventoryManager.get(context);
                // A single bonus is consumed only here, after a purchase succeeded.
                im.TakeBonus(bonus,bonus.getOwned(),bonusUsage,bonus.isGeneric());
            }
            return "";
        }
        @Override
        public void onPostExecute(Object Object)
        {
            String result = (String) Object;
            if (context ==null)
            {
                loader.DismissLoader(context);
                return;
            }
            if (result == null)
            {
                loader.DismissLoader(context);
                UtilitiesInteraction.showAlert(rootView,getString(R.string.Offline),false);
                // On failure the buy button, disabled by startBuyCertificate, is turned back on;
                // on success it stays off until the reload decides its state.
                buyButton.setEnabled(true);
                return;
            }
            if (!result.equals("")){
                loader.DismissLoader(context);
                UtilitiesInteraction.showAlert(rootView,result,false);
                buyButton.setEnabled(true);
            }else {
                loader.DismissLoader(context);
                // admobs interstitial
                adsManager.manageInterstitialAds(adsHandle,true);
                // update bonus
                useTransactionBonus(Fragment_Index_Detail.this);
                // Both reload tasks are started, and the finished TransactionsLoadTask starts one
                // more IndexDataLoadTask, so the index data is loaded twice after a trade.
                refreshExchangeList=true;
                new TransactionsLoadTask(context).execute("");
                new IndexDataLoadTask(context).execute("");
                UtilitiesInteraction.showAlert(rootView,getString(R.string.CertificatesBougth),true);
            }
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        public BuyCertificateTask(Context context)
        {
            super();
            WeakReference<Context> weakActivity = new WeakReference<Context>(context);

        }
    }
    /**
     * Runs one sale of the seek bar amount, priced by getCertificateEconomics with the current
     * discount, and returns the manager's result string.
     */
    public class SellCertificateTask extends AsyncTask
    {

        @Override
        public Object doInBackground(Object... objects)
        {
            if (context == null){
                return null;
            }

            CertificatesManager cm = CertificatesManager.get(context);
            BigInteger amount = getSelectedAmount(seekBar);
            CertificateEconomics ce = cm.getCertificateEconomics(companyId,itemType,rawId,discount,amount);
            String result= cm.SellCertificate(companyId,itemType,rawId,String.valueOf(amount),ce,true);
            return result;
        }

        @Override
        public void onPostExecute(Object Object)
        {
            String result = (String) Object;
            if (context ==null){
                loader.DismissLoader(context);
                return;
            }
            // An empty result from SellCertificate is shown as offline; any other string counts as
            // success and triggers the goal rebuild and the reloads.
            if (result.equals("")) {
                UtilitiesInteraction.showAlert(rootView,getString(R.string.Offline),false);
                loader.DismissLoader(context);
            }else {
                // update index goals variables computation and purchase data
                ((TheCompany)context.getApplicationContext()).initIndexesGoals(companyId,false);
                refreshExchangeList=true;
                new TransactionsLoadTask(context).execute("");
                new IndexDataLoadTask(context).execute("");
                UtilitiesInteraction.showAlert(rootView,getString(R.string.CertificatesSold),false);
                adsManager.manageInterstitialAds(adsHandle,true);
            }
            // update bonus
            useTransactionBonus(Fragment_Index_Detail.this);
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        public SellCertificateTask(Context context)
        {
            super();
            WeakReference<Context> weakActivity = new WeakReference<Context>(context);

        }
    }
    /**
     * Computes trade limits in the background and, on the UI thread, fills the price, outlook,
     * goal figures, limits, gauge and market state, then enables and wires the trade buttons.
     */
    public class IndexDataLoadTask extends AsyncTask
    {

        @Override
        public Object doInBackground(Object... objects)
        {
            if (context == null){
                return null;
            }
            IndexesTransactionsManager itm = IndexesTransactionsManager.get(context);
            indexGoals = ((TheCompany)context.getApplicationContext()).getIndexesGoals();
            indexGoal = itm.getIndexGoal(indexGoals,companyId,itemType,rawId);
            // Without a goal for this item there is nothing to show, and onPostExecute only
            // dismisses the loader.
            if (indexGoal ==null){
                return null;
            }
            DAOCertificates daoCertificates = DAOCertificates.get(context);
            certificateAmount= daoCertificates.getAmount(companyId,itemType,rawId);
            // Goal, purchases, sales and owned amount are parsed from strings to float before the
            // manager computes the largest amount that can be sold.
            maxSellAmount= itm.getMaxAmountCanSell(companyId,itemType,rawId,serverDay,Float.parseFloat(String.valueOf(indexGoal.getGoal())),Float.parseFloat(String.valueOf(indexGoal.getPurchases())),Float.parseFloat(String.valueOf(indexGoal.getSales())),Float.parseFloat(certificateAmount));
            // Passing null prices one certificate, so netCostText is the unit price and the buy
            // limit is based on that unit total.
            CertificateCost certificateCost = getSelectedCertificateCost(null);
            if (certificateCost==null){
                return null;
            }
            netCostText= certificateCost.getNetCost();
            maxBuyAmount= itm.getMaxAmountCanBuy(companyId,itemType,rawId,serverDay,Float.parseFloat(String.valueOf(indexGoal.getGoal())),Float.parseFloat(String.valueOf(indexGoal.getPurchases())),Float.parseFloat(String.valueOf(indexGoal.getSales())),new BigInteger(certificateCost.getTotalCost()));
            tradeState = itm.getTradeState(indexGoal);
            return "ok";
        }

        @Override
        public void onPostExecute(Object Object)
        {
            String result = (String) Object;
            if (context ==null){
                loader.DismissLoader(context);
                return;
            }
            if (result == null){
                loader.DismissLoader(context);
                return;
            }
            Log.d(TAG,"showing index ShowRaw");
            amountView      = rootView.findViewById(R.id.txtAmount);
            priceView       = rootView.findViewById(R.id.txtPrice);
            buyButton       = rootView.findViewById(R.id.btnBuy);
            sellButton      = rootView.findViewById(R.id.btnSell);
            priceView.setText(UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(netCostText)));
            IndexesTransactionsManager itm = IndexesTransactionsManager.get(context);
            // The goal is looked up again here into a local variable; the gauge further down reads
            // the field set in doInBackground instead.
            IndexGoal indexGoal = itm.getIndexGoal(((TheCompany)context.getApplicationContext()).getIndexesGoals(),companyId,itemType,rawId);
            TextView tvOutlook = rootView.findViewById(R.id.txtOutlook);
            // calculate the outlook data using the certificates for this raw(or index)
            CertificatesManager cm = CertificatesManager.get(context);
            Log.d(Fragment_Index_Detail.TAG,"ShowRaw refresh "+refreshExchangeList);
            List<IndexExchange> indexesExchangesList = null;
            // A fresh dashboard is built only after a trade; otherwise the list cached in Home is
            // reused, so the host activity must be Home and its list must be set.
            if (refreshExchangeList  ){
                List<IndexesCFG> indexesCFG = ((TheCompany)context.getApplicationContext()).getIndexesCFG();
                cm.setDashboard(companyId,indexGoals,indexesCFG,3);
                indexesExchangesList = cm.getFullList(cm.getIndexesExchangesDashboard());
                Home h = (Home)getLifecycleActivity();
                h.setCurrentExchangeList(indexesExchangesList);
                refreshExchangeList=false;
            }else {
                Home h = (Home)getLifecycleActivity();
                indexesExchangesList = h.getCurrentExchangeList();
            }
            // When several entries match, the last one wins, both for indexExchange and for the
            // outlook text.
            for (int j=0;j<indexesExchangesList.size();j++)
            {

                IndexExchange ie = indexesExchangesList.get(j);
                if (itemType==ie.getItemType() && rawId==ie.getIDRaw()){
                    indexExchange = ie;
                    // Variation is scaled by ESPONENTIAL_FACTOR_DECIMAL and truncated to an
                    // integer before formatting; its sign picks the colour, and positive values
                    // get a leading plus.
                    BigInteger variation = new BigDecimal(String.valueOf(ie.getVariation())).multiply(GeneralSettings.ESPONENTIAL_FACTOR_DECIMAL).toBigInteger();
                    Log.d(TAG,"manageOutlook Variation "+variation);
                    String strVar = Utilities.formatDecimal2(String.valueOf(variation))+ "%";
                    if (variation.compareTo(BigInteger.ZERO)==1){
                        tvOutlook.setTextColor(greenColor);
                        strVar = "+"+strVar;
                    }else if (variation.compareTo(BigInteger.ZERO)==0){
                        tvOutlook.setTextColor(neutralColor);
                    }else if (variation.compareTo(BigInteger.ZERO)==-1){
                        tvOutlook.setTextColor(redColor);
                    }
                    tvOutlook.setText(strVar);
                }
            }
            if (indexGoal!=null){
                TextView tvGoal     = rootView.findViewById(R.id.txtGoal2);
                TextView tvSales    = rootView.findViewById(R.id.txtSales2);
                TextView tvPurchases= rootView.findViewById(R.id.txtPurchases2);
                tvGoal.setText(Utilities.formatDecimalNoEXPFactor(indexGoal.getGoal()));
                tvSales.setText(Utilities.formatDecimalNoEXPFactor(indexGoal.getSales()));
                tvPurchases.setText(Utilities.formatDecimalNoEXPFactor(indexGoal.getPurchases()));
                TextView tvNetPurchases    = rootView.findViewById(R.id.txtNetPurchases);
                BigDecimal purchases = new BigDecimal(indexGoal.getPurchases());
                // Purchases and sales are truncated to whole numbers before subtracting; for
                // example, 10.7 and 3.2 give 10 - 3 = 7.
                BigInteger purchasesInt = purchases.toBigInteger();

                BigDecimal sales = new BigDecimal(indexGoal.getSales());
                BigInteger salesInt = sales.toBigInteger();
                BigInteger net = purchasesInt.subtract(salesInt);

                tvNetPurchases.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(net)));

                TextView tvCriticalLimit    = rootView.findViewById(R.id.txtCriticalLimit);
                // The limits use the goal from the matched dashboard entry, not indexGoal, so a
                // match must have been found above.
                BigInteger goal = new BigInteger(indexExchange.getIndexGoal().getGoal());
                BigInteger limit = goal.multiply(IndexesTransactionsManager.CRITICAL_LIMIT);
                tvCriticalLimit.setText("+/- "+Utilities.formatDecimalNoEXPFactor(String.valueOf(limit)));
                TextView tvPurchaseLimit    = rootView.findViewById(R.id.txtPurchaseLimit);
                // The 0.1 and 0.3 factors are scaled to integers by ESPONENTIAL_HUNDRED_DECIMAL
                // and divided back by ESPONENTIAL_HUNDRED, which keeps the purchase and sale
                // limits in BigInteger arithmetic.
                BigInteger purchaseFactor =BigDecimal.valueOf(0.1f).multiply(GeneralSettings.ESPONENTIAL_HUNDRED_DECIMAL).toBigInteger();
                BigInteger purchaseLimit = goal.multiply(purchaseFactor).divide(GeneralSettings.ESPONENTIAL_HUNDRED);
                tvPurchaseLimit.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(purchaseLimit)));
                TextView tvSalesLimit    = rootView.findViewById(R.id.txtSaleLimit);
                BigInteger salesFactory =BigDecimal.valueOf(0.3f).multiply(GeneralSettings.ESPONENTIAL_HUNDRED_DECIMAL).toBigInteger();
                BigInteger salesLimit = goal.multiply(salesFactory).divide(GeneralSettings.ESPONENTIAL_HUNDRED);
                tvSalesLimit.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(salesLimit)));
            }
            amountView.setText(Utilities.formatDecimalNoEXPFactor(certificateAmount));
            TextView txtState   = rootView.findViewById(R.id.txtMarketState);
            String stateName = "CertificatesTradeState"+ tradeState;
            // The state number picks a string by name, for example state 2 gives
            // CertificatesTradeState2; every possible state needs such a resource, because an id
            // of 0 cannot be set as text.
            int stateResourceId = getResources().getIdentifier(stateName,"string",context.getPackageName());
            txtState.setText(stateResourceId);
            switch (tradeState){
                case 3:
                    txtState.setTextColor(redColor);
                    buyButton.setEnabled(false);
                    break;
                case 2:
                    txtState.setTextColor(redColor);
                    sellButton.setEnabled(false);
                    break;
                case 1:
                    txtState.setTextColor(greenColor);
                    break;
            }
            if (netCostText.equals("0")){
                buyButton.setEnabled(false);
                sellButton.setEnabled(false);
            }
            // initialize the Gauge
            Range range = new Range();
            Helpers.configureRange(context,R.color.bsk_red, range,-200);
            Range range2 = Helpers.createRange(range,-100);
            Helpers.configureRange(context,R.color.bsk_orange, range2,-100);
            Range range3 = Helpers.createRange(range2,0);
            Helpers.configureRange(context,R.color.bsk_yellow, range3,0);
            Range range4 = Helpers.createRange(range3,100);
            Helpers.configureRange(context,R.color.bsk_light_green, range4,100);
            range4.setTo(200);
            HalfGauge gauge = rootView.findViewById(R.id.gauge1);
            TextView gaugeText    = rootView.findViewById(R.id.txtGauge);
            gauge.addRange(range);
            gauge.addRange(range2);
            gauge.addRange(range3);
            gauge.addRange(range4);

            gauge.setMinValue(-200);
            gauge.setMaxValue(200);
            gauge.setNeedleColor(android.graphics.Color.WHITE);

            double purchases = Double.parseDouble(Fragment_Index_Detail.this.indexGoal.getPurchases());
            double sales     = Double.parseDouble(Fragment_Index_Detail.this.indexGoal.getSales());
            double net       =purchases-sales;
            // The gauge shows net purchases as a percentage of the goal, rounded; for example,
            // purchases 150, sales 50 and goal 200 give (150 - 50) / 200 * 100 = 50 %.
            double percentage = net / Double.parseDouble(Fragment_Index_Detail.this.indexGoal.getGoal())*100;
            percentage = Utilities.roundDouble(percentage);

            gauge.setValue(percentage);

            gauge.setValueColor(context.getColor(R.color.bsk_bg_dark_boxes));
            gauge.setMaxValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));
            gauge.setMinValueTextColor(context.getColor(R.color.bsk_bg_dark_boxes));
            gaugeText.setText(String.valueOf(percentage)+" %");

            ImageView imgInfo = rootView.findViewById(R.id.imgBonus1);
            imgInfo.setOnClickListener(new SingleBonusClickListener(Fragment_Index_Detail.this));
            //show stars
            showRatingStars(rootView);
            // manage transactions
            availableTransactions = itm.getAvailableTransactions(companyId,serverDay,serverDate);
            // This call sets both buttons' enabled state again from the trades left, the owned
            // amount and the max amounts, so the final state comes from it and not from the
            // trade-state switch or the zero-price check above.
            boolean showButtons = updateTransactionButtons();
            if (showButtons)
            {
                // "sell certificates"
                sellButton.setOnClickListener(new IndexDetailModeTwoClickListener(Fragment_Index_Detail.this));
                // "buy certificates"
                buyButton.setOnClickListener(new IndexDetailModeOneClickListener(Fragment_Index_Detail.this));
                // info
                ImageView info = rootView.findViewById(R.id.btInfoIndex);
                info.setOnClickListener(new IndexDetailFirstActionClickListener(Fragment_Index_Detail.this));
                TextView txtInfo = rootView.findViewById(R.id.txtRatingInfo);
                txtInfo.setOnClickListener(new IndexDetailSecondActionClickListener(Fragment_Index_Detail.this));
            }

            loader.DismissLoader(context);
            super.onPostExecute("");
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        public IndexDataLoadTask(Context context)
        {
            super();
            WeakReference<Context> weakActivity = new WeakReference<Context>(context);

        }
    }
    /**
     * Returns the seek bar position as the trade amount; the bar's maximum is the sell or buy
     * limit, and it starts at 1 when that limit is above 0.
     */
    public final BigInteger getSelectedAmount(SeekBar seekBar){
        Log.d(TAG,"getAmountToSellSelected progress "+seekBar.getProgress());
        BigInteger value = new BigInteger(String.valueOf(seekBar.getProgress()));
        return value;
    }
    /**
     * A null seek bar means a quote for one certificate; otherwise the selected amount is priced,
     * in both cases with the current discount.
     */
    public final CertificateCost getSelectedCertificateCost(SeekBar seekBar){
        BigInteger selAmount = new BigInteger("1");
        if (seekBar!=null){
            BigInteger amountSel = getSelectedAmount(seekBar);
            selAmount = new BigInteger(String.valueOf(amountSel));
        }

        CertificatesManager cm =  CertificatesManager.get(context);
        CertificateCost certificateCost = cm.getCertificateCost(companyId,itemType,rawId,discount,selAmount);
        return certificateCost;
    }
    /**
     * Returns false and disables both buttons when no trades remain. Otherwise sell needs a
     * non-zero owned amount and a positive maxSellAmount, and buy needs a positive maxBuyAmount.
     */
    public final boolean updateTransactionButtons(){
        // display transactions
        TextView transactions = rootView.findViewById(R.id.txtAvailableTransactions);
        transactions.setText(String.valueOf(availableTransactions));
        if (availableTransactions<=0) {
            sellButton.setEnabled(false);
            buyButton.setEnabled(false);
            return false;
        }else{
            // The second check runs only when the first left sell enabled, so owning nothing can
            // never be overridden by a positive sell limit.
            sellButton.setEnabled(certificateAmount.equals("0") ? false:true);
            if (sellButton.isEnabled()){
                sellButton.setEnabled( maxSellAmount>0 ? true:false);
            }
            buyButton.setEnabled( maxBuyAmount>0 ? true:false);
            return true;
        }

    }
    /**
     * Fills the trade dialog for the selected amount. Sell mode (2) shows the value, earning and
     * fees from getCertificateEconomics; buy mode shows the total, net cost and fees from
     * getCertificateCost, both with the current discount.
     */
    public final void updateTradeDialogValues(Dialog tradeDialog,SeekBar seekBar, int type){
        TextView valueToSell = tradeDialog.findViewById(R.id.txtValueToSell);
        TextView amountToSell = tradeDialog.findViewById(R.id.txtAmountToSell);
        TextView priceNet = tradeDialog.findViewById(R.id.txtPriceNet);
        TextView fine = tradeDialog.findViewById(R.id.txtFine);
        TextView amount = tradeDialog.findViewById(R.id.txtAmount);
        CertificatesManager cm =  CertificatesManager.get(context);
        BigInteger amountSel = getSelectedAmount(seekBar);
        String strAmountToSell;
        Helpers.logInt("showAmountToSell mode ",type,TAG);
        if (type==2){
            strAmountToSell = context.getString(R.string.Sell)+ " " +Utilities.formatDecimalNoEXPFactor(String.valueOf(amountSel));
            CertificateEconomics certificateEconomics = cm.getCertificateEconomics(companyId,itemType,rawId,discount,amountSel);
            priceNet.setText(UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(certificateEconomics.getValue())));
            valueToSell.setText(UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(certificateEconomics.getEarning())));
            fine.setText(UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(certificateEconomics.getFees())));
        }else {
            CertificateCost certificateCost =  cm.getCertificateCost(companyId,itemType,rawId,discount,amountSel);
            strAmountToSell = context.getString(R.string.Buy)+ " " +Utilities.formatDecimalNoEXPFactor(String.valueOf(amountSel));
            valueToSell.setText(UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(certificateCost.getTotalCost())));
            priceNet.setText(UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(certificateCost.getNetCost())));
            fine.setText(UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(certificateCost.getFees())));
        }
        amountToSell.setText(strAmountToSell);
        amount.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(amountSel)));
    }
    /**
     * Static entry point used by the seek bar and plus/minus listeners to refresh the trade dialog
     * figures.
     */
    public static void refreshAmountDisplay(Fragment_Index_Detail dialogFragment,Dialog tradeDialog,SeekBar seekBar,int type){
        dialogFragment.updateTradeDialogValues(tradeDialog,seekBar,type);
    }
    /**
     * Opens the investors list dialog and the loader at once; InvestorsLoadTask fills the list and
     * dismisses the loader.
     */
    public static void showInvestorsDialog(Fragment_Index_Detail fragmentIndexDetail){
        fragmentIndexDetail.investorsDialog = new Dialog(fragmentIndexDetail.context);
        fragmentIndexDetail.investorsDialog.getWindow().setDimAmount(0.95f);
        fragmentIndexDetail.investorsDialog.setContentView(R.layout.popup_list);
        TextView title= (TextView)fragmentIndexDetail.investorsDialog.findViewById(R.id.title);
        title.setText(R.string.Investors);
        title.setOnClickListener(new DismissPopupClickListener(fragmentIndexDetail));
        fragmentIndexDetail.investorsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        fragmentIndexDetail.investorsDialog.show();
        fragmentIndexDetail.loader.ShowLoader(fragmentIndexDetail.getLifecycleActivity());
        fragmentIndexDetail.new InvestorsLoadTask(fragmentIndexDetail.context).execute("");
    }
    /**
     * Builds the investors adapter from indexTransactions; TransactionsLoadTask must have loaded
     * that list, and the see-all link that opens this dialog is shown only when the list is not
     * empty.
     */
    public class InvestorsLoadTask extends AsyncTask
    {

        @Override
        public Object doInBackground(Object... objects)
        {
            if (context == null){
                return null;
            }
            CardIndexInvestorsAdapter  investorAdapter= new CardIndexInvestorsAdapter(context,0,indexTransactions);
            return investorAdapter;
        }

        @Override
        public void onPostExecute(Object Object)
        {
            CardIndexInvestorsAdapter investorAdapter = (CardIndexInvestorsAdapter) Object;
            if (context ==null){
                loader.DismissLoader(context);
                return;
            }
            // An empty list leaves the dialog without an adapter, so only the title shows.
            if (indexTransactions.size()>0){
                ListView listView = investorsDialog.findViewById(R.id.list);
                listView.setAdapter(investorAdapter);
            }
            loader.DismissLoader(context);
            super.onPostExecute(investorAdapter);
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        public InvestorsLoadTask(Context context)
        {
            super();
            WeakReference<Context> weakActivity = new WeakReference<Context>(context);

        }
    }
    public static void showInfoDialog(Fragment_Index_Detail frgDetail){
        Dialog infoDialog = new Dialog(frgDetail.context);
        TextView title = (TextView) Helpers.setupDialogView(infoDialog,0.85f,R.layout.popup_generic_text,R.id.title);
        TextView text = infoDialog.findViewById(R.id.valTxt);
        title.setOnClickListener(new DismissDialogClickListener(frgDetail,infoDialog));
        title.setText(frgDetail.getString(R.string.Info));
        text.setText(frgDetail.context.getString(R.string.IndexInfo));
        Helpers.showDialogWithBackground(0,infoDialog.getWindow(),infoDialog);
    }
    /**
     * Shows rating, bonus, leverage and variation bounds from the matched dashboard entry's
     * configuration, so indexExchange must already be set by IndexDataLoadTask.
     */
    public static void showIndexDetailsDialog(Fragment_Index_Detail frgDetail){
        Dialog indexDetail= new Dialog(frgDetail.getLifecycleActivity());
        TextView title = (TextView) Helpers.setupDialogView(indexDetail,0.85f,R.layout.popup_info_index_detail,R.id.title);
        title.setText(frgDetail.indexName);
        title.setOnClickListener(new CloseDialogClickListener(frgDetail,indexDetail));
        TextView text = indexDetail.findViewById(R.id.valTxt);
        frgDetail.showRatingStars(indexDetail.getWindow().getDecorView().getRootView());
        TextView bonus = indexDetail.findViewById(R.id.txtBonus);
        // Fractions become whole percents by multiplying by 100 and truncating; for example, a
        // bonus of 0.05 shows as 5%.
        Double dBonus = frgDetail.indexExchange.getCFG().getBonus() * 100;
        bonus.setText(dBonus.intValue()+"%");

        TextView leverageFactor = indexDetail.findViewById(R.id.txtLeverage);
        String dividerPrice=String.valueOf(frgDetail.indexExchange.getCFG().getDividerPrice());
        leverageFactor.setText(dividerPrice);
        TextView varymax = indexDetail.findViewById(R.id.txtVarMin);
        Double d= frgDetail.indexExchange.getCFG().getVarMin() * 100;
        varymax.setText(d.intValue()+"%");
        TextView txtVarMax = indexDetail.findViewById(R.id.txtVarMax);
        // The maximum variation shown includes the bonus; for example, varMax 0.15 and bonus 0.05
        // give 15 + 5 = 20%.
        d= frgDetail.indexExchange.getCFG().getVarMax() * 100+dBonus;
        txtVarMax.setText(d.intValue()+"%");
        Helpers.showDialogWithBackground(0,indexDetail.getWindow(),indexDetail);
    }
    /**
     * Builds the buy or sell dialog (type 2 = sell) and saves it, its seek bar and its mode in
     * fragment fields so bonus broadcasts can update it; it is shown only when a goal exists for
     * this item.
     */
    public static void showTradeDialog(Fragment_Index_Detail fragment_IndexDetail, int type){
        Dialog tradeDialog= new Dialog(fragment_IndexDetail.getLifecycleActivity());
        tradeDialog.getWindow().setDimAmount(0.85f);
        tradeDialog.setContentView(R.layout.popup_trade_index);
        tradeDialog.setCanceledOnTouchOutside(false);
        TextView title = (TextView) tradeDialog.findViewById(R.id.title);
        TextView submit = tradeDialog.findViewById(R.id.btnTrade);
        TextView labPriceNet = tradeDialog.findViewById(R.id.lblPriceNet);
        TextView labFine = tradeDialog.findViewById(R.id.lblFine);
        TextView labValue = tradeDialog.findViewById(R.id.lblValueToSell);
        SeekBar sbAmount = tradeDialog.findViewById(R.id.seekBar);
        title.setOnClickListener(new IndexDialogDismissListener(fragment_IndexDetail,tradeDialog));
        fragment_IndexDetail.tradeDialog     = tradeDialog;
        fragment_IndexDetail.tradeSeekBar    = sbAmount;
        fragment_IndexDetail.tradeType       = type;
        if (type==2){
            StringBuilder strTitle = new StringBuilder();
            Helpers.appendResourceText(fragment_IndexDetail.context, R.string.Sell,strTitle," ");
            title.setText(strTitle.append(fragment_IndexDetail.indexName).toString());
            submit.setText(fragment_IndexDetail.getString(R.string.Sell));
            labPriceNet.setText(fragment_IndexDetail.context.getString(R.string.Value));
            labValue.setText(fragment_IndexDetail.context.getString(R.string.Earning));
        }else {
            StringBuilder strTitle = new StringBuilder();
            Helpers.appendResourceText(fragment_IndexDetail.context, R.string.Buy,strTitle," ");
            title.setText(strTitle.append(fragment_IndexDetail.indexName).toString());
            submit.setText(fragment_IndexDetail.getString(R.string.Buy));
        }
        tradeDialog.setOnDismissListener(new IndexDetailDismissListener(fragment_IndexDetail));
        IndexesTransactionsManager itm = IndexesTransactionsManager.get(fragment_IndexDetail.context);
        IndexGoal indexGoal = itm.getIndexGoal(((TheCompany)fragment_IndexDetail.context.getApplicationContext()).getIndexesGoals(),fragment_IndexDetail.companyId,fragment_IndexDetail.itemType,fragment_IndexDetail.rawId);
        CertificatesManager cm = CertificatesManager.get(fragment_IndexDetail.context);
        if (indexGoal!=null){
            TextView owned      = tradeDialog.findViewById(R.id.txtOwned);
            TextView goal       = tradeDialog.findViewById(R.id.txtGoal);
            TextView sales      = tradeDialog.findViewById(R.id.txtSales);
            TextView purchases  = tradeDialog.findViewById(R.id.txtPurchases);
            owned.setText(Utilities.formatDecimalNoEXPFactor(fragment_IndexDetail.certificateAmount));
            goal.setText(Utilities.formatDecimalNoEXPFactor(indexGoal.getGoal()));
            sales.setText(Utilities.formatDecimalNoEXPFactor(indexGoal.getSales()));
            purchases.setText(Utilities.formatDecimalNoEXPFactor(indexGoal.getPurchases()));

            StringBuilder fineLabel = new StringBuilder();
            Helpers.appendResourceText(fragment_IndexDetail.context, R.string.CertificatesFine,fineLabel," (");
            // The fee rate is scaled by ESPONENTIAL_HUNDRED and formatted with formatDecimal2 to
            // build the percent label next to the fine.
            String strFine = Utilities.formatDecimal2(String.valueOf(cm.getCertificateFees(fragment_IndexDetail.companyId).multiply(GeneralSettings.ESPONENTIAL_HUNDRED)));
            labFine.setText(fineLabel.append(strFine).append("%)").toString());
            int amount =0;
            if (type==2){
                amount = fragment_IndexDetail.maxSellAmount;
            }else {
                amount = fragment_IndexDetail.maxBuyAmount;
            }
            // The slider's maximum is the limit computed by IndexDataLoadTask; starting at 1 makes
            // the first figures show one certificate, and with a limit of 0 it stays at 0.
            sbAmount.setMax(amount);
            if (amount>0){
                sbAmount.setProgress(1);
            }
            submit.setOnClickListener(new PurchaseConfirmClickListener(fragment_IndexDetail,sbAmount,type,tradeDialog));
            sbAmount.setOnSeekBarChangeListener(new PurchaseSeekBarListener(fragment_IndexDetail,tradeDialog,type));
            ImageView plus  = tradeDialog.findViewById(R.id.imgPlus);
            ImageView minus = tradeDialog.findViewById(R.id.imgMinus);
            // Only the plus listener receives the limit, so it can stop at the same maximum as the
            // bar.
            plus.setOnClickListener(new SeekBarIncrementClickListener(fragment_IndexDetail,sbAmount,amount,tradeDialog,type));
            minus.setOnClickListener(new SeekBarDecrementClickListener(fragment_IndexDetail,sbAmount,tradeDialog,type));
            fragment_IndexDetail.updateTradeDialogValues(tradeDialog,sbAmount,type);
            tradeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            tradeDialog.show();
            // show available single bonus
            ImageView imgSingleBonus = tradeDialog.findViewById(R.id.imgBonus1);
            imgSingleBonus.setAlpha(0.8f);
            // The no-fines bonus icon is wired after show(); its broadcast comes back through
            // bonusFinesReceiver.
            imgSingleBonus.setOnClickListener(new NoFinesBonusClickListener(fragment_IndexDetail));
        }
    }
    /**
     * Fills the header with the name, image, raw-group icon and the day's variation, and sets the
     * three status colours used later by IndexDataLoadTask.
     */
    public final void showIndexHeader()
    {
        TextView tvDescription  = rootView.findViewById(R.id.txtDescription);
        TextView tvTrend        = rootView.findViewById(R.id.trend);
        TextView tvLastVar      = rootView.findViewById(R.id.txtLastVar);
        ImageView rawImage      = rootView.findViewById(R.id.img);
        ImageView rawGroupImage = rootView.findViewById(R.id.imgRawGroup);
        CertificatesManager cm = CertificatesManager.get(context);
        String rawName = cm.getCertificateName(companyId,itemType,rawId);
        tvTrend.setText(getString(R.string.Price));
        UtilitiesImages utilitiesImages = UtilitiesImages.get(context);
        DAOMarket dm = DAOMarket.get(context);
        DAOCertificates daoCertificates = DAOCertificates.get(context);
        if (itemType==4){
            // 5 is the raw group used for indexes
            rawGroup=5;
        }else {
            rawGroup = daoCertificates.getRawGroup(companyId,rawId);
        }

        // The variation string must parse as an integer; its sign picks the colour, and the same
        // value is fetched again to format the percent text.
        String strVariation = dm.getRawVarDay(companyId,itemType,rawId,serverDay);
        BigInteger variation = new BigInteger(strVariation);

        redColor = context.getColor(R.color.bsk_red);
        greenColor = context.getColor(R.color.bsk_light_green);
        neutralColor = context.getColor(R.color.bsk_neutral_acqua_green);
        String varPerc = Utilities.formatDecimal2(dm.getRawVarDay(companyId,itemType,rawId,serverDay))+ "%";
        if (variation.compareTo(BigInteger.ZERO)==1){
            tvLastVar.setTextColor(greenColor);
            varPerc = "+"+varPerc;
        }else if (variation.compareTo(BigInteger.ZERO)==0){
            tvLastVar.setTextColor(neutralColor);
        }else if (variation.compareTo(BigInteger.ZERO)==-1){
            tvLastVar.setTextColor(redColor);
        }
        if (itemType==4){
            utilitiesImages.setIndexImage(context,rawImage,rawId);
        }else {
            utilitiesImages.setRawImage(context,rawImage,rawId);
        }
        tvDescription.setText(indexName);
        tvLastVar.setText(varPerc);
        Helpers.logAppendedInt(new StringBuilder("show index details RawGroup "),rawGroup,TAG);
        rawGroupImage.setImageDrawable(ContextCompat.getDrawable(context, cm.getRawGroupImage(rawGroup)));
    }
    /**
     * Only the two industry keys are filled here; onCreate also reads IDRaw, Type, Mood and
     * RawGroup, which read as 0 unless the caller adds them.
     */
    public static Fragment_Index_Detail newInstance(String industryType,String industry) {
        Fragment_Index_Detail fragment = new Fragment_Index_Detail();
        Bundle args = new Bundle();
        args.putString("IDIndustryType",  industryType);
        args.putString("IDIndustry",  industry);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Consumes the pending more-transactions bonus once: it takes it from inventory, queues a
     * message for the server date, and clears bonusPending so later trades do not take it again.
     */
    public static void useTransactionBonus(Fragment_Index_Detail frgmt){
        if (frgmt.bonusPending){
            InventoryManager inventoryManager = InventoryManager.get(frgmt.context);
            inventoryManager.TakeBonus(frgmt.bonusMoreTransactions,frgmt.bonusMoreTransactions.getOwned(),frgmt.bonusMoreTransactionsUsage,frgmt.bonusMoreTransactions.isGeneric());
            DAOQueue daoQueue = DAOQueue.get(frgmt.context);
            daoQueue.createNewQueueMessage(frgmt.companyId,frgmt.serverDate,frgmt.serverDate,48,3);
            frgmt.bonusPending = false;
        }
    }
    /**
     * Loads the item's transactions in the background, shows the investor count and the see-all
     * link, and then starts IndexDataLoadTask.
     */
    public class TransactionsLoadTask extends AsyncTask
    {
        /**
         * Exposes the fragment to IndexDetailHolderClickListener, which is given this task and not
         * the fragment.
         */
        public final Fragment_Index_Detail owner = Fragment_Index_Detail.this;
        @Override
        public Object doInBackground(Object... objects)
        {
            if (context == null){
                return null;
            }
            IndexesTransactionsManager itm = IndexesTransactionsManager.get(context);
            indexTransactions = itm.getIndexTransactions(companyId,itemType,rawId,true);
            return "ok";
        }

        @Override
        public void onPostExecute(Object Object)
        {
            String result = (String) Object;
            if (context ==null){
                return;
            }
            // show the number of investors
            TextView tvInvestors    = rootView.findViewById(R.id.txtInvestors);
            TextView tvSeeAll       = rootView.findViewById(R.id.txtSeeAll);
            // A null list and an empty list are shown the same way: not available, with the
            // see-all link hidden.
            if (indexTransactions!=null){
                if (indexTransactions.size()>0){
                    tvInvestors.setText(String.valueOf(indexTransactions.size()));
                    tvSeeAll.setVisibility(View.VISIBLE);
                    tvSeeAll.setOnClickListener(new IndexDetailHolderClickListener(this));
                }else {
                    tvInvestors.setText(context.getString(R.string.notavaialable));
                    tvSeeAll.setVisibility(View.GONE);
                }
            }else {
                tvInvestors.setText(context.getString(R.string.notavaialable));
                tvSeeAll.setVisibility(View.GONE);
            }
            // update also the index goal display
            new Fragment_Index_Detail.IndexDataLoadTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
            super.onPostExecute(result);
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        public TransactionsLoadTask(Context context)
        {
            super();
            WeakReference<Context> weakActivity = new WeakReference<Context>(context);

        }
    }
    /**
     * Disables buy right away so a second tap cannot start another purchase; BuyCertificateTask
     * turns it back on only on failure.
     */
    public final void startBuyCertificate(SeekBar seekBar){
        buyButton.setEnabled(false);
        this.seekBar = seekBar;
        new BuyCertificateTask(context).execute("");
    }
    /**
     * Shows star views imgStar1 to imgStar5 up to the configured rating; for example, rating 3
     * shows stars 1 to 3 and hides 4 and 5, rating 0 hides all, and anything above 5 shows all.
     */
    public final void showRatingStars(View view){
        int stars = indexExchange.getCFG().getRating();
        for (int j=1;j<6;j++){
            String sName =Helpers.concatIntSuffix("imgStar",j);
            int resID = context.getResources().getIdentifier(sName , "id", context.getPackageName());
            ImageView star = view.findViewById(resID);
            if (j<=stars){
                star.setVisibility(View.VISIBLE);
            }else {
                star.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the host activity, or null once the fragment is detached; callers such as onResume
     * and onPause guard against that.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
