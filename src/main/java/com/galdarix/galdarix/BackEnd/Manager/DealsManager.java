/*
 * Sends factory deal requests (reads, new offers, closing and creating deals) to the game server.
 * Reads go through get, which returns the raw reply text. Writes serialize a JSONObject and go
 * through post, which turns any reply that AWSConfiguration.error flags into null. Each public
 * method then maps null or an unparsable reply to its own failure value: null, -1 or "".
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
import com.galdarix.galdarix.Model.FactoryDeal;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * Client for the factory deal endpoints (factories put on sale, offers, closing).
 */
public class DealsManager {

    private static final String TAG = "com.galdarix.galdarix.BackEnd.Manager.DealsManager";

    public Context context;

    public DealsManager(Context context) {
        this.context = context;
    }

    /**
     * Unlike post, a reply read here is not checked with AWSConfiguration.error, so an error reply
     * reaches the caller as text.
     */
    private String get(String path, HashMap<String, String> params) {
        String reply = new AwsGetData(context).processRequest(new AWSGetParameters(path, params));
        Log.d(TAG, path + " " + reply);
        return reply;
    }

    /**
     * Posts a body; returns the reply, or null on no reply or an error reply.
     */
    private String post(String path, JSONObject body) {
        // The JSONObject is serialized to its compact text form as the request body.
        String reply = new AwsPostData(context).processRequest(new AWSPostParameters(path, body.toString()));
        Log.d(TAG, path + " " + reply);
        // Every write path relies on this null to report failure.
        return AWSConfiguration.error(reply) ? null : reply;
    }

    /**
     * One deal as a JSON object, or null.
     */
    public String getDeal(boolean live, int idDeal) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idDeal", String.valueOf(idDeal));
        return get(ServerSettings.URL_GET_FACTORY_DEAL, params);
    }

    /**
     * {"factoryDeals":[...]} of a server for the given types and state, or null.
     */
    public String getFactoryDeals(int idServer, List<Integer> types, int state, boolean live) {
        // Joins the types with commas, e.g. [1, 4, 7] gives "1,4,7". An empty list sends "types="
        // with nothing after it.
        StringBuilder sb = new StringBuilder();
        for (Integer type : types)
            sb.append(sb.length() == 0 ? "" : ",").append(type);
        HashMap<String, String> params = new HashMap<>();
        params.put("idServer", String.valueOf(idServer));
        params.put("types", sb.toString());
        params.put("state", String.valueOf(state));
        return get(ServerSettings.URL_GET_FACTORY_DEALS, params);
    }

    /**
     * {"factoryOffers":[...]} of a deal, highest price first, or null.
     */
    public String getOffers(int idDeal, boolean live) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idDeal", String.valueOf(idDeal));
        return get(ServerSettings.URL_GET_FACTORY_OFFERS, params);
    }

    /**
     * Returns the new offer id, or -1.
     */
    public int NewOffer(int idServer, int idDeal, int idUser, String price, String dateTime, boolean live) {
        try {
            JSONObject json = new JSONObject();
            json.put("idServer", idServer);
            json.put("idDeal", idDeal);
            json.put("idUserBuyer", idUser);
            json.put("price", price);
            // dateTime is put in the body as the caller formatted it, without being re-encoded.
            json.put("creationDate", dateTime);
            String reply = post(ServerSettings.URL_NEW_FACTORY_OFFER, json);
            // A reply with no integer "idOffer" throws JSONException and also yields -1.
            return reply == null ? -1 : new JSONObject(reply).getInt("idOffer");
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Closes a deal for a buyer with the given state. Returns the reply, or "" on failure.
     */
    public String CloseFactoryDeal(int idDeal, int idUser, int state, boolean live) {
        try {
            JSONObject json = new JSONObject();
            json.put("idDeal", idDeal);
            json.put("idUserBuyer", idUser);
            json.put("state", state);
            String reply = post(ServerSettings.URL_CLOSE_FACTORY_DEAL, json);
            // "" marks failure, so callers can test for the empty string instead of null.
            return reply == null ? "" : reply;
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Puts a factory on sale on the active server. Returns the new deal id, or -1.
     */
    public int CreateFactoryDeal(FactoryDeal factoryDeal, boolean live) {
        try {
            JSONObject json = new JSONObject();
            // The server comes from the user's active server, not from the FactoryDeal, so a deal
            // is always created on that server.
            json.put("idServer", DAOUsers.get(context).getActiveServer());
            json.put("idUserSeller", factoryDeal.getIdUserSeller());
            json.put("idIndustryType", factoryDeal.getIdIndustryType());
            json.put("idIndustry", factoryDeal.getIdIndustry());
            json.put("level", factoryDeal.getLevel());
            json.put("storeLevel", factoryDeal.getStoreLevel());
            json.put("type", factoryDeal.getType());
            json.put("priceStart", factoryDeal.getPriceStart());
            json.put("creationDate", factoryDeal.getCreationDate());
            json.put("dateTimeExpire", factoryDeal.getDateTimeExpire());
            String reply = post(ServerSettings.URL_CREATE_FACTORY_DEAL, json);
            // The new deal id is taken from the reply's "idDeal"; a missing key ends in -1.
            return reply == null ? -1 : new JSONObject(reply).getInt("idDeal");
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
