/*
 * Gets the game server's current time by requesting the active server's info and taking its
 * "dateTimeNow" field. The request can run on the calling thread or through a background task, and
 * both paths share one parameter builder and one parser. The two constants set the window that
 * Utilities uses to decide when the server clock must be read again.
 */
package com.galdarix.galdarix.BackEnd.Manager;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.AWS.AwsGetData;
import com.galdarix.galdarix.BackEnd.AWS.Parameters.AWSGetParameters;
import com.galdarix.galdarix.BackEnd.ServerSettings;
import com.galdarix.galdarix.DAO.DAOUsers;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

/**
 * Reads the game server's clock ("dateTimeNow" of the active server's info) as
 * "yyyy-MM-dd HH:mm:ss.SSS".
 */
public class DateTimeManager {

    /**
     * Utilities.getServerDateTimeNow asks the server again when the time since its last reference
     * (last minus now, in ms) leaves this window: the clock went back over a minute, or ten
     * minutes passed.
     */
    public static final BigInteger MILLISECONDS_TO_REFRESH_TOP = BigInteger.valueOf(60000);
    /**
     * Example: with last − now = −700000 (11 min 40 s elapsed), the value is below −600000, so the
     * time is requested again; −300000 stays inside the window.
     */
    public static final BigInteger MILLISECONDS_TO_REFRESH_BOTTOM = BigInteger.valueOf(-600000);

    public Context context;

    public DateTimeManager(Context context) {
        this.context = context;
    }

    /**
     * The active server is read from DAOUsers on each call, so a change of server takes effect on
     * the next request.
     */
    private AWSGetParameters parameters() {
        HashMap<String, String> params = new HashMap<>();
        params.put("idServer", String.valueOf(DAOUsers.get(context).getActiveServer()));
        return new AWSGetParameters(ServerSettings.URL_GET_SERVER_INFO, params);
    }

    /**
     * Both getters depend on this. A null reply, non-JSON text, or a missing "server" object or
     * "dateTimeNow" key all become null.
     */
    private static String dateTimeOf(String reply) {
        if (reply == null)
            return null;
        try {
            return new JSONObject(reply).getJSONObject("server").getString("dateTimeNow");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Server time read on the calling thread, or null.
     */
    public String getDateTimeFromServerSync() {
        return dateTimeOf(new AwsGetData(context).processRequest(parameters()));
    }

    /**
     * Server time read through a background task, or null.
     */
    public String getDateTimeNow() {
        try {
            // get() waits for the task's result, so this method returns only after the reply is
            // read or the wait is interrupted or fails.
            return dateTimeOf(new AwsGetData(context.getApplicationContext()).execute(parameters()).get());
        } catch (InterruptedException | ExecutionException e) {
            Log.d("com.galdarix.galdarix.BackEnd.Manager.DateTimeManager", "getDateTimeNow " + e);
            return null;
        }
    }
}
