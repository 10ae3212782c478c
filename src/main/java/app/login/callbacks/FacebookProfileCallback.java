/*
 * Reads name, email and picture URL from a Graph profile reply and logs them, then starts a
 * federated sign-in on the login process with the current Facebook token under the label "FB". A
 * null reply or any missing field throws JSONException, which is only printed, so no sign-in
 * starts in that case.
 */
package app.login.callbacks;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookProfileCallback implements
        GraphRequest.GraphJSONObjectCallback {

    public final LogInProcess process;

    public FacebookProfileCallback(LogInProcess loginProcess) {
        this.process = loginProcess;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {
        try {
            if (object == null) throw new JSONException("No profile in response");
            final String name = object.getString("name");
            final String email = object.getString("email");
            // Follows the picture.data.url path; each getJSONObject throws JSONException if its
            // level is absent.
            final String image = object.getJSONObject("picture")
                    .getJSONObject("data")
                    .getString("url");
            Log.i(process.tag, "FB image: " + image);
            Log.i(process.tag, "FB name: " + name);
            Log.i(process.tag, "FB email: " + email);
            final String accessToken= AccessToken.getCurrentAccessToken().getToken();
            Log.i(process.tag, "FB AccessToken received");

            process.federatedSignIn(accessToken,"FB");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
