/*
 * Receives the Graph profile reply during registration, copies the email onto the registration and
 * starts a federated sign-in with the current Facebook token under the label "FB". It then fills
 * and locks the email field, fills the name fields unless the mood is 3, and opens the privacy
 * dialog with 1. A missing reply or missing email raises JSONException, which restores the done
 * button and email field and records a failure tap.
 */
package app.join.listeners;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.galdarix.galdarix.Presentation.join.UserRegistration;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookProfileCallback implements
        GraphRequest.GraphJSONObjectCallback {

    public final UserRegistration registration;

    public FacebookProfileCallback(UserRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onCompleted(JSONObject object, GraphResponse response) {

        try {
            final int mood= registration.mood;
            // A null reply is turned into a JSONException so it takes the same recovery path as a
            // missing field.
            if (object == null) throw new JSONException("No profile in response");
            registration.email = object.getString("email");
            // The token comes from the SDK's current access token, not from
            // registration.accessToken.
            final String accessToken= AccessToken.getCurrentAccessToken().getToken();
            Log.i(UserRegistration.TAG, "FB AccessToken received");
            registration.federatedSignIn2(accessToken,"FB");
            registration.emailEditText.setText(registration.email);
            registration.emailEditText.setEnabled(false);
            // These fields are set from registration.name and surname, which this callback does
            // not write.
            if(registration.mood!=3) {
            registration.nameEditText.setText(registration.name);
            registration.surnameEditText.setText(registration.surname);}

            UserRegistration.showPrivacyDialog(registration, 1);
        } catch (JSONException e) {
            e.printStackTrace();
            registration.doneButton.setEnabled(true);
            registration.analyticsManager.ManageTap("REGISTRATION_FACEBOOK_KO");
            registration.emailEditText.setEnabled(true);
        }
    }
}
