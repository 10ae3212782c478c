/*
 * Classifies raw server reply strings as failure or success for callers that hold a reply.
 */
package com.galdarix.galdarix.BackEnd.AWS;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply checks shared by the server managers.
 */
public class AWSConfiguration {

    /**
     * True for no reply, or for a JSON object reply that carries an "error" key.
     */
    public static boolean error(String reply) {
        if (reply == null)
            return true;
        // Only replies that open with a brace are inspected. Plain text, a JSON array such as
        // [{"error":1}], and a brace reply that fails to parse all count as no error.
        if (!reply.trim().startsWith("{"))
            return false;
        try {
            return new JSONObject(reply).has("error");
        } catch (JSONException e) {
            return false;
        }
    }
}
