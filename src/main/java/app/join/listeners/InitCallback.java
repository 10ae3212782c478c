package app.join.listeners;

import android.util.Log;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.galdarix.galdarix.Presentation.join.UserRegistration;

import app.helpers.Helpers;

// Callback<UserStateDetails> of the AWSMobileClient initialization.
public class InitCallback implements Callback<UserStateDetails> {

    public final UserRegistration registration;

    public InitCallback(UserRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onResult(final UserStateDetails result) {
        Log.d("INIT", Helpers.newBuilderFromString("onResult: ").append(result.getUserState()).toString());

        // onResult may arrive off the UI thread, so the button setup is posted to it.
        registration.runOnUiThread(new InitResultRunnable(this));
    }

    @Override
    public void onError(final Exception e) {
        // On failure the sign-in buttons are never set up; only done is re-enabled, on the UI
        // thread, as the error may arrive off it.
        Log.e("INIT", "Initialization error.", e);

        registration.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                registration.doneButton.setEnabled(true);
            }
        });
    }

}
