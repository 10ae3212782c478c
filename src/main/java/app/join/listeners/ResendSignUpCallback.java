/*
 * Handles the result of a sign-up request for the registration screen. Every error re-enables the
 * done button. Cognito's InvalidParameterException then starts a forgotPassword request for the
 * registration email, handled by ForgotPasswordFlowCallback, and LimitExceededException shows a
 * long offline alert on the stored view. A success logs the code delivery and, when
 * finishOnSuccess is set, opens the confirm-registration dialog. Any other error leaves only the
 * re-enabled button.
 */
package app.join.listeners;

import android.util.Log;
import android.view.View;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.join.UserRegistration;
import com.galdarix.galdarix.R;

public class ResendSignUpCallback implements
        Callback {
    public final UserRegistration registration;
    /**
     * When false, a successful result is only logged and no dialog opens.
     */
    public final boolean finishOnSuccess;
    /**
     * Anchor view for the limit-exceeded alert.
     */
    public final View view;



    public ResendSignUpCallback(UserRegistration registration, boolean finishOnSuccess, View view) {
        this.registration = registration;
        this.finishOnSuccess = finishOnSuccess;
        this.view = view;
    }

    @Override
    public void onError(Exception e) {
        e.printStackTrace();

        // Re-enabled first, so every error leaves the form resubmittable. The views are set on the
        // UI thread, as the error may arrive off it.
        registration.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                registration.doneButton.setEnabled(true);
            }
        });
        Log.d(UserRegistration.TAG, "manageError " + e.getClass().getCanonicalName());
        // The exception is matched by its canonical class name string, so a subclass of this
        // exception does not match and takes the else branch.
        if (e.getClass().getCanonicalName().equals("com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException")) {
            Log.d(UserRegistration.TAG, "manageForgot");
            // Sends the forgot-password request to registration.email as it stands when the error
            // arrives.
            AWSMobileClient.getInstance().forgotPassword(registration.email, new ForgotPasswordFlowCallback(registration));
        } else {
            // Exceptions other than these two get no alert, only the re-enabled button.
            if (e.getClass().getCanonicalName().equals("com.amazonaws.services.cognitoidentityprovider.model.LimitExceededException")) {
                registration.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilitiesInteraction.showAlertLong(view, registration.getString(R.string.Offline), false);
                    }
                });
            }

        }

    }

    @Override
    public void onResult(Object signUpResult) {
        final SignUpResult result = (SignUpResult) signUpResult;

        // Delivery details are logged only when the result carries them.
        if (result.getUserCodeDeliveryDetails() != null) {
            Log.i(UserRegistration.TAG, "A verification code has been sent via " +
                    result.getUserCodeDeliveryDetails().getDeliveryMedium() +
                    " at " + result.getUserCodeDeliveryDetails().getDestination());
        }

        if(finishOnSuccess){
            // The result may arrive off the UI thread, so the dialog is shown on it.
            registration.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UserRegistration.showConfirmRegistrationDialog(registration);
                }
            });

        }

    }
}
