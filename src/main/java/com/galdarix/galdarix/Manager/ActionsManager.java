/*
 * Moves game actions between the player and the server and turns each one into local effects.
 * ReceiveActions and ActionsRecovery fetch actions as JSON from ActionsBackEndManager, shift
 * incoming type codes by RECEIVER_TYPE and save them through DAOActions. ProcessActionReceived
 * later reads the stored actions for a server, acknowledges each to the backend and dispatches on
 * the type. The targets are factory deals, special factories, messages, cash, gold, SQL requests,
 * and a challenge resolution that weighs shield, expiry and key factors before applying
 * consequences. Outgoing actions (newChallenge, newActionAnswer, query results) are written to
 * DAOActions and then queued as DAOQueue messages carrying the new action ID. The remaining
 * methods build costs, notification texts and refill progress from string resources and the DAOs.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.Manager.ActionsBackEndManager;
import com.galdarix.galdarix.BackEnd.Manager.DealsManager;
import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOChallengesResult;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOCorrections;
import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMessages;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOPeople;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOSpecialFactories;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.DataManager.ActionData;
import com.galdarix.galdarix.Manager.DataManager.SpecialFactoryData;
import com.galdarix.galdarix.Manager.DataManager.UserData;
import com.galdarix.galdarix.Manager.Jobs.JobHelper;
import com.galdarix.galdarix.Model.Action;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.FactoriesContext;

import app.helpers.Helpers;

import java.math.BigInteger;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionsManager {

    private static final String TAG = "com.galdarix.galdarix.Manager.ActionsManager";

    public static final int MAX_ACTIONS_PER_USER = 5;

    // Type for actions from app
    public static final int ACTION_CHALLENGES_LIMIT = 100;
    /**
     * Types sent by this app. On arrival at the opponent, ReceiveActions and ActionsRecovery add
     * RECEIVER_TYPE to every type below ACTION_NOT_NOTIFICATE. For example, ACTION_STRIKE 3 is
     * stored as RECEIVED_STRIKE 1003 and ACTION_STEAL_CASH 17 as RECEIVED_STEAL_CASH 1017.
     */
    public static final int ACTION_SABOTAGE_FACTORY = 1;
    public static final int ACTION_SABOTAGE_FACTORY_STORE = 2;
    public static final int ACTION_STRIKE = 3;
    public static final int ACTION_FAKE_NEWS = 4;
    public static final int ACTION_TIP_QUALITY = 5;
    public static final int ACTION_GET_FIRED_MARKETING = 6;
    public static final int ACTION_GET_FIRED_LOGISTIC = 7;
    public static final int ACTION_GET_FIRED_OPERATING = 8;
    public static final int ACTION_GET_FIRED_HR = 9;
    public static final int ACTION_GET_FIRED_FINANCIAL = 10;
    public static final int ACTION_GET_FIRED_SECURITY = 11;
    public static final int ACTION_HACKER_ATTACK_MEDIUM = 12;
    public static final int ACTION_HACKER_ATTACK_HARD = 13;
    public static final int ACTION_INDUSTRIAL_SPYING = 14;
    public static final int ACTION_STEAL_PRODUCTS = 15;
    public static final int ACTION_TAKE_EMPLOYEES = 16;
    public static final int ACTION_STEAL_CASH = 17;
    /**
     * Passed in the recipient slot of CreateNewAction when a RECEIVED_QUERY result is sent back as
     * ACTION_SEND_QUERY_RESULT.
     */
    public static final int ACTION_RECEIVER = 17;


    // Type for actions from special factories
    public static final int ACTION_ACCEPT_INVITE_SPECIAL_FACTORY = 300;
    /**
     * Special factory actions in the 300 range. By the same +1000 shift they arrive as the
     * RECEIVED_* codes 1300 to 1302, which ProcessActionReceived handles.
     */
    public static final int ACTION_ACTIVATE_SPECIAL_FACTORY = 301;
    public static final int ACTION_CASH_FROM_SPECIAL_FACTORY = 302;
    public static final int ACTION_REFRESH_SPECIAL_FACTORY_DATA = 303;

    /**
     * Answer types above ACTION_NOT_NOTIFICATE, so they are never shifted on receipt. In
     * ProcessActionReceived they take the Type > ACTION_NOT_NOTIFICATE branch and go to
     * ApplyAnswerConsequences. newActionAnswer swaps WON and LOST before sending one.
     */
    public static final int ACTION_CHALLENGE_WON = 2000;
    public static final int ACTION_CHALLENGE_LOST = 2001;
    public static final int ACTION_CHALLENGE_TIE = 2002;
    public static final int ACTION_CHALLENGE_NULL = 2003;
    /**
     * 1999 is the dividing value for the type codes. Types below it are shifted by RECEIVER_TYPE
     * on receipt and can be notified. Types above it are answers, which NotificateActionResult and
     * NotificateActionSentExpired ignore and for which isActionExpired always returns 0.
     */
    public static final int ACTION_NOT_NOTIFICATE = 1999;
    public static final int ACTION_CHALLENGE_TYPE = 1999;

    /**
     * In the generic elaboration, received types from 1100 up to 1999 are only acknowledged. Types
     * below 1100, the 1001 to 1017 challenge codes, go through the shield, expiry and key factor
     * checks.
     */
    public static final int RECEIVED_CHALLENGES_LIMIT = 1100;
    public static final int RECEIVED_SABOTAGE_FACTORY = 1001;
    public static final int RECEIVED_SABOTAGE_FACTORY_RANDOM = 1002;
    public static final int RECEIVED_STRIKE = 1003;
    public static final int RECEIVED_FAKE_NEWS = 1004;
    public static final int RECEIVED_TIP_QUALITY = 1005;
    public static final int RECEIVED_GET_FIRED_MARKETING = 1006;
    public static final int RECEIVED_GET_FIRED_LOGISTIC = 1007;
    public static final int RECEIVED_GET_FIRED_OPERATING = 1008;
    public static final int RECEIVED_GET_FIRED_HR = 1009;
    public static final int RECEIVED_GET_FIRED_FINANCIAL = 1010;
    public static final int RECEIVED_GET_FIRED_SECURITY = 1011;
    public static final int RECEIVED_HACKER_ATTACK_MEDIUM = 1012;
    public static final int RECEIVED_HACKER_ATTACK_HARD = 1013;
    public static final int RECEIVED_INDUSTRIAL_SPYING = 1014;
    public static final int RECEIVED_STEAL_PRODUCTS = 1015;
    public static final int RECEIVED_TAKE_EMPLOYEES = 1016;
    public static final int RECEIVED_STEAL_CASH = 1017;

    /**
     * Received counterparts of the 910 to 915 special factory deal actions, following the +1000
     * shift.
     */
    public static final int RECEIVED_SPECIAL_FACTORY = 1910;
    public static final int RECEIVED_SPECIAL_FACTORY_PURCHASED = 1911;
    public static final int RECEIVED_SPECIAL_FACTORY_1_TO_1 = 1912;
    public static final int RECEIVED_SPECIAL_FACTORY_CANCEL_INVITATION = 1913;
    public static final int RECEIVED_SPECIAL_FACTORY_USER_DELETED = 1914;
    public static final int RECEIVED_SPECIAL_FACTORY_DELETED = 1915;

    public static final int RECEIVED_ACCEPT_INVITE_SPECIAL_FACTORY = 1300;
    public static final int RECEIVED_ACTIVATE_SPECIAL_FACTORY = 1301;
    public static final int RECEIVED_CASH_FROM_SPECIAL_FACTORY = 1302;

    /**
     * Received counterparts of ACTION_SEND_MESSAGE 250, ACTION_SEND_ANNOUNCE 251 and
     * ACTION_SEND_MESSAGE_TO_TEAM 252.
     */
    public static final int RECEIVED_MESSAGE = 1250;
    public static final int RECEIVED_ANNOUNCE = 1251;
    public static final int RECEIVE_MESSAGE_TO_TEAM = 1252;

    /**
     * Received counterparts of the 900 to 902 factory deal actions. ReceiveActions and
     * ActionsRecovery treat each of them differently when acknowledging.
     */
    public static final int RECEIVED_SELL_FACTORY = 1900;
    public static final int RECEIVED_BUY_FACTORY = 1901;
    public static final int RECEIVED_FACTORY_SOLD = 1902;
    public static final int RECEIVED_AWARD = 1400;

    /**
     * Server-side codes in the 1800 range with no matching sending constant in this class.
     * ProcessActionReceived handles each one by acknowledging it and then creating a UI event,
     * moving cash or granting gold.
     */
    public static final int RECEIVED_CASH_RAISE = 1800;
    public static final int RECEIVED_CASH_FALL = 1801;
    public static final int SUSTAIN_TBK = 1802;

    public static final int GET_SYNC = 1803;
    public static final int JOIN_NEW_SERVER = 1804;
    public static final int GET_MORE_CASH = 1805;
    public static final int RECEIVED_GOLD = 1806;
    public static final int URGENT_NOTIFICATION = 1807;


    public static final int RECEIVED_NEWS_FOR_ALL = 1600;
    public static final int RECEIVED_NEWS_FOR_ME = 1601;


    public static final int RECEIVED_QUERY = 1700;
    public static final int RECEIVED_EXECUTE = 1701;

    /**
     * Types this app creates itself for sending: messages, query results, ads, purchases and
     * installer data. All sit below ACTION_NOT_NOTIFICATE.
     */
    public static final int ACTION_SEND_MESSAGE = 250;
    public static final int ACTION_SEND_ANNOUNCE = 251;
    public static final int ACTION_SEND_MESSAGE_TO_TEAM = 252;
    public static final int ACTION_SEND_QUERY_RESULT = 702;
    public static final int ACTION_ADS_SEEN = 703;
    public static final int ACTION_PURCHASE = 704;
    public static final int ACTION_REWARDED_ADS_SEEN = 705;
    public static final int ACTION_SEND_INSTALLER = 706;

    public static final int ACTION_CERTIFICATE_BOUGTH = 500;
    public static final int ACTION_CERTIFICATE_SOLD = 501;
    public static final int ACTION_NEW_SERVER_JOINED = 502;
    public static final int ACTION_GET_MORE_CASH = 503;
    public static final int ACTION_FACTORY_LOCK_PRODUCTION = 504;
    public static final int ACTION_FACTORY_RESTART_PRODUCTION = 505;
    public static final int ACTION_FACTORY_CLOSE = 506;

    public static final int ACTION_SELL_FACTORY = 900;
    public static final int ACTION_BUY_FACTORY = 901;
    public static final int ACTION_FACTORY_SOLD = 902;
    public static final int ACTION_FACTORY_PURCHASE_STOP = 903;

    public static final int ACTION_SPECIAL_FACTORY = 910;
    public static final int ACTION_SPECIAL_FACTORY_PURCHASED = 911;
    public static final int ACTION_SPECIAL_FACTORY_CANCEL_INVITATION = 913;
    public static final int ACTION_SPECIAL_FACTORY_USER_DELETED = 914;
    public static final int ACTION_SPECIAL_FACTORY_DELETED = 915;

    /**
     * Offset added to a sent type to obtain the code the receiver stores, so that sent and
     * received variants of one action never collide below 1999.
     */
    public static final int RECEIVER_TYPE = 1000;

    /**
     * 86400 seconds, one day. isValidActionReceived and isActionExpired add it to an action's
     * server creation time to get its deadline.
     */
    public static final int SECONDS_ACTION_EXPIRE = 24 * 60 * 60;

    //Parameter for personal cash in action limit
    public static final BigInteger TEN = new BigInteger("10");

    /**
     * Holds the application context when the instance comes from get(). Every DAO and manager
     * lookup in this class goes through it.
     */
    public Context mContext;

    // Answers data parameters
	public static final int CHALLENGE_WON = 1;
	/**
	 * Challenge outcome codes for the defending side. They are passed to applyActionConsequences
	 * and mapped to resource names in getActionResultText. They are distinct from the
	 * ACTION_CHALLENGE_* type codes 2000 to 2003. The literal 2 used for GET_FIRED results equals
	 * CHALLENGE_NULL.
	 */
	public static final int CHALLENGE_LOST = -1;
	public static final int CHALLENGE_TIE = 0;
	public static final int CHALLENGE_NULL = 2;

	/**
	 * Recipient ID 0 is how the shown code recognizes a broadcast action (the IDUserTo == 0
	 * checks), which is then acknowledged with SetActionDeliveredOK instead of SetActionReceived.
	 */
	public static final int ALL_USERS = 0;

    // Result returned to the UI
	public static final int CHALLENGE_CREATED = 0;
	/**
	 * Return codes of newChallenge for the UI. CHALLENGE_CREATED is also returned for an action
	 * type that builds no payload, although nothing is stored or charged in that case.
	 */
	public static final int CHALLENGE_NOT_ENOUGH_MONEY = -1;
    public static final int CHALLENGE_NO_CONNECTION = -2;
    public static final int CHALLENGE_MAX_ACTION_PER_USER_REACHED = -3;

    /**
     * Plain constructor that keeps whatever context it is given. Callers going through get()
     * receive the application context instead.
     */
    public ActionsManager(Context context){
        mContext = context;
    }

    /**
     * Builds a new manager on every call, bound to the application context so no Activity is kept
     * alive. Instances share no state beyond that context, so synchronization only serializes
     * construction.
     */
    public static synchronized ActionsManager get(Context c) {
        return new ActionsManager(c.getApplicationContext());
    }

	/**
	 * Walks every locally stored received action for IDServer and applies it, stopping early when
	 * JobHelper reports the queue thread canceled. Each action is first moved to ACTION_RECEIVED,
	 * then handled by type, and is moved to ACTION_PROCESSED only when strDeliveryResult ends
	 * non-empty. An empty result leaves it ACTION_RECEIVED so RecoverActionsBroken can reset it
	 * for another pass. Special-cased types are matched first; everything else falls into the
	 * generic or challenge elaboration at the end.
	 */
	public void ProcessActionReceived(int IDServer, String strServerDate){

        DAOActions actionsLocal = DAOActions.get(mContext);
        // The cursor is read column by column below and closed only after the loop, so every exit
        // path from the loop must reach the close at the bottom.
        Cursor actionsCursor = actionsLocal.getActionReceived(IDServer);

        JobHelper j = JobHelper.get(mContext);
        Helpers.logCursorCount(actionsCursor, Helpers.newBuilderFromString("ProcessActionReceived cursor count "), TAG);

		// Process all the action
		while (actionsCursor.moveToNext() && !j.IsThreadQueueCanceled()) {

			// Column lookups by name. IDAction is the local row ID used for state updates, while
			// IDActionReceived is the server's ID used in every backend acknowledgement.
			int IDAction = actionsCursor.getInt(actionsCursor.getColumnIndex("IDAction"));
			int IDActionReceived = actionsCursor.getInt(actionsCursor.getColumnIndex("IDActionReceived"));
			int Type = actionsCursor.getInt(actionsCursor.getColumnIndex("Type"));
			int IDUserTo = actionsCursor.getInt(actionsCursor.getColumnIndex("IDUserTo"));
			int IDUserFrom = actionsCursor.getInt(actionsCursor.getColumnIndex("IDUserFrom"));
			String strActionData = actionsCursor.getString(actionsCursor.getColumnIndex ("ActionData"));
			String ServerCreation = actionsCursor.getString(actionsCursor.getColumnIndex ("ServerCreation"));
			Log.d(TAG, "ProcessActionReceived process ok");
            // Marking the action received before any work means an action interrupted
            // mid-processing keeps that state. RecoverActionsBroken later turns it back into
            // ACTION_TO_PROCESS.
            actionsLocal.UpdateActionState(IDAction, DAOActions.ACTION_RECEIVED);

            String strDate = Utilities.getLocalDateTimeNow();
            // A null server time means the server could not be reached. In that case the whole
            // type dispatch is skipped, strDeliveryResult stays empty and the action remains
            // ACTION_RECEIVED.
            String serverDateTimeNow = Utilities.getServerDateTimeNow(mContext, strDate, false);

			Helpers.logBuilderText(Helpers.newBuilderWithFiveParts("ProcessAction IDAction ", IDAction, " Type ", Type, " ActionData "), strActionData, TAG);

			String strDeliveryResult = "";

			// "ok" is the default outcome, so types that need no backend call, such as
			// RECEIVED_SPECIAL_FACTORY_PURCHASED or RECEIVED_AWARD, still end as ACTION_PROCESSED
			// at the bottom of the loop.
			if (serverDateTimeNow != null) { // The server is reachable. Process the action received
				strDeliveryResult = "ok";

                if (IDServer == -1) {
                    // No server selected yet
                    actionsLocal.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);
                } else {
                    // One backend manager per action. Its SetActionReceived and
                    // SetActionDeliveredOK calls return an empty string when the acknowledgement
                    // fails, and every branch below treats an empty string that way.
                    ActionsBackEndManager actionsBackEndManager = new ActionsBackEndManager(mContext);

                    // A sell request is acknowledged first. Only after a successful
                    // acknowledgement is it checked against the one-day window: still valid marks
                    // it processed, otherwise it is marked expired.
                    if (Type == RECEIVED_SELL_FACTORY) {
                        Log.d(TAG, "ProcessAction RECEIVED_SELL_FACTORY");

                        strDeliveryResult = actionsBackEndManager.SetActionDeliveredOK(IDServer, IDActionReceived);

                        // A failed acknowledgement leaves the result empty, so the final check
                        // does not mark the action processed and it will be retried.
                        if(!strDeliveryResult.equals("")) {
                            if(isValidActionReceived(IDAction, serverDateTimeNow)) {
                                actionsLocal.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);
                            } else {
                                actionsLocal.UpdateActionState(IDAction, DAOActions.ACTION_EXPIRED);
                            }
                        } else {
                            strDeliveryResult = "";
                        }
                    } else if (Type == RECEIVED_BUY_FACTORY) {
                        Log.d(TAG, "ProcessAction RECEIVED_BUY_FACTORY");
                        Log.d(TAG, "ProcessAction IDActionReceived " + IDActionReceived);
                        Log.d(TAG, "ProcessAction result ok");

                        // For a buy, the action data is the deal ID. It is resolved to a local
                        // factory and the deal's current price is read from the backend deal JSON
                        // before the sale is finalized.
                        int IDDeal = Integer.parseInt(strActionData);
                        DAOFactories factoriesDAO = DAOFactories.get(mContext);
                        int IDFactory = factoriesDAO.getIDFactoryByIDDeal(IDDeal);

                        // IDFactory above 0 means a local factory owns the deal. Otherwise the
                        // non-empty text "factory not found" still marks the action processed, so
                        // it is not retried forever.
                        if (IDFactory > 0) {

                            DealsManager dealsManager = new DealsManager(mContext);

                            try {
                                // FactoryIsSold must run before notificateDealClosed so that the
                                // event is created after the factory and user data reflect the
                                // sale at priceCurrent.
                                JSONObject objectJSON = new JSONObject(dealsManager.getDeal(false, IDDeal));
                                String strPriceCurrent = objectJSON.getString("priceCurrent");
                                FactoryDealsManager m = FactoryDealsManager.get(mContext);

                                // Finalize the action and update factory and user data
                                m.FactoryIsSold(IDFactory, strPriceCurrent, serverDateTimeNow);

                                // Create the event that notifies the user
                                m.notificateDealClosed(IDServer, 1, IDFactory, IDUserFrom, strPriceCurrent, serverDateTimeNow);

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A malformed deal response empties the result, leaving the action
                                // ACTION_RECEIVED for a later attempt.
                                strDeliveryResult = "";
                            }
                        } else {
                            strDeliveryResult = "factory not found";
                        }
                    } else if (Type == RECEIVED_FACTORY_SOLD) {
                        Log.d(TAG, "ProcessAction RECEIVED_FACTORY_SOLD");


                        Log.d(TAG, "ProcessAction SetActionDeliveredOK result ok");

                        // No separate acknowledgement is sent here. The string returned by
                        // CancelExchange, which is given the raw action data, decides whether the
                        // action counts as processed.
                        ExchangeManager exchangeM = ExchangeManager.get(mContext);
                        strDeliveryResult = exchangeM.CancelExchange(IDServer, strActionData);

                        Log.d(TAG, "ProcessAction CancelExchange result " + strDeliveryResult);

                        Log.d(TAG, "ProcessAction result " + strDeliveryResult);

                    } else if (Type == RECEIVED_SPECIAL_FACTORY_PURCHASED) {
                        // The action data holds the special factory ID. Its state is updated
                        // without any backend call, and the default "ok" marks the action
                        // processed.
                        DAOSpecialFactories m = DAOSpecialFactories.get(mContext);
                        int IDSpecialFactory = Integer.parseInt(strActionData);
                        m.updateSpecialFactoryState(IDServer, IDSpecialFactory);

                    } else if (Type == RECEIVED_SPECIAL_FACTORY) {
                        Log.d(TAG, "ProcessAction RECEIVED_SPECIAL_FACTORY");

                        // A shared special factory invitation is acknowledged with
                        // SetActionDeliveredOK. The 1_TO_1 variant below uses SetActionReceived.
                        // Both create the same local special factory from the fields
                        // SpecialFactoryData parses out of the action data.
                        strDeliveryResult = actionsBackEndManager.SetActionDeliveredOK(IDServer, IDActionReceived);

                        if(!strDeliveryResult.equals("")) {
                            if(isValidActionReceived(IDAction, serverDateTimeNow)) {
                                DAOSpecialFactories s = DAOSpecialFactories.get(mContext);
                                SpecialFactoryData specialFactoryData = SpecialFactoryData.get(mContext);
                                s.NewSpecialFactory (IDServer, specialFactoryData.getIDIndustryType(strActionData), specialFactoryData.getIDIndustry(strActionData),
                                        specialFactoryData.getDateTimeExpire(strActionData), specialFactoryData.getDateTimeShow(strActionData), IDActionReceived);
                                actionsLocal.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);
                            } else {
                                actionsLocal.UpdateActionState(IDAction, DAOActions.ACTION_EXPIRED);
                            }
                        }

                    }else if (Type == RECEIVED_SPECIAL_FACTORY_1_TO_1) {

                        // Same creation path as RECEIVED_SPECIAL_FACTORY, with IDActionReceived
                        // stored on the new special factory. An action older than one day is
                        // marked expired instead.
                        strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);

                        if(!strDeliveryResult.equals("")) {
                            if(isValidActionReceived(IDAction, serverDateTimeNow)) {
                                DAOSpecialFactories s = DAOSpecialFactories.get(mContext);
                                SpecialFactoryData specialFactoryData = SpecialFactoryData.get(mContext);
                                s.NewSpecialFactory (IDServer, specialFactoryData.getIDIndustryType(strActionData), specialFactoryData.getIDIndustry(strActionData),
                                        specialFactoryData.getDateTimeExpire(strActionData), specialFactoryData.getDateTimeShow(strActionData), IDActionReceived);
                                actionsLocal.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);
                            } else {
                                actionsLocal.UpdateActionState(IDAction, DAOActions.ACTION_EXPIRED);
                            }
                        }

                    } else {
                        // Object for all the actions
                        ActionsConsequencesManager consequenceM = ActionsConsequencesManager.get(mContext);
                        ActionData actionData = ActionData.get(mContext);
                        DAOMoney moneyDAO = DAOMoney.get(mContext);
                        DAOEvents eventsDAO = DAOEvents.get(mContext);
                        DAOUsers userDAO = DAOUsers.get(mContext);
                        DAOQueue queueDAO = DAOQueue.get(mContext);

                        // The local player's ID, compared with IDUserFrom below to skip the
                        // player's own announcements and own team messages.
                        int IDUser = userDAO.getIDUser();

                        // Set when the action goes on to the challenge elaboration
                        boolean elaborateAsChallenge = false;

                        // Awards need no work here. The default "ok" result marks them processed.
                        if (Type == RECEIVED_AWARD){

                        } else if (Type == RECEIVED_NEWS_FOR_ALL) {
                            // The news split mirrors the broadcast rule: news for everyone is
                            // acknowledged as delivered, news for this player as received.
                            strDeliveryResult = actionsBackEndManager.SetActionDeliveredOK(IDServer, IDActionReceived);
                        } else if (Type == RECEIVED_NEWS_FOR_ME) {
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                        } else if (Type == RECEIVED_SPECIAL_FACTORY_USER_DELETED) {
                            // The action data carries the association and the leaving user's ID.
                            // The cancellation is applied only after the server confirms receipt.
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);

                            if (!strDeliveryResult.equals("")) {
                                SpecialFactoryData specialFactoryData = SpecialFactoryData.get(mContext);
                                SpecialFactoriesManager specialFactoriesM = SpecialFactoriesManager.get(mContext);
                                int IDAssociation = specialFactoryData.getIDAssociation(strActionData);
                                int IDUserLeaving = specialFactoryData.getIDUser(strActionData);

                                specialFactoriesM.ReceivedUserCancellation (IDServer, IDAssociation, IDUserLeaving, serverDateTimeNow);
                            }

                        } else if (Type == RECEIVED_SPECIAL_FACTORY_DELETED) {
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);

                            if (!strDeliveryResult.equals("")) {
                                SpecialFactoryData specialFactoryData = SpecialFactoryData.get(mContext);
                                SpecialFactoriesManager specialFactoriesM = SpecialFactoriesManager.get(mContext);
                                int IDAssociation = specialFactoryData.getIDAssociation(strActionData);

                                specialFactoriesM.ReceivedFactoryCancellation (IDServer, IDAssociation, serverDateTimeNow);
                            }

                        } else if (Type == RECEIVED_SPECIAL_FACTORY_CANCEL_INVITATION) {
                            // The action data is the special factory ID, and IDUserFrom identifies
                            // the leader who withdrew the invitation.
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);

                            if (!strDeliveryResult.equals("")) {
                                SpecialFactoriesManager specialFactoriesM = SpecialFactoriesManager.get(mContext);
                                int IDSpecialFactory = Integer.parseInt(strActionData);

                                specialFactoriesM.InvitationCanceledByLeader (IDServer, IDUserFrom, IDSpecialFactory, serverDateTimeNow);
                            }

                        } else if (Type == SUSTAIN_TBK) {
                            // The control types below each acknowledge receipt and then create a
                            // UI event keyed by the local IDAction. The numeric event kind differs
                            // per type.
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                            if(!strDeliveryResult.equals("")) {
                                eventsDAO.CreateNewEventUI (IDServer, 2, IDAction, serverDateTimeNow);
                            }
                        } else if (Type == URGENT_NOTIFICATION) {
                            strDeliveryResult = actionsBackEndManager.SetActionDeliveredOK(IDServer, IDActionReceived);
                            if(!strDeliveryResult.equals("")) {
                                eventsDAO.CreateNewEventUI (IDServer, 9, IDAction, serverDateTimeNow);
                            }
                        } else if (Type == GET_SYNC) {
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                            if(!strDeliveryResult.equals("")) {
                                eventsDAO.CreateNewEventUI (IDServer, 4, IDAction, serverDateTimeNow);
                            }
                        } else if (Type == JOIN_NEW_SERVER) {
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                            if(!strDeliveryResult.equals("")) {
                                eventsDAO.CreateNewEventUI (IDServer, 5, IDAction, serverDateTimeNow);
                            }
                        } else if (Type == GET_MORE_CASH) {
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                            if(!strDeliveryResult.equals("")) {
                                eventsDAO.CreateNewEventUI (IDServer, 6, IDAction, serverDateTimeNow);
                            }
                        } else if (Type == RECEIVED_QUERY) {

                            // Runs the SQL text carried in the action data against the local
                            // database and reports the result back to the server. An empty SQL
                            // string sends nothing. Any exception is swallowed, but the result
                            // string is already non-empty from the acknowledgement, so the action
                            // is still marked processed at the end.
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);

                            if(!strDeliveryResult.equals("")) {

                                try {
                                    DBManager dbmanager = DBManager.getInstance(mContext);
                                    String strSQL = actionData.getSQL(strActionData);

                                    Log.d(TAG, "ProcessAction RECEIVED_QUERY - actionData " + actionData);
                                    Log.d(TAG, "ProcessAction RECEIVED_QUERY - strSQL " + strSQL);

                                    if(!strSQL.equals("")) {
                                        Cursor c = dbmanager.getRawData(actionData.getSQL(strActionData), null);
                                        String strResult;
                                        String sField = actionData.getSQLField(strActionData);

                                        Log.d(TAG, "ProcessAction RECEIVED_QUERY - sField " + sField);

                                        // With a field name, the value of that column in the first
                                        // row is returned. Without one, only the row count is
                                        // returned; for example, a query matching 3 rows sends
                                        // "3".
                                        if (sField != null && !sField.equals("")) {
                                            // In this case the query has to return only 1 row
                                            c.moveToFirst();
                                            strResult = c.getString(c.getColumnIndex(sField));
                                        } else {
                                            // Return the number of rows
                                            strResult = String.valueOf (c.getCount());
                                        }
                                        c.close();

                                        Log.d(TAG, "ProcessAction RECEIVED_QUERY - strResult " + strResult);

                                        // Send the result to the server
                                        Integer IDNewAction = actionsLocal.CreateNewAction(IDServer, ACTION_SEND_QUERY_RESULT, ACTION_RECEIVER, IDUser, strResult, serverDateTimeNow);
                                        // The result travels as a new outgoing action whose ID is
                                        // wrapped in a BigInteger for the queue message of kind
                                        // 105, the same pattern newChallenge and newActionAnswer
                                        // use.
                                        queueDAO.createNewQueueMessage (IDServer, serverDateTimeNow, serverDateTimeNow, 105, null, null, new BigInteger(String.valueOf(IDNewAction)));
                                    }

                                    actionsLocal.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);

                                } catch (Exception e) {
                                }

                            }
                        } else if (Type == RECEIVED_EXECUTE) {

                            // Executes the SQL statement from the action data. Failures are only
                            // printed, and the non-empty acknowledgement result still marks the
                            // action processed.
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);

                            if(!strDeliveryResult.equals("")) {
                                try {
                                    DBManager dbmanager = DBManager.getInstance(mContext);
                                    String strSQL = actionData.getSQL(strActionData);
                                    dbmanager.execSQL(strSQL);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } else if (Type == RECEIVED_ANNOUNCE)  {

                            // Announcements are acknowledged as delivered, because they are
                            // broadcasts. They are stored only when the sender is neither this
                            // player nor blacklisted.
                            strDeliveryResult = actionsBackEndManager.SetActionDeliveredOK(IDServer, IDActionReceived);

                            if (!strDeliveryResult.equals("")) {
                                AnnouncementsManager announcementsM = AnnouncementsManager.get(mContext);
                                DAOMessages messages = DAOMessages.get(mContext);
                                // The sender and blacklisted users are skipped
                                if(IDUser != IDUserFrom && !messages.isInBlackList(IDServer, IDUserFrom)) {
                                    announcementsM.ReceiveAnnounce(IDServer, IDUserFrom, IDAction, strActionData, ServerCreation);
                                }
                            }

                        } else if (Type == RECEIVED_MESSAGE) {
                            // A direct message is stored with association 0. ReceiveMessage
                            // returns -1 when nothing was inserted, in which case no decoding flag
                            // is set and no notification is raised.
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                            if (!strDeliveryResult.equals("")) {
                                DAOMessages messages = DAOMessages.get(mContext);
                                if(!messages.isInBlackList(IDServer, IDUserFrom)) {
                                    // Insert the message
                                    MessagingManager messagingM = MessagingManager.get(mContext);
                                    int idReceivedMessage = messagingM.ReceiveMessage(IDServer, IDUserFrom, 0, IDAction, strActionData, ServerCreation);
                                    if (idReceivedMessage != -1) {
                                        if(messagingM.needDecoding(strActionData)) {
                                            messages.setMessageDecoded(IDServer, idReceivedMessage);
                                        }
                                        NotificationsManager n = NotificationsManager.get(mContext);
                                        n.sendNotificationIfNecessary(IDServer, 10, serverDateTimeNow);
                                    }
                                }
                            }
                        } else if (Type == RECEIVE_MESSAGE_TO_TEAM) {
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                            if (!strDeliveryResult.equals("")) {
                                // Checks if the user is in the blacklist
                                DAOMessages messages = DAOMessages.get(mContext);
                                if(!messages.isInBlackList(IDServer, IDUserFrom)) {
                                    // Insert the message for all the members
                                    int IDAssociation = actionData.getIDAssociation(strActionData);
                                    String strMessage = actionData.getMessage(strActionData);
                                    MessagingManager messagingM = MessagingManager.get(mContext);
                                    int idReceivedMessage = messagingM.ReceiveMessage(IDServer, IDUserFrom, IDAssociation, IDAction, strMessage, ServerCreation);
                                    if (idReceivedMessage != -1) {
                                        if(messagingM.needDecoding(strMessage)) {
                                            messages.setMessageDecoded(IDServer, idReceivedMessage);
                                        }
                                        NotificationsManager n = NotificationsManager.get(mContext);
                                        n.sendNotificationIfNecessary(IDServer, 10, serverDateTimeNow);
                                    }
                                }
                                // The team message then goes on to the generic elaboration
                                elaborateAsChallenge = true;
                            }
                        } else if (Type == RECEIVED_GOLD) {
                            // Gold and cash amounts are parsed from the action data by ActionData
                            // and applied only after the server confirms receipt.
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                            if(!strDeliveryResult.equals("")) {
                                GoldManager m = GoldManager.get(mContext);
                                m.giveGoldToUser (IDServer, actionData.getGold(strActionData));
                            }
                        } else if (Type == RECEIVED_CASH_RAISE) {
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                            if(!strDeliveryResult.equals("")) {
                                // The third argument is 0 here and 1 in RECEIVED_CASH_FALL and
                                // manageCosts, which is how the direction of the cash change is
                                // chosen. CashChanged then tells the application context that the
                                // balance moved.
                                moneyDAO.UpdateCash(IDServer, actionData.getCash(strActionData), 0);
                                moneyDAO.UpdateOtherReturns(IDServer, 1, String.valueOf(actionData.getCash(strActionData)));
                                ((FactoriesContext)mContext.getApplicationContext()).CashChanged();
                            }
                        } else if (Type == RECEIVED_CASH_FALL) {
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                            if(!strDeliveryResult.equals("")) {
                                moneyDAO.UpdateCash(IDServer, actionData.getCash(strActionData), 1);
                                ((FactoriesContext)mContext.getApplicationContext()).CashChanged();
                            }
                        }else if(Type == RECEIVED_ACCEPT_INVITE_SPECIAL_FACTORY){
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                            if (!strDeliveryResult.equals("")) {
                                DAOAssociations associationsDAO = DAOAssociations.get(mContext);
                                // The action data is the special factory ID. The sender's
                                // association state is set to 2, and the factory is activated if
                                // this acceptance completes its conditions.
                                int factoryID = Integer.parseInt(strActionData);
                                associationsDAO.UpdateAssociationUserState(IDServer, factoryID, IDUserFrom, 2);
                                SpecialFactoriesManager.get(mContext).activateFactoryIfNecessary ( IDServer, factoryID, serverDateTimeNow);
                            }
                        } else if(Type == RECEIVED_ACTIVATE_SPECIAL_FACTORY){
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                            if (!strDeliveryResult.equals("")) {
                                DAOAssociations associationsDAO = DAOAssociations.get(mContext);
                                int IDFactory = Integer.parseInt(strActionData);

                                // The factory ID is mapped to its trade association asset.
                                // Corrections of kind 31 on that asset are deleted before
                                // production restarts at the current server time.
                                int IDTradeAssociation = associationsDAO.getIDFactoryByAssociation(IDServer, IDFactory);
                                DAOCorrections.get(mContext).DeleteCorrectionsByAsset(IDServer, IDTradeAssociation, 31);

                                FactoriesContext factoriesContext = ((FactoriesContext) mContext.getApplicationContext());
                                factoriesContext.RestartProduction(IDServer, IDTradeAssociation, serverDateTimeNow, false);

                            }
                        } else if (Type == RECEIVED_CASH_FROM_SPECIAL_FACTORY) {
                            strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                            if(!strDeliveryResult.equals("")) {

                                SpecialFactoriesManager s = SpecialFactoriesManager.get(mContext);
                                s.ReceiveCashFromSpecialFactory(IDServer, strActionData, serverDateTimeNow);
                            }
                        } else {
                            // Any type not matched above, including the 1001 to 1017 challenge
                            // codes, continues to the generic elaboration.
                            elaborateAsChallenge = true;
                        }

                        // Three-way elaboration. Own actions are ignored. Answers above 1999 apply
                        // answer consequences. Codes from 1100 to 1999, such as a team message at
                        // 1252, are only acknowledged. Lower codes are resolved as a challenge
                        // against this player.
                        if (elaborateAsChallenge) {
                            Helpers.logMixedValues("ProcessAction - IDAction ", IDAction, " Type ", Type, TAG);

                            // Inside this block the server time is known, so the value here is 1
                            // when the one-day window has passed and 0 otherwise.
                            int isActionExpired = isActionExpired(Type, ServerCreation, serverDateTimeNow);

                            // An action sent by this player is not elaborated. Its result stays as
                            // set earlier ("ok" or the acknowledgement text), so it is still
                            // marked processed.
                            if((userDAO.getIDUser())==IDUserFrom){
                                Log.d(TAG, "ProcessAction - don't elaborate");
                            }
                            else if (Type > ACTION_NOT_NOTIFICATE) {
                                // Action is a challenge between two user
                                Log.d(TAG, "ProcessAction - Challenge starts");

                                strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);

                                if (!Helpers.logAndCompareStrings("ProcessAction - strDeliveryResult ", strDeliveryResult, TAG, "")) { // The server confirmed the reception

                                    // The answer's consequences are applied only after receipt is
                                    // confirmed. A non-empty result marks the action processed and
                                    // sends the notification, then the result is cleared so the
                                    // final block does not update the state a second time.
                                    strDeliveryResult = consequenceM.ApplyAnswerConsequences(IDServer, Type, strActionData, serverDateTimeNow);

                                    if (!Helpers.logAndCompareStrings("ProcessAction - strAnswerResult ", strDeliveryResult, TAG, "")) { // The consequences have been correctly implemented
                                        actionsLocal.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);
                                        Log.d(TAG, "ProcessAction - Status CONFIRMED for Action " + IDAction);

                                        Log.d(TAG, "ProcessAction - CHALLENGE");
                                        consequenceM.NotificateConsequenceResult(IDServer, Type, IDUserFrom, strActionData, strDeliveryResult);
                                        strDeliveryResult = "";
                                    }
                                }

                            } else if (Type >= RECEIVED_CHALLENGES_LIMIT) {
                                Log.d(TAG, "ProcessAction - action not implemented");
                                // Broadcasts (recipient 0) are acknowledged as delivered, and
                                // actions addressed to one user as received.
                                if (IDUserTo == 0) {
                                    // Sent to all the users
                                    strDeliveryResult = actionsBackEndManager.SetActionDeliveredOK(IDServer, IDActionReceived);
                                } else {
                                    // Sent to a single user
                                    strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                                }
                            } else {
                                // It has to be a challenge, but I check the status of the shield
                                int countResult;
                                DAOChallengesResult challengesResultDAO = DAOChallengesResult.get(mContext);
                                // A count of -1 means no challenge result exists yet for this
                                // action. Any other count means it was already resolved, and the
                                // "duplicated" result only marks it processed.
                                countResult = challengesResultDAO.getChallengesResultCount(IDServer, IDAction);
                                Helpers.logInt("ManageShield - countResult ", countResult, TAG);

                                if (countResult == -1) { // It's the first moment in which the action is processed
                                    String shieldExpire = userDAO.getShieldExpire(IDServer);
                                    Helpers.logConcatenated("ManageShield - ShieldExpire ", shieldExpire, TAG);

                                    boolean shieldActive = false;
                                    // The shield counts only if it expires after the moment the
                                    // action was created. For example, a shield expiring at 12:00
                                    // against an action created at 11:30 gives a difference of
                                    // 1800 seconds, so the defender wins outright.
                                    if(shieldExpire != null && !shieldExpire.equals("")) {
                                        Date DateShieldExpire = Utilities.ConvertToDate(shieldExpire);
                                        Date DateValue = Utilities.ConvertToDate(ServerCreation);
                                        int secondsDifference = Utilities.secondsDifference (DateShieldExpire, DateValue);
                                        Helpers.logInt("ManageShield - secondsDifference ", secondsDifference, TAG);
                                        shieldActive = secondsDifference > 0;
                                    }

                                    if (shieldActive) {
                                        // The shield was active when the action was created
                                        Log.d(TAG, "ManageShield - applyActionConsequences ACTION_CHALLENGE_WON");
                                        actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                                        strDeliveryResult = consequenceM.applyActionConsequences(IDAction, Type, CHALLENGE_WON, strActionData);
                                    } else if (isActionExpired != -1) {
                                        Helpers.logConcatenated("ProcessAction - ActionData ", strActionData, TAG);

                                        // An expired challenge is acknowledged and resolved with
                                        // ACTION_CHALLENGE_NULL passed as the result, without any
                                        // key factor comparison.
                                        if (isActionExpired == 1) {
                                            Log.d(TAG, "ProcessAction - action expired. You lost");
                                            actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                                            strDeliveryResult = consequenceM.applyActionConsequences(IDAction, Type, ACTION_CHALLENGE_NULL, strActionData);
                                        } else {
                                            // The attacker's key factor travels inside the action
                                            // data. Without it the action is only acknowledged,
                                            // and the earlier non-empty result marks it processed
                                            // without consequences.
                                            String strOpponentKeyFactor = actionData.getOpponentKeyFactor(strActionData);
                                            if (!strOpponentKeyFactor.equals("")) {
                                                Log.d(TAG, "ProcessAction - OpponentKeyFactor " + strOpponentKeyFactor);

                                                Integer IDActionType = Type;
                                                DAOPeople peopleDAO = DAOPeople.get(mContext);
                                                DAOKPI kpiDAO = DAOKPI.get(mContext);
                                                BigInteger OpponentKeyFactor = new BigInteger(strOpponentKeyFactor);

                                                // These values of the defender's own factors feed
                                                // only the log lines. The outcome itself comes from
                                                // Helpers.compareKeyFactor, which receives the
                                                // received type, this manager, the server and the
                                                // opponent's factor.
                                                BigInteger MyKFPeopleSecurity = peopleDAO.getExecutiveLevel(IDServer, 6);
                                                // Starting at CHALLENGE_WON matters for
                                                // RECEIVED_STEAL_CASH: when cash is negative no
                                                // comparison runs and the defender keeps the win.
                                                int iResultProcess = CHALLENGE_WON;
                                                BigInteger MyKFPeopleHR = peopleDAO.getExecutiveLevel(IDServer, 1);
                                                BigInteger MyKFSocialResponsability = new BigInteger(kpiDAO.getKPIValue(IDServer, "SocialResponsability"));
                                                BigInteger MyKFReputation = new BigInteger(kpiDAO.getKPIValue(IDServer, "Reputation"));
                                                BigInteger MyKFQuality = new BigInteger(kpiDAO.getKPIValue(IDServer, "Quality"));

                                                switch (IDActionType) {
                                                    case RECEIVED_SABOTAGE_FACTORY:

                                                        iResultProcess = Helpers.compareKeyFactor(RECEIVED_SABOTAGE_FACTORY, this, IDServer, OpponentKeyFactor);
                                                        Helpers.logBigIntegerAndInt("Challenge RECEIVED_SABOTAGE_FACTORY LvSecurity ", MyKFPeopleSecurity, " result ", iResultProcess, TAG);
                                                        break;

                                                    case RECEIVED_SABOTAGE_FACTORY_RANDOM:

                                                        iResultProcess = Helpers.compareKeyFactor(RECEIVED_SABOTAGE_FACTORY_RANDOM, this, IDServer, OpponentKeyFactor);
                                                        Helpers.logBigIntegerAndInt("Challenge RECEIVED_SABOTAGE_FACTORY_RANDOM LvSecurity ", MyKFPeopleSecurity, " result ", iResultProcess, TAG);
                                                        break;

                                                    case RECEIVED_STRIKE:

                                                        iResultProcess = Helpers.compareKeyFactor(RECEIVED_STRIKE, this, IDServer, OpponentKeyFactor);
                                                        Helpers.logBigIntegerAndInt("Challenge RECEIVED_STRIKE SocialResponsability ", MyKFSocialResponsability, " result ", iResultProcess, TAG);
                                                        break;

                                                    case RECEIVED_FAKE_NEWS:

                                                        iResultProcess = Helpers.compareKeyFactor(RECEIVED_FAKE_NEWS, this, IDServer, OpponentKeyFactor);
                                                        Helpers.logBigIntegerAndInt("Challenge RECEIVED_FAKE_NEWS Reputation ", MyKFReputation, " result ", iResultProcess, TAG);
                                                        break;

                                                    case RECEIVED_TIP_QUALITY:

                                                        iResultProcess = Helpers.compareKeyFactor(RECEIVED_TIP_QUALITY, this, IDServer, OpponentKeyFactor);
                                                        Helpers.logBigIntegerAndInt("Challenge RECEIVED_TIP_QUALITY Quality ", MyKFQuality, " result ", iResultProcess, TAG);
                                                        break;

                                                    // Each GET_FIRED case first asks getKeyFactor
                                                    // whether the targeted executive is still employed.
                                                    // A null answer gives result 2, the value of
                                                    // CHALLENGE_NULL, instead of a comparison.
                                                    case RECEIVED_GET_FIRED_MARKETING:

                                                        // Check at execution time if the executive is present
                                                        if (getKeyFactor(IDServer, RECEIVED_GET_FIRED_MARKETING) == null) {
                                                            iResultProcess = 2;
                                                        } else {
                                                            iResultProcess = Helpers.compareKeyFactor(RECEIVED_GET_FIRED_MARKETING, this, IDServer, OpponentKeyFactor);
                                                            Helpers.logBigIntegerAndInt("Challenge RECEIVED_GET_FIRED_MARKETING LvHR ", MyKFPeopleHR, " result ", iResultProcess, TAG);
                                                        }

                                                        break;

                                                    case RECEIVED_GET_FIRED_LOGISTIC:

                                                        // Check at execution time if the executive is present
                                                        if (getKeyFactor(IDServer, RECEIVED_GET_FIRED_LOGISTIC) == null) {

                                                            iResultProcess = 2;
                                                        } else {
                                                            iResultProcess = Helpers.compareKeyFactor(RECEIVED_GET_FIRED_LOGISTIC, this, IDServer, OpponentKeyFactor);
                                                            Helpers.logBigIntegerAndInt("Challenge RECEIVED_GET_FIRED_LOGISTIC LvHR ", MyKFPeopleHR, " result ", iResultProcess, TAG);
                                                        }

                                                        break;

                                                    case RECEIVED_GET_FIRED_OPERATING:

                                                        // Check at execution time if the executive is present
                                                        if (getKeyFactor(IDServer, RECEIVED_GET_FIRED_OPERATING) == null) {

                                                            iResultProcess = 2;
                                                        } else {
                                                            iResultProcess = Helpers.compareKeyFactor(RECEIVED_GET_FIRED_OPERATING, this, IDServer, OpponentKeyFactor);
                                                            Helpers.logBigIntegerAndInt("Challenge RECEIVED_GET_FIRED_OPERATING LvHR ", MyKFPeopleHR, " result ", iResultProcess, TAG);
                                                        }

                                                        break;

                                                    case RECEIVED_GET_FIRED_HR:

                                                        // Check at execution time if the executive is present
                                                        if (getKeyFactor(IDServer, RECEIVED_GET_FIRED_HR) == null) {

                                                            iResultProcess = 2;
                                                        } else {
                                                            iResultProcess = Helpers.compareKeyFactor(RECEIVED_GET_FIRED_HR, this, IDServer, OpponentKeyFactor);
                                                            Helpers.logBigIntegerAndInt("Challenge RECEIVED_GET_FIRED_HR LvHR ", MyKFPeopleHR, " result ", iResultProcess, TAG);
                                                        }

                                                        break;

                                                    case RECEIVED_GET_FIRED_FINANCIAL:

                                                        // Check at execution time if the executive is present
                                                        if (getKeyFactor(IDServer, RECEIVED_GET_FIRED_FINANCIAL) == null) {

                                                            iResultProcess = 2;
                                                        } else {
                                                            iResultProcess = Helpers.compareKeyFactor(RECEIVED_GET_FIRED_FINANCIAL, this, IDServer, OpponentKeyFactor);
                                                            Helpers.logBigIntegerAndInt("Challenge RECEIVED_GET_FIRED_FINANCIAL LvHR ", MyKFPeopleHR, " result ", iResultProcess, TAG);
                                                        }

                                                        break;

                                                    case RECEIVED_GET_FIRED_SECURITY:

                                                        // Check at execution time if the executive is present
                                                        if (getKeyFactor(IDServer, RECEIVED_GET_FIRED_SECURITY) == null) {

                                                            iResultProcess = 2;
                                                        } else {
                                                            iResultProcess = Helpers.compareKeyFactor(RECEIVED_GET_FIRED_SECURITY, this, IDServer, OpponentKeyFactor);
                                                            Helpers.logBigIntegerAndInt("Challenge RECEIVED_GET_FIRED_SECURITY LvHR ", MyKFPeopleHR, " result ", iResultProcess, TAG);
                                                        }

                                                        break;

                                                    case RECEIVED_HACKER_ATTACK_MEDIUM:

                                                        iResultProcess = Helpers.compareKeyFactor(RECEIVED_HACKER_ATTACK_MEDIUM, this, IDServer, OpponentKeyFactor);
                                                        Helpers.logBigIntegerAndInt("Challenge RECEIVED_HACKER_ATTACK_MEDIUM LvSecurity ", MyKFPeopleSecurity, " result ", iResultProcess, TAG);
                                                        break;

                                                    case RECEIVED_HACKER_ATTACK_HARD:

                                                        iResultProcess = Helpers.compareKeyFactor(RECEIVED_HACKER_ATTACK_HARD, this, IDServer, OpponentKeyFactor);
                                                        Helpers.logBigIntegerAndInt("Challenge RECEIVED_HACKER_ATTACK_HARD LvSecurity ", MyKFPeopleSecurity, " result ", iResultProcess, TAG);
                                                        break;

                                                    case RECEIVED_INDUSTRIAL_SPYING:

                                                        iResultProcess = Helpers.compareKeyFactor(RECEIVED_INDUSTRIAL_SPYING, this, IDServer, OpponentKeyFactor);
                                                        Helpers.logBigIntegerAndInt("Challenge RECEIVED_INDUSTRIAL_SPYING LvSecurity ", MyKFPeopleSecurity, " result ", iResultProcess, TAG);
                                                        break;

                                                    case RECEIVED_STEAL_PRODUCTS:

                                                        iResultProcess = Helpers.compareKeyFactor(RECEIVED_STEAL_PRODUCTS, this, IDServer, OpponentKeyFactor);
                                                        Helpers.logBigIntegerAndInt("Challenge RECEIVED_STEAL_PRODUCTS LvSecurity ", MyKFPeopleSecurity, " result ", iResultProcess, TAG);
                                                        break;

                                                    case RECEIVED_TAKE_EMPLOYEES:

                                                        iResultProcess = Helpers.compareKeyFactor(RECEIVED_TAKE_EMPLOYEES, this, IDServer, OpponentKeyFactor);
                                                        Helpers.logBigIntegerAndInt("Challenge RECEIVED_TAKE_EMPLOYEES SocialResponsability ", MyKFSocialResponsability, " result ", iResultProcess, TAG);
                                                        break;

                                                    case RECEIVED_STEAL_CASH:

                                                        BigInteger MyCash = moneyDAO.getCash(IDServer);

                                                        // With negative cash the result stays CHALLENGE_WON
                                                        if(MyCash.compareTo(BigInteger.ZERO) != -1) {

                                                            iResultProcess = Helpers.compareKeyFactor(RECEIVED_STEAL_CASH, this, IDServer, OpponentKeyFactor);
                                                            Helpers.logBigIntegerAndInt("Challenge RECEIVED_STEAL_CASH LvSecurity ", MyKFPeopleSecurity, " result ", iResultProcess, TAG);
                                                        }

                                                        break;

                                                    default:

                                                        // A received type with no case of its own ends as a
                                                        // tie.
                                                        iResultProcess = CHALLENGE_TIE;
                                                        break;
                                                }

                                                Log.d(TAG, "ProcessAction - ChallengeResult " + iResultProcess);

                                                // The acknowledgement precedes the consequences. The
                                                // string from applyActionConsequences then decides
                                                // whether the action is marked processed.
                                                actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                                                strDeliveryResult = consequenceM.applyActionConsequences(IDAction, Type, iResultProcess, strActionData);
                                            } else {
                                                actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
                                            }
                                        }
                                    } else {
                                        Log.d(TAG, "ProcessAction - maybe you are not connected");
                                        strDeliveryResult = "";
                                    }
                                } else { // The challenge has already been elaborated
                                    strDeliveryResult = "duplicated";
                                }
                            }
                        }
                    }
                }
			}

            // Single exit point for the state. Any non-empty result marks the action processed,
            // while an empty one leaves it ACTION_RECEIVED for RecoverActionsBroken to requeue.
            if (!strDeliveryResult.equals("")) {
                Log.d(TAG, "ProcessActionReceived process ok");
                actionsLocal.UpdateActionState(IDAction, DAOActions.ACTION_PROCESSED);
            }

		}
        actionsCursor.close();
	}


	/**
	 * Certificate purchases and sales need no processing step, so their local action is marked
	 * processed straight away. Every other type is left untouched.
	 */
	public void manageActionState (Integer actionId) {

        //Get Action from the local DB
        DAOActions actionsLocal = DAOActions.get(mContext);
        int IDActionType = actionsLocal.getType(actionId);
        if (IDActionType == ACTION_CERTIFICATE_SOLD || IDActionType == ACTION_CERTIFICATE_BOUGTH)
            actionsLocal.UpdateActionState(actionId, DAOActions.ACTION_PROCESSED);
    }

	/**
	 * Re-downloads actions created after the newest local one and stores any that are missing.
	 * Actions the player sent go through RecoverAction; received ones are shifted, acknowledged
	 * and saved like in ReceiveActions, with state ACTION_TO_PROCESS. Returns null on any failure,
	 * "OK" after a full pass, or a fixed non-null text when the server has nothing newer.
	 */
	public String ActionsRecovery(int IDServer, String lastOperation) {

		int IDActionReceived, IDUserFrom, IDUserTo, IDActionType, i;
		String strAction, strServerCreation, strActionResult;
		DAOActions actionsLocal = DAOActions.get(mContext);
		DAOUsers userDAO = DAOUsers.get(mContext);
        ActionsBackEndManager actionsBackEndManager = new ActionsBackEndManager(mContext);

		// With no local action at all there is no reference date, and the method returns null
		// without contacting the server.
		String strOperation = actionsLocal.getLastServerCreation(IDServer);

		if (strOperation == null) {
			return null;
		}

		// The server is asked only for actions created at least five seconds after the newest
		// local one.
		String query = Utilities.addSecond(strOperation, 5);
		int IDUser = userDAO.getIDUser();
		// Take all the actions from the server
		String strActions = actionsBackEndManager.getActionsByDate(IDServer, query);
		Helpers.logConcatenated("ActionsRecovery Actions - ", strActions, TAG);

		if (strActions != null && !strActions.equals("")) {
			try {
				JSONObject objectJSON = new JSONObject(strActions);
				JSONArray array = objectJSON.getJSONArray("actions");
				int ActionsNum = array.length();
				Log.d(TAG, "ActionsRecovery ActionsNum - " + ActionsNum);

				// get all the action from server
				for (i = 0; i < ActionsNum; ++i) {

					JSONObject object = array.getJSONObject(i);

					IDActionReceived = object.getInt("idAction");
					strAction = object.getString("action");
					IDUserFrom = object.getInt("idUserFrom");
					IDUserTo = object.getInt("idUserTo");
					IDActionType = object.getInt("type");
					strServerCreation = object.getString("creationDate");

					Log.d(TAG, "ActionsRecovery ServerCreation - " + strServerCreation);

					if (IDUserFrom == IDUser) { // the current user is the sender
						Log.d(TAG, "ActionsRecovery I'm the sender - ");

						// A null from RecoverAction aborts the whole recovery with null. Actions
						// already restored before it stay stored.
						strActionResult = actionsLocal.RecoverAction(IDServer, IDActionReceived, strAction, IDUserFrom, IDUserTo, IDActionType,	strServerCreation, lastOperation);

						if (strActionResult == null) {
							return null;
						}
					} else { // the current user is the receiver
						Log.d(TAG, "ActionsRecovery I'm the startGame - ");

						// Received actions default to "OK" and ACTION_TO_PROCESS, so
						// ProcessActionReceived will apply them later.
						String strDeliveryResult = "OK";
						int IDActionState = DAOActions.ACTION_TO_PROCESS;

						// Convert the type to its received counterpart
						if (IDActionType < ACTION_NOT_NOTIFICATE) IDActionType = RECEIVER_TYPE + IDActionType;

						Log.d(TAG, "ActionsRecovery IDActionReceived - " + IDActionReceived);
						Log.d(TAG, "ActionsRecovery - Type " + IDActionType);

						// Sell requests are not acknowledged at this point. ProcessActionReceived
						// acknowledges them when it processes them.
						if (IDActionType == RECEIVED_SELL_FACTORY) {
						} else if (IDActionType == RECEIVED_BUY_FACTORY) {
							strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
						} else if ((IDActionType == RECEIVED_FACTORY_SOLD) && (IDUserFrom == IDUser)) {

							actionsBackEndManager = new ActionsBackEndManager(mContext);
							strDeliveryResult = actionsBackEndManager.SetActionDeliveredOK(IDServer, IDActionReceived);
							if (strDeliveryResult.equals("")) {
								return null;
							}

							IDActionState = DAOActions.ACTION_PROCESSED;
						}

						Log.d(TAG, "ActionsRecovery strReceived " + strDeliveryResult);

						if (strDeliveryResult.equals("")) {
							return null;
						}

						Log.d(TAG, "ActionsRecovery Type " + IDActionType);
						Log.d(TAG, "ActionsRecovery ok save");

						// After saving, a null save result for an addressed action is confirmed as
						// received. In every other case SetActionDeliveredOK is sent, and a null
						// reply removes the local copy again and aborts with null.
						String strSaveResult = actionsLocal.ReceiveAction(IDServer, IDActionReceived, strAction, IDUserFrom, IDUserTo, IDActionState, IDActionType, strServerCreation, lastOperation);

						if ((strSaveResult == null) && (IDUserTo != 0)) {
							actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
						} else if (actionsBackEndManager.SetActionDeliveredOK(IDServer, IDActionReceived) == null) {
							actionsLocal.DeleteAction(IDServer, IDActionReceived);
							return null;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
		} else {
            // No newer actions is still a success, so a non-null text is returned for callers that
            // test for null.
            lastOperation = "ok nessuna action da recuperare";
            return lastOperation;
		}
		lastOperation = "OK";
		return lastOperation;
	}

	/**
	 * Downloads the pending actions for IDServer, shifts types below 1999 by RECEIVER_TYPE and
	 * stores each one through DAOActions with the state the server reports. Some factory types are
	 * acknowledged here and stored as processed. It stops when the queue thread is canceled, after
	 * 101 actions, or with null on any failure, leaving earlier saves in place.
	 */
	public String ReceiveActions(int IDServer, String lastOperation) {

        DAOActions actionsLocal = DAOActions.get(mContext);
        int i, IDActionReceived, IDUserFrom, IDUserTo, IDActionState, IDActionType, ActionsNum;
        String strServerCreation, strAction, strDeliveryResult;
        ActionsBackEndManager actionsBackEndManager = new ActionsBackEndManager(mContext);

        // Take all the actions from the server
		String strActions = actionsBackEndManager.getActionsFromServer(IDServer);

        JobHelper j = JobHelper.get(mContext);
		Helpers.logConcatenated("ReceiveActions Actions - ", strActions, TAG);

		if (strActions != null && !strActions.equals("")) {
			// A null lastOperation makes this return null before any action is parsed or saved.
			if (lastOperation == null) {
				return null;
			} 
			
			try {
				JSONObject objectJSON = new JSONObject(strActions);
				JSONArray array = objectJSON.getJSONArray("actions");
				ActionsNum = array.length();
				Log.d(TAG, "ReceiveActions ActionsNum - " + ActionsNum);


				// get all the action from server
				for (i = 0; i < ActionsNum; ++i) {

					// Checked before each action, so a cancel leaves earlier actions saved and
					// returns "OK" from the end of the method.
					if(j.IsThreadQueueCanceled()) {
                        // Stop when the queue thread has been canceled
						break;
					}

					JSONObject object = array.getJSONObject(i);

					strServerCreation = object.getString("creationDate");
					Log.d(TAG, "ReceiveActions ServerCreation - " + strServerCreation);

					IDActionReceived = object.getInt("idAction");
					strAction = object.getString("action");
					IDUserFrom = object.getInt("idUserFrom");
					IDUserTo = object.getInt("idUserTo");
					// Unlike ActionsRecovery, the stored state comes from the server's "state"
					// field unless a branch below forces ACTION_PROCESSED.
					IDActionState = object.getInt("state");
					IDActionType = object.getInt("type");

					// Convert the type to its received counterpart
					if (IDActionType < ACTION_NOT_NOTIFICATE)
						IDActionType = RECEIVER_TYPE + IDActionType;

					Log.d(TAG, "ReceiveActions IDActionReceived - " + IDActionReceived);
					Log.d(TAG, "ReceiveActions - Type " + IDActionType);

					DAOUsers users = DAOUsers.get(mContext);
					int IDUser = users.getIDUser();

					strDeliveryResult = "OK";

					if (IDActionType == RECEIVED_SELL_FACTORY) {
					} else if (IDActionType == RECEIVED_BUY_FACTORY) {
						// Buy requests are confirmed as received right away. Their deal is
						// finalized later in ProcessActionReceived.
						strDeliveryResult = actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
					} else if ((IDActionType == RECEIVED_FACTORY_SOLD) && (IDUserFrom == IDUser)) {

						actionsBackEndManager = new ActionsBackEndManager(mContext);
						// These two branches mark an action this player originated as delivered
						// and store it as already processed, so ProcessActionReceived has nothing
						// left to apply for it.
						strDeliveryResult = actionsBackEndManager.SetActionDeliveredOK(IDServer, IDActionReceived);
						if (strDeliveryResult.equals(""))
							return null;

						IDActionState = DAOActions.ACTION_PROCESSED;
					} else if ((IDActionType == RECEIVED_SPECIAL_FACTORY_PURCHASED) && (IDUserFrom == IDUser)) {

						actionsBackEndManager = new ActionsBackEndManager(mContext);
						strDeliveryResult = actionsBackEndManager.SetActionDeliveredOK(IDServer, IDActionReceived);
						if (strDeliveryResult.equals(""))
							return null;

						IDActionState = DAOActions.ACTION_PROCESSED;
					}

					Log.d(TAG, "ReceiveActions strReceived " + strDeliveryResult);

					if (strDeliveryResult.equals(""))
						return null;

					Log.d(TAG, "ReceiveActions Type " + IDActionType);
					Log.d(TAG, "ReceiveActions ok save");

					String strSaveResult = actionsLocal.ReceiveAction(IDServer, IDActionReceived, strAction, IDUserFrom, IDUserTo, IDActionState, IDActionType, strServerCreation, lastOperation);

					// Three outcomes of the save. A null result for an addressed action is
					// confirmed as received. A null result for a broadcast is confirmed as
					// delivered, and a null reply deletes it and aborts. A non-null result equal
					// to the Offline string aborts with null.
					if ((strSaveResult == null) && (IDUserTo != 0)) {
						actionsBackEndManager.SetActionReceived(IDServer, IDActionReceived);
					} else if ((strSaveResult == null) && (IDUserTo == 0)) {
						// the action is a broadcast
						strDeliveryResult = actionsBackEndManager.SetActionDeliveredOK(IDServer, IDActionReceived);
						if (strDeliveryResult == null) {
							actionsLocal.DeleteAction(IDServer, IDActionReceived);
							return null;
						}
					} else {
						if (strSaveResult.equals(mContext.getString(R.string.Offline))) {
							return null;
						}
					}

					Log.d(TAG, "ReceiveActions Process action # " + i);

					// The check runs after the action at index i is saved. A call therefore
					// handles indexes 0 through 100, that is 101 actions; for example, with 250
					// pending actions the first call stops after the 101st.
					int MAX_INPUT_BATCH_SIZE = 100;

					if (i == MAX_INPUT_BATCH_SIZE) {
						// Stop after a batch of actions; the remaining ones are fetched at a later call
						lastOperation = "OK";
						return lastOperation;
					}
				}
			} catch (JSONException | NullPointerException e) {
				e.printStackTrace();
				// A malformed JSON response or a null reached during parsing aborts with null.
				// Actions saved before the failure remain stored.
				return null;
			}
		}else {
			// An empty download returns null here, whereas ActionsRecovery treats the same case as
			// success.
			return null;
		}

		lastOperation = "OK";
		return lastOperation;
    }

	/**
	 * Resets every action left in ACTION_RECEIVED, for example by an interrupted
	 * ProcessActionReceived or a failed acknowledgement, back to ACTION_TO_PROCESS so the next
	 * pass retries it.
	 */
	public void RecoverActionsBroken(int IDServer) {

		DAOActions actionsLocal = DAOActions.get(mContext);
		actionsLocal.UpdateActionsByState(IDServer, DAOActions.ACTION_RECEIVED, DAOActions.ACTION_TO_PROCESS);
	}

	/**
	 * Prices STEAL_CASH and the six GET_FIRED actions from the opponent's cash as read by UserData
	 * for strIDUserTo. A missing value counts as 0. Cash below 50000000000 is also treated as 0,
	 * which yields the flat price 50000000000. Above it the cash is multiplied by 10000 for
	 * STEAL_CASH, or 5000 for GET_FIRED, and divided by GeneralSettings.ESPONENTIAL_FACTOR. Every
	 * other type returns null.
	 */
	public final String getActionCosts(Integer type, String strIDUserTo) {

		Log.d(TAG, "getActionCosts Type "+type);
		String strUserCash = UserData.get(mContext).getCash(strIDUserTo);

		if(strUserCash == null) {
			strUserCash = "0";
		}

		Log.d(TAG, "getActionsCost - opponentCash " + strUserCash);

		// Cash below the threshold is treated as zero
		if((new BigInteger(strUserCash).compareTo(new BigInteger("50000000000"))) == -1 ) {
			// For example, an opponent holding 30000000000 falls below the threshold and is
			// charged the flat 50000000000.
			strUserCash = "0";
		}

		Log.d(TAG, "getActionsCost - opponentCash " + strUserCash);

        switch (type) {
	        case ACTION_STEAL_CASH:
	            if(strUserCash.equals("0")) {
                    return "50000000000";
                } else  {
	                // For an opponent holding 80000000000 the STEAL_CASH price is 800000000000000
	                // divided by ESPONENTIAL_FACTOR, with BigInteger division truncating any
	                // remainder.
	                BigInteger bValue = Helpers.multiplyBigInteger("10000", new BigInteger(strUserCash)).divide(GeneralSettings.ESPONENTIAL_FACTOR);
	                return bValue.toString();
                }
	        case ACTION_GET_FIRED_LOGISTIC:
	        case ACTION_GET_FIRED_MARKETING:
	        case ACTION_GET_FIRED_OPERATING:
	        case ACTION_GET_FIRED_HR:
	        case ACTION_GET_FIRED_FINANCIAL:
	        case ACTION_GET_FIRED_SECURITY:
	            if(strUserCash.equals("0")) {
                    return "50000000000";
                } else  {
                    BigInteger bValue = Helpers.multiplyBigInteger("5000", new BigInteger(strUserCash)).divide(GeneralSettings.ESPONENTIAL_FACTOR);
                    return bValue.toString();
                }
            default:
                return null;
        }
    }

	/**
	 * Returns a leading space plus the configured industry name when the action data names an
	 * industry type other than 0. Otherwise it returns an empty string.
	 */
	public final String getIndustryVariable(String strActionData) {

        ActionData actionData = ActionData.get(mContext);
        DAOConfiguration configurationDAO = DAOConfiguration.get(mContext);

        String Text = "";

        Log.d(TAG, "getNotificationVariableData strActionData " + strActionData);

        if (actionData.getIDIndustryType(strActionData) != 0) {
            Text = Helpers.newBuilderFromString(" ")
                    .append(configurationDAO.getIndustryName(actionData.getIDIndustryType(strActionData), actionData.getIDIndustry(strActionData)))
                    .toString();
        }

        return Text;
    }

	/**
	 * Builds and stores the challenge result text for an action and links it to the action. Answer
	 * types above ACTION_NOT_NOTIFICATE are skipped. The text is the resource chosen by
	 * getActionResultText plus a type-specific suffix (stolen cash, stolen products or industry
	 * name). For received actions a notification is also requested.
	 */
	public void NotificateActionResult(Integer IDServer, Integer IDAction, Integer type, Boolean sent, Integer result, Integer IDUser, String strActionData, String strServerCreation) {

		// Types above ACTION_NOT_NOTIFICATE are not notified
        if (type > ACTION_NOT_NOTIFICATE) return;

        Integer IDNoticeType;
        // Types below RECEIVER_TYPE are ones this player sent, so they map to the sent notice
        // type. Everything else maps to the received notice type.
        if (type < RECEIVER_TYPE)
            IDNoticeType = DAONotices.NOTIFICATION_FROM_ACTIONS_SENT;
        else
            IDNoticeType = DAONotices.NOTIFICATION_FROM_ACTIONS_RECEIVED;

		Helpers.logBuilderText(Helpers.newBuilderWithFiveObjectParts("NotificateActionResult Type ", type, " result ", result, " action data "), strActionData, TAG);

		String Text = "", ActionDescription;
		DAORanking rankingDAO = DAORanking.get(mContext);
		ActionData actionData = ActionData.get(mContext);
		DAONotices noticesDAO = DAONotices.get(mContext);

        if (type == RECEIVED_SABOTAGE_FACTORY ||
            type == RECEIVED_SABOTAGE_FACTORY_RANDOM ||
            type == RECEIVED_STRIKE ||
            type == RECEIVED_FAKE_NEWS ||
            type == RECEIVED_TIP_QUALITY ||
            type == RECEIVED_INDUSTRIAL_SPYING ||
            type == RECEIVED_STEAL_PRODUCTS ||
            type == RECEIVED_TAKE_EMPLOYEES) {

            getIndustryVariable(strActionData);
        }

        ActionData actionDataReader = ActionData.get(mContext);
        DAOConfiguration configurationDAO = DAOConfiguration.get(mContext);

        // TAKE_EMPLOYEES gets no suffix, so Text stays empty for it.
        if (type == RECEIVED_TAKE_EMPLOYEES) {

	    } else if (type == RECEIVED_STEAL_CASH) {
            String cashStolen = actionDataReader.getCashStoled(strActionData);
            Helpers.logConcatenated("getNotificationVariableData cashStoled ", cashStolen, TAG);
            // The stolen amount becomes a suffix like " <formatted currency>." and is added only
            // when the action data carries a non-empty value.
            if (cashStolen != null && !cashStolen.equals("")) {
                Text = Helpers.newBuilderFromString(" ")
                        .append(UtilitiesInternational.getFormattedCurrency(mContext, Utilities.formatDecimal(cashStolen)))
                        .append(".")
                        .toString();
            }
		} else if (type == RECEIVED_STEAL_PRODUCTS) {
            String productStolen = actionDataReader.getProductsAmountStolen(strActionData);
            Helpers.logConcatenated("getNotificationVariableData productStolen ", productStolen, TAG);
            // Stolen products give a suffix of the form " <formatted amount> <products
            // resource>.".
            if (productStolen != null && !productStolen.equals("")) {
                StringBuilder sb = Helpers.newBuilderFromString(" ")
                        .append(Utilities.formatDecimal(productStolen))
                        .append(" ");
                Text = Helpers.appendResStringWithSuffix(mContext, R.string.products, sb, ".");
            }
        } else if (actionDataReader.getIDIndustryType(strActionData) != 0) {
            // Any other type naming an industry gets " <industry name>." as its suffix.
            Text = Helpers.newBuilderFromString(" ")
                    .append(configurationDAO.getIndustryName(actionDataReader.getIDIndustryType(strActionData), actionDataReader.getIDIndustry(strActionData)))
                    .append(".").toString();
		}

        String Result;
		// A sent action always uses result code 1 (CHALLENGE_WON) for its text. A received one
		// uses the actual result and also asks NotificationsManager to notify.
		if (sent) {
			String UserName = rankingDAO.getUserName(IDServer, IDUser);
			String sTO = mContext.getString(R.string.SENT);
			ActionDescription = getActionDescription(type);
			Result = getActionResultText(1, type) + Text;
		} else {
			String UserName = actionData.getUserName(strActionData);
			String sTO = mContext.getString(R.string.RECEIVED);
			ActionDescription = getActionDescription(type);
			Result = getActionResultText(result, type) + Text;

            NotificationsManager n = NotificationsManager.get(mContext);
            n.sendNotificationIfNecessary(IDServer, 5, strServerCreation);
		}

		DAOChallengesResult challengesResultDAO = DAOChallengesResult.get(mContext);
		// NewResult is called with flags 1, 1 and the actual result. The returned ID goes through
		// a String so it can be parsed as an Integer, then UpdateActionNotification stores it on
		// the action.
		Integer IDResult = Integer.parseInt(String.valueOf(challengesResultDAO.NewResult(IDServer.intValue(), IDAction.intValue(), type.intValue(), 1, 1, IDUser.intValue(), Result, result.intValue(), strServerCreation, null)));
        DAOActions actionsDAO = DAOActions.get(mContext);
		actionsDAO.UpdateActionNotification(IDAction, IDResult);
	}

	/**
	 * Stores the result entry for an action this player sent that expired unanswered. The text is
	 * built from the ActionExpiredStart resource, the opponent's ranking name and the
	 * ActionExpiredEnd resource. It is saved with flags 0, 0 and result 3, then linked to the
	 * action.
	 */
	public void NotificateActionSentExpired(Integer IDServer, Integer IDAction, Integer IDActionType, Integer IDUser, String strServerCreation, String strActionData) {

		// Types above ACTION_NOT_NOTIFICATE are not notified
		if (IDActionType > ACTION_NOT_NOTIFICATE)
			return;

		Log.d(TAG, "NotificateActionResult Type " + IDActionType + " action data " + strActionData);

		String ActionDescription;
		DAORanking rankingDAO = DAORanking.get(mContext);
		DAONotices noticesDAO = DAONotices.get(mContext);
	
		if (IDActionType == ACTION_SABOTAGE_FACTORY ||
				IDActionType == ACTION_SABOTAGE_FACTORY_STORE ||
				IDActionType == ACTION_STRIKE ||
				IDActionType == ACTION_FAKE_NEWS ||
				IDActionType == ACTION_TIP_QUALITY ||
				IDActionType == ACTION_INDUSTRIAL_SPYING ||
				IDActionType == ACTION_STEAL_PRODUCTS ||
                IDActionType == ACTION_TAKE_EMPLOYEES) {
			getIndustryVariable(strActionData);
		}

		String UserName = rankingDAO.getUserName(IDServer, IDUser);
		String sTO = mContext.getString(R.string.Expired);
		ActionDescription = getActionDescription(IDActionType);
		StringBuilder Opponent = new StringBuilder();
        Helpers.appendResAndTwoStrings(mContext, R.string.ActionExpiredStart, Opponent, " ", UserName);
        String Result = Helpers.appendResString(mContext, R.string.ActionExpiredEnd, Opponent.append(" "));

        DAOChallengesResult challengesResultDAO = DAOChallengesResult.get(mContext);
        Integer IDResult = Integer.parseInt(String.valueOf(challengesResultDAO.NewResult(IDServer.intValue(), IDAction.intValue(), IDActionType.intValue(), 0, 0, IDUser.intValue(), Result, 3, strServerCreation, null)));
        DAOActions actionsDAO = DAOActions.get(mContext);
        actionsDAO.UpdateActionNotification(IDAction, IDResult);
	}

	/**
	 * Sends the outcome of a received challenge back to its original sender as a new action. The
	 * Result is an ACTION_CHALLENGE_* code that is inverted, so a defender's WON reaches the
	 * attacker as LOST; TIE and NULL pass unchanged. Returns false only when the server time
	 * cannot be read. Empty answer data returns true without sending anything.
	 */
	public boolean newActionAnswer(Integer IDAction, Integer Result, String strOriginalActionData) {

		Log.d(TAG, "newActionAnswer start");

		DAOActions actions = DAOActions.get(mContext);
        DAOUsers users = DAOUsers.get(mContext);
        DAOQueue queueDAO = DAOQueue.get(mContext);

		String ServerDateTimeNow;
		Integer IDActionR;

		String strDate = Utilities.getLocalDateTimeNow();
		ServerDateTimeNow = Utilities.getServerDateTimeNow(mContext, strDate, false);

        if (ServerDateTimeNow != null) { // I can see the server date
            Integer IDSender = actions.getIDUserFrom(IDAction);
            Integer IDReceiver = users.getIDUser();
            String strActionData = getActionAnswerData(IDAction, Result, strOriginalActionData);

            Log.d(TAG, "newActionAnswer - IDAction " + IDAction);
            Log.d(TAG, "newActionAnswer - strActionData " + strActionData);
            Log.d(TAG, "newActionAnswer - originalActionData " + strOriginalActionData);

            // getActionAnswerData returns an empty string for a Result outside the four answer
            // codes, and that case counts as done.
            if (strActionData.equals("")) return true;

            // The answer carries the opposite result
            int IDActionType = Result;
            if (IDActionType == ACTION_CHALLENGE_WON) {
                IDActionType = ACTION_CHALLENGE_LOST;
            } else if (IDActionType == ACTION_CHALLENGE_LOST) {
                IDActionType = ACTION_CHALLENGE_WON;
            }

            Integer IDServer = actions.getServer(IDAction);
            // The original sender becomes the recipient and this player the sender. The queue
            // message is scheduled five seconds after the current server time.
            IDActionR = actions.CreateNewAction(IDServer, IDActionType, IDSender, IDReceiver, strActionData, ServerDateTimeNow);
            BigInteger BigIntegerID = new BigInteger(String.valueOf(IDActionR));
            queueDAO.createNewQueueMessage(IDServer, ServerDateTimeNow, Utilities.addSecond(ServerDateTimeNow, 5), 105, null, null, BigIntegerID);
            return true;
        }
		return false;
	}

	/**
	 * Lowers this player's Risk KPI by an amount that grows with the action's severity, from -2
	 * for sabotage, strike, fake news, quality tips and medium hacks up to -10 for STEAL_CASH.
	 * Types not listed change nothing.
	 */
	public void manageImpacts(Integer idServer, Integer actionType){
        DAOKPI kpiD = DAOKPI.get(mContext);
        switch (actionType) {
            case ACTION_SABOTAGE_FACTORY:
                kpiD.updateKPI(idServer, "Risk", "-2");
                break;
            case ACTION_SABOTAGE_FACTORY_STORE:
                kpiD.updateKPI(idServer, "Risk", "-2");
                break;
            case ACTION_STRIKE:
                kpiD.updateKPI(idServer, "Risk", "-2");
                break;
            case ACTION_FAKE_NEWS:
                kpiD.updateKPI(idServer, "Risk", "-2");
                break;
            case ACTION_TIP_QUALITY:
                kpiD.updateKPI(idServer, "Risk", "-2");
                break;
            case ACTION_GET_FIRED_MARKETING:
                kpiD.updateKPI(idServer, "Risk", "-3");
                break;
            case ACTION_GET_FIRED_LOGISTIC:
                kpiD.updateKPI(idServer, "Risk", "-3");
                break;
            case ACTION_GET_FIRED_OPERATING:
                kpiD.updateKPI(idServer, "Risk", "-3");
                break;
            case ACTION_GET_FIRED_HR:
                kpiD.updateKPI(idServer, "Risk", "-3");
                break;
            case ACTION_GET_FIRED_FINANCIAL:
                kpiD.updateKPI(idServer, "Risk", "-3");
                break;
            case ACTION_GET_FIRED_SECURITY:
                kpiD.updateKPI(idServer, "Risk", "-3");
                break;
            case ACTION_HACKER_ATTACK_MEDIUM:
                kpiD.updateKPI(idServer, "Risk", "-2");
                break;
            case ACTION_HACKER_ATTACK_HARD:
                kpiD.updateKPI(idServer, "Risk", "-3");
                break;
            case ACTION_INDUSTRIAL_SPYING:
                kpiD.updateKPI(idServer, "Risk", "-5");
                break;
            case ACTION_STEAL_PRODUCTS:
                kpiD.updateKPI(idServer, "Risk", "-7");
                break;
            case ACTION_TAKE_EMPLOYEES:
                kpiD.updateKPI(idServer, "Risk", "-9");
                break;
            case ACTION_STEAL_CASH:
                kpiD.updateKPI(idServer, "Risk", "-10");
                break;
            default:
                break;
        }
    }

    /**
     * Creates and queues an outgoing challenge. The steps are: read server time, build the payload
     * from the player's name and the relevant key factor, check cash against the cost, stop for
     * types without payload, enforce the per-target action limit, store the action, rewrite its
     * data with its own ID, queue it, and finally update the counter, Risk and cash. A refill
     * message is scheduled if none is pending.
     */
    public int newChallenge(Integer IDServer, Action action, String IDUserTo) {

        DAOActions actionD = DAOActions.get(mContext);
        DAOQueue queueDAO = DAOQueue.get(mContext);
        DAOMoney moneyDAO = DAOMoney.get(mContext);
        UserManager userManager = UserManager.get(mContext);

        String serverDateTimeNow;
        String strDate = Utilities.getLocalDateTimeNow();
        serverDateTimeNow = Utilities.getServerDateTimeNow(mContext, strDate, false);

        if (serverDateTimeNow == null) {
            return CHALLENGE_NO_CONNECTION;
        }

        Integer IDActionType = action.getType();
        // The target of the challenge. It is stored as the recipient and checked by the per-user
        // action limit.
        Integer IDUser = action.getIDUserTo();

        //Action saving
        Integer IDUserFrom = action.getIDUserFrom();
        DAOKPI kpiDAO = DAOKPI.get(mContext);
        DAOPeople peopleDAO = DAOPeople.get(mContext);
        DAOUsers usersDAO = DAOUsers.get(mContext);
        String strActionData = "";
        // Executive level of profession 1, the same profession getKeyFactor uses as hrProfession.
        // It is the factor sent with every GET_FIRED action.
        String LvAss = String.valueOf(peopleDAO.getExecutiveLevel(IDServer, Integer.valueOf(1)));
        String SocialResponsability = kpiDAO.getKPIValue(IDServer, "SocialResponsability");
        String userName = usersDAO.getName()+" "+usersDAO.getSurname();
        Integer securityProfession = 6;

        switch (IDActionType) {
            case ACTION_SABOTAGE_FACTORY:

                // Payloads have the form "<name> <surname>;<factor>". For example, a security
                // executive at level 4 gives "Name Surname;4".
                strActionData = Helpers.newBuilderWithTwoParts(userName, ";").append(String.valueOf(peopleDAO.getExecutiveLevel(IDServer, securityProfession))).toString();
                break;

            case ACTION_SABOTAGE_FACTORY_STORE:

                strActionData = Helpers.newBuilderWithTwoParts(userName, ";").append(String.valueOf(peopleDAO.getExecutiveLevel(IDServer, securityProfession))).toString();
                break;

            case ACTION_STRIKE:

                strActionData = Helpers.concatStringsThree(userName, ";", SocialResponsability);
                break;

            case ACTION_FAKE_NEWS:

                String Reputation = kpiDAO.getKPIValue(IDServer, "Reputation");
                strActionData = Helpers.concatStringsThree(userName, ";", Reputation);
                break;

            case ACTION_TIP_QUALITY:

                String Quality = kpiDAO.getKPIValue(IDServer, "Quality");
                strActionData = Helpers.concatStringsThree(userName, ";", Quality);
                break;

            case ACTION_GET_FIRED_MARKETING:

                strActionData = Helpers.concatStringsThree(userName, ";", LvAss);
                break;

            case ACTION_GET_FIRED_LOGISTIC:

                strActionData = Helpers.concatStringsThree(userName, ";", LvAss);
                break;

            case ACTION_GET_FIRED_OPERATING:

                strActionData = Helpers.concatStringsThree(userName, ";", LvAss);
                break;

            case ACTION_GET_FIRED_HR:

                strActionData = Helpers.concatStringsThree(userName, ";", LvAss);
                break;

            case ACTION_GET_FIRED_FINANCIAL:

                strActionData = Helpers.concatStringsThree(userName, ";", LvAss);
                break;

            case ACTION_GET_FIRED_SECURITY:

                strActionData = Helpers.concatStringsThree(userName, ";", LvAss);
                break;

            case ACTION_HACKER_ATTACK_MEDIUM:

                strActionData = Helpers.newBuilderWithTwoParts(userName, ";").append(String.valueOf(peopleDAO.getExecutiveLevel(IDServer, securityProfession))).toString();
                break;

            case ACTION_HACKER_ATTACK_HARD:

                strActionData =Helpers.newBuilderWithTwoParts(userName, ";").append(String.valueOf(peopleDAO.getExecutiveLevel(IDServer, securityProfession))).toString();
                break;

            case ACTION_INDUSTRIAL_SPYING:

                strActionData = Helpers.newBuilderWithTwoParts(userName, ";").append(String.valueOf(peopleDAO.getExecutiveLevel(IDServer, securityProfession))).toString();
                break;

            case ACTION_STEAL_PRODUCTS:

                strActionData = Helpers.newBuilderWithTwoParts(userName, ";").append(String.valueOf(peopleDAO.getExecutiveLevel(IDServer, securityProfession))).toString();
                break;

            case ACTION_TAKE_EMPLOYEES:

                strActionData = Helpers.concatStringsThree(userName, ";", SocialResponsability);
                break;

            case ACTION_STEAL_CASH:

                strActionData = Helpers.newBuilderWithTwoParts(userName, ";").append(String.valueOf(peopleDAO.getExecutiveLevel(IDServer, securityProfession))).toString();
                break;

            default:
                // Types outside the challenge set build no payload, which later returns
                // CHALLENGE_CREATED without storing or charging anything.
                strActionData = "";
                break;
        }

        // Check the cash of the user. in case he has to little, don't let him try
        BigInteger myCash = moneyDAO.getCash(IDServer);
        // The cost is computed with the same getChallengesCosts that manageCosts uses, so the
        // amount checked here is the amount charged later.
        String strValue = getChallengesCosts(IDActionType, action, IDUserTo);
        BigInteger actionCosts = new BigInteger(strValue);

        // Only cash strictly below the cost is refused. For example, 100 cash against a cost of
        // 100 passes.
        if (myCash.compareTo(actionCosts) == -1) return CHALLENGE_NOT_ENOUGH_MONEY;

        if (strActionData.equals("")) return CHALLENGE_CREATED;

        // maximumNumOfActions returns false once this player has reached the limit of actions
        // toward the target at the current server time.
        if (!actionD.maximumNumOfActions(IDServer, IDUser, serverDateTimeNow)) { // User already sent the challenges limit
            return CHALLENGE_MAX_ACTION_PER_USER_REACHED;
        }

        // Create the challenge action
        Integer IDAction = actionD.CreateNewAction(IDServer, IDActionType, IDUser, IDUserFrom, "", serverDateTimeNow);
        // The action is created first with empty data because the payload must start with the
        // action's own ID, which exists only after the insert.
        BigInteger BigIntegerID = new BigInteger(String.valueOf(IDAction));

        Log.d(TAG, Helpers.newBuilderFromString("newChallenge - IDIndustryType ").append(action.getIDIndustryType()).toString());

        // Without an industry, the final data looks like "42;Name Surname;4". With industry type 3
        // and industry 7 it becomes "42;Name Surname;4;3;7".
        if (action.getIDIndustryType() == null) {
            strActionData = IDAction + ";" + strActionData;
            Helpers.logConcatenated("newChallenge - strActionData ", strActionData, TAG);
        } else {
            strActionData = IDAction + ";" + strActionData + ";" + action.getIDIndustryType() + ";" + action.getIDIndustry();
            Helpers.logConcatenated("newChallenge - strActionData ", strActionData, TAG);
        }
        actionD.UpdateActionData (IDAction, strActionData);
        // Queue messages of kind 105 carry the action ID and are scheduled for the current server
        // time, so the challenge goes out on the next queue run.
        queueDAO.createNewQueueMessage(IDServer, serverDateTimeNow, serverDateTimeNow, 105, null, null, BigIntegerID);

        //Actions counter update
        userManager.updateActionsCounter(IDServer);
        manageImpacts(IDServer, IDActionType);

        //Money update
        manageCosts(IDServer, IDActionType, action, IDUserTo);

        // Refilling start
        Cursor query;

        // Only one refill message (queue kind 20) is kept pending. If none exists, a new one is
        // scheduled 21600 seconds, six hours, after now.
        query = DAOQueue.get(mContext).getMessagesToElaborateByType(IDServer, 20);
        int countRefillQueue = query.getCount();
        query.close();

        if (countRefillQueue == 0) {
            // Message for the system to refill the actions per user
            queueDAO.createNewQueueMessage(IDServer, serverDateTimeNow, Utilities.addSecond(serverDateTimeNow, 21600), 20, null, null, null);
        }

        // The daily mission counter for kind 10 is raised by 1 each time a challenge is created.
        DailyMissionsManager dm = DailyMissionsManager.get(mContext);
        dm.UpdateDailyMissions(IDServer, 10, 1);
        return CHALLENGE_CREATED;
	}

    /**
     * Builds the payload of an answer action from the received action's data. For industry-based
     * types the format is "origID;myName;IDAction;industryType;industry;more", where more is the
     * stolen products or empty. For other types it is "origID;myName;IDAction;more", with stolen
     * cash. All four ACTION_CHALLENGE_* results give the same string; any other Result gives "".
     * Example: original 42, local action 7, stolen cash 500 gives "42;Name Surname;7;500".
     */
    public String getActionAnswerData(Integer IDAction, Integer Result, String strOriginalActionData) {

        DAOUsers userDAO = DAOUsers.get(mContext);
        DAOActions actionDAO = DAOActions.get(mContext);
        ActionData actionDataReader = ActionData.get(mContext);

        // The stored type of the local action, a shifted RECEIVED_* code, decides which of the two
        // formats is used.
        Integer ActionType = actionDAO.getType(IDAction);
        String myName = userDAO.getName() + " " + userDAO.getSurname();

        Log.d(TAG, "getActionAnswerData strOriginalActionData "+ strOriginalActionData);

        Integer OriginalIDAction = actionDataReader.getOriginalIDAction(strOriginalActionData);

        Log.d(TAG, "getActionAnswerData ActionType "+ ActionType);

        if (ActionType == RECEIVED_SABOTAGE_FACTORY ||
                ActionType == RECEIVED_SABOTAGE_FACTORY_RANDOM ||
                ActionType == RECEIVED_STRIKE ||
                ActionType == RECEIVED_FAKE_NEWS ||
                ActionType == RECEIVED_TIP_QUALITY ||
                ActionType == RECEIVED_INDUSTRIAL_SPYING ||
                ActionType == RECEIVED_STEAL_PRODUCTS ||
                ActionType == RECEIVED_TAKE_EMPLOYEES) {

            Integer IDIndustryType = actionDataReader.getIDIndustryType(strOriginalActionData);
            Integer IDIndustry = actionDataReader.getIDIndustry(strOriginalActionData);
            String More;
            if (actionDataReader.getProductsStolen(strOriginalActionData) != null) {
                More = actionDataReader.getProductsStolen(strOriginalActionData);
            } else More = "";

            Log.d(TAG, "getActionAnswerData strMore "+ More);

            switch (Result) {
                case ACTION_CHALLENGE_WON:
                    return Helpers.appendTwoStringsAndReturn(new StringBuilder().append(OriginalIDAction).append(";").append(myName).append(";").append(IDAction).append(";").append(IDIndustryType).append(";").append(IDIndustry), ";", More);
                case ACTION_CHALLENGE_LOST:
                    return Helpers.appendTwoStringsAndReturn(new StringBuilder().append(OriginalIDAction).append(";").append(myName).append(";").append(IDAction).append(";").append(IDIndustryType).append(";").append(IDIndustry), ";", More);
                case ACTION_CHALLENGE_TIE:
                    return Helpers.appendTwoStringsAndReturn(new StringBuilder().append(OriginalIDAction).append(";").append(myName).append(";").append(IDAction).append(";").append(IDIndustryType).append(";").append(IDIndustry), ";", More);

                case ACTION_CHALLENGE_NULL:
                    return Helpers.appendTwoStringsAndReturn(new StringBuilder().append(OriginalIDAction).append(";").append(myName).append(";").append(IDAction).append(";").append(IDIndustryType).append(";").append(IDIndustry), ";", More);
            }

        } else {

            String More;
            if (actionDataReader.getCashStoled(strOriginalActionData) != null) {
                More = actionDataReader.getCashStoled(strOriginalActionData);
            } else More = "";

            switch (Result) {
                case ACTION_CHALLENGE_WON:
                    return Helpers.appendTwoStringsAndReturn(new StringBuilder().append(OriginalIDAction).append(";").append(myName).append(";").append(IDAction), ";", More);
                case ACTION_CHALLENGE_LOST:
                    return Helpers.appendTwoStringsAndReturn(new StringBuilder().append(OriginalIDAction).append(";").append(myName).append(";").append(IDAction), ";", More);
                case ACTION_CHALLENGE_TIE:
                    return Helpers.appendTwoStringsAndReturn(new StringBuilder().append(OriginalIDAction).append(";").append(myName).append(";").append(IDAction), ";", More);
                case ACTION_CHALLENGE_NULL:
                    return Helpers.appendTwoStringsAndReturn(new StringBuilder().append(OriginalIDAction).append(";").append(myName).append(";").append(IDAction), ";", More);
            }
        }
        return "";
    }

    /**
     * Looks up the string resource "ActionDescription" plus the type, for example
     * "ActionDescription1003". getIdentifier returns 0 for an unknown name, getString then throws
     * NotFoundException, and the method returns "".
     */
    public String getActionDescription(Integer Type) {
        String Description = "ActionDescription" + Type;
        int resId = mContext.getResources().getIdentifier(Description, "string", mContext.getPackageName());

        try {
            return mContext.getString(resId).toString();
        } catch (Resources.NotFoundException e) {
            Description = "";
            return Description;
        }
    }

	/**
	 * Returns the defender's own factor for a received challenge type: security level, a KPI, or
	 * the HR level. For GET_FIRED types it returns null when no active executive of the targeted
	 * profession exists (professions 2, 3, 4, 1, 5 and 6 in case order), which
	 * ProcessActionReceived turns into result 2. Unknown types yield ZERO.
	 */
	public BigInteger getKeyFactor(Integer IDServer, Integer Type) {

        DAOKPI kpiD = DAOKPI.get(mContext);
        DAOPeople peopleD = DAOPeople.get(mContext);
        Integer hrProfession = 1;
        Integer securityProfession = 6;

        switch (Type) {
            case RECEIVED_SABOTAGE_FACTORY:
                return peopleD.getExecutiveLevel(IDServer, securityProfession);

            case RECEIVED_SABOTAGE_FACTORY_RANDOM:
                return peopleD.getExecutiveLevel(IDServer, securityProfession);

            case RECEIVED_STRIKE:
                // KPI values are stored as text and parsed into BigInteger here, so the value must
                // be a plain integer string.
                return new BigInteger(kpiD.getKPIValue(IDServer, "SocialResponsability"));

            case RECEIVED_FAKE_NEWS:
                return new BigInteger(kpiD.getKPIValue(IDServer, "Reputation"));

            case RECEIVED_TIP_QUALITY:
                return new BigInteger(kpiD.getKPIValue(IDServer, "Quality"));

            case RECEIVED_GET_FIRED_MARKETING:
                // Check at execution time if I have the executive
                Cursor c = peopleD.getActiveExecutive(IDServer, Integer.valueOf(2));
                if (c.getCount() == 0) {
                    return null;
                }
                return peopleD.getExecutiveLevel(IDServer, hrProfession);

            case RECEIVED_GET_FIRED_LOGISTIC:
                // Check at execution time if I have the executive
                c = peopleD.getActiveExecutive(IDServer, Integer.valueOf(3));
                if (c.getCount() == 0) {
                    return null;
                }
                return peopleD.getExecutiveLevel(IDServer, hrProfession);

            case RECEIVED_GET_FIRED_OPERATING:
                // Check at execution time if I have the executive
                c = peopleD.getActiveExecutive(IDServer, Integer.valueOf(4));
                if (c.getCount() == 0) {
                    return null;
                }
                return peopleD.getExecutiveLevel(IDServer, hrProfession);

            case RECEIVED_GET_FIRED_HR:
                // Check at execution time if I have the executive
                c = peopleD.getActiveExecutive(IDServer, hrProfession);
                if (c.getCount() == 0) {
                    return null;
                }
                return peopleD.getExecutiveLevel(IDServer, hrProfession);

            case RECEIVED_GET_FIRED_FINANCIAL:
                // Check at execution time if I have the executive
                c = peopleD.getActiveExecutive(IDServer, Integer.valueOf(5));
                if (c.getCount() == 0) {
                    return null;
                }
                return peopleD.getExecutiveLevel(IDServer, hrProfession);

            case RECEIVED_GET_FIRED_SECURITY:
                // Check at execution time if I have the executive
                c = peopleD.getActiveExecutive(IDServer, securityProfession);
                if (c.getCount() == 0) {
                    return null;
                }
                return peopleD.getExecutiveLevel(IDServer, hrProfession);

            case RECEIVED_HACKER_ATTACK_MEDIUM:
                return peopleD.getExecutiveLevel(IDServer, securityProfession);

            case RECEIVED_HACKER_ATTACK_HARD:
                return peopleD.getExecutiveLevel(IDServer, securityProfession);

            case RECEIVED_INDUSTRIAL_SPYING:
                return peopleD.getExecutiveLevel(IDServer, securityProfession);

            case RECEIVED_STEAL_PRODUCTS:
                return peopleD.getExecutiveLevel(IDServer, securityProfession);

            case RECEIVED_TAKE_EMPLOYEES:
                return new BigInteger(kpiD.getKPIValue(IDServer, "SocialResponsability"));

            case RECEIVED_STEAL_CASH:
                return  peopleD.getExecutiveLevel(IDServer, securityProfession);

            default:

                return BigInteger.ZERO;
        }

    }

	/**
	 * Builds the Action shown to the player before sending, from the resources ActionClaim,
	 * ActionKeyFactor and ActionImpacts followed by the type. These lookups are not guarded, so
	 * every type passed in needs all three resources. The fourth argument is passed to
	 * getActionCosts as the user to price against.
	 */
	public Action getAction(Integer type, Integer IDUserTo, boolean sent, String IndustryName) {

		//Action saving
		DAOUsers userDAO = DAOUsers.get(mContext);
		Integer IDUserFrom = userDAO.getIDUser();

		String description = getActionDescription(type);

		String strConstant = Helpers.concatInteger("ActionClaim", type);
		int resId = mContext.getResources().getIdentifier(strConstant, "string", mContext.getPackageName());
		String claim = mContext.getString(resId);

		strConstant = Helpers.concatInteger("ActionKeyFactor", type);
		resId = mContext.getResources().getIdentifier(strConstant, "string", mContext.getPackageName());
		String keyFactor = mContext.getString(resId).toString();

		strConstant = Helpers.concatInteger("ActionImpacts", type);
		resId = mContext.getResources().getIdentifier(strConstant, "string", mContext.getPackageName());
		String impacts = mContext.getString(resId);

		String costs = getActionCosts(type, IndustryName);
		Helpers.logConcatenated("getAction strCosts ", costs, TAG);
		// Only the types getActionCosts prices get a cost line such as "Cost: <formatted
		// currency>". All others keep a null cost.
		if(costs != null){
			StringBuilder costsBuilder = new StringBuilder();
			Helpers.appendResAndSeparator(mContext, R.string.Cost, costsBuilder, ": ");
			costs = costsBuilder.append(UtilitiesInternational.getFormattedCurrency(mContext, Utilities.formatDecimal(costs))).toString(); // convert with the separations for the numbers
		}

		return new Action(type, IDUserFrom, IDUserTo, description, claim, keyFactor, impacts, costs, sent, IndustryName);
	}

    /**
     * Returns a "NextRefill: <time>" text for the pending refill message (queue kind 20). It
     * returns "" when none is pending or the server time is unknown.
     */
    public String getActionsRefillText(Integer IDServer) {
        Cursor c = DAOQueue.get(mContext).getMessagesToElaborateByType(IDServer, 20);
        if (c.getCount() == 0) {
            c.close();
            return "";
        }

        // There is actually a refill in progress. Get the message timestamp
        String LocalDateTimeExpire;
        String DateTimeNow;
        Date DateExpire;

        String strDate = Utilities.getLocalDateTimeNow();
        DateTimeNow = Utilities.getServerDateTimeNow(mContext, strDate, false);

        if (DateTimeNow == null) {
            return "";
        }

        c.moveToFirst();
        LocalDateTimeExpire = c.getString(c.getColumnIndex("DateTimeToExecute"));
        c.close();

        DateExpire = Utilities.ConvertToDate(LocalDateTimeExpire);
        Date DateNow = Utilities.ConvertToDate(DateTimeNow);

        // Seconds left until the refill message's scheduled execution, measured against server
        // time. getSimpleTime formats that value for display.
        int difference = Utilities.secondsDifference(DateExpire, DateNow);

        //Text message build
        String timeText = Utilities.getSimpleTime(mContext, String.valueOf(difference));
        return Helpers.appendResStringsPair(mContext, R.string.NextRefill, new StringBuilder(), ": ", timeText);
    }

    /**
     * Converts the time left before the pending refill into a percentage of its 21600-second
     * period. It returns 0 when no refill is pending or the server time is unknown.
     */
    public int getActionsRefillProgress(Integer IDServer) {

        Cursor c = DAOQueue.get(mContext).getMessagesToElaborateByType(IDServer, 20);
        if (c.getCount() == 0) {
            c.close();
            return 0;
        }

        // There is actually a refill in progress. Get the message timestamp
        String LocalDateTimeExpire;
        String DateTimeNow;
        Date DateExpire;

        String strDate = Utilities.getLocalDateTimeNow();
        DateTimeNow = Utilities.getServerDateTimeNow(mContext, strDate, false);

        if (DateTimeNow == null) {
            return 0;
        }

        c.moveToFirst();
        LocalDateTimeExpire = c.getString(c.getColumnIndex("DateTimeToExecute"));
        c.close();

        DateExpire = Utilities.ConvertToDate(LocalDateTimeExpire);
        Date DateNow = Utilities.ConvertToDate(DateTimeNow);

        // Next refill
        int secondsToCompleteRefill = Utilities.secondsDifference(DateExpire, DateNow);
        int secondsToRefill = 21600;
        Log.d(TAG, "getActionsRefillProgress secondsToCompleteRefill " + secondsToCompleteRefill + " secondsToRefill " + secondsToRefill);
        // Integer arithmetic: with 5400 seconds left, 5400 * 100 / 21600 is 25, so the progress is
        // 75. With the full 21600 seconds left it is 0.
        int result = 100 - (secondsToCompleteRefill * 100 / secondsToRefill);
        Helpers.logInt("getActionsRefillProgress result ", result, TAG);

        return result;

    }

    /**
     * Routes each challenge type to its pricing rule. Industry-targeted types ask
     * UserData.getChallengeCost with the action's industry and the target user. GET_FIRED and
     * STEAL_CASH use the cash-based getActionCosts. Any other type gives "".
     */
    public String getChallengesCosts(Integer type, Action action, String userID) {

	    UserData userData = UserData.get(mContext);
	    Integer industryType = action.getIDIndustryType();
	    Integer industryID = action.getIDIndustry();
	    String value;

	    switch (type) {
	        case ACTION_SABOTAGE_FACTORY:
	            value = userData.getChallengeCost(industryType, industryID, userID);
                break;

	        case ACTION_SABOTAGE_FACTORY_STORE:
	            value =userData.getChallengeCost(industryType, industryID, userID);
                break;

            case ACTION_STRIKE:
                value =userData.getChallengeCost(industryType, industryID, userID);
                break;

            case ACTION_FAKE_NEWS:
                value =userData.getChallengeCost(industryType, industryID, userID);
                break;

            case ACTION_TIP_QUALITY:
                value =userData.getChallengeCost(industryType, industryID, userID);
                break;

	        case ACTION_GET_FIRED_MARKETING:
                value =getActionCosts(ACTION_GET_FIRED_MARKETING, userID);
                break;

	        case ACTION_GET_FIRED_LOGISTIC:
	            value =getActionCosts(ACTION_GET_FIRED_LOGISTIC, userID);
                break;

	        case ACTION_GET_FIRED_OPERATING:
	            value =getActionCosts(ACTION_GET_FIRED_OPERATING, userID);
                break;

	        case ACTION_GET_FIRED_HR:
	            value =getActionCosts(ACTION_GET_FIRED_HR, userID);
                break;

	        case ACTION_GET_FIRED_FINANCIAL:
	            value =getActionCosts(ACTION_GET_FIRED_FINANCIAL, userID);
                break;

	        case ACTION_GET_FIRED_SECURITY:
	            value =getActionCosts(ACTION_GET_FIRED_SECURITY, userID);
                break;

            case ACTION_HACKER_ATTACK_MEDIUM:
                value =userData.getChallengeCost(industryType, industryID, userID);
                break;

            case ACTION_HACKER_ATTACK_HARD:
                value =userData.getChallengeCost(industryType, industryID, userID);
                break;

            case ACTION_INDUSTRIAL_SPYING:
                value =userData.getChallengeCost(industryType, industryID, userID);
                break;

            case ACTION_STEAL_PRODUCTS:
                value =userData.getChallengeCost(industryType, industryID, userID);
                break;

            case ACTION_TAKE_EMPLOYEES:
                value =userData.getChallengeCost(industryType, industryID, userID);
                break;

            case ACTION_STEAL_CASH:
                value =getActionCosts(ACTION_STEAL_CASH, userID);
                break;

            default:
                value = "";
                break;
        }

	    return value;
	}

	/**
	 * Looks up "ActionResultWon", "ActionResultLost" or "ActionResultNull" plus the type for an
	 * ACTION_CHALLENGE_* result code; ties share the Lost resource. An unmatched result leaves the
	 * name empty, the lookup throws, and "" is returned.
	 */
	public String getActionAnswer(Integer ActionType, Integer Result) {

		Log.d(TAG, "getActionAnswer Type " + ActionType + " Result " + Result);

		String Answer = "";
		String Description = "";

		switch (Result) {
		case ACTION_CHALLENGE_WON:
			Description = Helpers.concatInteger("ActionResultWon", ActionType);
			break;

		case ACTION_CHALLENGE_LOST:
			Description = Helpers.concatInteger("ActionResultLost", ActionType);
			break;

		case ACTION_CHALLENGE_NULL:
			Description = Helpers.concatInteger("ActionResultNull", ActionType);
			break;

		case ACTION_CHALLENGE_TIE:
			Description = Helpers.concatInteger("ActionResultLost", ActionType);
			break;
		}

		Helpers.logConcatenated("getActionAnswer resource ", Description, TAG);

		int resId = mContext.getResources().getIdentifier(Description, "string", mContext.getPackageName());

		try {
			Answer = mContext.getString(resId);
		} catch (Resources.NotFoundException e) {
			Description = "";
		}

		return Answer;
	}

	/**
	 * Same resource lookup as getActionAnswer but keyed by the CHALLENGE_* outcome codes (1, -1,
	 * 0, 2) with a separate Tie resource. Names are joined through concatIntSuffix. A missing
	 * resource or unknown code returns "".
	 */
	public String getActionResultText(int Result, int ActionType) {

        String resourceName;

		switch (Result) {
		case CHALLENGE_WON:
			resourceName = Helpers.concatIntSuffix("ActionResultWon", ActionType);
			break;

		case CHALLENGE_LOST:
			resourceName = Helpers.concatIntSuffix("ActionResultLost", ActionType);
			break;

		case CHALLENGE_TIE:
			resourceName = Helpers.concatIntSuffix("ActionResultTie", ActionType);
			break;

		case CHALLENGE_NULL:
			resourceName = Helpers.concatIntSuffix("ActionResultNull", ActionType);
			break;

        default:
            resourceName = "";
		}

        Helpers.logBuilderText(Helpers.newBuilderWithFiveParts("getActionResultText Type ", ActionType, " result ", Result, " resourceName "), resourceName, TAG);

        try {
            Integer resId = mContext.getResources().getIdentifier(resourceName, "string", mContext.getPackageName());
            return mContext.getString(resId).toString();
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return "";
	}

    /**
     * Charges the challenge cost. The cost is recomputed through getChallengesCosts and subtracted
     * with flag 1, then the application is told the cash changed. newChallenge calls it only after
     * the action is queued.
     */
    public void manageCosts(Integer idServer, Integer type, Action action, String IDUserTo) {
        DAOMoney m = DAOMoney.get(mContext);
        String value = getChallengesCosts(type, action, IDUserTo);
        m.UpdateCash(idServer.intValue(), new BigInteger(value), 1);
        ((FactoriesContext)mContext.getApplicationContext()).CashChanged();
    }

	/**
	 * A peer can be targeted only when their personal cash is at least a tenth of this player's,
	 * with the tenth truncated by BigInteger division. For example, with 1000005 personal cash the
	 * limit is 100000: a peer with 100000 qualifies and one with 99999 does not.
	 */
	public boolean isActionable(Integer idServer, Integer peerId) {

		DAOUsers userDAO = DAOUsers.get(mContext);
        DAORanking rankingDAO = DAORanking.get(mContext);

        BigInteger peerPersonalCash = rankingDAO.getUserPersonalCash (idServer, peerId);
        BigInteger Limit = rankingDAO.getUserPersonalCash (idServer, userDAO.getIDUser()).divide(TEN);

        Log.d(TAG, "isActionable opponentPersonalCash " + peerPersonalCash + " myPersonalCash " + Limit);

        if (peerPersonalCash.compareTo(Limit) == 0) {
            return true;
        } else if (peerPersonalCash.compareTo(Limit) == 1) {
            return true;
        } else {
            return false;
        }
	}

    /**
     * Finds the actions this player sent that the DAO reports as expired at strServerDate. For
     * each one, the expiry notification is written first and the action is then marked
     * ACTION_EXPIRED. A null date or an empty result does nothing.
     */
    public void processActionSentExpired(int IDServer, String strServerDate) {

        DAOActions actionsLocal = DAOActions.get(mContext);
        if (strServerDate == null) return;

        // Take all the action
        Cursor actionsCursor = actionsLocal.getActionsExpired(IDServer, strServerDate);

        if (actionsCursor.getCount() == 0) {
            actionsCursor.close();
            return;
        }

        Integer IDAction, IDUserTo, Type;

        // Process all the action
        while (actionsCursor.moveToNext()) {
            IDAction = Helpers.getIntColumn(actionsCursor, "IDAction");
            Type = Helpers.getIntColumn(actionsCursor, "Type");
            IDUserTo = Helpers.getIntColumn(actionsCursor, "IDUserTo");

            // 1) Prepare the notification text for the user
            String strActionData = actionsLocal.getActionData (IDAction);
            // The notification uses the action's stored data and the recipient ID before the state
            // changes, so its text reflects the action as it was sent.
            NotificateActionSentExpired(IDServer, IDAction, Type, IDUserTo, strServerDate, strActionData);

            // 2) Change the state of the action to expired
            actionsLocal.UpdateActionState(IDAction, DAOActions.ACTION_EXPIRED);
        }
        actionsCursor.close();
    }

    /**
     * True while the action's server creation time plus one day lies strictly after the given
     * server time. For example, an action created at 10:00 stays valid until just before 10:00 the
     * next day and is invalid at exactly that moment.
     */
    public boolean isValidActionReceived(Integer IDAction, String serverDateTimeNow) {

        Date DateExpire;
        String ServerCreation = DAOActions.get(mContext).getServerCreation(IDAction);
        ServerCreation = Utilities.addSecond(ServerCreation, SECONDS_ACTION_EXPIRE);
        DateExpire = Utilities.ConvertToDate(ServerCreation);
        Date DateNow = Utilities.ConvertToDate(serverDateTimeNow);
        BigInteger difference = Utilities.millisecondsDifference(DateExpire, DateNow);
        int iRemainingTime = difference.compareTo(BigInteger.ZERO);
        if (iRemainingTime == 1) {
            Log.d(TAG, "isValidActionReceived true");
            return true;
        } else {
            Log.d(TAG, "isValidActionReceived false");
            return false;
        }
    }

    /**
     * Returns -1 when the server time is unknown and 0 for answer types above
     * ACTION_NOT_NOTIFICATE. Otherwise it returns 1 only when the current time is strictly past
     * creation plus SECONDS_ACTION_EXPIRE, and 0 at or before that deadline.
     */
    public int isActionExpired(int type, String ServerCreation, String serverDateTimeNow) {

        Date DateExpire;
        if (serverDateTimeNow == null) return -1;

        if (type > ACTION_NOT_NOTIFICATE) {
            return 0;
        } else {
            ServerCreation = Utilities.addSecond(ServerCreation, SECONDS_ACTION_EXPIRE);
            DateExpire = Utilities.ConvertToDate(ServerCreation);
            Date DateNow = Utilities.ConvertToDate(serverDateTimeNow);

            BigInteger difference = Utilities.millisecondsDifference(DateNow, DateExpire);
            if (difference.compareTo(BigInteger.ZERO) == 1) {
                return 1;
            }
        }
        return 0;
    }
}
