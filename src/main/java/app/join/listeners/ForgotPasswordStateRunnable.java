package app.join.listeners;

import android.util.Log;

import com.amazonaws.mobile.client.results.ForgotPasswordResult;
import com.galdarix.galdarix.Presentation.join.UserRegistration;

/**
 * Posted to the UI thread by ForgotPasswordCallback. Only the CONFIRMATION_CODE and DONE states
 * move registration forward.
 */
public class ForgotPasswordStateRunnable implements Runnable {
    public final ForgotPasswordCallback callback;
    public final ForgotPasswordResult result;

    public ForgotPasswordStateRunnable(ForgotPasswordCallback callback, ForgotPasswordResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        Log.d(UserRegistration.TAG, "forgot password state: " + result.getState());
        switch (result.getState()) {
            case DONE:
            case CONFIRMATION_CODE:
                // Mood 1 shows the loader, closes the dialog and runs ExistingUserCheckTask with 2.
                // Other moods finish registration.
                if (callback.registration.mood == 1) {
                    callback.registration.loader.ShowLoader((callback.registration));
                    callback.dialog.dismiss();
                    callback.registration.new ExistingUserCheckTask(callback.registration.context).execute(2);
                } else {
                    callback.registration.finishRegistration();
                }
                // The confirmation code was sent to a particular delivery
                // destination (email address / phone number).
                break;
            // Any other state re-enables the done button so the user can submit again.
            default:
                Log.e(UserRegistration.TAG, "un-supported forgot password state");

                callback.registration.doneButton.setEnabled(true);
        }

    }
}
