/*
 * Screen for upgrading one factory to its next level: it shows the cost, duration, production and
 * employees of that level, and starts the upgrade or stops one already under way. onCreate reads
 * the factory id from the intent extras and a server time; onResume wires the upgrade button and
 * calls refreshUpgradeDetails, which fills the views and stores cost, time and ability impact in
 * public fields. The static stopUpgrade later reads upgradeCost and factoryId from those fields,
 * so it relies on a refresh having run. serverDateTime is shared state: the click handler and
 * stopUpgrade refresh it, and refreshUpgradeDetails reads it.
 */
package com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.BackEnd.HttpUtilities;
import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOFactoriesConfiguration;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Model.FactoryConfiguration;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.FactoriesContext;

import app.factories.dialog.UpgradeDialogDismissListener;
import app.factories.dialog.UpgradeFactoryStopSpan;
import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.Date;

public class UpgradeFactoryActivity extends StandardActivity {

    public static final String TAG = UpgradeFactoryActivity.class.getSimpleName();

    /**
     * Set by refreshUpgradeDetails from the next-level configuration and forwarded to the details
     * screen when the details image is tapped.
     */
    public String abilityImpact;
    public String productionPerHour;
    public String upgradeTime;
    /**
     * Starts as "0" so new BigInteger(upgradeCost) parses even before the first refresh; a stop
     * made before any refresh would then credit 0.
     */
    public String upgradeCost="0";


    /**
     * Read once in onCreate; it decides whether the stop-upgrade info button and text are visible
     * and whether a confirmation alert follows a started upgrade.
     */
    public boolean assistantSeen;
    public int factoryId = 0;
    public Handler adsHandler;
    public AdsManager adsManager;
    /**
     * Server-side time text shared by all methods here; it is refreshed before starting or
     * stopping an upgrade, and the remaining-time prompts are measured against it.
     */
    public String serverDateTime;

    /**
     * Closes the screen when an intent with action MANAGE_ASSISTANT_UPGRADE_FACTORY arrives; it is
     * registered in onResume only while the assistant has not been seen.
     */
    public BroadcastReceiver stopUpgradeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "autoscroll receive broadcast");
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_factory);

        // The caller must supply an int extra named "factory"; with no extras at all, getExtras()
        // returns null and this line throws.
        factoryId = this.getIntent().getExtras().getInt("factory");

        DAOAssistant m_DaoAssistant = DAOAssistant.get(getApplicationContext());
        assistantSeen = m_DaoAssistant.AssistantSeen();

        String localDateTime = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), localDateTime, false);
        adsManager = AdsManager.get(getApplicationContext());
        // The handler returned here is kept so the upgrade click can later pass it to
        // manageInterstitialAds.
        adsHandler = adsManager.initAds(this, serverDateTime);

        DAOFactories m_DaoFactories = DAOFactories.get(getApplicationContext());

        ImageView btDetails = findViewById(R.id.imgDetails);
        // Builds the details bundle at click time, so the ability impact sent is whatever the
        // latest refreshUpgradeDetails stored, not the value at creation.
        btDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mBundle = Helpers.createIntBundle("Mood", 1);
                mBundle.putInt("IDIndustryType", m_DaoFactories.getIDIndustryType(factoryId));
                mBundle.putInt("IDIndustry", m_DaoFactories.getIDIndustry(factoryId));
                mBundle.putInt("IDFactory", factoryId);
                mBundle.putString("AbilityImpact", abilityImpact);
                Intent mIntent = new Intent(getApplicationContext(), FactoriesUpgradeDetailsActivity.class);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
            }
        });

        final ImageView btInfoStopUpgrade = findViewById(R.id.btInfoStopUpgrade);
        // Only the visibility depends on assistantSeen; the popup listener below is attached
        // either way.
        if (!assistantSeen)
            btInfoStopUpgrade.setVisibility(View.GONE);

        btInfoStopUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextPopup(UpgradeFactoryActivity.this,getString(R.string.StopUpgrade), getString(R.string.StopUpgradeFactoryHint));
            }
        });

        final StoreManager m_StoreManager = StoreManager.get(getApplicationContext());
        m_StoreManager.initStore(Server, this);

        final UtilitiesInteraction m_UtilitiesManager = new UtilitiesInteraction();
        m_UtilitiesManager.initToolbar(Server, this);

        Intent assistanceIntent;
        // Any intent returned for the value 4 is launched on top of this screen straight away.
        assistanceIntent = AssistantManager.get(getApplicationContext()).getAssistantIntent(this, 4);
        if (assistanceIntent != null)
            startActivity(assistanceIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DAOAssistant m_DAOAssistant = DAOAssistant.get(getApplicationContext());
        // Unregisters only when the assistant is still unseen, mirroring the condition under which
        // onResume registered the receiver.
        if (!m_DAOAssistant.AssistantSeen())
            try {
                unregisterReceiver(stopUpgradeReceiver);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, not only home, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG, Helpers.newBuilderFromString("New Architecture - Pause ").append(UpgradeFactoryActivity.class.getName())
                .toString());
        UtilitiesInteraction utilitiesManager = new UtilitiesInteraction();
        utilitiesManager.ManagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        final UtilitiesInteraction m_UtilitiesManager = new UtilitiesInteraction();
        m_UtilitiesManager.ManageResume(this, this, 1);

        Log.d(TAG, Helpers.newBuilderFromString("New Architecture - Resume ").append(UpgradeFactoryActivity.class.getName())
                .toString());

        // This runs on every resume, so the register call is repeated each time the screen comes
        // back while the assistant is unseen.
        if (!DAOAssistant.get(getApplicationContext()).AssistantSeen())
            try {
                registerReceiver(stopUpgradeReceiver, new IntentFilter("MANAGE_ASSISTANT_UPGRADE_FACTORY"));
                Log.d(TAG, "autoscroll registerReceiver");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        Button btnUpgradeFactoryDetail = findViewById(R.id.btnUpgradeFactoryDetail);
        // The listener is set again on every resume, replacing the previous one.
        btnUpgradeFactoryDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two early exits show the Offline alert: no connectivity, or no server time
                // obtainable; in both cases nothing is charged or queued.
                Log.d(TAG, "btnUpgradeFactoryDetail click");
                /*Check connectivity*/
                if (!HttpUtilities.get(getApplicationContext()).isOnline()) {
                    String sMessage = getApplicationContext().getString(R.string.Offline);
                    UtilitiesInteraction.showAlert(findViewById(android.R.id.content), sMessage, false);
                    Log.d(TAG, "btnUpgradeFactoryDetail offline");
                    return;
                }
                String localDateTime = Utilities.getLocalDateTimeNow();
                serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), localDateTime, false);
                if (serverDateTime == null) {
                    String sMessage = getApplicationContext().getString(R.string.Offline);
                    UtilitiesInteraction.showAlert(findViewById(android.R.id.content), sMessage, false);
                    Log.d(TAG, "btnUpgradeFactoryDetail dateTimeNow==null");
                    return;
                }
                FactoriesInteractionManager m_FactoriesInteractionManager = FactoriesInteractionManager.get(getApplicationContext(), UpgradeFactoryActivity.this);
                // Launches the upgrade at the fresh server time with a zero BigInteger argument
                // and false; the returned string is the outcome.
                String strToReturn = m_FactoriesInteractionManager.launchUpgradeFactory(factoryId, serverDateTime, BigInteger.ZERO, false);
                // When the helper's comparison of the result with the empty string fails, the
                // returned text is shown as the alert and the screen stays as it was.
                if (!Helpers.logAndCompareStrings("btnUpgradeFactoryDetail ", strToReturn, TAG, "")) {
                    UtilitiesInteraction.showAlert(findViewById(android.R.id.content), strToReturn, false);
                    return;
                }
                ((FactoriesContext) UpgradeFactoryActivity.this.getApplicationContext()).CashChanged();
                // The cash-changed notice above runs for every successful start; the confirmation
                // alert appears only once the assistant has been seen.
                if (assistantSeen)
                    UtilitiesInteraction.showAlert(findViewById(android.R.id.content), getString(R.string.UpgradeStarted), false);
                // Refreshing right after the start makes the new queue entry disable the button
                // and show the time remaining.
                refreshUpgradeDetails(factoryId);
                setupToolbar(getString(R.string.UpgradeFactory), "");
                Intent assistanceIntent;

                Activity currentActivity = UpgradeFactoryActivity.this;
                assistanceIntent = AssistantManager.get(currentActivity.getApplicationContext()).getAssistantIntent(currentActivity, 4);
                if (assistanceIntent != null)
                    currentActivity.startActivity(assistanceIntent);
                // Interstitial ads are handled last, after the screen and the assistant have been
                // updated.
                adsManager.manageInterstitialAds(adsHandler, true);
            }

        });

        refreshUpgradeDetails(factoryId);
        setupToolbar(getString(R.string.UpgradeFactory), "");
    }

    /**
     * Fills every view for the level after the current one and decides whether the upgrade button
     * is enabled and what the prompt says. The checks have a fixed priority: a stop recorded in
     * corrections wins over a running upgrade in the queue, which wins over insufficient cash.
     */
    public final void refreshUpgradeDetails(Integer factoryKey) {
        Resources res = getResources();
        DAOFactories m_DafFactory = DAOFactories.get(getApplicationContext());
        DAOFactoriesConfiguration m_DaoFactoriesConfig = DAOFactoriesConfiguration.get(getApplicationContext());
        DAOUsers m_DafUsers = DAOUsers.get(getApplicationContext());
        Integer KeyServer;
        KeyServer = m_DafUsers.getActiveServer();
        FactoriesManager m_FactoriesManager = FactoriesManager.get(getApplicationContext());

        // Factory info
        Cursor c = m_DafFactory.getFactory(factoryKey);

        // Both columns come from the same factory cursor, which is closed right after, before any
        // further reads.
        int industryType = Helpers.readFirstIntColumn(c, "IDIndustryType");
        int factoryLevel = c.getInt(c.getColumnIndex("FactoryLevel"));
        c.close();

        // For example, a factory at level 3 loads the configuration for level 4 and its title
        // reads the UpgradeToLevel text followed by 4.
        int UpgradeLevelToGet = factoryLevel + 1;

        // Uses this.serverDateTime, so onCreate or a click must already have set it.
        FactoryConfiguration m_FactoryConfiguration =
                m_FactoriesManager.getFactoryConfiguration(KeyServer, factoryKey, UpgradeLevelToGet, 1, this.serverDateTime);
        // Kept as a numeric string; stopUpgrade parses it later to compute the refund.
        upgradeCost = m_FactoryConfiguration.getCostUpgrade();
        String sTitle = res.getString(R.string.UpgradeToLevel);
        TextView txtFactoryName = findViewById(R.id.txtFactoryNameUpgradeFactory);
        txtFactoryName.setText(sTitle + " " + UpgradeLevelToGet);

        abilityImpact = m_FactoryConfiguration.getAbilityImpact();
        upgradeTime = m_FactoryConfiguration.getTimeUpgrade();
        TextView txtFactoryCostDetail = findViewById(R.id.txtFactoryCostUpgradeFactory);
        txtFactoryCostDetail.setText(UtilitiesInternational.getFormattedCurrency(getApplicationContext(), Utilities.formatDecimal(upgradeCost)));


        TextView txtFactoryTimeUpgrade = findViewById(R.id.txtFactoryTimeUpgradeFactory);
        txtFactoryTimeUpgrade.setText(Utilities.getSimpleTime(getApplicationContext(), upgradeTime));

        productionPerHour = m_FactoryConfiguration.getProductionPerHour();

        String outputText;
        // Industry types 6 and above use formatDecimal1 for production; lower types use
        // formatDecimal.
        if (industryType >= 6)
            outputText = Utilities.formatDecimal1(productionPerHour) + " " + getResources().getString(R.string.pieces);
        else
            outputText = Utilities.formatDecimal(productionPerHour) + " " + getResources().getString(R.string.pieces);

        String employees = Utilities.formatValue(m_FactoriesManager.getEmployeesCorrected(factoryKey, UpgradeLevelToGet));

        TextView tempTV = findViewById(R.id.txtFactoryProductionUpgradeFactory);
        tempTV.setText(outputText);

        tempTV = findViewById(R.id.txtFactoryEmployeesUpgradeFactory);
        tempTV.setText(employees);

        // Cost and cash are both divided by ESPONENTIAL_FACTOR before comparing, and BigInteger
        // division truncates, so only the quotients are compared: with a factor of 10, a cost of
        // 105 and a cash of 109 both become 10 and count as enough.
        BigInteger _UpgradeCost = new BigInteger(upgradeCost).divide(GeneralSettings.ESPONENTIAL_FACTOR);

        final Button btUp = findViewById(R.id.btnUpgradeFactoryDetail);

        TextView txtPrompt = findViewById(R.id.txtPromptUpgradeFactory);
        DAOQueue m_QueueHelper = DAOQueue.get(getApplicationContext());
        // A non-null cursor is taken to mean an upgrade of this factory is already queued; the
        // cursor is only moved and closed in that branch.
        Cursor isBusy = m_QueueHelper.getQueueMessagesUpgradeFactoryBusy(factoryKey);
        String dateTimeToExecute;
        final DAOCorrections m_DaoCorrections=DAOCorrections.get(getApplicationContext());

        // The button is enabled or disabled on each refresh, so its state always reflects the
        // latest data rather than a previous call.
        if (!m_DaoCorrections.FactoryIsUpgradable(factoryKey)){
            btUp.setEnabled(false);
            String sPrompt = getResources().getString(R.string.UpgradeIsStopped);
            String dateTimeExpire=m_DaoCorrections.getStopUpgradeDateTimeExpire(factoryKey);
            Date dStopUpgradeExpire=Utilities.ConvertToDate(dateTimeExpire);
            Date dNow=Utilities.ConvertToDate(serverDateTime);
            // The gap in seconds between the stop's expiry time and now is turned into a short
            // duration and appended after the word from R.string.in.
            int iSecondsToLastStop=Utilities.secondsDifference(dStopUpgradeExpire,dNow);
            txtPrompt.setText(Helpers.newBuilderFromStrings(sPrompt, " ").append(getString(R.string.in)).append(" ")
                    .append(Utilities.getShortTime(getApplicationContext(), String.valueOf(iSecondsToLastStop)))
                    .toString());
        }
        else {
            btUp.setEnabled(true);
            txtPrompt.setText("");
            if (isBusy != null) {
                btUp.setEnabled(false);
                isBusy.moveToFirst();
                // DateTimeToExecute of the first queued row gives the finish time; the prompt
                // shows the seconds from now until then.
                dateTimeToExecute = isBusy.getString(isBusy.getColumnIndex("DateTimeToExecute"));
                isBusy.close();
                String sPrompt = getResources().getString(R.string.UpgradeWillTerminate);
                Date dTimeToExecute = Utilities.ConvertToDate(dateTimeToExecute);
                Date dNow = Utilities.ConvertToDate(serverDateTime);
                int iSecondsToPurchase = Utilities.secondsDifference(dTimeToExecute, dNow);
                txtPrompt.setText(Helpers.newBuilderFromStrings(sPrompt, " ").append(getString(R.string.in)).append(" ")
                        .append(Utilities.getShortTime(getApplicationContext(), String.valueOf(iSecondsToPurchase)))
                        .toString());
            } else {
                DAOMoney m_Dao = DAOMoney.get(getApplicationContext());
                BigInteger du;
                BigInteger Cash;
                du = m_Dao.getCash(DAOUsers.get(getApplicationContext()).getActiveServer());
                // Cash is read for the active user server, not for the factory's own server.
                Cash = du.divide(GeneralSettings.ESPONENTIAL_FACTOR);

                Log.d(TAG, "FE Upgrade Factory - UpgradeCost " + _UpgradeCost + " cash " + Cash);
                if (Cash == null) {
                    Log.d(TAG, "FE Upgrade Factory - Cash is null!");
                } else if (Cash.compareTo(_UpgradeCost) == -1) {
                    Log.d(TAG, "FE Upgrade Factory - Not enough money!");
                    btUp.setEnabled(false);
                    txtPrompt.setText(res.getString(R.string.NotEnoughMoney));
                }
            }
        }


        // Hidden while the assistant is unseen, though the span below may still be set on it.
        final TextView stopUpgradeTV=(TextView) findViewById(R.id.txtStopUpgrade);
        if (!assistantSeen)
            stopUpgradeTV.setVisibility(View.GONE);
        // The stop link is built only when UpgradeAssetState for type 1 and this factory returns
        // 2, the same test stopUpgrade makes before refunding.
        if (FactoriesManager.get(getApplicationContext()).UpgradeAssetState(1, factoryId) == 2) {
            SpannableString stopUpgradeSpannableString = new SpannableString(getString(R.string.STOPUPGRADE));
            UpgradeFactoryStopSpan stopUpgradeSpan = new UpgradeFactoryStopSpan(this,stopUpgradeTV);
            // The span covers the whole STOPUPGRADE text, from 0 to its length.
            stopUpgradeSpannableString.setSpan(stopUpgradeSpan, 0, getString(R.string.STOPUPGRADE).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stopUpgradeTV.setText(stopUpgradeSpannableString);
            // LinkMovementMethod makes the TextView pass taps to the spans in its text; without it
            // the span would never be clicked.
            stopUpgradeTV.setMovementMethod(LinkMovementMethod.getInstance());
        }

    }

    /**
     * Shows title and text in a dialog built from popup_generic_text; tapping the title runs an
     * UpgradeDialogDismissListener bound to this dialog.
     */
    public static void showTextPopup(final UpgradeFactoryActivity activity, String title, String text) {
        final Dialog dialog = new Dialog(activity);

        TextView titleField = (TextView) Helpers.setupDialogView(dialog, 0.85f, R.layout.popup_generic_text, R.id.title);
        titleField.setText(title);
        titleField.setOnClickListener(new UpgradeDialogDismissListener(activity, dialog));

        final TextView valTxt = (TextView) dialog.findViewById(R.id.valTxt);
        valTxt.setText(text);
        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
    }
    /**
     * Refunds part of the upgrade cost and marks the factory's queue entry with state 2. It takes
     * the screen as a parameter because it is static and writes that screen's serverDateTime
     * field.
     */
    public static void stopUpgrade(UpgradeFactoryActivity activity) {
        String localDateTimeNow = Utilities.getLocalDateTimeNow();
        // With no server time, the Offline alert is shown and no money or queue data change.
        activity.serverDateTime = Utilities.getServerDateTimeNow(activity.getApplicationContext(), localDateTimeNow, false);
        if (activity.serverDateTime == null) {
            String sMessage = activity.getApplicationContext().getString(R.string.Offline);
            UtilitiesInteraction.showAlert(activity.findViewById(android.R.id.content), sMessage, false);
            return;
        }
        FactoriesManager m_FactoriesManager = FactoriesManager.get(activity.getApplicationContext());
        DAOFactories daoFactory = DAOFactories.get(activity.getApplicationContext());
        // Nothing happens unless the asset state is 2, the same condition under which the stop
        // link is shown.
        int assetState = m_FactoriesManager.UpgradeAssetState(1, activity.factoryId);
        if (assetState == 2) {
            final UpgradeFactoryActivity m_UpgradeFactoryActivity = (UpgradeFactoryActivity) activity;
            // Worked refund: a cost of "1234" gives 40 × 1234 = 49360, then 49360 / 100 = 493, the
            // remainder being dropped by integer division.
            BigInteger UpgradeCost = new BigInteger(activity.upgradeCost);
            // 40% of the upgrade cost is refunded
            String strToReturn = Helpers.multiplyBigInteger("40", UpgradeCost).divide(new BigInteger("100")).toString();

            Helpers.logBigInteger("stop Upgrade - UpgradeCost ", UpgradeCost, TAG);
            Log.d(TAG, "stop Upgrade - strToReturn " + strToReturn);
            DAOMoney m_DaoMoney;
            m_DaoMoney = DAOMoney.get(m_UpgradeFactoryActivity.getApplicationContext());
            int iKeyServer;
            iKeyServer = daoFactory.getServer(activity.factoryId);
            // The refund goes to the server that owns the factory and is credited before the queue
            // lookup, so it is paid even if no queue message of type 3 exists.
            m_DaoMoney.UpdateCash(iKeyServer, new BigInteger(strToReturn), 0);
            ((FactoriesContext) activity.getApplicationContext()).CashChanged();
            Integer iQueueId = 0;
            DAOQueue m_QueueHelper = DAOQueue.get(m_UpgradeFactoryActivity.getApplicationContext());
            Cursor cBuildingQueue = m_QueueHelper.getMessagesByFactory(3, activity.factoryId);

            // With no matching row, the cursor is closed and no KPI, alert or stop notice follows.
            if (cBuildingQueue.getCount() == 0)
                cBuildingQueue.close();
            else {
                cBuildingQueue.moveToFirst();
                iQueueId = cBuildingQueue.getInt(cBuildingQueue.getColumnIndex("IDQueue"));
                cBuildingQueue.close();
                // Only the first matching queue row is marked; KPI is then updated for the active
                // user server.
                m_QueueHelper.setQueueMessageState(iQueueId, 2);
                DAOKPI m_DAOKPI = DAOKPI.get(m_UpgradeFactoryActivity.getApplicationContext());
                Integer iKeyServerToStopUpgrades = DAOUsers.get(m_UpgradeFactoryActivity.getApplicationContext()).getActiveServer();
                m_DAOKPI.updateKPIStopUpgrade(iKeyServerToStopUpgrades);
                String sMessageStopUpgrade = m_UpgradeFactoryActivity.getString(R.string.StopUpgradeFactoryMsg) + " " + UtilitiesInternational.getFormattedCurrency(m_UpgradeFactoryActivity.getApplicationContext(), Utilities.formatDecimal(strToReturn));

                // The alert shows the refunded amount formatted as currency, then the application
                // context is told the upgrade stopped at the current server time.
                UtilitiesInteraction.showAlert(m_UpgradeFactoryActivity.findViewById(android.R.id.content), sMessageStopUpgrade, true);
                ((FactoriesContext) m_UpgradeFactoryActivity.getApplicationContext()).UpgradeFactoryStopped(m_UpgradeFactoryActivity.Server, m_UpgradeFactoryActivity.factoryId, m_UpgradeFactoryActivity.serverDateTime, false);
            }
        }
    }

    /**
     * Called on every refresh and after each started upgrade; it re-installs the toolbar as the
     * action bar and sets the back arrow to finish the screen.
     */
    public final void setupToolbar(String sToolbarTitle,String sToolbarSubtitle){
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "Filter - UpgradeFactory - back clicked ");
                finish();
            }
        });

        toolbar.setTitle(sToolbarTitle);
        toolbar.setSubtitle(sToolbarSubtitle);
    }
}
