/*
 * Shows the detail screen of one special factory and carries out the actions on it: sending stored
 * products through sellProducts, listing the factory for sale, renaming it, stopping or restarting
 * production and closing it. onCreateView binds the views and listeners, shows a loader and starts
 * three AsyncTasks. Their background halves read DAOs and managers into fields, and their
 * onPostExecute halves copy those fields into views; the sale-state task dismisses the loader.
 * While the fragment's menu is visible, a Handler reruns the tasks and the production and
 * closing-cost updates every 1300 ms. serverId, factoryId, userRole, associationId and
 * serverDateTime are shared by every listener and task.
 */
package com.galdarix.galdarix.Presentation.specialFactories.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.AssociationsManager;
import com.galdarix.galdarix.Manager.ConsistencyManager;
import com.galdarix.galdarix.Manager.ExchangeManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.SpecialFactoriesManager;
import com.galdarix.galdarix.Model.AssociationRaw;
import com.galdarix.galdarix.Model.AssociationUser;
import com.galdarix.galdarix.Presentation.fabbriche.Filters.Fabbriche_Filter_List;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.FactoriesContext;

import app.helpers.Helpers;
import app.ui.team.FactoryMaxLevelAlertListener;
import app.ui.team.FactoryMaxLevelClickListener;
import app.ui.team.FactoryOverviewDismissListener;
import app.ui.team.FactoryOverviewEnableDialogListener;
import app.ui.team.FactorySellDialogListener;
import app.ui.team.FactoryUpgradeClickListener;
import app.ui.team.FactoryUpgradeStoreClickListener;

import java.math.BigInteger;
import java.util.HashMap;

import static com.galdarix.galdarix.InteractionManager.UtilitiesInteraction.showAlert;
import static com.galdarix.galdarix.Utilities.Utilities.getLocalDateTimeNow;
import static com.galdarix.galdarix.Utilities.Utilities.getServerDateTimeNow;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Fragment_Special_Factory_Overview.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Fragment_Special_Factory_Overview#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_Special_Factory_Overview extends Fragment {

    public static final String TAG = Fragment_Special_Factory_Overview.class.getSimpleName();
    /**
     * Set in onAttach and cleared in onDetach. Its only caller here is the corrupted-association
     * dialog in onResume, which asks the host to close this screen.
     */
    public OnFragmentInteractionListener mListener;
    /**
     * Drives the periodic refresh. It is replaced each time the menu becomes visible, and onDetach
     * or a hidden menu removes the pending refreshRunnable from whichever Handler is current.
     */
    public Handler updateHandler;
    public View rootView;
    public TextView factoryNameText;
    public TextView levelText;
    public TextView productionText;
    public TextView employeesText;
    public TextView storeLevelText;
    public TextView storeStoredText;
    public TextView storeMaxAmountText;
    public TextView marketingText;
    public TextView logisticText;
    /**
     * Written by FactoryDetailsTask.doInBackground on a worker thread and read only in its
     * onPostExecute. The views always show the values of the most recent completed pass.
     */
    public String factoryName;
    public String productionValue;
    public String employeesValue;
    public String storedValue;
    public String storeCapacityValue;
    public String marketingValue;
    public String logisticValue;
    /**
     * Both maps are filled from the managers and read with Integer keys 1..playerCount, one entry
     * per team slot. A slot with no entry is shown as zero stored pieces or as not available.
     */
    public HashMap associationsRaw;
    public HashMap associationUsers;
    public EditText priceEdit;
    public TextView sellButton;
    public TextView sellStatusText;
    public Context context;
    public Bundle arguments;
    /**
     * Can be null when the server time cannot be obtained. The refresh loop only overwrites it
     * with a non-null reading, so after a failed reading it keeps the last known time. The close
     * dialog and the sale checks use this cached value.
     */
    public String serverDateTime;
    public int serverId;
    public int factoryLevel;
    public int storeLevel;
    public TextView minPriceText;
    public TextView maxPriceText;
    public TextView amountToSellText;
    public TextView minPriceLabel;
    public TextView maxPriceLabel;
    public ImageView minPriceIcon;
    public ImageView maxPriceIcon;
    public TextView upgradeTimeText1;
    public TextView upgradeTimeText2;
    public TextView dismissButton;
    public ImageView infoDismissIcon;
    public ImageView infoLockIcon;
    public ImageView fabButton;
    public ImageView fabSellPartsButton;
    public ProgressBar factoryUpgradeProgress;
    public ProgressBar storeUpgradeProgress;
    public ProgressBar salesProgress;
    public Handler adsHandler;
    public AdsManager adsManager;
    public TextView upgradeFactoryButton;
    public TextView upgradeStoreButton;
    /**
     * Status codes 0 to 4 from FactoriesManager.UpgradeAssetState. UpgradeStatusTask turns them
     * into button labels, and any other value gives an empty label.
     */
    public int factoryUpgradeState;
    public int storeUpgradeState;
    /**
     * Raw text from SpecialFactoriesManager. It is parsed in onPostExecute, where null, "null", ""
     * or non-numeric text all count as zero pieces.
     */
    public String amountCanSell;
    public TextView editNameButton;
    public Loader progressLoader;
    public TextView stopProductionButton;
    public int userRole;
    public int associationId;
    public int factoryId;
    public int factoryState;
    public int factoryUpgradeProgressValue;
    public int storeUpgradeProgressValue;
    public int factoryUpgradeSeconds;
    public int storeUpgradeSeconds;
    public int salesState;
    /**
     * Number of team slots to show. The player loop resolves the views boxPlayer1 up to boxPlayerN
     * for this count, so it must not exceed the boxes defined in the layout.
     */
    public int playerCount;
    /**
     * Gates the loader dismissal at the end of SaleStateTask.onPostExecute.
     */
    public boolean loaderPending = true;
    /**
     * Self-rescheduling refresh step. Each run reposts itself 1300 ms later, so it keeps running
     * until removeCallbacks is called in onDetach or setMenuVisibility(false).
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // Stops the loop once the fragment is detached, because the tasks and the update
            // methods need a live context and view.
            if (!isAdded()) return;

            Log.d(TAG, "Factory Performance - Starting Update UI");

            // A null reading (offline) leaves serverDateTime at its previous value, so the later
            // sale and close checks still have a time to use.
            String refreshedServerDateTime = getServerDateTimeNow(context, getLocalDateTimeNow(), false);
            if (refreshedServerDateTime != null) {
                serverDateTime = refreshedServerDateTime;
            }

            // execute() uses AsyncTask's default serial executor, so the three passes run one
            // after another on one worker thread in this order. Their onPostExecute calls then
            // arrive on the main thread in the same order.
            new FactoryDetailsTask().execute("ACTION_FOR_INIT");
            new UpgradeStatusTask().execute("ACTION_FOR_INIT");
            new SaleStateTask().execute("ACTION_FOR_INIT");
            updateProductionButton(factoryId);
            updateClosingCost(factoryId);

            // Reposting at the end, rather than at a fixed rate, means a slow pass delays the next
            // one instead of overlapping it.
            updateHandler.postDelayed(refreshRunnable, 1300);
            Log.d(TAG, "Factory Performance - UI Updated");
        }
    };

    public Fragment_Special_Factory_Overview() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment Fragment_Special_Factory_Overview.
     */
    public static Fragment_Special_Factory_Overview newInstance(int factoryId, int activeQueue, int sellLocked, String AmountSelled, String DateTimeEndSell, int Mood, int Position) {
        // The keys written here must match the ones read in onCreate. For example, "factory"
        // becomes factoryId.
        Fragment_Special_Factory_Overview fragment = new Fragment_Special_Factory_Overview();
        Bundle args = Helpers.createTwoIntBundle("factory", factoryId, "ActiveQueue", activeQueue);
        args.putInt("SellLocked", sellLocked);
        args.putString("AmountSelled", AmountSelled);
        args.putString("DateTimeEndSell", DateTimeEndSell);
        args.putInt("Mood", Mood);
        args.putInt("Position", Position);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the hint dialog for the stop and close info icons. Type 1 shows the stop-production
     * text, and any other type shows the closing text with the cost cached in closingCostText by
     * updateClosingCost. A click on the title is handed to FactoryOverviewDismissListener together
     * with the dialog.
     */
    public static void showStopCloseDialog(Fragment_Special_Factory_Overview activity, int type) {
        // custom dialog
        final Dialog dialog = new Dialog(activity.getContext());

        // set the custom dialog components
        float dialogW = (float) 0.85;
        TextView title_factory = (TextView) Helpers.setupDialogView(dialog, dialogW, R.layout.popup_generic_text, R.id.title);

        title_factory.setOnClickListener(new FactoryOverviewDismissListener(activity, dialog));
        TextView txtVal = (TextView) dialog.findViewById(R.id.valTxt);


        if (type == 1) {
            txtVal.setText(activity.getString(R.string.StopProductionHint));
            title_factory.setText(activity.getString(R.string.StopProduction));
        } else {
            // The cost is formatted as currency from the string last stored by updateClosingCost,
            // so the hint matches the amount shown in txtDismissCost.
            String closingHint = activity.getString(R.string.CloseFactoryHint) + " " + UtilitiesInternational.getFormattedCurrency(activity.getContext(), Utilities.formatDecimal(String.valueOf(activity.closingCostText))) + "\n" + activity.getString(R.string.CloseFactoryHintEnd);
            txtVal.setText(closingHint);
            title_factory.setText(activity.getString(R.string.CloseFactory));
        }
        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);

    }

    /**
     * Role 1 hides the warehouse box. Other roles leave its visibility unchanged, so a box hidden
     * once stays hidden for the life of the view.
     */
    public final void hideWarehouseBox() {
        if (userRole == 1) { //primario
            ConstraintLayout box_magazzino = (ConstraintLayout) rootView.findViewById(R.id.box_magazzino);
            box_magazzino.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity has to implement the listener. Otherwise attaching fails at once with
        // a RuntimeException naming the context.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(Helpers.appendContextText(context, new StringBuilder(), " must implement OnFragmentInteractionListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only factoryId and the whole bundle are kept in fields. The other extras are read into
        // locals, and the bundle is passed on when closing or switching to the factory list.
        if (getArguments() != null) {
            arguments = this.getArguments();
            factoryId = getArguments().getInt("factory");

            Log.d(TAG, Helpers.newBuilderFromString("Opening factory factory ").append(factoryId).toString());
            int activeQueue = getArguments().getInt("ActiveQueue");
            int sellLocked = getArguments().getInt("SellLocked");
            String amountSelled = getArguments().getString("AmountSelled");
            String dateTimeEndSell = getArguments().getString("DateTimeEndSell");
            int Mood = getArguments().getInt("Mood");
            int Position = getArguments().getInt("Position");


        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgmt_special_factory_overview, container, false);


        // Every DAO, manager and listener below uses this activity as context.
        context = getLifecycleActivity();

        //gestione orario
        String localDateTime = getLocalDateTimeNow();
                // May be null when offline. The ads setup and the later tasks receive it as it is.
                serverDateTime = getServerDateTimeNow(context, localDateTime, false);

        //gestione ads
        adsManager = AdsManager.get(context);
        adsHandler = adsManager.initAds(getLifecycleActivity(), serverDateTime);
        progressLoader = new Loader();

        DAOUsers DAOusers = DAOUsers.get(context);
        serverId = DAOusers.getActiveServer();

        DAOAssociations DAOassocations = DAOAssociations.get(context);
        int idUser = DAOusers.getIDUser();
        // Needs factoryId, which onCreate has already read from the arguments. The role decides
        // the warehouse box, the fab icons and the sell-parts setup.
        userRole = DAOassocations.getRoleByIDUser(serverId, factoryId, idUser);

        hideWarehouseBox();

        associationId = DAOassocations.getIDAssociationByFactory(serverId, factoryId);

        // After this log line the factory's data is passed through
        // ConsistencyManager.SanitizeFactory, before any view is bound or any task reads the
        // factory.
        Helpers.logAppendedInt(Helpers.newBuilderFromString("Opening factory IDFactory "), factoryId, TAG);

        //Verifico la coerenza dei dati
        ConsistencyManager.get(context).SanitizeFactory(factoryId);

        fabButton = (ImageView) rootView.findViewById(R.id.fabButton);
        fabSellPartsButton = (ImageView) rootView.findViewById(R.id.fabSellParts);
        priceEdit = (EditText) rootView.findViewById(R.id.txtFactoryPrice);
        sellButton = (TextView) rootView.findViewById(R.id.btnSellFactory);
        minPriceText = (TextView) rootView.findViewById(R.id.txtFactoryMinPrice);
        maxPriceText = (TextView) rootView.findViewById(R.id.txtFactoryMaxPrice);
        levelText = (TextView) rootView.findViewById(R.id.txtFactoryLevel);
        productionText = (TextView) rootView.findViewById(R.id.txtFactoryProduction);
        employeesText = (TextView) rootView.findViewById(R.id.txtFactoryEmployees);
        storeLevelText = (TextView) rootView.findViewById(R.id.txtFactoryStoreLevel);
        storeStoredText = (TextView) rootView.findViewById(R.id.txtFactoryStoreStored);
        storeMaxAmountText = (TextView) rootView.findViewById(R.id.txtFactory_Store_MaxAmount);
        marketingText = (TextView) rootView.findViewById(R.id.txtMarketingAbility);
        logisticText = (TextView) rootView.findViewById(R.id.txtLogisticAbility);
        dismissButton = (TextView) rootView.findViewById(R.id.btnDismissFactory);
        factoryUpgradeProgress = (ProgressBar) rootView.findViewById(R.id.progressFactoryUpgrade);
        storeUpgradeProgress = (ProgressBar) rootView.findViewById(R.id.ProgressUpgradeFactoryStore);
        upgradeStoreButton = (TextView) rootView.findViewById(R.id.btnUpgradeStore);
        upgradeFactoryButton = (TextView) rootView.findViewById(R.id.btnUpgradeFactory);
        sellStatusText = (TextView) rootView.findViewById(R.id.txtSellStatus);
        amountToSellText = (TextView) rootView.findViewById(R.id.txtFactory_Amount_To_Sell);

        factoryNameText = (TextView) rootView.findViewById(R.id.txtFactoryName);
        stopProductionButton = (TextView) rootView.findViewById(R.id.btnStopProduction);
        salesProgress = (ProgressBar) rootView.findViewById(R.id.progressSales);
        sellStatusText = (TextView) rootView.findViewById(R.id.txtSellStatus);
        maxPriceLabel = (TextView) rootView.findViewById(R.id.lblMaxPrice);
        minPriceLabel = (TextView) rootView.findViewById(R.id.lblMinPrice);
        infoDismissIcon = (ImageView) rootView.findViewById(R.id.btnInfoDismiss);
        infoLockIcon = (ImageView) rootView.findViewById(R.id.btnInfoLock);
        upgradeTimeText1 = (TextView) rootView.findViewById(R.id.progressValue1);
        upgradeTimeText2 = (TextView) rootView.findViewById(R.id.progressValue2);

        Activity activity = getLifecycleActivity();
        // Keeps the soft keyboard closed when the screen opens, even though the price field is
        // focusable.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams

                .SOFT_INPUT_STATE_HIDDEN);


        //gestione click pulsante rifornisci magazzino
        fabButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Disabled before the work so that repeated taps cannot send twice. On success it
                // stays disabled until UpgradeStatusTask sees sales state 1 and enables it again.
                fabButton.setEnabled(false);
                String localDateTime = getLocalDateTimeNow();
                String serverDateTime = getServerDateTimeNow(context, localDateTime, false);

                if (serverDateTime == null) {
                    String message = context.getString(R.string.Offline);
                    showAlert(rootView, message, false);
                    Button btnSell = (Button) rootView.findViewById(R.id.btnSell);
                    btnSell.setEnabled(true);
                } else {
                    FactoriesManager manager = FactoriesManager.get(context);
                    // A fresh server time is read for this action rather than the cached field,
                    // and the action is refused when that time is null.
                    String result = manager.sellProducts(serverId, factoryId, serverDateTime, false);
                    // A non-empty result counts as success: the team raws are reloaded, the
                    // warehouse rule is reapplied and all three passes rerun before the result is
                    // shown. An empty result is reported as offline and the button is enabled
                    // again.
                    if (!result.equals("")) {
                        loadAssociationRaws();

                        hideWarehouseBox();

                        new FactoryDetailsTask().execute("ACTION_FOR_INIT");
                        new UpgradeStatusTask().execute("ACTION_FOR_INIT");
                        new SaleStateTask().execute("ACTION_FOR_INIT");
                        showAlert(rootView, result, true);
                    } else {
                        String message = context.getString(R.string.Offline);
                        showAlert(rootView, message, false);
                        fabButton.setEnabled(true);
                    }

                }


                // Runs whatever the outcome, so every tap on this button counts towards the
                // interstitial ads.
                adsManager.manageInterstitialAds(adsHandler, true);

            }
        });

        // The sell-parts button ends up hidden for every role. Only roles 1 and 2 also get a click
        // listener bound.
        if ((userRole == 1) || (userRole == 2)) {
            fabSellPartsButton.setVisibility(View.GONE);

            fabSellPartsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });


        } else {
            fabSellPartsButton.setVisibility(View.GONE);
        }

        sellButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DAOQueue DAOqueue = DAOQueue.get(context);

                // Any non-null cursor from this query counts as a busy factory upgrade and blocks
                // the sale. The cursor is closed before returning.
                Cursor cursor = DAOqueue.getQueueMessagesUpgradeFactoryBusy(factoryId);
                if (cursor != null) {
                    String message = getContext().getString(R.string.YouCannotSellFactoryBecauseUpgrade);
                    showAlert(rootView, message, false);
                    cursor.close();
                    return;
                }


                // Same rule for a queued store upgrade. Both checks run before the factory state
                // is read.
                cursor = DAOqueue.getQueueMessagesUpgradeFactoryStoreBusy(factoryId);
                if (cursor != null) {
                    String message = getContext().getString(R.string.YouCannotSellFactoryBecauseUpgradeStore);
                    showAlert(rootView, message, false);
                    cursor.close();
                    return;
                }

                DAOFactories DAOfactories = DAOFactories.get(context);
                // A sale can only be started in factory state 0. In any other state the tap has no
                // effect.
                int factory_state = DAOfactories.getFactoryState(factoryId);
                if (factory_state == 0) {

                    //controllo il valore immesso
                    sellButton.setEnabled(false);

                    Integer factoryIdAp = factoryId;
                    // This is the same view as sellButton, because getView() returns rootView.
                    // Every early return below enables it again.
                    TextView txtButton = (TextView) getView().findViewById(R.id.btnSellFactory);

                    // Dots are stripped so that a grouped value typed or filled in, such as
                    // "1.500.000", parses as 1500000.
                    String strPrice = priceEdit.getText().toString().replace(".", "");

                    if (strPrice.equals("")) {

                        String message = getContext().getString(R.string.FactoryPriceTooLow);
                        showAlert(rootView, message, false);
                        txtButton.setEnabled(true);
                        return;

                    }

                    BigInteger fPrice = new BigInteger(strPrice);
                    BigInteger fMinPrice = getMinFactoryPrice();

                    Helpers.logBigInteger("sellFactory - MinimumFactoryPrice ", fMinPrice, TAG);
                    Log.d(TAG, "sellFactory - FactoryPrice " + fPrice);

                    // BigInteger.compareTo returns -1, 0 or 1. With a minimum of 1000, a price of
                    // 999 gives -1 and is rejected, while a price of exactly 1000 passes.
                    if (fPrice.compareTo(fMinPrice) == -1) {

                        Log.d(TAG, "sellFactory - FactoryPrice minor of MinimumFactoryPrice ");
                        String message = getContext().getString(R.string.FactoryPriceTooLow);
                        showAlert(rootView, message, false);
                        txtButton.setEnabled(true);
                        return;

                    }

                    BigInteger fMaxPrice = getMaxFactoryPrice();

                    DAOUsers DAOusers = DAOUsers.get(getContext());
                    // Both branches below reject a price above the maximum with the same message,
                    // which includes the formatted maximum. The previous fiscal period only
                    // decides whether the two prices are logged first.
                    int fiscalPeriod = DAOusers.getFiscalPeriod(serverId);
                    int lastPeriod = fiscalPeriod - 1;


                    if (lastPeriod > 0) {
                        Log.d(TAG, "SellFactory FactoryPrice " + fPrice + " + MaxFactoryPrice " + fMaxPrice);
                        if (fPrice.compareTo(fMaxPrice) == 1) {

                            String message = getString(R.string.FactoryPriceTooHigh) + " " + UtilitiesInternational.getFormattedCurrency(getContext(), Utilities.formatDecimalNoEXPFactor(String.valueOf(fMaxPrice)));
                            showAlert(rootView, message, false);
                            txtButton.setEnabled(true);
                            return;

                        }
                    } else {
                        if (fPrice.compareTo(fMaxPrice) == 1) {

                            String message = getString(R.string.FactoryPriceTooHigh) + " " + UtilitiesInternational.getFormattedCurrency(getContext(), Utilities.formatDecimalNoEXPFactor(String.valueOf(fMaxPrice)));
                            showAlert(rootView, message, false);
                            txtButton.setEnabled(true);
                            return;

                        }

                    }


                    // The sale itself is done by FactorySellDialogListener using the stripped
                    // price string. Choosing NO hands the button to
                    // FactoryOverviewEnableDialogListener.
                    AlertDialog diaBox = new AlertDialog.Builder(getLifecycleActivity(), R.style.AlertDialogTheme)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.SellFactory))
                            .setMessage(getString(R.string.SellFactoryQuestion))

                            .setPositiveButton(getString(R.string.YES), new FactorySellDialogListener(Fragment_Special_Factory_Overview.this, factoryIdAp, strPrice))

                            .setNegativeButton(getString(R.string.NO), new FactoryOverviewEnableDialogListener(Fragment_Special_Factory_Overview.this, txtButton)).show();
                }
            }
        });




        priceEdit.setOnTouchListener(new View.OnTouchListener() {

            // Makes the field editable again on touch. Returning false lets the EditText still
            // handle the touch as usual.
            public boolean onTouch(View arg0, MotionEvent arg1) {
                //Set edittext focusable mode to touch mode to make it editable again.
                priceEdit.setFocusableInTouchMode(true);
                priceEdit.setFocusable(true);
                return false;
            }

        });

        //gestione click prezzo massimo di vendita
        maxPriceIcon = (ImageView) rootView.findViewById(R.id.img_vendi_1);
        maxPriceIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // The bound is fetched from FactoriesManager on each tap and written in the same
                // NoEXPFactor format that the sell check strips and parses.
                priceEdit.setText((Utilities.formatDecimalNoEXPFactor(String.valueOf(getMaxFactoryPrice()))));
            }
        });


        //gestione click prezzo minimo di vendita
        minPriceIcon = (ImageView) rootView.findViewById(R.id.img_vendi_2);
        minPriceIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                priceEdit.setText((Utilities.formatDecimalNoEXPFactor(String.valueOf(getMinFactoryPrice()))));
            }
        });
        //gestione click pulsante Edit
        editNameButton = (TextView) rootView.findViewById(R.id.txtEditFactoryName);
        editNameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                final Dialog dialog = new Dialog(context);
                LayoutInflater factory = LayoutInflater.from(getLifecycleActivity());
                View contentView = factory.inflate(R.layout.edit_dialog, null);
                dialog.setContentView(contentView);
                dialog.show();
                final EditText editText = (EditText) dialog.findViewById(R.id.editText);

                final TextView cmdEdit = (TextView) dialog.findViewById(R.id.cmdEdit);

                editText.setHint(R.string.InsertYourFactoryName);
                dialog.setTitle(dialog.getContext().getString(R.string.FactoryName));

                cmdEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty name asks for one. A name longer than 20 characters, for
                        // example 21, shows MaxLengthIS and leaves the dialog open. Only a valid
                        // name is saved and the dialog closed, and the new name reaches the header
                        // on the next details pass.
                        String nome = editText.getText().toString();
                        if (!nome.equals("")) {
                            if (nome.length() > 20) {
                                String message = dialog.getContext().getString(R.string.MaxLengthIS);
                                showAlert(rootView, message, false);

                            } else {

                                //Update factory nome
                                DAOFactories DAOfacilities = DAOFactories.get(context);
                                DAOfacilities.UpdateFactoryName(factoryId, nome);
                                dialog.dismiss();

                            }
                        } else {

                            String message = dialog.getContext().getString(R.string.PleaseInsertFactoryName);
                            showAlert(rootView, message, false);

                        }

                    }
                });
            }
        });

        //gestione click pulsante di stop produzione/chiudi
        infoLockIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both info icons only show hint dialogs. Type 1 explains stopping production and
                // type 2 explains closing with its cost.
                showStopCloseDialog(Fragment_Special_Factory_Overview.this, 1);
            }
        });

        infoDismissIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                showStopCloseDialog(Fragment_Special_Factory_Overview.this, 2);
            }
        });

        //gestione async task

        progressLoader.ShowLoader(getLifecycleActivity());


        // First pass: this runs once whatever the menu visibility is. SaleStateTask is last, so
        // its onPostExecute dismisses the loader shown just above.
        new FactoryDetailsTask().execute("ACTION_FOR_INIT");
        new UpgradeStatusTask().execute("ACTION_FOR_INIT");
        new SaleStateTask().execute("ACTION_FOR_INIT");
        updateProductionButton(factoryId);
        updateClosingCost(factoryId);

        // Created here without a post. The repeating refresh starts only when
        // setMenuVisibility(true) posts refreshRunnable.
        updateHandler = new Handler();

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the listener and the pending refresh here stops the loop from running against a
        // detached fragment.
        mListener = null;

        if (updateHandler != null) {
            updateHandler.removeCallbacks(refreshRunnable);
            Log.d(TAG, "Factory Performance - Overview not visible");
        }


    }

    @Override
    public void onResume() {
        super.onResume();

        // Clearing focus keeps the price field from reopening the keyboard when the screen
        // returns.
        priceEdit.clearFocus();

        AssociationsManager AM = AssociationsManager.get(context);
        int sanitize = AM.SanitizeAssociationUser(serverId, associationId, serverDateTime, false);

        Helpers.logInt("SanitizeResult ", sanitize, TAG);
        // A sanitize result of 2 opens a dialog that cannot be cancelled and has only a YES
        // button. Any other result leaves the screen as it is.
        if (sanitize == 2) {
            AlertDialog diaBox = new AlertDialog.Builder(getLifecycleActivity(), R.style.AlertDialogTheme)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(getString(R.string.SpecialFactory))
                    .setMessage(getString(R.string.SpecialFactoryCorrupted))
                    .setCancelable(false)


                    .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {


                            SpecialFactoriesManager SFM = SpecialFactoriesManager.get(context);
                            SFM.CleanAssociationLocal(serverId, associationId);
                            showAlert(rootView, getString(R.string.ProblemSolved), true);
                            // After the local association is cleaned, the host is asked to close
                            // this detail screen and receives the original arguments.
                            mListener.onFragmentCloseFactory("detail_fabbrica", arguments);


                        }
                    }).show();
        }


    }

    /**
     * The refresh loop is tied to menu visibility: showing starts a new Handler with the first run
     * 1300 ms later, and hiding removes the pending run.
     */
    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {

            updateHandler = new Handler();
            updateHandler.postDelayed(refreshRunnable, 1300);

            Log.d(TAG, "Factory Performance - Overview visible");

        } else {
            if (updateHandler != null) {
                updateHandler.removeCallbacks(refreshRunnable);
                Log.d(TAG, "Factory Performance - Overview not visible");
            }
        }
    }

    /**
     * Asks FactoriesManager on each call, with no cache. The sell check, the max icon and the
     * sale-state view therefore always see the current bound.
     */
    public final BigInteger getMaxFactoryPrice() {
        FactoriesManager factoriesManager = FactoriesManager.get(getContext());
        BigInteger toReturn = factoriesManager.getFactoryMaxPrice(factoryId);
        return toReturn;
    }

    /**
     * Lower bound, read from FactoriesManager on each call in the same way as the maximum.
     */
    public final BigInteger getMinFactoryPrice() {
        FactoriesManager factoriesManager = FactoriesManager.get(getContext());
        BigInteger toReturn = factoriesManager.getFactoryMinPrice(factoryId);
        return toReturn;
    }

    /**
     * Replaces the whole map with the manager's list for this association and role. It is called
     * from the fab click on the main thread and from FactoryDetailsTask on the worker thread.
     */
    public final void loadAssociationRaws() {


        SpecialFactoriesManager SM = SpecialFactoriesManager.get(context);
        associationsRaw = new HashMap();
        associationsRaw = SM.getAssociationRawList(serverId,  associationId,  userRole, true);


    }


    /**
     * String form of the last closing cost computed by updateClosingCost. It stays null until that
     * method has run with a live view.
     */
    public String closingCostText;

    /**
     * Recomputes the closing cost, shows it and rebinds the dismiss button so that its listener
     * holds this cost. The refresh loop calls it on each pass, so the bound cost follows the
     * latest value.
     */
    public final void updateClosingCost(Integer factoryId) {

        // Skips the update when the fragment has no context, no activity or no view yet, for
        // example during the first run from onCreateView before rootView is returned.
        if (context == null) return;
        if (getLifecycleActivity() == null) return;
        if (getView() == null) return;


        FactoriesManager factoriesManager = FactoriesManager.get(context);


        BigInteger closingCost = factoriesManager.ClosingFactoryCost(factoryId);
        closingCostText = String.valueOf(closingCost);
        TextView txtCost = (TextView) rootView.findViewById(R.id.txtDismissCost);


        txtCost.setText(UtilitiesInternational.getFormattedCurrency(getContext(), Utilities.formatDecimal(String.valueOf(closingCost))));

        String message = getString(R.string.CloseFactoryHint) + " " + UtilitiesInternational.getFormattedCurrency(getContext(), Utilities.formatDecimal(String.valueOf(closingCost))) + "\n" + getString(R.string.CloseFactoryHintEnd);


        dismissButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                DAOMoney DAOmoney = DAOMoney.get(context);
                DAOUsers DAOusers = DAOUsers.get(getContext());
                BigInteger cash = DAOmoney.getCash(serverId);
                String message;
                // The cash must cover the full cost. With 900 in cash and a cost of 1000,
                // compareTo gives -1, NotEnoughMoney is shown and no dialog opens.
                if (cash.compareTo(closingCost) == -1) {
                    message = context.getString(R.string.NotEnoughMoney);
                    showAlert(rootView, message, false);
                    return;
                }


                // This uses the serverDateTime field, last updated by the refresh loop, not a fresh
                // reading. The same value is passed to DismissFactory.
                if (serverDateTime == null) {
                    message = context.getString(R.string.Offline);
                    showAlert(rootView, message, false);
                    return;
                }

                AlertDialog diaBox = new AlertDialog.Builder(getLifecycleActivity(), R.style.AlertDialogTheme)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(getString(R.string.CloseFactory))
                        .setMessage(getString(R.string.CloseFactoryQuestion))

                        .setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //Dismiss factory
                                String result = factoriesManager.DismissFactory(Fragment_Special_Factory_Overview.this.factoryId, serverDateTime);
                                // A non-empty result from DismissFactory means the factory was
                                // closed, and the screen switches to the factory list. An empty
                                // result leaves the screen unchanged.
                                if (!result.equals("")) {

                                    showAlert(rootView, result, true);

                                    Bundle args = arguments;
                                    Fragment fragment = new Fabbriche_Filter_List();
                                    fragment.setArguments(args);
                                    // The list fragment is added on top in frgmt_content with the
                                    // same arguments, not used as a replacement.
                                    getLifecycleActivity().getSupportFragmentManager().beginTransaction()
                                            .add(R.id.frgmt_content, fragment, Fabbriche_Filter_List.TAG_LOG).commit();

                                }

                            }
                        })
                        .setNegativeButton(getString(R.string.NO), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
            }
        });


    }

    /**
     * Sets the button text and listener from the current stopped state. Both branches call this
     * method again after acting, so the label and the listener flip to match the new state.
     */
    public final void updateProductionButton(Integer factoryId) {

        if (context == null) return;
        if (getLifecycleActivity() == null) return;
        if (getView() == null) return;


        FactoriesManager factoriesManager = FactoriesManager.get(context);
        DAOKPI daokpi = DAOKPI.get(context);

        boolean stopped = factoriesManager.isProductionStopped(factoryId);

        // Stopped branch: the button restarts production. The restart removes the factory's
        // corrections of type 31, which the stop branch creates.
        if (stopped == true) {
            //Stop, siamo in attesa di riprodurre
            stopProductionButton.setText(getString(R.string.RestartProduction));


            stopProductionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                    //controllo l'orario
                    String localDateTime = getLocalDateTimeNow();
                    String serverDateTime = getServerDateTimeNow(context, localDateTime, false);
                    String message;
                    // A null server time means offline. Nothing is written in that case, and the
                    // button keeps its restart label.
                    if (serverDateTime == null) {
                        message = context.getString(R.string.Offline);
                        showAlert(rootView, message, false);
                    } else {

                        DAOUsers DAOusers = DAOUsers.get(getContext());
                        DAOCorrections DAOcorrections = DAOCorrections.get(context);
                        //Skip newcorrection e sostituisco
                        DAOcorrections.DeleteCorrectionsByAsset(serverId, factoryId, 31);

                        daokpi.updateKPIRestartProduction(serverId);


                        // Rebinding here makes a second tap run the opposite action.
                        updateProductionButton(Fragment_Special_Factory_Overview.this.factoryId);
                        //associamo l'azione per l'invio dell'ordine al server

                        int idActionType = 17;
                        DAOActions DAOactions = DAOActions.get(getContext());
                        DAOQueue DAOqueue = DAOQueue.get(getContext());

                        // The restart is recorded as action 505 and marked processed at once. Its
                        // id is then queued so that it can be sent later.
                        Integer actionID = DAOactions.CreateNewAction(serverId, 505, idActionType, DAOusers.getIDUser(), "", serverDateTime);
                        BigInteger actionIDBI = new BigInteger(String.valueOf(actionID));
                        DAOactions.UpdateActionState(actionID, DAOActions.ACTION_PROCESSED);

                        // The queue message is scheduled 5 seconds after the server time, for
                        // example 12:00:00 becomes 12:00:05, and carries the action id as a
                        // BigInteger.
                        DAOqueue.createNewQueueMessage(serverId, serverDateTime, Utilities.addSecond(serverDateTime, 5), 105, null, null, actionIDBI);


                        message = getContext().getString(R.string.ProductionRestarted);
                        showAlert(rootView, message, true);

                        ((FactoriesContext) context.getApplicationContext()).RestartProduction(serverId, factoryId, serverDateTime, false);


                    }
                }
            });


        } else {

            stopProductionButton.setText(getString(R.string.StopProduction));

            stopProductionButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                    //controllo l'orario
                    String localDateTime = getLocalDateTimeNow();
                    String serverDateTime = getServerDateTimeNow(context, localDateTime, false);
                    String message;
                    // Offline check, as in the restart branch, before any correction, KPI, action
                    // or queue entry is written.
                    if (serverDateTime == null) {
                        message = context.getString(R.string.Offline);
                        showAlert(rootView, message, false);
                    } else {
                        DAOUsers DAOusers = DAOUsers.get(getContext());
                        DAOCorrections DAOcorrections = DAOCorrections.get(context);
                        int typeID = 31;
                        String descr = getString(R.string.StopProduction);
                        // The stop is stored as a correction of type 31 on this factory, with the
                        // localized StopProduction text as its description. The restart branch
                        // deletes corrections of this type.
                        DAOcorrections.NewCorrection(serverId, factoryId, typeID, "", "", "", descr);//stop produzione

                        daokpi.updateKPIStopProduction(serverId);


                        updateProductionButton(Fragment_Special_Factory_Overview.this.factoryId);
                        //associamo l'azione per l'invio dell'ordine al server

                        int idActionType = 17;
                        DAOActions DAOactions = DAOActions.get(getContext());
                        DAOQueue DAOqueue = DAOQueue.get(getContext());

                        // Action 504 marks a stop, while the restart branch uses 505. Both use
                        // action type 17 and the same 5-second queue delay.
                        Integer actionID = DAOactions.CreateNewAction(serverId, 504, idActionType, DAOusers.getIDUser(), "", serverDateTime);
                        BigInteger actionIDBI = new BigInteger(String.valueOf(actionID));
                        DAOactions.UpdateActionState(actionID, DAOActions.ACTION_PROCESSED);

                        DAOqueue.createNewQueueMessage(serverId, serverDateTime, Utilities.addSecond(serverDateTime, 5), 105, null, null, actionIDBI);


                        message = getContext().getString(R.string.ProductionStopped);
                        showAlert(rootView, message, true);
                        ((FactoriesContext) context.getApplicationContext()).StopProduction(serverId, factoryId, serverDateTime, false);

                    }
                }
            });

        }

    }

    /**
     * Loads the header figures and the team slots. doInBackground only fills fields, and
     * onPostExecute writes them to views and binds the two upgrade buttons according to the
     * levels.
     */
    public class FactoryDetailsTask extends AsyncTask {
        public final Fragment_Special_Factory_Overview overview = Fragment_Special_Factory_Overview.this;
        @Override
        public Object doInBackground(Object[] objects) {

            // Nothing is read when the fragment has lost its context, activity or view. The fields
            // then keep their previous values, which onPostExecute would show again.
            if (getContext() != null) {
                if (getContext().getApplicationContext() != null) {
                    if (getLifecycleActivity() != null) {
                        if (rootView != null) {
                            DAOFactories DAOfactories = DAOFactories.get(getContext());


                            factoryName = DAOfactories.getFactoryName(factoryId);
                            factoryLevel = DAOfactories.getFactoryLevel(factoryId);
                            storeLevel = DAOfactories.getFactoryStoreLevel(factoryId);
                            FactoriesManager FM = FactoriesManager.get(context);

                            boolean stopped = FM.isProductionStopped(factoryId);

                            // A stopped factory shows 0 production. Otherwise, industry types 6
                            // and above use formatDecimal1 and the rest use formatDecimal.
                            if (stopped == true) {
                                productionValue = "0";
                            } else {
                                if (DAOfactories.getIDIndustryType(factoryId) >= 6) {
                                    productionValue = Utilities.formatDecimal1(String.valueOf(FM.getFactoryProductionCorrected(factoryId)));
                                } else {
                                    productionValue = Utilities.formatDecimal(String.valueOf(FM.getFactoryProductionCorrected(factoryId)));
                                }
                            }
                            employeesValue = Utilities.formatValue(FM.getEmployeesCorrected(factoryId));
                            // Integer division followed by multiplication truncates the stored
                            // amount to a whole multiple of ESPONENTIAL_FACTOR. With a factor of
                            // 1000, for example, 12345 becomes 12000.
                            storedValue = Utilities.formatDecimal(String.valueOf(DAOfactories.getStoredByFactory(factoryId).divide(GeneralSettings.ESPONENTIAL_FACTOR).multiply(GeneralSettings.ESPONENTIAL_FACTOR)));
                            // The capacity is scaled down by ESPONENTIAL_FACTOR and then shown
                            // with the NoEXPFactor format. The stored amount above keeps the
                            // factor and uses formatDecimal.
                            storeCapacityValue = Utilities.formatDecimalNoEXPFactor(String.valueOf(new BigInteger(FM.getStoreCapacity(factoryId)).divide(GeneralSettings.ESPONENTIAL_FACTOR)));
                            DAOPeople DAOpeople = DAOPeople.get(context);
                            // Executive level 2 feeds marketing and level 3 feeds logistics. Each
                            // is scaled by ESPONENTIAL_HUNDRED over ESPONENTIAL_FACTOR and shown
                            // with a trailing %.
                            marketingValue = String.valueOf(DAOpeople.getExecutiveLevel(serverId, 2).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR));
                            logisticValue = String.valueOf(DAOpeople.getExecutiveLevel(serverId, 3).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR));
                            loadAssociationRaws();

                            // Team data is only loaded while the fragment is added and raws exist.
                            // Otherwise playerCount, associationUsers and amountCanSell keep their
                            // earlier values.
                            if (context != null) {
                                if (isAdded()) {
                                    if (associationsRaw != null) {
                                        AssociationsManager AM = AssociationsManager.get(context);
                                        DAOFactories DAO = DAOFactories.get(context);
                                        SpecialFactoriesManager SM = SpecialFactoriesManager.get(context);

                                        int idIndustryType = DAO.getIDIndustryType(factoryId);
                                        int idResource = Helpers.getIndustryId(factoryId, DAO);
                                        playerCount = SM.getPlayers(idIndustryType, idResource);
                                        HashMap assUsers = AM.getAssociationsUsersListLocal(serverId, associationId);
                                        associationUsers = assUsers;
                                        amountCanSell = SM.getAmountCanSell(idIndustryType, idResource, assUsers, associationsRaw);

                                    }
                                }
                            }


                        }
                    }
                }
            }


            return "";
        }

        @Override
        public void onPostExecute(Object o) {
            // The pass is dropped if the view is gone. Without this check, the setText calls below
            // would reach views of a destroyed layout.
            if (getContext() == null) {
                super.onPostExecute("");
                return;
            }
            if (getView() == null) {
                super.onPostExecute("");
                return;
            }
            if (getContext().getApplicationContext() != null) {

                factoryNameText.setText(factoryName);
                levelText.setText((String.valueOf(factoryLevel)));
                productionText.setText(productionValue + " " + getString(R.string.pieces));
                employeesText.setText(employeesValue);
                storeLevelText.setText(String.valueOf(storeLevel));
                storeStoredText.setText(storedValue + " " + getString(R.string.pieces));
                storeMaxAmountText.setText(storeCapacityValue + " " + getString(R.string.pieces));
                marketingText.setText(Helpers.appendTwoStringsAndReturn(new StringBuilder(), marketingValue, "%"));
                logisticText.setText(Helpers.appendTwoStringsAndReturn(new StringBuilder(), logisticValue, "%"));


                //Gestione pulsante di UPGRADE MAGAZZINO
                Helpers.logAppendedInt(Helpers.newBuilderFromString("check factory level FactoryStoreLevel "), storeLevel, TAG);
                // Below level 60 the store button starts an upgrade, and from 60 on it shows the
                // max-level message. For example, 59 still upgrades and 60 does not.
                if (storeLevel < 60) {
                    upgradeStoreButton.setOnClickListener(new FactoryUpgradeStoreClickListener(this));
                } else {
                    upgradeStoreButton.setOnClickListener(new FactoryMaxLevelClickListener(this));
                }

                //Gestione pulsante UPGRADE FACTORY
                Helpers.logAppendedInt(Helpers.newBuilderFromString("check factory level FactoryLevel "), factoryLevel, TAG);
                // The factory limit is 50, checked the same way: level 49 can upgrade and level 50
                // gets the max-level alert.
                if (factoryLevel < 50) {
                    upgradeFactoryButton.setOnClickListener(new FactoryUpgradeClickListener(this));
                } else {
                    upgradeFactoryButton.setOnClickListener(new FactoryMaxLevelAlertListener(this));
                }


                String strAmountToShow;

                Helpers.logBuilderText(Helpers.newBuilderFromString("showTeam strAmountToSell "), amountCanSell, TAG);
                BigInteger amountToSell;
                // Every unusable form of the amount falls back to zero instead of failing. For
                // example, "abc" throws NumberFormatException, the stack trace is printed and 0
                // pieces is shown.
                if (amountCanSell == null) {
                    amountToSell = BigInteger.ZERO;
                } else if (amountCanSell.equals("null")) {
                    amountToSell = BigInteger.ZERO;
                } else if (amountCanSell.equals("")) {


                    amountToSell = BigInteger.ZERO;
                } else {
                    try {
                        amountToSell = new BigInteger(amountCanSell);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        amountToSell = BigInteger.ZERO;
                    }
                }
                strAmountToShow = Utilities.formatDecimalNoEXPFactor(String.valueOf(amountToSell)) + " " + getString(R.string.pieces);
                Helpers.logConcatenated("showTeam strAmountToShow ", strAmountToShow, TAG);
                amountToSellText.setText(strAmountToShow);

                // Slots are numbered from 1. With playerCount 3, boxPlayer1, boxPlayer2 and
                // boxPlayer3 are made visible and filled, and higher boxes are left as they are.
                for (int i = 1; i < (playerCount + 1); i++) {
                    Helpers.logInt("showTeam box i ", i, TAG);
                    AssociationUser AU = (AssociationUser) associationUsers.get(i);
                    String strBoxPlayer = Helpers.concatIntSuffix("boxPlayer", i);

                    // View ids are looked up by name. The layout must define boxPlayerN,
                    // txtUserNameN and txtStoredN for every slot up to playerCount.
                    int boxPlayerId = getResources().getIdentifier(strBoxPlayer, "id", context.getPackageName());
                    ConstraintLayout boxPlayer = (ConstraintLayout) rootView.findViewById(boxPlayerId);
                    boxPlayer.setVisibility(View.VISIBLE);

                    String strTxtUserName = "txtUserName" + i;

                    int txtUserNameId = getResources().getIdentifier(strTxtUserName, "id", context.getPackageName());
                    TextView txtUserName = (TextView) rootView.findViewById(txtUserNameId);

                    String strTxtStored = Helpers.concatIntSuffix("txtStored", i);

                    int txtStoredId = getResources().getIdentifier(strTxtStored, "id", context.getPackageName());
                    TextView txtStored = (TextView) rootView.findViewById(txtStoredId);

                    // A slot with a user shows that user's ranking name. A slot without a user
                    // only has its name set to not available, and its stored text is left
                    // unchanged.
                    if (AU != null) {

                        if (associationsRaw == null) {
                            String strStoreStored = "0 " + getString(R.string.pieces);
                            txtStored.setText(strStoreStored);
                            txtUserName.setText(getString(R.string.notavaialable));
                            Log.d(TAG, "showTeam box i " + i + " notavaialable");
                        } else {

                            DAORanking DAOR = DAORanking.get(context);
                            String userName = DAOR.getUserName(serverId, AU.getIDUser());
                            txtUserName.setText(userName);

                            Log.d(TAG, Helpers.newBuilderFromString("showTeam getIDUser ").append(AU.getIDUser()).toString());

                            // A user with no raw entry in their slot shows 0 pieces instead of a
                            // stale value.
                            if (associationsRaw.get(i) != null) {
                                AssociationRaw ar = (AssociationRaw) associationsRaw.get(i);
                                Log.d(TAG, Helpers.newBuilderFromString("showTeam Stored ").append(ar.getStored()).toString());
                                String strStoreStored = Utilities.formatDecimalNoEXPFactor(String.valueOf(ar.getStored())) + " " + getString(R.string.pieces);
                                Log.d(TAG, "showTeam strStoreStored " + strStoreStored);
                                txtStored.setText(strStoreStored);
                            } else {
                                String strStoreStored = "0 " + getString(R.string.pieces);
                                txtStored.setText(strStoreStored);
                                Log.d(TAG, "showTeam box i " + i + " associationsRaw is null");
                            }

                        }
                    } else {
                        txtUserName.setText(getString(R.string.notavaialable));
                    }


                }


            }

            super.onPostExecute("");
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
        }

    }

    /**
     * Reads the upgrade states, the upgrade progress and the sales state, then sets the upgrade
     * labels, the progress bars, the timers and the fab's enabled state and icon.
     */
    public class UpgradeStatusTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] objects) {

            if (getContext() != null) {

                if (getLifecycleActivity() != null) {
                    if (rootView != null) {
                        if (getContext().getApplicationContext() != null) {

                            FactoriesManager manager = FactoriesManager.get(context);
                            // Asset kind 1 feeds the factory fields and kind 2 the store fields,
                            // both for progress and for remaining seconds. The sales state is
                            // computed from the cached serverDateTime.
                            factoryUpgradeState = manager.UpgradeAssetState(1, factoryId);
                            storeUpgradeState = manager.UpgradeAssetState(2, factoryId);
                            salesState = manager.getFactorySalesState(serverDateTime, factoryId, null, false,true);
                            FactoriesManager.ProgressUpgrade progressUpgrade = manager.getAssetUpgradeProgress(1, factoryId);
                            FactoriesManager.ProgressUpgrade progressUpgrade2 = manager.getAssetUpgradeProgress(2, factoryId);
                            factoryUpgradeProgressValue = progressUpgrade.getProgress();
                            storeUpgradeProgressValue = progressUpgrade2.getProgress();
                            factoryUpgradeSeconds = progressUpgrade.getSeconds();
                            storeUpgradeSeconds = progressUpgrade2.getSeconds();
                            Helpers.logAppendedInt(Helpers.newBuilderFromString("SalesStatus "), salesState, TAG);
                        }
                    }
                }
            }
            return "";
        }

        @Override
        public void onPostExecute(Object o) {
            if (getContext() == null) {
                super.onPostExecute("");
                return;
            }
            if (getLifecycleActivity() == null) {
                super.onPostExecute("");
                return;
            }
            if (getView() == null) {
                super.onPostExecute("");
                return;
            }

            if (getContext().getApplicationContext() != null) {
                String zero;
                TextView sellinText = (TextView) rootView.findViewById(R.id.andYouWillSellin);
                // The label depends on factoryLevel as last loaded by FactoryDetailsTask, which
                // runs before this task on the same serial executor. At level 50 and above the
                // progress bar is hidden and the label reads MaxLevelReached.
                if (factoryLevel < 50) {

                    switch (factoryUpgradeState) {
                        case 0: {


                            zero = "";

                            break;
                        }
                        case 1: {


                            zero = getString(R.string.UpgradeAvailable);

                            break;
                        }
                        case 2: {

                            zero = getString(R.string.UpgradeRunning);

                            break;
                        }
                        case 3: {

                            zero = getString(R.string.UpgradeUnavailable);

                            break;
                        }

                        case 4: {

                            zero = getString(R.string.NotEnoughMoney);

                            break;
                        }

                        default: {
                            zero = "";

                            break;
                        }
                    }
                } else {
                    zero = getString(R.string.MaxLevelReached);
                    factoryUpgradeProgress.setVisibility(View.GONE);
                }

                // Progress is an integer percentage from 0 to 100. It is still set when the bar is
                // hidden at max level.
                factoryUpgradeProgress.setMax(100);  //imposto valore massimo per la percentuale
                factoryUpgradeProgress.setProgress(factoryUpgradeProgressValue);   //imposto valore progressbar, accetta solo interi

                String two;
                // The store uses the same state-to-label mapping, with its own limit of 60. Its
                // progress bar is only updated below that limit.
                if (storeLevel < 60) {

                    switch (storeUpgradeState) {
                        case 0: {

                            two = "";

                            break;
                        }
                        case 1: {

                            two = getString(R.string.UpgradeAvailable);
                            break;
                        }
                        case 2: {

                            two = getString(R.string.UpgradeRunning);
                            break;
                        }
                        case 3: {

                            two = getString(R.string.UpgradeUnavailable);
                            break;
                        }
                        case 4: {

                            two = getString(R.string.NotEnoughMoney);
                            break;
                        }

                        default: {
                            two = "";
                            break;
                        }

                    }
                    storeUpgradeProgress.setMax(100);  //imposto valore massimo per la percentuale
                    storeUpgradeProgress.setProgress(storeUpgradeProgressValue);   //imposto valore progressbar, accetta solo interi
                } else {
                    two = getString(R.string.MaxLevelReached);
                    storeUpgradeProgress.setVisibility(View.GONE);
                }
                FactoriesManager FM = FactoriesManager.get(context);

                // While FactoriesManager asks for the base description, the buttons show the plain
                // upgrade captions and the state labels are not used.
                if (FM.showBaseUpgradeFactoryDescription(serverId) == true) {
                    upgradeFactoryButton.setText(getString(R.string.UpgradeFactory));
                } else {
                    upgradeFactoryButton.setText(zero);
                }

                if (FM.showBaseUpgradeFactoryStoreDescription(serverId) == true) {
                    upgradeStoreButton.setText(getString(R.string.UpgradeStore));
                } else {
                    upgradeStoreButton.setText(two);
                }

                Helpers.logAppendedInt(Helpers.newBuilderFromString("SalesStatus "), salesState, TAG);
                // Only states 1 and 3 change the fab. The other states leave its last enabled
                // state and icon as they are.
                switch (salesState) {
                    case 0: {

                        break;
                    }
                    // State 1 allows sending: the fab is enabled with the dollar icon for role 1
                    // and the arrow icon for other roles, and the "and you will sell in" text is
                    // hidden.
                    case 1: {

                        fabButton.setEnabled(true);
                        if (userRole == 1) {
                            fabButton.setImageResource(R.drawable.fab_dollar);
                        } else {
                            fabButton.setImageResource(R.drawable.icon_arrow);
                        }

                        sellinText.setVisibility(View.GONE);

                        break;
                    }
                    case 2: {
                        break;
                    }
                    // State 3 blocks sending: the fab is disabled, shows the greyed icon that
                    // matches the role, and the status text reads SellUnavailable.
                    case 3: {
                        fabButton.setEnabled(false);
                        if (userRole == 1) {
                            fabButton.setImageResource(R.drawable.fab_dollar_off_grey);
                        } else {
                            fabButton.setImageResource(R.drawable.icon_arrow_off);
                        }

                        sellStatusText.setText(getString(R.string.SellUnavailable));

                        sellinText.setVisibility(View.GONE);
                        break;
                    }
                    case 4: {

                        break;
                    }
                    default: {
                    }
                }


                salesProgress.setMax(100);
                // The sale progress is taken from FactoriesManager as a 0 to 100 value on each
                // pass.
                int cacheProgress = FM.getSaleProgress(factoryId);
                salesProgress.setProgress(cacheProgress);


                // A timer is shown only while seconds remain. For example, 0 or a negative value
                // hides it, and 90 is formatted by getSimpleTime.
                if (factoryUpgradeSeconds <= 0) {
                    upgradeTimeText1.setVisibility(View.GONE);
                } else {
                    upgradeTimeText1.setVisibility(View.VISIBLE);
                    String textProgress = Utilities.getSimpleTime(context, String.valueOf(factoryUpgradeSeconds));
                    upgradeTimeText1.setText(textProgress);
                }

                if (storeUpgradeSeconds <= 0) {
                    upgradeTimeText2.setVisibility(View.GONE);
                } else {
                    upgradeTimeText2.setVisibility(View.VISIBLE);
                    String textProgress2 = Utilities.getSimpleTime(context, String.valueOf(storeUpgradeSeconds));
                    upgradeTimeText2.setText(textProgress2);
                }


            }

            super.onPostExecute("");
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
        }

    }

    /**
     * Reads the factory state and switches the sale area between the input form and the
     * running-sale summary. It is the last of the three passes, so it also dismisses the loader.
     */
    public class SaleStateTask extends AsyncTask {
        @Override
        public Object doInBackground(Object[] objects) {

            if (getContext() != null) {
                if (getContext().getApplicationContext() != null) {
                    if (getLifecycleActivity() != null) {
                        if (rootView != null) {
                            DAOFactories DAOfactories = DAOFactories.get(context);

                            factoryState = DAOfactories.getFactoryState(factoryId);


                        }
                    }
                }
            }


            return "";
        }

        @Override
        public void onPostExecute(Object o) {
            if (getContext() == null) {
                super.onPostExecute("");
                return;
            }
            if (getContext().getApplicationContext() == null) {
                super.onPostExecute("");
                return;
            }
            if (getView() == null) {
                super.onPostExecute("");
                return;
            }

            Integer fId = factoryId;
            if ((context == null) || (getLifecycleActivity() == null) || (getView() == null)) {
                super.onPostExecute("");
                return;
            }

            DAOFactories DAOfactory = DAOFactories.get(context);
            // State 0 means the factory is not listed: the price field, the sell button and the
            // current min and max bounds are shown.
            if (factoryState == 0) {
                //torno il pulsante in stato vendi
                sellButton.setVisibility(View.VISIBLE);
                sellButton.setEnabled(true);
                priceEdit.setVisibility(View.VISIBLE);
                sellButton.setText(getString(R.string.SellFactory));
                minPriceText.setVisibility(View.VISIBLE);
                String minPrice = UtilitiesInternational.getFormattedCurrency(getContext(), Utilities.formatDecimalNoEXPFactor(String.valueOf(getMinFactoryPrice())));
                minPriceText.setText(minPrice);
                maxPriceText.setVisibility(View.VISIBLE);
                String maxPrice = UtilitiesInternational.getFormattedCurrency(getContext(), Utilities.formatDecimalNoEXPFactor(String.valueOf(getMaxFactoryPrice())));
                maxPriceText.setText(maxPrice);


            } else {
                TextView txtSellStatus = (TextView) rootView.findViewById(R.id.txtFactorySaleState);

                // State 1 means a sale is listed. An empty expiry from getFactoryExpire for the
                // cached server time means the sale is over.
                if (factoryState == 1) {
                    //Verifica se p in corso una vendita per la fabbrica
                    FactoriesManager FM = FactoriesManager.get(context);
                    String factoryExpire = FM.getFactoryExpire(fId, serverDateTime);

                    // The ended sale is cancelled locally and the whole input form, with labels,
                    // icons, bounds and button, is restored. The running-sale text is hidden.
                    if (factoryExpire.equals("")) {

                        //fine vendita
                        ExchangeManager EM = ExchangeManager.get(context);
                        EM.CancelSell(fId, false);
                        Log.d(TAG, "Sell cancelled");
                        maxPriceLabel.setVisibility(View.VISIBLE);
                        minPriceLabel.setVisibility(View.VISIBLE);
                        maxPriceIcon.setVisibility(View.VISIBLE);
                        minPriceIcon.setVisibility(View.VISIBLE);
                        sellButton.setVisibility(View.VISIBLE);
                        sellButton.setEnabled(true);
                        priceEdit.setVisibility(View.VISIBLE);
                        sellButton.setText(getString(R.string.SellFactory));
                        minPriceText.setVisibility(View.VISIBLE);
                        String minPrice = UtilitiesInternational.getFormattedCurrency(getContext(), Utilities.formatDecimalNoEXPFactor(String.valueOf(getMinFactoryPrice())));
                        minPriceText.setText(minPrice);
                        maxPriceText.setVisibility(View.VISIBLE);
                        String maxPrice = UtilitiesInternational.getFormattedCurrency(getContext(), Utilities.formatDecimalNoEXPFactor(String.valueOf(getMaxFactoryPrice())));
                        maxPriceText.setText(maxPrice);
                        txtSellStatus.setVisibility(View.GONE);


                    } else {
                        //Vendita in corso
                        maxPriceLabel.setVisibility(View.GONE);
                        // While a sale runs, every input control is hidden and the listed price
                        // and its expiry are shown instead.
                        minPriceLabel.setVisibility(View.GONE);
                        maxPriceIcon.setVisibility(View.GONE);
                        minPriceIcon.setVisibility(View.GONE);
                        sellButton.setVisibility(View.GONE);
                        priceEdit.setVisibility(View.GONE);
                        minPriceText.setVisibility(View.GONE);
                        maxPriceText.setVisibility(View.GONE);

                        //trovo il prezzo di vendita
                        String strPrice = Utilities.formatDecimalNoEXPFactor(DAOfactory.getFactoryPrice(fId));
                        String finalstrPrice = getString(R.string.SellFactoryInProgressStart) + " " + UtilitiesInternational.getFormattedCurrency(getContext(), strPrice) + "\n" + getString(R.string.SellFactoryInProgressEnd) + " " + factoryExpire;
                        txtSellStatus.setVisibility(View.VISIBLE);
                        txtSellStatus.setText(finalstrPrice);
                    }
                }


            }

            // Each completed pass dismisses the loader while loaderPending is set, but only when
            // the fragment is still added to an activity.
            if (loaderPending) {
                if (isAdded()) {
                    if (getLifecycleActivity() != null) {
                        progressLoader.DismissLoader(context);
                    }
                }
            }

            super.onPostExecute("");
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
        }
    }


    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called with the id "detail_fabbrica" and the original arguments when the host should
         * close this detail screen.
         */
        void onFragmentCloseFactory(String id, Bundle args);

    }

    /**
     * Returns null once the fragment is detached. This is why the tasks and update methods check
     * it before touching views.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
