/*
 * Handles the outcome of a Facebook login started from the registration screen. On success it
 * stores the access token on the registration and sends an asynchronous Graph "me" request, whose
 * reply goes to FacebookProfileCallback. On cancel or error it re-enables the done button, which
 * SubmitClickListener disabled, so the form can be submitted again. Each outcome records its own
 * analytics tap.
 */
package app.join.listeners;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.galdarix.galdarix.Presentation.join.UserRegistration;

public class FacebookLoginCallback implements FacebookCallback {
    public final UserRegistration registration;

    public FacebookLoginCallback(UserRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onSuccess(Object o) {
        final LoginResult loginResult = (LoginResult) o;
        registration.accessToken = loginResult.getAccessToken();
        GraphRequest request = GraphRequest.newMeRequest(
                registration.accessToken,
                new FacebookProfileCallback(registration));
        Bundle parameters = new Bundle();
        // Asks for id, first and last name, email and a picture 200 pixels wide; the profile
        // callback fails if email is absent.
        parameters.putString("fields", "id,first_name,email,last_name,picture.width(200)");
        request.setParameters(parameters);
        request.executeAsync();
        // Recorded as soon as the request is sent, before its reply arrives.
        registration.analyticsManager.ManageTap("REGISTRATION_FACEBOOK_SUCCESS");
    }

    @Override
    public void onCancel() {
        registration.doneButton.setEnabled(true);
        registration.analyticsManager.ManageTap("REGISTRATION_FACEBOOK_CANCEL");
    }

    @Override
    public void onError(FacebookException e) {
        registration.doneButton.setEnabled(true);
        registration.analyticsManager.ManageTap("REGISTRATION_FACEBOOK_ERROR");
    }
}
