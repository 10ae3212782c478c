/*
 * Connects the game's local stores and its remote backend for user accounts. Each method reads
 * values from DAOUsers and related stores or from a passed model, packs them into a JSONObject and
 * sends it through AwsPostData or AwsGetData to a relative api path. It then hands back the raw
 * response text, "Ok", a parsed User or Wrapper, or null on failure. Most methods choose between a
 * direct processRequest call and execute(...).get() by an isSync flag, and in both cases the
 * caller gets the response text as a return value. Most methods take the user id from
 * DAOUsers.getIDUser instead of a parameter, so they act on the locally stored user.
 * sendUserSituation falls back to ConnectToServer when the backend reports an unknown user, and
 * TryToUpdateRanking chains getUserData and getRankingCount before writing a ranking row and a
 * notice locally.
 */
package com.galdarix.galdarix.BackEnd.Manager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.AWS.AwsGetData;
import com.galdarix.galdarix.BackEnd.AWS.AwsPostData;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParameters;
import com.galdarix.galdarix.BackEnd.Model.User;
import com.galdarix.galdarix.BackEnd.Model.UserSituation;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.DataManager.UserData;
import com.galdarix.galdarix.Manager.NotificationsManager;
import com.galdarix.galdarix.Manager.UserManager;
import com.galdarix.galdarix.Model.Wrapper;

import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only the Context. Each request method creates new AwsPostData or AwsGetData objects and
 * fetches the stores through their get(context) calls, so the instance keeps no other state
 * between calls.
 */
public class BackEndUserManager {

    /**
     * Search-type codes for getLocalUserFromServer and getOtherUserFromServer. Those methods test
     * only for GET_BY_ID_USER, so any other value, this one included, searches by email.
     */
    public static final int GET_BY_EMAIL = 1;
    public static final int GET_BY_ID_USER = 0;
    /**
     * Used to reach the local stores and to build request objects. Synchronous branches pass it as
     * is, while asynchronous branches pass its application context.
     */
    public Context context;

    public BackEndUserManager(Context context) {
        this.context = context;
    }

    //GAME SITUATIONS

    public String InitUserSituation(int idServer, boolean isSync){
        //1st User situation for user
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "InitUserSituation User Situation Server " + idServer);
        // Sends a first situation for the stored user on idServer with all nine metrics at "0". It
        // returns whatever sendUserSituation returns: the raw response, "" when isSync is true, or
        // null on failure or when the user had to be reconnected.
        DAOUsers daoU = DAOUsers.get(context);
        int idUser = daoU.getIDUser();
        int day;
        // Server 1 takes its day from getLocalDay, and every other server from getServerDay; for
        // example, idServer 3 posts the day DAOUsers holds for that server.
        if ( idServer == 1) day = daoU.getLocalDay(idServer);
        else day = daoU.getServerDay(idServer);
        String personalCash, ebit, efficiency, innovation, socialResponsability, reputation, risk, quality, luck;
        // The chained assignment gives all nine metric strings the same "0" value, so the backend
        // receives them as JSON strings, not numbers.
        personalCash = ebit = efficiency = innovation = socialResponsability = reputation = risk = quality = luck = "0";
        UserSituation userSituation = new UserSituation(idUser, day, personalCash, ebit, efficiency, innovation,
                socialResponsability, reputation, risk, quality, luck);
        return sendUserSituation(idServer, userSituation, isSync);
    }

    /**
     * Posts the situation stored locally for the given server and day. It always takes the
     * asynchronous branch of sendUserSituation, so the backend response is checked for the
     * user-not-found case.
     */
    public String NewUserSituation(int idServer, int day){
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "New User Situation Day " + day);
        DAOUsers daoU = DAOUsers.get(context);
        UserSituation userSituation = daoU.getUserSituation(idServer, day);
        // When nothing is stored for that day, nothing is sent and the caller gets null, the same
        // value as a failed request.
        if (userSituation == null) {
            Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "New User Situation null");
            return null;
        }
        return sendUserSituation(idServer, userSituation, false);
    }

    /**
     * Serialises a situation as idUser, day and idServer plus a nested "situation" object with the
     * nine metrics, and posts it to api/situation/new. With isSync the response is set aside and
     * "" is returned. Otherwise the response is checked for the backend error message before it is
     * returned.
     */
    public final String sendUserSituation(Integer idServer, UserSituation userSituation, boolean isSync) {
        String strNewUserSituation = null;
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "New User Situation start backend");
        int IDUser = userSituation.getIDUser();
        int day = userSituation.getDay();
        String personalCash = userSituation.getPersonalCash();
        String ebit = userSituation.getEBIT();
        String efficiency = userSituation.getEfficiency();
        String innovation = userSituation.getInnovation();
        String socialResponsability = userSituation.getSocialResponsability();
        String reputation = userSituation.getReputation();
        String risk = userSituation.getRisk();
        String quality = userSituation.getQuality();
        String luck = userSituation.getLuck();

        try {
            //Build json situation string
            String userSituationString;
            JSONObject userSituationJSON = new JSONObject();
            userSituationJSON.accumulate("idUser", IDUser);
            userSituationJSON.accumulate("day", day);
            userSituationJSON.accumulate("idServer", idServer);

            JSONObject user = new JSONObject();
            user.accumulate("personalCash", personalCash);
            user.accumulate("ebit", ebit);
            user.accumulate("efficiency", efficiency);
            user.accumulate("innovation", innovation);
            user.accumulate("socialResponsability", socialResponsability);
            user.accumulate("reputation", reputation);
            user.accumulate("risk", risk);
            user.accumulate("quality", quality);
            user.accumulate("luck", luck);
            // Each key is added once to a fresh object, so accumulate behaves like put here. The
            // nine metrics end up nested under the single "situation" key.
            userSituationJSON.put("situation", user);
            userSituationString = userSituationJSON.toString();

            //Backend Server

            AWSPostParameters awsPostParameters = new AWSPostParameters(
                    "api/situation/new", userSituationString
            );
            // The synchronous branch does not keep processRequest's result and sets "". This makes
            // the error check below skip, and the method returns "" whatever the post produced.
            if (isSync) {
                AwsPostData awsPostData = new AwsPostData(context);
                awsPostData.processRequest(awsPostParameters);
                strNewUserSituation = "";
            }
            else {
                AwsPostData awsPostData = new AwsPostData(context.getApplicationContext());
                // get() waits for the request to finish and yields its response text, so this
                // branch also returns only after the reply arrives.
                strNewUserSituation = awsPostData.execute(awsPostParameters).get();
            }
            Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "New User Situation strNewUserSituation " + strNewUserSituation);
            // Any non-empty response is expected to carry an "error" object with a "message". A
            // response without one makes getString throw JSONException, and the method then
            // returns null instead of the response.
            if (strNewUserSituation != null && !strNewUserSituation.equals("")) {
                JSONObject resUser = new JSONObject(strNewUserSituation);
                String strError = resUser.getString("error");
                // getString hands back the nested error object as JSON text, so it is parsed again
                // to reach its message.
                JSONObject error = new JSONObject(strError);
                String strErrorMessage = error.getString("message");

                // When the backend replies with 'Utente non trovato', the user is re-attached to
                // this server through ConnectToServer and null is returned. The situation itself
                // is not resent by this method.
                if (strErrorMessage.equals("Utente non trovato")) {
                    Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "New User Situation recover user");
                    ConnectToServer(idServer);
                    return null;
                }
            }
            return strNewUserSituation;
        } catch (InterruptedException | JSONException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }

    }

    //USER
    public Wrapper RegisterUser(User registrationUser, Integer idServer) {
        // Registers in two steps. First it posts the personal data to api/user/registration/ and
        // reads the new idUser, then it attaches that id to idServer with zeroed counters through
        // api/user/connectToServer. Both posts use processRequest. A Wrapper carrying IDUser and
        // strAction "USER_REGISTERED" comes back only if both responses are non-null; otherwise
        // the result is null.
        String strName = registrationUser.getName();
        String strSurname = registrationUser.getSurname();
        String strEmail = registrationUser.getEmail();

        // The user's language is sent under the "country" key.
        String strCountry = registrationUser.getLanguage();
        int strAge = registrationUser.getAge();
        String strDeviceID = registrationUser.getAndroidID();

        String strCompanyName;
        Wrapper wrapper;
        int IDUser;
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Registration - RegisterUser strName " + strName);
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Registration - RegisterUser strSurname " + strSurname);
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Registration - RegisterUser strEmail " + strEmail);
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Registration - RegisterUser strCountry " + strCountry);
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Registration - RegisterUser Age " + strAge);

        // New accounts start with state 0 and empty userData; getUserState later reads this state
        // back from the server.
        int intState = 0;
        String strUserGeneralData = "";

        try {
            //Build json registration string
            String strRegisterUser = null;

            JSONObject userJSON = new JSONObject();
            userJSON.accumulate("name", strName);
            userJSON.accumulate("surname", strSurname);
            userJSON.accumulate("country", strCountry);
            userJSON.accumulate("email", strEmail);
            userJSON.accumulate("age", strAge);
            userJSON.accumulate("state", intState);
            userJSON.accumulate("deviceID", strDeviceID);
            userJSON.accumulate("userData", strUserGeneralData);

            // The registration body wraps the fields in a "user" object, whereas the connect body
            // below is sent flat.
            JSONObject registeredUser = new JSONObject();
            registeredUser.put("user", userJSON);
            String jsonRegisteredUser = registeredUser.toString();

            Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Registration - userToRegister " + jsonRegisteredUser);

            //Backend Server
            AWSPostParameters awsPostParameters = new AWSPostParameters(
                    "api/user/registration/", jsonRegisteredUser
            );
            AwsPostData awsPostData = new AwsPostData(context);
            strRegisterUser = awsPostData.processRequest(awsPostParameters);

            if (strRegisterUser == null) {
                wrapper = null;
            }
            else {
                // The response must contain an integer idUser. If it does not, JSONException lands
                // in the catch, and registration yields null without running the connect step.
                JSONObject strRegisterUserJSON = new JSONObject(strRegisterUser);
                IDUser = strRegisterUserJSON.getInt("idUser");
                Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Registration - strRegisterUser " + strRegisterUser + "IDUser " + IDUser);
                wrapper = new Wrapper();
                wrapper.IDUser = IDUser;
                wrapper.strAction = "USER_REGISTERED";
            }
        } catch (JSONException e) {
            e.printStackTrace();
            wrapper = null;
        }

        // Stops before the connect step when registration failed. IDUser is read again from the
        // wrapper because the compiler cannot treat it as assigned on every path through the try.
        if (wrapper == null) return null;
        IDUser = wrapper.IDUser;

        //Connect To initial Server
        int intIdServer = idServer;
        String strUserServerData = "";

        // The server-side record starts with zero employees, events alignment, local day and
        // market day. Only the factory count and the company name come from the passed user.
        int eventsAligment = 0;
        int employees = 0;
        Integer intFactories = registrationUser.getFactories();
        int localDay = 0;
        int marketDay = 0;

        strCompanyName = registrationUser.getCompanyName();
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Registration - ConnectToServer - RegisterUser strCompanyName " + strCompanyName);
        try {
            //Build json registration string
            String strConnectUserToServer = null;
            JSONObject connectToServer = new JSONObject();
            connectToServer.accumulate("idUser", IDUser);
            connectToServer.accumulate("idServer", intIdServer);
            connectToServer.accumulate("state", intState);
            connectToServer.accumulate("companyName", strCompanyName);
            connectToServer.accumulate("employees", employees);
            connectToServer.accumulate("eventsAlignment", eventsAligment);
            // intFactories is an Integer taken from the model and goes into the JSON unchanged.
            connectToServer.accumulate("factories", intFactories);
            connectToServer.accumulate("localDay", localDay);
            connectToServer.accumulate("marketDay", marketDay);
            connectToServer.accumulate("userData", strUserServerData);
            String userToConnect = connectToServer.toString();
            Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Registration - ConnectToServer - RegisterUser userToConnect " + userToConnect);
            AWSPostParameters awsPostParameters = new AWSPostParameters(
                    "api/user/connectToServer", userToConnect
            );
            AwsPostData awsPostData = new AwsPostData(context);
            strConnectUserToServer = awsPostData.processRequest(awsPostParameters);
            // A null connect response drops the wrapper already built, so the caller sees the same
            // null as a failed registration even though the registration post returned an id.
            if (strConnectUserToServer == null) wrapper = null;
            else {
                Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Registration - ConnectToServer - RegisterUser strConnectUserToServer " + strConnectUserToServer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            wrapper = null;
        }

        if (wrapper == null)
            return null;

        else return wrapper;
    }

    /**
     * Attaches the locally stored user to idServer, using the company name from DAOUsers and
     * zeroed counters, and returns the raw response or null. sendUserSituation calls it when the
     * backend no longer knows the user.
     */
    public String ConnectToServer(int idServer) {
        DAOUsers daoU = DAOUsers.get(context);
        int IDUser = daoU.getIDUser();
        String strCompanyName, strUserServerData;
        int intState, intEmployees, intEventsAligment, intFactories, intLocalDay, intMarketDay;
        intState = intEmployees = intEventsAligment = intFactories = intMarketDay = 0;
        // The local day starts at 1 here, while RegisterUser sends 0 in the same field.
        intLocalDay = 1;
        strUserServerData = "";
        strCompanyName = daoU.getCompanyName();
        String userToConnect;
        String strConnectUserToServer = "";
        try {
            JSONObject connectToServer = new JSONObject();
            connectToServer.accumulate("idUser", IDUser);
            connectToServer.accumulate("idServer", idServer);
            connectToServer.accumulate("state", intState);
            connectToServer.accumulate("companyName", strCompanyName);
            connectToServer.accumulate("employees", intEmployees);
            connectToServer.accumulate("eventsAlignment", intEventsAligment);
            connectToServer.accumulate("factories", intFactories);
            connectToServer.accumulate("localDay", intLocalDay);
            connectToServer.accumulate("marketDay", intMarketDay);
            connectToServer.accumulate("userData", strUserServerData);
            userToConnect = connectToServer.toString();
            Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "New User Situation Registration - ConnectToServer - RegisterUser userToConnect " + userToConnect);
            AWSPostParameters awsPostParameters = new AWSPostParameters(
                    "api/user/connectToServer", userToConnect
            );
            AwsPostData awsPostData = new AwsPostData(context);
            strConnectUserToServer = awsPostData.processRequest(awsPostParameters);
            if (strConnectUserToServer == null) return null;
            else Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "New User Situation Registration - ConnectToServer - RegisterUser strConnectUserToServer " + strConnectUserToServer);
            return strConnectUserToServer;
        } catch (JSONException e) {
            e.printStackTrace();
            return  null;
        }
    }

    /**
     * Pushes the per-server game state of the stored user to api/user/updateUserServer. It returns
     * "Ok" for any non-null response and null otherwise. isSync chooses between processRequest
     * with the context and execute(...).get() with the application context.
     */
    public String UpdateUserServer(Integer idServer, boolean isSync) {
        DAOUsers daoU = DAOUsers.get(context);
        DAOFactories daoF = DAOFactories.get(context);
        DAOMoney daoM = DAOMoney.get(context);
        UserManager daoUM = UserManager.get(context);

        // The companyName field carries the current cash on idServer divided by
        // GeneralSettings.ESPONENTIAL_FACTOR, turned into text. The name held by DAOUsers is not
        // read by this method.
        String strCompanyName = String.valueOf(daoM.getCash(idServer).divide(GeneralSettings.ESPONENTIAL_FACTOR));
        int IDUser = daoU.getIDUser();
        String strEmployees = String.valueOf(daoUM.getEmployees(idServer));

        // Only the row count of the returned cursor is used. The cursor is closed right after,
        // before the network call begins.
        Cursor factoriesCount = daoF.getAllFactories(idServer, true);
        int intCountFactories = factoriesCount.getCount();
        factoriesCount.close();

        // localDay comes from DateTimeManager and marketDay from DAOUsers. The eventsAlignment
        // field is filled with the gold stored for the server.
        int localDay = com.galdarix.galdarix.Manager.DateTimeManager.get(context).getLocalDay(true, idServer);
        int marketDay = daoU.getMarketDay(idServer, false);
        int eventsAligment = daoU.getGold(idServer);

        String  userToUpdate;
        String strUpdateUser=null;
        try {
            // The server-specific saved data goes under userData, whereas UpdateUser sends the
            // general user data under the same key.
            String strUserServerData = UserData.get(context).getUserServerData(idServer);

            JSONObject mUserToUpdate = new JSONObject();

            mUserToUpdate.accumulate("idUser", IDUser);
            mUserToUpdate.accumulate("idServer", idServer);
            mUserToUpdate.accumulate("companyName", strCompanyName);
            mUserToUpdate.accumulate("eventsAlignment", eventsAligment);
            mUserToUpdate.accumulate("employees", strEmployees);
            mUserToUpdate.accumulate("factories", intCountFactories);
            mUserToUpdate.accumulate("localDay", localDay);
            mUserToUpdate.accumulate("marketDay", marketDay);
            mUserToUpdate.accumulate("userData", strUserServerData);


            userToUpdate = mUserToUpdate.toString();
            Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Update User - userToUpdate " + userToUpdate);
            AWSPostParameters awsPostParameters = new AWSPostParameters(
                    "api/user/updateUserServer", userToUpdate
            );

            if (isSync) { //Esecuzione sincronizzata
                AwsPostData awsPostData = new AwsPostData(context);
                strUpdateUser = awsPostData.processRequest(awsPostParameters);
            }
            else { //Esecuzione asincrona
                AwsPostData awsPostData = new AwsPostData(context.getApplicationContext());
                strUpdateUser = awsPostData.execute(awsPostParameters).get();
            }

            // The response body is only logged, so any non-null text, including an error reply,
            // counts as success.
            if (strUpdateUser != null ) {
                Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Update User - strUpdateUser " + strUpdateUser);
                return "Ok";
            }
            else return null;
        } catch (InterruptedException | JSONException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the full record, personal and per-server values together, to api/user/update through
     * the asynchronous branch only. It returns "Ok" for a non-null response and null on failure.
     */
    public String UpdateUser(int idServer) {
        DAOUsers daoU = DAOUsers.get(context);
        DAOFactories daoF = DAOFactories.get(context);
        DAOMoney daoM = DAOMoney.get(context);
        UserManager daoUM = UserManager.get(context);

        //Android stable data
        int IDUser = daoU.getIDUser();
        String strName = daoU.getName();
        String strSurname = daoU.getSurname();
        String strEmail = daoU.getEmail();
        String strCountry = daoUM.getLanguage();
        String strDeviceID = daoUM.getDeviceID();
        int strAge = daoU.getAge();

        //Android variable data
        String strCompanyName = String.valueOf(daoM.getCash(idServer).divide(GeneralSettings.ESPONENTIAL_FACTOR));
        // As in UpdateUserServer, the companyName field holds cash divided by ESPONENTIAL_FACTOR.
        // Employees are sent as a string, while factories is sent as a number.
        String strEmployees = String.valueOf(daoUM.getEmployees(idServer));

        Cursor factoriesCount = daoF.getAllFactories(idServer, true);
        int intCountFactories = factoriesCount.getCount();
        factoriesCount.close();

        int localDay = com.galdarix.galdarix.Manager.DateTimeManager.get(context).getLocalDay(true, idServer);
        int marketDay = daoU.getMarketDay(idServer, false);
        int eventsAligment = daoU.getGold(idServer);

        String strUpdateUser;

        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "UpdateUser - strName " + strName);
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "UpdateUser - strSurname " + strSurname);
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "UpdateUser - strCompanyName " + strCompanyName);
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "UpdateUser - strEmail " + strEmail);
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "UpdateUser - strCountry " + strCountry);
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "UpdateUser - Age " + strAge);

        String  userToUpdate;
        try {
            //Associo gli eventuali dati salvati localmente
            String strUserGeneralData = UserData.get(context).getUserGeneralData();

            // userData here is the general user data from UserData, not the per-server data sent
            // by UpdateUserServer.
            JSONObject mUserToUpdate = new JSONObject();
            mUserToUpdate.accumulate("idUser", IDUser);
            mUserToUpdate.accumulate("name", strName);
            mUserToUpdate.accumulate("surname", strSurname);
            mUserToUpdate.accumulate("companyName", strCompanyName);
            mUserToUpdate.accumulate("country", strCountry);
            mUserToUpdate.accumulate("email", strEmail);
            mUserToUpdate.accumulate("age", strAge);
            mUserToUpdate.accumulate("deviceID", strDeviceID);
            mUserToUpdate.accumulate("eventsAlignment", eventsAligment);
            mUserToUpdate.accumulate("employees", strEmployees);
            mUserToUpdate.accumulate("factories", intCountFactories);
            mUserToUpdate.accumulate("localDay", localDay);
            mUserToUpdate.accumulate("marketDay", marketDay);
            mUserToUpdate.accumulate("userData", strUserGeneralData);

            userToUpdate = mUserToUpdate.toString();
            Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Update User - userToUpdate " + userToUpdate);
            AWSPostParameters awsPostParameters = new AWSPostParameters(
                    "api/user/update", userToUpdate
            );

            AwsPostData awsPostData = new AwsPostData(context.getApplicationContext());
            strUpdateUser = awsPostData.execute(awsPostParameters).get();

            if (strUpdateUser == null ) {
                return null;
            }
            else {
                Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Update User - strUpdateUser " + strUpdateUser);
                return "Ok";
            }

        } catch (JSONException | ExecutionException | InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (CancellationException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Fetches the user through getUserData(false) and finds the gameData entry for idServer. When
     * that entry's day is newer than the highest ranking day stored locally, it saves the ranking
     * with the server's ranking count and raises a new-ranking notice. It returns true when the
     * entry exists with a day, whether or not a row was written. It returns false when there is no
     * response, no matching entry, no day, or a JSON error.
     */
    public boolean TryToUpdateRanking(int idServer, String strGoAhead) {
        DAOUsers daoU = DAOUsers.get(context);
        String strGetUser1;
        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "getUser - TryToUpdateRanking ");
        strGetUser1 = getUserData(false);

        JSONArray gameData;
        JSONObject objectGameData;
        int idserver, day, personalCash, ebit, efficiency, innovation, socialResponsability,
                reputation, risk, quality, luck, RankingToShow,
                rankingCount;

        try {
            // Without a response there is nothing to compare against, so the local ranking is left
            // untouched.
            if (strGetUser1 == null) return false;
            else {
                JSONObject resUser1 = new JSONObject(strGetUser1);
                gameData = resUser1.getJSONArray("gameData");
                // The stored maximum is read once and compared only against the first entry
                // matching idServer. Later entries are never examined, because every branch inside
                // the match returns.
                RankingToShow = daoU.getMaxRankingDay(idServer);
                Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "getUser - RankingToShow " + RankingToShow);
                for (int i = 0; i < gameData.length(); i++) {

                    objectGameData = gameData.getJSONObject(i);
                    idserver = objectGameData.getInt("idServer");

                    if (idserver == idServer) {
                        // A day key holding JSON null is read by getString as the text "null", so
                        // it is treated as absent, just like a missing key.
                        boolean dayExist = objectGameData.has("day");
                        if (dayExist) {
                            try {
                                String day1 = objectGameData.getString("day");
                                if (day1.equals("null")) {
                                    dayExist = false;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dayExist = false;
                            }
                        }
                        if (dayExist) {
                            day = objectGameData.getInt("day");
                            Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "getUser - RankingDay " + day + " + RankingToShow " + RankingToShow);
                            // Only strictly newer days are stored. With 5 stored, a server day of
                            // 6 writes a row, while a day of 5 returns true without writing
                            // anything.
                            if (RankingToShow < day) {
                                Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "getUser - RankingDay>RankingToShow ");
                                // The ranking object must hold all nine metrics as integers. If
                                // any one is missing, JSONException is thrown and the method
                                // returns false with nothing written.
                                JSONObject ranking = objectGameData.getJSONObject("ranking");
                                personalCash = ranking.getInt("personalCash");
                                ebit = ranking.getInt("ebit");
                                efficiency = ranking.getInt("efficiency");
                                innovation = ranking.getInt("innovation");
                                socialResponsability = ranking.getInt("socialResponsability");
                                reputation = ranking.getInt("reputation");
                                risk = ranking.getInt("risk");
                                quality = ranking.getInt("quality");
                                luck = ranking.getInt("luck");


                                // The count comes from a second request for the same server and
                                // day. Its response must hold an integer "count", and a null
                                // response aborts before anything is saved.
                                String rankingCount1 = getRankingCount(idServer, day);
                                if (rankingCount1 == null) return false;
                                JSONObject countJSON = new JSONObject(rankingCount1);
                                rankingCount = countJSON.getInt("count");


                                // Writing the row raises the stored maximum, so the next call that
                                // sees the same server day returns true without writing again.
                                daoU.NewUserRanking(idserver, day, personalCash, ebit, efficiency, innovation,
                                        socialResponsability, reputation, risk, quality, luck, rankingCount);

                                DAONotices daoN = DAONotices.get(context);
                                // Records a NOTIFICATION_NEW_RANKING notice for the server, then
                                // calls NotificationsManager.sendNotificationIfNecessary with 7
                                // and strGoAhead.
                                daoN.createNewNotification(idserver, DAONotices.NOTIFICATION_NEW_RANKING, null, null, null);
                                NotificationsManager notificationsManager = NotificationsManager.get(context);
                                notificationsManager.sendNotificationIfNecessary(idserver,7, strGoAhead);
                                Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "getUser - " + strGetUser1);
                                return true;
                            }
                            else return true;
                        }
                        else return false;
                    }
                }
            }
            return false;
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * getUserState
     * @param update_from_server run the request synchronously
     * @return: -1 error
     *          0 no user registered
     *          otherwise the user state stored on the server
     */
    public int getUserState(boolean update_from_server) {
        DAOUsers daoUsers = DAOUsers.get(context);
        // The local check runs first, so when no user is stored, no request is made.
        if (!daoUsers.UsersExist()) return 0;

        String strGetUser;
        // update_from_server is passed on as isSync: true uses processRequest, and false waits on
        // execute(...).get().
        strGetUser = getUserData(update_from_server);
        if (strGetUser==null) return -1;
        JSONObject user;
        try {
            JSONObject resUser = new JSONObject(strGetUser);
            user = resUser.getJSONObject("user");
            int state = user.getInt("state");
            Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "getUserState - State " + state);
            return state;
        }
        catch (JSONException e) {
            // A response that is not valid JSON or lacks user.state yields 0, the same value as
            // having no local user.
            e.printStackTrace();
            return 0; //no user
        }

    }

    /**
     * Requests api/user/get/ for the stored user id and returns the raw response text without
     * parsing it. It returns null when the wait is interrupted or the request fails or is
     * cancelled.
     */
    public final String getUserData(boolean isSync) {
        DAOUsers daoU = DAOUsers.get(context);
        Integer IDUser = daoU.getIDUser();
        String getUser;
        AwsGetData awsGetData;
        HashMap<String, String> userMsg = new HashMap<>();
        // AwsGetData takes its parameters as string pairs, so the id is converted with
        // String.valueOf.
        userMsg.put("idUser", String.valueOf(IDUser));
        AWSGetParameters awsGetParameters1 = new AWSGetParameters(
                "api/user/get/", userMsg
        );
        try {
            if (isSync) {
                awsGetData = new AwsGetData(context);
                getUser = awsGetData.processRequest(awsGetParameters1);
            }
            else {
                awsGetData = new AwsGetData(context.getApplicationContext());
                getUser = awsGetData.execute(awsGetParameters1).get();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (CancellationException e) {
            e.printStackTrace();
            return null;
        }


        Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "getUser - getting data. Data: " + getUser );
        return getUser;
    }

    /**
     * Asks api/situation/getCountRankingLastUpdate/ about the given server and day, always through
     * execute(...).get(), and returns the raw text; TryToUpdateRanking reads the "count" field
     * from it.
     */
    public String getRankingCount(int idServer, int day) {
        try {
            AwsGetData awsGetData;
            HashMap<String, String> userMsg = new HashMap<>();
            userMsg.put("idServer", String.valueOf(idServer));
            userMsg.put("day", String.valueOf(day));
            AWSGetParameters awsGetParameters1 = new AWSGetParameters(
                    "api/situation/getCountRankingLastUpdate/", userMsg
            );

            awsGetData = new AwsGetData(context.getApplicationContext());
            String getUser = awsGetData.execute(awsGetParameters1).get();
            Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "getRankingCount - getting data. Data: " + getUser );
            return getUser;
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (CancellationException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Looks up a user by id or by email and builds a User from the top-level "user" fields,
     * including the general userData. When idServer is non-null, it also copies company name, join
     * time, employees and factories from the matching gameData entry. It returns null for an empty
     * or null response, or for any parse, wait or request error.
     */
    public User getLocalUserFromServer(Integer idServer, boolean isSync, Integer idSearchType, String strSearch) {
        AwsGetData awsGetData;
        String strGetUser;
        String strName, strSurname, strCompanyName, strEmail, strCountry, strDeviceID, strDateTimeJoin, strUserGeneralData;
        strName = strSurname = strCompanyName = strEmail = strCountry = strDeviceID = strDateTimeJoin = strUserGeneralData = "";
        int intFactories, intEmployees, intAge, intIDUser;
        intFactories = intEmployees = intAge = intIDUser = 0;
        JSONArray gameData;
        JSONObject objectGameData;
        int idserver;
        HashMap<String, String> userMsg = new HashMap<>();
        // idSearchType must be non-null, because comparing it with the int constant unboxes it.
        // Every value other than GET_BY_ID_USER searches by email.
        if (idSearchType == GET_BY_ID_USER){
            userMsg.put("idUser", strSearch);
        }
        else {
            userMsg.put("email", strSearch);
        }

        AWSGetParameters awsGetParameters1 = new AWSGetParameters(
                "api/user/get/", userMsg
        );
        try {
            if (isSync) {
                awsGetData = new AwsGetData(context);
                strGetUser = awsGetData.processRequest(awsGetParameters1);
            }
            else {
                awsGetData = new AwsGetData(context.getApplicationContext());
                strGetUser = awsGetData.execute(awsGetParameters1).get();
                Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "getUser - strGetUser " + strGetUser);
            }
            Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "getUser - getting data. Data: " + strGetUser );
            // This check runs before parsing, so an empty reply yields null instead of a
            // JSONException.
            if (strGetUser==null || strGetUser.equals("")) return null;
            JSONObject resUser = new JSONObject(strGetUser);

            // Every user field read here is required; if any one is missing, JSONException is
            // thrown and the whole lookup returns null.
            JSONObject user = resUser.getJSONObject("user");
            intIDUser = user.getInt("idUser");
            strDeviceID = user.getString("deviceID");
            strName = user.getString("name");
            strSurname = user.getString("surname");
            strEmail = user.getString("email");
            strCountry = user.getString("country");
            intAge = user.getInt("age");
            strUserGeneralData = user.getString("userData");

            //        *********** GAME DATA *********

            if (idServer!=null) {
                // A null idServer skips the game data, leaving company name and join time as ""
                // and employees and factories as 0.
                gameData = resUser.getJSONArray("gameData");
                int length;

                length = gameData.length();

                for (int i = 0; i < length; i++) {
                    objectGameData = gameData.getJSONObject(i);
                    idserver = objectGameData.getInt("idServer");

                    // The first entry with a matching idServer is used. When no entry matches, the
                    // per-server fields keep their empty defaults instead of causing a failure.
                    if (idServer == idserver) {
                        strCompanyName = objectGameData.getString("companyName");
                        strDateTimeJoin = objectGameData.getString("dateTimeJoin");
                        intEmployees = objectGameData.getInt("employees");
                        intFactories = objectGameData.getInt("factories");
                        break;
                    }
                }
            }
        } catch (JSONException | InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (CancellationException e) {
            e.printStackTrace();
            return null;
        }
        // The last constructor argument is the state, which is fixed at 0 here instead of being
        // read from the response.
        if (strGetUser==null || strGetUser.equals("")) return null;
        else return new User(strName, strSurname, strCompanyName, strEmail, strCountry, strDateTimeJoin, intAge, intIDUser,
                strDeviceID, intEmployees, intFactories, strUserGeneralData, 0);
    }

    /**
     * Works like getLocalUserFromServer with three differences. gameData is always read, userData
     * comes from the matching server entry instead of the user object, and state is passed as 0
     * through a local variable.
     */
    public User getOtherUserFromServer(Integer idServer, boolean isSync, Integer idSearchType, String strSearch) {
        AwsGetData awsGetData;
        String strGetUser;
        Integer state = 0;
        String strName, strSurname, strCompanyName, strEmail, strCountry, strDeviceID, strDateTimeJoin, strUserData;
        strName = strSurname = strCompanyName = strEmail = strCountry = strDeviceID = strDateTimeJoin = strUserData = "";
        int intFactories, intEmployees, intAge, intIDUser;
        intFactories = intEmployees = intAge = intIDUser = 0;
        JSONArray gameData;
        JSONObject objectGameData;
        int idserver;
        HashMap<String, String> userMsg = new HashMap<>();
        if (idSearchType == GET_BY_ID_USER){
            userMsg.put("idUser", strSearch);
        }
        else {
            userMsg.put("email", strSearch);
        }
        AWSGetParameters awsGetParameters1 = new AWSGetParameters(
                "api/user/get/", userMsg
        );
        try {
            if (isSync) {
                awsGetData = new AwsGetData(context);
                strGetUser = awsGetData.processRequest(awsGetParameters1);
            }
            else {
                awsGetData = new AwsGetData(context.getApplicationContext());
                strGetUser = awsGetData.execute(awsGetParameters1).get();
                Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "getUser - strGetUser " + strGetUser);
            }
            Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "getUser - getting data. Data: " + strGetUser );
            if (strGetUser==null || strGetUser.equals("")) return null;
            JSONObject resUser = new JSONObject(strGetUser);

            JSONObject user = resUser.getJSONObject("user");
            intIDUser = user.getInt("idUser");
            strDeviceID = user.getString("deviceID");
            strName = user.getString("name");
            strSurname = user.getString("surname");
            strEmail = user.getString("email");
            strCountry = user.getString("country");
            intAge = user.getInt("age");

            //        *********** GAME DATA *********

            gameData = resUser.getJSONArray("gameData");
            int length;

            length = gameData.length();

            for (int i = 0; i < length; i++) {
                objectGameData = gameData.getJSONObject(i);
                idserver = objectGameData.getInt("idServer");

                // idServer must be non-null here because the comparison unboxes it, unlike the
                // local variant, which checks for null first.
                if (idServer == idserver) {
                    strCompanyName = objectGameData.getString("companyName");
                    strDateTimeJoin = objectGameData.getString("dateTimeJoin");
                    intEmployees = objectGameData.getInt("employees");
                    intFactories = objectGameData.getInt("factories");
                    // An entry without a userData key makes getString throw, which turns the whole
                    // lookup into null.
                    strUserData = objectGameData.getString("userData");
                    break;
                }
            }
        } catch (JSONException | InterruptedException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        } catch (CancellationException e) {
            e.printStackTrace();
            return null;
        }
        if (strGetUser==null || strGetUser.equals("")) return null;
        else return new User(strName, strSurname, strCompanyName, strEmail, strCountry, strDateTimeJoin, intAge, intIDUser, strDeviceID,
                intEmployees, intFactories, strUserData, state);
    }

    /**
     * Posts a changed copy of the given user to api/user/update. The copy has "_" appended to the
     * email, an empty device id and userData, events alignment 0, and local and market days of -1.
     * It keeps the name, company, country, age, employees and factories. The method returns "Ok"
     * for a non-null response and null otherwise.
     */
    public String resetUser(User user) {
        String strUserData = "";
        int intIDUser = user.getIDUser();
        String strName = user.getName();
        String strSurname = user.getSurname();
        String strCompanyName = user.getCompanyName();
        // The email gains a trailing underscore, so the sent value no longer equals the original
        // email text exactly.
        String strEmail = user.getEmail() + "_";
        String strCountry = user.getLanguage();
        int intEmployees = user.getEmployees();
        int strAge = user.getAge();

        String strDeviceID = "";
        int eventsAligment = 0;
        int intCountFactories = user.getFactories();
        // Both days are sent as -1, whereas 0 or 1 is sent when a new user is connected.
        int localDay = -1;
        int marketDay = -1;

        String strUpdateUser;

        String  userToUpdate;
        try {
            JSONObject mUserToUpdate = new JSONObject();
            mUserToUpdate.accumulate("idUser", intIDUser);
            mUserToUpdate.accumulate("name", strName);
            mUserToUpdate.accumulate("surname", strSurname);
            mUserToUpdate.accumulate("companyName", strCompanyName);
            mUserToUpdate.accumulate("country", strCountry);
            mUserToUpdate.accumulate("email", strEmail);
            mUserToUpdate.accumulate("age", strAge);
            mUserToUpdate.accumulate("deviceID", strDeviceID);
            mUserToUpdate.accumulate("eventsAlignment", eventsAligment);
            mUserToUpdate.accumulate("employees", intEmployees);
            mUserToUpdate.accumulate("factories", intCountFactories);
            mUserToUpdate.accumulate("localDay", localDay);
            mUserToUpdate.accumulate("marketDay", marketDay);
            mUserToUpdate.accumulate("userData", strUserData);

            userToUpdate = mUserToUpdate.toString();
            Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Update User - userToUpdate " + userToUpdate);
            AWSPostParameters awsPostParameters = new AWSPostParameters(
                    "api/user/update", userToUpdate
            );

            AwsPostData awsPostData = new AwsPostData(context.getApplicationContext());
            // This method always uses the asynchronous branch. Unlike UpdateUser, it does not
            // catch a CancellationException from get(), so that exception reaches the caller.
            strUpdateUser = awsPostData.execute(awsPostParameters).get();

            if (strUpdateUser == null ) {
                return null;
            }
            else {
                Log.d("com.galdarix.galdarix.BackEnd.Manager.BackEndUserManager", "Update User - strUpdateUser " + strUpdateUser);
                return "Ok";
            }

        } catch (InterruptedException | JSONException e) {
            e.printStackTrace();
            return null;
        } catch (ExecutionException e) {
            e.printStackTrace();
            return null;
        }

    }
}
