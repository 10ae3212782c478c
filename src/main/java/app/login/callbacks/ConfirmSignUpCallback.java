/*
 * Handles a sign-up confirmation in the login flow. Any error is logged and triggers resendSignUp
 * for the stored email, with SignUpResultCallback receiving that result. A result is cast to
 * SignUpResult and posted to the UI thread as a ConfirmSignUpRunnable, which only logs it.
 */
package app.login.callbacks;

import android.util.Log;

import com.amazonaws.mobile.client.AWSMobileClient;
import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class ConfirmSignUpCallback implements
        Callback {


    public final LogInProcess process;
    /**
     * Address used to resend the sign-up code when confirmation fails.
     */
    public final String email;


    public ConfirmSignUpCallback(LogInProcess loginProcess, String email) {
        this.process = loginProcess;
        this.email = email;

    }

    @Override
    public void onError(Exception e) {
        Log.e(process.tag, "Confirm sign-up error" + e);
        AWSMobileClient.getInstance().resendSignUp(email, new SignUpResultCallback(process));

    }

    @Override
    public void onResult(Object o) {
        final SignUpResult result = (SignUpResult) o;
        process.runOnUiThread(new ConfirmSignUpRunnable(this,result));
    }
}
