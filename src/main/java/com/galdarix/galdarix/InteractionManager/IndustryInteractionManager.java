/*
 * Builds and drives a dialog that lists the industry actions available for one asset and lets the
 * player start one. initActionsManager must run first: it stores the company, industry, country,
 * asset and server time, loads the actions and three consequence lists, then opens the popup.
 * showActionsPopup binds one icon and title per action and opens the first action's detail through
 * updateChallengeHint, which fills a detail row with description, costs, impacts and a proceed
 * button. The proceed handler checks cash, the remaining action counter and an executive's ability
 * level before registering the action, then re-renders the row and triggers interstitial ads.
 */
package com.galdarix.galdarix.InteractionManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOIndustriesActions;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsAssetManager;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsManager;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.ThermometersManager;
import com.galdarix.galdarix.Model.IndustryAction;
import com.galdarix.galdarix.Model.IndustryActionConsequence;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * Every view is found by building its resource name from an index, so the layout must provide
 * imgActionN, txtActionTitleN and imgArrowN for each action, and three detail rows named with
 * suffix 1 to 3.
 */
public class IndustryInteractionManager {
    private static final String TAG = "com.galdarix.galdarix.InteractionManager.IndustryInteractionManager";
    public Context context;
    public Activity activity;
    /**
     * Server time captured in initActionsManager; a running action's remaining time is measured
     * against this value, not against a fresh clock reading.
     */
    public String serverDateTime;
    public int countryId;
    public int assetId;
    public int companyId;
    public int industryId;
    /**
     * Consequences grouped by action ID: effect type 1 entries are shown as costs, type 2 as
     * impacts, and all entries of the group are passed on when an action starts.
     */
    public List<IndustryActionConsequence> impactConsequences = new ArrayList<>();
    public List<IndustryActionConsequence> moreImpacts = new ArrayList<>();
    public List<IndustryAction> industryActions = new ArrayList<>();
    /**
     * Passed unchanged to the consequence text builders and to NewActionIndustry.
     */
    public String lastDayReturn="0";
    public Handler adsHandler;
    public AdsManager adsManager;
    public List<IndustryActionConsequence> indicatorConsequences = new ArrayList<>();
    /**
     * Per-action open/closed flags, indexed like industryActions; entries are replaced with new
     * objects rather than mutated.
     */
    public List<ChallengesHint> challengesHints = new ArrayList<>();
    /**
     * Cost of the most recently rendered action, kept as a decimal string because the proceed
     * handler parses it with new BigInteger, so it must always hold a valid integer.
     */
    public String costAmount="0";
    public boolean isReady=false;
    public IndustryInteractionManager(Context appContext) {
        context = appContext;

    }

    /**
     * Returns a fresh instance bound to the application context on each call, so no state is
     * shared between callers.
     */
    public static synchronized IndustryInteractionManager get(Context c) {
        return new IndustryInteractionManager(c.getApplicationContext());
    }

    /**
     * Indexes here are 1-based to match the view names. With set true every icon except
     * idxToExclude is dimmed to 0.3 alpha; with set false all icons return to full alpha. The
     * excluded icon is always forced to 1.
     */
    public final void setOtherActionsAlpha(int idxToExclude, Dialog d, boolean set){
        int idx;
        for(idx=1;idx<industryActions.size()+1;idx++) {
            String linearLayoutName = "imgAction" + idx;
            ImageView imgAction= (ImageView) d.findViewById(context.getResources().getIdentifier(linearLayoutName,"id",context.getPackageName()));
            if (idx != idxToExclude) {
                Log.d(TAG, "setOtherBonusVisibility imgArrow " + idx);
                if(set) {
                    imgAction.setAlpha(0.3f);
                }else{
                    imgAction.setAlpha(1f);
                }
            }else{
                imgAction.setAlpha(1f);
            }
        }
    }
    /**
     * Hides every arrow whose 1-based index differs from idxToExclude; passing -1 hides all of
     * them because no index matches.
     */
    public final void closeOtherArrows(int idxToExclude, Dialog d){
        Log.d(TAG, "closeOtherArrow idxToExclude " + idxToExclude);
        for(int idx=1;idx<industryActions.size()+1;idx++) {
            if (idx != idxToExclude) {
                Log.d(TAG, "closeOtherArrow imgArrow " + idx);
                String imgArrowName = "imgArrow" + idx;
                ImageView imgArrow= (ImageView) d.findViewById(context.getResources().getIdentifier(imgArrowName,"id",context.getPackageName()));
                imgArrow.setVisibility(View.GONE);
                Log.d(TAG, "closeOtherArrow setVisibility gone imgArrowName " + imgArrow);
            }
        }
    }

    /**
     * Builds a string resource name from the thermometer indicator of the asset; an indicator of 2
     * gives the resource IndustryAssetState2. getIdentifier returns 0 when no such resource
     * exists, and getString then throws.
     */
    public final String getIndustryStateText(int asset) {
        String resourceName="IndustryAssetState";
        ThermometersManager thermometersManager = new ThermometersManager(context);
        int factoryThermometer = thermometersManager.getIndicator(asset);
        resourceName = resourceName + factoryThermometer;
        Log.d(TAG, "showActions resourceName " + resourceName);
        int id = context.getResources().getIdentifier(resourceName, "string", context.getPackageName());
        return context.getString(id);
    }
    /**
     * Returns null for an index past the end, which the render loops use as the signal to hide or
     * blank a slot.
     */
    public final IndustryActionConsequence getConsequenceAt(List<IndustryActionConsequence> list, int idx) {
        if(idx>=list.size()) {
            return null;
        }else {
            return list.get(idx);
        }
    }
    /**
     * Keeps entries whose IDGroup equals idAction, preserving order. An effectType of 0 disables
     * the type check; any other value keeps only that effect type. For example effectType 1 on a
     * group with entries of types 1, 2, 1 returns the two type-1 entries.
     */
    public final List<IndustryActionConsequence> filterConsequences(int idAction, List<IndustryActionConsequence> list, int effectType) {
        List<IndustryActionConsequence> newList = new ArrayList<>();
        Log.d(TAG, "ManageImpacts IDGroup " + idAction);
        int idx;
        for (idx = 0; idx < list.size(); idx++) {
            if (list.get(idx).getIDGroup() == idAction) {
                if(effectType!=0) {
                    if (list.get(idx).getEffectType() == effectType) {
                        Log.d(TAG, "ManageImpacts EffectType " + effectType);
                        Log.d(TAG, "ManageImpacts Asset " + list.get(idx).getAsset());
                        newList.add(list.get(idx));
                    }
                }else {
                    newList.add(list.get(idx));
                }
            }
        }
        return newList;
    }
    /**
     * Requires industryActions to hold at least one entry, since the first action's detail is
     * opened unconditionally after the icons are bound.
     */
    public final void showActionsPopup(Activity activity) {
        final Dialog d = new Dialog(activity);
        d.getWindow().setDimAmount(0.85f);
        d.setContentView(R.layout.popup_industry_actions);
        ConstraintLayout actionContainer = (ConstraintLayout) d.findViewById(R.id.BonusContainer);
        Log.d(TAG, "countChilds " + actionContainer.getChildCount());
        // The loop runs from 1 so idx matches the 1-based view names, while idx - 1 indexes the
        // action list and the hint list.
        for (int idx = 1; idx < industryActions.size() + 1; idx++) {
            Log.d(TAG, "showActions i " + (idx - 1));
            IndustryAction ia = industryActions.get(idx-1);
            String imgName = "imgAction" + idx;
            Log.d(TAG, "showActions resourceName " + imgName);
            ImageView imgAction = (ImageView) d.findViewById(context.getResources().getIdentifier(imgName,"id",context.getPackageName()));
            int resId = context.getResources().getIdentifier(ia.getImage(), "drawable", context.getPackageName());
            Log.d(TAG, "showActions getImage " + ia.getImage());
            imgAction.setImageDrawable(context.getResources().getDrawable(resId));

            String textViewName = "txtActionTitle" + idx;
            Log.d(TAG, "showActions resourceName " + textViewName);
            TextView txtActionTitle = (TextView) d.findViewById(context.getResources().getIdentifier(textViewName,"id",context.getPackageName()));
            int id = context.getResources().getIdentifier(ia.getTitle(), "string", context.getPackageName());
            txtActionTitle.setText(context.getString(id));
            // Each action starts closed; updateChallengeHint then toggles the first one open.
            ChallengesHint ch = new ChallengesHint(idx - 1, false);
            challengesHints.add(ch);
            // Copied into a final local so the click lambda captures this iteration's index.
            final int hintIdx = idx - 1;
            imgAction.setOnClickListener(v -> updateChallengeHint(hintIdx, d, true));

        }
        // Opening the first action here happens before the window is sized and shown, so the popup
        // appears with row 1 already expanded.
        updateChallengeHint(0,d,true);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The MATCH_PARENT layout is overridden by the setLayout further down, which fixes the
        // window at 80 percent of the display width and 95 percent of its height.
        d.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Window window = d.getWindow();
        Point size = new Point();
        // On a 1080 by 1920 display this yields a width of 864 and a height of 1824 after
        // truncation to int.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        int width = (int) (size.x * 0.8);
        window = d.getWindow();
        size   = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        int height = (int) (size.y * 0.95);
        window.setLayout(width, height);
        TextView title = d.findViewById(R.id.title);
        // The title doubles as the close control.
        title.setOnClickListener(v -> d.dismiss());
        d.show();
    }
    /**
     * Renders the detail of action idx into its row and, when update is true, toggles that row
     * open or closed. With update false only the content is refreshed and the open state is left
     * as it was.
     */
    public final void updateChallengeHint(int idx, Dialog d, boolean update) {
        final IndustriesActionsManager  actionsManager = IndustriesActionsManager.get(context);
        Log.d(TAG, "c idx " + idx);
        // each detail row serves three actions
        int idLL=(int)(idx/3)+1;
        Log.d(TAG, "showChallenges row " + idLL);
        String linearLayoutName = "ActionDetail" + idLL;
        // Arrows are named per action with a 1-based index, unlike the per-row views.
        String imgArrowName = "imgArrow" + (idx+1);
        Log.d(TAG, "setHint linearLayoutName " + linearLayoutName);

        String timerButtonName = "btnProceed" + idLL;
        TextView timerButton = (TextView) d.findViewById(context.getResources().getIdentifier(timerButtonName,"id",context.getPackageName()));

        String industryStateTextName = "txtIndustryState" + idLL;
        TextView industryStateText = (TextView) d.findViewById(context.getResources().getIdentifier(industryStateTextName,"id",context.getPackageName()));

        TextView txtActionIndustryCounter = (TextView) d.findViewById(context.getResources().getIdentifier("txtActionIndustryCounter","id",context.getPackageName()));
        ProgressBar pb = (ProgressBar) d.findViewById(context.getResources().getIdentifier("progress_bar","id",context.getPackageName()));
        TextView txtTimeToNextActionsRefill = (TextView) d.findViewById(context.getResources().getIdentifier("txtTimeToNextActionsRefill","id",context.getPackageName()));
        IndustriesActionsManager industriesActionsManager = IndustriesActionsManager.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        // Progress is expressed on a 0 to 100 scale, so the manager's refill progress is expected
        // in that range.
        pb.setMax(100);
        pb.setProgress(industriesActionsManager.getActionsRefillProgress(companyId));
        txtActionIndustryCounter.setText(context.getString(R.string.ActionsIndustryAvailable)+ ": " + daoUsers.getIndustryActionCounter(companyId));
        String textRefill = getActionsRefillText(companyId);
        // An empty refill text means no refill is queued or no server time is available, and the
        // progress bar is hidden with it.
        if(textRefill.equals("")){
            txtTimeToNextActionsRefill.setText("");
            pb.setVisibility(View.GONE);
        } else {
            txtTimeToNextActionsRefill.setText(textRefill);
            pb.setVisibility(View.VISIBLE);
        }
        // A running action replaces the proceed button with its end time, so a second run of the
        // same action cannot be started from this row.
        final IndustriesActionsManager.ActionIndustryState actionState = actionsManager.isActionIndustryRunning(companyId, industryActions.get(idx).getIDAction(), industryId, countryId );
        if(actionState.isRunning()){
            Log.d(TAG, "IsRunning isrunning " + actionState.isRunning());
            Log.d(TAG, "IsRunning datetimeend " + actionState.getDateTimeEnd() );
            // The remaining seconds are the end time minus the server time stored at
            // initialization.
            int secs = Utilities.secondsDifference(Utilities.ConvertToDate(actionState.getDateTimeEnd()),Utilities.ConvertToDate(serverDateTime));
            String strSecs=context.getString(R.string.in) + " " + Utilities.getShortTime(context,String.valueOf(secs));
            timerButton.setVisibility(View.GONE);
            industryStateText.setVisibility(View.VISIBLE);
            industryStateText.setText(context.getString(R.string.ActionIndustryEnd) + " " + strSecs);
        }else{

            timerButton.setVisibility(View.VISIBLE);
            industryStateText.setVisibility(View.GONE);
            final int finalIdLL1 = idLL;
            final int finalIdx = idx;
            // The handler reads costAmount and the action counter at click time, so it uses the
            // cost of the action rendered last rather than a value captured now.
            timerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    boolean proceed=true;
                    int type = industryActions.get(finalIdx).getType();
                    IndustriesActionsAssetManager daoAction = IndustriesActionsAssetManager.get(context);
                    DAOPeople people = DAOPeople.get(context);
                    DAOMoney daoMoney = DAOMoney.get(context);
                    BigInteger availableCash= daoMoney.getCash(companyId);
                    BigInteger actionCost=new BigInteger(costAmount);
                    // BigInteger.compareTo returns -1, 0 or 1, so -1 means the cash is strictly
                    // below the cost; equal cash is enough.
                    if(availableCash.compareTo(actionCost)==-1){
                        proceed=false;
                        UtilitiesInteraction.showAlert(d.getWindow().getDecorView().getRootView(),context.getString(R.string.NotEnoughMoney),false);
                    }else{
                        DAOUsers daoUsers = DAOUsers.get(context);
                        if(daoUsers.getIndustryActionCounter(companyId)<=0){
                            proceed=false;
                            UtilitiesInteraction.showAlert(d.getWindow().getDecorView().getRootView(),context.getString(R.string.ActionIndustryCounterZero),false);
                        }else{
                            String rappresentative="0";
                            String inRoman="";
                            // Each action type picks one executive whose ability is checked: type
                            // 1 uses ability slot 4, 2 uses 1, 3 uses 2, 4 uses 3 and 5 uses 7.
                            // Any other type leaves the level at 0 and the role label empty.
                            if(type ==1){
                                rappresentative=String.valueOf(people.getExecutiveAbility(companyId, 4));
                                inRoman=context.getString(R.string.PersonOperations);

                            }else if(type ==2){
                                rappresentative=String.valueOf(people.getExecutiveAbility(companyId, 1));
                                inRoman=context.getString(R.string.PersonHR);
                                }else if(type ==3){
                                rappresentative=String.valueOf(people.getExecutiveAbility(companyId, 2));
                                inRoman=context.getString(R.string.PersonMarketing);
                            }else if(type ==4){
                                rappresentative=String.valueOf(people.getExecutiveAbility(companyId, 3));
                                inRoman=context.getString(R.string.PersonLogistic);
                            }else if(type ==5){
                                rappresentative=String.valueOf(people.getExecutiveAbility(companyId, 7));
                                inRoman=context.getString(R.string.PersonQuality);
                            }
                            BigInteger level=new BigInteger(rappresentative);
                            // The minimum level is looked up by the detail row number, so all
                            // actions sharing a row share the same requirement.
                            BigInteger levelRequired=new BigInteger(daoAction.getMinimumLevelRequired(finalIdLL1));
                            // Passes when the executive's level is greater than or equal to the
                            // requirement.
                            if(level.compareTo(levelRequired)==1 || level.compareTo(levelRequired)==0){
                                proceed=true;
                            }else{
                                // The amount shown to the player is the required level scaled by
                                // ESPONENTIAL_HUNDRED and divided by ESPONENTIAL_FACTOR; the
                                // division truncates toward zero.
                                BigInteger amountRequired = levelRequired.multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide( GeneralSettings.ESPONENTIAL_FACTOR);
                                String notForLevel =  inRoman + " " + context.getString(R.string.ActionIndustryNotForLevelEnds) +" " +amountRequired;
                                proceed=false;
                                UtilitiesInteraction.showAlert(d.getWindow().getDecorView().getRootView(),notForLevel,false);
                            }
                        }
                    }
                    if(proceed) {
                        int type1 = industryActions.get(finalIdx).getType();
                        int idAction = industryActions.get(finalIdx).getIDAction();
                        View view1 = d.getWindow().getDecorView().getRootView();
                        String strDateTimeNow = Utilities.getLocalDateTimeNow();
                        String actionServerDateTime = Utilities.getServerDateTimeNow(context, strDateTimeNow, false);
                        DAOIndustriesActions daoActions = DAOIndustriesActions.get(context);
                        // A result of -1 is treated as the action duration being unavailable and
                        // reported as offline.
                        int seconds = daoActions.getTime(companyId, idAction);
                        Log.d(TAG, "NewActionIndustry Seconds " + seconds);
                        if (seconds == -1) {
                            UtilitiesInteraction.showAlert(view1,context.getString(R.string.Offline),false);
                        } else {
                            // Start and end are both based on a fresh server time; without one the
                            // action cannot be dated and is refused as offline.
                            if (actionServerDateTime != null && !actionServerDateTime.equals("")) {
                                IndustriesActionsManager actionsManager = IndustriesActionsManager.get(context);
                                int secToAdd = seconds;
                                // For a 3600 second duration the end time is one hour after the
                                // server time just obtained.
                                String endDateTime = Utilities.addSecond(actionServerDateTime, secToAdd);
                                List<IndustryActionConsequence> consequencesAdd=new ArrayList<>();
                                Log.d(TAG, "ManageImpacts IDGroup " + idAction);
                                int idx;
                                // Collects every consequence of this action regardless of effect
                                // type, so costs, impacts and any other types all travel with the
                                // new action.
                                for (idx = 0; idx < impactConsequences.size(); idx++) {
                                    if (impactConsequences.get(idx).getIDGroup() == idAction) {
                                        consequencesAdd.add(impactConsequences.get(idx));
                                    }
                                }
                                actionsManager.NewActionIndustry(companyId, industryId, countryId, type1, idAction, actionServerDateTime, endDateTime, consequencesAdd, lastDayReturn);
                                UtilitiesInteraction.showAlert(view1,context.getString(R.string.ActionIndustryExecuted),true);
                            } else {
                                UtilitiesInteraction.showAlert(view1,context.getString(R.string.Offline),false);
                            }
                        }
                        // Re-rendering with update false refreshes the counter, button state and
                        // texts without toggling the row, and it runs even when an offline alert
                        // was shown.
                        updateChallengeHint(finalIdx, d, false);

                        // adsManager and adsHandler are assigned at the end of initActionsManager;
                        // this handler only runs after that, on a click.
                        adsManager.manageInterstitialAds( adsHandler, true );
                    }
                }
            });
        }
        String txtDescName = "txtDescription" + idLL;
        TextView txtDescription = (TextView) d.findViewById(context.getResources().getIdentifier(txtDescName,"id",context.getPackageName()));
        // The action's description field holds a string resource name that is resolved at runtime.
        int id = context.getResources()
                .getIdentifier(industryActions.get(idx).getDescription(), "string",
                        context.getPackageName());
        txtDescription.setText(context.getString(id));
        int idGroup=industryActions.get(idx).getIDAction();
        List<IndustryActionConsequence> indicatorsImpact=filterConsequences(idGroup, indicatorConsequences, 0);
        IndustriesActionsManager iam = IndustriesActionsManager.get(context);
        // The probability string is parsed into a BigInteger, so it must be an integer string; it
        // is then turned back into a string for display.
        String strProbability = String.valueOf(new BigInteger(iam.getProbability(companyId,industryId,countryId,assetId,idGroup)));
        String lblOtherImpactName = "lblOtherImpact" + idLL;
        TextView lblOtherImpact= (TextView) d.findViewById(context.getResources().getIdentifier(lblOtherImpactName,"id",context.getPackageName()));
        BigInteger Probability = new BigInteger(strProbability);
        Log.d(TAG, "ManageIndicators Probability " + Probability);
        Log.d(TAG, "ManageIndicators strProbability " + strProbability);
        String title;
        // Only a strictly positive probability is appended to the label; zero or negative shows
        // the plain heading.
        if(Probability.compareTo(BigInteger.ZERO)==1){
            title=context.getString(R.string.ImpactsOther) +" (" +context.getString(R.string.Probability) +": " +  Utilities.formatDecimal1(String.valueOf(Probability)) +"%)";
        }else{
            title=context.getString(R.string.ImpactsOther);
        }
        lblOtherImpact.setText(title);
        int j;
        // Two indicator slots exist per row, named with and without the suffix a; indicators
        // beyond the second are not shown.
        for(j=1;j<2+1;j++){
            String name;
            if(j==1){
                name="txtIndicator" + idLL;
            }else{
                name="txtIndicator" + idLL + "a";
            }
            TextView txtCell = (TextView) d.findViewById(context.getResources().getIdentifier(name,"id",context.getPackageName()));
            IndustryActionConsequence iac = getConsequenceAt(indicatorsImpact, j-1);
            if(iac==null) {
                txtCell.setVisibility(View.GONE);
            }else{
                txtCell.setVisibility(View.VISIBLE);
                String strConsequence = iam.getFutureConsequenceText(iac.getAsset(), iac.getImpact(), iac.getValue(),lastDayReturn);
                txtCell.setText(strConsequence);
            }
        }

        // Reset before the cost loop so an action whose costs are missing or zero leaves no cost
        // from the previously shown action.
        costAmount="0";
        // Effect type 1 selects the cost entries of this action.
        List<IndustryActionConsequence> costs=filterConsequences(industryActions.get(idx).getIDAction(), impactConsequences, 1);
        for(j=1;j<2+1;j++){
            String name;
            String lblCostName;
            boolean manageCost=false;
            // Only the first slot updates the cost label; the second has no label of its own.
            if(j==1){
                name="txtCost" + idLL;
                manageCost=true;
                lblCostName="lblCost" + idLL;
            }else{
                name="txtCost" + idLL + "a";
                lblCostName="";
            }
            TextView txtCost = (TextView) d.findViewById(context.getResources().getIdentifier(name,"id",context.getPackageName()));
            IndustryActionConsequence iac = getConsequenceAt(costs, j-1);
            if(iac==null) {
                // A missing first cost prints not available, while a missing second cost hides its
                // slot.
                if (j == 1) {
                    txtCost.setText(context.getString(R.string.notavaialable));
                } else {
                    txtCost.setVisibility(View.GONE);
                }
            }else{
                txtCost.setVisibility(View.VISIBLE);
                IndustriesActionsManager manager = IndustriesActionsManager.get(context);
                IndustriesActionsManager.IndustryActionText iat = manager.getInstantConsequenceText(companyId, assetId,  industryId, countryId,iac.getEffectType(), iac.getAsset(), iac.getImpact(), iac.getValue(),iac.getTime(),false);
                String strConsequence = iat.getText();
                Log.d(TAG, "ManageCosts text " + strConsequence);
                txtCost.setText(strConsequence);

                if(manageCost) {
                    // Runs only for the first cost slot, so the correction percentage is computed
                    // once per render.
                    manageCostTitle(lblCostName,d);
                }
                // costAmount is reset to "0" before this loop and overwritten only when the cost
                // text is neither empty nor "0", so an action with no cost leaves it at "0".
                if(!iat.getCost().equals("") && !iat.getCost().equals("0")) {
                    costAmount=iat.getCost();
                    Log.d(TAG, "ManageCosts strIndustryActionCost " + costAmount);
                }
            }
        }
        int idGroup1=industryActions.get(idx).getIDAction();
        Log.d(TAG, "ManageImpacts IDGroup " + idGroup1 + " idLL " + idLL);
        // Effect type 2 selects the impact entries; up to four are shown.
        List<IndustryActionConsequence> impacts=filterConsequences(idGroup1, impactConsequences, 2);
        // The bound 3 + 2 makes j run from 1 to 4, covering slots with no suffix and suffixes a, b
        // and c.
        for(j=1;j<3+2;j++){
            String name;
            if(j==1){
                name="txtImpact" + idLL;
            }else if(j==2){
                name="txtImpact" + idLL + "a";
            }else if(j==3){
                name="txtImpact" + idLL + "b";
            }else{
                name="txtImpact" + idLL + "c";
            }
            TextView txtImpact = (TextView) d.findViewById(context.getResources().getIdentifier(name,"id",context.getPackageName()));
            IndustryActionConsequence iac = getConsequenceAt(impacts, j-1);
            if(iac==null) {
                txtImpact.setVisibility(View.GONE);
            }else{
                txtImpact.setVisibility(View.VISIBLE);
                IndustriesActionsManager manager = IndustriesActionsManager.get(context);
                IndustriesActionsManager.IndustryActionText iat = manager.getInstantConsequenceText(companyId, assetId,  industryId, countryId,iac.getEffectType(), iac.getAsset(), iac.getImpact(), iac.getValue(),iac.getTime(),false);
                String strConsequence = iat.getText();
                txtImpact.setText(strConsequence);
            }
        }

        // More impacts are filtered only by action, with effect type 0 disabling the type check.
        List<IndustryActionConsequence> impacts2=filterConsequences(industryActions.get(idx).getIDAction(), moreImpacts, 0);
        for(j=1;j<3;j++){
            String name;
            if(j==1){
                name="txtOtherImpact" + idLL;
            }else{
                name="txtOtherImpact" + idLL + "a";
            }
            TextView txtOtherImpact = (TextView) d.findViewById(context.getResources().getIdentifier(name,"id",context.getPackageName()));
            IndustryActionConsequence iac = getConsequenceAt(impacts2, j-1);
            if(iac==null) {
                // The first slot stays visible with not available when the action has no further
                // impacts, so the section never looks empty; the second slot is hidden.
                if (j == 1) {
                    txtOtherImpact.setVisibility(View.VISIBLE);
                    txtOtherImpact.setText(context.getString(R.string.notavaialable));
                } else {
                    txtOtherImpact.setVisibility(View.GONE);
                }
            }else{
                txtOtherImpact.setVisibility(View.VISIBLE);
                IndustriesActionsManager manager = IndustriesActionsManager.get(context);
                String strConsequence = manager.getFutureConsequenceText(iac.getAsset(), iac.getImpact(), iac.getValue(),lastDayReturn);
                txtOtherImpact.setText(strConsequence);
            }
        }

        ConstraintLayout layoutActionDetail = (ConstraintLayout) d.findViewById(context.getResources().getIdentifier(linearLayoutName,"id",context.getPackageName()));
        ImageView imgArrow = (ImageView) d.findViewById(context.getResources().getIdentifier(imgArrowName,"id",context.getPackageName()));
        // The arrow of the current action is shown on every render; the toggle below decides
        // whether it stays.
        imgArrow.setVisibility(View.VISIBLE);
        Log.d(TAG, "setHint setVisibility imgArrowName " + imgArrowName);
        if(update) {
            // A visible row is closed: its layout is hidden, every arrow is hidden and every icon
            // returns to full alpha.
            if (challengesHints.get(idx).getVisibility()){
                Log.d(TAG, "setHint challengesHintList Gone");
                challengesHints.set(idx, new ChallengesHint(idx, false));
                layoutActionDetail.setVisibility(View.GONE);
                closeOtherArrows(-1, d);
                setOtherActionsAlpha(idx+1, d,false);
            }else {
                Log.d(TAG, "setHint challengesHintList Visible");
                challengesHints.set(idx, new ChallengesHint(idx, true));
                layoutActionDetail.setVisibility(View.VISIBLE);

                // Rows after the first scroll so their top sits just below the counter container
                // and title; the first row scrolls the view to the top.
                if(idLL>1) {
                    String linearLayoutName1 = "ActionDetail" + idLL;
                    ConstraintLayout actionDetail = (ConstraintLayout) d.findViewById(context.getResources().getIdentifier(linearLayoutName1, "id", context.getPackageName()));
                    ConstraintLayout counterLayout = d.findViewById(R.id.container_counter);
                    final ScrollView scrollabledbody = d.findViewById(R.id.scroll);
                    TextView txtTitle = d.findViewById(R.id.title);

                    // bring the opened detail row into view below the header
                    scrollabledbody.post(() -> scrollabledbody.smoothScrollTo(0, actionDetail.getTop() - counterLayout.getHeight() - txtTitle.getHeight()));
                }else{
                    final ScrollView scrollabledbody = (ScrollView) d.findViewById(R.id.scroll);

                    scrollabledbody.post(() -> scrollabledbody.fullScroll(View.FOCUS_UP));
                }
                // idx + 1 converts to the 1-based index used by the icon names.
                setOtherActionsAlpha(idx+1, d,true);
            }
            Log.d(TAG, "closeOtherLayoutHint idxToExclude " + idLL);
            // Only three detail rows exist, so every row other than the current one is hidden.
            for (int h = 1; h < 4; h++) {
                if (h != idLL) {
                    String linearLayoutName1 = "ActionDetail" + h;
                    ConstraintLayout actionDetail = (ConstraintLayout) d.findViewById(context.getResources().getIdentifier(linearLayoutName1, "id", context.getPackageName()));
                    actionDetail.setVisibility(View.GONE);
                }
            }
            // Keeps the current arrow untouched; after a close it was already hidden by the call
            // with -1.
            closeOtherArrows(idx+1, d);
            Log.d(TAG, "setHintClosed idxToExclude " + idx);
            // Marks every other action closed, so the next tap on one of them opens it instead of
            // closing it.
            for (int i = 0; i < industryActions.size(); i++) {
                if (i != idx) {
                    challengesHints.set(i, new ChallengesHint(i, false));
                    Log.d(TAG, "setHintClosed hiding i " + i);
                }
            }
        }
    }
    /**
     * Looks for queued messages of type 35 for the company and formats the time until the first
     * one executes. It returns an empty string when none is queued or the server time is
     * unavailable, and the cursor is closed on each path.
     */
    public String getActionsRefillText(int companyId){
        DAOQueue daoQueue = DAOQueue.get(context);
        Cursor curQueueElaborating = daoQueue.getMessagesToElaborateByType(companyId,35);
        if(curQueueElaborating.getCount()==0){
            curQueueElaborating.close();
            return "";
        }else {
            String strNowDate = Utilities.getLocalDateTimeNow();
            String strServerDateTime = Utilities.getServerDateTimeNow(context, strNowDate, false);
            if (strServerDateTime == null) {
                curQueueElaborating.close();
                return "";
            } else {
                // Only the first row is used; when several refills are queued their order depends
                // on the query.
                curQueueElaborating.moveToFirst();
                String strDateTimeToExecute = curQueueElaborating.getString(curQueueElaborating.getColumnIndex("DateTimeToExecute"));
                curQueueElaborating.close();
                // A DateTimeToExecute 90 seconds after the server time gives 90, which is then
                // formatted for display.
                int intDifferenceSeconds = Utilities.secondsDifference(Utilities.ConvertToDate(strDateTimeToExecute), Utilities.ConvertToDate(strServerDateTime));
                String strTime = Utilities.getSimpleTime(context,String.valueOf(intDifferenceSeconds));
                return context.getString(R.string.NextRefill) + ": " + strTime;
            }
        }

    }
    /**
     * Types 1 to 5 all produce the same industry state text for the asset; any other type returns
     * an empty string.
     */
    public String getAssetImpact(int assetType, int asset) {
        if (assetType == 1) {
            return context.getString(R.string.IndustiesState) + ": " + getIndustryStateText(asset);
        } else if (assetType == 2) {
            return context.getString(R.string.IndustiesState) + ": " + getIndustryStateText(asset);
        } else if (assetType == 3) {
            return context.getString(R.string.IndustiesState) + ": " + getIndustryStateText(asset);
        } else if (assetType == 4) {
            return context.getString(R.string.IndustiesState) + ": " + getIndustryStateText(asset);
        } else if (assetType == 5) {
            return context.getString(R.string.IndustiesState) + ": " + getIndustryStateText(asset);
        }
        return "";
    }
    /**
     * Labels the cost column with the correction percentage applied to the asset's cost: the
     * factory correction impact is scaled by ESPONENTIAL_HUNDRED and appended after the cost
     * label. A zero correction shows the plain label. The cursor is closed once the impact has
     * been computed, before the label is set.
     */
    private void manageCostTitle(String lblCostName, Dialog d){
        IndustriesActionsManager manager = IndustriesActionsManager.get(context);
        DAOCorrections daoCorrections = DAOCorrections.get(context);
        Cursor curCorrection = daoCorrections.getCorrections(companyId,industryId,countryId,manager.getCostAsset(assetId));
        BigInteger CorrectionToApply = daoCorrections.getFactoryCorrectionsImpact(curCorrection);
        CorrectionToApply=CorrectionToApply.multiply(GeneralSettings.ESPONENTIAL_HUNDRED);
        Log.d(TAG, "manageLabelCost getCostAsset " + manager.getCostAsset(assetId));
        Log.d(TAG, "manageLabelCost CorrectionToApply " + CorrectionToApply);
        curCorrection.close();
        TextView lblCost= (TextView) d.findViewById(context.getResources().getIdentifier(lblCostName,"id",context.getPackageName()));
        String costlabelValue;
        if(CorrectionToApply.compareTo(BigInteger.ZERO)==0) {
            costlabelValue=context.getString(R.string.Costs);
        }else {
            costlabelValue=context.getString(R.string.Costs) + " (" + Utilities.formatDecimal1(String.valueOf(CorrectionToApply)) + "%)";
        }
        lblCost.setText(costlabelValue);
    }

    /**
     * The fields must be assigned before showActionsPopup, because the first render reads the IDs,
     * the server time and the consequence lists. The ads manager is set up after the popup is
     * shown and is used only by the proceed handler.
     */
    public void initActionsManager(int asset, View v, Activity currentActivity, int companyId, int industryId, int countryId) {
        Log.d(TAG, "initActionsManager Asset " + asset);
        activity=currentActivity;
        String strDateTimeNow = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(context, strDateTimeNow, false);
        assetId = asset;
        this.companyId = companyId;
        this.industryId = industryId;
        this.countryId = countryId;
        IndustriesActionsManager actionsManager = IndustriesActionsManager.get(context);
        // Loaded first, because the three consequence lists and lastDayReturn read afterwards come
        // from the same manager.
        industryActions = actionsManager.getIndustryActions(companyId,asset,industryId,this.countryId);
        indicatorConsequences = actionsManager.getConsequencesIndicators();
        moreImpacts = actionsManager.getConsequencesMoreImpacts();
        impactConsequences = actionsManager.getConsequencesImpacts();
        lastDayReturn=actionsManager.getLastDayReturn();
        Log.d(TAG, "setActionList LastDayReturn " + lastDayReturn);
        Log.d(TAG, "setActionList consequenceIndicators size " + indicatorConsequences.size());
        Log.d(TAG, "setActionList consequenceMoreImpacts size " + moreImpacts.size());
        showActionsPopup(activity);
        adsManager=AdsManager.get(context);
        adsHandler = adsManager.initAds( activity, serverDateTime );
    }
    /**
     * Open or closed flag of one action's detail; idx mirrors its position in challengesHints.
     */
    public class ChallengesHint {
        public int idx;
        public boolean visible;
        public ChallengesHint(int idx, boolean visible) {
            this.idx = idx;
            this.visible = visible;
        }
        public int getIdx() {
            return idx;
        }
        public boolean getVisibility() {
            return visible;
        }
        public void setVisibility(boolean visible) {
            this.visible = visible;
        }
    }
}
