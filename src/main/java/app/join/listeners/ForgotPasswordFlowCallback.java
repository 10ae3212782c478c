package app.join.listeners;

import android.util.Log;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.galdarix.galdarix.Presentation.join.UserRegistration;

/**
 * Handles the forgotPassword call that ResendSignUpCallback starts when sign-up fails with an
 * InvalidParameterException.
 */
public class ForgotPasswordFlowCallback implements
        Callback {

    public final UserRegistration registration;

    public ForgotPasswordFlowCallback(UserRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onError(Exception e) {
        Log.d(UserRegistration.TAG, "signUp - onError managing exception message " + e.getMessage());
        e.printStackTrace();
        // Errors still lead to the confirm-registration dialog, shown on the UI thread as the
        // error may arrive off it.
        registration.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UserRegistration.showConfirmRegistrationDialog(registration);
            }
        });
    }

    @Override
    public void onResult(Object o) {
        // The SDK passes a raw Object. Any type other than ForgotPasswordResult throws
        // ClassCastException here.
        final ForgotPasswordResult result = (ForgotPasswordResult) o;
        registration.runOnUiThread(new ForgotPasswordResultRunnable(this, result));
    }
}
