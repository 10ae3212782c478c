/*
 * Handles a sign-up request in the login flow. An error is only logged. A result is cast to
 * SignUpResult and posted to the UI thread as a SignUpStateRunnable.
 */
package app.login.callbacks;

import android.util.Log;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignUpResult;
import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class SignUpCallback implements
        Callback {
    public final LogInProcess process;

    public SignUpCallback(LogInProcess loginProcess) {
        this.process = loginProcess;
    }

    @Override
    public void onError(Exception e) {
        Log.e(process.tag, "Sign-up error " + e);
    }

    @Override
    public void onResult(Object sign) {
        final SignUpResult result = (SignUpResult) sign;
        process.runOnUiThread(new SignUpStateRunnable(this,result));
    }
}
