/*
 * Creates, expires and resolves per-factory decisions stored in the FACTORY_DECISIONS table.
 * CreateFactoryDecision copies a decision template for the current day, turning #LASTDAYRETURN*
 * tokens in its texts into currency amounts and saving the decoded return on the new row.
 * FactoryDecisionExpiredIfNecessary later settles decisions whose expiry has passed by applying
 * their default consequences and posting a notice. ApplyConsequences turns a choice or a
 * consequence group into KPI changes, cash movements, timed corrections, related events and queued
 * unlocks. performRelatedEvent draws a random outcome that spawns a follow-up decision and moves
 * the Luck KPI.
 */
package com.galdarix.galdarix.Manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOConsequences;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAODecisions;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.Date;
import java.util.Random;

public class DecisionsManager {
    public Context appContext;
    public DecisionsManager(Context context) {
        appContext = context;
    }

    private static final String TAG = "com.galdarix.galdarix.Manager.DecisionsManager";

    /**
     * Builds a new instance on every call; no state is kept between calls.
     */
    public static synchronized DecisionsManager get(Context context) {
        return new DecisionsManager(context.getApplicationContext());
    }

    // FD - Factory Decision
    public int CreateFactoryDecision(Integer idFactory, Integer intIDDecision) {
        // The method returns 0 on every path, including success; the new row id is only used for
        // the follow-up update below.
        DBManager dbManager = DBManager.getInstance(appContext);
        DAODecisions daoDecisions = DAODecisions.get(appContext);
        DecisionsManager decisionsManager = DecisionsManager.get(appContext);
        int newFDD; // Row id of the new entry in FACTORY_DECISIONS
        DateTimeManager dateTimeManager = DateTimeManager.get(appContext);
        DAOFactories daoFactories = DAOFactories.get(appContext);
        Cursor cur;

        Integer intServerID = daoFactories.getServer(idFactory);

        String strDateTimeNow = Utilities.getLocalDateTimeNow();
        // Decisions are timestamped in server time, so nothing is created when no server time is
        // available.
        String strDateTimeServer = Utilities.getServerDateTimeNow(appContext, strDateTimeNow, false);
        if (strDateTimeServer == null)
            return 0;


        // The server ID goes into getLocalDay's user slot: ID 1 yields the local day and any other
        // ID yields the server day.
        int intDay = dateTimeManager.getLocalDay(false, intServerID);

        // A factory holds at most one row per decision and day, so a repeat request on the same
        // day creates nothing.
        if (daoDecisions.checkFactoryDecisionExists(idFactory, intIDDecision, intDay))
            return 0;
        cur = daoDecisions.getDecision(intServerID, intIDDecision);
        if (cur.getCount() == 0) {
            cur.close();
            return 0;
        }

        // After Type is read, the remaining columns come from the cursor's current row without
        // moving it.
        int intType = Helpers.readFirstIntColumn(cur, "Type");

        int thisDecisionSecondsDueDate = cur.getInt(cur.getColumnIndex("SecondsDueDate"));
        int intConsequencesGroup = cur.getInt(cur.getColumnIndex("ConsequencesGroup"));
        int intLock = cur.getInt(cur.getColumnIndex("Lock"));
        int intLockCaseID = cur.getInt(cur.getColumnIndex("IDGroup"));
        String strDescription = cur.getString(cur.getColumnIndex("Description"));
        String strCosts = cur.getString(cur.getColumnIndex("Costs"));
        String strRisks = cur.getString(cur.getColumnIndex("Risks"));
        // Probabilities are stored as display text with a percent sign appended, so a value of 30
        // is saved as "30%".
        String strUserProbability = cur.getString(cur.getColumnIndex("UserProbability")) + "%";
        String strCPUProbability = cur.getString(cur.getColumnIndex("CPUProbability")) + "%";
        // A null decision id makes decodeWholeText replace #-prefixed words with formatted
        // currency amounts. Costs is decoded only when it is non-empty and otherwise stays "".
        String strDescriptionDecoded = decisionsManager.decodeWholeText(null, idFactory, strDescription);
        String strCostsDecoded = "";
        if (!strCosts.equals("")) {
            strCostsDecoded = decisionsManager.decodeWholeText(null, idFactory, strCosts);
        }

        cur.close();

        // The expiry is server time plus the template's SecondsDueDate, so 3600 gives a deadline
        // one hour later. FactoryDecisionExpiredIfNecessary compares the current time against this
        // value.
        String strDateTimeDueDate = Utilities.addSecond(strDateTimeServer, thisDecisionSecondsDueDate);

        ContentValues cvNewFactoryDecision = new ContentValues();
        cvNewFactoryDecision.put("Server", intServerID);
        cvNewFactoryDecision.put("IDFactory", idFactory);
        cvNewFactoryDecision.put("IDDecision", intIDDecision);
        cvNewFactoryDecision.put("Type", intType);
        cvNewFactoryDecision.put("State", 0);
        cvNewFactoryDecision.put("Description", strDescriptionDecoded);
        cvNewFactoryDecision.put("Costs", strCostsDecoded);
        cvNewFactoryDecision.put("Risks", strRisks);
        cvNewFactoryDecision.put("UserProbability", strUserProbability);
        cvNewFactoryDecision.put("CPUProbability", strCPUProbability);
        cvNewFactoryDecision.put("CPUProbability", strCPUProbability);
        cvNewFactoryDecision.put("ConsequencesGroup", intConsequencesGroup);
        cvNewFactoryDecision.put("Day", intDay);
        cvNewFactoryDecision.put("DateTimeSet", strDateTimeServer);
        cvNewFactoryDecision.put("ExpireTime", strDateTimeDueDate);
        cvNewFactoryDecision.put("Choice", 0);
        cvNewFactoryDecision.put("DateTimeChoice", "");

        // The new row starts with State 0, Choice 0 and an empty DateTimeChoice.
        newFDD = (int) dbManager.InsertNewRow("FACTORY_DECISIONS", cvNewFactoryDecision);

        // A template with Lock 1 locks its IDGroup on this factory, starting from the creation
        // time.
        if (intLock == 1) {
            daoDecisions.lockFactory(idFactory, intLockCaseID, strDateTimeServer);
        }

        cvNewFactoryDecision = new ContentValues();

        // LastDayReturn is searched in the raw Description first and then in the raw Costs. The
        // undecoded texts are used because decoding has already replaced the token. When neither
        // text has it, "" is saved, and decodeValue treats that as no saved value.
        String strTestLastDayReturn = decisionsManager.findLastDayReturn(idFactory, strDescription);
        if (strTestLastDayReturn == null) {
            strTestLastDayReturn = decisionsManager.findLastDayReturn(idFactory, strCosts);
            if (strTestLastDayReturn == null)
                cvNewFactoryDecision.put("LastDayReturn", "");
            else
                cvNewFactoryDecision.put("LastDayReturn", strTestLastDayReturn);
        } else {
            cvNewFactoryDecision.put("LastDayReturn", strTestLastDayReturn);
        }
        // The second write is limited to the row just inserted, matched by its server and new id.
        String strWhereClause = "Server = " + intServerID + " AND IDFactoryDecision = " + newFDD;
        dbManager.UpdateData("FACTORY_DECISIONS", cvNewFactoryDecision, strWhereClause);

        return 0;
    }

    //    Create all start decisions
    public void CreateStartFactoryDecisions(Integer idFactory){
        // Creates decisions 1 and 40 on the factory ID returned by getFirstIDFactory; nothing is
        // created when that ID is null.
        DAOFactories daoFactories = DAOFactories.get(appContext);

        Integer firstIDFactory = daoFactories.getFirstIDFactory(idFactory);

        if (firstIDFactory == null)
            return;

        CreateFactoryDecision(firstIDFactory, 1);
        CreateFactoryDecision(firstIDFactory, 40);
    }

    public void FactoryDecisionExpiredIfNecessary(Integer idFactory, String strDateTime) {
        // Settles each row returned by getDecisionsExpiredCheck for idFactory whose ExpireTime is
        // strictly before strDateTime. A null time returns at once.
        if (strDateTime == null)
            return;

        DAODecisions daoDecisions = DAODecisions.get(appContext);
	    BigInteger bigiMillisecondsDifference;
        String strNotificationContent;
        Date dateMax, dateMin;
        // For any expired FD, set them as taken

        Cursor curFD = daoDecisions.getDecisionsExpiredCheck(idFactory, strDateTime);
        dateMax = Utilities.ConvertToDate(strDateTime);
        while (curFD.moveToNext()) {
            Integer idFactoryDecision = Helpers.getIntColumn(curFD, "IDFactoryDecision");
            Integer intIDDecision = Helpers.getIntColumn(curFD, "IDDecision");
            String strFDExpireTime = curFD.getString(curFD.getColumnIndex("ExpireTime"));
            dateMin = Utilities.ConvertToDate(strFDExpireTime);
            bigiMillisecondsDifference = Utilities.millisecondsDifference(dateMax, dateMin);
            int intConsequencesGroup = curFD.getInt(curFD.getColumnIndex("ConsequencesGroup"));

            // The difference is strDateTime minus ExpireTime. A positive value means the deadline
            // has passed, while an equal time is not yet treated as expired.
            if (bigiMillisecondsDifference.compareTo(BigInteger.ZERO) == 1 ) {
                Integer intIDFactory = daoDecisions.getIDFactory(idFactoryDecision);
                String strDecisionTitle = daoDecisions.getCategory(idFactory, intIDDecision);
                DAOFactories daoFactories = DAOFactories.get(appContext);
                String strDecisionFactoryName = daoFactories.getFactoryName(intIDFactory);
                // Factory no longer exists: just mark the decision as taken
                if (strDecisionFactoryName == null) {
                    daoDecisions.setFactoryDecisionTaken(idFactoryDecision, 1, strDateTime);
                    continue;
                }
                DAONotices daoNotices = DAONotices.get(appContext);
                // Group 0 means the decision has no default group, so the consequences of choice 1
                // are applied and the notice uses the DecisionExpired text. Otherwise the group
                // applies without a choice, and the notice pairs the title with the decision
                // description and its stored costs.
                if (intConsequencesGroup == 0){
                    Log.d(TAG, "Consequences - IDDecision " + intIDDecision + " Choice 1");
                    ApplyConsequences (idFactoryDecision, intIDDecision, 1, null, intIDFactory, strDateTime);
                    StringBuilder strNotificationBuilder = Helpers.newBuilderWithTwoParts(strDecisionFactoryName, " - ");
                    strNotificationContent = Helpers.appendResourceString(appContext, R.string.DecisionExpired, strNotificationBuilder);
                    // The notice is dated at the expiry time, not at the time of the check.
                    daoNotices.createNewNotification(idFactory, DAONotices.NOTIFICATION_TO_READ, strFDExpireTime, strNotificationContent, strDecisionTitle);
                } else {
                    ApplyConsequences (idFactoryDecision, intIDDecision, null, intConsequencesGroup, intIDFactory, strDateTime);
                    strNotificationContent = Helpers.concatStringsThree(strDecisionFactoryName, " - ", strDecisionTitle);
                    String strDecisionCosts = daoDecisions.getFactoryDecisionCosts(idFactoryDecision);
                    StringBuilder strNotificationContentCost = new StringBuilder();
                    strNotificationContentCost.append(daoDecisions.getDescription(daoFactories.getServer(intIDFactory), intIDDecision)).append(" ").append(strDecisionCosts);
                    daoNotices.createNewNotification(idFactory, DAONotices.NOTIFICATION_TO_READ, strFDExpireTime, strNotificationContent, strNotificationContentCost.toString());
                }
                // Both branches mark the decision taken with value 1 at strDateTime and raise the
                // factory's decision total KPI.
                daoDecisions.setFactoryDecisionTaken(idFactoryDecision, 1, strDateTime);
                DAOKPI.get(appContext).decisionTotalGoUp(idFactory);
            }
        }
        curFD.close();
    }

    //    Replace #...* with actual value
    public String decodeValue(Integer idFactoryDecision, Integer idFactory, String strValue) {
        DAOMoney daoMoney = DAOMoney.get(appContext);
        DAODecisions daoDecisions = DAODecisions.get(appContext);
        String strValuePrevix;
        strValuePrevix = strValue.substring(0,1);

        DAOFactories daoFactories = DAOFactories.get(appContext);
        int intServerID = daoFactories.getServer(idFactory);
        // Without a decision id, a word whose first 15 characters are #LASTDAYRETURN* is treated
        // as a percentage marker. For "#LASTDAYRETURN*20", the suffix "20" is combined by
        // multiplyBigInteger with the factory's last-day return, and the product is divided by
        // ESPONENTIAL_FACTOR. Any other word comes back unchanged.
        if (idFactoryDecision == null) {
            if (strValuePrevix.equals("#") && Helpers.logAndCompareStrings("decodeValue - valuePrevix ", strValue.substring(0, 15), TAG, "#LASTDAYRETURN*")) {
                String strLastDayReturnPercent = strValue.substring(15, strValue.length());
                Log.d(TAG, "decodeValue - LastDayReturnPercent " + strLastDayReturnPercent);
                BigInteger intLastDayReturnPercent = Helpers.multiplyBigInteger(strLastDayReturnPercent, daoMoney.getLastDayReturn(intServerID, idFactory));
                String strNewValue = String.valueOf(intLastDayReturnPercent.divide(GeneralSettings.ESPONENTIAL_FACTOR));
                return strNewValue;
            } else {
                return strValue;
            }
        } else {
            // With a decision id nothing is recomputed. The LastDayReturn saved on that row is
            // returned, or the original word when the saved value is empty.
            Log.d(TAG, "decodeValue - IDFactoryDecision " + idFactoryDecision);
            String strLastDayReturnSaved = daoDecisions.getLastDayReturnSaved(idFactoryDecision);
            if (!strLastDayReturnSaved.equals("")) {
                Helpers.logConcatenated("decodeValue - strLastDayReturnSaved ", strLastDayReturnSaved, TAG);
                return strLastDayReturnSaved;
            } else {
                return strValue;
            }
        }
    }

    /**
     * Splits the text on runs of whitespace and rejoins the words with single spaces. Without a
     * decision id, each word starting with # is replaced by decodeValue's result, formatted as a
     * decimal and then as currency. With a decision id, such words are kept as written.
     */
    public String decodeWholeText(Integer idFactoryDecision, Integer idFactory, String strValue) {
        String[] arrayWords;

        arrayWords = strValue.split("\\s+");
        int i = 0;
        int intCount = arrayWords.length;

        String strNewMessage = "";
        while (i < intCount) {
            String valuePrevix = arrayWords[i].substring(0, 1);
            if (valuePrevix.equals("#")) {
                if (idFactoryDecision == null) {
                    strNewMessage = Helpers.concatStringsThree(strNewMessage, " ", UtilitiesInternational.getFormattedCurrency(appContext, Utilities.formatDecimal(decodeValue(null, idFactory, arrayWords[i]))));
                } else {
                    StringBuilder strOldMessageNew = Helpers.newBuilderWithTwoParts(strNewMessage, " ");
                    strOldMessageNew.append(arrayWords[i]);
                    strNewMessage = strOldMessageNew.toString();
                }
            } else {
                // The first plain word starts the message with no separator, and each later word
                // is preceded by one space.
                if (strNewMessage.equals(""))
                    strNewMessage = arrayWords[i];
                else {
                    StringBuilder strOldMessageNew = Helpers.newBuilderWithTwoParts(strNewMessage, " ");
                    strOldMessageNew.append(arrayWords[i]);
                    strNewMessage = strOldMessageNew.toString();
                }
            }
            i = i + 1;
        }
        return strNewMessage;
    }

    /**
     * Returns the decoded amount for the first word longer than 15 characters that starts with
     * #LASTDAYRETURN*, or null when no word matches. A bare marker with nothing after it is not
     * long enough and is skipped.
     */
    public String findLastDayReturn (Integer idFactory, String strValue) {
        String[] arrayWords;
        int intWordLength;

        arrayWords = strValue.split("\\s+");
        int i = 0;
        int intCount = arrayWords.length;

        Helpers.logInt("findLastDayReturn: count ", intCount, TAG);

        while (i < intCount) {
            intWordLength = arrayWords[i].length();
            if (intWordLength > 15)
                if (arrayWords[i].substring(0, 15).equals("#LASTDAYRETURN*")) {
                    return decodeValue(null, idFactory, arrayWords[i]);
                }
            i = i + 1;
        }

        return null;
    }

    /**
     * Settles a chance event tied to intIDDecision. Param1 is the success percentage, Param3 and
     * Param4 give the follow-up decision for a win or a loss, and Param5 to Param8 give the Luck
     * KPI change type and value for each outcome.
     */
    public void performRelatedEvent(Integer idFactory, Integer intIDDecision) {
        DAODecisions daoDecisions = DAODecisions.get(appContext);
        DAOKPI daoKPI = DAOKPI.get(appContext);

        DAOFactories daoFactories = DAOFactories.get(appContext);
        Integer intServerID = daoFactories.getServer(idFactory);

        Cursor curRelatedEvent = daoDecisions.getRelatedEvent(intServerID, intIDDecision);
        String strParameter1 = Helpers.readFirstString(curRelatedEvent, "Param1");
        // Param1 is multiplied by ESPONENTIAL_HUNDRED and divided by ESPONENTIAL_FACTOR, with
        // truncation, before being parsed as an int percentage.
        BigInteger bigiPercentSuccess = new BigInteger (strParameter1);
        bigiPercentSuccess = bigiPercentSuccess.multiply(GeneralSettings.ESPONENTIAL_HUNDRED);
        bigiPercentSuccess = bigiPercentSuccess.divide(GeneralSettings.ESPONENTIAL_FACTOR);

        int intPercent = Integer.parseInt(String.valueOf(bigiPercentSuccess));
        Random random = new Random();
        // nextInt(101) draws 0 to 100 inclusive, and a win needs a strictly smaller draw, so
        // percentage p wins with chance p/101. A percentage of 0 never wins, and 100 loses only on
        // a draw of 100.
        int intRandomPercent = random.nextInt(101);
        String strNewDecision;
        String strImpactType;
        String strImpactValue;
        String strKPIParam;

        if (intRandomPercent < intPercent) {// User won
            Log.d(TAG, "performRelatedEvent - user won");
            strNewDecision = curRelatedEvent.getString(curRelatedEvent.getColumnIndex("Param3"));
            strImpactType = curRelatedEvent.getString(curRelatedEvent.getColumnIndex("Param5"));
            strImpactValue = curRelatedEvent.getString(curRelatedEvent.getColumnIndex("Param6"));
        } else { // User lost
            Log.d(TAG, "performRelatedEvent - user loose");
            strNewDecision = curRelatedEvent.getString(curRelatedEvent.getColumnIndex("Param4"));
            strImpactType = curRelatedEvent.getString(curRelatedEvent.getColumnIndex("Param7"));
            strImpactValue = curRelatedEvent.getString(curRelatedEvent.getColumnIndex("Param8"));
        }
        curRelatedEvent.close();

        // The follow-up decision goes through CreateFactoryDecision, so it is skipped if the same
        // decision already exists for that factory today.
        CreateFactoryDecision(idFactory, Integer.parseInt(strNewDecision)); // Create the right factory decision

        // Any impact type other than exactly "Raise" is applied as a decrease by prefixing a minus
        // sign, so "5" becomes "-5".
        if (!strImpactType.equals("Raise")) {
            strImpactValue = Helpers.concatStrings("-", strImpactValue);
        }
        strKPIParam =  "Luck";
        daoKPI.updateKPI(intServerID, strKPIParam, strImpactValue);
    }

    /**
     * Applies the CONSEQUENCES rows of the choice's group, or of intConsequencesGroup when no choice
     * is given: a KPI row changes the KPI named by AssetName, the cash row (asset 2) is paid or
     * received, any other asset becomes a factory correction lasting Param1 seconds (none: no end).
     * Impact -1 is a fall. A choice with a Related group starts that related event, and a decision
     * that locks its group queues the unlock once its impact duration is over.
     */
    public void ApplyConsequences(int intIDFactoryDecision, int intIDDecision, Integer intChoice, Integer intConsequencesGroup, int intIDFactory, String strDateTimeServer) {
        DAODecisions daoDecisions = DAODecisions.get(appContext);
        DAOConsequences daoConsequences = DAOConsequences.get(appContext);
        int intServerID = DAOFactories.get(appContext).getServer(intIDFactory);
        String strTitle = daoDecisions.getTitle(intServerID, intIDDecision);
        // A found choice row replaces the passed group and may name a related event. If no choice
        // row is found, the passed group is kept and intRelated stays 0.
        Integer intGroup = intConsequencesGroup;
        int intRelated = 0;
        if (intChoice != null) {
            Cursor curChoice = daoDecisions.getChoice(intServerID, intIDDecision, intChoice);
            if (curChoice.moveToFirst()) {
                intGroup = Helpers.getIntColumn(curChoice, "ConsequencesGroup");
                intRelated = Helpers.getIntColumn(curChoice, "Related");
            }
            curChoice.close();
        }
        // Consequence rows for the group are read through getRelatedEvent. A null group skips all
        // asset changes, but the related-event and lock steps below still run.
        if (intGroup != null) {
            Cursor cur = daoDecisions.getRelatedEvent(intServerID, intGroup);
            while (cur.moveToNext()) {
                int intAsset = Helpers.getIntColumn(cur, "Asset");
                boolean isFall = "-1".equals(cur.getString(cur.getColumnIndex("Impact")));
                String strValue = cur.getString(cur.getColumnIndex("Value"));
                if ("KPI".equals(cur.getString(cur.getColumnIndex("AssetType")))) {
                    DAOKPI.get(appContext).updateKPI(intServerID, cur.getString(cur.getColumnIndex("AssetName")), isFall ? Helpers.concatStrings("-", strValue) : strValue);
                } else if (intAsset == DAODecisions.ASSET_CASH) {
                    // The cash amount comes from DAOConsequences, using the decision, choice and
                    // group, rather than from the row's Value column.
                    BigInteger bigiCash = daoConsequences.getConsequencesCash(intIDFactoryDecision, intIDDecision, intChoice, intGroup, intIDFactory);
                    DAOMoney.get(appContext).UpdateCash(intServerID, bigiCash, isFall ? DAOMoney.CASH_FALL : DAOMoney.CASH_RAISE, strTitle, strDateTimeServer);
                } else {
                    String strSeconds = cur.getString(cur.getColumnIndex("Param1"));
                    // For example, a Param1 of "86400" makes the correction expire one day after
                    // strDateTimeServer.
                    String strExpire = strSeconds == null || strSeconds.equals("") ? "" : Utilities.addSecond(strDateTimeServer, Integer.parseInt(strSeconds));
                    DAOCorrections.get(appContext).NewCorrection(intServerID, intIDFactory, intAsset, isFall ? "Fall" : "Raise", strValue, strExpire, strTitle);
                }
            }
            cur.close();
        }
        if (intRelated != 0)
            daoConsequences.createRelatedEvent(intIDFactory, intRelated, strDateTimeServer);

        Cursor curDecision = daoDecisions.getDecision(intServerID, intIDDecision);
        // The unlock is queued for strDateTimeServer plus the decision's impact duration, and the
        // decision's IDGroup is passed as the queue message's final value.
        if (curDecision.moveToFirst() && Helpers.getIntColumn(curDecision, "Lock") == DAODecisions.DECISION_TO_LOCK) {
            String strUnlock = Utilities.addSecond(strDateTimeServer, daoDecisions.getDecisionImpactDuration(intServerID, intIDDecision));
            DAOQueue.get(appContext).createNewQueueMessage(intServerID, strDateTimeServer, strUnlock, DAOQueue.QUEUE_TYPE_UNLOCK_DECISIONS_GROUP, null, intIDFactory, null, BigInteger.valueOf(Helpers.getIntColumn(curDecision, "IDGroup")));
        }
        curDecision.close();
    }

}
