/*
 * Receives the outcome of a sign-up request through the AWS Mobile Client callback interface and
 * logs, under the login process's tag, the medium and destination the verification code went to;
 * onError does nothing.
 */
package app.login.callbacks;

import android.util.Log;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class SignUpResultCallback implements Callback<SignUpResult> {

    /**
     * Only the tag of this process is read.
     */
    private final LogInProcess process;

    public SignUpResultCallback(LogInProcess process) {
        this.process = process;
    }

    @Override
    public void onResult(final SignUpResult signUpResult) {
        Log.i(process.TAG, ("A verification code has been sent via" +
                signUpResult.getUserCodeDeliveryDetails().getDeliveryMedium() +
                " at " + signUpResult.getUserCodeDeliveryDetails().getDestination()));
    }

    @Override
    public void onError(Exception e) {
    }
}
