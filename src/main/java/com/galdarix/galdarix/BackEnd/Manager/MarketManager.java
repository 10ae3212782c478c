/*
 * Gets a server day's market prices and returns the reply unparsed.
 */
package com.galdarix.galdarix.BackEnd.Manager;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.AWS.AwsGetData;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.ServerSettings;

import java.util.HashMap;

/**
 * Client for the market price list of a server day.
 */
public class MarketManager {

    public Context context;

    public MarketManager(Context context) {
        this.context = context;
    }

    /**
     * The raw price list ({"prices":[...]}) of a server and day, or null.
     */
    public String getMarket(int idServer, int day, boolean showError) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idServer", String.valueOf(idServer));
        params.put("day", String.valueOf(day));
        // Both server and day go in the query string; null means the request gave no reply.
        String reply = new AwsGetData(context).processRequest(new AWSGetParameters(ServerSettings.URL_GET_MARKET, params));
        // Only whether a reply arrived is logged, not the price list itself.
        Log.d("com.galdarix.galdarix.BackEnd.Manager.MarketManager", "getMarket showError " + showError + " ok " + (reply != null));
        return reply;
    }
}
