/*
 * Shows what the next storage level of one factory would cost, how long it would take and how much
 * it would hold, starts that upgrade, and can stop a running one with a partial refund. onCreate
 * reads the factory id and sets up ads, the store, the toolbar and the assistant-gated buttons.
 * onResume refreshes the screen through showFactoryStoreData and attaches the upgrade button
 * handler, which runs its checks before calling FactoriesInteractionManager.launchUpgradeStore.
 * showFactoryStoreData fills the upgradeCost and abilityImpact fields that the details button and
 * the static stopUpgrade read later, so stopUpgrade refunds against the cost of the most recent
 * refresh. serverDateTime is shared state: it is refreshed before each launch or stop and read by
 * the display code.
 */
package com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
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
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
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

import app.factories.dialog.StoreUpgradeDismissListener;
import app.factories.dialog.StoreUpgradeStopSpan;
import app.helpers.Helpers;

import java.math.BigInteger;

public class UpgradeFactoryStoreActivity extends StandardActivity {

    public static final String TAG = UpgradeFactoryStoreActivity.class.getSimpleName();
    /**
     * Filled in onCreate from the "IDFactory" extra and read by every later query; it stays 0
     * until then.
     */
    public int factoryId = 0;
    public AdsManager adsManager;
    public Handler adsHandler;
    /**
     * True from onCreate until the end of the first onResume, so the assistant intent at the end
     * of onResume is only requested on later resumes.
     */
    public boolean firstResume;
    /**
     * Cost of the next storage level as a decimal string, overwritten by each showFactoryStoreData
     * call; both that method and stopUpgrade parse it with new BigInteger, so it must hold integer
     * digits only.
     */
    public String upgradeCost = "0";

    /**
     * Read once in onCreate to decide which buttons show, while onResume and onDestroy query
     * DAOAssistant again each time they run.
     */
    public boolean assistantSeen;

    /**
     * Registered in onResume only while the assistant has not been seen; any broadcast with the
     * matching action just finishes this activity.
     */
    public BroadcastReceiver closeReceiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(TAG, "autoscroll receive broadcast");
            UpgradeFactoryStoreActivity.this.finish();
        }
    };

    /**
     * Server time from Utilities.getServerDateTimeNow, or null when it cannot be obtained; it is
     * passed to the factory configuration lookup and to the remaining-time calculation.
     */
    public String serverDateTime;
    /**
     * Set by showFactoryStoreData from the configuration and forwarded to the details screen when
     * its button is clicked.
     */
    public String abilityImpact;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_factory_store);

        // The launching intent must carry extras, and getInt falls back to 0 when the "IDFactory"
        // key is absent.
        factoryId = getIntent().getExtras().getInt("IDFactory");
        firstResume = true;

        String localDateTime = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), localDateTime, false);
        adsManager = AdsManager.get(getApplicationContext());
        // The returned handler is kept so that a successful launch can pass it to
        // manageInterstitialAds.
        adsHandler = adsManager.initAds(UpgradeFactoryStoreActivity.this,serverDateTime);

        StoreManager storeManager = StoreManager.get(getApplicationContext());
        storeManager.initStore(Server,UpgradeFactoryStoreActivity.this);

        // toolbar
        UtilitiesInteraction interactionUtilities = new UtilitiesInteraction();
        interactionUtilities.initToolbar(Server,UpgradeFactoryStoreActivity.this);


        // assistente
        assistantSeen = DAOAssistant.get(getApplicationContext()).AssistantSeen();

        final DAOFactories factories = DAOFactories.get(getApplicationContext());
        ImageView btnDetails = findViewById(R.id.imgDetails);
        // Until the assistant has been seen, the details button is hidden and no listener is
        // attached to it.
        if(!assistantSeen)
        {
            btnDetails.setVisibility(View.GONE);
        }
        else
        {
            btnDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle extras = new Bundle();

                    // Industry type and industry are looked up at click time from the factory id,
                    // and abilityImpact holds whatever the last showFactoryStoreData call stored.
                    extras.putInt("Mood", 2);
                    extras.putInt("IDIndustryType", factories.getIDIndustryType(factoryId));
                    extras.putInt("IDIndustry", factories.getIDIndustry(factoryId));
                    extras.putInt("IDFactory", factoryId);
                    extras.putString("AbilityImpact", abilityImpact);

                    Log.d(TAG,"AbilityImpact AbilityImpact " + abilityImpact);

                    Intent intent = new Intent(UpgradeFactoryStoreActivity.this.getApplicationContext(), FactoriesUpgradeDetailsActivity.class);
                    intent.putExtras(extras);
                    UpgradeFactoryStoreActivity.this.startActivity(intent);
                }

            });

        }

        ImageView btnInfoStopUpgrade = findViewById(R.id.btInfoStopUpgrade);
        // Unlike the details button, this one always gets its listener and is only hidden, so it
        // works as soon as it becomes visible.
        if(!assistantSeen)
        {
            btnInfoStopUpgrade.setVisibility(View.GONE);
        }

        btnInfoStopUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the shared info dialog with the stop-upgrade title and hint strings.
                UpgradeFactoryStoreActivity.showInfoDialog(UpgradeFactoryStoreActivity.this,UpgradeFactoryStoreActivity.this.getString(R.string.StopUpgrade),UpgradeFactoryStoreActivity.this.getString(R.string.StopUpgradeFactoryHint));
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG,"New Architecture - Pause " + UpgradeFactoryStoreActivity.class.getName());
        new UtilitiesInteraction().ManagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Called before any screen work so the common resume handling runs first.
        new UtilitiesInteraction().ManageResume(UpgradeFactoryStoreActivity.this,this, 1);

        // Same condition that onDestroy checks before unregistering, so registration and
        // unregistration follow the assistant state read at each point.
        if (!DAOAssistant.get(getApplicationContext()).AssistantSeen()){
            try {
                registerReceiver(closeReceiver2, new IntentFilter("MANAGE_ASSISTANT_UPGRADE_STORE"));
                Log.d(TAG, "autoscroll registerReceiver");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }



        // Mostra i dati della fabbrica;
        showFactoryStoreData(factoryId);

        Button upgradeStore = findViewById(R.id.btnUpgradeFactoryStore);
        // Re-attached on each resume, which replaces the previous listener on the same button.
        upgradeStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Controlla se si sta vendendo la fabbrica
                if (DAOFactories.get(getApplicationContext()).getFactoryState(factoryId) == 1) {
                    String strToShow = getApplicationContext().getString(R.string.YouCannotUpgradeWhileSellFactory);
                    UtilitiesInteraction.showAlert(findViewById(android.R.id.content), strToShow, false);
                } else {
                    // Controlla se ha già un upgrade partito
                    Cursor cursorQueue = DAOQueue.get(getApplicationContext()).getMessagesByFactory(4, factoryId);
                    // Only the row count is needed, so the cursor is closed before any branch uses
                    // it.
                    int numberOfRows = cursorQueue.getCount();
                    cursorQueue.close();

                    // Any queued message of this kind for the factory blocks a second launch.
                    if (numberOfRows > 0) {

                        String strToShow = getApplicationContext().getString(R.string.UpgradeStoreAlreadyRunning);
                        UtilitiesInteraction.showAlert(findViewById(android.R.id.content), strToShow, false);
                    } else {
                        // Connectivity is checked before server time is requested, and a null
                        // server time is then reported with the same Offline alert.
                        if(!HttpUtilities.get(getApplicationContext()).isOnline())
                        {
                            String strToShow = getApplicationContext().getString(R.string.Offline);
                            UtilitiesInteraction.showAlert(findViewById(android.R.id.content), strToShow, false);
                        }
                        else {
                            // Ottieni la data da server
                            // Get Date
                            String localDateTime = Utilities.getLocalDateTimeNow();
                            serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), localDateTime, false);
                            if(serverDateTime==null)
                            {
                                String strToShow = getApplicationContext().getString(R.string.Offline);
                                UtilitiesInteraction.showAlert(findViewById(android.R.id.content), strToShow, false);
                            }
                            else {
                                // Invia messaggio
                                FactoriesInteractionManager interactionMessage = FactoriesInteractionManager.get(getApplicationContext(), UpgradeFactoryStoreActivity.this);
                                // The returned string carries the failure text; an empty string is
                                // treated as success.
                                String Error = interactionMessage.launchUpgradeStore(factoryId, serverDateTime, BigInteger.ZERO, false);

                                // A non-empty result is shown to the user as-is and nothing else
                                // changes.
                                if (!Error.equals("")) {
                                    UtilitiesInteraction.showAlert(findViewById(android.R.id.content), Error, false);
                                } else {

                                    // ha inviato con successo - aggiornare il context e scalare i soldi
                                    // aggiorno il saldo all'interno del context dell'app
                                    ((FactoriesContext) getApplicationContext()).CashChanged();


                                    // The confirmation alert only appears once the assistant has
                                    // been seen; otherwise the assistant intent below takes over.
                                    if (assistantSeen){
                                        UtilitiesInteraction.showAlert(findViewById(android.R.id.content), getString(R.string.UpgradeStarted), false);
                                    }

                                    // Redraws the screen so the button and prompt reflect the
                                    // upgrade now in the queue.
                                    showFactoryStoreData(factoryId);

                                    setupToolbar(getString(R.string.UpgradeStore),"");

                                    // assistente
                                    Intent intent;
                                    AssistantManager helper = AssistantManager.get(getApplicationContext());
                                    // May return null, and then no assistant screen is opened.
                                    intent = helper.getAssistantIntent(UpgradeFactoryStoreActivity.this, 5);
                                    if (intent != null) {
                                        startActivity(intent);
                                    }

                                    // The interstitial ad is only managed after a launch that
                                    // succeeded.
                                    adsManager.manageInterstitialAds(adsHandler,true);

                                }
                            }
                        }
                    }
                }
            }
        });

        setupToolbar(getString(R.string.UpgradeStore),"");

        // assistente
        if (!firstResume) {
            Intent intent;
            // Skipped on the first resume because onCreate has just run; later resumes may start
            // the assistant screen.
            AssistantManager helper = AssistantManager.get(getApplicationContext());
            intent = helper.getAssistantIntent(this, 5);

            if (intent != null) {
                startActivity(intent);
            }
        }
        firstResume = false;
        Log.d(TAG,"New Architecture - Resume " + UpgradeFactoryStoreActivity.class.getName());
    }

    @Override
    public void onDestroy() {

        // The receiver is unregistered after super.onDestroy, under the same assistant check used
        // when it was registered.
        super.onDestroy();


        if (!DAOAssistant.get(getApplicationContext()).AssistantSeen()) {
            try {
                unregisterReceiver(closeReceiver2);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The parameter shadows the field; the stop-upgrade state check near the end uses
     * this.factoryId instead.
     */
    public final void showFactoryStoreData(Integer factoryId) {

        DAOFactories dao = DAOFactories.get(getApplicationContext());
        DAOUsers daoUsers = DAOUsers.get(getApplicationContext());
        // Local value from DAOUsers, distinct from the inherited Server used in onCreate and
        // stopUpgrade.
        Integer Server = daoUsers.getActiveServer();

        // Livello upgrade magazzino attuale
        int currentStoreLevel;
        Cursor cursor = dao.getFactory(factoryId);
        // Assumes the factory row exists; the level is read from the first row.
        cursor.moveToFirst();
        currentStoreLevel = cursor.getInt(cursor.getColumnIndex("FactoryStoreLevel"));
        cursor.close();

        // The screen always describes the level after the current one, so a store at level 3 shows
        // the values for level 4.
        int upgradeStoreLevel = currentStoreLevel + 1;

        // Ottieni valori upgrade
        FactoryConfiguration config = FactoriesManager.get(getApplicationContext()).getFactoryConfiguration(Server, factoryId , 0, upgradeStoreLevel, serverDateTime);

        // The configuration for the next level is fetched using serverDateTime, which must already
        // be set by onCreate or a later refresh.
        String upgrading = getResources().getString(R.string.UpgradeToLevel);

        // Stored in the field so the launch handler and stopUpgrade can use the same figure.
        upgradeCost = config.getCostUpgradeStore();
        Log.d(TAG,"showFactoryStoreData strUpgradeCost " + upgradeCost);

        TextView result = findViewById(R.id.txtFactoryNameUpgradeStore);
        String strUpgrading = upgrading + " " + upgradeStoreLevel;
        result.setText(strUpgrading);

        // passo parametri abilità per dettaglio abilità della fabbrica
        abilityImpact = config.getAbilityImpact();

        // The upgrade time arrives as a string of seconds and is parsed before being formatted.
        int upgradeTime = Integer.parseInt(config.getTimeUpgradeStore());

        // Costo upgrade
        result = findViewById(R.id.txtFactoryCostUpgradeStore);
        result.setText(UtilitiesInternational.getFormattedCurrency(getApplicationContext(),Utilities.formatDecimal(upgradeCost)));

        // Tempo upgrade
        result = findViewById(R.id.txtFactoryTimeUpgradeStore);
        result.setText(Utilities.getSimpleTime(getApplicationContext(), String.valueOf(upgradeTime)));

        // visualizzo la capacità del magazzino
        result = findViewById(R.id.txtFactoryStoreUpgrade);
        // Capacity is formatted as a number and followed by the localized word for pieces.
        String strStoreCapacity = Utilities.formatDecimal(config.getStoreCapacity()) + " " + getString(R.string.pieces);
        result.setText(strStoreCapacity);

        // Disabilita pulsante se i soldi sono di meno
        BigInteger cost = new BigInteger(upgradeCost);
        // The button and prompt are set by exactly one of the two branches below.
        Button upgradeStoreButton = findViewById(R.id.btnUpgradeFactoryStore);
        TextView promptView = findViewById(R.id.txtPromptUpgradeStore);

        // Controlla se c'è già un upgrade in coda oltre quello puntato

        Cursor cursorsqueue = DAOQueue.get(getApplicationContext()).getQueueMessagesUpgradeFactoryStoreBusy(factoryId);

        // A non-null cursor means an upgrade is already queued, so the button is disabled and the
        // prompt shows how long remains.
        if (cursorsqueue != null) {
            Log.d(TAG, "cursorsqueue = " + cursorsqueue.getCount());

            upgradeStoreButton.setEnabled(false);
            cursorsqueue.moveToFirst();
            String dateTimeToExecute = cursorsqueue.getString(cursorsqueue.getColumnIndex("DateTimeToExecute"));
            cursorsqueue.close();

            String strPrompt = getResources().getString(R.string.UpgradeWillTerminate);
            // Calcola secondi da adesso a quando terminerà
            int seconds = Utilities.secondsDifference(Utilities.ConvertToDate(dateTimeToExecute), Utilities.ConvertToDate(serverDateTime));
            // The remaining time comes from the difference between the message's DateTimeToExecute
            // and serverDateTime, formatted as a short duration.
            String strWillTerminate = getString(R.string.in) + " " + Utilities.getShortTime(getApplicationContext(), String.valueOf(seconds));
            promptView.setText(strPrompt + " " + strWillTerminate);
        } else {

            DAOMoney daoMoney = DAOMoney.get(getApplicationContext());
            BigInteger money = daoMoney.getCash(daoUsers.getActiveServer());
            // When no cash value is returned, the button and prompt keep their previous state.
            if (money != null) {
                // BigInteger.compareTo returns -1 when cash is below cost, so cash 500 against a
                // cost of 800 disables the button and shows NotEnoughMoney, while 800 against 800
                // enables it.
                if (money.compareTo(cost) == -1) {
                    upgradeStoreButton.setEnabled(false);
                    String strPrompt = getResources().getString(R.string.NotEnoughMoney);
                    promptView.setText(strPrompt);
                } else {
                    upgradeStoreButton.setEnabled(true);
                    promptView.setText("");
                }
            }
        }

        TextView stopUpgrade = findViewById(R.id.txtStopUpgrade);

        // The stop link stays hidden until the assistant has been seen, but the span below is
        // still attached while an upgrade runs.
        if(!assistantSeen)
        {
            stopUpgrade.setVisibility(View.GONE);
        }


        // 2 = magazzino in upgrade
        if (FactoriesManager.get(getApplicationContext()).UpgradeAssetState(2, this.factoryId) == 2) {
            SpannableString spannableString = new SpannableString(getString(R.string.STOPUPGRADE));
            // The span covers the whole STOPUPGRADE text, so a tap anywhere on it reaches
            // StoreUpgradeStopSpan, which receives this activity and the view.
            spannableString.setSpan(new StoreUpgradeStopSpan(this,stopUpgrade), 0, getString(R.string.STOPUPGRADE).length(), 33);

            stopUpgrade.setText(spannableString);
            // LinkMovementMethod is needed for clicks on the span to be delivered.
            stopUpgrade.setMovementMethod(LinkMovementMethod.getInstance());

        }
    }

    // toolbar

    public final void setupToolbar(String strToolBarTitle, String strToolBarSubTitle) {
        // Called from onResume and again after a successful launch, so the toolbar is set up again
        // each time.
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.back_arrow);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is cleared before going back so that a quick second tap cannot call
                // onBackPressed twice.
                toolbar.setNavigationOnClickListener(null);
                onBackPressed();
            }
        });

        toolbar.setTitle(strToolBarTitle);
        toolbar.setSubtitle(strToolBarSubTitle);
    }

    // toolbar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Chiudi attività
        finish();

        // Any menu item finishes the activity before the default handling runs.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Static and given the activity, it reads and writes that activity's serverDateTime and
     * factoryId and reads its upgradeCost.
     */
    public static void stopUpgrade(final UpgradeFactoryStoreActivity activity) {

        // Get Date
        String localDateTime = Utilities.getLocalDateTimeNow();
        // A fresh server time is taken first; if it is null, only the Offline alert is shown and
        // nothing else happens.
        activity.serverDateTime = Utilities.getServerDateTimeNow(activity.getApplicationContext(), localDateTime, false);
        if(activity.serverDateTime==null)
        {
            String strToShow = activity.getApplicationContext().getString(R.string.Offline);
            UtilitiesInteraction.showAlert(activity.findViewById(android.R.id.content), strToShow, false);
        }
        else {


            FactoriesManager factoriesManager = FactoriesManager.get(activity.getApplicationContext());
            // The stop only proceeds while the storage upgrade state is still 2 at the moment of
            // the call.
            if (factoriesManager.UpgradeAssetState(2, activity.factoryId) == 2) {

                // restituisce il 40% del costo dell'upgrade
                BigInteger factoryCost = new BigInteger(activity.upgradeCost);
                // The product from Helpers.multiplyBigInteger is divided by 100 with
                // BigInteger.divide, which truncates; if that product is 40 times the cost, a cost
                // of 999 gives 39960 / 100 = 399.
                String strToReturn = String.valueOf(Helpers.multiplyBigInteger("40", factoryCost).divide(new BigInteger("100")));
                Helpers.logBigInteger("stop Upgrade - UpgradeCost ", factoryCost, TAG);
                Log.d(TAG, "stop Upgrade - strToReturn " + strToReturn);

                // Ridai i soldi
                DAOFactories daoFactories = DAOFactories.get(activity.getApplicationContext());
                // The refund goes to the server stored on the factory row, not to the active
                // server.
                int Server = daoFactories.getServer(Integer.valueOf(activity.factoryId));

                DAOMoney daoMoney = DAOMoney.get(activity.getApplicationContext());
                // Cash is credited here, before the queue message is looked up below.
                daoMoney.UpdateCash(Server, new BigInteger(strToReturn), 0);
                // Aggiorna il context con i nuovi soldi
                ((FactoriesContext) activity.getApplicationContext()).CashChanged();

                // STOP!!

                DAOQueue daoQueue = DAOQueue.get(activity.getApplicationContext());
                Cursor cursorQueue = daoQueue.getMessagesByFactory(4, activity.factoryId);

                // With no matching queued message, the cursor is closed and none of the later
                // steps run.
                if (cursorQueue.getCount() == 0) {
                    cursorQueue.close();
                } else {
                    cursorQueue.moveToFirst();
                    Integer IdQueue = Integer.valueOf(cursorQueue.getInt(cursorQueue.getColumnIndex("IDQueue")));
                    cursorQueue.close();
                    // The first matching queue message is moved to state 2, and then the KPI, the
                    // alert and the factory context are updated.
                    daoQueue.setQueueMessageState(IdQueue, 2);

                    // KPI
                    DAOUsers daoUsers = DAOUsers.get(activity.getApplicationContext());
                    DAOKPI.get(activity.getApplicationContext()).updateKPIStopUpgrade(daoUsers.getActiveServer());

                    String strShow = activity.getString(R.string.StopUpgradeFactoryStoreMsg) + " " + UtilitiesInternational.getFormattedCurrency(activity.getApplicationContext(), Utilities.formatDecimal(strToReturn));
                    // The message ends with the refunded amount formatted as currency.
                    UtilitiesInteraction.showAlert(activity.findViewById(android.R.id.content), strShow, true);

                    // Aggiorna la fabbrica
                    ((FactoriesContext) activity.getApplicationContext()).UpgradeStoreStopped(activity.Server, activity.factoryId, activity.serverDateTime, false);
                }
            }
        }
    }

    /**
     * Builds a generic text popup from the given title and text; tapping the title runs
     * StoreUpgradeDismissListener with this dialog.
     */
    public static void showInfoDialog(final UpgradeFactoryStoreActivity activity, String strTitle, String strRule) {
        Dialog dialog = new Dialog(activity);
        TextView txtTitle = (TextView) Helpers.setupDialogView(dialog, 0.85f, R.layout.popup_generic_text, R.id.title);
        txtTitle.setText(strTitle);
        txtTitle.setOnClickListener(new StoreUpgradeDismissListener(activity,dialog));
        TextView txtValue = (TextView) dialog.findViewById(R.id.valTxt);
        txtValue.setText(strRule);
        // The dialog is shown through the shared helper rather than by calling dialog.show here.
        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
    }

}
