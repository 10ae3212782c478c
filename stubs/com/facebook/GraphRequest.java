// Stand-in for the Facebook Graph "me" request: answers with the local identity's profile (name
// and e-mail from this machine's user name, see LoginManager) on the calling thread.
package com.facebook;

import android.os.Bundle;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /**
     * Kept but never read; the answer has the same fields whatever is asked.
     */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Returns nothing, where the SDK returns a GraphRequestAsyncTask.
     */
    public void executeAsync() {
        JSONObject me = new JSONObject();
        try {
            String name = LoginManager.localUserName();
            me.put("id", accessToken.getUserId());
            me.put("name", name);
            me.put("first_name", name);
            me.put("last_name", "");
            me.put("email", name + "@localhost");
            me.put("picture", new JSONObject().put("data", new JSONObject().put("url", "")));
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        callback.onCompleted(me, new GraphResponse());
    }
}
