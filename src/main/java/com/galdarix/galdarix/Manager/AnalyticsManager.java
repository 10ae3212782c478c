/*
 * Reports app usage to Firebase Analytics. initAnalytics creates the analytics handle and tags the
 * user with an id, name and surname, read from DAOUsers only when the local database file exists.
 * ManageProcess and ManageTap log an item string as a SELECT_CONTENT event. Both need the handle
 * stored by initAnalytics, and get returns a new instance on every call, so the instance that ran
 * initAnalytics is the one that must log events.
 */
package com.galdarix.galdarix.Manager;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Utilities.Utilities;

public class AnalyticsManager {
    public Context context;
    public FirebaseAnalytics firebaseAnalytics;

    /**
     * Item strings passed to ManageProcess and ManageTap. Reports show the string values, not
     * these constant names.
     */
    public static final String ITEM_SETTINGS = "SETTINGS";
    public static final String ITEM_FACEBOOK = "FACEBOOK";
    public static final String ITEM_INFO = "INFO";
    public static final String ITEM_INIT_SERVER = "INIT_SERVER";
    public static final String ITEM_START_APP = "START_APP";
    public static final String ITEM_SELECT_SERVER = "SELECT_SERVER";
    public static final String ITEM_CHANGE_SERVER = "CHANGE_SERVER";
    public static final String ITEM_TUTORIAL_FIRST_ACCESS_SEEN = "TUTORIAL_FIRST_ACCESS_SEEN";
    public static final String ITEM_FIRST_FACTORY_SELECT = "FIRST_FACTORY_SELECT";
    public static final String ITEM_NEW_FACTORY = "NEW_FACTORY";
    public static final String ITEM_PRODUCT_SOLD_RANKING = "PRODUCT_SOLD_RANKING";
    public static final String ITEM_SPECIAL_FACTORY_DELETE_PLAYER_SANITIZE = "SPECIAL_FACTORY_DELETE_PLAYER_SANITIZE";
    public static final String ITEM_INVITE_FRIEND = "INVITE_FRIEND";
    public static final String ITEM_EVENT_EARLY_STAGE = "EVENT_EARLY_STAGE";
    public static final String ITEM_REGISTRATION_GOOGLE_OK = "REGISTRATION_GOOGLE_OK";
    public static final String ITEM_REGISTRATION_FACEBOOK_CANCEL = "REGISTRATION_FACEBOOK_CANCEL";
    public static final String ITEM_REGISTRATION_FACEBOOK_ERROR = "REGISTRATION_FACEBOOK_ERROR";
    public static final String ITEM_REGISTRATION_FACEBOOK_OK = "REGISTRATION_FACEBOOK_OK";
    public static final String ITEM_REGISTRATION_FACEBOOK_KO = "REGISTRATION_FACEBOOK_KO";
    public static final String ITEM_REGISTRATION_FACEBOOK_SUCCESS = "REGISTRATION_FACEBOOK_SUCCESS";
    public static final String ITEM_REGISTRATION_EMAIL_OK = "REGISTRATION_EMAIL_OK";
    /**
     * Its value differs from the constant name, so reports show the value string.
     */
    public static final String ITEM_REGISTRATION_EMAIL_INVALID = "ITEM_REGISTRATION_EMAIL_KO";
    public static final String ITEM_REGISTRATION_EMAIL_PRIVACY_OK= "REGISTRATION_EMAIL_PRIVACY_OK";
    public static final String ITEM_REGISTRATION_EMAIL_PASSWORD_OK= "REGISTRATION_EMAIL_PASSWORD_OK";
    public static final String ITEM_REGISTRATION_EMAIL_PASSWORD_KO= "REGISTRATION_EMAIL_PASSWORD_KO";
    public static final String ITEM_REGISTRATION_EMAIL_PASSWORD_CLOSE= "REGISTRATION_EMAIL_PASSWORD_CLOSE";
    public static final String ITEM_REGISTRATION_EMAIL_PASSWORD_FORGOT= "REGISTRATION_EMAIL_PASSWORD_FORGOT";
    public static final String ITEM_REGISTRATION_EMAIL_PASSWORD_INVALID = "ITEM_REGISTRATION_EMAIL_PASSWORD_INVALID";
    public static final String ITEM_REGISTRATION_EMAIL_CONFIRM_CLOSE= "REGISTRATION_EMAIL_CONFIRM_CLOSE";
    public static final String ITEM_REGISTRATION_EMAIL_CONFIRM_INVALID_CODE= "REGISTRATION_EMAIL_CONFIRM_INVALID_CODE";
    public static final String ITEM_REGISTRATION_EMAIL_CONFIRM_INCORRECT_CODE= "REGISTRATION_EMAIL_CONFIRM_INCORRECT_CODE";
    public static final String ITEM_REGISTRATION_EMAIL_CONFIRM_SEND_AGAIN= "REGISTRATION_EMAIL_CONFIRM_SEND_AGAIN";
    public static final String ITEM_REGISTRATION_GUEST = "REGISTRATION_GUEST";
    public static final String ITEM_REGISTRATION_GUEST_CLOSE= "REGISTRATION_GUEST_CLOSE";
    public static final String ITEM_REGISTRATION_GUEST_PROCEED= "REGISTRATION_GUEST_PROCEED";
    public static final String ITEM_REGISTRATION_PRIVACY_CLOSE= "REGISTRATION_PRIVACY_CLOSE";
    public static final String ITEM_REGISTRATION_DONE= "REGISTRATION_DONE";
    public static final String ITEM_REGISTRATION_RECOVER_ACCOUNT_START= "REGISTRATION_RECOVER_ACCOUNT_START";
    public static final String ITEM_REGISTRATION_RECOVER_ACCOUNT_OK= "REGISTRATION_RECOVER_ACCOUNT_OK";
    public static final String ITEM_REGISTRATION_RECOVER_ACCOUNT_KO= "REGISTRATION_RECOVER_ACCOUNT_KO";
    public static final String ITEM_REGISTRATION_RECOVER_ACCOUNT_REFUSE = "REGISTRATION_RECOVER_ACCOUNT_REFUSE";
    public static final String ITEM_REGISTRATION_RECOVER_ACCOUNT_FAILED= "REGISTRATION_RECOVER_ACCOUNT_FAILED";
    public static final String ITEM_REGISTRATION_GOOGLE_NAME_NULL= "REGISTRATION_GOOGLE_NAME_NULL";
    public static final String ITEM_REGISTRATION_GOOGLE_SURNAME_NULL= "REGISTRATION_GOOGLE_SURNAME_NULL";
    public static final String ITEM_REGISTRATION_GOOGLE_EMAIL_NULL= "REGISTRATION_GOOGLE_EMAIL_NULL";
    public static final String ITEM_REGISTRATION_GOOGLE_ACCOUNT_NULL= "REGISTRATION_GOOGLE_ACCOUNT_NULL";
    /**
     * The value has a REGISTRATION_ prefix that the constant name lacks.
     */
    public static final String ITEM_GOOGLE_SELECT_ACCOUNT= "REGISTRATION_GOOGLE_SELECT_ACCOUNT";
    public static final String ITEM_SUSTAIN_TBK_SHOWN= "SUSTAIN_TBK_SHOWN";
    public static final String ITEM_SUSTAIN_TBK_NOT_NOW= "SUSTAIN_TBK_NOT_NOW";
    public static final String ITEM_SUSTAIN_TBK_SUGGEST= "SUSTAIN_TBK_SUGGEST";
    public static final String ITEM_SUSTAIN_TBK_GO_TO_STORE= "SUSTAIN_TBK_GO_TO_STORE";
    public static final String ITEM_SUSTAIN_TBK_GOOD= "SUSTAIN_TBK_GOOD";
    public static final String ITEM_SUSTAIN_TBK_BAD= "SUSTAIN_TBK_BAD";

    /**
     * A second group of item strings, used the same way as the first.
     */
    public static final String ITEM_MANAGEMENT = "MANAGEMENT";
    public static final String ITEM_ASSISTANT = "ASSISTANT";
    public static final String ITEM_ASSISTANT_SKIPPED = "ASSISTANT_SKIPPED";
    public static final String ITEM_ECONOMICS_DATA = "ECONOMICS_DATA";
    public static final String ITEM_DASHBOARD = "DASHBOARD";
    public static final String ITEM_PROFILE = "PROFILE";
    public static final String ITEM_MISSIONS = "MISSIONS";
    public static final String ITEM_RANKING = "RANKING";
    public static final String ITEM_MESSAGES = "MESSAGES";
    public static final String ITEM_CHALLENGES = "CHALLENGES";
    public static final String ITEM_EVENTS_CENTER = "EVENTS_CENTER";
    public static final String ITEM_INVENTORY = "INVENTORY";
    public static final String ITEM_MINE = "MINE";
    public static final String ITEM_MARKET = "MARKET";
    public static final String ITEM_TRADING = "TRADING";
    public static final String ITEM_FACTORIES = "FACTORIES";
    public static final String ITEM_STORE = "STORE";
    public static final String ITEM_NOTICES = "NOTICES";
    public static final String ITEM_JOIN_SERVER = "JOIN_SERVER";

    public AnalyticsManager(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a separate instance holding the application context, so firebaseAnalytics
     * stays null on it until initAnalytics runs.
     */
    public synchronized static AnalyticsManager get(Context context) {
        return new AnalyticsManager(context.getApplicationContext());
    }

    
    public void initAnalytics(){
        DAOUsers usersDAO = DAOUsers.get(context);
        // getInstance returns the library's shared analytics object, so every initialized instance
        // reports through the same object.
        firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        String strUserID = "-1";
        String strName = "";
        String strSurname = "";
        // When the database file is absent, the defaults are sent: id "-1" with empty name and
        // surname.
        if(Utilities.doesDatabaseExist(context,"GaldaRix.db")) {
            strUserID = String.valueOf(usersDAO.getIDUser());
            strName = usersDAO.getName();
            strSurname = usersDAO.getSurname();
        }
        // User properties attach to events logged after this point, including those from
        // ManageProcess and ManageTap.
        firebaseAnalytics.setUserProperty("IDUser", strUserID);
        firebaseAnalytics.setUserProperty("Name", strName);
        firebaseAnalytics.setUserProperty("Surname", strSurname);

    }

    /**
     * The item string fills both the ITEM_NAME and CONTENT_TYPE parameters, so reports can group
     * on either one.
     */
    public void ManageProcess(String strItem){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, strItem);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, strItem);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    /**
     * Builds exactly the same event as ManageProcess, so analytics data cannot tell a tap from a
     * process by event type or parameters.
     */
    public void ManageTap(String strItem){
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, strItem);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, strItem);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }
}
