/*
 * Sends one GET with the user id to the user endpoint on the calling thread, then compares the id
 * in the reply with the one requested.
 */
package com.galdarix.galdarix.BackEnd.AWS;

import android.content.Context;
import android.util.Log;

import com.galdarix.galdarix.BackEnd.HttpUtilities;
import com.galdarix.galdarix.BackEnd.ServerSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Checks at start-up that the game server knows the local user id.
 */
public class AwsCheckAuth {

    private final Context context;
    /**
     * Only written to the debug log; it plays no part in the check.
     */
    private final String serverDateTime;

    public AwsCheckAuth(Context context, String serverDateTime) {
        this.context = context;
        this.serverDateTime = serverDateTime;
    }

    /**
     * True when the server answers a user with this id; false otherwise (never null).
     */
    public Boolean processRequest(int idUser) {
        HashMap<String, String> params = new HashMap<>();
        params.put("idUser", String.valueOf(idUser));
        String reply = HttpUtilities.get(context).send("GET", ServerSettings.URL_GET_USER, params, null, null);
        Log.d("com.galdarix.galdarix.BackEnd.AWS.AwsCheckAuth", "checkAuth at " + serverDateTime + " reply " + reply);
        if (reply == null)
            return false;
        try {
            // Expects a reply shaped like {"user":{"idUser":42}}, which gives true for idUser 42.
            // A missing user object or idUser key throws JSONException and gives false.
            return new JSONObject(reply).getJSONObject("user").getInt("idUser") == idUser;
        } catch (JSONException e) {
            return false;
        }
    }
}
