/*
 * Receives the AWSMobileClient sign-up outcome. A result goes to SignUpResultRunnable on the UI
 * thread. An error whose class name marks an existing username asks for a new confirmation code,
 * and every other error starts forgotPassword with ForgotPasswordFlowCallback.
 */
package app.join.listeners;

import android.util.Log;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.galdarix.galdarix.Presentation.join.UserRegistration;

import app.helpers.Helpers;

// Sign-up callback: on an existing user resends the confirmation code,
// on any other error starts the forgot-password flow
public class SignUpCallback implements Callback<SignUpResult> {

    public final UserRegistration registration;

    public SignUpCallback(UserRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onResult(final SignUpResult result) {
        // The callback may arrive off the UI thread, so the result is posted through runOnUiThread
        // before any view is touched.
        registration.runOnUiThread(new SignUpResultRunnable(this, result));
    }

    @Override
    public void onError(final Exception e) {
        Log.d(UserRegistration.TAG, Helpers.newBuilderFromString("signUp - onError ").append(e.getClass().getCanonicalName()).toString());
        e.printStackTrace();

        try
        {
            // The match compares the canonical class name as a string. If getCanonicalName returns
            // null, equals throws; the catch logs it and control falls through to forgotPassword.
            if(e.getClass().getCanonicalName().equals("com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException")) {
                AWSMobileClient.getInstance().resendSignUp(registration.email, new ResendSignUpCallback(registration, true, registration.findViewById(android.R.id.content)));
                return;
            }
        }
        catch (Exception ex){
            Log.d(UserRegistration.TAG, "signUp - error getting map");
            ex.printStackTrace();
        }
        // Reached for every error except a matched UsernameExistsException, so these failures
        // start a password reset for registration.email.
        AWSMobileClient.getInstance().forgotPassword(registration.email, new ForgotPasswordFlowCallback(registration));
    }

}
