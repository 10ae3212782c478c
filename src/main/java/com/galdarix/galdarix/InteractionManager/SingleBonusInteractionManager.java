/*
 * Runs the popup in which a player spends owned bonuses of one type. openSingleBonusManager fills
 * the shared fields (user, bonus, extras, dialog, views), registers two receivers and wires the
 * controls, then calls reloadBonus. refreshBonusView reloads the owned bonuses from
 * InventoryManager and the remaining time from BonusManager. setBonusValue and CalculateBonusUsage
 * then size bonusUsage, singleBonusUsage and maxBonusUsage, and setBonusInteractionViews redraws
 * the text and the proceed button from those fields. executeBonus branches on the bonus type to a
 * BonusManager action and, for most types, removes the used items with TakeBonus.
 * openSingleBonusManager must run first, because the other methods read the dialog, views, list
 * and inventory manager it sets.
 */
package com.galdarix.galdarix.InteractionManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.Bonus.BonusAssetManager;
import com.galdarix.galdarix.Manager.Bonus.BonusManager;
import com.galdarix.galdarix.Manager.Bonus.InventoryManager;
import com.galdarix.galdarix.Manager.ResearchManager.ResearchAssetManager;
import com.galdarix.galdarix.Manager.ResearchManager.ResearchManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Presentation.Bonus.BonusPageAdapter;
import com.galdarix.galdarix.Presentation.Bonus.InventoryActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * get() builds a new instance on every call, so each opened popup holds its own copy of all of
 * this state.
 */
public class SingleBonusInteractionManager {


    /**
     * Only a selection broadcast whose "Mode" extra equals this value changes the chosen bonus;
     * any other mode is ignored.
     */
    public static final int RECEIVER_MOOD_SET_BONUS = 1;

    private static final String TAG = "com.galdarix.galdarix.InteractionManager.SingleBonusInteractionManager";

    public BonusPageAdapter pageAdapter;
    public TextView proceedButton;
    public Bundle extras;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    public SeekBar seekBar;

    public ImageView plusImage, minusImage, leftImage, rightImage;


    public Context context;
    public int userId;

    public Dialog dialog;

    /**
     * Amount to apply: seconds for types 13 and 19, item count for type 17, and 1 or 0 for the
     * one-shot types.
     */
    public int bonusUsage;
    /**
     * Number of inventory items handed to TakeBonus when the bonus is spent; CalculateBonusUsage,
     * the plus/minus buttons and the seek bar keep it in step with bonusUsage.
     */
    public int singleBonusUsage;
    /**
     * Upper bound for the plus button and the seek bar; setBonusValue sets it to the usage it
     * first computes.
     */
    public int maxBonusUsage;
    public BonusManager.TimeBonus timeBonus;
    public InventoryManager inventoryManager;
    public Loader loader;

    public List<Bonus> bonusList;
    /**
     * False until the first refreshBonusView on this instance; it decides whether the inventory
     * list and page adapter are created or only refreshed.
     */
    public boolean bonusListInitialized = false;
    public Bonus bonus;
    /**
     * Full duration used as the progress bar maximum; openSingleBonusManager resets it to 0 so it
     * is captured once per opening.
     */
    public int totalSeconds;

    public Activity activity;
    /**
     * Server time used by the BonusManager calls and the shield task; executeBonus fetches it
     * again before each use.
     */
    public String serverDateTime;


    /**
     * Handles a page tap inside the popup: it replaces the selected bonus from the intent extras,
     * redraws the controls, highlights the tapped page and rescales the seek bar.
     */
    public BroadcastReceiver selectionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {

            final int idBonus = intent.getExtras().getInt("IDBonus");
            final int owned = intent.getExtras().getInt("Owned");
            int type = intent.getExtras().getInt("Type");

            final int mode = intent.getExtras().getInt("Mode");
            final int position = intent.getExtras().getInt("Position");
            final boolean generic = intent.getExtras().getBoolean("Generic");

            Log.d(TAG, "SingleBonus Receiver receiver");

            if (mode == RECEIVER_MOOD_SET_BONUS){

                setBonusValue(userId,type,idBonus,owned,generic);
                // The owned count is passed both as singleBonusUsage and as owned, and bonusUsage
                // is the value setBonusValue has just computed.
                setBonusInteractionViews(bonus.getType(),bonus.getOwned(),bonus.getOwned(),bonusUsage);

                // - Color
                int count = viewPager.getChildCount();
                // The child whose index equals the broadcast position gets the selected background
                // and full opacity; every other child is dimmed to 30% alpha.
                for (int i = 0; i < count; i++) {
                    View nextChild = viewPager.getChildAt(i);
                    ImageView imgBonus = nextChild.findViewById(R.id.imgBonus);
                    if ( i != position ) {
                        nextChild.setBackground(ContextCompat.getDrawable(context, R.drawable.box_shadow_rounded));
                        imgBonus.setAlpha(0.3f);
                    }
                    else {
                        nextChild.setBackground(ContextCompat.getDrawable(context, R.drawable.box_shadow_rounded_selected));
                        imgBonus.setAlpha(1f);
                    }
                }

                BonusManager bonusManager = BonusManager.get(context);

                // timeBonus can be null when no remaining time was found, and the call below would
                // then throw; the catch only logs the trace and leaves the seek bar as it was.
                try {

                    // Rescales the seek bar to the one-item time of the newly selected bonus.
                    setSeekBar(timeBonus.getRemainingSeconds(), bonusManager.getTimeBonusInSeconds(bonus.getType(), bonus.getIDBonus(), 1));

                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }

            }
        }
    };

    /**
     * Runs on "ACTION_FOR_BONUS_REFRESH" and reloads both the owned list and the controls.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent arg1) {

            Log.d(TAG, "SingleBonus Receiver receiverRefreshBonus");

            reloadBonus();
        }
    };

    public SingleBonusInteractionManager(Context context) {

        this.context = context;
    }


    /**
     * Wraps the application context. That is why the store intent below needs
     * FLAG_ACTIVITY_NEW_TASK and why dialogs are built on the stored activity instead.
     */
    public static synchronized SingleBonusInteractionManager get(Context context) {
        return new SingleBonusInteractionManager(context.getApplicationContext());
    }

    /**
     * Does nothing while timeBonus is null. Types 13, 17 and 19 keep the seek bar and plus/minus
     * visible, while the one-shot types hide them. The singleBonusUsage argument is only written
     * to the log.
     */
    public final void setBonusInteractionViews(int type, int singleBonusUsage, int owned, int bonusUsage){

        if ( timeBonus == null ) return;

        Log.d(TAG, "SetBonusInteractionViews Type " + type);
        Log.d(TAG, "SetBonusInteractionViews singleBonusUsage " + singleBonusUsage);
        Log.d(TAG, "SetBonusInteractionViews BonusUsage " + bonusUsage);
        Log.d(TAG, "SetBonusInteractionViews owned " + owned);
        Log.d(TAG, "SetBonusInteractionViews remainingTime " + timeBonus.getRemainingSeconds());

        // If no time remains, types 13 and 19 get their own "nothing running" text and type 17
        // gets an empty one. That text also becomes the label of a proceed button that does
        // nothing.
        if ( type == 13 || type == 17 || type == 19 ){

            TextView txtBonusValue = this.dialog.findViewById(R.id.txtBonusValue1);

            if ( timeBonus.getRemainingSeconds() == 0 ){

                String noTraining = "";
                txtBonusValue.setVisibility(View.VISIBLE);

                if ( type == 13 ) noTraining =  context.getString(R.string.BonusNoTraining);
                if ( type == 19 ) noTraining =  context.getString(R.string.BonusNoResearch);

                txtBonusValue.setText(noTraining);
                setBonusButtons(View.VISIBLE, false, timeBonus.getRemainingSeconds(), noTraining);
            }
            else {
                // Time remains but none of this bonus is owned, so setBonusButtons turns the
                // proceed button into a link to the store.
                if ( owned == 0 ){
                    txtBonusValue.setVisibility(View.VISIBLE);
                    txtBonusValue.setText(context.getString(R.string.BonusNotOwned));
                    setBonusButtons(View.VISIBLE, false, timeBonus.getRemainingSeconds(), "");
                }
                else {
                    String detail1 = "";

                    if ( type == 13 || type == 19 ) {

                        StringBuilder sb = new StringBuilder();
                        sb.append(context.getString(R.string.BonusSpeedUp));
                        sb.append(" ");
                        // For these types bonusUsage is seconds, for example 1800, which
                        // getSimpleTime formats as a readable duration after the speed-up label.
                        sb.append(Utilities.getSimpleTime(this.context, String.valueOf(bonusUsage)));
                        detail1 = sb.toString();
                    }

                    // For type 17, CalculateBonusUsage returns the owned count, so the text shows
                    // the number of items to use.
                    if ( type == 17 )  detail1 = context.getString(R.string.Use) + " " + bonusUsage;
                    txtBonusValue.setText(detail1);
                    setBonusButtons(View.VISIBLE, true, timeBonus.getRemainingSeconds(), "");
                }
            }
        }

        // One-shot types use one item at a time, so the seek bar and plus/minus are hidden and
        // only the "Use 1" text and the proceed button remain.
        if ( type == 14 || type == 15
                || type == 16 || type == 18
                || type == 20 || type == 22
                || type == 23 ){

            seekBar.setVisibility(View.GONE);


            TextView txtBonusValue = this.dialog.findViewById(R.id.txtBonusValue1);

            if ( owned == 0 ){
                txtBonusValue.setVisibility(View.VISIBLE);
                txtBonusValue.setText(context.getString(R.string.BonusNotOwned));
                // With nothing owned, the button opens the store when time remains and becomes an
                // inert, empty button when it does not.
                setBonusButtons(View.GONE, false, timeBonus.getRemainingSeconds(), "");
            }
            else {
                txtBonusValue.setText(context.getString(R.string.Use) + " " + bonusUsage);
                setBonusButtons(View.GONE, true, timeBonus.getRemainingSeconds(), "");
            }

        }

    }

    /**
     * The visibility argument applies to the seek bar and plus/minus. The proceed button goes to
     * one of three states: proceed, inert with the noBonus text, or go to store. Its visibility is
     * only set in the proceed case, so otherwise it keeps its earlier visibility.
     */
    public final void setBonusButtons(int visibility, boolean available, int remainingTime, String noBonus){

        seekBar.setVisibility(visibility);
        plusImage.setVisibility(visibility);
        minusImage.setVisibility(visibility);

        if ( available ){

            proceedButton.setVisibility(View.VISIBLE);
            proceedButton.setText(context.getString(R.string.Proceed));
            // A new listener is bound on every redraw, and executeBonus reads the fields at click
            // time, so the latest plus/minus or seek-bar value is the one applied.
            proceedButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    executeBonus();

                }

            });

        }
        else {

            if ( remainingTime == 0 ){

                proceedButton.setText(noBonus);
                proceedButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                    }
                });
            }
            else {
                proceedButton.setText(context.getString(R.string.InventoryGoToStore));

                proceedButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        Intent intent = new Intent(context, InventoryActivity.class);

                        Bundle parameters = new Bundle();
                        // Opens the inventory screen with "mood" set to 2; the new-task flag is
                        // required because context is the application context, not an activity.
                        parameters.putInt("mood", 2);
                        intent.putExtras(parameters);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        context.startActivity(intent);

                    }
                });
            }
        }
    }

    /**
     * Aborts with an "offline" alert when no server time is available, then branches on the bonus
     * type. Success is judged differently per branch: type 14 treats an empty message as success,
     * while types 15, 16, 17 and 20 consume items only on a non-empty message. Types 18 and 23
     * just close the dialog on a non-empty message.
     */
    private void executeBonus(){

        Log.d(TAG, "ExecuteWithBonus singleBonusUsage " + singleBonusUsage);

        String msg = "";

        String localDateTime = Utilities.getLocalDateTimeNow();
        // Refreshed on every execution, so later steps and the shield task use the current server
        // time rather than the one from opening.
        serverDateTime = Utilities.getServerDateTimeNow(this.context, localDateTime, false);

        if ( serverDateTime == null || serverDateTime.equals("") ) {
            msg = context.getString(R.string.Offline);
            UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), msg, false);
            return;
        }
        else {

            // Nothing is selected or nothing is usable; refreshBonusView zeroes bonusUsage when no
            // bonus of the type is owned, so the click silently does nothing.
            if ( bonus == null || bonusUsage == 0 ) return;

            else if ( bonus.getType() == 13 ) {

                boolean trainingOver;

                trainingOver = ( bonusUsage > timeBonus.getRemainingSeconds() );

                if ( trainingOver ) speedUpTraining();
                else speedUpTraining();
            }
            else if ( bonus.getType() == 14 ) {

                BonusManager bonusManager = BonusManager.get(context);
                // "Role" comes from the extras given to openSingleBonusManager. Items are taken
                // from the inventory only when the returned message is empty.
                msg = bonusManager.IncreaseManagerAbility(userId, extras.getInt("Role"));

                if (msg.equals("") ){
                    int newOwned = inventoryManager.TakeBonus(bonus, bonus.getOwned(), singleBonusUsage, bonus.isGeneric());
                    Log.d(TAG, "IncreaseManagerAbility newOwned " + newOwned);

                    msg = context.getString(R.string.ExecutiveAbilityImproved);
                    UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), msg, true);
                }
                else {
                    UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), msg, false);
                }

                // Runs on both success and failure so the owned counts and controls match the
                // stored inventory.
                refreshBonusView();

                setBonusInteractionViews(bonus.getType(), singleBonusUsage, bonus.getOwned(), bonusUsage);

            }
            else if ( bonus.getType() == 15 ){

                BonusManager bonusManager = BonusManager.get(context);
                // MoreTraining receives the dialog's root view as well, alongside the message it
                // returns.
                msg = bonusManager.MoreTraining(userId, extras.getInt("Role"), dialog.getWindow().getDecorView().getRootView()) ;

                if ( !msg.equals("") ){

                    int newOwned = inventoryManager.TakeBonus(bonus, bonus.getOwned(), singleBonusUsage, bonus.isGeneric());
                    Log.d(TAG, "MoreManagerTraining newOwned " + newOwned);

                    msg = context.getString(R.string.TrainingStarted);
                    UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), msg, true);

                    refreshBonusView();

                    setBonusInteractionViews(bonus.getType(), singleBonusUsage, bonus.getOwned(), bonusUsage);
                }

            }
            else if ( bonus.getType() == 16 ){

                BonusManager bonusManager = BonusManager.get(context);
                // Loan details come as strings from the caller's extras under "Amount",
                // "Installment" and "DateTimeNow".
                msg = bonusManager.MoreLoan(userId, extras.getString("Amount"), extras.getString("Installment"), extras.getString("DateTimeNow"), dialog.getWindow().getDecorView().getRootView());

                if ( !msg.equals("") ){

                    int newOwned = inventoryManager.TakeBonus(bonus, bonus.getOwned(), singleBonusUsage, bonus.isGeneric());
                    Log.d(TAG, "MoreLoan newOwned " + newOwned);

                    refreshBonusView();

                    setBonusInteractionViews(bonus.getType(), singleBonusUsage, bonus.getOwned(), bonusUsage);

                }
            }
            else if ( bonus.getType() == 17 ){

                BonusManager bonusManager = BonusManager.get(context);
                BonusAssetManager bonusAssetManager = BonusAssetManager.get(context);
                // Total cash is the per-item amount from the asset manager times the item count,
                // for example "500" × 3 = 1500. BigInteger keeps large totals from overflowing
                // before they are passed on as a decimal string.
                BigInteger cashAmount = new BigInteger(bonusAssetManager.getCashAmount(bonus.getIDBonus())).multiply(
                        new BigInteger(String.valueOf(singleBonusUsage)));

                msg = bonusManager.MoreCash(userId, String.valueOf(cashAmount), dialog.getWindow().getDecorView().getRootView());

                if ( !msg.equals("") ){

                    int newOwned = inventoryManager.TakeBonus(bonus, bonus.getOwned(), singleBonusUsage, bonus.isGeneric());
                    Log.d(TAG, "MoreCash newOwned " + newOwned);

                    refreshBonusView();

                    setBonusInteractionViews(bonus.getType(), singleBonusUsage, bonus.getOwned(), bonusUsage);

                }
            }
            else if ( bonus.getType() == 22 ){

                // The new expiry is counted from server time (see the shield task), not from the
                // current expiry, so an active shield is confirmed with the player before being
                // replaced.
                if ( DAOUsers.get(context).isShieldActive(userId, serverDateTime) ) {

                    // Built on the stored activity, because an alert dialog needs an activity
                    // window while context here is the application context.
                    new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(context.getString(R.string.Notice))
                            .setMessage(context.getString(R.string.BonuChallengeShieldActive))
                            .setPositiveButton(context.getString(R.string.YES), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    activateShield();
                                }
                            })
                            .setNegativeButton(context.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int which) {
                                    dialogInterface.dismiss();
                                }
                            })
                            .show();
                }
                else {

                    activateShield();
                }


            }
            else if ( bonus.getType() == 18 ){

                    BonusManager bonusManager = BonusManager.get(context);

                    BonusAssetManager bonusAssetManager = BonusAssetManager.get(context);
                        // The per-bonus fine reduction is passed with the bonus and item count; no
                        // TakeBonus call is made in this branch.
                        BigInteger CertificateAmount = new BigInteger(bonusAssetManager.getFineReduction(bonus.getIDBonus()));

                msg = bonusManager.SellCertificateFineDiscount(CertificateAmount, bonus, singleBonusUsage);

                if ( !msg.equals("") ){
                    dialog.dismiss();
                }


            }
            else if ( bonus.getType() == 19 ){

                boolean trainingOver;

                trainingOver = ( bonusUsage > timeBonus.getRemainingSeconds() );

                if ( trainingOver ) speedUpResearch();
                else speedUpResearch();
            }
            else if ( bonus.getType() == 20 ){

                int idIndustryType = extras.getInt("IDIndustryType");
                int idIndustry = extras.getInt("IDIndustry");
                int type = extras.getInt("Type");
                int level = extras.getInt("Level");
                int idResearch = extras.getInt("IDResearch");
                int subLevel = extras.getInt("SubLevel");

                // A result of 1 means a research with these identifiers is already running, so the
                // player is told which one instead of starting another.
                int running = ResearchManager.get(context).isRunning(userId, idIndustryType, idIndustry, type, level, idResearch);

                if ( running == 1 ){

                    ResearchAssetManager researchAssetManager = ResearchAssetManager.get(context);

                    String researchName = researchAssetManager.getTitle(type, idResearch);
                    // The research title must match a string resource name, because getIdentifier
                    // returns 0 when no resource has that name.
                    int resourceId = context.getResources().getIdentifier(researchName, "string", context.getPackageName());

                    StringBuilder name = new StringBuilder();
                    name.append(context.getString(R.string.ResearchAlreadyRunningForType));
                    name.append(" ");
                    name.append(context.getString(resourceId));

                    msg = name.toString();

                    UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), msg, false);
                }
                else {

                    BonusManager bonusManager = BonusManager.get(context);
                    // On a non-empty message the items are consumed, a "research started" alert is
                    // shown and the controls are refreshed.
                    msg = bonusManager.MoreResearch(userId, serverDateTime, idIndustryType, idIndustry, type, level, idResearch, subLevel, dialog.getWindow().getDecorView().getRootView());

                    if ( !msg.equals("") ){

                        int newOwned = inventoryManager.TakeBonus(bonus, bonus.getOwned(), singleBonusUsage, bonus.isGeneric());
                        Log.d(TAG, "MoreResearch newOwned " + newOwned);

                        msg = context.getString(R.string.ResearchStarted);
                        UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), msg, true);

                        refreshBonusView();

                        setBonusInteractionViews(bonus.getType(), singleBonusUsage, bonus.getOwned(), bonusUsage);
                    }
                }
            }
            else if (bonus.getType() == 23 ){

                BonusManager bonusManager = BonusManager.get(context);
                msg = bonusManager.MoreTradingTransaction(bonus, singleBonusUsage);

                if ( !msg.equals("") ){
                    dialog.dismiss();
                }
            }
        }

    }

    /**
     * True when the proposed seconds do not exceed the remaining time; for example 3600 remaining
     * and 4000 proposed gives false. The plus button and the seek bar use it so a speed-up never
     * passes the time left.
     */
    private boolean checkTimeBonusAvailability(int remainingTime, int remainingBonus){

        boolean available;

        if ( remainingBonus > remainingTime ) available = false;
        else available = true;

        return available;
    }


    /**
     * CalculateBonusUsage also sets singleBonusUsage as a side effect and reads timeBonus, so
     * timeBonus must be loaded first, as refreshBonusView does. The computed usage becomes the
     * ceiling maxBonusUsage, and bonus is replaced by a new Bonus built from the arguments.
     */
    public final void setBonusValue(int userId, int type, int idBonus, int owned, boolean generic){

        Log.d(TAG, "SetBonusValue Type " + type);
        Log.d(TAG, "SetBonusValue IDBonus " + idBonus);
        Log.d(TAG, "SetBonusValue Owned " + owned);

        int bonusValue = 0;

        bonusValue =  CalculateBonusUsage(type, idBonus, owned);
        this.bonusUsage = bonusValue;

        Log.d(TAG, "SetBonusValue BonusUsage " + bonusUsage);

        this.maxBonusUsage = this.bonusUsage;

        bonus = new Bonus(userId,type,idBonus,owned,generic);


    }

    /**
     * Types 13 and 19 compare the seconds all owned items give with the remaining time. For
     * example, with 900 s per item, 5 owned and 2000 s remaining: 4500 − 2000 ≥ 0, so 2000 / 900 =
     * 2 items and 1800 is returned. With 6000 s remaining, all 5 items and 4500 s are used.
     */
    private int CalculateBonusUsage(int type, int idBonus, int owned){

        int currentBonus = 0;
        int remainingBonus = 0;
        int singleBonusValue;

        Log.d(TAG, "CalculateBonusUsage Type " + type);
        Log.d(TAG, "CalculateBonusUsage IDBonus " + idBonus);
        Log.d(TAG, "CalculateBonusUsage Owned " + owned);

        if ( type == 13 || type == 19 ){

            BonusManager bonusManager = BonusManager.get(context);
            currentBonus = bonusManager.getTimeBonusInSeconds(type, idBonus, owned);

            if ( timeBonus != null ){
                remainingBonus = currentBonus - timeBonus.getRemainingSeconds();

                Log.d(TAG, "CalculateBonusUsage currentBonus " + currentBonus);
                Log.d(TAG, "CalculateBonusUsage remainingBonus " + remainingBonus);
                Log.d(TAG, "CalculateBonusUsage remainingTime " + timeBonus.getRemainingSeconds());
            }
            else return 0;

            // Nothing is left to speed up, so the usage is 0 and executeBonus will return early.
            if ( timeBonus.getRemainingSeconds() == 0 ) return 0;

            if ( remainingBonus >= 0 ){

                singleBonusValue = bonusManager.getTimeBonusInSeconds(type, idBonus, 1);
                // Whole items that fit into the remaining time, rounded down but at least 1; with
                // 500 s remaining and 900 s per item, 0 becomes 1. The one-item value must be
                // nonzero for this division.
                this.singleBonusUsage = (int)( timeBonus.getRemainingSeconds() / singleBonusValue );
                if ( this.singleBonusUsage == 0 ) this.singleBonusUsage = 1;
                Log.d(TAG, "CalculateBonusUsage singleBonusUsage " + singleBonusUsage);

                int result = this.singleBonusUsage * singleBonusValue;
                Log.d(TAG, "CalculateBonusUsage result " + result);

                // Never returns less than one item's worth: with one item the result equals
                // singleBonusValue and that value is returned.
                if ( result > singleBonusValue ){
                    Log.d(TAG, "CalculateBonusUsage return result " + result);
                    return result;
                }
                else {
                    Log.d(TAG, "CalculateBonusUsage return singleBonusValue " + singleBonusValue);
                    return singleBonusValue;
                }

            }
            else {
                // The owned items cannot cover the remaining time, so every one of them is used
                // and their total seconds are returned.
                this.singleBonusUsage = owned;
                Log.d(TAG, "CalculateBonusUsage return currentBonus");
                return currentBonus;
            }

        }
        else if ( type == 14 || type == 15
                || type == 16 || type == 18
                || type == 20 || type == 22
                || type == 23 ){

            // One-shot types use a single item when any is owned; with none owned they return 0
            // and leave singleBonusUsage unchanged.
            if ( owned != 0  ) {
                this.singleBonusUsage = 1;
                return 1;
            }
            else return owned;

        }
        else if ( type == 17 ) {

            // Type 17 uses every owned item at once, and the usage is that count.
            this.singleBonusUsage = owned;
            return owned;

        }

        // Any other type yields 0 and leaves singleBonusUsage untouched.
        return currentBonus;
    }


    /**
     * Needs loader and activity from openSingleBonusManager. The work runs in ShieldActivationTask
     * off the main thread, and doInBackground does not read the action string passed here.
     */
    public final void activateShield(){

        loader.ShowLoader(this.activity);

        ShieldActivationTask lat = new ShieldActivationTask(context);
        lat.execute("ACTION_FOR_INIT");

    }

    /**
     * Research identifiers come from the caller's extras. Items are taken only when
     * SpeedUpResearch returns true, but the controls are refreshed either way.
     */
    public final void speedUpResearch(){

        BonusManager bonusManager = BonusManager.get(context);

        int idIndustryType = extras.getInt("IDIndustryType");
        int idIndustry = extras.getInt("IDIndustry");
        int type = extras.getInt("Type");
        int level = extras.getInt("Level");
        int idResearch = extras.getInt("IDResearch");

        boolean bonusUsed = bonusManager.SpeedUpResearch(userId, bonus.getType(),
                bonus.getIDBonus(),
                bonus.getOwned(),
                bonus.isGeneric(),
                bonusUsage,
                serverDateTime,
                idIndustryType,
                idIndustry,
                type,
                level,
                idResearch);

        if ( bonusUsed ) {
            int newOwned = inventoryManager.TakeBonus(bonus, bonus.getOwned(), singleBonusUsage, bonus.isGeneric());

            Log.d(TAG, "SpeedUpResearch newOwned " + newOwned);
        }

        refreshBonusView();

        setBonusInteractionViews(bonus.getType(), singleBonusUsage, bonus.getOwned(), bonusUsage);
    }

    /**
     * Items are taken from the inventory right after SpeedUpTraining, without checking any result,
     * and the controls are then refreshed.
     */
    public final void speedUpTraining(){

        BonusManager bonusManager = BonusManager.get(context);

        bonusManager.SpeedUpTraining(userId, bonus.getType(),
                bonus.getIDBonus(),
                bonus.getOwned(),
                bonus.isGeneric(),
                bonusUsage,
                serverDateTime, extras.getInt("Role"));

        int newOwned = inventoryManager.TakeBonus(bonus, bonus.getOwned(), singleBonusUsage, bonus.isGeneric());

        Log.d(TAG, "SpeedUpTraining newOwned " + newOwned);

        refreshBonusView();

        setBonusInteractionViews(bonus.getType(), singleBonusUsage, bonus.getOwned(), bonusUsage);
    }




    /**
     * Skips the update when either value is 0, which also avoids dividing by zero. The maximum is
     * the remaining time rounded down to whole items: 2000 s remaining and 900 s per item give
     * 1800, and the progress of 2000 is capped at that maximum. When less than one item fits, for
     * example 500 s, the bar is set to one item.
     */
    public final void setSeekBar(int remainingSeconds, int singleBonusValue) {

        Log.d(TAG, "setSeekBar remainingSeconds " + remainingSeconds);
        Log.d(TAG, "setSeekBar singleBonusValue " + singleBonusValue);

        if ( singleBonusValue == 0 ) return ;
        if ( remainingSeconds == 0 ) return;

        int max = ( remainingSeconds / singleBonusValue ) * singleBonusValue;
        Log.d(TAG, "setSeekBar max " + max);

        if ( max == 0 ) {
            seekBar.setMax(singleBonusValue);
            seekBar.setMax(singleBonusValue);
            seekBar.setProgress(singleBonusValue);
        }
        else {

            seekBar.setMax(max);
            seekBar.setProgress(remainingSeconds);
        }

    }

    /**
     * An inner task, so it reads the outer userId, bonus, serverDateTime, singleBonusUsage and
     * context. It writes the new shield expiry locally first, then syncs the user to the server,
     * and restores the old expiry if the server call returns null.
     */
    public class ShieldActivationTask extends AsyncTask<String, Integer, Boolean> {

        public ShieldActivationTask(Context context){

            super();

            new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        public Boolean doInBackground(String... actions)
        {

            Boolean result = null;

            // A null result reaches onPostExecute only through this early return, and that method
            // also returns early on a null context, so the unboxing of result there never sees
            // null.
            if ( context == null ) return result;

            DAOUsers dbDAOUsers = DAOUsers.get(context);
            BonusAssetManager bonusAssetManager = BonusAssetManager.get(context);
            BackEndUserManager backEndUserManager = new BackEndUserManager(context);


            String newShieldTime;
            String oldShieldTime = dbDAOUsers.getShieldExpire(userId);
            int shieldDuration;

            shieldDuration = bonusAssetManager.getShieldSeconds(bonus.getIDBonus());
            // New expiry = current server time + the shield seconds stored for this bonus id.
            newShieldTime = Utilities.addSecond(serverDateTime, shieldDuration);

            // - User Table
            dbDAOUsers.UpdateShieldExpire(userId, newShieldTime);

            // - BackEnd
            if (backEndUserManager.UpdateUserServer(userId, true) == null){
                // Puts back the previous expiry so the local table matches the server when the
                // update was not accepted.
                dbDAOUsers.UpdateShieldExpire(userId, oldShieldTime);
                result =  false;
            }
            else {
                // Items are consumed only after the server accepted the new expiry.
                int newOwned = inventoryManager.TakeBonus(bonus, bonus.getOwned(), singleBonusUsage, bonus.isGeneric());
                Log.d(TAG, "SetShieldOn newOwned " + newOwned);
                result = true;
            }

            return result;

        }

        /**
         * Runs on the main thread. On success the dialog is closed and the alert is attached to
         * the activity's content view; on failure the "offline" alert is shown inside the
         * still-open dialog. The loader is dismissed in both cases.
         */
        @Override
        public void onPostExecute(Boolean result)
        {

            if ( context == null ){

                if ( context != null ) loader.DismissLoader(context);

                return;
            }
            else {

                Log.d(TAG, "CardMineAdapter - setting adapter");

                String msg;
                if (result) {

                    dialog.dismiss();

                    msg = context.getString(R.string.ChallengesShieldActivated);
                    UtilitiesInteraction.showAlert(activity.findViewById(android.R.id.content), msg, true);

                    refreshBonusView();

                    setBonusInteractionViews(bonus.getType(), singleBonusUsage, bonus.getOwned(), bonusUsage);
                }
                else {
                    msg = context.getString(R.string.Offline);
                    UtilitiesInteraction.showAlert(dialog.getWindow().getDecorView().getRootView(), msg, false);
                }

                if ( context != null ) loader.DismissLoader(context);

                super.onPostExecute(result);
            }

        }

    }

    /**
     * The order matters: identity fields are set first, then the dialog and inventory list, then
     * the receivers and views, and reloadBonus runs only after every field it reads is in place.
     * The dialog is shown last.
     */
    public void openSingleBonusManager(final Activity activity, int userId, Bonus selectedBonus, String serverDateTime, Bundle extras) {

        BonusAssetManager bonusAssetManager = BonusAssetManager.get(context);

        final Dialog bonusDialog;

        this.userId = userId;
        this.bonus = selectedBonus;
        this.extras = extras;

        bonusDialog = new Dialog(activity);

        bonusDialog.getWindow().setDimAmount(0.85F);
        bonusDialog.setContentView(R.layout.popup_bonus_single_manager);

        Log.d(TAG, "openSingleBonusManager bonusListInitialized " + bonusListInitialized);

        // First opening on this instance: the inventory is initialised and an empty list is
        // created, which refreshBonusView later fills and hands to the page adapter.
        if ( !bonusListInitialized ) {

            inventoryManager = InventoryManager.get(context);
            inventoryManager.InitBonusList();

            bonusList = new ArrayList<>();
        }

        // Without server time the method leaves before any receiver is registered and before the
        // dialog is shown, so there is nothing to unregister.
        if ( serverDateTime == null || serverDateTime.equals("") ) {
            UtilitiesInteraction.showAlert(bonusDialog.getWindow().getDecorView().getRootView(), context.getString(R.string.Offline), false);
            return;
        }

        totalSeconds = 0;
        this.activity = activity;
        // Both receivers are registered not-exported, so only broadcasts from this app reach them;
        // the dismiss listener below is their single unregistration point.
        activity.registerReceiver(selectionReceiver, new IntentFilter("ACTION_FOR_BONUS_SELECTION"), Context.RECEIVER_NOT_EXPORTED);
        activity.registerReceiver(refreshReceiver, new IntentFilter("ACTION_FOR_BONUS_REFRESH"), Context.RECEIVER_NOT_EXPORTED);

        this.serverDateTime = serverDateTime;

        this.dialog = bonusDialog;

        bonusDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activity.unregisterReceiver(selectionReceiver);
                activity.unregisterReceiver(refreshReceiver);
            }
        });

        tabLayout = bonusDialog.findViewById(R.id.tabDots1);
        viewPager = bonusDialog.findViewById(R.id.pager1);
        viewPager.setPageMargin(10);

        seekBar = bonusDialog.findViewById(R.id.seek1);

        plusImage = bonusDialog.findViewById(R.id.imgPlus1);
        minusImage = bonusDialog.findViewById(R.id.imgMinus1);
        leftImage = bonusDialog.findViewById(R.id.imgLeft);
        rightImage = bonusDialog.findViewById(R.id.imgRight);


        bonusDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        bonusDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Dialog takes 80% of the screen width and 90% of its height
        Window window = bonusDialog.getWindow();
        Point widthSize = new Point();
        this.activity.getWindowManager().getDefaultDisplay().getSize(widthSize);
        int width = (int) (widthSize.x * 0.8);
        Point heightSize = new Point();
        this.activity.getWindowManager().getDefaultDisplay().getSize(heightSize);
        window.setLayout(width, (int) (heightSize.y * 0.9));

        // Must run after dialog, tabLayout, viewPager, the arrow images and bonusList are
        // assigned, because refreshBonusView reads all of them.
        reloadBonus();

        TextView title = bonusDialog.findViewById(R.id.title);
        title.setText(bonusAssetManager.getShortTitle(bonus.getType(), bonus.getIDBonus()));

        title.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                bonusDialog.dismiss();
                // After closing, a "Refresh" broadcast tells other registered screens to reload.
                Intent intentRefresh = new Intent("Refresh");
                context.sendBroadcast(intentRefresh);
            }
        });

        // Adds one item's seconds. For example, usage 1800, 900 s per item and max 1800 give 2700,
        // which is over the max, so the tap is ignored. A tap that passes both checks also adds
        // one to the item count.
        plusImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                BonusManager bonusManager = BonusManager.get(context);
                int singleIncrease = bonusManager.getTimeBonusInSeconds(bonus.getType(), bonus.getIDBonus(), 1);
                int tmpBonusUsage = bonusUsage + singleIncrease;

                Log.d(TAG, "imgPlus singleIncrease " + singleIncrease);
                Log.d(TAG, "imgPlus tmpBonusUsage " + tmpBonusUsage);
                Log.d(TAG, "imgPlus MaxBonusUsage " + maxBonusUsage);
                Log.d(TAG, "imgPlus getRemainingSeconds " + timeBonus.getRemainingSeconds());


                if ( tmpBonusUsage > maxBonusUsage ) return;

                boolean available = checkTimeBonusAvailability(timeBonus.getRemainingSeconds(), tmpBonusUsage);

                if ( !available ) return;
                else {

                    bonusUsage = tmpBonusUsage;
                    singleBonusUsage = singleBonusUsage + 1;

                    setBonusInteractionViews(bonus.getType(), singleBonusUsage, bonus.getOwned(), bonusUsage);
                }

            }
        });

        // Removes one item's seconds but never reaches 0 or less; for example 900 − 900 = 0 is
        // rejected, so at least one item stays selected.
        minusImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                BonusManager bonusManager = BonusManager.get(context);
                int singleDecrease = bonusManager.getTimeBonusInSeconds(bonus.getType(), bonus.getIDBonus(), 1);

                Log.d(TAG, "imgMinus BonusUsage " + bonusUsage);
                Log.d(TAG, "imgMinus singleDecrease " + singleDecrease);

                int tmpBonusUsage = bonusUsage - singleDecrease;

                Log.d(TAG, "imgMinus tmpBonusUsage " + tmpBonusUsage);
                if ( tmpBonusUsage <= 0 ) return;

                Log.d(TAG, "imgMinus singleBonusUsage " + singleBonusUsage);
                Log.d(TAG, "imgMinus BonusUsage " + bonusUsage);

                bonusUsage = tmpBonusUsage;

                singleBonusUsage = ( singleBonusUsage - 1 );

                setBonusInteractionViews(bonus.getType(), singleBonusUsage, bonus.getOwned(), bonusUsage);

            }
        });

        // Snaps the user's position down to whole items, with one item as the minimum; for example
        // 2500 becomes 1800 and 700 becomes 900 with 900 s items. It then applies the max and
        // remaining-time checks before updating the usage and item count.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {

                int singleBonusValue;
                int newProgress;

                Log.d(TAG, "onProgressChanged progress " + progress);

                // The setProgress call below fires this listener again with fromUser false, and
                // this return stops that nested call.
                if ( !fromUser ) return;

                BonusManager bonusManager = BonusManager.get(context);

                singleBonusValue = bonusManager.getTimeBonusInSeconds(bonus.getType(), bonus.getIDBonus(), 1);

                newProgress = ( progress / singleBonusValue ) * singleBonusValue;

                if ( newProgress <= singleBonusValue ) newProgress = singleBonusValue;

                seekBar.setProgress(newProgress);

                int multiplier = ( newProgress / singleBonusValue );
                boolean available;

                // The bar keeps the snapped position even when this or the next check rejects the
                // value, while bonusUsage keeps its earlier value.
                if ( newProgress > maxBonusUsage ) return;

                available = checkTimeBonusAvailability(timeBonus.getRemainingSeconds(), newProgress);

                if ( !available ) return;

                bonusUsage = newProgress;

                if ( multiplier != 0 ) singleBonusUsage =  multiplier;
                else singleBonusUsage = 1;

                Log.d(TAG, "onProgressChanged BonusUsage " + bonusUsage);
                Log.d(TAG, "onProgressChanged singleBonusUsage " + singleBonusUsage);

                setBonusInteractionViews(bonus.getType(), singleBonusUsage, bonus.getOwned(), bonusUsage);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        leftImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                int itemCount = 1;
                int num = viewPager.getCurrentItem() - itemCount;

                // Moves back only while the target index is above 0.
                if (num > 0) {
                    viewPager.setCurrentItem(num, true);
                }

            }
        });

        rightImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                int pageCount = viewPager.getAdapter().getCount();
                int itemCount = 1;
                int num = viewPager.getCurrentItem() + itemCount;

                // Moves forward while the target index is not above the adapter's page count.
                if(num <= pageCount){
                    viewPager.setCurrentItem(num, true);
                }

            }
        });


        // Created here so that activateShield, which is reached only from the open dialog, has a
        // loader to show.
        loader = new Loader();

        bonusDialog.show();

    }

    /**
     * Reloads the list and the time, then redraws the controls with the owned count as the usage
     * arguments.
     */
    public final void reloadBonus(){

        refreshBonusView();
        setBonusInteractionViews(bonus.getType(), bonus.getOwned(), bonus.getOwned(), bonusUsage);
    }

    /**
     * The view ids are looked up by resource name. The owned list is reloaded for the current
     * type. The adapter is created on the first call and only notified afterwards. The remaining
     * time is fetched, the progress area is updated, and the first owned item becomes the selected
     * bonus.
     */
    public final void refreshBonusView() {

        Log.d(TAG, "showAvailableBonus bonusListInitialized " + bonusListInitialized);

        int tabDotsId = context.getResources().getIdentifier("tabDots1", "id", context.getPackageName());
        int pagerId = context.getResources().getIdentifier("pager1", "id", context.getPackageName());
        int btnProceedId = context.getResources().getIdentifier("btnProceed1", "id", context.getPackageName());

        TabLayout tabDots = dialog.findViewById(tabDotsId);
        ViewPager pager = dialog.findViewById(pagerId);
        proceedButton = dialog.findViewById(btnProceedId);

        // Clears and refills the same list instance that was handed to the adapter, so
        // notifyDataSetChanged reports the new contents.
        bonusList.clear();
        bonusList.addAll(inventoryManager.getBonusOwned(userId, bonus.getType()));

        if ( !bonusListInitialized ){

            // Make a popup with bonus to choose

            pageAdapter = new BonusPageAdapter(context, bonusList);

            // With auto-refresh true the dots follow the adapter that is set on the pager on the
            // next line.
            tabLayout.setupWithViewPager(viewPager, true);

            viewPager.setAdapter(pageAdapter);
        }
        else pageAdapter.notifyDataSetChanged();

        bonusListInitialized = true;

        BonusManager bonusManager = BonusManager.get(context);

        int IDBonus;
        if ( bonus.getType() == 17 ) {

            if ( bonus.getIDBonus() == 0 ) {

                if ( bonusList.size() > 0 ) IDBonus = bonusList.get(0).getIDBonus();
                else IDBonus = 0;

            }
            else IDBonus = bonus.getIDBonus();

            // For type 17 the extras are replaced by a new bundle holding only the bonus id; the
            // first owned id is used when none is selected. The caller's other extras are not
            // available after this.
            extras = new Bundle();
            extras.putInt("IDBonus", IDBonus);

            Log.d(TAG, "showAvailableBonus IDBonus " + IDBonus);

        }

        timeBonus = bonusManager.getRemainingTime(userId, bonus.getType(), serverDateTime, extras);

        int progressBarId = context.getResources().getIdentifier("progress_bar1", "id", context.getPackageName());
        int bonusTitleId = context.getResources().getIdentifier("bonusTitle1", "id", context.getPackageName());
        int progressValueId = context.getResources().getIdentifier("progressValue1", "id", context.getPackageName());

        ProgressBar progressBar = dialog.findViewById(progressBarId);
        TextView bonusTitle = dialog.findViewById(bonusTitleId);

        TextView progressValue = dialog.findViewById(progressValueId);

        if ( bonus.getType() == 13 || bonus.getType() == 19 ) {

            progressBar.setVisibility(View.VISIBLE);
            bonusTitle.setVisibility(View.VISIBLE);
            progressValue.setVisibility(View.VISIBLE);

        }
        else if ( bonus.getType() == 14 || bonus.getType() == 15
                || bonus.getType() == 16 ||  bonus.getType() == 17
                || bonus.getType() == 18 || bonus.getType() == 20
                || bonus.getType() == 22
                || bonus.getType() == 23 ){

            progressBar.setVisibility(View.GONE);
            bonusTitle.setVisibility(View.GONE);
            progressValue.setVisibility(View.GONE);

        }

        int titleId = context.getResources().getIdentifier("title", "id", context.getPackageName());

        TextView title = dialog.findViewById(titleId);
        title.setText(BonusAssetManager.get(context).getShortTitle(bonus.getType(), bonus.getIDBonus()));


        // Without remaining-time data the selected bonus, the arrows and the seek bar are left as
        // they were.
        if ( timeBonus == null ) return;

        Log.d(TAG, "showAvailableBonus getRemainingSeconds " + timeBonus.getRemainingSeconds());

        if ( timeBonus.getRemainingSeconds() > 0 ) {

            bonusTitle.setText(context.getString(R.string.BonusSpeedUpTimeRemaining));

            // Captured only once per opening, because totalSeconds is reset only in
            // openSingleBonusManager, so later refreshes measure against the same total.
            if ( totalSeconds == 0 ) {
                totalSeconds = timeBonus.getTotalSeconds();
                progressBar.setMax(totalSeconds);
            }

            // Elapsed time; for example 3600 total and 1000 remaining give progress 2600 and a
            // label showing the 1000 s left.
            int newProgress = totalSeconds - timeBonus.getRemainingSeconds();

            if ( newProgress < totalSeconds ) {

                progressBar.setProgress(newProgress);
                progressValue.setText(Utilities.getSimpleTime(context, String.valueOf(timeBonus.getRemainingSeconds())));
            }
            else {
                progressBar.setProgress(0);
                progressValue.setVisibility(View.GONE);
            }

            setSeekBar(timeBonus.getRemainingSeconds(), bonusManager.getTimeBonusInSeconds(bonus.getType(), bonus.getIDBonus(), 1));
        }
        else {

            progressBar.setProgress(0);
            progressValue.setText("");
        }

        if ( bonusList.size() == 0 ){

            Log.d(TAG, "showAvailableBonus bonus size = 0");

            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);

            // With nothing owned, a bonus with owned 0 is selected so the controls show the
            // not-owned state. Both usages are then forced to 0 so that executeBonus returns
            // early.
            setBonusValue(userId, bonus.getType(), 1, 0, false);

            this.bonusUsage = 0;
            this.singleBonusUsage = 0;

        }
        else {

            Log.d(TAG, "showAvailableBonus bonus size != 0");
            Log.d(TAG, "showAvailableBonus bonus owned "  + bonusList.get(0).getOwned());
            Log.d(TAG, "showAvailableBonus IDBonus "  + bonusList.get(0).getIDBonus());
            // The first owned item becomes the selection, matching the pager's first page;
            // selectionReceiver changes it when another page is tapped.
            setBonusValue(userId, bonusList.get(0).getType(), bonusList.get(0).getIDBonus(), bonusList.get(0).getOwned(), bonusList.get(0).isGeneric());
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
        }

    }


}
