/*
 * Shows the people of the management screen as cards in two layouts and starts hiring from
 * candidate cards. People with mood 2 get a role card: states 0 and 2 show name, ability, state,
 * reliability and a contract progress bar, and other states show a placeholder, with a role claim
 * for state 1. Everyone else gets a candidate card with salary and either a hire prompt or the
 * wait before hiring is allowed. A click calls hirePeople, which refreshes the stored server time
 * through checkServerDateTime, consults getCanHire, checks HR for other roles and asks for
 * confirmation. Failures go out through showAlert as broadcasts.
 */
package com.galdarix.galdarix.Presentation.executive;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.bumptech.glide.Glide;
import com.galdarix.galdarix.BackEnd.HttpUtilities;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.ExecutivesManager;
import com.galdarix.galdarix.Model.People;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.executive.listeners.ExecutiveHireClickListener;
import app.executive.listeners.ScaleUpAnimatorListener;

import java.math.BigDecimal;
import java.util.List;

/**
 * This class, which extends ArrayAdapter, adapts the People list of the management screen
 *
 *
 */
public class CardManagementAdapter extends ArrayAdapter<People>{
    public static final String TAG = CardManagementAdapter.class.getSimpleName();

    /**
     * Row views are looked up again in every getView call, so these fields always point at the
     * views of the row bound most recently, not at any fixed position.
     */
    public TextView title, rightText, line1,line2, line3, line4,line5,line6,progressBarValue;
    public ProgressBar progressBar;
    public ImageView photo;
    public CardView imgContainer;
    /**
     * Written only by a successful checkServerDateTime. getCanHire receives it from getView and
     * hirePeople, so it holds the last good server time, or null while no check has succeeded.
     */
    public String serverDateTime;
    /**
     * Active server id, refreshed in every getView and reused by hirePeople for the HR state
     * lookup.
     */
    public int gameId;

    /**
     * Static entry point for the hire click. The server check must pass first because it stores
     * serverDateTime, which getCanHire then reads. A failed check has already broadcast the
     * Offline alert, so the method just ends. Only when canHire allows it does a YES/NO dialog
     * open, and the YES listener gets this adapter, the DAO, the person id and the role.
     */
    public static void hirePeople(CardManagementAdapter instance, Context ctx, int IDPerson,int role) {

        if(instance.checkServerDateTime(ctx)) {
            DAOPeople daoPeople = DAOPeople.get(ctx);

            ExecutivesManager.CanHire canHire = instance.getCanHire(ctx, IDPerson,instance.serverDateTime);

            if(canHire.CanHire()) {

                // Hiring any role other than HR (role 1) depends on the HR executive. HR state 1
                // blocks with the unavailable message, state 2 blocks with the vacation message,
                // and any other state lets the dialog open.
                if(role != 1) {
                    int currentHRState = daoPeople.getExecutiveState(instance.gameId,1);
                    if(currentHRState == 1) {
                        instance.showAlert(ctx, ctx.getString(R.string.HRUnavailable),false);
                        return;
                    } else if (currentHRState == 2) {
                        instance.showAlert(ctx,ctx.getString(R.string.HRVacation),false);
                        return;
                    }
                }

                new AlertDialog.Builder(ctx,R.style.AlertDialogTheme)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(ctx.getString(R.string.Hire))
                        .setMessage(ctx.getString(R.string.HireQuestion))
                        .setPositiveButton(ctx.getString(R.string.YES), new ExecutiveHireClickListener(instance,ctx,daoPeople,IDPerson,role))
                        .setNegativeButton(ctx.getString(R.string.NO), null).show();

            } else {
                instance.showAlert(ctx,ctx.getString(R.string.CannotHire),false);
            }

        }

    }

    /**
     * Runs the same check, so false means the Offline alert has already been broadcast, and true
     * means serverDateTime has been refreshed.
     */
    public static boolean isServerAvailable(CardManagementAdapter instance, Context ctx) {
        return instance.checkServerDateTime(ctx);
    }

    public CardManagementAdapter(Context context, int resource, List<People> objects) {
        super(context, resource, objects);
    }

    public Fragment_Management_List.OnFragmentInteractionListener listener;

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = convertView;

        if (v==null) {
            // A recycled row is kept as it is; a new one is inflated without a parent.
            v = li.inflate(R.layout.item_card_management,null);            }

        Context ctx = getContext();

        // The hosting context must implement the fragment interaction listener; with any other
        // context every getView call throws.
        if (ctx instanceof Fragment_Management_List.OnFragmentInteractionListener) {
            listener = (Fragment_Management_List.OnFragmentInteractionListener)ctx;
        } else {
            throw new RuntimeException(ctx +
                    " must implement OnFragmentInteractionListener");
        }

        // Runs for every row so that serverDateTime is refreshed before getCanHire reads it below.
        // While offline, each row also broadcasts the Offline alert, and the field keeps its
        // previous value.
        checkServerDateTime(getContext());

        title = v.findViewById(R.id.title);
        rightText = v.findViewById(R.id.testoRight);
        line1 = v.findViewById(R.id.txtPeopleLine1);
        line2 = v.findViewById(R.id.txtPeopleLine2);
        line3 = v.findViewById(R.id.txtPeopleLine3);
        line4 = v.findViewById(R.id.txtPeopleLine4);
        line5 = v.findViewById(R.id.txtPeopleLine5);
        line6 = v.findViewById(R.id.txtPeopleLine6);
        progressBarValue = v.findViewById(R.id.progress_bar_value);
        progressBar = v.findViewById(R.id.progress_bar);
        photo = v.findViewById(R.id.photo);
        imgContainer = v.findViewById(R.id.img_container);

        People currentPeople = getItem(position);

        String peoplePicture="";
        String text;
        int identifier;

        Context context = getContext();
        int currentLeagueID;
        int currentState;
        int currentTrainingRole;

        DAOPeople daoPeople = DAOPeople.get(ctx);
        // The active server id also serves as the league id passed to the end-of-contract lookup.
        gameId = DAOUsers.get(ctx).getActiveServer();

        currentLeagueID = gameId;
        currentState = currentPeople.getState();
        currentTrainingRole = currentPeople.getRole();

        String currentAbility = currentPeople.getLevel();
        String currentName = currentPeople.getName();
        String currentSurname = currentPeople.getSurname();
        currentPeople.getAge();
        String currentSalary = currentPeople.getSalary();
        String currentReliability = currentPeople.getReliability();

        // Mood 2 selects the role-card layout; any other mood falls through to the candidate
        // layout.
        if(currentPeople.getMood() == 2) {
            String tempRole = daoPeople.getRoleDescription(currentTrainingRole);
            Log.d(TAG, "Executives Adapter - IDPeople " + currentPeople.getIDPerson());
            Log.d(TAG, "Executives Adapter - State " + currentState);
            // States 0 and 2 get the full card with contract progress; every other state shows the
            // placeholder photo.
            if(currentState != 0 && currentState != 2) {

                identifier = ctx.getResources().getIdentifier("peopleplaceholder","drawable",ctx.getPackageName());
                UtilitiesImages.setImgBackground(photo, context.getDrawable(identifier));

                if(currentState == 1) {
                    title.setText(tempRole);
                    rightText.setVisibility(View.GONE);
                    line1.setVisibility(View.GONE);
                    line1.setTypeface(line1.getTypeface(), Typeface.NORMAL);
                    line2.setVisibility(View.VISIBLE);
                    // Role codes 1 to 8 each pick their own claim string; any other code leaves
                    // the line empty.
                    line2.setText(currentTrainingRole == 3 ? ctx.getString(R.string.ClaimLogistic)
                            : currentTrainingRole  == 2 ? ctx.getString(R.string.ClaimMarketing)
                            : currentTrainingRole  == 1 ? ctx.getString(R.string.ClaimHR)
                            : currentTrainingRole  == 4 ? ctx.getString(R.string.ClaimOperations)
                            : currentTrainingRole  == 5 ? ctx.getString(R.string.ClaimFinancial)
                            : currentTrainingRole  == 6 ? ctx.getString(R.string.ClaimSecurity)
                            : currentTrainingRole  == 7 ? ctx.getString(R.string.ClaimQuality)
                            : currentTrainingRole  == 8 ? ctx.getString(R.string.ClaimInnovation) : ""
                    );


                    line3.setText("");
                    line3.setTypeface(line3.getTypeface(), Typeface.NORMAL);

                    line4.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);

                    String text5 = ctx.getResources().getString(R.string.MarketResearch);

                    line5.setVisibility(View.VISIBLE);
                    line5.setText(text5);
                    line5.setTextColor(ContextCompat.getColor(ctx,R.color.bsk_light_green));
                    line5.setTypeface(line5.getTypeface(),Typeface.BOLD);


                    line6.setVisibility(View.GONE);
                    progressBarValue.setVisibility(View.GONE);

                }

                // An HR card that comes from the assistant pulses between normal size and 105%
                // scale in 800 ms steps, repeated 20 times in reverse mode.
                // ScaleUpAnimatorListener receives the animation events for this row view.
                if (currentPeople.getRole() == 1 && currentPeople.isFromAssistant()) {
                    PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.05f);
                    PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.05f);
                    ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(v,pvhX,pvhY);
                    anim.setDuration(800);
                    anim.setRepeatCount(20);
                    anim.setRepeatMode(ValueAnimator.REVERSE);
                    anim.setInterpolator(new FastOutSlowInInterpolator());
                    anim.start();
                    anim.addListener(new ScaleUpAnimatorListener(this, v));
                }

            } else {

                // Ability here is the level stored on the People object, while the candidate
                // branch reads it from the DAO and adds a percent sign.
                String tempAbility = ctx.getString(R.string.Ability) + ": " + currentAbility;
                title.setText(tempRole);
                rightText.setText(tempAbility);
                rightText.setVisibility(View.VISIBLE);

                progressBar.setVisibility(View.VISIBLE);
                progressBar.setMax(100);


               String currentEndContractDate;

                String serverDateTime;

                int progressInt;

                // A separate server time is fetched just for the progress bar and shadows the
                // field; a null result gives 0% progress.
                serverDateTime = Utilities.getServerDateTimeNow(ctx,Utilities.getLocalDateTimeNow(),false);
                if(serverDateTime != null) {
                    currentEndContractDate = DAOPeople.get(ctx).getEndContract(currentLeagueID, currentTrainingRole);

                    // progress is measured over the last three weeks (1814400 seconds) of the contract
                    currentEndContractDate = Utilities.addSecond(currentEndContractDate,-1814400);
                    // addSecond moves the contract end back to the start of the measured window; a
                    // null or empty result gives 0% progress.
                    if(currentEndContractDate!= null && !currentEndContractDate.equals("")) {
                        int secondsTotal;
                        int secondsDifference;
                        secondsDifference = Utilities.secondsDifference(Utilities.ConvertToDate(serverDateTime), Utilities.ConvertToDate(currentEndContractDate));
                        Log.d(TAG, "getProgress SecondsDifference " + secondsDifference);

                        secondsTotal = 1814400;
                        Log.d(TAG,"getProgress secondsElapsed " + secondsTotal);
                        // Progress is the time elapsed in the window, scaled by
                        // ESPONENTIAL_HUNDRED_DECIMAL and divided by the window length. divide
                        // with rounding mode 5 (half-down) keeps the dividend's scale, so parseInt
                        // only succeeds when that scale is 0. With a factor of 100, a server time
                        // 907200 s into the window gives 907200 * 100 / 1814400 = 50.
                        BigDecimal bdSecondsElapsed = new BigDecimal(String.valueOf(secondsDifference));
                        bdSecondsElapsed = bdSecondsElapsed.multiply(GeneralSettings.ESPONENTIAL_HUNDRED_DECIMAL);
                        BigDecimal bdSecondsTotal = new BigDecimal(String.valueOf(secondsTotal));
                        BigDecimal bd = bdSecondsElapsed.divide(bdSecondsTotal,5);
                        Log.d(TAG,"getProgress bd " + bd);
                        progressInt = Integer.parseInt(String.valueOf(bd));

                    } else {
                        progressInt = 0;
                    }
                } else {
                    progressInt = 0;
                }

                progressBar.setProgress(progressInt);
                progressBarValue.setText(progressInt + "%");

                text = currentName + " " + currentSurname;

                line1.setText(text);
                line1.setVisibility(View.VISIBLE);
                line1.setTypeface(line1.getTypeface(), Typeface.BOLD);
                line2.setVisibility(View.GONE);

                text = ctx.getString(R.string.State) + ": ";

                Cursor locker;
                int rowCount;

                // Only states 0 and 2 reach this switch. For state 0, queued messages of type 11
                // for this role decide the text: no rows means at work, any row means training.
                // State 2 means vacation.
                switch (currentState) {
                    case 0:

                        locker = DAOQueue.get(ctx).getMessagesByTypeAndAssetType(gameId,11, currentTrainingRole);

                        rowCount = locker.getCount();

                        // The cursor is closed as soon as its row count has been read.
                        locker.close();

                        if(rowCount == 0) {
                            text = text + ctx.getString(R.string.AtWork);
                        } else {
                            text = text + ctx.getString(R.string.TrainingState);
                        }


                        break;
                    case 2:
                        text = text + ctx.getString(R.string.VacationState);
                        break;
                }

                line3.setText(text);
                line3.setVisibility(View.VISIBLE);
                line3.setTypeface(line3.getTypeface(), Typeface.BOLD);


                text = ctx.getString(R.string.Reliability) + ": " + currentReliability + "%";


                line4.setText(text);
                line4.setVisibility(View.VISIBLE);

                line5.setVisibility(View.GONE);
                line6.setVisibility(View.VISIBLE);
                progressBarValue.setVisibility(View.VISIBLE);

                // The stored picture name is turned into a drawable id by looking up the resource
                // name in the app package.
                peoplePicture = daoPeople.getPeoplePicture(gameId,currentPeople.getIDPerson());
                identifier = ctx.getResources().getIdentifier(peoplePicture,"drawable",ctx.getPackageName());
                UtilitiesImages.setImgBackground(photo, context.getDrawable(identifier));
            }
        } else {

            int IDPerson = currentPeople.getIDPerson();
            final int role = currentPeople.getRole();

            photo = v.findViewById(R.id.photo);

            Log.d(TAG, " People Adapter - IDPeople " + IDPerson
                    + " Role " + role);

            progressBar.setVisibility(View.GONE);

            line1.setVisibility(View.GONE);

            peoplePicture = daoPeople.getPeoplePicture(gameId, currentPeople.getIDPerson());
            text = currentName + " " + currentSurname;

            title.setText(text);

            String ability = daoPeople.getPeopleLevel(gameId, currentPeople.getIDPerson());

            text = ctx.getString(R.string.Ability) + ": " + ability + "%";


            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);

            line2.setVisibility(View.GONE);

            text = ctx.getString(R.string.Reliability) + ": " + currentReliability + "%";

            line4.setText(text);
            line4.setVisibility(View.VISIBLE);

            text = ctx.getString(R.string.Salary) + ": "
                    + UtilitiesInternational.getFormattedCurrency(ctx,currentSalary);

            line3.setText(text);

            int secondsDifference;
            String dateNowString;

            // Uses the field serverDateTime, set by the check at the top of getView or by an
            // earlier successful check.
            final ExecutivesManager.CanHire canHire = getCanHire(ctx, IDPerson, serverDateTime);
            if (!canHire.CanHire()) {
                // Hiring reopens one week (604800 s) after the dismissal time. For example, a
                // dismissal two days before the server time leaves a gap of 432000 s, shown after
                // the "in" prefix.
                dateNowString = Utilities.addSecond(canHire.getDateTimeDismiss(), 604800);
                secondsDifference = Utilities.secondsDifference(Utilities.ConvertToDate(dateNowString), Utilities.ConvertToDate(serverDateTime));
                text = ctx.getString(R.string.CannotHire) + ": " + getContext().getString(R.string.in) + " "
                        + Utilities.getShortTime(ctx,String.valueOf(secondsDifference));

                line5.setTypeface(line5.getTypeface(), Typeface.BOLD);
                line5.setTextColor(ContextCompat.getColor(ctx,R.color.bsk_neutral_acqua_green));
                line5.setPaintFlags(0);

                // Clearing the listener matters because rows are recycled: a row that was hireable
                // before would otherwise keep its hire click.
                v.setOnClickListener(null);

            } else {
                String quotationString = ctx.getString(R.string.Hire2) + " " + ctx.getResources().getString(R.string.forString)
                        + " " + 3 + " ";
                text = quotationString + ctx.getString(R.string.fiscalyears);

                line5.setTypeface(line5.getTypeface(), Typeface.BOLD);
                line5.setTextColor(ContextCompat.getColor(ctx,R.color.bsk_light_green));
                // The click captures this row's person id and role, and hirePeople repeats the
                // server and canHire checks at click time.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v1) {
                        hirePeople(CardManagementAdapter.this, ctx,IDPerson,role);
                    }
                });
            }
            line5.setText(text);
            line5.setVisibility(View.VISIBLE);

            line6.setVisibility(View.GONE);
            progressBarValue.setVisibility(View.GONE);

            identifier = ctx.getResources().getIdentifier(peoplePicture,"drawable",ctx.getPackageName());
            // Candidate photos are loaded through Glide, while role cards set the drawable as the
            // image background.
            Glide.with(ctx).load(identifier).into(photo);

        }

        text = "";

        // Gender "M" or "F" picks a colour resource by name for the photo frame. Any other value
        // leaves the frame colour unchanged, so a recycled row keeps its previous colour.
        if(currentPeople.getGender().equals("M")) {
            text = "peopleMale";
        } else if(currentPeople.getGender().equals("F")) {
            text = "peopleFemale";
        }

        if(!text.equals("")) {
            identifier = context.getResources().getIdentifier(text,"color",context.getPackageName());
            imgContainer.setCardBackgroundColor(ContextCompat.getColor(ctx,identifier));
        }

        return v;
    }

    /**
     * Eligibility is resolved against the active server read from DAOUsers, not the gameId field,
     * and the caller's server time is passed straight through.
     */
    public final ExecutivesManager.CanHire getCanHire(Context ctx, int IDPerson, String serverDateTime) {
        DAOUsers dao = DAOUsers.get(ctx);
        ExecutivesManager eleggable = ExecutivesManager.get(ctx);
        return eleggable.canHire(dao.getActiveServer(), IDPerson, serverDateTime);
    }

    /**
     * Both conditions must hold: a non-empty server time and HttpUtilities reporting online.
     * Either failure broadcasts the Offline alert and returns false without touching
     * serverDateTime; only success updates the field.
     */
    public final boolean checkServerDateTime(Context ctx) {
        String dateNowServer = Utilities.getServerDateTimeNow(ctx,Utilities.getLocalDateTimeNow(),false);

        if(dateNowServer == null || dateNowServer.equals("")) {

            showAlert(ctx,ctx.getString(R.string.Offline),false);
            return false;

        } else {

            if(!HttpUtilities.get(ctx).isOnline()) {

                showAlert(ctx, ctx.getString(R.string.Offline),false);
                return false;

            }

        }
        serverDateTime=dateNowServer;
        return true;

    }

    /**
     * Sends a broadcast with action RECEIVER_SHOW_ALERT, carrying the text under "Message" and the
     * flag under "Positive". Showing it is up to whatever receiver is registered for that action,
     * and every call in this adapter passes false.
     */
    public final void showAlert(Context context, String message, boolean localMessage) {
        Intent alert = new Intent("RECEIVER_SHOW_ALERT");
        Bundle b = new Bundle();
        b.putString("Message", message);
        b.putBoolean("Positive", localMessage);
        alert.putExtras(b);

        context.sendBroadcast(alert);

    }

}
