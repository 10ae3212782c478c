/*
 * Builds request payloads for association operations, sends them to the backend's
 * /api/associations endpoints, and reduces each reply to a return value. Most methods follow the
 * same path. They pack the arguments into a JSON body or a string map, then a boolean flag picks
 * the transport: true calls processRequest with the stored context, and false calls
 * execute(...).get() with the application context and waits. The writers then check the reply with
 * AWSConfiguration.error and turn null or error replies into an empty string, or -1 in
 * CreateAssociation. Most getters hand back the raw reply text, or null when the wait fails. The
 * only state shared across calls is the context.
 */
package com.galdarix.galdarix.BackEnd.Manager;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.AWS.AWSConfiguration;
import com.galdarix.galdarix.BackEnd.AWS.AwsDeleteDataNoBody;
import com.galdarix.galdarix.BackEnd.AWS.AwsGetData;
import com.galdarix.galdarix.BackEnd.AWS.AwsPostData;
import com.galdarix.galdarix.BackEnd.AWS.AwsPostDataNoBody;
import com.galdarix.galdarix.BackEnd.AWS.AwsPutDataNoBody;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParameters;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParametersNoBody;
import com.galdarix.galdarix.Model.Association;

import java.util.HashMap;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class AssociationsBackEndManager {
    /**
     * Not final, so any code can reassign this shared value for every caller.
     */
    public static String ASSOCIATIONS_USER_DATA_PLACE_HOLDER = "INVITED";

    /**
     * The sync paths pass this context as given and the other paths pass its application context;
     * it is the only state the manager holds.
     */
    public Context context;

    public AssociationsBackEndManager(Context context) {
        this.context = context;
    }

    /**
     * Serializes every field of the association into a nested object under "association", next to
     * "idServer", and returns the id the server assigned, read from the reply's
     * association.idAssociation. For a reply whose association object holds idAssociation 57, the
     * result is 57. Any failure leaves the result at -1: an empty body, a null or error reply, a
     * JSON problem or an interrupted or failed wait.
     */
    public int CreateAssociation(Association association, boolean sync){
        int IDCompany = -1;

        try {

            JSONObject Association = new JSONObject();
            // The id goes out as 0 because the server allocates it; the real value only comes back
            // in the reply.
            Association.put("idAssociation", 0);
            Association.put("state", association.getState());
            Association.put("type", association.getType());
            Association.put("subtype", association.getSubType());
            Association.put("level", association.getLevel());
            Association.put("name", association.getName());
            Association.put("description", association.getDescription());
            Association.put("score", association.getScore());
            Association.put("slogan", association.getSlogan());
            Association.put("cash", association.getCash());
            Association.put("users", association.getUsers());
            Association.put("hqLevel", association.getHQLevel());
            Association.put("associationData", association.getAssociationData());
            Association.put("dateTimeUpdate", association.getDateTimeUpdate());

            JSONObject awsPostParameters = new JSONObject();
            awsPostParameters.put("association", Association);
            awsPostParameters.put("idServer", association.getServer());

            String strAssociation = awsPostParameters.toString();
            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "Create Association " +strAssociation);
            if(strAssociation.equals(""))
                return IDCompany;
            AWSPostParameters associationPostParameters = new AWSPostParameters( "/api/associations/createAssociation", strAssociation);
            AwsPostData awsPostData;
            // True runs the request directly with the stored context. False goes through execute
            // and blocks on get(). Either way, the method continues only once the reply is in.
            if(sync) {
                awsPostData = new AwsPostData(this.context);
                strAssociation = awsPostData.processRequest(associationPostParameters);
            }
            else{
                awsPostData = new AwsPostData(this.context.getApplicationContext());
                strAssociation = awsPostData.execute(associationPostParameters).get();
            }
            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "Create Associations strAssociation " + strAssociation);
            if(strAssociation == null)
                return IDCompany;

            if(AWSConfiguration.error(strAssociation)) {
                return IDCompany;
            }

            // If the reply lacks the association object or its idAssociation, this throws
            // JSONException, which is caught below, so a malformed success reply also yields -1.
            IDCompany = (new JSONObject( strAssociation )).
                    getJSONObject("association").
                    getInt("idAssociation");

            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "Create Associations IDAssociationCreated " + IDCompany);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return IDCompany;
    }

    /**
     * Adds one user to an association with the given role and join time and reports only success
     * or failure. It returns "ok" when the reply passes AWSConfiguration.error, an empty string on
     * a null or error reply or any caught exception, and null only if the serialized body is
     * empty. userAssociationLevel is sent as associationUserData, and internetConnectionAvailable
     * picks the transport the way the sync flag does elsewhere.
     */
    public String CreateAssociationUser(int IDServer, int IDAssociation, int IDUser, int role, String dateJoin, String userAssociationLevel, boolean internetConnectionAvailable){
        try {
            JSONObject awsPostParameters = new JSONObject();

            awsPostParameters.put("idServer", IDServer);
            awsPostParameters.put("idAssociation", IDAssociation);

            awsPostParameters.put("idUser", IDUser);
            awsPostParameters.put("role", role);
            awsPostParameters.put("dateTimeJoin", dateJoin);
            awsPostParameters.put("associationUserData", userAssociationLevel);
            // Each new membership starts with zero donations; no caller value reaches this field.
            awsPostParameters.put("donations", 0);

            String strAssociationUser = awsPostParameters.toString();
            if(strAssociationUser.equals(""))
                return null;

            AWSPostParameters associationPostParameters = new AWSPostParameters( "/api/associations/createAssociationsUsers", strAssociationUser);
            AwsPostData awsAssociationPostData;
            if(internetConnectionAvailable) {
                awsAssociationPostData = new AwsPostData(this.context);
                strAssociationUser = awsAssociationPostData.processRequest(associationPostParameters);
            }
            else{
                awsAssociationPostData = new AwsPostData(this.context.getApplicationContext());
                strAssociationUser = awsAssociationPostData.execute(associationPostParameters).get();
            }

            if(strAssociationUser == null)
                return "";

            if(AWSConfiguration.error(strAssociationUser)) {
                return "";
            }

            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "CreateAssociationUser strAssociation " + strAssociationUser);

        } catch (InterruptedException e) {
            e.printStackTrace();
            return "";
        } catch (ExecutionException e) {
            e.printStackTrace();
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        // The reply body is dropped here; callers only get the marker.
        return "ok";
    }

    /**
     * Posts the purchased quantity for one raw entry as string parameters rather than a JSON body
     * and returns the server's reply text. A null or error reply gives an empty string. If the
     * wait throws, the assignment never runs and the initial empty string is returned.
     */
    public String PurchaseRaw(int idAssociation, int idRaw, int purchased, boolean internetConnectionAvailable){
        String strPurchase = "";
        try {
            HashMap<String, String> params = new HashMap<>();

            params.put("idAssociation", String.valueOf(idAssociation));
            params.put("idRaw", String.valueOf(idRaw));
            params.put("purchased", String.valueOf(purchased));

            AWSPostParametersNoBody purchasePostParameters;
            AwsPostDataNoBody postPurchase;
            // Both branches build the same parameters; only the sender's context and the way it is
            // run differ.
            if(internetConnectionAvailable) {
                purchasePostParameters = new AWSPostParametersNoBody( "/api/associations/purchaseRaw", params);
                postPurchase = new AwsPostDataNoBody(this.context);
                strPurchase = postPurchase.processRequest(purchasePostParameters);
            }
            else{
                purchasePostParameters = new AWSPostParametersNoBody("/api/associations/purchaseRaw", params);
                postPurchase = new AwsPostDataNoBody(this.context.getApplicationContext());
                strPurchase = postPurchase.execute(purchasePostParameters).get();
            }
            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "PurchaseRaw result " +strPurchase);
            if(strPurchase == null)
                return "";
            if(AWSConfiguration.error(strPurchase))
                return "";

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return strPurchase;
    }

    /**
     * Records a stored quantity of one raw entry for a user and server day, sending timeReceived
     * as dateTimeReceived, and returns the reply text. Every failure path returns an empty string,
     * so callers cannot tell failures apart: a null or error reply, an interrupted or failed wait,
     * or a JSON problem.
     */
    public String StoreRaw(int idAssociation, int idRaw, int idUser, int serverDay, int stored, int type, String timeReceived, boolean sync){
        String strStore = "";
        try {

            JSONObject association = new JSONObject();
            association.put("idAssociation", idAssociation);
            association.put("idRaw", idRaw);
            association.put("idUser", idUser);
            association.put("serverDay", serverDay);
            association.put("stored", stored);
            association.put("type", type);
            association.put("dateTimeReceived", timeReceived);


            // strStore first holds the outgoing body and is later overwritten with the reply, so
            // the two log lines show request and response.
            strStore = association.toString();
            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "Store Raw strStore " + strStore);
            if(strStore.equals(""))
                return "";
            AWSPostParameters associationPostParameters = new AWSPostParameters( "/api/associations/storeRaw", strStore);
            AwsPostData awsStorePostData;
            if(sync) {
                awsStorePostData = new AwsPostData(this.context);
                strStore = awsStorePostData.processRequest(associationPostParameters);
            }
            else {
                awsStorePostData = new AwsPostData(this.context.getApplicationContext());
                strStore = awsStorePostData.execute(associationPostParameters).get();
            }
            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "Store Raw strStore " + strStore);
            if(strStore == null)
                return "";
            if(AWSConfiguration.error(strStore))
                return "";

        } catch (InterruptedException e) {
            e.printStackTrace();
            return "";
        } catch (ExecutionException e) {
            e.printStackTrace();
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return strStore;
    }

    /**
     * Creates an association's raw record with its type, fee, price and starting stored amount
     * through createAssociationsRaw. It returns the reply text, or an empty string on a null or
     * error reply or any caught exception.
     */
    public String InitRaw(int idAssociation, int idRaw, int type, int fee, int price, int stored, boolean sync){
        String strStore = "";
        try {
            JSONObject initRaw = new JSONObject();
            initRaw.put("idAssociation", idAssociation);
            initRaw.put("idRaw", idRaw);
            initRaw.put("type", type);
            initRaw.put("fee", fee);
            initRaw.put("price", price);
            initRaw.put("stored", stored);

            strStore = initRaw.toString();
            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "InitRaw strStore " + strStore);

            if(strStore.equals(""))
                return "";

            AWSPostParameters initRawPostParameters = new AWSPostParameters( "/api/associations/createAssociationsRaw", strStore);
            AwsPostData awsInitRawval;
            if(sync) {
                awsInitRawval = new AwsPostData(this.context);
                strStore = awsInitRawval.processRequest(initRawPostParameters);
            }
            else {
                awsInitRawval = new AwsPostData(this.context.getApplicationContext());
                strStore = awsInitRawval.execute(initRawPostParameters).get();
            }

            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "InitRaw strStore " + strStore);
            if(strStore == null)
                return "";
            if(AWSConfiguration.error(strStore))
                return "";

        } catch (InterruptedException e) {
            e.printStackTrace();
            return "";
        } catch (ExecutionException e) {
            e.printStackTrace();
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return strStore;
    }

    /**
     * Links an industry and its industry type to an association through
     * createAssociationsIndustries. Unlike the other writers it has no empty-body check, but it
     * returns the reply text, or an empty string on any failure, in the same way.
     */
    public String InitIndustries(int idAssociation, int IDIndustryType, int IDIndustry, boolean sync){

        String strIndustries = "";
        try {
            JSONObject initRaw = new JSONObject();
            initRaw.put("idAssociation", idAssociation);
            initRaw.put("idIndustryType", IDIndustryType);
            initRaw.put("idIndustry", IDIndustry);

            strIndustries = initRaw.toString();
            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "InitIndustries strIndustries " + strIndustries);

            AWSPostParameters initRawPostParameters = new AWSPostParameters( "/api/associations/createAssociationsIndustries", strIndustries);
            AwsPostData awsInitRawval;
            if(sync) {
                awsInitRawval = new AwsPostData(this.context);
                strIndustries = awsInitRawval.processRequest(initRawPostParameters);
            }
            else {
                awsInitRawval = new AwsPostData(this.context.getApplicationContext());
                strIndustries = awsInitRawval.execute(initRawPostParameters).get();
            }

            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "InitIndustries InitIndustries " + strIndustries);
            if(strIndustries == null)
                return "";
            if(AWSConfiguration.error(strIndustries))
                return "";

        } catch (InterruptedException e) {
            e.printStackTrace();
            return "";
        } catch (ExecutionException e) {
            e.printStackTrace();
            return "";
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
        return strIndustries;
    }

    /**
     * Sends the new score as string parameters through AwsPutDataNoBody, using the same no-body
     * parameter holder as the purchase call. It returns the reply text, or an empty string on a
     * null or error reply; on a failed wait the initial empty string stays in place.
     */
    public String UpdateScore(int idAssociation, int score, boolean sync){
        String strScoreUpdate = "";
        try {
            HashMap<String, String> params = new HashMap<>();

            params.put("idAssociation", String.valueOf(idAssociation));
            params.put("score", String.valueOf(score));

            AWSPostParametersNoBody scorePostParameters = new AWSPostParametersNoBody("/api/associations/updateScore", params);
            AwsPutDataNoBody putUpdateScore;
            if(sync) {
                putUpdateScore = new AwsPutDataNoBody(this.context);
                strScoreUpdate = putUpdateScore.processRequest(scorePostParameters);
            }
            else {
                putUpdateScore = new AwsPutDataNoBody(this.context.getApplicationContext());
                strScoreUpdate = putUpdateScore.execute(scorePostParameters).get();
            }
            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "UpdateScore result " +strScoreUpdate);
            if(strScoreUpdate == null)
                return "";
            if(AWSConfiguration.error(strScoreUpdate))
                return "";

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return strScoreUpdate;
    }

    /**
     * Removes a user from an association. An id below 1, such as 0 or -1, returns "no association"
     * before any logging or request, and callers can tell that apart from the empty string.
     */
    public String DeleteUser(int idAssociation, int idUser, boolean sync){

        String strDeleteUser = "";
        if(idAssociation < 1)
            return "no association";

        Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager",
                "DeleteUser IDAssociation " + idAssociation + " IDUser " + idUser + " sync " + sync);
        try {

            HashMap<String, String> params = new HashMap<String, String>();

            params.put("idAssociation", String.valueOf(idAssociation));
            params.put("idUser", String.valueOf(idUser));

            AWSPostParametersNoBody deletePostParameters = new AWSPostParametersNoBody("/api/associations/deleteAssociationsUsers", params);
            AwsDeleteDataNoBody deleteUsersAssociation;
            // The reply from processRequest is dropped and the result set to an empty string, so
            // this branch returns an empty string whatever the server answered; only the execute
            // branch hands back the reply text.
            if(sync) {
                deleteUsersAssociation = new AwsDeleteDataNoBody(this.context);
                deleteUsersAssociation.processRequest(deletePostParameters);
                strDeleteUser = "";
            }
            else {
                deleteUsersAssociation = new AwsDeleteDataNoBody(this.context.getApplicationContext());
                strDeleteUser = deleteUsersAssociation.execute(deletePostParameters).get();
            }

            if(strDeleteUser == null)
                return "";
            if(AWSConfiguration.error(strDeleteUser))
                return "";

            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "DeleteUser result " +strDeleteUser);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return strDeleteUser;
    }

    /**
     * Deletes a whole association. There is no transport flag: the request always goes through
     * execute with the application context, and the caller waits on get(). An id below 1 returns
     * "no association" without a request. Otherwise the method returns the reply text, or an empty
     * string on a null or error reply or a failed wait.
     */
    public String DeleteAssociation(int idAssociation){

        String cleanAssociationLocalResult = "";

        if(idAssociation < 1)
            return "no association";

        Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "CleanAssociationLocal IDAssociation " + idAssociation);

        try {
            HashMap<String, String> params = new HashMap<>();
            params.put("idAssociation", String.valueOf(idAssociation));
            AWSPostParametersNoBody deletePostParameters = new AWSPostParametersNoBody("/api/associations/deleteAssociation", params);
            AwsDeleteDataNoBody deleteAssociation = new AwsDeleteDataNoBody(this.context.getApplicationContext());
            cleanAssociationLocalResult = deleteAssociation.execute(deletePostParameters).get();
            if(cleanAssociationLocalResult == null)
                return "";
            if(AWSConfiguration.error(cleanAssociationLocalResult))
                return "";

            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "CleanAssociationLocal result " +cleanAssociationLocalResult);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return cleanAssociationLocalResult;
    }

    /**
     * Fetches the ranking filtered by server, industry type, industry, type and subtype, all sent
     * as string parameters. The reply is returned without an AWSConfiguration.error check, so an
     * error reply reaches the caller as is. Null means no value came back, including when the wait
     * is interrupted, fails or is cancelled.
     */
    public String getAssociationsRanking(int idServer, int idIndustryType, int idIndustry, int type, int subtype, boolean sync){

        Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "getAssociationsRanking Server " + idServer);
        Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "getAssociationsRanking IDIndustryType " + idIndustryType);
        Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "getAssociationsRanking IDIndustry " + idIndustry);
        Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "getAssociationsRanking Type " + type);
        Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "getAssociationsRanking SubType " + subtype);

        // Starts as null rather than empty, so a thrown wait returns null.
        String getAssociationsRanking = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("idServer", String.valueOf(idServer));
            params.put("idIndustryType", String.valueOf(idIndustryType));
            params.put("idIndustry", String.valueOf(idIndustry));
            params.put("type", String.valueOf(type));
            params.put("subtype", String.valueOf(subtype));

            AWSGetParameters getParameters = new AWSGetParameters("/api/associations/getAssociationsRanking", params);

            AwsGetData awsGetData;
            if(sync) {
                awsGetData = new AwsGetData(this.context);
                getAssociationsRanking = awsGetData.processRequest(getParameters);
            }
            else {
                awsGetData = new AwsGetData(this.context.getApplicationContext());
                getAssociationsRanking = awsGetData.execute(getParameters).get();
            }

            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "getAssociationsRanking result " + getAssociationsRanking);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (CancellationException e){
            e.printStackTrace();
        }
        return getAssociationsRanking;
    }

    /**
     * Lists the members of one association. Like the ranking call, it returns the raw reply
     * without an error check, or null when the wait is interrupted, fails or is cancelled.
     */
    public String getAssociationUsers(int idAssociation, boolean sync){
        String strAssociationsUsers = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("idAssociation", String.valueOf(idAssociation));

            AWSGetParameters getParameters = new AWSGetParameters("/api/associations/getAssociationUsers", params);

            AwsGetData awsGetData;
            if(sync) {
                awsGetData = new AwsGetData(this.context);
                strAssociationsUsers = awsGetData.processRequest(getParameters);
            }
            else {
                awsGetData = new AwsGetData(this.context.getApplicationContext());
                strAssociationsUsers = awsGetData.execute(getParameters).get();
            }

            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "getAssociationsUsers strGetAssociationUsers " + strAssociationsUsers);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (CancellationException e){
            e.printStackTrace();
        }

        return strAssociationsUsers;
    }

    /**
     * Reads the raw records of an association. Unlike the other getters it checks the reply and
     * turns an error reply into null, so callers see null both for errors and for failed or
     * cancelled waits.
     */
    public String getAssociationRaw(int idAssociation, boolean sync){
        String strGetAssociationRaw = null;
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("idAssociation", String.valueOf(idAssociation));

            AWSGetParameters getParameters = new AWSGetParameters("/api/associations/getAssociationsRaw", params);

            AwsGetData awsGetData;
            if(sync) {
                awsGetData = new AwsGetData(this.context);
                strGetAssociationRaw = awsGetData.processRequest(getParameters);
            }
            else {
                awsGetData = new AwsGetData(this.context.getApplicationContext());
                strGetAssociationRaw = awsGetData.execute(getParameters).get();
            }

            if(AWSConfiguration.error(strGetAssociationRaw)) {
                return null;
            }

            Log.d("com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager", "getAssociationRaw strGetAssociationRaw " + strGetAssociationRaw);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (CancellationException e){
            e.printStackTrace();
        }

        return strGetAssociationRaw;
    }
}
