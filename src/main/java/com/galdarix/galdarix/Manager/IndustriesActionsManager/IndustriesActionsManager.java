/*
 * Runs the life cycle of industry actions. getIndustryActions loads an action type's configured
 * consequences into three lists and builds the actions a player can pick. NewActionIndustry stores
 * the chosen action, applies its immediate consequences and spends one action from the counter.
 * CheckForIndustryActionsExpired later settles expired actions with probability rolls, records the
 * outcomes and posts a notice. ApplyConsequences is the one dispatcher that turns an asset number
 * into a correction, a cash movement, a KPI change or an indicator change. Five per-industry
 * indicators are clamped to -40..40, decay daily and are rolled against thermometer probabilities
 * each fiscal period, and every roll also feeds the Luck KPI through manageLuck.
 */
package com.galdarix.galdarix.Manager.IndustriesActionsManager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOIndustriesActions;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Manager.IndustriesManager;
import com.galdarix.galdarix.Model.IndustryAction;
import com.galdarix.galdarix.Model.IndustryActionConsequence;
import com.galdarix.galdarix.Model.IndustryState;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.FactoriesContext;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Every method fetches its DAOs and helper managers through get(context) on each call. The only
 * instance state is the context, the three consequence lists and lastDayReturn, so the text
 * helpers give correct results only on an instance where getIndustryActions has run.
 */
public class IndustriesActionsManager {
    /**
     * Application context supplied by get. It is used for DAO lookups and string resources, and
     * its getApplicationContext() is cast to FactoriesContext to call CashChanged.
     */
    public Context context;
    /**
     * Holds the consequence rows of Type 2 collected by getIndustryActions. That method appends to
     * this list and never clears it, so repeated calls on one instance accumulate entries.
     */
    public List<IndustryActionConsequence> consequencesIndicators;
    /**
     * Holds the Type 1 consequences for the current action type. getIndustryActions replaces this
     * list only when its config query returns rows, and getIndustryAction2 searches it by IDGroup
     * to fill an action's texts.
     */
    public List<IndustryActionConsequence> consequencesImpacts;
    /**
     * Holds the Type 3 consequences collected by getIndustryActions; like consequencesIndicators,
     * it only grows on this instance.
     */
    public List<IndustryActionConsequence> consequencesMoreImpacts;

    /**
     * Decimal string of the industry's last day return, set by getIndustryActions and starting at
     * "0". getInstantConsequenceText parses it with new BigInteger when it builds non-notice cash
     * text, so it must stay a plain integer string.
     */
    public String lastDayReturn;

    /**
     * One fiscal-period entry returned by getActionIndustryReport. subject names the period, body
     * lists the consequences per action type, and dateTime is the DateTime of the last consequence
     * row read while the body was built.
     */
    public class ActionIndustryReport{
        public String dateTime;
        public String subject;
        public String body;

        public ActionIndustryReport(String dateTime, String subject, String body) {
            this.dateTime = dateTime;
            this.subject = subject;
            this.body = body;
        }

        public String getBody() {
            return body;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getSubject() {
            return subject;
        }
    }

    /**
     * Result of isActionIndustryRunning: running is true when a matching action row exists, and
     * dateTimeEnd then holds its DateTimeToExecute; otherwise dateTimeEnd is null.
     */
    public class ActionIndustryState{
        public boolean running;
        public String dateTimeEnd;

        public ActionIndustryState(boolean running, String dateTimeEnd) {
            this.running = running;
            this.dateTimeEnd = dateTimeEnd;
        }

        public String getDateTimeEnd() {
            return dateTimeEnd;
        }

        public boolean isRunning() {
            return running;
        }
    }

    /**
     * Display text paired with a cost string, built by getInstantConsequenceText. cost stays "0"
     * unless the asset is 3, and both fields are empty strings when EffectType is 0.
     */
    public class IndustryActionText{
        public String text;
        public String cost;

        public IndustryActionText(String text, String cost) {
            this.text = text;
            this.cost = cost;
        }

        public String getCost() {
            return cost;
        }

        public String getText() {
            return text;
        }
    }


    /**
     * Starts with empty lists and lastDayReturn "0", so the text helpers can parse lastDayReturn
     * before getIndustryActions sets a real value.
     */
    public IndustriesActionsManager(Context context) {
        this.context = context;
        consequencesImpacts = new ArrayList<>();
        consequencesIndicators = new ArrayList<>();
        consequencesMoreImpacts = new ArrayList<>();
        lastDayReturn = "0";
    }

    /**
     * Builds a new manager on every call, bound to the application context. synchronized does not
     * make the instance shared, so consequence lists loaded on one instance are not visible to
     * another.
     */
    public static synchronized IndustriesActionsManager get(Context context) {
        return new IndustriesActionsManager(context.getApplicationContext());
    }


    /**
     * Carries out one consequence according to its Asset number. Assets 1, 5, 8, 11, 15, 18, 19,
     * 22, 25, 31 and 32 store a timed correction, 2 and 3 move cash, 4, 13, 14, 16, 20 and 21
     * adjust a named KPI, and 26 to 30 shift an industry indicator; any other asset does nothing.
     * Impact -1 is negative and every other value is treated as positive. Time must not be null
     * because it is compared with equals, and value and Time must be numeric wherever they are
     * parsed.
     */
    public void ApplyConsequences(int Server, int IDIndustryType, int IDIndustry, int Type, int IDGroup, int Asset, String value, int Impact, String Time, String strLastDayReturn, String DateTimeNow){
        IndustriesActionsUtilities industriesActionsUtilities = IndustriesActionsUtilities.get(context);
        IndustriesActionsAssetManager industriesActionsAssetManager = IndustriesActionsAssetManager.get(context);
        DAOCorrections daoCorrections = DAOCorrections.get(context);
        DAOMoney daoMoney = DAOMoney.get(context);
        DAOIndustriesActions daoIndustriesActions = DAOIndustriesActions.get(context);
        // Title and description come from IndustriesActionsAssetManager, keyed by action Type and
        // group. The title labels the cash entries in other costs, and the description is stored
        // with each correction.
        String strTitle = industriesActionsAssetManager.getTitle(Type, IDGroup);
        String strDescription = industriesActionsAssetManager.getDescription(Type, IDGroup);

        Log.d("IndustriesActionsManager", "ApplyConsequences Type " + Type);
        Log.d("IndustriesActionsManager", "ApplyConsequences IDGroup " + IDGroup);
        Log.d("IndustriesActionsManager", "ApplyConsequences strDescription " + strDescription);
        Log.d("IndustriesActionsManager", "ApplyConsequences Asset " + Asset);

        // Shared by two kinds of branch: the correction branches store an end date-time here, and
        // the KPI branch stores the signed value.
        String strDateTimeToAdd;
        switch (Asset) {
            case 1: {
                // An empty Time leaves the end date-time empty, and NewCorrection receives it that
                // way. Otherwise the end is DateTimeNow plus Time seconds; for example, Time
                // "3600" gives one hour after DateTimeNow.
                strDateTimeToAdd = "";
                if (!Time.equals("")) {
                    int iTime = Integer.parseInt(Time);
                    strDateTimeToAdd = Utilities.addSecond(DateTimeNow, iTime);
                }

                // The asset number itself is passed as the correction asset.
                // getCorrectionDirection turns Impact -1 into "Fall" and any other value into
                // "Raise".
                daoCorrections.NewCorrection(Server, IDIndustryType, IDIndustry, 1, getCorrectionDirection(Impact), value, strDateTimeToAdd, strDescription);
                break;
            }
            case 2: {
                // value is first decoded against strLastDayReturn, then adjusted by the
                // corrections on this action type's cost asset through getCost2. strLastDayReturn
                // must therefore parse as a BigInteger in this branch.
                String strValueDecoded = industriesActionsUtilities.decodeValue(value, new BigInteger(strLastDayReturn));
                Helpers.logConcatenated("ApplyConsequences decode value = strValueDecoded  ", strValueDecoded, "IndustriesActionsManager");
                String strCash = getCost2(Server, Type, IDIndustryType, IDIndustry, strValueDecoded);
                Helpers.logConcatenated("ApplyConsequences decode value = strCash  ", strCash, "IndustriesActionsManager");
                // UpdateCash receives flag 1 for a negative impact and 0 otherwise. The same
                // amount is then logged as an other cost under the action title, and CashChanged
                // tells the application context that the balance moved.
                if(Impact == -1){
                    daoMoney.UpdateCash(Server, new BigInteger(strCash), 1);
                }else{
                    daoMoney.UpdateCash(Server, new BigInteger(strCash), 0);
                }
                daoMoney.UpdateOtherCosts(Server, IDGroup, IDIndustryType, IDIndustry, strTitle, strCash, DateTimeNow);
                ((FactoriesContext)context.getApplicationContext()).CashChanged();
                break;
            }
            case 3: {

                // In this branch value is taken as the final amount: there is no decoding and no
                // getCost2 step, unlike asset 2.
                BigInteger bigCashPerEmployee = new BigInteger(value);

                Helpers.logBigInteger("cash per employee= CashPerEmployee TotalCash ", bigCashPerEmployee, "IndustriesActionsManager");

                if(Impact == -1){
                    daoMoney.UpdateCash(Server, bigCashPerEmployee, 1);
                }else{
                    daoMoney.UpdateCash(Server, bigCashPerEmployee, 0);
                }
                ((FactoriesContext)context.getApplicationContext()).CashChanged();
                daoMoney.UpdateOtherCosts(Server, IDGroup, IDIndustryType, IDIndustry, strTitle, String.valueOf(bigCashPerEmployee), DateTimeNow);
                break;
            }
            case 4:
            case 13:
            case 14:
            case 16:
            case 20:
            case 21:{
                // KPI changes travel as strings. A negative impact prefixes "-", so value "5" with
                // Impact -1 sends "-5" to updateKPI.
                if (Impact == -1) {
                    strDateTimeToAdd = Helpers.concatStrings("-", value);
                }else {
                    strDateTimeToAdd = value;
                }
                DAOKPI daokpi = DAOKPI.get(context);
                String KPI = "";
                // Maps each asset in this group to one KPI column name. The outer case labels and
                // this switch must list the same assets, otherwise updateKPI would receive an
                // empty name.
                switch (Asset){
                    case 16:
                        KPI = "SocialResponsability";
                        break;
                    case 4:
                        KPI = "Efficiency";
                        break;
                    case 13:
                        KPI = "Reputation";
                        break;
                    case 14:
                        KPI = "Risk";
                        break;
                    case 20:
                        KPI = "Innovation";
                        break;
                    case 21:
                        KPI = "Quality";
                        break;
                }
                daokpi.updateKPI(Server, KPI, strDateTimeToAdd);
                break;
            }
            case 5: {

                // Same timed-correction pattern as asset 1, differing only in the asset number
                // recorded. The cases for 8, 11, 15, 18, 19, 22, 25, 31 and 32 below repeat it.
                strDateTimeToAdd = "";
                if (!Time.equals("")) {
                    int iTime = Integer.parseInt(Time);
                    strDateTimeToAdd = Utilities.addSecond(DateTimeNow, iTime);
                }

                daoCorrections.NewCorrection(Server, IDIndustryType, IDIndustry, 5, getCorrectionDirection(Impact), value, strDateTimeToAdd, strDescription);

                break;
            }
            case 8: {
                strDateTimeToAdd = "";
                if (!Time.equals("")) {
                    int iTime = Integer.parseInt(Time);
                    strDateTimeToAdd = Utilities.addSecond(DateTimeNow, iTime);
                }

                daoCorrections.NewCorrection(Server, IDIndustryType, IDIndustry, 8, getCorrectionDirection(Impact), value, strDateTimeToAdd, strDescription);

                break;
            }
            case 11: {

                strDateTimeToAdd = "";
                if (!Time.equals("")) {
                    int iTime = Integer.parseInt(Time);
                    strDateTimeToAdd = Utilities.addSecond(DateTimeNow, iTime);
                }

                daoCorrections.NewCorrection(Server, IDIndustryType, IDIndustry, 11, getCorrectionDirection(Impact), value, strDateTimeToAdd, strDescription);
                break;
            }
            case 15: {

                strDateTimeToAdd = "";
                if (!Time.equals("")) {
                    int iTime = Integer.parseInt(Time);
                    strDateTimeToAdd = Utilities.addSecond(DateTimeNow, iTime);
                }

                daoCorrections.NewCorrection(Server, IDIndustryType, IDIndustry, 15, getCorrectionDirection(Impact), value, strDateTimeToAdd, strDescription);

                break;
            }
            case 18: {

                strDateTimeToAdd = "";
                if (!Time.equals("")) {
                    int iTime = Integer.parseInt(Time);
                    strDateTimeToAdd = Utilities.addSecond(DateTimeNow, iTime);
                }

                daoCorrections.NewCorrection(Server, IDIndustryType, IDIndustry, 18, getCorrectionDirection(Impact), value, strDateTimeToAdd, strDescription);

                break;
            }
            case 19: {

                strDateTimeToAdd = "";
                if (!Time.equals("")) {
                    int iTime = Integer.parseInt(Time);
                    strDateTimeToAdd = Utilities.addSecond(DateTimeNow, iTime);
                }

                daoCorrections.NewCorrection(Server, IDIndustryType, IDIndustry, 19, getCorrectionDirection(Impact), value, strDateTimeToAdd, strDescription);

                break;
            }
            case 22: {

                strDateTimeToAdd = "";
                if (!Time.equals("")) {
                    int iTime = Integer.parseInt(Time);
                    strDateTimeToAdd = Utilities.addSecond(DateTimeNow, iTime);
                }

                daoCorrections.NewCorrection(Server, IDIndustryType, IDIndustry, 22, getCorrectionDirection(Impact), value, strDateTimeToAdd, strDescription);

                break;
            }
            case 25: {

                strDateTimeToAdd = "";
                if (!Time.equals("")) {
                    int iTime = Integer.parseInt(Time);
                    strDateTimeToAdd = Utilities.addSecond(DateTimeNow, iTime);
                }

                daoCorrections.NewCorrection(Server, IDIndustryType, IDIndustry, 25, getCorrectionDirection(Impact), value, strDateTimeToAdd, strDescription);

                break;
            }
            case 26: {
                // Indicator assets read the stored value, add or subtract the integer value, and
                // write the result back through updateIndustryState, which clamps it to -40..40.
                // For example, Production 35 plus 10 is stored as 40.
                int production = daoIndustriesActions.getIndustryActionsState(Server, IDIndustryType, IDIndustry, "Production");
                int iValue = Integer.parseInt(value);
                if(Impact == -1){
                    // Indicator type 1 is Production in updateIndustryState. Assets 27 to 30 use
                    // types 2 to 5 in the same way, for HR, Marketing, Logistic and Quality.
                    updateIndustryState(Server, IDIndustryType, IDIndustry, 1, production - iValue);
                }else{
                    updateIndustryState(Server, IDIndustryType, IDIndustry, 1, production + iValue);
                }

                break;
            }
            case 27: {
                int hr = daoIndustriesActions.getIndustryActionsState(Server, IDIndustryType, IDIndustry, "HR");
                int iValue = Integer.parseInt(value);
                if(Impact == -1){
                    updateIndustryState(Server, IDIndustryType, IDIndustry, 2, hr - iValue);
                }else{
                    updateIndustryState(Server, IDIndustryType, IDIndustry, 2, hr + iValue);
                }

                break;
            }
            case 28: {
                int marketing = daoIndustriesActions.getIndustryActionsState(Server, IDIndustryType, IDIndustry, "Marketing");
                int iValue = Integer.parseInt(value);
                if(Impact == -1){
                    updateIndustryState(Server, IDIndustryType, IDIndustry, 3, marketing - iValue);
                }else{
                    updateIndustryState(Server, IDIndustryType, IDIndustry, 3, marketing + iValue);
                }

                break;
            }
            case 29: {
                int logistic = daoIndustriesActions.getIndustryActionsState(Server, IDIndustryType, IDIndustry, "Logistic");
                int iValue = Integer.parseInt(value);
                if(Impact == -1){
                    updateIndustryState(Server, IDIndustryType, IDIndustry, 4, logistic - iValue);
                }else{
                    updateIndustryState(Server, IDIndustryType, IDIndustry, 4, logistic + iValue);
                }

                break;
            }
            case 30: {
                int quality = daoIndustriesActions.getIndustryActionsState(Server, IDIndustryType, IDIndustry, "Quality");
                int iValue = Integer.parseInt(value);
                if(Impact == -1){
                    updateIndustryState(Server, IDIndustryType, IDIndustry, 5, quality - iValue);
                }else{
                    updateIndustryState(Server, IDIndustryType, IDIndustry, 5, quality + iValue);
                }

                break;
            }
            case 31: {

                strDateTimeToAdd = "";
                if (!Time.equals("")) {
                    int iTime = Integer.parseInt(Time);
                    strDateTimeToAdd = Utilities.addSecond(DateTimeNow, iTime);
                }

                daoCorrections.NewCorrection(Server, IDIndustryType, IDIndustry, 31, getCorrectionDirection(Impact), value, strDateTimeToAdd, strDescription);

                break;
            }
            case 32: {

                strDateTimeToAdd = "";
                if (!Time.equals("")) {
                    int iTime = Integer.parseInt(Time);
                    strDateTimeToAdd = Utilities.addSecond(DateTimeNow, iTime);
                }

                daoCorrections.NewCorrection(Server, IDIndustryType, IDIndustry, 32, getCorrectionDirection(Impact), value, strDateTimeToAdd, strDescription);

                break;
            }
        }

    }

    /**
     * Settles every action returned by getIndustryActionsExpired for DateTimeNow. For each one it
     * applies the Type 2 consequences from config, letting a matching Type 3 row roll to change
     * the value, then rolls the remaining Type 3 rows whose asset had no Type 2 consequence. It
     * records each applied outcome as consequence type 2, marks the action with state 1, posts a
     * notice listing all recorded consequences and advances daily mission 9.
     */
    public void CheckForIndustryActionsExpired(int Server, String DateTimeNow){
        Log.d("IndustriesActionsManager", "CheckForIndustryActionsExpired Server " + Server + " dateTimeNow " + DateTimeNow);
        DAOIndustriesActions daoIndustriesActions = DAOIndustriesActions.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        // Read once per pass and stamped on every consequence row recorded in this pass.
        int FP = daoUsers.getFiscalPeriod(Server);
        Cursor cursor = daoIndustriesActions.getIndustryActionsExpired(Server, DateTimeNow);
        DAOMoney daoMoney = DAOMoney.get(context);
        DailyMissionsManager dailyMissionsManager = DailyMissionsManager.get(context);

        Helpers.logCursorCount(cursor,Helpers.newBuilderFromString("CheckForIndustryActionsExpired count "), "IndustriesActionsManager");

        while(cursor.moveToNext()){

            int IndustryActionId = cursor.getInt(cursor.getColumnIndex("IDIndustryAction"));
            int IDGroup = cursor.getInt(cursor.getColumnIndex("IDGroup"));
            int IndustryTypeId = cursor.getInt(cursor.getColumnIndex("IDIndustryType"));
            int IndustryId = cursor.getInt(cursor.getColumnIndex("IDIndustry"));
            // The action Type is looked up from the group, because the expired-actions cursor
            // carries only the group. Type selects the probability and cost correction assets.
            int Type = daoIndustriesActions.getType(Server, IDGroup);
            // Read fresh for each action and passed on as a string, so ApplyConsequences can
            // decode cash values from the config against this industry's return.
            BigInteger bigLastDayReturn = daoMoney.getLastDayReturn(Server, IndustryTypeId, IndustryId);
            String strLastDayReturn = String.valueOf(bigLastDayReturn);
            Helpers.logConcatenated("CheckForIndustryActionsExpired LastDayReturn ", strLastDayReturn, "IndustriesActionsManager");
            // The group's base probability after this industry's corrections on the type's
            // probability asset. It stays a BigInteger string in the scaled form read by
            // needToApplyCorrection and manageLuck.
            String Probability = getProbability(Server, IndustryTypeId, IndustryId, Type, IDGroup);

            Helpers.logConcatenated("CheckForIndustryActionsExpired Probability ", Probability, "IndustriesActionsManager");

            // Type 2 rows are the consequences applied when the action expires. Each one is
            // applied exactly once below, with or without a correction roll.
            Cursor cursorConsequencesCfg = daoIndustriesActions.getIndustryActionsConsCFGByType(Server, IDGroup, 2);

            // Collects the assets handled by the Type 2 loop, so the Type 3 pass below does not
            // apply a second, independent effect to any of them.
            ArrayList<Integer> assetManaged = new ArrayList<>();

            while(cursorConsequencesCfg.moveToNext()){
                int Asset = cursorConsequencesCfg.getInt(cursorConsequencesCfg.getColumnIndex("Asset"));
                String Value = cursorConsequencesCfg.getString(cursorConsequencesCfg.getColumnIndex("Value"));
                int Impact = cursorConsequencesCfg.getInt(cursorConsequencesCfg.getColumnIndex("Impact"));
                String Seconds = cursorConsequencesCfg.getString(cursorConsequencesCfg.getColumnIndex("Seconds"));

                // Type 3 rows with this asset act as possible modifiers of this consequence
                // instead of being applied on their own.
                Cursor ManageCorrectionsCursor = daoIndustriesActions.getIndustryActionsConsCFGByTypeAndAsset(Server, IDGroup, 3, Asset);
                if(ManageCorrectionsCursor.getCount() != 0) {

                    Log.d("IndustriesActionsManager","CheckForIndustryActionsExpired ManageCorrectionsWithCursor Asset " + Asset + " Value " + Value);

                    // The running result starts as the signed config value. For example, Impact 1
                    // and Value "5" give "+5", which new BigInteger accepts.
                    String strResult = getSignPrefix(Impact) + Value;

                    // The scaled probability is divided by ESPONENTIAL_FACTOR to get an integer
                    // that is compared with a roll of 0..100. A quotient of 30 lets rolls 0 to 30
                    // pass, which is 31 of the 101 outcomes.
                    int iProbability = Integer.parseInt(String.valueOf(new BigInteger(Probability).divide(GeneralSettings.ESPONENTIAL_FACTOR)));

                    Log.d("IndustriesActionsManager","CheckForIndustryActionsExpired ManageCorrectionsWithCursor iProbability " + iProbability);

                    // Puts the cursor before the first row, so the loop below starts from row 0
                    // whatever position the cursor was left in.
                    ManageCorrectionsCursor.moveToPosition(-1);
                    Helpers.logBuilderText(new StringBuilder().append("CheckForIndustryActionsExpired ManageCorrectionsWithCursor CurrentValue "), strResult, "IndustriesActionsManager");
                    // Modifiers are tried in cursor order with a fresh roll each. The first
                    // success adds its signed value to the result and ends the loop, so at most
                    // one modifier applies. Each failed roll before it still reaches manageLuck
                    // with extracted false.
                    while (ManageCorrectionsCursor.moveToNext()) {
                        String correctionValue = ManageCorrectionsCursor.getString(ManageCorrectionsCursor.getColumnIndex("Value"));
                        int gravity = ManageCorrectionsCursor.getInt(ManageCorrectionsCursor.getColumnIndex("Gravity"));

                        Log.d("IndustriesActionsManager","CheckForIndustryActionsExpired ManageCorrectionsWithCursor correctionValue " + correctionValue);

                        Random random = new Random();
                        int dado = random.nextInt(101); //nextInt excludes the top value so we need +1
                        Helpers.logTwoPairs("CheckForIndustryActionsExpired ManageCorrectionsWithCursor dado ", dado, "IndustriesActionsManager", "CheckForIndustryActionsExpired ManageCorrectionsWithCursor iProbability ", iProbability, "IndustriesActionsManager");
                        // Same comparison as needToApplyCorrection: the draw passes when it is at
                        // most iProbability.
                        if (dado <= iProbability) {
                            int iSign = ManageCorrectionsCursor.getInt(ManageCorrectionsCursor.getColumnIndex("Impact"));
                            Helpers.logInt("CheckForIndustryActionsExpired ManageCorrectionsWithCursor Impact ", iSign, "IndustriesActionsManager");
                            String sign = "";

                            if (iSign == -1)
                                sign = "-";

                            Log.d("IndustriesActionsManager","CheckForIndustryActionsExpired ManageCorrectionsWithCursor sign " + sign);

                            // A modifier Impact of -1 becomes a leading minus; any other Impact
                            // leaves the value unsigned, and so positive.
                            correctionValue = sign + correctionValue;

                            Log.d("IndustriesActionsManager","CheckForIndustryActionsExpired ManageCorrectionsWithCursor correctionValue " + correctionValue);

                            // Helpers.addBigIntegerToString combines the signed modifier with the
                            // running result, parsed as a BigInteger. Its output replaces
                            // strResult for the apply step below.
                            strResult = Helpers.addBigIntegerToString(correctionValue ,new BigInteger(strResult));

                            //manage luck
                            manageLuck(Server, gravity, Probability, true);
                            break;
                        } else {
                            //manage luck
                            manageLuck(Server, gravity, Probability, false);
                        }
                    }
                    Log.d("IndustriesActionsManager","CheckForIndustryActionsExpired ManageCorrectionsWithCursor strResult " + strResult);

                    Log.d("IndustriesActionsManager", "CheckForIndustryActionsExpired ApplyConsequences newValue " + strResult);
                    // strResult carries its own sign, so it is applied as a magnitude with the
                    // direction taken from that sign.
                    boolean bNegativeResult = strResult.startsWith("-");
                    // Only one leading sign is removed. For example, "-12" gives magnitude "12"
                    // with Impact -1, while "+7" and "7" both give "7" with Impact 1.
                    String strApplyValue = (bNegativeResult || strResult.startsWith("+")) ? strResult.substring(1) : strResult;
                    ApplyConsequences(Server, IndustryTypeId, IndustryId, Type, IDGroup, Asset, strApplyValue, bNegativeResult ? -1 : 1, Seconds, strLastDayReturn,DateTimeNow);

                    // The signed result, not the magnitude, is recorded as consequence type 2 with
                    // EffectType 0. That is how the notice below and getActionIndustryReport find
                    // it.
                    daoIndustriesActions.NewActionIndustryCons(Server, IndustryActionId, FP, 2, 0, Asset, strResult, DateTimeNow);
                }else {

                    Log.d("IndustriesActionsManager","CheckForIndustryActionsExpired ApplyConsequences Asset " + Asset + " Value " + Value);
                    // Without modifiers, the config Value and Impact go straight to
                    // ApplyConsequences. The recorded value carries the sign prefix, for example
                    // "-20" for Impact -1; an Impact other than 1 or -1 records it unsigned.
                    ApplyConsequences(Server, IndustryTypeId, IndustryId, Type, IDGroup, Asset, Value, Impact, Seconds, strLastDayReturn, DateTimeNow);
                    String newValue = getSignPrefix(Impact) + Value;
                    daoIndustriesActions.NewActionIndustryCons(Server, IndustryActionId, FP, 2, 0, Asset, newValue, DateTimeNow);
                }
                // Closed on both paths, before the asset is marked as handled.
                ManageCorrectionsCursor.close();
                assetManaged.add(Asset);


            }
            cursorConsequencesCfg.close();

            //check if needed to add more
            boolean checkImpactManaged;

            // Type 3 rows whose asset had no Type 2 consequence are rolled independently against
            // the same probability.
            Cursor cursorConsequencesMoreCfg = daoIndustriesActions.getIndustryActionsConsCFGByType(Server, IDGroup, 3);
            Helpers.logCursorCount(cursorConsequencesMoreCfg,Helpers.newBuilderFromString("CheckForIndustryActionsExpired Apply more corrections if necessary count "), "IndustriesActionsManager");
            while(cursorConsequencesMoreCfg.moveToNext()){
                int Asset = cursorConsequencesMoreCfg.getInt(cursorConsequencesMoreCfg.getColumnIndex("Asset"));
                String Value = cursorConsequencesMoreCfg.getString(cursorConsequencesMoreCfg.getColumnIndex("Value"));
                int Impact = cursorConsequencesMoreCfg.getInt(cursorConsequencesMoreCfg.getColumnIndex("Impact"));
                String Seconds = cursorConsequencesMoreCfg.getString(cursorConsequencesMoreCfg.getColumnIndex("Seconds"));
                int gravity = cursorConsequencesMoreCfg.getInt(cursorConsequencesMoreCfg.getColumnIndex("Gravity"));

                Helpers.logInt("CheckForIndustryActionsExpired checkImpactManaged Asset ", Asset, "IndustriesActionsManager");

                checkImpactManaged = false;

                // Linear search that stops at the first match. Comparing the Integer element with
                // the int Asset unboxes it, so the values compare by number.
                for(int Counter = 0; Counter < assetManaged.size() && !checkImpactManaged; Counter++){
                    if(assetManaged.get(Counter) == Asset)
                        checkImpactManaged = true;
                }
                if(checkImpactManaged){
                    Log.d("IndustriesActionsManager","CheckForIndustryActionsExpired returning True");
                }else{
                    Log.d("IndustriesActionsManager","CheckForIndustryActionsExpired returning False");
                }
                if(!checkImpactManaged){
                    // A successful roll applies the row and feeds Luck with extracted true. A
                    // failed roll applies nothing but still feeds Luck with extracted false.
                    if(needToApplyCorrection(Probability)) {
                        Log.d("IndustriesActionsManager","CheckForIndustryActionsExpired Apply more corrections Asset " + Asset);
                        Log.d("IndustriesActionsManager","CheckForIndustryActionsExpired Apply more corrections Value " + Value);

                        ApplyConsequences(Server, IndustryTypeId, IndustryId, Type, IDGroup, Asset, Value, Impact, Seconds, strLastDayReturn,DateTimeNow);
                        //manage luck
                        manageLuck(Server, gravity, Probability, true);

                        String strValue;
                        // Asset 2 values are decoded against the last day return before they are
                        // recorded, so the stored row holds the decoded amount with its sign
                        // prefix. Other assets store the config value.
                        if(Asset == 2){
                            IndustriesActionsUtilities industriesActionsUtilities = IndustriesActionsUtilities.get(context);
                            String strValueDecoded = industriesActionsUtilities.decodeValue(Value, new BigInteger(strLastDayReturn));
                            Log.d("IndustriesActionsManager", "CheckForIndustryActionsExpired strValue " + strValueDecoded);

                            strValue = getSignPrefix(Impact)  + strValueDecoded;
                        }else {

                            strValue = getSignPrefix(Impact)  + Value;
                        }
                        daoIndustriesActions.NewActionIndustryCons(Server, IndustryActionId, FP, 2, 0, Asset, strValue, DateTimeNow);
                    }else {
                        //manage luck
                        manageLuck(Server, gravity, Probability, false);
                    }
                }
            }
            cursorConsequencesMoreCfg.close();

            //update action state in the DB
            daoIndustriesActions.UpdateIndustrActionState(Server, IndustryActionId, 1);

            Log.d("IndustriesActionsManager","ManageNotification Type " + Type);
            Log.d("IndustriesActionsManager","ManageNotification IDGroup " + IDGroup);
            Log.d("IndustriesActionsManager","ManageNotification IDIndustryType " + IndustryTypeId);
            Log.d("IndustriesActionsManager","ManageNotification IDIndustry " + IndustryId);
            Helpers.logAppendedInt(new StringBuilder().append("ManageNotification IDIndustryAction "), IndustryActionId, "IndustriesActionsManager");

            DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
            DAONotices daoNotices = DAONotices.get(context);
            IndustriesActionsAssetManager industriesActionsAssetManager = IndustriesActionsAssetManager.get(context);
            DAOIndustriesActions daoIndustriesActions1 = DAOIndustriesActions.get(context);

            // The title name from getTitle is resolved to a string resource id at run time.
            // getIdentifier returns 0 when no resource of that name exists.
            String strDescription = industriesActionsAssetManager.getTitle(Type, IDGroup);
            int resId = context.getResources().getIdentifier(strDescription, "string", context.getPackageName());
            StringBuilder titleBuilder = new StringBuilder();

            // The notice title is the industry name, then " - ", then the localized action title.
            titleBuilder.append(daoConfiguration.getIndustryName(IndustryTypeId, IndustryId)).append(" - ");
            String strTitle = Helpers.appendResString(context, resId, titleBuilder);

            // Reads every consequence recorded for this action: the immediate ones written by
            // NewActionIndustry as type 1 and the type 2 ones written above.
            Cursor IndustryActionConsCursor = daoIndustriesActions1.getIndustryActionCons(Server, IndustryActionId);

            StringBuilder buildBody = new StringBuilder();
            // The body starts with the ActionIndustryTerminated text followed by a blank line.
            String strBody = Helpers.appendResStringWithSuffix(context, R.string.ActionIndustryTerminated, buildBody, "\n\n");

            while (IndustryActionConsCursor.moveToNext()) {
                int Asset = IndustryActionConsCursor.getInt(IndustryActionConsCursor.getColumnIndex("Asset"));
                String Value = IndustryActionConsCursor.getString(IndustryActionConsCursor.getColumnIndex("Value"));
                int ConsequenceType = IndustryActionConsCursor.getInt(IndustryActionConsCursor.getColumnIndex("ConsequenceType"));
                int EffectType = IndustryActionConsCursor.getInt(IndustryActionConsCursor.getColumnIndex("EffectType"));
                if(ConsequenceType == 1) {

                    // Impact 0 is passed because stored values already carry their sign.
                    // fromNotice true makes getInstantConsequenceText use the stored value and
                    // leave out the time suffix.
                    IndustryActionText industryActionText = getInstantConsequenceText(Server, Type, IndustryTypeId, IndustryId, EffectType, Asset, 0, Value, DateTimeNow, true);
                    strBody = Helpers.newBuilderFromString(strBody).append(industryActionText.getText()).append("\n").toString();
                }else if(ConsequenceType == 2) {
                    StringBuilder body = Helpers.newBuilderFromString(strBody);
                    // Future consequences are rendered with an empty last day return, so the
                    // stored value is shown without decoding.
                    String s2 = getFutureConsequenceText(Asset, 0, Value,"");
                    strBody = Helpers.appendTwoStringsAndReturn(body, s2, "\n");
                }
            }
            IndustryActionConsCursor.close();
            // Creates one unread notice per settled action, stamped with DateTimeNow.
            daoNotices.createNewNotification(Server, DAONotices.NOTIFICATION_TO_READ, DateTimeNow, strTitle, strBody);

            Log.d("IndustriesActionsManager","ManageNotification strTitle " + strTitle);
            Log.d("IndustriesActionsManager","ManageNotification strBody " + strBody);

            // Each settled action advances daily mission 9 by one.
            dailyMissionsManager.UpdateDailyMissions(Server, 9, 1);
        }
        cursor.close();

    }

    /**
     * Performs one probability roll: the scaled Probability divided by ESPONENTIAL_FACTOR is
     * compared with a fresh draw of 0..100, and the result is true when the draw does not exceed
     * it. A quotient of 0 still passes on a draw of 0, and a quotient of 100 or more always
     * passes. Probability must be an integer string, and the quotient must fit in an int for
     * parseInt.
     */
    public final boolean needToApplyCorrection(String Probability){

        int iProbability = Integer.parseInt(String.valueOf(new BigInteger(Probability).divide(GeneralSettings.ESPONENTIAL_FACTOR)));

        boolean extracted = false;

        Random random = new Random();
        int dado = random.nextInt(101); //nextInt excludes the top value so we need +1

        Log.d("IndustriesActionsManager","NeedToApplyCorrection Probability " + Probability);
        Log.d("IndustriesActionsManager","NeedToApplyCorrection iProbability " + iProbability);
        Helpers.logAppendedInt(new StringBuilder().append("NeedToApplyCorrection dado "), dado, "IndustriesActionsManager");
        // < = prob then extracted is true
        if (dado <= iProbability) {
            extracted = true;
        }
        return extracted;
    }

    /**
     * Rolls whether a fiscal-period consequence fires for one indicator value. ThermometersManager
     * turns the value into an indicator band and a probability, the band picks the Luck gravity,
     * and the outcome is both returned and sent to manageLuck.
     */
    public final boolean needToApplyConsequenceFP(int Server, int Value){
        ThermometersManager thermometersManager = new ThermometersManager(context);
        int indicator = thermometersManager.getIndicator(Value);
        // The thermometer probability is multiplied by ESPONENTIAL_HUNDRED, so manageLuck's
        // division by ESPONENTIAL_HUNDRED gets back exactly the thermometer probability.
        String Probability = String.valueOf(new BigInteger(thermometersManager.getProbability(indicator)).multiply(GeneralSettings.ESPONENTIAL_HUNDRED));
        Log.d("IndustriesActionsManager", "ManageFiscalPeriodImpacts NeedToApplyConsequenceFP indicator " + indicator);
        Log.d("IndustriesActionsManager", "ManageFiscalPeriodImpacts NeedToApplyConsequenceFP Probability " + Probability);

        // indicators 1-4 weigh on luck negatively, 5-8 positively
        int gravity;
        switch (indicator) {
            case 1:
            case 2:
            case 3:
            case 4:
                gravity = 2;
                break;
            case 5:
            case 6:
            case 7:
            case 8:
                gravity = 1;
                break;
            // Bands outside 1..8 get gravity 0, which manageLuck ignores: the roll still happens,
            // but Luck is untouched.
            default:
                gravity = 0;
                break;
        }

        if(needToApplyCorrection(Probability)){
            Log.d("IndustriesActionsManager", "ManageFiscalPeriodImpacts NeedToApplyConsequenceFP extracted true");
            manageLuck(Server, gravity, Probability, true);
            return true;
        }
        Log.d("IndustriesActionsManager", "ManageFiscalPeriodImpacts NeedToApplyConsequenceFP extracted false");
        manageLuck(Server, gravity, Probability, false);
        return false;
    }

    /**
     * Applies the daily decay of the five indicators for every user industry that already has a
     * state row. Each indicator drops by one and Marketing by two; for example, Production 10
     * becomes 9 and Marketing 10 becomes 8. updateIndustryState clamps the results, so a value
     * already at -40 stays there. Industries without a state row are skipped rather than created.
     */
    public void DailyUpdateIndicators(int Server){
        DAOUsers daoUsers = DAOUsers.get(context);
        DAOIndustriesActions daoIndustriesActions = DAOIndustriesActions.get(context);
        Cursor UserIndustryCursor = daoUsers.getAllUserIndustries(Server);
        while(UserIndustryCursor.moveToNext()) {

            int iIndustryType = UserIndustryCursor.getInt(UserIndustryCursor.getColumnIndex("IDIndustryType"));
            int iIndustry = UserIndustryCursor.getInt(UserIndustryCursor.getColumnIndex("IDIndustry"));

            Helpers.logTwoPairs("UpdateIndustryState IDIndustryType ", iIndustryType, "IndustriesActionsManager", "UpdateIndustryState IDIndustry ", iIndustry, "IndustriesActionsManager");
            Cursor IndustryActionsStateCursor = daoIndustriesActions.getIndustryActionsState(Server, iIndustryType, iIndustry);
            if(IndustryActionsStateCursor.getCount()>0) {
                // Only the first row is read, since the query is for a single industry.
                IndustryActionsStateCursor.moveToFirst();
                int newProduction = IndustryActionsStateCursor.getInt(IndustryActionsStateCursor.getColumnIndex("Production"));
                newProduction--;
                Log.d("IndustriesActionsManager",Helpers.newBuilderFromString("UpdateIndustryState Production ").append(IndustryActionsStateCursor.getInt(IndustryActionsStateCursor.getColumnIndex("Production"))).toString());
                Log.d("IndustriesActionsManager","UpdateIndustryState newProduction " + newProduction);
                int newHR = IndustryActionsStateCursor.getInt(IndustryActionsStateCursor.getColumnIndex("HR"));
                newHR--;
                Log.d("IndustriesActionsManager",Helpers.newBuilderFromString("UpdateIndustryState HR ").append(IndustryActionsStateCursor.getInt(IndustryActionsStateCursor.getColumnIndex("HR"))).toString());
                Log.d("IndustriesActionsManager","UpdateIndustryState newHR " + newHR);
                int newMarketing = IndustryActionsStateCursor.getInt(IndustryActionsStateCursor.getColumnIndex("Marketing"));
                newMarketing--;
                newMarketing--;
                Log.d("IndustriesActionsManager",Helpers.newBuilderFromString("UpdateIndustryState Marketing ").append(IndustryActionsStateCursor.getInt(IndustryActionsStateCursor.getColumnIndex("Marketing"))).toString());
                Log.d("IndustriesActionsManager","UpdateIndustryState newMarketing " + newMarketing);
                int newLogistic = IndustryActionsStateCursor.getInt(IndustryActionsStateCursor.getColumnIndex("Logistic"));
                newLogistic--;
                Log.d("IndustriesActionsManager",Helpers.newBuilderFromString("UpdateIndustryState Logistic ").append(IndustryActionsStateCursor.getInt(IndustryActionsStateCursor.getColumnIndex("Logistic"))).toString());
                Log.d("IndustriesActionsManager","UpdateIndustryState newLogistic " + newLogistic);
                int newQuality = IndustryActionsStateCursor.getInt(IndustryActionsStateCursor.getColumnIndex("Quality"));
                newQuality--;
                Log.d("IndustriesActionsManager",Helpers.newBuilderFromString("UpdateIndustryState Quality ").append(IndustryActionsStateCursor.getInt(IndustryActionsStateCursor.getColumnIndex("Quality"))).toString());
                Log.d("IndustriesActionsManager","UpdateIndustryState newQuality " + newQuality);

                // Each indicator is written separately, with types 1..5 in the order Production,
                // HR, Marketing, Logistic, Quality.
                updateIndustryState(Server, iIndustryType, iIndustry, 1, newProduction);
                updateIndustryState(Server, iIndustryType, iIndustry, 2, newHR);
                updateIndustryState(Server, iIndustryType, iIndustry, 3, newMarketing);
                updateIndustryState(Server, iIndustryType, iIndustry, 4, newLogistic);
                updateIndustryState(Server, iIndustryType, iIndustry, 5, newQuality);

            }
            IndustryActionsStateCursor.close();
        }
        UserIndustryCursor.close();
    }

    /**
     * For the given FiscalPeriod, visits every industry that has an indicator state row and skips
     * those with no factories. For the rest, each of the five indicators gets its own roll through
     * needToApplyConsequenceFP, and ThermometersManager applies that indicator type's consequence
     * when the roll passes. Every roll also updates Luck, whether or not it passes.
     */
    public void ManageFiscalPeriodImpacts(int Server, String DateTimeNow, int FiscalPeriod){
        Log.d("IndustriesActionsManager", "ManageFiscalPeriodImpacts Server " + Server);
        Log.d("IndustriesActionsManager", "ManageFiscalPeriodImpacts dateTimeNow " + DateTimeNow);
        Helpers.logAppendedInt(new StringBuilder().append("ManageFiscalPeriodImpacts FiscalPeriod "), FiscalPeriod, "IndustriesActionsManager");
        DAOIndustriesActions daoIndustriesActions = DAOIndustriesActions.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);
        ThermometersManager thermometersManager = new ThermometersManager(context);
        DAOMoney daoMoney = DAOMoney.get(context);
        Cursor cursor = daoIndustriesActions.getIndustryActionsState(Server);
        Helpers.logCursorCount(cursor, Helpers.newBuilderFromString("ManageFiscalPeriodImpacts getIndustryActionsState count "), "IndustriesActionsManager");
        while(cursor.moveToNext()){
            int iIndustryType = cursor.getInt(cursor.getColumnIndex("IDIndustryType"));
            int iIndustry = cursor.getInt(cursor.getColumnIndex("IDIndustry"));
            // Only the factory count is needed, so the cursor is closed at once. A count of 0
            // skips the industry and all its rolls.
            Cursor factoriesCursor = daoFactories.getFactoriesByType(Server, iIndustryType, iIndustry);
            int count = factoriesCursor.getCount();
            factoriesCursor.close();
            // Read before the count check and passed as a string, so the thermometer consequences
            // can decode cash values for this industry.
            BigInteger bigLastDayReturn = daoMoney.getLastDayReturn(Server, iIndustryType, iIndustry);
            Log.d("IndustriesActionsManager", "ManageFiscalPeriodImpacts count " + count);
            Log.d("IndustriesActionsManager", "ManageFiscalPeriodImpacts LastDayReturn " + bigLastDayReturn);
            if(count > 0){
                int Production = cursor.getInt(cursor.getColumnIndex("Production"));
                int HR = cursor.getInt(cursor.getColumnIndex("HR"));
                int Marketing = cursor.getInt(cursor.getColumnIndex("Marketing"));
                int Logistic = cursor.getInt(cursor.getColumnIndex("Logistic"));
                int Quality = cursor.getInt(cursor.getColumnIndex("Quality"));
                Log.d("IndustriesActionsManager", "ManageFiscalPeriodImpacts Production " + Production);
                Log.d("IndustriesActionsManager", "ManageFiscalPeriodImpacts HR " + HR);
                Log.d("IndustriesActionsManager", "ManageFiscalPeriodImpacts Marketing " + Marketing);
                Log.d("IndustriesActionsManager", "ManageFiscalPeriodImpacts Logistic " + Logistic);
                Log.d("IndustriesActionsManager", "ManageFiscalPeriodImpacts Quality " + Quality);
                // Rolls run in the fixed order Production, HR, Marketing, Logistic, Quality. All
                // five values are read into locals before any consequence is applied, so a
                // consequence that changes one indicator does not affect the later rolls in this
                // pass.
                if(needToApplyConsequenceFP(Server, Production)){
                    thermometersManager.ApplyThermometerConsequencesFP(Server, 1, iIndustryType, iIndustry, FiscalPeriod, Production, DateTimeNow, String.valueOf(bigLastDayReturn));
                }
                if(needToApplyConsequenceFP(Server, HR)){
                    thermometersManager.ApplyThermometerConsequencesFP(Server, 2, iIndustryType, iIndustry, FiscalPeriod, HR, DateTimeNow, String.valueOf(bigLastDayReturn));
                }
                if(needToApplyConsequenceFP(Server, Marketing)){
                    thermometersManager.ApplyThermometerConsequencesFP(Server, 3, iIndustryType, iIndustry, FiscalPeriod, Marketing, DateTimeNow, String.valueOf(bigLastDayReturn));
                }
                if(needToApplyConsequenceFP(Server, Logistic)){
                    thermometersManager.ApplyThermometerConsequencesFP(Server, 4, iIndustryType, iIndustry, FiscalPeriod, Logistic, DateTimeNow, String.valueOf(bigLastDayReturn));
                }
                if(needToApplyConsequenceFP(Server, Quality)){
                    thermometersManager.ApplyThermometerConsequencesFP(Server, 5, iIndustryType, iIndustry, FiscalPeriod, Quality, DateTimeNow, String.valueOf(bigLastDayReturn));
                }
            }
        }
        cursor.close();
    }

    /**
     * Turns the outcome of a roll into a change of the Luck KPI. With q = Probability /
     * ESPONENTIAL_HUNDRED, gravity 1 sends ESPONENTIAL_FACTOR − q on a hit and −q on a miss.
     * Gravity 2 sends −(ESPONENTIAL_FACTOR − q) on a hit and q on a miss, and any other gravity
     * changes nothing. A hit on a likely event therefore moves Luck less than a hit on an unlikely
     * one. Probability must be an integer string.
     */
    public final void manageLuck(int Server, int gravity, String Probability,boolean extracted){
        Helpers.logInt("ManageLuck Gravity ", gravity, "IndustriesActionsManager");

        DAOKPI daokpi = DAOKPI.get(context);

        BigInteger bigImpactLuck;
        BigInteger bigPrueba = new BigInteger(Probability);
        bigImpactLuck = bigPrueba.divide(GeneralSettings.ESPONENTIAL_HUNDRED);
        Helpers.logBigInteger("ManageLuck probability ", bigImpactLuck, "IndustriesActionsManager");
        String strImpactLuck;

        if(gravity == 1){
            Log.d("IndustriesActionsManager","ManageLuck IMPACT_POSITIVE");
            Log.d("IndustriesActionsManager","ManageLuck extracted " + extracted);
            if(extracted){
                // Rewards a hit in proportion to how unlikely it was.
                bigImpactLuck = GeneralSettings.ESPONENTIAL_FACTOR.subtract(bigImpactLuck);
                Log.d("IndustriesActionsManager","ManageLuck ImpactLuck " + bigImpactLuck);
                daokpi.updateKPI(Server, "Luck", String.valueOf(bigImpactLuck));
            }else{
                BigInteger ZeroNew = BigInteger.ZERO;
                // A miss costs q, subtracted from zero to give a negative BigInteger.
                bigImpactLuck = ZeroNew.subtract(bigImpactLuck);
                Log.d("IndustriesActionsManager","ManageLuck ImpactLuck " + bigImpactLuck);
                daokpi.updateKPI(Server, "Luck", String.valueOf(bigImpactLuck));
            }

        }else if(gravity == 2){
            Log.d("IndustriesActionsManager","ManageLuck IMPACT_NEGATIVE");
            Log.d("IndustriesActionsManager","ManageLuck extracted " + extracted);
            if(extracted){
                bigImpactLuck = GeneralSettings.ESPONENTIAL_FACTOR.subtract(bigImpactLuck);
                // The minus is added as text, so the value passed is the string form of the
                // negated amount.
                strImpactLuck = "-" + String.valueOf(bigImpactLuck);
                Helpers.logConcatenated("ManageLuck strImpactLuck ", strImpactLuck, "IndustriesActionsManager");
                daokpi.updateKPI(Server, "Luck", strImpactLuck);
            }else{


                // A miss on a gravity 2 roll sends q unsigned.
                Log.d("IndustriesActionsManager","ManageLuck strImpactLuck " + bigImpactLuck);
                daokpi.updateKPI(Server, "Luck", String.valueOf(bigImpactLuck));
            }
        }
    }

    /**
     * Returns the number of actions allowed per refill: four for each industry with an indicator
     * state row, and four when there is none. For example, three state rows give 12.
     */
    public int getActionPerPeriod(int Server){
        DAOIndustriesActions daoIndustriesActions = DAOIndustriesActions.get(context);
        Cursor industryActionsState  = daoIndustriesActions.getIndustryActionsState(Server);
        int count = industryActionsState.getCount();
        industryActionsState.close();
        Log.d("IndustriesActionsManager", "getActionPerPeriod count " + count);
        if(count == 0){
            return 4;
        }else{
            return 4 * count;
        }

    }

    /**
     * Resets the action counter for a new period. getIndustryState is called only for its side
     * effect of creating a missing state row for industries whose IDIndustryType is below 4. That
     * step runs before getActionPerPeriod, so newly created rows count toward the allowance.
     */
    public void RefillIndustryAction(int Server){

        DAOUsers daoUsers = DAOUsers.get(context);
        Cursor UserIndustryCursor = daoUsers.getAllUserIndustries(Server);
        while(UserIndustryCursor.moveToNext()) {

            int iIndustryType = UserIndustryCursor.getInt(UserIndustryCursor.getColumnIndex("IDIndustryType"));
            int iIndustry = UserIndustryCursor.getInt(UserIndustryCursor.getColumnIndex("IDIndustry"));

            if(iIndustryType<4) {
                getIndustryState(Server, iIndustryType, iIndustry);
            }


        }
        UserIndustryCursor.close();
        daoUsers.UpdateIndustryActionCounter(Server, getActionPerPeriod(Server));
    }

    /**
     * Returns the five indicators as IndustryState entries with types 1..5, in the order
     * Production, HR, Marketing, Logistic, Quality. When no state row exists, it inserts one
     * through NewIndustryActionState and returns 10 for each indicator without re-reading the
     * database.
     */
    public List<IndustryState> getIndustryState(int Server, int IDIndustryType, int IDIndustry){
        DAOIndustriesActions daoIndustriesActions = DAOIndustriesActions.get(context);
        Cursor cursor = daoIndustriesActions.getIndustryActionsState(Server, IDIndustryType, IDIndustry);
        List<IndustryState> industryStateList = new ArrayList<>();
        if(cursor.getCount() == 0){
            daoIndustriesActions.NewIndustryActionState(Server, IDIndustryType, IDIndustry);
            IndustryState state;
            state = new IndustryState(Server, IDIndustryType, IDIndustry, 1, 10);
            industryStateList.add(state);
            state = new IndustryState(Server, IDIndustryType, IDIndustry, 2, 10);
            industryStateList.add(state);
            state = new IndustryState(Server, IDIndustryType, IDIndustry, 3, 10);
            industryStateList.add(state);
            state = new IndustryState(Server, IDIndustryType, IDIndustry, 4, 10);
            industryStateList.add(state);
            state = new IndustryState(Server, IDIndustryType, IDIndustry, 5, 10);
            industryStateList.add(state);
        }else{
            // Production is read through Helpers.readFirstIntColumn and the other columns from the
            // cursor's current row, so those reads rely on that helper leaving the cursor on the
            // first row.
            int Production = Helpers.readFirstIntColumn(cursor, "Production");
            int HR = cursor.getInt(cursor.getColumnIndex("HR"));
            int Marketing = cursor.getInt(cursor.getColumnIndex("Marketing"));
            int Logistic = cursor.getInt(cursor.getColumnIndex("Logistic"));
            int Quality = cursor.getInt(cursor.getColumnIndex("Quality"));
            IndustryState state;
            state = new IndustryState(Server, IDIndustryType, IDIndustry, 1, Production);
            industryStateList.add(state);
            state = new IndustryState(Server, IDIndustryType, IDIndustry, 2, HR);
            industryStateList.add(state);
            state = new IndustryState(Server, IDIndustryType, IDIndustry, 3, Marketing);
            industryStateList.add(state);
            state = new IndustryState(Server, IDIndustryType, IDIndustry, 4, Logistic);
            industryStateList.add(state);
            state = new IndustryState(Server, IDIndustryType, IDIndustry, 5, Quality);
            industryStateList.add(state);
        }
        cursor.close();
        return industryStateList;
    }

    /**
     * Looks for an action of this group on this industry, passing 0 as the final query filter;
     * CheckForIndustryActionsExpired writes 1 to a settled action's state. If a row exists, its
     * DateTimeToExecute becomes dateTimeEnd; otherwise the result is not running with a null end.
     */
    public ActionIndustryState isActionIndustryRunning(int Server, int IDGroup, int IDIndustryType, int IDIndustry){
        Log.d("IndustriesActionsManager", "IsRunning Server " + Server);
        Log.d("IndustriesActionsManager", "IsRunning IDGroup " + IDGroup);
        Log.d("IndustriesActionsManager", "IsRunning IDIndustryType " + IDIndustryType);
        Log.d("IndustriesActionsManager", "IsRunning IDIndustry " + IDIndustry);
        DAOIndustriesActions daoIndustriesActions = DAOIndustriesActions.get(context);
        Cursor cursor = daoIndustriesActions.getIndustryAction(Server, IDIndustryType, IDIndustry, IDGroup ,0);
        int count = Helpers.logCountAndReturn(cursor,Helpers.newBuilderFromString("IsRunning  "), "IndustriesActionsManager");

        boolean running = false;
        String dateTimeToExecute = null;
        if(count != 0){
            running = true;
            // The helper reads the first row and closes the cursor, so only the empty branch
            // closes it here.
            dateTimeToExecute = Helpers.readFirstStringAndClose(cursor,"DateTimeToExecute");
        }else {
            cursor.close();
        }
        return new ActionIndustryState(running, dateTimeToExecute);
    }

    /**
     * Returns the field itself rather than a copy, so callers see later changes made by
     * getIndustryActions; the two getters below behave the same way.
     */
    public List<IndustryActionConsequence> getConsequencesImpacts(){
        return consequencesImpacts;
    }

    public List<IndustryActionConsequence> getConsequencesIndicators(){
        return consequencesIndicators;
    }

    public List<IndustryActionConsequence> getConsequencesMoreImpacts(){
        return consequencesMoreImpacts;
    }

    /**
     * Holds a real value only after getIndustryActions has run on this instance; otherwise it is
     * "0".
     */
    public String getLastDayReturn(){
        return lastDayReturn;
    }

    /**
     * Starts from the group's base probability in the DAO, which must parse as a BigInteger. It
     * then applies this industry's percentage corrections on the probability asset chosen by Type,
     * and a Type outside 1..5 passes asset 0. Each probability asset is one above the cost asset
     * of the same type in getCostAsset; for example, Type 1 uses 34 here and 33 for cost.
     */
    public String getProbability(int Server, int IDIndustryType, int IDIndustry, int Type, int IDGroup){
        DAOIndustriesActions daoIndustriesActions = DAOIndustriesActions.get(context);
        DAOCorrections daoCorrections = DAOCorrections.get(context);
        int Asset = 0;
        String Probability = daoIndustriesActions.getProbability(Server, IDGroup);

        // correction asset applied to the probability for each action type
        switch(Type){
            case 1:
                Asset = 34;
                break;
            case 2:
                Asset = 40;
                break;
            case 3:
                Asset = 38;
                break;
            case 4:
                Asset = 42;
                break;
            case 5:
                Asset = 36;
                break;
        }

        return String.valueOf(daoCorrections.getIndustryActionsCorrectionsPercent(Server, IDIndustryType, IDIndustry, new BigInteger(Probability), Asset));
    }

    /**
     * Applies this industry's corrections on the action type's cost asset to a cash amount and
     * returns the corrected amount as a decimal string. strCash must be an integer string,
     * optionally signed.
     */
    public final String getCost2(int Server, int Type, int IDIndustryType, int IDIndustry, String strCash){

        DAOCorrections daoCorrections = DAOCorrections.get(context);
        Log.d("IndustriesActionsManager", "getCost strCash " + strCash);

        return String.valueOf(daoCorrections.getIndustryActionsCorrections(Server, IDIndustryType, IDIndustry ,new BigInteger(strCash), getCostAsset(Type)));
    }

    /**
     * Only -1 maps to "Fall"; 0, 1 and any other value map to "Raise". This differs from
     * getSignPrefix, where 0 gives no sign at all.
     */
    public final String getCorrectionDirection(int impact){
        String strCorrectionDirection;
        if(impact == -1){
            strCorrectionDirection = "Fall";
        }else{
            strCorrectionDirection = "Raise";
        }
        return strCorrectionDirection;
    }

    /**
     * Produces the sign written in front of recorded values: "+" for 1, "-" for -1 and an empty
     * string for anything else. Callers that display a stored value pass 0, so no second sign is
     * added.
     */
    public final String getSignPrefix(int impact){
        String strReturn = "";

        if(impact == 1){
            strReturn = "+";
        }else if( impact == -1){
            strReturn = "-";
        }

        return strReturn;
    }

    /**
     * Maps an action type to the correction asset that adjusts its cost; types outside 1..5 give
     * 0.
     */
    public int getCostAsset(int type){
        int Asset = 0;

        // correction asset applied to the cost for each action type
        switch (type){
            case 1:{
                Asset = 33;
                break;
            }
            case 2:{
                Asset = 39;
                break;
            }
            case 3:{
                Asset = 37;
                break;
            }
            case 4:{
                Asset = 41;
                break;
            }
            case 5:{
                Asset = 35;
                break;
            }
        }
        return Asset;
    }

    /**
     * Writes one indicator after clamping it to -40..40; for example, 45 becomes 40 and -52
     * becomes -40. IndicatorType 1..5 selects Production, HR, Marketing, Logistic or Quality, and
     * any other type is logged and ignored.
     */
    public final void updateIndustryState(int Server, int IDIndustryType, int IDIndustry, int IndicatorType, int Value){
        Helpers.logTwoPairs("UpdateIndustryState Type ", IndicatorType, "IndustriesActionsManager", "UpdateIndustryState value ", Value, "IndustriesActionsManager");

        DAOIndustriesActions daoIndustriesActions = DAOIndustriesActions.get(context);
        int iNewValue = Value;

        if(iNewValue < -40){
            iNewValue = -40;
        }else if(iNewValue > 40){
            iNewValue = 40;
        }
        Helpers.logInt("UpdateIndustryState value corrected ", iNewValue, "IndustriesActionsManager");
        switch (IndicatorType) {
            case 1: {
                daoIndustriesActions.UpdateProduction(Server, IDIndustryType, IDIndustry, iNewValue);
                break;
            }
            case 2: {
                daoIndustriesActions.UpdateHR(Server, IDIndustryType, IDIndustry, iNewValue);
                break;
            }
            case 3: {
                daoIndustriesActions.UpdateMarketing(Server, IDIndustryType, IDIndustry, iNewValue);
                break;
            }
            case 4: {
                daoIndustriesActions.UpdateLogistic(Server, IDIndustryType, IDIndustry, iNewValue);
                break;
            }
            case 5: {
                daoIndustriesActions.UpdateQuality(Server, IDIndustryType, IDIndustry, iNewValue);
                break;
            }
        }
    }

    /**
     * Starts a chosen action. It stores the action with its execution time, then applies each
     * immediate consequence in consequencesBackup and records it as consequence type 1 with its
     * EffectType and signed value. Finally it spends one action from the user's counter and makes
     * sure a refill message is queued. strTempLastDayReturn is used to decode asset 2 values, so
     * it must be an integer string whenever such a consequence is present.
     */
    public void NewActionIndustry(int Server, int IDIndustryType, int IDIndustry, int Type, int IDGroup, String DateTimeNow, String DateTimeToExecute, List<IndustryActionConsequence> consequencesBackup, String strTempLastDayReturn){
        DAOIndustriesActions daoIndustriesActions = DAOIndustriesActions.get(context);
        DAOUsers daoUsers = DAOUsers.get(context);
        int FP = daoUsers.getFiscalPeriod(Server);
        // The new row's id links every consequence recorded below to this action.
        int idIndustryAction = daoIndustriesActions.NewActionIndustry(Server, IDIndustryType, IDIndustry, IDGroup, DateTimeNow, DateTimeToExecute);

        Log.d("IndustriesActionsManager","NewActionIndustry IDGroup " + IDGroup + " IDIndustryType " + IDIndustryType + " IDIndustry " + IDIndustry + " DateTimeToExecute " + DateTimeToExecute);

        for (int s = 0; s < consequencesBackup.size(); s++) {
            IndustryActionConsequence sConsequence = consequencesBackup.get(s);
            ApplyConsequences(Server, IDIndustryType, IDIndustry, Type, IDGroup, sConsequence.getAsset(), sConsequence.getValue(), sConsequence.getImpact(), sConsequence.getTime(), strTempLastDayReturn, DateTimeNow);
            String Value = getSignPrefix(sConsequence.getImpact()) + sConsequence.getValue();
            // Each consequence is applied first and recorded second. The recorded value carries
            // the sign from getImpact; for example, Impact -1 and value "500" store "-500".
            daoIndustriesActions.NewActionIndustryCons(Server, idIndustryAction, FP, 1, sConsequence.getEffectType(), sConsequence.getAsset(), Value, DateTimeNow);               Log.d("IndustriesActionsManager","NewActionIndustry Asset " + sConsequence.getAsset() + " Value " + sConsequence.getValue() + " Impact " + sConsequence.getImpact() + " Time " + sConsequence.getTime() + " LastDayReturn " + strTempLastDayReturn);
        }
        DAOUsers daoUser = DAOUsers.get(context);

        int currentActionCounter = daoUser.getIndustryActionCounter(Server);

        // The decremented counter is saved only if it does not go below zero, so a counter at 0
        // stays at 0 and the action still goes ahead.
        currentActionCounter--;


        if(currentActionCounter >= 0){
            daoUser.UpdateIndustryActionCounter(Server, currentActionCounter);
        }

        Integer Server1 = Server;

        // Queue messages of type 35 are the pending refills. Only their count matters, so the
        // cursor is closed at once.
        Cursor QueueCursor = DAOQueue.get(context).getMessagesToElaborateByType(Server1, 35);
        int number = QueueCursor.getCount();
        QueueCursor.close();

        // schedule the refill of the action counter in 8 hours
        if(!(number != 0))
            DAOQueue.get(context).createNewQueueMessage(Server1, DateTimeNow, Utilities.addSecond(DateTimeNow, 28800), Integer.valueOf(35), null, null, null);
    }

    /**
     * Renders an immediate consequence as text plus a cost. EffectType 0 gives two empty strings.
     * EffectType 1 covers cash assets 2 and 3 and percentage assets 5, 8 and 15. EffectType 2
     * covers percentage assets 1, 5, 11, 25 and 32, point assets 4, 13, 14, 16 and 21, and asset
     * 31. Any other combination returns empty text with cost "0". When fromNotice is false,
     * DateTime is formatted with getSimpleTime and appended after the forString text.
     */
    public IndustryActionText getInstantConsequenceText(int Server, int Type, int IDIndustryType, int IDIndustry, int EffectType, int Asset, int Impact, String Value, String DateTime, boolean fromNotice) {

        Log.d("IndustriesActionsManager","getInstantConsequenceText EffectType " + EffectType + " Asset " + Asset + " Impact " + Impact + " Value " + Value);

        String sTextResult = "";
        String strCost = "0";

        if(EffectType == 0)
            return new IndustryActionText("", "");

        IndustriesActionsAssetManager industriesActionsAssetManager = IndustriesActionsAssetManager.get(context);
        IndustriesActionsUtilities industriesActionsUtilities = IndustriesActionsUtilities.get(context);
        if (EffectType == 1){
            if(Asset == 2){
                // From a notice, the stored amount goes straight to getCost2; otherwise it is
                // first decoded against the lastDayReturn field set by getIndustryActions. strCost
                // stays "0" for this asset.
                String strCash = Value;

                if(!fromNotice) {
                    strCash = industriesActionsUtilities.decodeValue(Value, new BigInteger(lastDayReturn));
                    strCash = getCost2(Server, Type, IDIndustryType, IDIndustry, strCash);
                }else{
                    strCash = getCost2(Server, Type, IDIndustryType, IDIndustry, strCash);
                }
                StringBuilder result = new StringBuilder();
                Helpers.appendResourceText(context, R.string.Cash, result, ": ");
                result.append(UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimal(strCash)));
                sTextResult = result.toString();
            }else if(Asset == 3){
                // For asset 3, the corrected amount is both shown and returned as the cost.
                strCost = getCost2(Server, Type, IDIndustryType, IDIndustry, Value);
                StringBuilder result = new StringBuilder();
                Helpers.appendResourceText(context, R.string.Cash, result, ": ");
                result.append(UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimal(strCost)));
                sTextResult = result.toString();
            }else if((Asset == 5) || (Asset == 8) || (Asset == 15)) {
                // Percent values are stored scaled: Value × ESPONENTIAL_HUNDRED /
                // ESPONENTIAL_FACTOR gives the whole percent shown, and integer division drops any
                // fraction.
                Value = String.valueOf(new BigInteger(Value).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR));
                String sign = getSignPrefix(Impact);

                if (!fromNotice){
                    String Time = Utilities.getSimpleTime(context, DateTime);
                    StringBuilder result = new StringBuilder();
                    result.append(industriesActionsAssetManager.getConsequenceDescription(Asset)).append(": ").append(sign).append(Value).append("% ");
                    sTextResult = Helpers.appendResStringsPair(context, R.string.forString, result, " ", Time);
                } else {
                    StringBuilder result = new StringBuilder();
                    result.append(industriesActionsAssetManager.getConsequenceDescription(Asset)).append(": ").append(sign);
                    sTextResult = Helpers.appendTwoStringsAndReturn(result, Value, "%");
                }
            }
        }else if (EffectType == 2){
            if((Asset == 1) || (Asset == 11) || (Asset == 25) || (Asset == 5) || (Asset == 32)){

                Value = String.valueOf(new BigInteger(Value).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR));

                String sign = getSignPrefix(Impact);

                if (!fromNotice){
                    String Time = Utilities.getSimpleTime(context, DateTime);
                    StringBuilder result = new StringBuilder();
                    result.append(industriesActionsAssetManager.getConsequenceDescription(Asset)).append(": ").append(sign).append(Value).append("% ");
                    sTextResult = Helpers.appendResStringsPair(context, R.string.forString, result, " ", Time);
                } else {
                    StringBuilder result = new StringBuilder();
                    result.append(industriesActionsAssetManager.getConsequenceDescription(Asset)).append(": ").append(sign);
                    sTextResult = Helpers.appendTwoStringsAndReturn(result, Value, "%");
                }
            }else if(Asset == 4){
                // Asset 4 is shown through Utilities.formatDecimal followed by the points text,
                // while assets 13, 14, 16 and 21 below show the raw value.
                Value = Utilities.formatDecimal(Value);
                String sign = getSignPrefix(Impact);

                StringBuilder result = new StringBuilder();
                result.append(industriesActionsAssetManager.getConsequenceDescription(Asset)).append(": ").append(sign).append(Value).append(" ");
                sTextResult = Helpers.appendResString(context, R.string.points, result);
            }else if((Asset == 13) ||
                    (Asset == 14) ||
                    (Asset == 16) ||
                    (Asset == 21)) {

                String sign = getSignPrefix(Impact);

                StringBuilder result = new StringBuilder();
                result.append(industriesActionsAssetManager.getConsequenceDescription(Asset)).append(": ").append(sign).append(Value).append(" ");
                sTextResult = Helpers.appendResString(context, R.string.points, result);
            } else if (Asset == 31) {
                // Asset 31 shows its description and a time: formatted by getSimpleTime for config
                // text, or DateTime exactly as given when fromNotice is true.
                String strDateToField;
                if(!fromNotice){
                    strDateToField = Utilities.getSimpleTime(context, DateTime);
                    sTextResult = industriesActionsAssetManager.getConsequenceDescription(Asset) + ": " +strDateToField;
                }else{
                    strDateToField = DateTime;
                    sTextResult = industriesActionsAssetManager.getConsequenceDescription(Asset) + ": " +strDateToField;
                }
            }
        }
        return new IndustryActionText(sTextResult, strCost);
    }

    /**
     * Renders a consequence that is applied on expiry. Impact supplies only the sign prefix, so
     * callers passing stored signed values pass 0. Asset 2 is decoded only when strLastDayReturn
     * is non-empty, and asset 4 is divided by ESPONENTIAL_FACTOR. Assets 13, 16 and 21 show raw
     * points, 26 to 30 show a signed raw value and 31 shows only its description. Every other
     * asset is treated as a scaled percentage.
     */
    public String getFutureConsequenceText(int Asset, int Impact, String Value, String strLastDayReturn){
        IndustriesActionsAssetManager industriesActionsAssetManager = IndustriesActionsAssetManager.get(context);
        IndustriesActionsUtilities industriesActionsUtilities = IndustriesActionsUtilities.get(context);
        String result;

        String sign = getSignPrefix(Impact);

        switch (Asset){
            case 2:{
                String strCash = Value;
                if(!strLastDayReturn.equals("")){
                    strCash = industriesActionsUtilities.decodeValue(Value, new BigInteger(strLastDayReturn));
                }

                Log.d("IndustriesActionsManager", "getFutureConsequenceText Value " + Value);
                Log.d("IndustriesActionsManager", "getFutureConsequenceText strCash " + strCash);

                StringBuilder buildResult = new StringBuilder();
                Helpers.appendResourceText(context, R.string.Cash, buildResult, ": ");
                result = buildResult.append(UtilitiesInternational.getFormattedCurrency(context, Utilities.formatDecimal(strCash))).toString();
                break;
            }
            case 4: {
                // Integer division by ESPONENTIAL_FACTOR, so any remainder is dropped from the
                // points shown.
                Value = String.valueOf(new BigInteger(Value).divide(GeneralSettings.ESPONENTIAL_FACTOR));

                StringBuilder resultBuilder = new StringBuilder();
                resultBuilder.append(industriesActionsAssetManager.getConsequenceDescription(Asset)).append(": ").append(sign).append(Value).append(" ");
                result = Helpers.appendResString(context, R.string.points, resultBuilder);
                break;
            }
            case 13:
            case 16:
            case 21: {

                StringBuilder resultBuilder = new StringBuilder();
                resultBuilder.append(industriesActionsAssetManager.getConsequenceDescription(Asset)).append(": ").append(sign).append(Value).append(" ");
                result = Helpers.appendResString(context, R.string.points, resultBuilder);

                break;
            }
            case 26:
            case 27:
            case 28:
            case 29:
            case 30: {
                result = industriesActionsAssetManager.getConsequenceDescription(Asset) + ": " + sign + Value;
                break;
            }
            case 31:{
                result = industriesActionsAssetManager.getConsequenceDescription(Asset);
                break;
            }
            default:
                // Same percent scaling as getInstantConsequenceText. Value must parse as a
                // BigInteger, or NumberFormatException is thrown.
                Value = String.valueOf(new BigInteger(Value).multiply(GeneralSettings.ESPONENTIAL_HUNDRED).divide(GeneralSettings.ESPONENTIAL_FACTOR));
                StringBuilder resultBuilder = new StringBuilder();
                resultBuilder.append(industriesActionsAssetManager.getConsequenceDescription(Asset)).append(": ").append(sign);
                result = Helpers.appendTwoStringsAndReturn(resultBuilder, Value, "%");
                break;
        }

        return result;
    }

    /**
     * Builds one selectable action for a group. Title, description and image come from
     * IndustriesActionsAssetManager. The indicator, risk, cost, opportunity and impact texts come
     * from the first consequencesImpacts entry with this IDGroup; without a match all five are
     * empty strings, so getIndustryActions should run first.
     */
    public final IndustryAction getIndustryAction2(int IDGroup, int Type){
        IndustriesActionsAssetManager industriesActionsAssetManager = IndustriesActionsAssetManager.get(context);

        Helpers.logInt("getInstantConsequenceText finding ", IDGroup, "IndustriesActionsManager");
        IndustryActionConsequence industryActionConsequence = null;
        for(IndustryActionConsequence consequence : consequencesImpacts){
            if(consequence.getIDGroup() == IDGroup) {
                Log.d("IndustriesActionsManager", Helpers.newBuilderFromString("getInstantConsequenceText consequence.getIDGroup() ").append(consequence.getIDGroup()).toString());
                industryActionConsequence = consequence;
                break;
            }
        }

        if(industryActionConsequence == null){
            return new IndustryAction(IDGroup, Type, industriesActionsAssetManager.getTitle(Type, IDGroup), industriesActionsAssetManager.getDescription(Type, IDGroup), "", "", "", "", "", industriesActionsAssetManager.getImage(Type, IDGroup));
        }
        return new IndustryAction(IDGroup, Type, industriesActionsAssetManager.getTitle(Type, IDGroup), industriesActionsAssetManager.getDescription(Type, IDGroup),
                industryActionConsequence.getTextIndicator(), industryActionConsequence.getTextRisk(), industryActionConsequence.getTextCost(),
                industryActionConsequence.getTextOpportunity(), industryActionConsequence.getTextImpact(), industriesActionsAssetManager.getImage(Type, IDGroup));
    }

    /**
     * Loads the consequences of every group of action Type into the three lists, then builds the
     * nine selectable actions of that type. It also stores the industry's last day return in
     * lastDayReturn, which later text calls on this instance decode cash against.
     */
    public List<IndustryAction> getIndustryActions(int Server, int Type, int IDIndustryType, int IDIndustry){
        ArrayList<IndustryAction> actionList = new ArrayList<>();

        IndustriesActionsAssetManager.get(context);

        Log.d("IndustriesActionsManager", "setConsequences - getIndustryActionCFGByType Server " + Server);
        Log.d("IndustriesActionsManager", "setConsequences - getIndustryActionCFGByType ActionType " + Type);
        Log.d("IndustriesActionsManager", "setConsequences - getIndustryActionCFGByType IDIndustryType " + IDIndustryType);
        Log.d("IndustriesActionsManager", "setConsequences - getIndustryActionCFGByType IDIndustry " + IDIndustry);
        DAOIndustriesActions daoIndustriesActions = DAOIndustriesActions.get(context);
        DAOMoney daoMoney = DAOMoney.get(context);
        BigInteger bigLastDayReturn = daoMoney.getLastDayReturn(Server, IDIndustryType, IDIndustry);
        lastDayReturn = String.valueOf(bigLastDayReturn);
        Cursor cursorIndustryAction = daoIndustriesActions.getIndustryActionCFGByType(Server, Type);

        // With no config rows, the lists are left as they were, and the action list below is still
        // built from whatever consequencesImpacts holds.
        if(cursorIndustryAction.getCount() == 0) {
            cursorIndustryAction.close();
        }else {
            Helpers.logCursorCount(cursorIndustryAction,Helpers.newBuilderFromString("setConsequences - getIndustryActionCFGByType count "), "IndustriesActionsManager");
            IndustriesActionsUtilities industriesActionsUtilities = IndustriesActionsUtilities.get(context);

            // Only consequencesImpacts is replaced per load; the indicator and more-impact lists
            // keep appending.
            consequencesImpacts = new ArrayList<>();

            String strCost = "0";


            while (cursorIndustryAction.moveToNext()) {

                int IDGroup = cursorIndustryAction.getInt(cursorIndustryAction.getColumnIndex("IDGroup"));

                Log.d("IndustriesActionsManager", "setConsequences - getIndustryActionCFGByType IDGroup " + IDGroup);

                Cursor cursorConseguences = daoIndustriesActions.getIndustryActionsConsCFG(Server, IDGroup);

                Helpers.logCursorCount(cursorConseguences, Helpers.newBuilderFromString("setConsequences - cursorConsequences count "), "IndustriesActionsManager");

                while (cursorConseguences.moveToNext()) {
                    int ConsequenceType = cursorConseguences.getInt(cursorConseguences.getColumnIndex("Type"));

                    Log.d("IndustriesActionsManager", "setConsequences - ConsequenceType " + ConsequenceType);

                    int IDConsequence = cursorConseguences.getInt(cursorConseguences.getColumnIndex("IDConsequence"));
                    int EffectType = cursorConseguences.getInt(cursorConseguences.getColumnIndex("EffectType"));
                    int Asset = cursorConseguences.getInt(cursorConseguences.getColumnIndex("Asset"));
                    String Value = cursorConseguences.getString(cursorConseguences.getColumnIndex("Value"));
                    String Seconds = cursorConseguences.getString(cursorConseguences.getColumnIndex("Seconds"));
                    int Impact = cursorConseguences.getInt(cursorConseguences.getColumnIndex("Impact"));
                    int Gravity = cursorConseguences.getInt(cursorConseguences.getColumnIndex("Gravity"));

                    switch (ConsequenceType) {
                        case 1: {
                            Log.d("IndustriesActionsManager", "setConsequences - EffectType " + EffectType);
                            Log.d("IndustriesActionsManager", "setConsequences - Value " + Value);
                            // Among EffectType 1 rows, only assets 2, 3, 5, 8 and 15 are kept and
                            // rows with other assets are dropped. Every EffectType 2 row is kept
                            // as it is.
                            if (EffectType == 1) {
                                if (Asset == 2) {
                                    // Cash is decoded once here against this industry's last day
                                    // return, and its time is stored as "0".
                                    String strValueDecoded = industriesActionsUtilities.decodeValue(Value, bigLastDayReturn);
                                    Log.d("IndustriesActionsManager", "setConsequences - ASSET_CASH strCash " + strValueDecoded);

                                    Log.d("IndustriesActionsManager", "setConsequences - ASSET_CASH strCost " + strCost);

                                    IndustryActionConsequence consequence = new IndustryActionConsequence(IDGroup, IDConsequence, IDIndustryType, IDIndustry, 1, EffectType, Asset, strValueDecoded, "0", Impact, Gravity);
                                    consequencesImpacts.add(consequence);
                                } else if (Asset == 3) {

                                    IndustriesManager industriesManager = IndustriesManager.get(context);

                                    int employess = industriesManager.getEmployees(Server, IDIndustryType, IDIndustry);

                                    // Per-employee cash is the config Value times the current
                                    // employee count, then adjusted through getCost2. For example,
                                    // 200 per employee with 15 employees gives 3000 before
                                    // corrections.
                                    BigInteger bigCashPerEmployee = Helpers.multiplyBigInteger(Value, new BigInteger(String.valueOf(employess)));
                                    strCost = String.valueOf(bigCashPerEmployee);
                                    strCost = getCost2(Server, Type, IDIndustryType, IDIndustry, strCost);

                                    Log.d("IndustriesActionsManager", "setConsequences - ASSET_CASH_PER_EMPLOYEE " + bigCashPerEmployee);

                                    IndustryActionConsequence consequence = new IndustryActionConsequence(IDGroup, IDConsequence, IDIndustryType, IDIndustry, 1, EffectType, Asset, strCost, "0", Impact, Gravity);
                                    consequencesImpacts.add(consequence);
                                } else if ((Asset == 5) || (Asset == 8) || (Asset == 15)) {
                                    IndustryActionConsequence consequence = new IndustryActionConsequence(IDGroup, IDConsequence, IDIndustryType, IDIndustry, 1, EffectType, Asset, Value, Seconds, Impact, Gravity);
                                    consequencesImpacts.add(consequence);
                                }
                            } else if (EffectType == 2) {
                                IndustryActionConsequence consequence = new IndustryActionConsequence(IDGroup, IDConsequence, IDIndustryType, IDIndustry, 1, EffectType, Asset, Value, Seconds, Impact, Gravity);
                                consequencesImpacts.add(consequence);
                            }
                            break;
                        }
                        case 2: {
                            IndustryActionConsequence consequence = new IndustryActionConsequence(IDGroup, IDConsequence, IDIndustryType, IDIndustry, 2, EffectType, Asset, Value, Seconds, Impact, Gravity);
                            // Type 2 rows go to consequencesIndicators and type 3 rows to
                            // consequencesMoreImpacts unchanged; any other consequence type is
                            // ignored.
                            consequencesIndicators.add(consequence);
                            break;
                        }
                        case 3: {
                            IndustryActionConsequence consequence = new IndustryActionConsequence(IDGroup, IDConsequence, IDIndustryType, IDIndustry, 3, EffectType, Asset, Value, Seconds, Impact, Gravity);
                            consequencesMoreImpacts.add(consequence);
                            break;
                        }
                    }
                }
                cursorConseguences.close();
            }
            cursorIndustryAction.close();
        }
        IndustryAction actionCounter;

        // each action type owns nine consecutive groups
        switch (Type){
            // Groups are handled in pairs: the first group of each pair is built by
            // getIndustryAction2 and handed to Helpers.addIndustryAction with the next group id.
            // This repeats four times, and the ninth group is added directly; for example, Type 2
            // uses pairs 10/11, 12/13, 14/15 and 16/17, then 18. A Type outside 1..5 returns an
            // empty list.
            case 1:{
                actionCounter = getIndustryAction2(1, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 2, Type);
                actionCounter = getIndustryAction2(3, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 4, Type);
                actionCounter = getIndustryAction2(5, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 6, Type);
                actionCounter = getIndustryAction2(7, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 8, Type);
                actionList.add(getIndustryAction2(9, Type));
                break;
            }
            case 2:{
                actionCounter = getIndustryAction2(10, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 11, Type);
                actionCounter = getIndustryAction2(12, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 13, Type);
                actionCounter = getIndustryAction2(14, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 15, Type);
                actionCounter = getIndustryAction2(16, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 17, Type);
                actionList.add(getIndustryAction2(18, Type));
                break;
            }
            case 3:{
                actionCounter = getIndustryAction2(19, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 20, Type);
                actionCounter = getIndustryAction2(21, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 22, Type);
                actionCounter = getIndustryAction2(23, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 24, Type);
                actionCounter = getIndustryAction2(25, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 26, Type);
                actionList.add(getIndustryAction2(27, Type));
                break;
            }
            case 4:{
                actionCounter = getIndustryAction2(28, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 29, Type);
                actionCounter = getIndustryAction2(30, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 31, Type);
                actionCounter = getIndustryAction2(32, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 33, Type);
                actionCounter = getIndustryAction2(34, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 35, Type);
                actionList.add(getIndustryAction2(36, Type));
                break;
            }
            case 5:{
                actionCounter = getIndustryAction2(37, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 38, Type);
                actionCounter = getIndustryAction2(39, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 40, Type);
                actionCounter = getIndustryAction2(41, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 42, Type);
                actionCounter = getIndustryAction2(43, Type);
                Helpers.addIndustryAction(actionList, actionCounter, this, 44, Type);
                actionList.add(getIndustryAction2(45, Type));
                break;
            }
        }

        return actionList;
    }

    /**
     * Returns the percent progress of the pending refill. It is 0 when no type 35 message is
     * queued or the server time is unavailable. Otherwise it is 100 minus the seconds difference
     * between the message's DateTimeToExecute and now, taken as a share of 28800 seconds; for
     * example, 7200 gives 100 − 720000 / 28800 = 75.
     */
    public int getActionsRefillProgress(int Server){
        int iProgress = 0;
        Integer temp = Server;

        DAOQueue daoQueue = DAOQueue.get(context);
        Cursor cursor = daoQueue.getMessagesToElaborateByType(temp, 35);

        if(cursor.getCount() != 0) {
            String sDateTime = Utilities.getLocalDateTimeNow();
            // Local time is converted through getServerDateTimeNow; a null result leaves progress
            // at 0.
            String sDateTimeNow = Utilities.getServerDateTimeNow(context, sDateTime,false);
            if(sDateTimeNow != null){

                cursor.moveToFirst();
                String sToProcess = cursor.getString(cursor.getColumnIndex("DateTimeToExecute"));
                cursor.close();
                int iDiff = Utilities.secondsDifference(Utilities.ConvertToDate(sToProcess), Utilities.ConvertToDate(sDateTimeNow));

                Log.d("IndustriesActionsManager", "getActionsRefillProgress secondsToCompleteRefill " + iDiff + " secondsToRefill 28800");
                // Integer arithmetic: multiplying before dividing keeps whole-percent precision,
                // where iDiff / 28800 alone would truncate to 0.
                iProgress = 100 - iDiff * 100 / 28800;

                Helpers.logInt("getActionsRefillProgress result ", iProgress, "IndustriesActionsManager");

            } else {
                cursor.close();
            }
        } else {
            cursor.close();
        }
        return iProgress;
    }

    /**
     * Builds one report per saved fiscal period, from the highest down to the lowest inclusive;
     * for example, max 5 and min 3 give reports for 5, 4 and 3 in that order. A max or min of -1
     * or 0 yields an empty list. Each body has a section for each action type 1..5, listing the
     * consequences recorded in that period, or a no-impact line when there are none.
     */
    public List<ActionIndustryReport> getActionIndustryReport(int Server, int IDIndustryType, int IDIndustry){
        List<ActionIndustryReport> NoticesList  = new ArrayList<>();

        DAOIndustriesActions daoIndustriesActions = DAOIndustriesActions.get(context);
        DAOMoney daoMoney = DAOMoney.get(context);
        IndustriesActionsAssetManager industriesActionsAssetManager = IndustriesActionsAssetManager.get(context);

        int maxFiscalPeriod = daoMoney.getMaxFiscalPeriodSaved(Server);

        if((maxFiscalPeriod == -1) || (maxFiscalPeriod == 0)) {
            return NoticesList;
        }else{
            int minFiscalPeriod = daoMoney.getMinFiscalPeriodSaved(Server);
            if((minFiscalPeriod == -1) || (minFiscalPeriod == 0)) {
                return NoticesList;
            }else {
                // strDateTime is not reset per period. A period with no rows therefore carries the
                // last DateTime read from an earlier, higher period, and it stays empty if none
                // has been read yet.
                String strDateTime = "";
                String strSubject;
                boolean running = true;
                String strBody;
                int FPToProcess;
                FPToProcess = 0;

                while (running) {

                    strBody = "";

                    for (int iTypes = 1; iTypes < 6; iTypes++) {
                        // FPToProcess starts at 0 and is set to the maximum on the first pass
                        // only. Later passes keep the decremented value, because minFiscalPeriod
                        // is at least 1 here.
                        if (FPToProcess == 0)
                            FPToProcess = maxFiscalPeriod;

                        Helpers.logInt("getActionIndustryReport FPToProcess recalc ", FPToProcess, "IndustriesActionsManager");

                        Cursor cursorIndustryActionCons = daoIndustriesActions.getIndustryActionConsFP(Server, IDIndustryType, IDIndustry, FPToProcess, iTypes);
                        int count = Helpers.logCountAndReturn(cursorIndustryActionCons,Helpers.newBuilderFromString("getActionIndustryReport count "), "IndustriesActionsManager");
                        if (count == 0) {
                            StringBuilder bodyBuilder = new StringBuilder();
                            // With no rows, the section is the type's description followed by the
                            // ActionIndustryNoImpact text.
                            bodyBuilder.append(strBody).append(industriesActionsAssetManager.getIndustryAssetDescription(iTypes)).append("\n");
                            strBody = Helpers.appendResStringWithSuffix(context, R.string.ActionIndustryNoImpact, bodyBuilder, "\n");
                        } else {
                            strBody = strBody + industriesActionsAssetManager.getIndustryAssetDescription(iTypes) + ":\n";
                            while (cursorIndustryActionCons.moveToNext()) {
                                String Value = cursorIndustryActionCons.getString(cursorIndustryActionCons.getColumnIndex("Value"));
                                int ConsequenceType = cursorIndustryActionCons.getInt(cursorIndustryActionCons.getColumnIndex("ConsequenceType"));
                                int EffectType = cursorIndustryActionCons.getInt(cursorIndustryActionCons.getColumnIndex("EffectType"));
                                int Asset = cursorIndustryActionCons.getInt(cursorIndustryActionCons.getColumnIndex("Asset"));
                                strDateTime = cursorIndustryActionCons.getString(cursorIndustryActionCons.getColumnIndex("DateTime"));

                                if (ConsequenceType == 1) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(strBody);
                                    // The loop's type index is passed as the action Type, so cost
                                    // corrections for assets 2 and 3 use that type's cost asset;
                                    // Impact 0 keeps the stored sign.
                                    IndustryActionText industryActionText = getInstantConsequenceText(Server, iTypes, IDIndustryType, IDIndustry, EffectType, Asset, 0, Value, strDateTime, true);
                                    strBody = builder.append(industryActionText.getText()).toString();
                                    strBody = strBody + "\n";
                                } else if (ConsequenceType == 2) {
                                    StringBuilder builder = new StringBuilder();
                                    builder.append(strBody);
                                    String text = getFutureConsequenceText(Asset, 0, Value, "");
                                    strBody = Helpers.appendTwoStringsAndReturn(builder, text, "\n");
                                }
                            }
                        }
                        // A blank line separates the five type sections.
                        strBody = strBody + "\n";
                        cursorIndustryActionCons.close();
                    }

                    // The subject is the ActionIndustryDescription1000 text followed by the period
                    // number.
                    strSubject = context.getString(R.string.ActionIndustryDescription1000) + " " + FPToProcess;

                    NoticesList.add(new ActionIndustryReport(strDateTime, strSubject, strBody));

                    // Pre-decrement: the period is lowered before the check, so the period equal
                    // to minFiscalPeriod is still reported and the loop ends right after it.
                    if (--FPToProcess < minFiscalPeriod) {
                        running = false;
                    }

                }
                return NoticesList;
            }
        }
    }
}
