/*
 * Reads the raw-material index configuration, goals and transactions of a server, and records a
 * user's trades. The three reads share get and pass the reply through unchanged.
 * ExecuteIndexsTransaction builds the body from the transaction plus the local user id and server
 * day from DAOUsers, then reduces the reply to 1 or -1.
 */
package com.galdarix.galdarix.BackEnd.Manager;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.AWS.AWSConfiguration;
import com.galdarix.galdarix.BackEnd.AWS.AwsGetData;
import com.galdarix.galdarix.BackEnd.AWS.AwsPostData;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSPostParameters;
import com.galdarix.galdarix.BackEnd.ServerSettings;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.IndexTransaction;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Client for the index (raw material market) endpoints. The getters return the raw reply, or
 * null.
 */
public class MarketRawManager {

    private static final String TAG = "com.galdarix.galdarix.BackEnd.Manager.MarketRawManager";

    public Context context;

    public MarketRawManager(Context context) {
        this.context = context;
    }

    /**
     * The reply is logged whole and returned without an error check.
     */
    private String get(String path, HashMap<String, String> params) {
        String reply = new AwsGetData(context).processRequest(new AWSGetParameters(path, params));
        Log.d(TAG, path + " " + reply);
        return reply;
    }

    public String getIndexesCFG(int idServer, boolean refresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idServer", String.valueOf(idServer));
        return get(ServerSettings.URL_GET_INDEXES_CFG, params);
    }

    /**
     * Goals are requested per server day, so a new day needs a new request.
     */
    public String getIndexesGoals(int idServer, int serverDay, boolean refresh) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idServer", String.valueOf(idServer));
        params.put("serverDay", String.valueOf(serverDay));
        return get(ServerSettings.URL_GET_INDEXES_GOALS, params);
    }

    /**
     * All four values are sent as decimal text to choose a single index on one day.
     */
    public String getIndexesTransactions(int idServer, int serverDay, int itemType, int idRaw, boolean showError) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idServer", String.valueOf(idServer));
        params.put("serverDay", String.valueOf(serverDay));
        params.put("itemType", String.valueOf(itemType));
        params.put("idRaw", String.valueOf(idRaw));
        return get(ServerSettings.URL_GET_INDEXES_TRANSACTIONS, params);
    }

    /**
     * Records the local user's purchases and sales of one index on today's server day. Returns 1,
     * or -1 on failure.
     */
    public int ExecuteIndexsTransaction(IndexTransaction indexTransaction, boolean showError) {
        DAOUsers daoUsers = DAOUsers.get(context);
        try {
            JSONObject json = new JSONObject();
            json.put("idServer", indexTransaction.getServer());
            // The server day is read locally for the transaction's server and is not carried by
            // the IndexTransaction.
            json.put("serverDay", daoUsers.getServerDay(indexTransaction.getServer()));
            // The user comes from the local DAOUsers record, whatever the transaction holds.
            json.put("idUser", daoUsers.getIDUser());
            json.put("itemType", indexTransaction.getItemType());
            json.put("idRaw", indexTransaction.getIDRaw());
            json.put("purchases", indexTransaction.getPurchases());
            json.put("sales", indexTransaction.getSales());
            String reply = new AwsPostData(context).processRequest(new AWSPostParameters(ServerSettings.URL_EXECUTE_INDEXES_TRANSACTION, json.toString()));
            Log.d(TAG, "ExecuteIndexsTransaction " + reply);
            // Only the error check decides the result: a reply that isn't flagged counts as 1, and
            // its text is discarded.
            return AWSConfiguration.error(reply) ? -1 : 1;
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
