/*
 * Runs the research feature of an industry game. It prices and times research steps, starts them
 * against the player's cash, resolves finished ones with a random pass or fail, and decides which
 * research may start next. Every persistent change goes through DAO classes obtained from the
 * stored context, mostly DAOIndustryResearch, whose rows are keyed by user, industry type,
 * industry, Type, Level and IDResearch and carry SubLevel, two date strings and a State.
 * StartIndustryResearch writes a row with State 1. CheckForResearchExpired hands each expired row
 * to ProcessResearchCompleted, which sets State 2 and may call checkAward.
 * CanStartIndustryResearch is the gate checked before starting, while getResearch,
 * getResearchRunning, getResearchProgress and getScore read the same rows for display.
 */
package com.galdarix.galdarix.Manager.ResearchManager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOIndustryResearch;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Manager.EventsManager.EventsDailyManager;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsAssetManager;
import com.galdarix.galdarix.Model.Research;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.FactoriesContext;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Apart from the tuning numbers, the only instance state is the context, so instances can be
 * created freely. The two inner result classes are non-static and need an enclosing instance to be
 * constructed.
 */
public class ResearchManager {
    /**
     * Tag shared by every Log.d call in the class.
     */
    public static final String logTag = ResearchManager.class.getName();

    /**
     * Set once by the constructor; instances made through get hold the application context rather
     * than the caller's context.
     */
    public Context context;

    /**
     * The synchronized keyword only serializes construction: each call builds and returns a new
     * instance rather than a shared one.
     */
    public static synchronized ResearchManager get(Context context) {
        return new ResearchManager(context.getApplicationContext());
    }

    /**
     * Stores the context exactly as given, so a direct caller may pass any context, unlike get,
     * which always switches to the application context.
     */
    public ResearchManager(Context context){
        this.context = context;
    }

    //Costants
    public static final int CAN_START_RESEARCH_TRUE = 1;
    /**
     * Result codes carried in CanStartResearch.state. TRUE allows the start. FALSE means the
     * executive or a prerequisite is missing. ALREADY_RUNNING means another research in the
     * industry has State 1 and multiples are not allowed. MAX_LEVEL_REACHED means the research is
     * already at its top sub-level.
     */
    public static final int CAN_START_RESEARCH_FALSE = 2;
    public static final int CAN_START_RESEARCH_MAX_LEVEL_REACHED = 3;
    public static final int CAN_START_RESEARCH_ALREADY_RUNNING = 4;

    /**
     * Master award per level: checkAward multiplies both amounts by Level, so finishing research
     * 14 at Level 3 grants 150 reputation and a 90000 correction.
     */
    public static final BigInteger AWARD_REPUTATION_PER_LEVEL = new BigInteger("50");
    public static final BigInteger AWARD_CORRECTION_PER_LEVEL = new BigInteger("30000");

    /**
     * Cost base for getCost, which multiplies it by level, SubLevel + 1 and IDResearch.
     */
    public BigInteger baseCost = new BigInteger("35000000000");
    /**
     * Three duration terms combined in getDuration: this one per Level, stepDuration per SubLevel,
     * and offsetDuration per IDResearch.
     */
    public BigInteger durationPerLevel = new BigInteger("2400");
    public BigInteger offsetDuration = new BigInteger("3600");
    public BigInteger stepDuration = new BigInteger("900");
    /**
     * Multiplied by level and divided by GeneralSettings.ESPONENTIAL_HUNDRED in
     * getCorrectionValue.
     */
    public BigInteger correctionBase = new BigInteger("100000");

    //Functions
    public ResearchProgress getResearchProgress(int IDUser, int IDIndustryType, int IDIndustry, int Type, int Level, int IDResearch, String DateTimeCurrent){
        // A null or empty current time yields an empty progress (0, 0) instead of reaching the
        // date parsing below.
        if(DateTimeCurrent == null || DateTimeCurrent.equals("")) return new ResearchProgress(0, 0);

        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);

        Cursor cursorIndustryResearch = daoIndustryResearch.getIndustryResearch(IDUser, IDIndustryType, IDIndustry, Type, Level, IDResearch);

        // No cursor means no research row to measure, so the result is an empty progress.
        if(cursorIndustryResearch == null){
            return new ResearchProgress(0, 0);
        }
        else{
            cursorIndustryResearch.moveToFirst();
            String stringDateToExecute = cursorIndustryResearch.getString(cursorIndustryResearch.getColumnIndex("DateTimeToExecute"));
            String stringDateTimeSet = cursorIndustryResearch.getString(cursorIndustryResearch.getColumnIndex("DateTimeSet"));

            // Rows without both dates report no progress. This covers rows that
            // ProcessResearchCompleted cleared to "" after finishing.
            if(stringDateToExecute == null
                    || stringDateToExecute.equals("")
                    || stringDateTimeSet == null
                    || stringDateTimeSet.equals("")){

                return new ResearchProgress(0, 0);
            }
            else {

                // Total length is end minus start, DateTimeToExecute against DateTimeSet. The
                // elapsed time below uses the same argument order with the current time in place
                // of the end.
                int secondsDuration = Utilities.secondsDifference(Utilities.ConvertToDate(stringDateToExecute), Utilities.ConvertToDate(stringDateTimeSet));
                Log.d(logTag, "getAssetUpgradeProgress - secondsTotal " + secondsDuration);

                int secondsProgress = Utilities.secondsDifference(Utilities.ConvertToDate(DateTimeCurrent), Utilities.ConvertToDate(stringDateTimeSet));
                Log.d(logTag, "getAssetUpgradeProgress - secondsSpent " + secondsProgress);

                // Integer percentage, truncated. For example, set at 10:00, end at 11:00 and now
                // 10:15 give 3600 total and 900 elapsed, so 900 * 100 / 3600 = 25. Nothing caps
                // the value, so it goes above 100 once the current time is past the end.
                int percentProgress = secondsProgress * 100 / secondsDuration;

                cursorIndustryResearch.close();

                // ResearchProgress.max receives the total seconds, but progress receives the
                // percentage, not the elapsed seconds.
                return new ResearchProgress(secondsDuration, percentProgress);
            }
        }
    }

    /**
     * Starts one research step. It charges the cost unless SkipCost is set, grants the step's
     * initial KPI bonus, then inserts or updates the research row with State 1 and the given start
     * and end strings. Finally it shows an alert on the view. When cash is short it alerts and
     * returns before any KPI or row change, so nothing is partly applied.
     */
    public void StartIndustryResearch(int IDUser, int IDIndustryType, int IDIndustry, int Type, int Level, int IDResearch, int SubLevel, String DateTimeSet, String DateTimeToExecute, boolean SkipCost, View view){

        DAOMoney daoMoney = DAOMoney.get(context);
        ResearchAssetManager researchAssetManager = ResearchAssetManager.get(context);

        //detraggo i soldi
        if(!SkipCost){
            // Cost comes from getCost at the sub-level being started, which is also the value
            // shown by getResearchAsset for the same step.
            BigInteger bCost = getCost(Level, IDResearch, SubLevel);
            Log.d(logTag, "StartIndustryResearch cost " + bCost);

            // compareTo returns 1 only when the cost exceeds cash, so a cost exactly equal to the
            // cash balance is accepted.
            if(bCost.compareTo(daoMoney.getCash(IDUser)) == 1){
                UtilitiesInteraction.showAlert(view, context.getString(R.string.NotEnoughMoney), false);
                return;
            }
            else {
                // Deducts the cost from cash; the same amount is then written as an expense line
                // below.
                daoMoney.UpdateCash(IDUser, bCost, 1);

                // The expense category follows Type: Types 1 to 5 map to 51 to 55, and any other
                // Type maps to 0.
                int idCategory;
                switch (Type) {
                    case 1:
                        idCategory = 51;
                        break;
                    case 2:
                        idCategory = 52;
                        break;
                    case 3:
                        idCategory = 53;
                        break;
                    case 4:
                        idCategory = 54;
                        break;
                    case 5:
                        idCategory = 55;
                        break;
                    default:
                        idCategory = 0;
                }

                // The expense entry stores the research title key from ResearchAssetManager as its
                // description, with the cost as a decimal string and DateTimeSet as its time.
                daoMoney.UpdateOtherCosts(IDUser, idCategory, IDIndustryType, IDIndustry, researchAssetManager.getTitle(Type, IDResearch), String.valueOf(bCost), DateTimeSet);


                ((FactoriesContext) context.getApplicationContext()).CashChanged();
            }
        }


        //Assegno il premio iniziale della ricerca
        DAOKPI daoKPI = DAOKPI.get(context);
        // Builds the same asset description the UI shows for this step, and its two impacts drive
        // the KPI bonus. For a Type outside 1 to 5 the result is null, so this method expects Type
        // to be in that range.
        ResearchAssetManager.ResearchAsset oResearchAsset = getResearchAsset(IDUser, Type, Level, IDResearch, SubLevel, DateTimeSet);

        String strValue1;
        String strValue2;

        // Impact code 4, which getKpiName maps to Efficiency, is applied at full scale; other
        // impacts are divided by ESPONENTIAL_FACTOR. getResearchAsset passes getUnitValue(Level),
        // which is ESPONENTIAL_FACTOR times Level, as both impact values. At Level 2 this raises
        // Innovation by 2 and Efficiency by 2 times ESPONENTIAL_FACTOR.
        if(oResearchAsset.getAssetImpact1() == 4) strValue1 = String.valueOf(new BigInteger(oResearchAsset.getValueImpact1()));
        else strValue1 = String.valueOf(new BigInteger(oResearchAsset.getValueImpact1()).divide(GeneralSettings.ESPONENTIAL_FACTOR));

        if(oResearchAsset.getAssetImpact2() == 4) strValue2 = String.valueOf(new BigInteger(oResearchAsset.getValueImpact2()));
        else strValue2 = String.valueOf(new BigInteger(oResearchAsset.getValueImpact2()).divide(GeneralSettings.ESPONENTIAL_FACTOR));


        // The first impact from getResearchAsset is always code 20, and the second is one of 4,
        // 16, 13 or 21. getKpiName maps every one of these to a KPI name.
        String strAssetName1 = getKpiName(oResearchAsset.getAssetImpact1());
        daoKPI.updateKPI(IDUser, strAssetName1, strValue1);

        String strAssetName2 = getKpiName(oResearchAsset.getAssetImpact2());
        daoKPI.updateKPI(IDUser, strAssetName2, strValue2);


        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);
        // Insert or update: a research that ran before, at an earlier sub-level or left at State
        // 2, already has a row. That row is overwritten with the new SubLevel, dates and State 1.
        Cursor cursorIndustryResearch = daoIndustryResearch.getIndustryResearch(IDUser, IDIndustryType, IDIndustry, Type, Level, IDResearch);
        // An empty cursor means this Type, Level and IDResearch has never been started, so a fresh
        // row is created.
        if(cursorIndustryResearch.getCount() == 0){
            cursorIndustryResearch.close();
            daoIndustryResearch.NewIndustryResearch(IDUser, IDIndustryType, IDIndustry, Type, Level, IDResearch, SubLevel, DateTimeSet, DateTimeToExecute, 1);
        }
        else{
            daoIndustryResearch.UpdateIndustryResearch(IDUser, IDIndustryType, IDIndustry, Type, Level, IDResearch, SubLevel, DateTimeSet, DateTimeToExecute, 1);
        }
        cursorIndustryResearch.close();


        // The success alert appears only after the row has been written.
        String strMessage = context.getString(R.string.ResearchStarted);
        UtilitiesInteraction.showAlert(view, strMessage, true);
    }

    /**
     * Resolves every row that getIndustryResearchExpired returns for the user and current time.
     * Each row goes through ProcessResearchCompleted, which clears its dates and sets State 2.
     */
    public void CheckForResearchExpired(int IDUser, String DateTimeCurrent){
        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);

        Cursor cursorResearchExpired = daoIndustryResearch.getIndustryResearchExpired(IDUser, DateTimeCurrent);


        DailyMissionsManager dailyMissionsManager = DailyMissionsManager.get(context);

        // Starting before the first row, moveToNext visits each expired row once; an empty cursor
        // skips the loop entirely.
        while(cursorResearchExpired.moveToNext()){
            int IDIndustryType = cursorResearchExpired.getInt(cursorResearchExpired.getColumnIndex("IDIndustryType"));
            int IDIndustry = cursorResearchExpired.getInt(cursorResearchExpired.getColumnIndex("IDIndustry"));
            int Type = cursorResearchExpired.getInt(cursorResearchExpired.getColumnIndex("Type"));
            int Level = cursorResearchExpired.getInt(cursorResearchExpired.getColumnIndex("Level"));
            int IDResearch = cursorResearchExpired.getInt(cursorResearchExpired.getColumnIndex("IDResearch"));
            int SubLevel = cursorResearchExpired.getInt(cursorResearchExpired.getColumnIndex("SubLevel"));

            // The completion is processed first; the daily mission counter for mission 8 then
            // advances by one per expired row, whether the roll passed or failed.
            ProcessResearchCompleted(IDUser, IDIndustryType, IDIndustry, Type, Level, IDResearch, SubLevel, DateTimeCurrent);

            // DAILY MISSIONS
            dailyMissionsManager.UpdateDailyMissions(IDUser, 8, 1);
        }

        cursorResearchExpired.close();
    }

    /**
     * Rolls the outcome of a finished research step and records it. The fail threshold comes from
     * roundToStep(SubLevel): with SubLevel 3 it is 5, and the roll is uniform over 0 to 100, so 6
     * of 101 values fail. A failure keeps SubLevel; a success raises it by one and adds a
     * correction. Both outcomes clear the dates, set State 2, adjust the Luck KPI and send a
     * notification.
     */
    public void ProcessResearchCompleted(int IDUser, int IDIndustryType, int IDIndustry, int Type, int Level, int IDResearch, int SubLevel, String DateTimeCurrent){
        Log.d(logTag, "ProcessResearchCompleted Type " + Type);
        Log.d(logTag, "ProcessResearchCompleted Level " + Level);
        Log.d(logTag, "ProcessResearchCompleted IDResearch " + IDResearch);
        Log.d(logTag, "ProcessResearchCompleted SubLevel " + SubLevel);

        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);
        DAOCorrections daoCorrections = DAOCorrections.get(context);
        DAOKPI daoKPI = DAOKPI.get(context);
        ResearchAssetManager researchAssetManager = ResearchAssetManager.get(context);
        DAONotices daoNotices = DAONotices.get(context);
        DAOConfiguration daoConfiguration = DAOConfiguration.get(context);

        //calcolo la chance di fallire
        int intRiskFail = roundToStep(SubLevel);
        // Rescales the fail threshold into the KPI scale as threshold times ESPONENTIAL_FACTOR
        // over ESPONENTIAL_HUNDRED. A success adds this amount to Luck.
        BigInteger bRiskFail = new BigInteger(String.valueOf(intRiskFail)).multiply(GeneralSettings.ESPONENTIAL_FACTOR).divide(GeneralSettings.ESPONENTIAL_HUNDRED);
        Random random = new Random();
        // nextInt(101) yields 0 to 100 inclusive. Above SubLevel 20 roundToStep returns 0, so only
        // a roll of 0 fails, 1 chance in 101.
        int intRisk = random.nextInt(100 +1);


        //nome ricerca completato
        String strResourceName = researchAssetManager.getTitle(Type, IDResearch);
        // Title strings are found by resource name through getIdentifier. The key from getTitle
        // must name an existing string resource, because getIdentifier returns 0 for an unknown
        // name.
        int IDString = context.getResources().getIdentifier(strResourceName, "string", context.getPackageName());
        String strContent = context.getString(R.string.ResearchFinishedStart) + " " + context.getString(IDString) + " ";


        //testo il rischio fallimento
        if(intRisk <= intRiskFail){
            // On failure SubLevel is written back unchanged with empty dates and State 2, so the
            // same step can be started again at the same cost.
            daoIndustryResearch.UpdateIndustryResearch(IDUser, IDIndustryType, IDIndustry, Type, Level, IDResearch, SubLevel, "", "", 2);
            // Luck falls by ESPONENTIAL_FACTOR minus the scaled threshold. A lower fail chance
            // therefore means a larger drop when the roll does fail.
            String strImpactLuck = "-" + GeneralSettings.ESPONENTIAL_FACTOR.subtract(bRiskFail);
            Log.d(logTag, "ManageLuck strImpactLuck " + strImpactLuck);
            daoKPI.updateKPI(IDUser, "Luck", strImpactLuck);

            strContent += context.getString(R.string.ResearchFinishedEndNegative);
        }
        else{
            // On success the stored SubLevel advances by one, which raises the next step's cost
            // through getCost and its duration through getDuration.
            daoIndustryResearch.UpdateIndustryResearch(IDUser, IDIndustryType, IDIndustry, Type, Level, IDResearch, SubLevel + 1, "", "", 2);
            daoKPI.updateKPI(IDUser, "Luck", String.valueOf(bRiskFail));

            // The correction value and direction depend only on Level and on the asset chosen for
            // this Type and IDResearch, not on the sub-level.
            String strValue = String.valueOf(getCorrectionValue(Level));
            String strEffect = getImpactDirection(Type, IDResearch);
            // The correction is labelled with the research title key, the same key used for the
            // expense record when the step started.
            daoCorrections.NewCorrection(IDUser, IDIndustryType, IDIndustry, getAssetBenefit(Type, IDResearch), strEffect, strValue, "", researchAssetManager.getTitle(Type, IDResearch));

            // The message reports the new sub-level, SubLevel + 1. checkAward receives that same
            // value, so it sees research 14 reach its maximum during this very completion.
            strContent += context.getString(R.string.ResearchFinishedEndPositive) + " " + (SubLevel + 1);


            //aggiungo il bonus per il completamento master
            checkAward(IDUser, IDIndustryType, IDIndustry, Type, Level, IDResearch, SubLevel + 1, DateTimeCurrent);
        }



        //creo la notifica
        String strResearchName = context.getString(R.string.Research);
        // The title joins the industry name and the localized word for research; the body built
        // above ends in the positive or negative text.
        String strTitle = daoConfiguration.getIndustryName(IDIndustryType, IDIndustry)
                + " - " + strResearchName;

        // Created as unread, with the current time string as its timestamp.
        daoNotices.createNewNotification(IDUser, DAONotices.NOTIFICATION_TO_READ, DateTimeCurrent, strTitle, strContent);
    }

    /**
     * Grants the one-time master award for a Type and Level. It fires only when research 14 has
     * just reached its max sub-level and no research 15 row exists yet. It inserts a research 15
     * row with State 2 as the marker that the award was taken, so later calls add nothing. At
     * Level 2 it gives +100 reputation and a Raise correction of 60000 on the
     * getAwardResearchAsset asset, then sends a notification.
     */
    private void checkAward(int IDUser, int IDIndustryType, int IDIndustry, int Type, int Level, int IDResearch, int SubLevel, String DateTimeCurrent){
        Log.d(logTag, "CheckAward IDIndustryType " + IDIndustryType);
        Log.d(logTag, "CheckAward IDIndustry " + IDIndustry);
        Log.d(logTag, "CheckAward Type " + Type);

        ResearchAssetManager researchAssetManager = ResearchAssetManager.get(context);


        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);
        DAOCorrections daoCorrections = DAOCorrections.get(context);
        DAOKPI daoKPI = DAOKPI.get(context);


        //se maestri ho complettato il percorso aggiungo i puntei di reputaziona e correzione
        if(IDResearch == 14
                && SubLevel == researchAssetManager.getMaxSubLevel(IDResearch)) {

            Log.d(logTag, "CheckAward Award Taken");
            // A research 15 row for the same Type and Level is the only record that this award has
            // already been given.
            Cursor cursorIndustryResearch = daoIndustryResearch.getIndustryResearch(IDUser, IDIndustryType, IDIndustry, Type, Level, 15);

            int count = cursorIndustryResearch.getCount();
            Log.d(logTag, "CheckAward count " + count);

            // Only the row count is needed, so the cursor is closed before any writes.
            cursorIndustryResearch.close();


            if (count == 0) {
                // The marker row is written before the rewards, with empty dates and the sub-level
                // reached by research 14.
                daoIndustryResearch.NewIndustryResearch(IDUser, IDIndustryType, IDIndustry, Type, Level, 15, SubLevel, "", "", 2);

                // Both rewards scale linearly with Level; at Level 0 they would both be zero.
                BigInteger bLevel = new BigInteger(String.valueOf(Level));
                BigInteger bReputationValue = AWARD_REPUTATION_PER_LEVEL.multiply(bLevel);
                BigInteger bCorrectionValue = AWARD_CORRECTION_PER_LEVEL.multiply(bLevel);

                Log.d(logTag, "CheckAward bLevel " + bLevel);
                Log.d(logTag, "CheckAward ReputationValue " + bReputationValue);
                Log.d(logTag, "CheckAward CorrectionValue " + bCorrectionValue);
                
                //reputazione
                daoKPI.updateKPI(IDUser, "Reputation", String.valueOf(bReputationValue));


                //notifica
                IndustriesActionsAssetManager manager = IndustriesActionsAssetManager.get(context);

                // The body names the state description for this Type and the reputation gained.
                // The correction line is appended further down, once its percentage has been
                // formatted.
                String strBody = context.getString(R.string.ResearchAwardBodyStart) + " "
                        + manager.getIndustryActionStateDescription(Type) + ".\n\n"
                        + context.getString(R.string.ResearchAwardBodyEnd) + "\n"
                        + context.getString(R.string.Reputation) + ": +" + bReputationValue
                        + context.getString(R.string.points);

                Log.d(logTag, "CheckAward strBody " + strBody);


                //correzione
                //in base alla ricerca
                switch (Type) {
                    // Types 1 to 5 all record the same Raise correction on
                    // getAwardResearchAsset(Type). For any other Type no correction is added, but
                    // the reputation and the notification still go out.
                    case 1:
                        daoCorrections.NewCorrection(IDUser, IDIndustryType, IDIndustry, getAwardResearchAsset(Type), "Raise", String.valueOf(bCorrectionValue), "", researchAssetManager.getTitle(Type, 15));
                        break;
                    case 2:
                        daoCorrections.NewCorrection(IDUser, IDIndustryType, IDIndustry, getAwardResearchAsset(Type), "Raise", String.valueOf(bCorrectionValue), "", researchAssetManager.getTitle(Type, 15));
                        break;
                    case 3:
                        daoCorrections.NewCorrection(IDUser, IDIndustryType, IDIndustry, getAwardResearchAsset(Type), "Raise", String.valueOf(bCorrectionValue), "", researchAssetManager.getTitle(Type, 15));
                        break;
                    case 4:
                        daoCorrections.NewCorrection(IDUser, IDIndustryType, IDIndustry, getAwardResearchAsset(Type), "Raise", String.valueOf(bCorrectionValue), "", researchAssetManager.getTitle(Type, 15));
                        break;
                    case 5:
                        daoCorrections.NewCorrection(IDUser, IDIndustryType, IDIndustry, getAwardResearchAsset(Type), "Raise", String.valueOf(bCorrectionValue), "", researchAssetManager.getTitle(Type, 15));
                        break;
                }

                DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
                DAONotices daoNotices = DAONotices.get(context);

                // The displayed percentage is the correction multiplied by ESPONENTIAL_HUNDRED and
                // formatted by Utilities.formatDecimal.
                String strValue = Utilities.formatDecimal(String.valueOf(bCorrectionValue.multiply(GeneralSettings.ESPONENTIAL_HUNDRED)));
                Log.d(logTag, "CheckAward ValueToShow " + strValue);

                // The notification title uses the research 15 title resource, not that of the
                // completed research 14.
                int IDString = context.getResources().getIdentifier(researchAssetManager.getTitle(Type, 15), "string", context.getPackageName());
                String strTitle = daoConfiguration.getIndustryName(IDIndustryType, IDIndustry) + " - " + context.getString(IDString);

                strBody += "\n" + manager.getConsequenceDescription(getAwardResearchAsset(Type)) + ": +" + strValue + "%";
                Log.d(logTag, "CheckAward strBody " + strBody);

                daoNotices.createNewNotification(IDUser, DAONotices.NOTIFICATION_TO_READ, DateTimeCurrent, strTitle, strBody);
            }
        }
    }

    /**
     * Lists all 15 research slots (IDResearch 1 to 15) of one Type for an industry, at the level
     * getCurrentLevel reports. When that level is 0, every slot is a blank placeholder at Level 1.
     * Otherwise each slot is read from its row, or made blank (SubLevel 0, empty dates, State 0)
     * where no row exists. The list always has exactly 15 entries, in IDResearch order.
     */
    public List<Research> getResearch(int IDUser, int IDIndustryType, int IDIndustry, int Type){
        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);

        ArrayList<Research> alResearch = new ArrayList<>();

        // Every slot is looked up at this single level, so rows stored under other levels of the
        // same Type are not listed.
        int maxLevel = daoIndustryResearch.getCurrentLevel(IDUser, IDIndustryType, IDIndustry, Type);
        Log.d(logTag, "getResearch CurrentLevel " + maxLevel);

        if(maxLevel == 0){
            for(int i = 1; i < 16; i++){
                alResearch.add(new Research(IDUser, IDIndustryType, IDIndustry, Type, 1, i, 0, "", "", 0));
            }
        }
        else{
            for(int i = 1; i < 16; i++){
                // One query per slot, so a non-zero level costs 15 lookups.
                Cursor cursorIndustryResearch = daoIndustryResearch.getIndustryResearch(IDUser, IDIndustryType, IDIndustry, Type, maxLevel, i);
                int count = cursorIndustryResearch.getCount();
                Log.d(logTag, "getResearch getIndustryResearch count " + count);
                if(count == 0){
                    alResearch.add(new Research(IDUser, IDIndustryType, IDIndustry, Type, maxLevel, i, 0, "", "", 0));
                }
                else{
                    cursorIndustryResearch.moveToFirst();
                    // IDResearch is read back from the row; it matches i because the query filters
                    // on it.
                    int IDResearch = cursorIndustryResearch.getInt(cursorIndustryResearch.getColumnIndex("IDResearch"));
                    int SubLevel = cursorIndustryResearch.getInt(cursorIndustryResearch.getColumnIndex("SubLevel"));
                    String DateTimeSet = cursorIndustryResearch.getString(cursorIndustryResearch.getColumnIndex("DateTimeSet"));
                    String DateTimeToExecute = cursorIndustryResearch.getString(cursorIndustryResearch.getColumnIndex("DateTimeToExecute"));
                    int State = cursorIndustryResearch.getInt(cursorIndustryResearch.getColumnIndex("State"));
                    alResearch.add(new Research(IDUser, IDIndustryType, IDIndustry, Type, maxLevel, IDResearch, SubLevel, DateTimeSet, DateTimeToExecute, State));
                }

                cursorIndustryResearch.close();
            }
        }

        return alResearch;
    }

    /**
     * Returns the industry's State 1 rows whose end time is still ahead of DateTimeCurrent. The
     * comparison uses the same end-minus-other argument order as getResearchProgress. Rows already
     * past their end but not yet processed by CheckForResearchExpired are left out, even though
     * their State is still 1.
     */
    public List<Research> getResearchRunning(int IDUser, int IDIndustryType, int IDIndustry, String DateTimeCurrent){
        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);

        Cursor cursorIndustryResearch = daoIndustryResearch.getIndustryResearchByIndustry(IDUser, IDIndustryType, IDIndustry, 1);

        ArrayList<Research> alResearch = new ArrayList<>();

        while(cursorIndustryResearch.moveToNext()){
            int Type = cursorIndustryResearch.getInt(cursorIndustryResearch.getColumnIndex("Type"));
            int Level = cursorIndustryResearch.getInt(cursorIndustryResearch.getColumnIndex("Level"));
            int IDResearch = cursorIndustryResearch.getInt(cursorIndustryResearch.getColumnIndex("IDResearch"));
            int SubLevel = cursorIndustryResearch.getInt(cursorIndustryResearch.getColumnIndex("SubLevel"));
            String DateTimeSet = cursorIndustryResearch.getString(cursorIndustryResearch.getColumnIndex("DateTimeSet"));
            String DateTimeToExecute = cursorIndustryResearch.getString(cursorIndustryResearch.getColumnIndex("DateTimeToExecute"));

            //solo le ricerche non ancora terminate
            if(Utilities.secondsDifference(Utilities.ConvertToDate(DateTimeToExecute), Utilities.ConvertToDate(DateTimeCurrent)) > 0){
                // State is passed as the constant 1, matching the State filter of the query above.
                alResearch.add(new Research(IDUser, IDIndustryType, IDIndustry, Type, Level, IDResearch, SubLevel, DateTimeSet, DateTimeToExecute, 1));
            }
        }

        cursorIndustryResearch.close();

        return alResearch;
    }

    /**
     * Score is summed research progress divided by the maximum possible, over the user's
     * industries with IDIndustryType below 4 that have an existing factory. Each counted industry
     * adds getTotalLevels() times 5 to the denominator. If getTotalLevels() returned 14, two
     * factories would give 140, and a summed progress of 35 would score 0.25. With no qualifying
     * industry the result is 0.0, avoiding a division by zero.
     */
    public double getScore(int IDUser){
        DAOUsers daoUsers = DAOUsers.get(context);
        DAOFactories daoFactories = DAOFactories.get(context);
        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);

        Cursor cursorUserIndustries = daoUsers.getAllUserIndustries(IDUser);

        ResearchAssetManager researchAssetManager = ResearchAssetManager.get(context);

        int intTotal = 0;
        int intProgress = 0;

        while(cursorUserIndustries.moveToNext()){
            int IDIndustryType = cursorUserIndustries.getInt(cursorUserIndustries.getColumnIndex("IDIndustryType"));
            // Industry types 4 and above never count towards the score, in either numerator or
            // denominator.
            if(IDIndustryType < 4){
                int IDIndustry = cursorUserIndustries.getInt(cursorUserIndustries.getColumnIndex("IDIndustry"));
                if(daoFactories.checkFactoryExists(IDUser, IDIndustryType, IDIndustry)){
                    intProgress = daoIndustryResearch.getIndustryResearchProgress(IDUser, IDIndustryType, IDIndustry) + intProgress;
                    // The denominator grows only for factories that exist, keeping it in step with
                    // the progress added on the line above.
                    intTotal = researchAssetManager.getTotalLevels() * 5 + intTotal;
                }
            }
        }

        cursorUserIndustries.close();

        if(intTotal == 0) return 0.0;

        // Converting both counts to double before dividing avoids integer truncation, so partial
        // progress yields a fraction between 0 and 1.
        return Double.parseDouble(String.valueOf(intProgress)) / Double.parseDouble(String.valueOf(intTotal));
    }

    /**
     * Decides whether a research can start, with four checks in order. There must be an active
     * executive with code 8. The prerequisites must be completed to their max sub-level at the
     * same Type and Level. No State 1 research may already run in the industry, unless
     * AllowMultiple is set. The research itself must not already be at its max sub-level. The
     * first failed check decides the result and its message.
     */
    public CanStartResearch CanStartIndustryResearch(int IDUser, int IDIndustryType, int IDIndustry, int Type, int Level, int IDResearch, boolean AllowMultiple){
        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);
        DAOPeople daoPeople = DAOPeople.get(context);


        //Controllo che la persona per la ricerca sia presente
        Cursor cursorPersonInnovation = daoPeople.getActiveExecutive(IDUser, 8);

        // Without an active executive for code 8, no research of any kind may start, whatever its
        // prerequisites.
        if(cursorPersonInnovation.getCount() == 0){
            cursorPersonInnovation.close();
            return new CanStartResearch(CAN_START_RESEARCH_FALSE, context.getString(R.string.PersonInnovationNotAvailable));
        }

        cursorPersonInnovation.close();

        
        //controllo la lista dei pre-req
        Log.d(logTag, "checkPredecessors Server " + IDUser);
        Log.d(logTag, "checkPredecessors IDIndustryType " + IDIndustryType);
        Log.d(logTag, "checkPredecessors IDIndustry " + IDIndustry);
        Log.d(logTag, "checkPredecessors Type " + Type);
        Log.d(logTag, "checkPredecessors Level " + Level);
        Log.d(logTag, "checkPredecessors IDResearch " + IDResearch);


        boolean blnCanStart = false;
        String strReason = "";
        ResearchAssetManager researchAssetManager = ResearchAssetManager.get(context);

        DAOIndustryResearch daoIndustryResearchPred = DAOIndustryResearch.get(context);

        // Prerequisite graph: 1 has none; 2 and 3 need 1; 4 needs 2 and 3; 5, 6 and 7 need 4; 8, 9
        // and 10 need 5, 6 and 7 respectively; 11 needs 8, 9 and 10; 12 and 13 need 11; 14 needs
        // 12 and 13; 15 needs 14. An IDResearch outside 1 to 15 leaves the start refused with an
        // empty reason.
        switch (IDResearch) {
            case 1:
                blnCanStart = true;
                break;
            case 2:
            case 3: {
                Log.d(logTag, "checkPredecessors getMaxSubLevel " + researchAssetManager.getMaxSubLevel(1));
                // A predecessor counts as done only when getIndustryResearchBySubLevel finds its
                // row at exactly getMaxSubLevel for that predecessor.
                Cursor cursor = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 1, researchAssetManager.getMaxSubLevel(1));
                int countPred = cursor.getCount();
                Log.d(logTag, "checkPredecessors getIndustryResearchBySubLevel count " + countPred);
                if (countPred > 0) {
                    blnCanStart = true;
                } else {
                    strReason = context.getString(R.string.ResearchMustComplete)
                            + ": " + makeResearchString(1, Type);
                }
                cursor.close();
            }
            break;
            case 4: {
                String strResearchIDTwo = makeResearchString(2, Type);
                String strResearchIDThree = makeResearchString(3, Type);

                // Predecessors are checked one at a time, and the next query runs only if the
                // previous one found a row. The reason always lists every required research, not
                // only the missing one.
                Cursor cursor = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 2, researchAssetManager.getMaxSubLevel(2));
                if (cursor.getCount() > 0) {
                    Cursor cursor2 = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 3, researchAssetManager.getMaxSubLevel(3));
                    if (cursor2.getCount() > 0) {
                        blnCanStart = true;
                    } else {
                        strReason = context.getString(R.string.ResearchMustComplete)
                                + ": " + strResearchIDTwo + ", " + strResearchIDThree;
                    }
                    cursor2.close();
                } else {
                    strReason = context.getString(R.string.ResearchMustComplete)
                            + ": " + strResearchIDTwo + ", " + strResearchIDThree;
                }
                cursor.close();
            }
            break;
            case 5:
            case 6:
            case 7: {
                String strResearchIDFour = makeResearchString(4, Type);

                Cursor cursor = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 4, researchAssetManager.getMaxSubLevel(4));
                if (cursor.getCount() > 0) {
                    blnCanStart = true;
                } else {
                    strReason = context.getString(R.string.ResearchMustComplete)
                            + ": " + strResearchIDFour;
                }
                cursor.close();
            }
            break;
            case 8: {
                String strResearchIDFive = makeResearchString(5, Type);

                Cursor cursor = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 5, researchAssetManager.getMaxSubLevel(5));
                if (cursor.getCount() > 0) {
                    blnCanStart = true;
                } else {
                    strReason = context.getString(R.string.ResearchMustComplete)
                            + ": " + strResearchIDFive;
                }
                cursor.close();
            }
            break;
            case 9: {
                String strResearchIDSix = makeResearchString(6, Type);

                Cursor cursor = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 6, researchAssetManager.getMaxSubLevel(6));
                if (cursor.getCount() > 0) {
                    blnCanStart = true;
                } else {
                    strReason = context.getString(R.string.ResearchMustComplete)
                            + ": " + strResearchIDSix;
                }
                cursor.close();
            }
            break;
            case 10: {
                String strResearchIDSeven = makeResearchString(7, Type);

                Cursor cursor = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 7, researchAssetManager.getMaxSubLevel(7));
                if (cursor.getCount() > 0) {
                    blnCanStart = true;
                } else {
                    strReason = context.getString(R.string.ResearchMustComplete)
                            + ": " + strResearchIDSeven;
                }
                cursor.close();
            }
            break;
            case 11: {
                String strResearchIDEight = makeResearchString(8, Type);
                String strResearchIDNine = makeResearchString(9, Type);
                String strResearchIDTen = makeResearchString(10, Type);

                // All three predecessors must be complete. A gap in any of them yields the same
                // message naming research 8, 9 and 10.
                Cursor cursor = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 8, researchAssetManager.getMaxSubLevel(8));
                if (cursor.getCount() > 0) {
                    Cursor cursor2 = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 9, researchAssetManager.getMaxSubLevel(9));
                    if (cursor2.getCount() > 0) {
                        Cursor cursor3 = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 10, researchAssetManager.getMaxSubLevel(10));
                        if (cursor3.getCount() > 0) {
                            blnCanStart = true;
                        } else {
                            strReason = context.getString(R.string.ResearchMustComplete)
                                    + ": " + strResearchIDEight + ", " + strResearchIDNine + ", " + strResearchIDTen;
                        }
                        cursor3.close();
                    } else {
                        strReason = context.getString(R.string.ResearchMustComplete)
                                + ": " + strResearchIDEight + ", " + strResearchIDNine + ", " + strResearchIDTen;
                    }
                    cursor2.close();
                } else {
                    strReason = context.getString(R.string.ResearchMustComplete)
                            + ": " + strResearchIDEight + ", " + strResearchIDNine + ", " + strResearchIDTen;
                }
                cursor.close();
            }
            break;
            case 12: {
                String strResearchIDEleven = makeResearchString(11, Type);

                Cursor cursor = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 11, researchAssetManager.getMaxSubLevel(11));
                if (cursor.getCount() > 0) {
                    blnCanStart = true;
                } else {
                    strReason = context.getString(R.string.ResearchMustComplete)
                            + ": " + strResearchIDEleven;
                }
                cursor.close();
            }
            break;
            // Research 13 has the same single prerequisite as 12, so completing 11 unlocks both
            // together.
            case 13: {
                String strResearchIDEleven = makeResearchString(11, Type);

                Cursor cursor = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 11, researchAssetManager.getMaxSubLevel(11));
                if (cursor.getCount() > 0) {
                    blnCanStart = true;
                } else {
                    strReason = context.getString(R.string.ResearchMustComplete)
                            + ": " + strResearchIDEleven;
                }
                cursor.close();
            }
            break;
            case 14: {
                String strResearchIDTwelve = makeResearchString(12, Type);
                String strResearchIDThirteen = makeResearchString(13, Type);

                Cursor cursor = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 12, researchAssetManager.getMaxSubLevel(12));
                if (cursor.getCount() > 0) {
                    Cursor cursor2 = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 13, researchAssetManager.getMaxSubLevel(13));
                    if (cursor2.getCount() > 0) {
                        blnCanStart = true;
                    } else {
                        strReason = context.getString(R.string.ResearchMustComplete)
                                + ": " + strResearchIDTwelve + ", " + strResearchIDThirteen;
                    }
                    cursor2.close();
                } else {
                    strReason = context.getString(R.string.ResearchMustComplete)
                            + ": " + strResearchIDTwelve + ", " + strResearchIDThirteen;
                }
                cursor.close();
            }
            break;
            // Research 15 requires 14; finishing 14 at its max sub-level also triggers the master
            // award in checkAward.
            case 15: {
                String strResearchIDFourteen = makeResearchString(14, Type);

                Cursor cursor = daoIndustryResearchPred.getIndustryResearchBySubLevel(IDUser, IDIndustryType, IDIndustry, Type, Level, 14, researchAssetManager.getMaxSubLevel(14));
                if (cursor.getCount() > 0) {
                    blnCanStart = true;
                } else {
                    strReason = context.getString(R.string.ResearchMustComplete)
                            + ": " + strResearchIDFourteen;
                }
                cursor.close();
            }
            break;
        }

        CanStartResearch canStartResearch;

        if(blnCanStart) canStartResearch = new CanStartResearch(CAN_START_RESEARCH_TRUE, strReason);
        else canStartResearch = new CanStartResearch(CAN_START_RESEARCH_FALSE, strReason);

        // A failed prerequisite check returns here, so the running and max-level checks are
        // reached only when the prerequisites are met.
        if(canStartResearch.getState() == CAN_START_RESEARCH_FALSE) return canStartResearch;


        //verifico se se ho già un'altra ricerca in corso
        Cursor cursorIndustryResearch = daoIndustryResearch.getIndustryResearchByIndustry(IDUser, IDIndustryType, IDIndustry, 1);
        // The count covers every State 1 research of the industry, of any Type and Level,
        // including the one being asked about.
        int count = cursorIndustryResearch.getCount();
        cursorIndustryResearch.close();

        Log.d(logTag, "CanStartIndustryResearch getIndustryResearchByIndustry count " + count);

        // AllowMultiple lets the caller bypass the one-running-research limit while keeping every
        // other check.
        if(count > 0 && !AllowMultiple){
            return new CanStartResearch(CAN_START_RESEARCH_ALREADY_RUNNING, context.getString(R.string.ResearchAlreadyRunning));
        }

        //cerco l'asset per verificare che sotto-livello sono
        cursorIndustryResearch = daoIndustryResearch.getIndustryResearch(IDUser, IDIndustryType, IDIndustry, Type, Level, IDResearch);

        int countResearch = cursorIndustryResearch.getCount();
        Log.d(logTag, "CanStartIndustryResearch getIndustryResearch count " + countResearch);

        // Without a row the research has never run, so it can start from sub-level 0.
        if(countResearch > 0){

            cursorIndustryResearch.moveToFirst();
            int intSubLevel = cursorIndustryResearch.getInt(cursorIndustryResearch.getColumnIndex("SubLevel"));
            cursorIndustryResearch.close();

            ResearchAssetManager oResearchAssetManager = ResearchAssetManager.get(context);
            Log.d(logTag, "CanStartIndustryResearch getMaxSubLevel " + oResearchAssetManager.getMaxSubLevel(IDResearch));
            // Only a sub-level exactly equal to the maximum blocks further steps; any lower stored
            // sub-level returns TRUE with empty text.
            if(intSubLevel == oResearchAssetManager.getMaxSubLevel(IDResearch)) return new CanStartResearch(CAN_START_RESEARCH_MAX_LEVEL_REACHED, context.getString(R.string.MaxLevelReached));
            else return new CanStartResearch(CAN_START_RESEARCH_TRUE, "");
        }
        else{
            cursorIndustryResearch.close();
            return new CanStartResearch(CAN_START_RESEARCH_TRUE, "");
        }
    }

    /**
     * Returns the State column of the research row, or 0 when there is none. Elsewhere in this
     * class State 1 marks a running step and 2 a finished one.
     */
    public int isRunning(int IDUser, int IDIndustryType, int IDIndustry, int Type, int Level, int IDResearch){
        int intState = 0;

        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);

        Cursor cursorIndustryResearch = daoIndustryResearch.getIndustryResearch(IDUser, IDIndustryType, IDIndustry, Type, Level, IDResearch);

        if(cursorIndustryResearch.getCount() > 0) {
            cursorIndustryResearch.moveToFirst();
            intState = cursorIndustryResearch.getInt(cursorIndustryResearch.getColumnIndex("State"));
        }

        cursorIndustryResearch.close();

        return intState;
    }

    /**
     * Returns the stored SubLevel, or 0 when the research has no row, the same starting sub-level
     * getResearch uses for blank slots.
     */
    public int getSubLevel(int IDUser, int IDIndustryType, int IDIndustry, int Type, int Level, int IDResearch){
        int intSubLevel = 0;

        DAOIndustryResearch daoIndustryResearch = DAOIndustryResearch.get(context);

        Cursor cursorIndustryResearch = daoIndustryResearch.getIndustryResearch(IDUser, IDIndustryType, IDIndustry, Type, Level, IDResearch);

        if(cursorIndustryResearch.getCount() > 0) {
            cursorIndustryResearch.moveToFirst();
            intSubLevel = cursorIndustryResearch.getInt(cursorIndustryResearch.getColumnIndex("SubLevel"));
        }

        cursorIndustryResearch.close();

        return intSubLevel;
    }

    /**
     * Builds the display and reward data for one research step: the signed correction text, the
     * benefit asset, cost, duration, two KPI impacts and the fail threshold from roundToStep. The
     * first impact is always code 20. The second depends on Type: 4, 16, 13, 4 and 21 for Types 1
     * to 5. Both impacts carry getUnitValue(Level), and any other Type returns null.
     */
    public ResearchAssetManager.ResearchAsset getResearchAsset(int IDUser, int Type, int Level, int IDResearch, int SubLevel, String DateTimeToCompare){
        IndustriesActionsAssetManager oIndustriesActionsAssetManager = IndustriesActionsAssetManager.get(context);

        // The sign prefix follows getImpactDirection: "-" for Fall assets and "+" otherwise,
        // followed by the unsigned getCorrectionValue(Level).
        String strValue = getImpactDirection(Type, IDResearch).equals("Fall") ? "-" : "+";
        strValue += getCorrectionValue(Level);

        switch (Type) {
            case 1:
                // Duration is computed for DateTimeToCompare, so a daily event active at that time
                // is reflected in the figure shown.
                return new ResearchAssetManager.ResearchAsset(strValue, getAssetBenefit(Type, IDResearch), String.valueOf(getCost(Level, IDResearch, SubLevel)), getDuration(IDUser, Level, IDResearch, SubLevel, DateTimeToCompare), oIndustriesActionsAssetManager.getConsequenceDescription(20), 20, String.valueOf(getUnitValue(Level)), oIndustriesActionsAssetManager.getConsequenceDescription(4), 4, String.valueOf(getUnitValue(Level)), roundToStep(SubLevel));
            case 2:
                return new ResearchAssetManager.ResearchAsset(strValue, getAssetBenefit(Type, IDResearch), String.valueOf(getCost(Level, IDResearch, SubLevel)), getDuration(IDUser, Level, IDResearch, SubLevel, DateTimeToCompare), oIndustriesActionsAssetManager.getConsequenceDescription(20), 20, String.valueOf(getUnitValue(Level)), oIndustriesActionsAssetManager.getConsequenceDescription(16), 16, String.valueOf(getUnitValue(Level)), roundToStep(SubLevel));
            case 3:
                return new ResearchAssetManager.ResearchAsset(strValue, getAssetBenefit(Type, IDResearch), String.valueOf(getCost(Level, IDResearch, SubLevel)), getDuration(IDUser, Level, IDResearch, SubLevel, DateTimeToCompare), oIndustriesActionsAssetManager.getConsequenceDescription(20), 20, String.valueOf(getUnitValue(Level)), oIndustriesActionsAssetManager.getConsequenceDescription(13), 13, String.valueOf(getUnitValue(Level)), roundToStep(SubLevel));
            case 4:
                return new ResearchAssetManager.ResearchAsset(strValue, getAssetBenefit(Type, IDResearch), String.valueOf(getCost(Level, IDResearch, SubLevel)), getDuration(IDUser, Level, IDResearch, SubLevel, DateTimeToCompare), oIndustriesActionsAssetManager.getConsequenceDescription(20), 20, String.valueOf(getUnitValue(Level)), oIndustriesActionsAssetManager.getConsequenceDescription(4), 4, String.valueOf(getUnitValue(Level)), roundToStep(SubLevel));
            case 5:
                return new ResearchAssetManager.ResearchAsset(strValue, getAssetBenefit(Type, IDResearch), String.valueOf(getCost(Level, IDResearch, SubLevel)), getDuration(IDUser, Level, IDResearch, SubLevel, DateTimeToCompare), oIndustriesActionsAssetManager.getConsequenceDescription(20), 20, String.valueOf(getUnitValue(Level)), oIndustriesActionsAssetManager.getConsequenceDescription(21), 21, String.valueOf(getUnitValue(Level)), roundToStep(SubLevel));
            default:
                return null;
        }
    }


    /**
     * KPI impact amount, ESPONENTIAL_FACTOR times level; it grows linearly and is 0 at level 0.
     */
    public final BigInteger getUnitValue(int level){
        BigInteger bLevel = new BigInteger(String.valueOf(level));
        return GeneralSettings.ESPONENTIAL_FACTOR.multiply(bLevel);
    }

    /**
     * Correction amount: correctionBase times level, divided by ESPONENTIAL_HUNDRED with
     * BigInteger truncation. Every IDResearch and sub-level shares this value at a given level.
     */
    public final BigInteger getCorrectionValue(int level){
        BigInteger bLevel = new BigInteger(String.valueOf(level));

        return correctionBase.multiply(bLevel).divide(GeneralSettings.ESPONENTIAL_HUNDRED);
    }

    /**
     * Cost is baseCost × level × (SubLevel + 1) × IDResearch. For level 2, IDResearch 3 and
     * SubLevel 1 that is 35000000000 × 2 × 2 × 3 = 420000000000. SubLevel 0 still costs one full
     * unit because of the +1.
     */
    public final BigInteger getCost(int level, int IDResearch, int SubLevel){
        BigInteger bLevel = new BigInteger(String.valueOf(level));
        BigInteger bSubLevel = new BigInteger(String.valueOf(SubLevel));
        bSubLevel = new BigInteger("1").add(bSubLevel);

        BigInteger bIDResearch = new BigInteger(String.valueOf(IDResearch));

        return baseCost.multiply(bLevel).multiply(bSubLevel).multiply(bIDResearch);
    }

    /**
     * Duration = offsetDuration × IDResearch + (durationPerLevel × Level + stepDuration ×
     * SubLevel) × ability / ESPONENTIAL_FACTOR, then adjusted by daily event 1 at DateTimeCurrent.
     * For Level 1, SubLevel 2 and IDResearch 3, with an executive level equal to
     * ESPONENTIAL_FACTOR, this is 3600 × 3 + (2400 + 1800) = 15000 before the event.
     */
    public final BigInteger getDuration(int IDUser, int Level, int IDResearch, int SubLevel, String DateTimeCurrent){
        //cerco la persona per la ricerca
        DAOPeople daoPeople = DAOPeople.get(context);
        BigInteger bInnovation = daoPeople.getExecutiveLevel(IDUser, 8);

        // The ability multiplier is 2 × ESPONENTIAL_FACTOR minus the executive's level. A higher
        // executive level lowers it and shortens the base part; at level 0 the base part is
        // doubled.
        BigInteger bcostExecutiveSpecialist = GeneralSettings.ESPONENTIAL_FACTOR.add(GeneralSettings.ESPONENTIAL_FACTOR.subtract(bInnovation));
        Log.d(logTag, "getDuration - ability " + bcostExecutiveSpecialist);


        //preparo la durata età base
        BigInteger bLevel = new BigInteger(String.valueOf(Level));
        BigInteger bSubLevel = new BigInteger(String.valueOf(SubLevel));

        BigInteger bSubLevelDuration = stepDuration.multiply(bSubLevel);

        BigInteger bDurationBase = durationPerLevel.multiply(bLevel).add(bSubLevelDuration);

        Log.d(logTag, "getDuration - BaseTime " + bDurationBase);


        BigInteger bIDResearch = new BigInteger(String.valueOf(IDResearch));
        // The per-research offset is added as is, without the executive multiplier.
        BigInteger bCost = offsetDuration.multiply(bIDResearch);
        // Integer division by ESPONENTIAL_FACTOR brings the scaled product back to plain units,
        // dropping any remainder.
        BigInteger bCPA = bDurationBase.multiply(bcostExecutiveSpecialist).divide(GeneralSettings.ESPONENTIAL_FACTOR);

        BigInteger bCostComplete = bCost.add(bCPA);


        //applico l'evento
        EventsDailyManager eventsDailyManager = EventsDailyManager.get(context);
        // The event manager takes and returns the value as a decimal string, which is parsed back
        // into a BigInteger here.
        return new BigInteger(eventsDailyManager.getValueCorrectedByEvent(1, DateTimeCurrent, String.valueOf(bCostComplete)));
    }

    /**
     * Returns "Fall" when the research's benefit asset is one of the listed codes, otherwise
     * "Raise". Code 0, returned for research 15 or unknown input, gives "Raise".
     */
    public final String getImpactDirection(int Type, int IDResearch){
        int assetBenefit = getAssetBenefit(Type, IDResearch);
        switch (assetBenefit){
            case 5:
            case 8:
            case 15:
            case 19:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42:
                return "Fall";
            default:
                return "Raise";
        }
    }

    /**
     * Lookup from Type and IDResearch to the asset code the research affects. Research 15 and any
     * unknown Type or IDResearch give 0. Type 4 has no case 15, so IDResearch 15 falls through to
     * its default, which is also 0.
     */
    public int getAssetBenefit(int Type, int IDResearch){
        switch (Type){
            case 1:
                switch (IDResearch) {
                    case 1:
                        return 33;
                    case 2:
                        return 1;
                    case 3:
                        return 34;
                    case 4:
                        return 5;
                    case 5:
                        return 1;
                    case 6:
                        return 33;
                    case 7:
                        return 1;
                    case 8:
                        return 33;
                    case 9:
                        return 5;
                    case 10:
                        return 34;
                    case 11:
                    case 12:
                        return 33;
                    case 13:
                    case 14:
                        return 1;
                    case 15:
                        return 0;
                    default:
                        return 0;
                }
            case 2:
                switch (IDResearch) {
                    case 1:
                        return 40;
                    case 2:
                    case 3:
                        return 39;
                    case 4:
                        return 19;
                    case 5:
                    case 6:
                        return 1;
                    case 7:
                        return 39;
                    case 8:
                        return 1;
                    case 9:
                        return 40;
                    case 10:
                    case 11:
                        return 1;
                    case 12:
                        return 19;
                    case 13:
                        return 39;
                    case 14:
                        return 1;
                    case 15:
                        return 0;
                    default:
                        return 0;
                }
            case 3:
                switch (IDResearch) {
                    case 1:
                    case 2:
                    case 3:
                        return 37;
                    case 4:
                        return 38;
                    case 5:
                        return 37;
                    case 6:
                        return 11;
                    case 7:
                        return 38;
                    case 8:
                    case 9:
                        return 37;
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        return 11;
                    case 15:
                        return 0;
                    default:
                        return 0;
                }
            case 4:
                switch (IDResearch) {
                    case 1:
                        return 41;
                    case 2:
                        return 42;
                    case 3:
                        return 8;
                    case 4:
                        return 41;
                    case 5:
                        return 25;
                    case 6:
                        return 8;
                    case 7:
                    case 8:
                        return 32;
                    case 9:
                        return 42;
                    case 10:
                        return 41;
                    case 11:
                    case 12:
                    case 13:
                        return 25;
                    case 14:
                        return 41;
                    default:
                        return 0;
                }
            case 5:
                switch (IDResearch) {
                    case 1:
                        return 11;
                    case 2:
                        return 35;
                    case 3:
                        return 36;
                    case 4:
                        return 35;
                    case 5:
                        return 15;
                    case 6:
                    case 7:
                    case 8:
                        return 35;
                    case 9:
                        return 11;
                    case 10:
                        return 36;
                    case 11:
                        return 11;
                    case 12:
                        return 35;
                    case 13:
                        return 11;
                    case 14:
                        return 15;
                    case 15:
                        return 0;
                    default:
                        return 0;
                }
            default:
                return 0;
        }
    }

    /**
     * Asset raised by the master award for each Type; 0 for Types outside 1 to 5.
     */
    public int getAwardResearchAsset(int Type) {
        switch (Type){
            case 1:
                return 1;
            case 2:
                return 1;
            case 3:
                return 11;
            case 4:
                return 25;
            case 5:
                return 11;
            default:
                return 0;
        }
    }

    /**
     * Translates an impact asset code into the KPI name passed to DAOKPI.updateKPI; any code not
     * listed gives the empty string.
     */
    public final String getKpiName(int Asset){
        String strAssetName = "";

        switch (Asset){
            case 20:
                strAssetName = "Innovation";
                break;
            case 21:
                strAssetName = "Quality";
                break;
            case 13:
                strAssetName = "Reputation";
                break;
            case 4:
                strAssetName = "Efficiency";
                break;
            case 14:
                strAssetName = "Risk";
                break;
            case 16:
                strAssetName = "SocialResponsability";
                break;
        }

        return strAssetName;
    }

    /**
     * Buckets a sub-level into the fail threshold used by ProcessResearchCompleted. Up to 5,
     * including 0 and negatives, gives 5; 6 to 10 gives 10; 11 to 15 gives 15; 16 to 20 gives 20;
     * anything above 20 gives 0.
     */
    public final int roundToStep(int SubLevel){
        if (SubLevel <= 5) return 5;
        else if (SubLevel <= 10) return 10;
        else if (SubLevel <= 15) return 15;
        else if (SubLevel <= 20) return 20;
        else return 0;
    }

    /**
     * Returns the localized title of a research for a Type, used to name prerequisites in refusal
     * messages. The key from getTitle must match a string resource name.
     */
    private String makeResearchString(int IDResearch, int Type){
        ResearchAssetManager researchAssetManager = ResearchAssetManager.get(context);
        int IDString = context.getResources().getIdentifier(researchAssetManager.getTitle(Type, IDResearch), "string", context.getPackageName());
        return context.getString(IDString);
    }

    //helper classes
    public class CanStartResearch{
        /**
         * Holds one of the CAN_START_RESEARCH codes, while text holds the message for the user.
         * Text is empty in every TRUE result.
         */
        public int state;
        public String text;

        public CanStartResearch(int State, String Text){
            this.state = State;
            this.text = Text;
        }

        public int getState(){
            return this.state;
        }

        public String getText(){
            return this.text;
        }
    }

    /**
     * Result of getResearchProgress: max is the total duration in seconds and progress a truncated
     * percentage. Both are 0 when the time or the row dates are missing.
     */
    public class ResearchProgress{
        public int max;
        public int progress;

        public ResearchProgress(int Max, int Progress){
            this.max = Max;
            this.progress = Progress;
        }

        public int getMax(){
            return this.max;
        }

        public int getProgress(){
            return this.progress;
        }
    }
}
