/*
 * Shows the end-of-fiscal-period statement for one server and event, then sends the player on.
 * onCreate reads the event type, event id and server from the launching intent and sets up ads. It
 * then runs LoadEconomicDataTask, which fills this activity's string fields on a background thread
 * and writes them into the layout on the UI thread. The button handler reads two of those same
 * fields, netProfit and earningsBeforeTaxes. A positive net profit opens
 * FiscalPeriodDecisionActivity; otherwise SaveFiscalPeriodTask records the period with three zero
 * amounts, the event is marked shown and the activity finishes.
 */
package com.galdarix.galdarix.Presentation.events.General.Economic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.DailyStatsManager;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Presentation.BaseActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.lang.ref.WeakReference;
import java.math.BigInteger;

public class EventFiscalPeriodActivity extends BaseActivity {

    /**
     * Log tag holding the fully qualified class name.
     */
    public static final String TAG = EventFiscalPeriodActivity.class.getName();

    /**
     * Set in onCreate from Utilities.getServerDateTimeNow and passed to AdsManager.initAds, so it
     * must be read before the ads are set up.
     */
    public String serverDateTime;

    /**
     * Read from the "IDEventUI" extra; it is used to look up the fiscal period and to mark the
     * event shown. Missing extras read as 0.
     */
    public int eventId = 0;
    public int eventType = 0;

    /**
     * Filled in the background task from DAOEvents.getParameter(eventId), then shown, forwarded to
     * the decision activity and saved by SaveFiscalPeriodTask.
     */
    public int fiscalPeriod = 0;

    /**
     * Read from the "Server" extra; every DAOMoney query and the daily stats save are scoped by
     * it.
     */
    public int serverId;

    /**
     * Most of these hold formatDecimal output ready for display. netProfit and earningsBeforeTaxes
     * keep the raw DAOMoney values, because they are parsed with BigInteger for sign checks and
     * saving. totalCosts, totalRevenues and totalTrading keep raw sums that are formatted only in
     * onPostExecute.
     */
    public String
            header, netProfit = "", netProfitText,
            productionEarnings, factoryTradingReturns, tradingRawReturns, otherReturns, logisticCost, rawCost, utilitiesCost, hrCosts,
            infrastructuresCost, factoriesManagement, employeesManagement, marketingActivities, environmentalImpact, productionQuality,
            researchCost, hrCostsVar, loanInstallments, tradingCost, totalCosts, totalTrading, totalRevenues, earningsBeforeTaxes,
            taxes;

    /**
     * Breakdown of the remaining costs: its total goes into total costs, and its five parts are
     * shown on separate rows.
     */
    public DAOMoney.OtherCosts otherCosts;

    // LOADER E HANDLER
    public Loader loader;

    /**
     * Handler returned by initAds; on the loss path it is handed back to manageInterstitialAds
     * before finishing.
     */
    public Handler interstitialHandler;
    public AdsManager adsManager;




    /**
     * Registered in onCreate for the "SHOW_NOADS" action and unregistered in onDestroy; on that
     * broadcast it asks for the server date-time again using the current local time.
     */
    public BroadcastReceiver noAdsReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Broadcasts without an action are ignored, and checking first keeps equals from being
            // called on null.
            if(null == intent.getAction()) {
                return;
            }

            if (intent.getAction().equals("SHOW_NOADS")) {

                String currDayTime = Utilities.getLocalDateTimeNow();
                Utilities.getServerDateTimeNow(getApplicationContext(),currDayTime, false);

            }
        }

    };


    ////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.frgmt_event_fiscal_period);

        // The local time is passed to the server time lookup, and the result is needed below by
        // initAds.
        String currDayTime = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(),currDayTime, false);

        // Paired with the unregisterReceiver call in onDestroy.
        IntentFilter filter = new IntentFilter("SHOW_NOADS");
        registerReceiver(noAdsReceiver, filter);


        adsManager = AdsManager.get(getApplicationContext());
        interstitialHandler = adsManager.initAds(this, serverDateTime);

        // getInt returns 0 for any key absent from the extras.
        Bundle myVar = getIntent().getExtras();
        eventType = myVar.getInt("EventType");
        eventId = myVar.getInt("IDEventUI");
        serverId = myVar.getInt("Server");
        Log.d(TAG, "Showing Event - Opening economic event activity Event " + eventType + " IDEventUI " + eventId);
        Log.d(TAG, "Showing Event - Server " + serverId);

        loader = new Loader();


        final ImageView btnAhead = findViewById(R.id.btnAhead);

        btnAhead.setOnClickListener( new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // netProfit holds the raw value from DAOMoney.getNetProfit, not the formatted
                // text, so BigInteger can parse it.
                BigInteger bigIntNetProfit = new BigInteger(netProfit);
                Log.d(TAG, "NetProfit" + bigIntNetProfit);

                DailyStatsManager dsm = DailyStatsManager.get(getApplicationContext());
                DateTimeManager dtm = DateTimeManager.get(getApplicationContext());
                // Saves the raw earnings before taxes as the daily stats for the server's local
                // day, on both branches and before the profit check.
                dsm.SaveDailyStats(serverId, dtm.getLocalDay(false, serverId), earningsBeforeTaxes);

                // compareTo yields 1 only for a strictly positive value, so a net profit of "0"
                // gives 0 and takes the loss branch.
                if (bigIntNetProfit.compareTo(BigInteger.ZERO) == 1) {
                    // UTILE

                    btnAhead.setEnabled(false);

                    // The decision screen gets the fiscal period, event type, event id and server,
                    // and finish() removes this screen from the back stack.
                    Intent disposition = new Intent(EventFiscalPeriodActivity.this, FiscalPeriodDecisionActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("FiscalPeriod", fiscalPeriod);
                    bundle.putInt("Event", eventType);
                    bundle.putInt("IDEventUI", eventId);
                    bundle.putInt("Server", serverId);
                    disposition.putExtras(bundle);

                    startActivity(disposition);
                    finish();

                } else {
                    // PERDITA - Distribuisco perdita a 0. Esco.
                    loader.ShowLoader(EventFiscalPeriodActivity.this);

                    // Disabling the button stops a second press from starting another save while
                    // this one runs.
                    btnAhead.setEnabled(false);

                    // The zero-amount save runs in the background; the string passed to execute is
                    // not read by doInBackground.
                    SaveFiscalPeriodTask fiscalPeriodTask = new SaveFiscalPeriodTask(getApplicationContext());
                    fiscalPeriodTask.execute("ACTION_FOR_INIT");

                    // Metto a "mostrato" l'evento
                    DAOEvents.get(getApplicationContext()).setEventShown(eventId);
                    // Hands the ad handler from initAds to the ads manager before leaving.
                    adsManager.manageInterstitialAds(interstitialHandler,false);
                    // finish() runs right after execute, so by the time
                    // SaveFiscalPeriodTask.onPostExecute runs the activity is already finishing.
                    finish();

                }

            }

        });

        // The loader stays up until LoadEconomicDataTask.onPostExecute dismisses it.
        loader.ShowLoader(EventFiscalPeriodActivity.this);
        LoadEconomicDataTask economicDataTask = new LoadEconomicDataTask(getApplicationContext());
        economicDataTask.execute("ACTION_FOR_INIT");


    }

    ////////////////////////////////////////////////////////////////

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it lets destroy complete.
            unregisterReceiver(noAdsReceiver);
        }catch (IllegalArgumentException exx){
            exx.printStackTrace();
        }
    }

    @Override
    public void onPause() {

        super.onPause();
        Log.d(TAG, "New Architecture - Pause " + EventFiscalPeriodActivity.class.getName());
        UtilitiesInteraction ui = new UtilitiesInteraction();
        // Pause handling is delegated to UtilitiesInteraction.ManagePause.
        ui.ManagePause(EventFiscalPeriodActivity.this);

    }

    ///////////////////////////////////////////////////////////////

    public class LoadEconomicDataTask extends AsyncTask<String, String, String> {

        // Constructor
        public LoadEconomicDataTask(Context context) {
            new WeakReference<>(context);
        }

        // Before
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        //During
        @Override
        public String doInBackground(String... params) {

            // Runs off the UI thread and writes straight into the outer activity's fields, which
            // onPostExecute then reads.
            DAOMoney DM = DAOMoney.get(getApplicationContext());
            DAOEvents DE = DAOEvents.get(getApplicationContext());
            // The fiscal period must be read first, because every query below depends on it.
            fiscalPeriod = DE.getParameter(eventId);

            String productionEarningsValue = DM.getAggregateValue(serverId, "Return", 1, fiscalPeriod);
            productionEarnings = Utilities.formatDecimal(productionEarningsValue);

            String tradingFactoriesReturnsValue = DM.getTradingFactoriesReturns(serverId, 1, fiscalPeriod);
            factoryTradingReturns = Utilities.formatDecimal(tradingFactoriesReturnsValue);

            // Raw BigInteger results are kept for the totals below and formatted separately for
            // display.
            BigInteger tradingRawReturnsBI = DM.getTradingReturnsBI(serverId, 1, fiscalPeriod);
            tradingRawReturns = Utilities.formatDecimal(String.valueOf(tradingRawReturnsBI));

            BigInteger otherReturnsBI = DM.getOtherReturnsBI(serverId, 1, fiscalPeriod);
            otherReturns = Utilities.formatDecimal(String.valueOf(otherReturnsBI));

            String logisticCostValue = DM.getAggregateValue(serverId, "LogisticCost", 1, fiscalPeriod);
            logisticCost = Utilities.formatDecimal(logisticCostValue);

            String rawCostValue = DM.getAggregateValue(serverId, "RawCost", 1, fiscalPeriod);
            rawCost = Utilities.formatDecimal(rawCostValue);

            String utilitiesCostValue = DM.getAggregateValue(serverId, "UtilitiesCost", 1, fiscalPeriod);
            utilitiesCost = Utilities.formatDecimal(utilitiesCostValue);

            String hrCostsValue = DM.getAggregateValue(serverId, "HRCosts", 1, fiscalPeriod);
            hrCosts = Utilities.formatDecimal(hrCostsValue);

            String infrastructuresCostValue = DM.getInfrastructuresCost(serverId, 1 , fiscalPeriod);
            infrastructuresCost = Utilities.formatDecimal(infrastructuresCostValue);

            // The executives cost is displayed in the hrCostsVar field, which is bound to the
            // txtHRCostsVar view.
            BigInteger executivesCostBI = DM.getExecutivesCost(serverId, fiscalPeriod);
            hrCostsVar = Utilities.formatDecimal(String.valueOf(executivesCostBI));

            // Maintenance cost, like the production defect cost below, has no row of its own and
            // appears only inside total costs.
            BigInteger maintenanceCost = DM.getMaintenanceCost(serverId, fiscalPeriod);

            BigInteger tradingCostBI = DM.getTradingCostBI(serverId, 1, fiscalPeriod);
            tradingCost = Utilities.formatDecimal(String.valueOf(tradingCostBI));

            BigInteger loanCostBI = DM.getLoanInstallmentCost(serverId, fiscalPeriod);
            loanInstallments = Utilities.formatDecimal(String.valueOf(loanCostBI));

            BigInteger productionDefectCost = DM.getProductionDefectCost(serverId, fiscalPeriod);

            otherCosts = DM.getOtherCost(serverId,1,fiscalPeriod);
            // The breakdown's total is parsed here for the cost sum, while its parts are formatted
            // for their own rows.
            BigInteger otherCostsTot = new BigInteger(otherCosts.getTotalCosts());
            factoriesManagement = Utilities.formatDecimal(otherCosts.getFactoriesManagement());
            employeesManagement = Utilities.formatDecimal(otherCosts.getEmployeesManagement());
            marketingActivities = Utilities.formatDecimal(otherCosts.getMarketingActivities());
            environmentalImpact = Utilities.formatDecimal(otherCosts.getEnvironmentalImpact());
            productionQuality = Utilities.formatDecimal(otherCosts.getProductionQuality());

            BigInteger researchCostBI = DM.getResearchCost(serverId,fiscalPeriod);
            researchCost = Utilities.formatDecimal(String.valueOf(researchCostBI));

            // Kept unformatted because it is parsed for the sign colour and saved as daily stats.
            earningsBeforeTaxes = DM.getEarningsBeforeTaxes(serverId, 1, fiscalPeriod);

            taxes = Utilities.formatDecimal(DM.getTaxes(serverId, 1, fiscalPeriod));

            // Net profit is fetched twice: raw for the sign checks, formatted for display.
            netProfit = DM.getNetProfit(serverId, 1, fiscalPeriod);
            netProfitText = Utilities.formatDecimal(DM.getNetProfit(serverId, 1, fiscalPeriod));

            // Revenues add production, factory trading and other returns, for example 500 + 200 +
            // 50 = 750; raw trading returns are left out here and reported in totalTrading.
            BigInteger totalRevenuesBI =  new BigInteger(productionEarningsValue).add(new BigInteger(tradingFactoriesReturnsValue)).add(otherReturnsBI);

            // Sums eleven cost components; the trading cost is left out and appears in
            // totalTrading instead.
            BigInteger totalCostsBI = new BigInteger(logisticCostValue).add(new BigInteger(rawCostValue)).add(new BigInteger(utilitiesCostValue)).add(new BigInteger(hrCostsValue))
                    .add(new BigInteger(infrastructuresCostValue)).add(executivesCostBI).add(maintenanceCost).add(productionDefectCost).add(loanCostBI).add(otherCostsTot).add(researchCostBI);

            // Net trading result, which can be negative: 300 of raw trading returns against a
            // trading cost of 420 gives -120.
            BigInteger totalTradingBI = tradingRawReturnsBI.subtract(tradingCostBI);

            // Stored unformatted; onPostExecute applies formatDecimal.
            totalCosts = String.valueOf(totalCostsBI);
            totalRevenues = String.valueOf(totalRevenuesBI);
            totalTrading = String.valueOf(totalTradingBI);

            header = getResources().getString(R.string.EndFiscalPeriod);
            return "";

        }

        // After
        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground, so every field read here has already
            // been set.
            if(null == getApplicationContext()) {
                super.onPostExecute("");
                return;
            }

            TextView txtProductionEarnings = (TextView) findViewById(R.id.txtProductionEarnings);
            txtProductionEarnings.setText(productionEarnings);

            TextView txtFactoryTradingReturns = (TextView) findViewById(R.id.txtFactoryTradingReturns);
            txtFactoryTradingReturns.setText(factoryTradingReturns);

            TextView txtTradingRawReturns = (TextView) findViewById(R.id.txtTradingRawReturns);
            txtTradingRawReturns.setText(tradingRawReturns);

            TextView txtOtherReturns = (TextView) findViewById(R.id.txtOtherReturns);
            txtOtherReturns.setText(otherReturns);

            TextView txtLogisticCost = (TextView) findViewById(R.id.txtLogistic);
            txtLogisticCost.setText(logisticCost);

            TextView txtRawCost = (TextView) findViewById(R.id.txtRaw);
            txtRawCost.setText(rawCost);

            // The view ids do not match the values shown: txtLogisticVar shows utilities cost,
            // txtRawVar shows HR costs and txtUtilitiesVar shows infrastructures cost.
            TextView txtUtilitiesCost = (TextView) findViewById(R.id.txtLogisticVar);
            txtUtilitiesCost.setText(utilitiesCost);

            TextView txtHRCost = (TextView) findViewById(R.id.txtRawVar);
            txtHRCost.setText(hrCosts);

            TextView txtInfrastructuresCost = (TextView) findViewById(R.id.txtUtilitiesVar);
            txtInfrastructuresCost.setText(infrastructuresCost);

            TextView txtFactoriesCost = (TextView) findViewById(R.id.txtProductionManagement);
            txtFactoriesCost.setText(factoriesManagement);

            TextView txtEmployeeCost = (TextView) findViewById(R.id.txtEmployeesManagement);
            txtEmployeeCost.setText(employeesManagement);

            TextView txtMarketingCost = (TextView) findViewById(R.id.txtMarketingActivities);
            txtMarketingCost.setText(marketingActivities);

            TextView txtEnvironmentalCost = (TextView) findViewById(R.id.txtEnvironmentalImpact);
            txtEnvironmentalCost.setText(environmentalImpact);

            TextView txtProductionQualityCost = (TextView) findViewById(R.id.txtProductionQuality);
            txtProductionQualityCost.setText(productionQuality);

            TextView txtResearchCost = (TextView) findViewById(R.id.txtResearchCost);
            txtResearchCost.setText(researchCost);

            TextView txtExecutivesCost = (TextView) findViewById(R.id.txtHRCostsVar);
            txtExecutivesCost.setText(hrCostsVar);

            TextView txtLoanCost = (TextView) findViewById(R.id.txtLoans);
            txtLoanCost.setText(loanInstallments);

            TextView txtTradingCost = (TextView) findViewById(R.id.txtTradingRawLoss);
            txtTradingCost.setText(tradingCost);

            // Both colours are reused for the EBIT and net profit rows.
            int red = getResources().getColor(R.color.bsk_red);
            int green = getResources().getColor(R.color.bsk_light_green);

            TextView ebit = (TextView)findViewById(R.id.txtEBIT);

            // Only a strictly negative value turns red: "-5" gives -1 and is red, while "0" gives
            // 0 and is green.
            if(new BigInteger(earningsBeforeTaxes).compareTo(BigInteger.ZERO) == -1) {
                ebit.setTextColor(red);
            } else {
                ebit.setTextColor(green);
            }
            ebit.setText(Utilities.formatDecimal(earningsBeforeTaxes));

            TextView txtTaxes = (TextView) findViewById(R.id.txtTaxes);
            // Taxes and net profit are made visible here, once their values are set.
            txtTaxes.setVisibility(View.VISIBLE);
            txtTaxes.setText(taxes);

            TextView txtNetProfit = (TextView) findViewById(R.id.txtNetProfit);
            txtNetProfit.setVisibility(View.VISIBLE);
            txtNetProfit.setText(netProfitText);

            if (new BigInteger(netProfit).compareTo(BigInteger.ZERO) == -1) {
                txtNetProfit.setTextColor(red);
            } else {
                txtNetProfit.setTextColor(green);
            }

            TextView txtHeader = (TextView) findViewById(R.id.txtHeader);
            txtHeader.setText(header);

            TextView txtValue = (TextView) findViewById(R.id.txtValue);
            // The fiscal period is shown as a plain number, with no decimal formatting.
            txtValue.setText(String.valueOf(fiscalPeriod));

            TextView txtCostsTot = (TextView) findViewById(R.id.txtTotalCosts);
            // The raw totals are formatted only now, at display time.
            txtCostsTot.setText(Utilities.formatDecimal(String.valueOf(totalCosts)));

            TextView txtTradingTot = (TextView) findViewById(R.id.txtTotalTrading);
            txtTradingTot.setText(Utilities.formatDecimal(String.valueOf(totalTrading)));

            TextView txtRevenuesTot = (TextView) findViewById(R.id.txtTotalRevenues);
            txtRevenuesTot.setText(Utilities.formatDecimal(String.valueOf(totalRevenues)));

            // Dismisses the loader shown in onCreate before this task started.
            loader.DismissLoader(getApplicationContext());

            super.onPostExecute("");

        }

    }

    // Evento in perdita è stata accettata. Esco.
    public class SaveFiscalPeriodTask extends AsyncTask<String, String, String> {

        // Constructor
        public SaveFiscalPeriodTask(Context context) {
            new WeakReference<>(context);
        }

        // Before
        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        //During
        @Override
        public String doInBackground(String... params) {

            Log.d(TAG, "Saving fiscal period whit no earnings distribuition. Fiscal Period = " + fiscalPeriod);
            DAOMoney DM = DAOMoney.get(getApplicationContext());

            // Records this server's fiscal period with three zero BigInteger amounts, the path
            // taken when net profit is not positive.
            DM.SaveFiscalPeriod(serverId, fiscalPeriod, BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO);

            return "";

        }

        // After
        @Override
        public void onPostExecute(String result) {

            // On the loss path the click handler has already called finish(), so this returns
            // before dismissing the loader.
            if(isFinishing()) {
                return;
            }

            // The loader is dismissed only when the application context is not null.
            if(null != getApplicationContext()) {
                loader.DismissLoader(getApplicationContext());
            }


            super.onPostExecute("");

        }


    }


}
