/*
 * Turns the outcome of an action between players into game-state changes and user-facing text.
 * applyActionConsequences is the entry point for an answered action. It records the answer through
 * ActionsManager, applies the action's effects to the target through ApplyActionConsequence on a
 * failed answer, and calls UpdateKeyFactor after a recorded success. It then queues a notification
 * and marks the action answered. ApplyAnswerConsequences and NotificateConsequenceResult resolve
 * the same composite IDIndustry string through ActionData to the stored action and its type. Every
 * method that reads the server time stops early when that time is unavailable, and the only state
 * held is the context used to reach DAOs and resources.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOChallengesResult;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.Manager.DataManager.ActionData;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.HashMap;

public class ActionsConsequencesManager {

    /*ANSWERS STATES*/
    private static final int ANSWER_FAIL = 2001;
    /**
     * Answer codes stored with each action answer. Before a challenge result is written,
     * convertChallengeResult maps 2000, 2001, 2002 and 2003 to 1, -1, 0 and 2.
     */
    private static final int ANSWER_SUCCESS = 2000;
    private static final int ANSWER_NUEUTRAL = 2002;
    private static final int ANSWER_UPMEMOCK = 2003;
    /*Constants*/
    public static final BigInteger BASIS_POINTS=new BigInteger("10000");
    /**
     * Context used for every DAO lookup, server-time query and string resource in this class; get
     * always supplies the application context.
     */
    public Context context;
    public ActionsConsequencesManager(Context context) {
        this.context=context;
        }
    /*-------------------------------------------------------
     * Get a new instance bound to the application context
     *-------------------------------------------------------*/
    public static synchronized ActionsConsequencesManager get(Context context) {
        // Each call builds a fresh instance and nothing is cached, so the synchronized modifier
        // only serialises construction. Holding the application context keeps a shorter-lived
        // context from being retained by the manager.
        Context appContext = context.getApplicationContext();
        return new ActionsConsequencesManager(appContext);
    }
    /*-------------------------------------------------------------
     * Apply actions consequences according the type without answer
     *-------------------------------------------------------------*/
    public  String ApplyActionConsequence(int idTarget, int ActionType,int IDIndustryType,int IDIndustry){
        // Dispatches on the numeric action type and writes its effect against target idTarget.
        // Returns null when server time is unavailable. Otherwise it returns a leading-space cash
        // amount for 1017, the product list built at the end for 1015, or an empty string for
        // every other type.
        Helpers.logInt("ApplyActionConsequence - ActionType ",ActionType,"com.galdarix.galdarix.Manager.ActionsConsequencesManager");

        DAOCorrections dbCorrections= DAOCorrections.get(context);

        DAOFactories dbFactories=DAOFactories.get(context);
        DAOPeople dbPeople=DAOPeople.get(context);
        DAOMoney.get(context);

        Cursor cursor;
        ChallengesConsequencesManager challengesConsequencesManager=ChallengesConsequencesManager.get(context);
        // Starts empty so types with no textual outcome return an empty string rather than null.
        String result="";
        /*Get the current date to use for all the processes*/
        String localDateTime= Utilities.getLocalDateTimeNow();
        // The server date is read once, so every correction created below gets an end time
        // computed from the same instant.
        String currentDate=Utilities.getServerDateTimeNow(context,localDateTime,false);
        int IDFactory;
        // Collects products across all matching factories. ProductsStoled receives the map and
        // returns it, so results from earlier factories carry into later calls.
        HashMap<Integer,String> mapProducts = new HashMap<>();
        // Without a server date nothing is written, and callers receive null rather than an empty
        // string.
        if(currentDate==null) {
            return null;
        }
        else
        {
            // Action types not listed here fall through with no effect, leaving result empty.
            switch (ActionType)
            {
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1005:
                case 1014:
                case 1015:
                case 1016:
                    // All eight factory-level types share this query and loop, and the inner
                    // switch picks the per-factory effect. The cursor is closed only after every
                    // matching row has been processed.
                    cursor=dbFactories.getFactoriesByType(idTarget,IDIndustryType,IDIndustry);
                    while (cursor.moveToNext())
                    {
                        IDFactory=cursor.getInt(cursor.getColumnIndex("IDFactory"));
                        switch (ActionType) {
                            case 1001:
                                // Each correction takes the factory, a correction kind (1, 11 or
                                // 23 in this switch), the direction Fall, a magnitude string and
                                // an end time a fixed number of hours after currentDate. 1001
                                // lasts 4 hours, 1003 doubles the magnitude of 1002 but lasts only
                                // 2 hours, and 1004 and 1005 use kind 11 for 12 hours.
                                dbCorrections.NewCorrection(IDFactory, 1,"Fall", "50000", Utilities.addHour(currentDate,4),"ActionDescription1");
                                break;
                            case 1002:
                                dbCorrections.NewCorrection(IDFactory, 1,"Fall", "100000", Utilities.addHour(currentDate,4),"ActionDescription2");
                                break;
                            case 1003:
                                dbCorrections.NewCorrection(IDFactory, 1,"Fall", "200000", Utilities.addHour(currentDate,2),"ActionDescription3");
                                break;
                            case 1004:
                                dbCorrections.NewCorrection(IDFactory, 11,"Fall", "50000", Utilities.addHour(currentDate,12),"ActionDescription4");
                                break;
                            case 1005:
                                dbCorrections.NewCorrection(IDFactory, 11,"Fall", "100000", Utilities.addHour(currentDate,12),"ActionDescription5");
                                break;
                            case 1014:
                                dbCorrections.NewCorrection(IDFactory, 1,"Fall", "50000", Utilities.addHour(currentDate,4),"ActionDescription14");
                                break;
                            case 1015:
                                /*Collect the products stolen from each factory*/
                                Log.d("com.galdarix.galdarix.Manager.ActionsConsequencesManager","RECEIVED_STEAL_PRODUCTS starts");
                                // The returned map replaces the local one, so the next factory's
                                // call sees the running collection.
                                mapProducts= challengesConsequencesManager.ProductsStoled(IDFactory,IDIndustry,mapProducts);
                                break;
                            case 1016:
                                dbCorrections.NewCorrection(IDFactory, 1,"Fall", "50000", Utilities.addHour(currentDate,4),"ActionDescription16");
                                // Type 1016 applies two corrections to the same factory, kinds 1
                                // and 23, with identical magnitude and end time.
                                dbCorrections.NewCorrection(IDFactory, 23,"Fall", "50000", Utilities.addHour(currentDate,4),"ActionDescription16");
                                break;
                        }
                    }
                    cursor.close();
                    break;
                case 1017:
                    /*Generate a money loss*/
                    result=" "+challengesConsequencesManager.CashStoled(idTarget);
                    break;
                case 1006:
                    // Types 1006 to 1011 each fire one executive of the target, numbered 2, 3, 4,
                    // 1, 5 and 6 respectively, passing true and the shared server date.
                    dbPeople.FireExecutive(idTarget, 2,true,currentDate);
                    break;
                case 1007:
                    dbPeople.FireExecutive(idTarget, 3,true,currentDate);
                    break;
                case 1008:
                    dbPeople.FireExecutive(idTarget, 4,true,currentDate);
                    break;
                case 1009:
                    dbPeople.FireExecutive(idTarget, 1,true,currentDate);
                    break;
                case 1010:
                    dbPeople.FireExecutive(idTarget, 5,true,currentDate);
                    break;
                case 1011:
                    dbPeople.FireExecutive(idTarget, 6,true,currentDate);
                    break;
            }
        }
        /*Append the stolen products as "index,value|" entries*/
        int sizeMap=mapProducts.size();
        Log.d("com.galdarix.galdarix.Manager.ActionsConsequencesManager","ApplyActionConsequence - size "+sizeMap);
        Log.d("com.galdarix.galdarix.Manager.ActionsConsequencesManager","ApplyActionConsequence - strToReturn "+result);
        // Entries are read by the keys 1 through the map size, so the map is expected to hold
        // consecutive keys starting at 1. With keys 1 and 2 holding 30 and 5, result grows into
        // 1,30|2,5|. For every type except 1015 the map stays empty and the loop is skipped.
        if(sizeMap>0) {
            for (int i = 0; i < sizeMap; i++) {
                result=Helpers.newBuilderWithThreeParts(result,i+1,",").append(mapProducts.get(i + 1)).append("|").toString();
            }
        }

        return result;
    }
    /*-------------------------------------------------------
     *Answer consequences
     *-------------------------------------------------------*/
    public  String ApplyAnswerConsequences(int idTarget,int IDAnswer,String IDIndustry,String extraDataAnswer)
    {
        // Resolves the composite IDIndustry string to the stored action and reads its type. Only
        // types 14 to 17 with ANSWER_SUCCESS produce effects, and then the challenge manager's
        // text is returned directly. Every other combination, including a failed or neutral
        // answer, returns OK with no effect.
        ActionData dbDataManager=ActionData.get(context);
        DAOActions dbActions=DAOActions.get(context);
        int IDAction=dbDataManager.getOriginalIDAction(IDIndustry);
        int actionType;
        ChallengesConsequencesManager challengesConsequencesManager = ChallengesConsequencesManager.get(context);
        actionType=dbActions.getType(IDAction);
        switch(actionType) {
            /*Actions to show Spy results*/
            case 14:
                if(IDAnswer==ANSWER_SUCCESS) {
                    // extraDataAnswer is forwarded only for type 14 here and type 16 below.
                    return challengesConsequencesManager.Spy(idTarget,IDIndustry,extraDataAnswer);
                }
                break;
            case 15:
                if(IDAnswer==ANSWER_SUCCESS) {
                    return challengesConsequencesManager.StealProducts(idTarget, IDIndustry);
                }
                break;
            case 16:
                if(IDAnswer==ANSWER_SUCCESS) {
                    return challengesConsequencesManager.TakeEmployees(idTarget, IDIndustry,extraDataAnswer);
                }
                break;
            case 17:
                if(IDAnswer==ANSWER_SUCCESS) {
                    return challengesConsequencesManager.StealCash(idTarget, IDIndustry);
                }
                break;
        }

        return "OK";
    }
    /*-------------------------------------------------------
     *Notificate consequences Result
     *-------------------------------------------------------*/
    public  void NotificateConsequenceResult(int IDFactory,int ActionType,int IDAction,String IDIndustry,String note )
    {
        // Builds the result text for an answered action and stores it as a challenge result linked
        // back to the action. ActionType carries an answer code such as ANSWER_SUCCESS, not an
        // action type, and the action type is looked up again from IDIndustry. IDFactory and
        // IDAction go unchanged into the new result record.
        String textAnswer;
        ActionsManager actionsManager=ActionsManager.get(context);
        DAOActions dbActions=DAOActions.get(context);
        ActionData dbDataManager=ActionData.get(context);

        int originalIDAction=dbDataManager.getOriginalIDAction(IDIndustry);

        String localDateTime= Utilities.getLocalDateTimeNow();
        String currentDate=Utilities.getServerDateTimeNow(context,localDateTime,false);
        // Without a server date, or when the stored type comes back as 0, nothing is recorded and
        // the action's notification link stays unchanged.
        if(currentDate==null) {
            return;
        }
        else
        {
            // idAction holds the action type, not an identifier; originalIDAction remains the row
            // key used for the updates below.
            int idAction = dbActions.getType(originalIDAction);
            if(idAction==0) {
                return;
            }
            switch (idAction)
            {
                // In this group, types 1 to 5 and 14 end their text with the target's industry
                // name. Type 15 builds its own text, and type 16 keeps the bare answer.
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 14:
                case 15:
                case 16:

                    int IDIndustryType=dbDataManager.getIDIndustryType(IDIndustry);
                    int IDIndustryNumber=dbDataManager.getIDIndustry(IDIndustry);
                    String industryName=DAOConfiguration.get(context).getIndustryName(IDIndustryType,IDIndustryNumber);
                    textAnswer=actionsManager.getActionAnswer(idAction,ActionType);
                    // For product theft, note is expected as first;second. A first value that
                    // formats to 0 swaps in the no-result text. Otherwise note must contain a
                    // semicolon, or indexing [1] throws ArrayIndexOutOfBoundsException. With 12;0
                    // only the first count is added; with 12;3 the second count and the
                    // ActionAnswerVariable15 text follow. Any answer other than success keeps the
                    // plain text.
                    if(idAction==15)
                    {
                        if(ActionType==ANSWER_SUCCESS)
                        {
                            String result1=note.split(";")[0];
                            result1= Utilities.formatDecimal(result1);
                            if(result1.equals("0"))
                            {
                                textAnswer= context.getString(R.string.ActionResultNull15);
                            }
                            else
                            {
                                String result2=note.split(";")[1];
                                StringBuilder stringBuilder =new StringBuilder().append(textAnswer).append(" ").append(result1).append(" ");
                                textAnswer= Helpers.appendResStringWithSuffix(context,R.string.products,stringBuilder,".");
                                if(!result2.equals("0"))
                                {
                                    result2=Utilities.formatDecimal(result2);
                                    stringBuilder =Helpers.newBuilderWithTwoParts(textAnswer," ").append(result2).append(" ");
                                    Helpers.appendResourceText(context,R.string.products,stringBuilder," ");
                                    textAnswer=Helpers.appendResString(context,R.string.ActionAnswerVariable15,stringBuilder);
                                }
                            }
                        }
                    }
                    else if(idAction!=16)
                    {
                        // Reached for types 1 to 5 and 14; type 16 skips this and keeps the plain
                        // answer.
                        textAnswer = textAnswer + " " + industryName + ".";
                    }
                    break;
                case 17:
                    textAnswer=actionsManager.getActionAnswer(idAction,ActionType);
                    // Only a successful cash theft adds an amount. note is formatted as a decimal
                    // and rendered as local currency directly after the answer text, with no
                    // separator added here.
                    if(ActionType==ANSWER_SUCCESS) {
                        textAnswer=textAnswer+ UtilitiesInternational.getFormattedCurrency(context,Utilities.formatDecimal(note));
                    }
                    break;
                default:
                    // Types outside both groups use the plain answer text for their type and
                    // answer code.
                    textAnswer=actionsManager.getActionAnswer(idAction,ActionType);
                    break;
            }
            dbDataManager.getUserName(IDIndustry);
            context.getString(R.string.SENT);
            actionsManager.getActionDescription(idAction);
            DAOChallengesResult dbChallengesResult=DAOChallengesResult.get(context);
            // The answer code is converted twice, once for each of two result fields, and 0 and
            // null fill other slots. The returned id passes through String.valueOf and
            // Integer.parseInt, so it must be within int range or a NumberFormatException stops
            // the method before the link below is written.
            int originalIDChallenge=Integer.parseInt(String.valueOf(dbChallengesResult.NewResult(IDFactory,originalIDAction,idAction,convertChallengeResult(ActionType),0,IDAction,textAnswer,convertChallengeResult(ActionType),currentDate,null)));
            // Stores the new challenge result's id against the original action.
            dbActions.UpdateActionNotification(originalIDAction,originalIDChallenge);
        }
    }
    /*-------------------------------------------------------
     *Update key factors according to the action done
     *-------------------------------------------------------*/
    public  void UpdateKeyFactor(int IDIndustry,int ActionType)
    {
        // Applies the reward for a successful answer to target IDIndustry; applyActionConsequences
        // passes the id from DAOActions.getServer. Types 1001, 1002, 1012 to 1015 and 1017 adjust
        // executive 6, and 1006 to 1011 adjust executive 1, both with BASIS_POINTS (10000). 1003
        // and 1016 pass 1 to SocialResponsability, 1004 to Reputation and 1005 to Quality. Any
        // other type changes nothing.
        DAOKPI dbKPI=DAOKPI.get(context);
        DAOPeople dbPeople=DAOPeople.get(context);

        switch (ActionType)
        {
            case 1001:
                dbPeople.UpdateExecutiveLevelAfterAction(IDIndustry,6,BASIS_POINTS);
                break;
            case 1002:
                dbPeople.UpdateExecutiveLevelAfterAction(IDIndustry,6,BASIS_POINTS);
                break;
            case 1003:
                dbKPI.updateKPI(IDIndustry,"SocialResponsability",String.valueOf(1));
                break;
            case 1004:
                dbKPI.updateKPI(IDIndustry,"Reputation",String.valueOf(1));
                break;
            case 1005:
                dbKPI.updateKPI(IDIndustry,"Quality",String.valueOf(1));
                break;
            case 1006:
                dbPeople.UpdateExecutiveLevelAfterAction(IDIndustry,1,BASIS_POINTS);
                break;
            case 1007:
                dbPeople.UpdateExecutiveLevelAfterAction(IDIndustry,1,BASIS_POINTS);
                break;
            case 1008:
                dbPeople.UpdateExecutiveLevelAfterAction(IDIndustry,1,BASIS_POINTS);
                break;
            case 1009:
                dbPeople.UpdateExecutiveLevelAfterAction(IDIndustry,1,BASIS_POINTS);
                break;
            case 1010:
                dbPeople.UpdateExecutiveLevelAfterAction(IDIndustry,1,BASIS_POINTS);
                break;
            case 1011:
                dbPeople.UpdateExecutiveLevelAfterAction(IDIndustry,1,BASIS_POINTS);
                break;
            case 1012:
                dbPeople.UpdateExecutiveLevelAfterAction(IDIndustry,6,BASIS_POINTS);
                break;
            case 1013:
                dbPeople.UpdateExecutiveLevelAfterAction(IDIndustry,6,BASIS_POINTS);
                break;
            case 1014:
                dbPeople.UpdateExecutiveLevelAfterAction(IDIndustry,6,BASIS_POINTS);
                break;
            case 1015:
                dbPeople.UpdateExecutiveLevelAfterAction(IDIndustry,6,BASIS_POINTS);
                break;
            case 1016:
                dbKPI.updateKPI(IDIndustry,"SocialResponsability",String.valueOf(1));
                break;
            case 1017:
                dbPeople.UpdateExecutiveLevelAfterAction(IDIndustry,6,BASIS_POINTS);
                break;
        }
    }
    /*-------------------------------------------------------
     *Convert Challenge result
     *-------------------------------------------------------*/
    public final int convertChallengeResult(int responseValue)
    {
        // Codes outside the four answer states pass through unchanged, so an already converted
        // value such as 1 or -1 comes back as is. For example, 2001 becomes -1 and 2003 becomes 2.
        Helpers.logInt("ConvertChallengeResult originalResult ",responseValue,"com.galdarix.galdarix.Manager.ActionsConsequencesManager");

        int result=responseValue;
        switch(responseValue)
        {
            case ANSWER_SUCCESS:
                result=1;
                break;
            case ANSWER_FAIL:
                result=-1;
                break;
            case ANSWER_NUEUTRAL:
                result=0;
                break;
            case ANSWER_UPMEMOCK:
                result=2;
                break;
        }

        return result;

    }
    /*-------------------------------------------------------
     *applyActionConsequences
     *-------------------------------------------------------*/
    public  String applyActionConsequences(int idUserTo, int ActionType, int typeObject, String IDIndustry)
    {
        // idUserTo is used as an action row id: getServer and getIDUserFrom both look it up, and
        // the log labels it IDAction. typeObject is the answer outcome: -1 fail, 0 neutral, 1
        // success, 2 mock.
        Helpers.logInt("applyActionConsequences - IDAction ",idUserTo,"com.galdarix.galdarix.Manager.ActionsConsequencesManager");
        ActionsManager actionsManager=ActionsManager.get(context);
        ActionData dbDataManager=ActionData.get(context);
        DAOActions dbActions=DAOActions.get(context);
        /*We need to provide the IDAction from the original table*/
        int originalIDAction=dbDataManager.getOriginalIDAction(IDIndustry);
        int industryTypeId =dbDataManager.getIDIndustryType(IDIndustry);
        int industryId =dbDataManager.getIDIndustry(IDIndustry);
        String note=IDIndustry;
        /*Get the current date to use for all the processes*/
        String localDateTime= Utilities.getLocalDateTimeNow();
        String currentDate=Utilities.getServerDateTimeNow(context,localDateTime,false);
        // server is the target id that every consequence and key-factor update below acts on. It
        // is read before the date check, so this lookup runs even when the method then returns an
        // empty string.
        int server=  dbActions.getServer(idUserTo);
        if(currentDate==null) {
            return "";
        }
        else
        {
            // Stays OK unless a failed theft (1015 or 1017) replaces it with the consequence text.
            String returnValue="OK";
            switch (ActionType) {
                case 1001:
                case 1002:
                case 1003:
                case 1004:
                case 1005:
                case 1012:
                case 1013:
                case 1014:
                case 1016:
                    // Any typeObject value not listed records no answer here, yet the action is
                    // still notified and marked answered below.
                    switch (typeObject)
                    {
                        case -1:
                            /*Apply action Consequences*/
                            ApplyActionConsequence(server, ActionType,industryTypeId,industryId);
                            actionsManager.newActionAnswer(idUserTo, ANSWER_FAIL,IDIndustry);
                            break;
                        case 0:
                            actionsManager.newActionAnswer(idUserTo, ANSWER_NUEUTRAL,IDIndustry);
                            break;
                        case 1:
                            // Key factors change only when newActionAnswer reports that the answer
                            // was stored, so a rejected success answer leaves them untouched.
                            if(actionsManager.newActionAnswer(idUserTo, ANSWER_SUCCESS,IDIndustry)) {
                                /*Update Key Factors*/
                                UpdateKeyFactor(server, ActionType);
                            }
                            break;
                    }
                    break;
                case 1006:
                case 1007:
                case 1008:
                case 1009:
                case 1010:
                case 1011:
                    /*These actions can also be answered with a mock*/
                    switch (typeObject)
                    {
                        case -1:
                            /*Apply action Consequences*/
                            ApplyActionConsequence(server, ActionType,industryTypeId,industryId);
                            actionsManager.newActionAnswer(idUserTo, ANSWER_FAIL,IDIndustry);
                            break;
                        case 0:
                            actionsManager.newActionAnswer(idUserTo, ANSWER_NUEUTRAL,IDIndustry);
                            break;
                        case 1:
                            if(actionsManager.newActionAnswer(idUserTo, ANSWER_SUCCESS,IDIndustry))
                                UpdateKeyFactor(server, ActionType);

                            break;
                        case 2:
                            // A mock answer records ANSWER_UPMEMOCK only, with no consequence and
                            // no key-factor change.
                            actionsManager.newActionAnswer(idUserTo, ANSWER_UPMEMOCK,IDIndustry);
                            break;
                    }
                    break;
                case 1017:
                    switch (typeObject)
                    {
                        case -1:
                            /*The consequence result is appended to the answer data*/
                            returnValue=ApplyActionConsequence(server, ActionType,industryTypeId,industryId);
                            // The cash result becomes the second part of the note, for example
                            // IDIndustry; 250 with the leading space from ApplyActionConsequence.
                            // This note goes to both the answer and the notification below, while
                            // the neutral and success paths keep the bare IDIndustry.
                            note=IDIndustry+";"+returnValue;
                            actionsManager.newActionAnswer(idUserTo, ANSWER_FAIL,note);
                            break;
                        case 0:
                            actionsManager.newActionAnswer(idUserTo, ANSWER_NUEUTRAL,IDIndustry);
                            break;
                        case 1:
                            if(actionsManager.newActionAnswer(idUserTo,ANSWER_SUCCESS,IDIndustry))
                                /*Update Key Factors*/
                                UpdateKeyFactor(server, ActionType);
                            break;
                    }
                    break;
                case 1015:
                    Helpers.logInt("ACTION_STEAL_PRODUCTS Result ",typeObject,"com.galdarix.galdarix.Manager.ActionsConsequencesManager");
                    switch (typeObject)
                    {
                        case -1:
                            returnValue = ApplyActionConsequence(server, ActionType,industryTypeId,industryId);
                            // The product list becomes the second part of the note, for example
                            // IDIndustry;1,30|2,5|, which is then passed to the answer and the
                            // notification.
                            note=IDIndustry+";"+returnValue;
                            actionsManager.newActionAnswer(idUserTo, ANSWER_FAIL,note);
                            break;
                        case 0:
                            actionsManager.newActionAnswer(idUserTo, ANSWER_NUEUTRAL,IDIndustry);
                            break;
                        case 1:
                            if(actionsManager.newActionAnswer(idUserTo,ANSWER_SUCCESS,IDIndustry)){
                                UpdateKeyFactor(server, ActionType);
                            }
                            break;

                    }
                    break;
                default:
                    // Unlisted types return at once and skip both the notification and the
                    // answered state below.
                    return "OK";
            }

            /*Add the action to notify*/
            int idUserFrom=dbActions.getIDUserFrom(idUserTo);
            actionsManager.NotificateActionResult(server,idUserTo,ActionType,false,typeObject,idUserFrom,note,currentDate);
            /*Update data in Actions*/
            dbActions.UpdateActionState(originalIDAction,DAOActions.ACTION_ANSWERED);
            // Returns OK, or for a failed 1015 or 1017 the consequence text that was also placed
            // in the note.
            return returnValue;
        }
    }
}
