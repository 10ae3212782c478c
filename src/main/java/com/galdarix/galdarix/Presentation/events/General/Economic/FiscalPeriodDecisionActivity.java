/*
 * Lets the player split a fiscal period's net profit between entrepreneur, employees and charity
 * by picking percentages, previews the resulting amounts, and saves the split on confirmation.
 * onCreate reads the event, period and server ids from the intent, sets the three percent labels
 * to the select text and starts a preview run of SaveFiscalPeriodTask. Each pick in
 * showPercentPicker rewrites one label and reruns the preview through refreshFiscalData. The
 * proceed button checks the total and reruns the same task with saving set. The task computes the
 * amounts on a background thread into string fields that onPostExecute copies into the views; in
 * save mode it also writes the period, cash, ranking, queue and KPI data, then finishes the
 * activity.
 */
package com.galdarix.galdarix.Presentation.events.General.Economic;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galdarix.galdarix.BackEnd.HttpUtilities;
import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Presentation.BaseActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class FiscalPeriodDecisionActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {
    public static final String TAG = FiscalPeriodDecisionActivity.class.getName();
    /**
     * Read from the "IDEventUI" extra; in save mode this event is marked as shown, both in the
     * background and again in onPostExecute.
     */
    public int eventId = 0;
    public Handler handler;
    public AdsManager adsManager;
    /**
     * Fiscal period from the intent, passed to every DAO call for taxes, net profit and the saved
     * split.
     */
    public int fiscalPeriod = 0;
    /**
     * Server id from the "Server" extra; it scopes every DAO read and write in this activity.
     */
    public int serverId;
    public Loader loader;
    public String serverDateTime;
    public TextView entrepreneurPercentView;
    public TextView employeesPercentView;
    public TextView charityPercentView;
    public TextView personalCashView;
    public TextView employeesEarningsView;
    public TextView charityEarningsView;
    public TextView remainingCashView;
    public TextView entrepreneurTitleView;
    public TextView employeesTitleView;
    public TextView charityTitleView;
    /**
     * False on create and during previews, set true only by the proceed button after validation.
     * The background task reads it to decide between preview only and preview plus persist and
     * finish.
     */
    public boolean saving;
    /**
     * The three percent fields hold bare numbers with no '%'. loadFiscalData refreshes them, the
     * task reads them to compute the shares, and the KPI switches read two of them.
     */
    public String entrepreneurPercent;
    public String employeesPercent;
    public String charityPercent;
    /**
     * Set only by the proceed click from the same labels, defaulted to "0" when empty. The save
     * branch parses them and passes them to SaveFiscalPeriod.
     */
    public String entrepreneurEarnings = "0";
    public String employeesEarnings = "0";
    public String charityEarnings = "0";
    /**
     * Currency-formatted texts built in doInBackground and shown by onPostExecute, because only
     * the UI thread may touch the views.
     */
    public String remainingCashText = "0";
    public String entrepreneurEarningsText = "0";
    public String employeesEarningsText = "0";
    public String charityEarningsText = "0";
    /**
     * "0" marks the value as not loaded yet, so the DAO is queried on the first task run and the
     * cached value is reused afterwards. A stored net profit of exactly "0" is fetched again on
     * each run.
     */
    public String netProfit = "0";
    public String netProfitText = "0";
    /**
     * Registered in onCreate for the "SHOW_NOADS" action and unregistered in onDestroy.
     */
    public BroadcastReceiver noAdsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent without an action is ignored, so the equals call below cannot throw on
            // null.
            if (intent.getAction() == null) {
                return;
            }
            if (intent.getAction().equals("SHOW_NOADS")) {
                String localDateTime = Utilities.getLocalDateTimeNow();
                String serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), localDateTime, false);
                if (serverDateTime == null) {
                }
            }
        }
    };

    /**
     * Turns a label's text into a bare number string that BigInteger and Integer.parseInt can
     * read. "25%" becomes "25". While the label still shows the Select placeholder, the first
     * entry of percentage_utili is used instead. The caller must pass non-null text.
     */
    public final String stripPercent(String rawValue) {
        if (rawValue.equals(getString(R.string.Select))) {
            return getResources().getStringArray(R.array.percentage_utili)[0].replace("%", "");
        }
        return rawValue.replace("%", "");
    }

    /**
     * Takes a snapshot of the three labels into the percent fields and only then starts the task,
     * so the background computation sees the latest picks. Whether it only previews or also saves
     * depends on the current saving flag.
     */
    public final void loadFiscalData() {
        entrepreneurPercent = stripPercent(entrepreneurPercentView.getText().toString());
        employeesPercent = stripPercent(employeesPercentView.getText().toString());
        charityPercent = stripPercent(charityPercentView.getText().toString());
        SaveFiscalPeriodTask task = new SaveFiscalPeriodTask(this.getApplicationContext());
        task.execute(new String[]{"ACTION_FOR_INIT"});
    }

    /**
     * The order matters. The views are looked up and the labels set to Select before
     * loadFiscalData runs, because that method reads the label texts straight away.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.frgmt_fiscal_period_decision);
        loader = new Loader();
        String localDateTime = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), localDateTime, false);
        // Paired with the unregister in onDestroy.
        registerReceiver(noAdsReceiver, new IntentFilter("SHOW_NOADS"));
        adsManager = AdsManager.get(getApplicationContext());
        // The handler returned here is later passed to manageInterstitialAds when a save
        // completes.
        handler = adsManager.initAds(FiscalPeriodDecisionActivity.this, serverDateTime);

        Intent intent = this.getIntent();
        // The activity needs its extras: getExtras returns null when there are none. getInt yields
        // 0 for any of IDEventUI, FiscalPeriod or Server that is missing.
        Bundle bundle = intent.getExtras();
        bundle.getInt("EventType");
        eventId = bundle.getInt("IDEventUI");

        fiscalPeriod = bundle.getInt("FiscalPeriod");
        serverId = bundle.getInt("Server");
        personalCashView = (TextView) findViewById(R.id.txtPersonalCash);
        employeesEarningsView = (TextView) findViewById(R.id.txtEmployees);
        charityEarningsView = (TextView) findViewById(R.id.txtCharity);
        remainingCashView = (TextView) findViewById(R.id.txtCash);
        entrepreneurTitleView = (TextView) findViewById(R.id.EarningsToEntrepreneur);
        employeesTitleView = (TextView) findViewById(R.id.EarningsToEmployees);
        charityTitleView = (TextView) findViewById(R.id.EarningsToCharity);
        entrepreneurPercentView = (TextView) findViewById(R.id.txtEarningsToEntrepreneur);
        employeesPercentView = (TextView) findViewById(R.id.txtEarningsToEmployees);
        charityPercentView = (TextView) findViewById(R.id.txtEarningsToCharity);
        // Dismissed by onPostExecute of the initial preview run started a few lines below.
        loader.ShowLoader(this);
        saving = false;

        getResources().getStringArray(R.array.percentage_utili);
        String selectText = getString(R.string.Select);
        // All three labels start on the placeholder, which stripPercent maps to the first value of
        // percentage_utili.
        entrepreneurPercentView.setText(selectText);
        employeesPercentView.setText(selectText);
        charityPercentView.setText(selectText);
        loadFiscalData();
        ImageView btnProceed = (ImageView) findViewById(R.id.btnProceed);
        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled to block repeat taps. It is re-enabled on the offline and over-limit
                // rejections. On the save path it stays disabled because the activity finishes.
                btnProceed.setEnabled(false);

                if (!HttpUtilities.get(getApplicationContext()).isOnline()) {
                    String message = getApplicationContext().getString(R.string.Offline);
                    UtilitiesInteraction.showAlert(findViewById(android.R.id.content), message, false);
                    btnProceed.setEnabled(true);
                    return;
                }

                // An empty label would give "", which BigInteger cannot parse, so an empty value
                // becomes "0".
                entrepreneurEarnings = stripPercent(entrepreneurPercentView.getText().toString());
                if (entrepreneurEarnings == null || entrepreneurEarnings.equals("")) {
                    entrepreneurEarnings = "0";
                }

                employeesEarnings = stripPercent(employeesPercentView.getText().toString());
                if (employeesEarnings == null || employeesEarnings.equals("")) {
                    employeesEarnings = "0";
                }

                charityEarnings = stripPercent(charityPercentView.getText().toString());
                if (charityEarnings == null || charityEarnings.equals("")) {
                    charityEarnings = "0";
                }

                // Adds the three percentages. For example, 50 + 25 + 25 = 100 is accepted, while
                // 50 + 50 + 25 = 125 is rejected when the limit is a hundred.
                BigInteger totalPercentage = new BigInteger(entrepreneurEarnings);
                totalPercentage = totalPercentage.add(new BigInteger(employeesEarnings));
                totalPercentage = totalPercentage.add(new BigInteger(charityEarnings));

                // compareTo returns 1 only when the total is strictly greater, so a total equal to
                // the limit still saves.
                if (totalPercentage.compareTo(GeneralSettings.ESPONENTIAL_HUNDRED) == 1) {
                    String percentageAlert = getResources().getString(R.string.NetProfitOver);
                    UtilitiesInteraction.showAlert(findViewById(android.R.id.content), percentageAlert, false);
                    btnProceed.setEnabled(true);
                } else {
                    // In save mode the loader reappears, and onPostExecute finishes the activity
                    // after persisting.
                    loader.ShowLoader(FiscalPeriodDecisionActivity.this);
                    saving = true;
                    SaveFiscalPeriodTask task = new SaveFiscalPeriodTask(getApplicationContext());
                    task.execute(new String[]{"ACTION_FOR_INIT"});
                }
            }
        });
        // Each percent label opens the same picker, bound to that label, so the chosen value lands
        // in the tapped field.
        entrepreneurPercentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPercentPicker(FiscalPeriodDecisionActivity.this, entrepreneurPercentView);
            }
        });
        employeesPercentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPercentPicker(FiscalPeriodDecisionActivity.this, employeesPercentView);
            }
        });
        charityPercentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showPercentPicker(FiscalPeriodDecisionActivity.this, charityPercentView);
            }
        });
        // The entrepreneur title opens a plain text popup. Its hint includes the personal cash,
        // read from the DAO on the UI thread by buildNetProfitHint.
        entrepreneurTitleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String title = getString(R.string.EarningsToEntrepreneur);
                String message = FiscalPeriodDecisionActivity.buildNetProfitHint(FiscalPeriodDecisionActivity.this);
                final Dialog dialog = new Dialog(FiscalPeriodDecisionActivity.this);
                dialog.getWindow().setDimAmount(0.85f);
                dialog.setContentView(R.layout.popup_generic_text);
                TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
                txtTitle.setText(title);
                txtTitle.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView msg = (TextView) dialog.findViewById(R.id.valTxt);
                msg.setText(message);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.show();
            }
        });
        // The employees and charity titles use showInfoPopup, which picks its icon by comparing
        // this title string.
        employeesTitleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String title = getString(R.string.EarningsToEmployees);
                String message = getString(R.string.FiscalPeriodHintEmployees);
                showInfoPopup(FiscalPeriodDecisionActivity.this, title, message);
            }
        });
        charityTitleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String title = getString(R.string.EarningsToCharity);
                String message = getString(R.string.FiscalPeriodHintCharity);
                showInfoPopup(FiscalPeriodDecisionActivity.this, title, message);
            }
        });
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * that case is caught instead of crashing during teardown.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(noAdsReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, "New Architecture - Pause " + FiscalPeriodDecisionActivity.class.getName());
        UtilitiesInteraction utilitiesInteraction = new UtilitiesInteraction();
        utilitiesInteraction.ManagePause(this);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Static entry point that the picker's click handlers use to recompute the preview after a
     * label changes.
     */
    public static void refreshFiscalData(FiscalPeriodDecisionActivity activity) {
        activity.loadFiscalData();
    }

    /**
     * One task type serves both previews and saves. As an inner class it reads and writes the
     * activity's fields directly, and it checks saving at run time on the background thread.
     */
    public class SaveFiscalPeriodTask extends AsyncTask {

        public SaveFiscalPeriodTask(Context context) {
            new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {
            String action = (String) params[0];
            Log.d(TAG, "FPDecision - ready " + saving);
            BigInteger personalCash;
            BigInteger entrepreneurAmount;
            BigInteger employeesAmount;
            BigInteger charityAmount;
            DAOMoney daoMoney = DAOMoney.get(getApplicationContext());
            // The personal cash base is the account cash minus this period's taxes. It differs
            // from the net profit that the shares are taken from.
            BigInteger accountCash = daoMoney.getCash(serverId);
            String taxesTxt = daoMoney.getTaxes(serverId, 1, fiscalPeriod);
            BigInteger taxes = new BigInteger(taxesTxt);
            personalCash = accountCash.subtract(taxes);
            // Net profit is loaded only once per activity instance and then cached in the field.
            if (netProfit.equals("0")) {
                netProfit = daoMoney.getNetProfit(serverId, 1, fiscalPeriod);
            }
            BigInteger remainingCash = new BigInteger(netProfit);

            // Each share is percent times net profit divided by the constant, and BigInteger
            // division truncates toward zero. For example, if the constant is 100, 25% of 1003
            // gives 25075 / 100 = 250.
            entrepreneurAmount = new BigInteger(entrepreneurPercent)
                    .multiply(remainingCash).divide(GeneralSettings.ESPONENTIAL_HUNDRED);
            employeesAmount = new BigInteger(employeesPercent)
                    .multiply(remainingCash).divide(GeneralSettings.ESPONENTIAL_HUNDRED);
            charityAmount = new BigInteger(charityPercent)
                    .multiply(remainingCash).divide(GeneralSettings.ESPONENTIAL_HUNDRED);

            // Remaining cash is the taxed personal cash minus the three shares. Because the shares
            // come from net profit instead, the result can be negative when the shares exceed that
            // cash.
            BigInteger remainingCashBigInt = personalCash
                    .subtract(entrepreneurAmount)
                    .subtract(employeesAmount)
                    .subtract(charityAmount);
            // Amounts are first passed through formatDecimal and then formatted as currency. Net
            // profit below gets only formatDecimal here and its currency format in onPostExecute.
            String remainingCashTxt = Utilities.formatDecimal(String.valueOf(remainingCashBigInt));
            remainingCashText = UtilitiesInternational.getFormattedCurrency(getApplicationContext(), remainingCashTxt);

            entrepreneurEarningsText = Utilities.formatDecimal(String.valueOf(entrepreneurAmount));
            entrepreneurEarningsText = UtilitiesInternational.getFormattedCurrency(getApplicationContext(), entrepreneurEarningsText);

            employeesEarningsText = Utilities.formatDecimal(String.valueOf(employeesAmount));
            employeesEarningsText = UtilitiesInternational.getFormattedCurrency(getApplicationContext(), employeesEarningsText);

            charityEarningsText = Utilities.formatDecimal(String.valueOf(charityAmount));
            charityEarningsText = UtilitiesInternational.getFormattedCurrency(getApplicationContext(), charityEarningsText);

            if (netProfitText.equals("0")) {
                netProfitText = Utilities.formatDecimal(netProfit);
            }

            // The save branch parses the values captured at the proceed click, not the preview
            // fields.
            if (saving) {
                BigInteger earningsEntrepreneur = new BigInteger(entrepreneurEarnings);
                BigInteger earningsEmployee = new BigInteger(employeesEarnings);
                BigInteger earningsCharity = new BigInteger(charityEarnings);
                int period = fiscalPeriod;
                Log.d(TAG, "Saving fiscal period - EarningsToEntrepreneur " + earningsEntrepreneur);
                Log.d(TAG, "Saving fiscal period - EarningsToEmployees " + earningsEmployee);
                Log.d(TAG, "Saving fiscal period - EarningsToCharity " + earningsCharity);
                DAOMoney daoMoney2 = DAOMoney.get(FiscalPeriodDecisionActivity.this.getApplicationContext());
                // The split is written only if this server and period have none yet. When one
                // exists, the writes are skipped but the KPI updates below still run.
                if (!daoMoney2.FiscalPeriodExist(serverId, period)) {
                    Log.d(TAG, "Saving fiscal period - Fiscal Period doesn't exist!");
                    DAOEvents daoEvents = DAOEvents.get(FiscalPeriodDecisionActivity.this.getApplicationContext());
                    daoEvents.setEventShown(eventId);
                    daoMoney2.SaveFiscalPeriod(serverId, period, earningsEntrepreneur, earningsEmployee, earningsCharity);
                    String nwPCash = String.valueOf(daoMoney2.getPersonalCash(serverId));
                    Log.d(TAG, "FPDecision - UpdateUserSituation");
                    DAOUsers daoUsers = DAOUsers.get(getApplicationContext());
                    String sLocDTime = Utilities.getLocalDateTimeNow();
                    String sServDTime = Utilities.getServerDateTimeNow(getApplicationContext(), sLocDTime, true);
                    // The user, ranking and queue updates happen only when a server time can be
                    // obtained. Otherwise the period is saved without them.
                    if (sServDTime != null) {
                        // The index is the local day minus one, so day 3 gives 2. It is used both
                        // for the cash update and as the queue message's day argument.
                        int dayIndx = DateTimeManager.get(getApplicationContext()).getLocalDay(false, serverId) - 1;
                        daoUsers.UpdatePersonalCash(serverId, dayIndx, nwPCash);
                        BigInteger bigDayInd = new BigInteger(String.valueOf(dayIndx));
                        DAORanking.get(getApplicationContext())
                                .UpdatePersonalCash(serverId, daoUsers.getIDUser(), nwPCash);
                        DAOQueue queueBM = DAOQueue.get(getApplicationContext());
                        queueBM.createNewQueueMessage(serverId,
                                sServDTime, sServDTime, 100, null, null, bigDayInd);
                    }
                }
                // The employees percentage maps to SocialResponsability at twice its value: 5
                // gives 10 and 100 gives 200, matching the table in showInfoPopup. Values not
                // listed, such as 0, leave the KPI unchanged.
                DAOKPI daoKpi = DAOKPI.get(FiscalPeriodDecisionActivity.this.getApplicationContext());
                switch (Integer.parseInt(employeesPercent)) {
                    case 5:
                        daoKpi.updateKPI(serverId, "SocialResponsability", "10");//CAMPO AGGIORNAMENTO KPI
                        break;
                    case 10:
                        daoKpi.updateKPI(serverId, "SocialResponsability", "20");//CAMPO AGGIORNAMENTO KPI
                        break;
                    case 15:
                        daoKpi.updateKPI(serverId, "SocialResponsability", "30");//CAMPO AGGIORNAMENTO KPI
                        break;
                    case 25:
                        daoKpi.updateKPI(serverId, "SocialResponsability", "50");//CAMPO AGGIORNAMENTO KPI
                        break;
                    case 50:
                        daoKpi.updateKPI(serverId, "SocialResponsability", "100");//CAMPO AGGIORNAMENTO KPI
                        break;
                    case 75:
                        daoKpi.updateKPI(serverId, "SocialResponsability", "150");//CAMPO AGGIORNAMENTO KPI
                        break;
                    case 100:
                        daoKpi.updateKPI(serverId, "SocialResponsability", "200");//CAMPO AGGIORNAMENTO KPI
                        break;
                }
                // The charity percentage feeds Reputation with the same doubling table. Unlisted
                // values change nothing.
                switch (Integer.parseInt(charityPercent)) {
                    case 5:
                        daoKpi.updateKPI(serverId, "Reputation", "10");//CAMPO AGGIORNAMENTO KPI
                        break;
                    case 10:
                        daoKpi.updateKPI(serverId, "Reputation", "20");//CAMPO AGGIORNAMENTO KPI
                        break;
                    case 15:
                        daoKpi.updateKPI(serverId, "Reputation", "30");//CAMPO AGGIORNAMENTO KPI
                        break;
                    case 25:
                        daoKpi.updateKPI(serverId, "Reputation", "50");//CAMPO AGGIORNAMENTO KPI
                        break;
                    case 50:
                        daoKpi.updateKPI(serverId, "Reputation", "100");//CAMPO AGGIORNAMENTO KPI
                        break;
                    case 75:
                        daoKpi.updateKPI(serverId, "Reputation", "150");//CAMPO AGGIORNAMENTO KPI
                        break;
                    case 100:
                        daoKpi.updateKPI(serverId, "Reputation", "200");//CAMPO AGGIORNAMENTO KPI
                        break;
                }
            }

            return "";
        }

        /**
         * Runs on the UI thread and copies the texts computed in the background into the views.
         * The entrepreneur share goes into the view found as txtPersonalCash.
         */
        @Override
        public void onPostExecute(Object result) {
            String sResult = (String) result;
            if (FiscalPeriodDecisionActivity.this.getApplicationContext() == null) {
                super.onPostExecute("");
                return;
            }
            remainingCashView.setText(String.valueOf(remainingCashText));
            personalCashView.setText(String.valueOf(entrepreneurEarningsText));
            employeesEarningsView.setText(String.valueOf(employeesEarningsText));
            charityEarningsView.setText(String.valueOf(charityEarningsText));
            TextView txtNetProfit = (TextView) findViewById(R.id.txtNetProfit);
            txtNetProfit.setText(UtilitiesInternational.getFormattedCurrency(getApplicationContext(), netProfitText));
            // After a save the event is marked shown, the interstitial handling runs with the
            // handler from onCreate, and the activity closes.
            if (saving) {
                DAOEvents daoEvents = DAOEvents.get(getApplicationContext());
                daoEvents.setEventShown(eventId);
                adsManager.manageInterstitialAds(handler, false);
                FiscalPeriodDecisionActivity.this.finish();
            }
            // Runs in both modes and closes the loader opened in onCreate or by the proceed
            // button. Picker-triggered previews never open it.
            loader.DismissLoader(getApplicationContext());
            super.onPostExecute("");
        }
    }

    /**
     * Builds a picker with up to ten rows whose views are found by name (txt1..txt10, ll1..ll10)
     * and filled from percentage_utili. The second parameter receives whichever of the three
     * percent labels was tapped.
     */
    public static void showPercentPicker(final FiscalPeriodDecisionActivity fiscalPeriodActivity, final TextView txtEarningsToEmployee) {
        final Dialog dialog = new Dialog(fiscalPeriodActivity);
        dialog.getWindow().setDimAmount(0.85f);
        dialog.setContentView(R.layout.popup_select_amount);
        final TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        final String[] values = fiscalPeriodActivity.getResources().getStringArray(
                R.array.percentage_utili);
        // Array entries beyond the tenth get no row. Rows beyond the array length are hidden.
        for (int i = 0; i < 10; i++) {
            String txtAmount = "txt" + (i + 1);
            final TextView txt = (TextView) dialog.findViewById(fiscalPeriodActivity.getResources().getIdentifier(txtAmount, "id", fiscalPeriodActivity.getPackageName()));
            String llAmount = "ll" + (i + 1);
            LinearLayout ll = (LinearLayout) dialog.findViewById(fiscalPeriodActivity.getResources().getIdentifier(llAmount, "id", fiscalPeriodActivity.getPackageName()));
            if (i < values.length) {
                txt.setText(String.valueOf(values[i]));
                final String value = values[i];
                // The text and its whole row both do the same three things: set the label, close
                // the dialog, and recompute the preview with the new value.
                txt.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        txtEarningsToEmployee.setText(value);
                        dialog.dismiss();
                        refreshFiscalData(fiscalPeriodActivity);
                    }
                });
                // The index is copied into a final local so the row's listener can read values at
                // that position.
                final int finalI = i;
                ll.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        txtEarningsToEmployee.setText(values[finalI]);
                        dialog.dismiss();
                        refreshFiscalData(fiscalPeriodActivity);
                    }
                });
            } else {
                ll.setVisibility(View.GONE);
            }
        }
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }

    /**
     * One row of the info table: a percentage label and its points impact text.
     */
    public class ProfitShareOption {
        public String label;
        public String impact;

        public ProfitShareOption(String label, String impact) {
            this.label = label;
            this.impact = impact;
        }
    }

    /**
     * Fills eight rows, share1..share8 and impact1..impact8, with a fixed table in which points
     * are twice the percentage, the same mapping the background task applies to the KPIs. The
     * layout must contain all sixteen ids.
     */
    public static void showInfoPopup(FiscalPeriodDecisionActivity fiscalPeriodActivity, String title, String message) {
        final Dialog dialog = new Dialog(fiscalPeriodActivity);
        dialog.getWindow().setDimAmount(0.85f);
        dialog.setContentView(R.layout.popup_info_fiscal_period);

        List<FiscalPeriodDecisionActivity.ProfitShareOption> options = new ArrayList<>();
        options.add(fiscalPeriodActivity.new ProfitShareOption("0%", "0 " + fiscalPeriodActivity.getString(R.string.points)));
        options.add(fiscalPeriodActivity.new ProfitShareOption("5%", "10 " + fiscalPeriodActivity.getString(R.string.points)));
        options.add(fiscalPeriodActivity.new ProfitShareOption("10%", "20 " + fiscalPeriodActivity.getString(R.string.points)));
        options.add(fiscalPeriodActivity.new ProfitShareOption("15%", "30 " + fiscalPeriodActivity.getString(R.string.points)));
        options.add(fiscalPeriodActivity.new ProfitShareOption("25%", "50 " + fiscalPeriodActivity.getString(R.string.points)));
        options.add(fiscalPeriodActivity.new ProfitShareOption("50%", "100 " + fiscalPeriodActivity.getString(R.string.points)));
        options.add(fiscalPeriodActivity.new ProfitShareOption("75%", "150 " + fiscalPeriodActivity.getString(R.string.points)));
        options.add(fiscalPeriodActivity.new ProfitShareOption("100%", "200 " + fiscalPeriodActivity.getString(R.string.points)));

        for (int i = 0; i < options.size(); i++) {
            String shareAmount = "share" + (i + 1);
            TextView sa = (TextView) dialog.findViewById(fiscalPeriodActivity.getResources().getIdentifier(shareAmount, "id", fiscalPeriodActivity.getPackageName()));
            String impactAmount = "impact" + (i + 1);
            TextView ia = (TextView) dialog.findViewById(fiscalPeriodActivity.getResources().getIdentifier(impactAmount, "id", fiscalPeriodActivity.getPackageName()));
            ProfitShareOption item = options.get(i);
            sa.setText(item.label);
            ia.setText(item.impact);
        }

        ImageView img = (ImageView) dialog.findViewById(R.id.img);
        // iconId stays 0 unless the title matches the employees or charity string, and
        // getDrawable(0) throws Resources.NotFoundException. Callers must pass one of those two
        // titles, as the shown click handlers do.
        int iconId = 0;
        if (title.equals(fiscalPeriodActivity.getString(R.string.EarningsToEmployees))) {
            iconId = fiscalPeriodActivity.getResources().getIdentifier("icon_responsabilita", "drawable", fiscalPeriodActivity.getPackageName());
        } else if (title.equals(fiscalPeriodActivity.getString(R.string.EarningsToCharity))) {
            iconId = fiscalPeriodActivity.getResources().getIdentifier("icon_reputazione", "drawable", fiscalPeriodActivity.getPackageName());
        }
        img.setImageDrawable(fiscalPeriodActivity.getResources().getDrawable(iconId));
        TextView txtTitle = (TextView) dialog.findViewById(R.id.title);
        txtTitle.setText(title);
        txtTitle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView msg = (TextView) dialog.findViewById(R.id.valTxt);
        msg.setText(message);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.show();
    }

    /**
     * Reads the personal cash from the DAO on the calling thread, formats it as currency, and
     * appends it on a new line after the net profit share hint.
     */
    public static String buildNetProfitHint(FiscalPeriodDecisionActivity fiscalPeriodActivity) {
        DAOMoney daoMoney2 = DAOMoney.get(fiscalPeriodActivity.getApplicationContext());
        String pCashTxt = Utilities.formatDecimal(String.valueOf(daoMoney2.getPersonalCash(fiscalPeriodActivity.serverId)));
        String pCashPz = UtilitiesInternational.getFormattedCurrency(fiscalPeriodActivity.getApplicationContext(), pCashTxt);
        return fiscalPeriodActivity.getString(R.string.NetProfitShareHint) + "\n"
                + fiscalPeriodActivity.getString(R.string.YourPersonalCash) + " " + pCashPz;
    }
}
