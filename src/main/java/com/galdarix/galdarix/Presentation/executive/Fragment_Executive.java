/*
 * Shows one executive role's detail screen for the active user: portrait, salary, ability,
 * reliability and a training countdown, plus actions to train, grant a holiday, fire, raise
 * salary, request a loan and open bonus offers. onCreateView inflates the layout, reads server
 * time, starts ads, wires the info popups and calls showData. showData sets which buttons are
 * enabled, attaches their handlers and calls refreshViews, which fills the fields from DAOPeople
 * and DAOQueue. Between onResume and onPause a Handler reruns both every second with a fresh
 * server time. The host activity must implement the management-list and loan listener interfaces.
 */
package com.galdarix.galdarix.Presentation.executive;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.SingleBonusInteractionManager;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.ExecutivesManager;
import com.galdarix.galdarix.Manager.Jobs.Executors.ExecutivesExecutor;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.helpers.Helpers;
import app.executive.listeners.DismissDialogClickListener;
import app.executive.listeners.ExecutiveDetailClickListener;

import java.util.Date;

/**
 * Fragment that reads and writes executive data for one role through the DAO singletons and keeps
 * its view in step with the database through a one-second refresh loop.
 */
public class Fragment_Executive extends Fragment {
    /**
     * Gives the anonymous listeners and helpers the hosting activity. It can be null before attach
     * or after detach.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    public static final String TAG_LOG = Fragment_Executive.class.getName();

    /**
     * Set by showData from Helpers.getActiveServerId, so it is 0 until the first showData call.
     */
    public int userId;
    /**
     * Role code read from the "Role" argument. It selects which executive every DAO query works
     * on, and 5 additionally shows the loan block.
     */
    public int role;
    public int position;
    public Context context;
    public View rootView;
    public AdsManager adsManager;
    /**
     * Handle returned by initAds. It is passed back to manageInterstitialAds after training or a
     * holiday is started.
     */
    public Handler adsState;
    /**
     * Server time string captured in onCreateView and again on each refresh tick. It is used as
     * the start time for holiday and firing actions.
     */
    public String serverDateTime;

    /**
     * Created in onResume and nulled in onPause, so it exists only while the fragment is resumed.
     */
    public Handler refreshHandler;

    /**
     * Filled in onAttach from the host. The fire confirmation uses it to report back with code -1.
     */
    public Fragment_Management_List.OnFragmentInteractionListener managementListListener;
    public Fragment_Loan.OnFragmentInteractionListener loanListener;

    /**
     * Packs role and position into the arguments bundle under "Role" and "Position", so they are
     * restored by onCreate after recreation.
     */
    public static Fragment_Executive newInstance(int role, int position) {

        Fragment_Executive fragment = new Fragment_Executive();
        Bundle args = new Bundle();
        args.putInt("Role", role);
        args.putInt("Position", position);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Without arguments, role and position keep their default of 0.
        if (getArguments() != null) {

            role = getArguments().getInt("Role");
            position = getArguments().getInt("Position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frgmt_executive, container, false);

        context = getContext();

        // Converts the device's local time into server time. Every queued action started from this
        // screen is stamped with that value.
        String date = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(context, date, false);

        adsManager = AdsManager.get(context);
        adsState = adsManager.initAds(getLifecycleActivity(), serverDateTime);

        // Each info icon opens showInfoPopup with a title and a fixed description string.
        ImageView infoHoliday = (ImageView) rootView.findViewById(R.id.btInfo_ferie);
        infoHoliday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String title = getString(R.string.Vacation);
                String message = getString(R.string.AllowHolidayDescription);

                showInfoPopup(Fragment_Executive.this, title, message);
            }
        });

        ImageView infoTraining = (ImageView) rootView.findViewById(R.id.btInfo_formazione);
        infoTraining.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The training popup is the only one with a computed message: the description plus
                // the training cost for this user and role, formatted as currency.
                DAOPeople managerDAO = DAOPeople.get(getContext());

                String title = getString(R.string.Training);
                String message = Helpers.concatStringsThree(getString(R.string.TrainDescriptionStart), " ", UtilitiesInternational.getFormattedCurrency(getContext(), managerDAO.getTrainCost(userId, role)));

                showInfoPopup(Fragment_Executive.this, title, message);
            }
        });

        ImageView infoSalary = (ImageView) rootView.findViewById(R.id.btInfo_Stipendio);
        infoSalary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String title = getString(R.string.SalaryIncrease);
                String message = getString(R.string.IncreaseSalaryDescription);

                showInfoPopup(Fragment_Executive.this, title, message);
            }
        });

        ImageView infoFired = (ImageView) rootView.findViewById(R.id.btInfo_Licenziamento);
        infoFired.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String title = getString(R.string.Fire);
                String message = getString(R.string.FireDescription);

                showInfoPopup(Fragment_Executive.this, title, message);
            }
        });

        ImageView infoLoan = (ImageView) rootView.findViewById(R.id.btInfo_Prestito);
        infoLoan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String title = getString(R.string.Loan);
                String message = getString(R.string.LoanExecutiveDescription);

                showInfoPopup(Fragment_Executive.this, title, message);
            }
        });

        // Fills the screen once right away. The refresh loop only starts in onResume, one second
        // later.
        showData();

        return rootView;
    }

    /**
     * Refreshes the enabled state and click handlers of the action buttons and draws the data via
     * refreshViews. Because the refresh runnable calls it every second, the handlers are
     * re-attached on each tick.
     */
    public final void showData() {

        DAOPeople peopleDAO = DAOPeople.get(context);

        // userId is refreshed here before any query, so every later DAO call in this fragment uses
        // the current active server id.
        userId = Helpers.getActiveServerId(context);

        // For executive state 1, nothing is refreshed or rewired and the buttons keep their
        // previous state.
        if (peopleDAO.getExecutiveState(userId, role) == 1)
            return;

        refreshViews(role);

        Helpers.logAppendedInt(Helpers.newBuilderFromString("Role - "), role, TAG_LOG);

        final TextView btnHoliday = (TextView) rootView.findViewById(R.id.btnHoliday);
        final TextView btnTrain = (TextView) rootView.findViewById(R.id.btnTrain);
        final TextView btnFire = (TextView) rootView.findViewById(R.id.btnFire);

        // Prestito
        ConstraintLayout backgroundContainerPrestito = (ConstraintLayout) rootView.findViewById(R.id.backgroundContainerPrestito);
        // Only role 5 shows the loan row. Its button gets an ExecutiveDetailClickListener bound to
        // this fragment.
        if (role == 5){ //Finance --> Attiva Prestito
            backgroundContainerPrestito.setVisibility(View.VISIBLE);
            TextView txtAction1 = (TextView) rootView.findViewById(R.id.txtAction1);
            TextView btnAction1 = (TextView) rootView.findViewById(R.id.btnAction1);
            TextView txtAction1Hint = (TextView) rootView.findViewById(R.id.txtAction1Hint);
            txtAction1.setText(getString(R.string.Loan));
            btnAction1.setText(getString(R.string.Ask));
            txtAction1Hint.setText(getString(R.string.AskLoanToBank));
            btnAction1.setOnClickListener(new ExecutiveDetailClickListener(this));
        }
        else
        {
            backgroundContainerPrestito.setVisibility(View.GONE);
        }

        // State 2 disables holiday, training and firing together. Salary increase and the bonus
        // icons are still wired below.
        if (peopleDAO.getExecutiveState(userId, role) == 2)
        {
            btnHoliday.setEnabled(false);
            btnTrain.setEnabled(false);
            btnFire.setEnabled(false);
        }
        else
        {
            // Looks up this user's queue entries using codes 11 and 0. Any hit blocks starting
            // another training.
            Cursor cOperations = DAOQueue.get(context).getMessagesByState(userId, 11, 0);

            // When an entry exists, training stays disabled. Firing and holiday are blocked only
            // if the first entry's AssetType equals this role, so an entry for another role leaves
            // them usable.
            if (cOperations.getCount() > 0)
            {
                btnTrain.setEnabled(false);

                cOperations.moveToFirst();
                int assetType = cOperations.getInt(cOperations.getColumnIndex("AssetType"));
                if (assetType == role)
                {
                    btnFire.setEnabled(false);
                    btnHoliday.setEnabled(false);
                }
                else
                {
                    btnFire.setEnabled(true);
                    btnHoliday.setEnabled(true);
                }
            }
            else
            {
                // The training handler is attached only in this branch. A disabled button from the
                // other branch keeps whatever handler an earlier tick attached.
                btnTrain.setEnabled(true);
                btnTrain.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {

                        // An empty result from ExecutivesManager.Train means nothing was started,
                        // so the view and buttons stay untouched.
                        String result = ExecutivesManager.get(getContext()).Train(userId, role, view);

                        if (!result.equals("")) {

                            refreshViews(role);

                            btnTrain.setEnabled(false);
                            btnHoliday.setEnabled(false);

                            UtilitiesInteraction.showAlert(rootView, getString(R.string.TrainingStarted), true);

                            ((ExecutiveDetailActivity) getLifecycleActivity()).setTitle();

                            // Starting training and granting a holiday are the two actions that
                            // pass true to the interstitial ad manager.
                            adsManager.manageInterstitialAds(adsState, true);
                        }
                    }
                });
            }

            // The cursor is closed once its first row has been read or the count was zero, before
            // the other handlers are wired.
            cOperations.close();


            // Granting a holiday queues a code-10 message and then updates the executive in
            // DAOPeople. Both steps use the same roleValue and person id.
            btnHoliday.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Permetto le ferie al manager
                    int roleValue = role;

                    // Aggiungo l'azione
                    DAOPeople managerDAO1 = DAOPeople.get(context);
                    // The person id is stored in the queue message so the entry refers to the
                    // specific executive holding the role.
                    Integer idPerson = managerDAO1.getIDPerson(userId, roleValue);
                    String message_dateTime1 = serverDateTime;
                    DAOUsers usersDAO1 = DAOUsers.get(context);
                    // The message is due HOLIDAY_HOURS after the current server time: with start
                    // time T, the execute time is T plus that many hours.
                    String message_dateTime_execute = Utilities.addHour(message_dateTime1, DAOPeople.HOLIDAY_HOURS);

                    DAOQueue queueDAO1 = DAOQueue.get(context);
                    // Queues the holiday with HOLIDAY_RELIABILITY as its value, so it is applied
                    // when the message runs rather than now.
                    queueDAO1.createNewQueueMessage(userId, message_dateTime1, message_dateTime_execute, 10, roleValue, idPerson, DAOPeople.HOLIDAY_RELIABILITY);

                    // Permetto le ferie al manager
                    managerDAO1.AllowExecutiveHoliday(userId, roleValue);

                    refreshViews(role);

                    // Holiday and training are disabled at once, without waiting for the next
                    // refresh tick.
                    btnHoliday.setEnabled(false);
                    btnTrain.setEnabled(false);

                    adsManager.manageInterstitialAds(adsState, true);
                }
            });


            // Firing goes through a yes/no dialog. Only the positive button changes data, and the
            // negative button just closes the dialog.
            btnFire.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    AlertDialog.Builder fire_dialog = new AlertDialog.Builder(getLifecycleActivity(), R.style.AlertDialogTheme);

                    fire_dialog.setIcon(android.R.drawable.ic_dialog_alert);
                    fire_dialog.setTitle(getString(R.string.Fire));
                    fire_dialog.setMessage(getString(R.string.FireQuestion));

                    fire_dialog.setPositiveButton(getString(R.string.YES), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            int roleValue = role;
                            String messageDateTime = serverDateTime;

                            DAOPeople managerDAO = DAOPeople.get(context);
                            // The true flag and the server time are passed to FireExecutive
                            // together with the role being fired.
                            managerDAO.FireExecutive(userId, roleValue, true,  messageDateTime);
                            // The role is now blank ("-" values) and this screen closes, so it stops refreshing.
                            refreshHandler.removeCallbacks(refreshRunnable);

                            UtilitiesInteraction.showAlert(rootView, getString(R.string.Fired), true);

                            // Return code -1 with replace set to true tells the host to go back to
                            // the management list.
                            managementListListener.onFragmentManagementListInteraction(-1, true);
                        }
                    });

                    fire_dialog.setNegativeButton(getString(R.string.NO), null);
                    fire_dialog.show();
                }
            });

            // Controllo se mostrare la barra formazione
            ConstraintLayout backgroundContainerFormazione = (ConstraintLayout) rootView.findViewById(R.id.backgroundContainerFormazione);
            // When ability equals MAX_ABILITY exactly (compareTo, so scale is ignored), the
            // training row is hidden and its button disabled.
            if (peopleDAO.getExecutiveAbility(userId, role).compareTo(DAOPeople.MAX_ABILITY) == 0)
            {
                btnTrain.setEnabled(false);
                backgroundContainerFormazione.setVisibility(View.GONE);
            }
            else
            {
                backgroundContainerFormazione.setVisibility(View.VISIBLE);
            }
        }

        // The same bundle carrying the role is passed to every bonus screen opened below.
        final Bundle arguments = new Bundle();
        arguments.putInt("Role", role);

        // Each of the three bonus icons is drawn at 80% opacity and builds a Bonus for this user
        // with its own type code, image name and title before opening
        // SingleBonusInteractionManager.
        ImageView imgBonus = (ImageView) rootView.findViewById(R.id.imgBonus1);
        imgBonus.setAlpha(0.80f);
        imgBonus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Bonus singleBonus = new Bonus(userId, 0, 13, "bonus_0026_n", getString(R.string.BonusSpeedUpTraining), 0, false);

                SingleBonusInteractionManager.get(getContext()).openSingleBonusManager(getLifecycleActivity(), userId, singleBonus, serverDateTime, arguments);
            }
        });

        imgBonus = (ImageView) rootView.findViewById(R.id.imgBonus2);
        imgBonus.setAlpha(0.80f);
        imgBonus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Bonus singleBonus = new Bonus(userId, 0, 14, "bonus_0034", getString(R.string.BonusIncreaseManagerAbility), 0, false);

                SingleBonusInteractionManager.get(getContext()).openSingleBonusManager(getLifecycleActivity(), userId, singleBonus, serverDateTime, arguments);
            }
        });

        imgBonus = (ImageView) rootView.findViewById(R.id.imgBonus3);
        imgBonus.setAlpha(0.80f);
        imgBonus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Bonus singleBonus = new Bonus(userId, 0, 15, "bonus_0031", getString(R.string.BonusMoreManagerTraining), 0, false);

                SingleBonusInteractionManager.get(getContext()).openSingleBonusManager(getLifecycleActivity(), userId, singleBonus, serverDateTime, arguments);
            }
        });

        // The salary increase button raises the salary and then writes SALARY_INCREASE_RELIABILITY
        // as the executive's reliability. It has no confirmation and no enabled check of its own;
        // refreshViews disables it at 100%.
        final TextView btnIncrease = (TextView) rootView.findViewById(R.id.btnIncrease);
        btnIncrease.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                int roleValue = role;

                DAOPeople managerDAO = DAOPeople.get(context);
                managerDAO.ExecutiveIncreaseSalary(userId, roleValue);
                managerDAO.UpdateExecutiveReliability(userId, roleValue, String.valueOf(DAOPeople.SALARY_INCREASE_RELIABILITY));

                refreshViews(role);
            }
        });
    }

    /**
     * The host must implement both the management-list and the loan listener interfaces. Otherwise
     * attaching throws a RuntimeException naming the context.
     */
    @Override
    public void onAttach(Context context) {

        super.onAttach(context);

        if (context instanceof Fragment_Management_List.OnFragmentInteractionListener) {
            managementListListener = (Fragment_Management_List.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }

        if (context instanceof Fragment_Loan.OnFragmentInteractionListener)
            loanListener = (Fragment_Loan.OnFragmentInteractionListener) context;
        else
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
    }

    /**
     * Only the management-list listener is cleared here.
     */
    @Override
    public void onDetach() {

        super.onDetach();
        managementListListener = null;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Stops the pending refresh tick before dropping the handler, so no showData runs while the
     * fragment is paused.
     */
    @Override
    public void onPause() {

        super.onPause();
        refreshHandler.removeCallbacks(refreshRunnable);
        refreshHandler = null;
    }

    /**
     * A new Handler is created on each resume, and the first refresh runs 1000 ms later.
     */
    @Override
    public void onResume() {

        super.onResume();
        refreshHandler = new Handler();
        refreshHandler.postDelayed(refreshRunnable, 1000);
    }

    /**
     * Callback the host uses to switch back to or replace the management list. The return code
     * tells it why.
     */
    public interface OnFragmentInteractionListener {

        void onFragmentManagementListInteraction(int return_code, boolean bReplace);
    }

    /**
     * Refresh tick: it takes a fresh server time, redraws through showData and refreshViews, then
     * schedules itself again 1000 ms later, until onPause or firing removes it.
     */
    public final Runnable refreshRunnable = new Runnable() {

        @Override
        public void run() {

            String date = Utilities.getLocalDateTimeNow();
            serverDateTime = Utilities.getServerDateTimeNow(context, date, false);

            showData();
            refreshViews(role);

            refreshHandler.postDelayed(refreshRunnable, 1000);
        }
    };

    /**
     * Fills the profile fields for roleValue and manages the training countdown. Overdue or
     * undated queue entries are run through ExecutivesExecutor.
     */
    public final void refreshViews(final Integer roleValue) {

        DAOPeople peopleDAO = DAOPeople.get(context);

        TextView txtRole = (TextView) rootView.findViewById(R.id.txtRole);
        TextView txtClaim = (TextView) rootView.findViewById(R.id.txtClaim);
        TextView txtSalary = (TextView) rootView.findViewById(R.id.txtSalary);
        TextView txtAbility = (TextView) rootView.findViewById(R.id.txtAbility);
        TextView txtReliability = (TextView) rootView.findViewById(R.id.txtReliability);
        TextView valAbilitaFerie = (TextView) rootView.findViewById(R.id.valAbilita_ferie);
        TextView valCostoFormazione = (TextView) rootView.findViewById(R.id.valCosto_formazione);

        ImageView imgExecutive = (ImageView) rootView.findViewById(R.id.img);

        String gender = peopleDAO.getGender(userId, roleValue);

        String card_name = "";
        // "M" and "F" pick a color resource by name for the portrait card. Any other gender value
        // leaves the card color unchanged.
        if (gender.equals("M"))
            card_name = "peopleMale";
        else if (gender.equals("F"))
            card_name = "peopleFemale";
        if (!card_name.equals("")) {
            CardView imgContainer = (CardView) rootView.findViewById(R.id.img_container);
            // The color is looked up by name at runtime, so the names "peopleMale" and
            // "peopleFemale" must exist as color resources.
            int resID = context.getResources().getIdentifier(card_name, "color", context.getPackageName());
            imgContainer.setCardBackgroundColor(ContextCompat.getColor(context, resID));
        }

        valCostoFormazione.setText(UtilitiesInternational.getFormattedCurrency(getContext(), DAOPeople.get(context).getTrainCost(userId, roleValue)));
        // The holiday length label is fixed at 24 hours and is not read from DAOPeople.
        valAbilitaFerie.setText("24 " + getString(R.string.hours));

        txtRole.setText(peopleDAO.getRoleDescription(roleValue));

        String claim = "";

        // Role codes 1 to 8 each map to a claim string. Any other code leaves the claim empty.
        if (roleValue == 1)
            claim = getString(R.string.ClaimHR);
        else if (roleValue == 2)
            claim = getString(R.string.ClaimMarketing);
        else if (roleValue == 3)
            claim = getString(R.string.ClaimLogistic);
        else if (roleValue == 4)
            claim = getString(R.string.ClaimOperations);
        else if (roleValue == 5)
            claim = getString(R.string.ClaimFinancial);
        else if (roleValue == 6)
            claim = getString(R.string.ClaimSecurity);
        else if (roleValue == 7)
            claim = getString(R.string.ClaimQuality);
        else if (roleValue == 8)
            claim = getString(R.string.ClaimInnovation);

        txtClaim.setText(claim);

        final TextView lblSalary = (TextView) rootView.findViewById(R.id.lblSalary);
        lblSalary.setText(getString(R.string.Salary) + " " + getString(R.string.everyFiscalPeriod));
        txtSalary.setText(UtilitiesInternational.getFormattedCurrency(getContext(), (Utilities.formatDecimal(peopleDAO.getExecutiveSalary(userId, roleValue)))));

        // Ability is shown as stored ability times ESPONENTIAL_HUNDRED divided by
        // ESPONENTIAL_FACTOR, computed with BigDecimal.
        txtAbility.setText(String.valueOf(peopleDAO.getExecutiveAbility(userId, roleValue).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR)));

        String value_to_show = peopleDAO.getExecutiveReliability(userId, roleValue).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR) + "%";
        txtReliability.setText(value_to_show);

        // The salary button is disabled only when the formatted text is exactly "100%". It is not
        // re-enabled here if reliability later drops.
        if (value_to_show.equals("100%")) {

            final TextView btnIncrease = (TextView) rootView.findViewById(R.id.btnIncrease);
            btnIncrease.setEnabled(false);
        }

        // The portrait drawable is found by the picture name stored for the person currently
        // holding this role.
        String idPicture = peopleDAO.getPeoplePicture(userId, peopleDAO.getIDPerson(userId, roleValue));
        int resID = getResources().getIdentifier(idPicture, "drawable", getContext().getPackageName());
        UtilitiesImages.setImgBackground(imgExecutive, context.getDrawable(resID));

        final TextView lblReachAbility = (TextView) rootView.findViewById(R.id.txtDurataformazione);
        final TextView valReachAbility = (TextView) rootView.findViewById(R.id.valDurata);

        DAOQueue queueDAO = DAOQueue.get(getContext());
        // Looks for this role's queue entry using codes 11 and 0. Its execute time drives the
        // countdown shown under TrainingWillBeAvailable.
        Cursor cursor = queueDAO.getMessagesByTypeAndAsset(userId, 11, role, 0);

        ExecutivesExecutor Executor = ExecutivesExecutor.get(getContext());

        // With a matching entry, the countdown label shows the remaining time. Otherwise the label
        // switches to Duration and shows the standard training time.
        if (cursor.getCount() > 0) {

            String dateTimeExecute = Helpers.readFirstString(cursor, "DateTimeToExecute");
            // An entry without an execute time is handed straight to ExecutivesExecutor with max
            // state 1, and the countdown text is left as it was.
            if (dateTimeExecute == null) {

                String strDateTime = Utilities.getLocalDateTimeNow();
                String serverDateTime = Utilities.getServerDateTimeNow(getContext(), strDateTime, false);
                // Without a server time nothing can be scheduled, so the method exits after
                // closing the cursor.
                if (serverDateTime == null) {
                    cursor.close();
                    return;
                }

                int ID = Helpers.getIntColumn(cursor, "IDQueue");

                int OperationMaxState = 1;

                // Run takes the queue id, role, current server time, an empty string and the
                // maximum state 1.
                Executor.Run(ID, role, serverDateTime, "", OperationMaxState);
                cursor.close();
                return;
            }

            // The due time and the current server time are both converted to Date so they can be
            // compared in seconds.
            Date dtTimeToExecuteMessage = Utilities.ConvertToDate(dateTimeExecute);
            String strDateTime = Utilities.getLocalDateTimeNow();
            String serverDateTime = Utilities.getServerDateTimeNow(getContext(), strDateTime, false);

            // Without a server time the countdown shows notavaialable instead of a number.
            if (serverDateTime == null) {

                valReachAbility.setText(getString(R.string.notavaialable));
                cursor.close();
                return;
            }

            // Seconds is negative once the due time has passed. For example, due 90 seconds from
            // now gives 90 and overdue by 5 gives -5.
            int Seconds = Utilities.secondsDifference(dtTimeToExecuteMessage, Utilities.ConvertToDate(serverDateTime));

            // An overdue entry is executed right away and the countdown is not drawn this tick.
            // The next refresh redraws from the updated queue.
            if (Seconds < 0) {

                int ID = Helpers.getIntColumn(cursor, "IDQueue");
                int OperationMaxState = 1;
                Executor.Run(ID, role, serverDateTime, "", OperationMaxState);
                cursor.close();
                return;
            }

            Log.d(TAG_LOG, "setHintOrProgress - Seconds = " + Seconds);

            // getSimpleTime turns the raw seconds, passed as a string, into the displayed duration
            // text.
            String strSecondsDecoded = Utilities.getSimpleTime(getContext(), String.valueOf(Seconds));

            lblReachAbility.setText(R.string.TrainingWillBeAvailable);
            valReachAbility.setText(strSecondsDecoded);

            Helpers.logConcatenated("setHintOrProgress - strSecondsDecoded = ", strSecondsDecoded, TAG_LOG);
        }
        else
        {
            lblReachAbility.setText(R.string.Duration);
            valReachAbility.setText(DAOPeople.get(context).getTrainTime(userId, role));
        }

        // Every path that leaves this method after the query closes the cursor first.
        cursor.close();
    }

    /**
     * Static helper that opens a generic text dialog at 0.85 of the screen, using the fragment's
     * context.
     */
    public static void showInfoPopup(Fragment_Executive executive, String title, String message) {

        Dialog dialog = new Dialog(executive.getContext());
        TextView txtTitle = (TextView) Helpers.setupDialogView(dialog, 0.85f, R.layout.popup_generic_text, R.id.title);
        txtTitle.setText(title);

        // Tapping the title closes the popup through DismissDialogClickListener.
        txtTitle.setOnClickListener(new DismissDialogClickListener(executive, dialog));

        TextView txtComment = (TextView) dialog.findViewById(R.id.valTxt);
        txtComment.setText(message);

        // The message view is filled before the dialog is shown.
        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
    }
}
