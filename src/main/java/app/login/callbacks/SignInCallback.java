/*
 * Handles a sign-in result for the login screen. An error is logged and, on the UI thread,
 * appended as " Error " plus the exception to the process's status text, which is then shown in
 * the status view. A result is logged and posted as a SignInResultRunnable, which appends it to
 * the same status text.
 */
package app.login.callbacks;

import android.util.Log;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.results.SignInResult;
import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class SignInCallback implements
        Callback {

    public final LogInProcess process;

    public SignInCallback(LogInProcess loginProcess) {
        this.process = loginProcess;
    }

    @Override
    public void onError(final Exception exception) {
        Log.e(process.tag, "LOG IN ERROR "+exception.toString());
        process.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                process.statusText = process.statusText + " Error " + exception.toString();
                process.statusView.setText(process.statusText);
            }
        });
    }

    @Override
    public void onResult(Object result) {
        final SignInResult signInResult = (SignInResult) result;
        Log.i(process.tag, "Result: " + signInResult);
        process.runOnUiThread(new SignInResultRunnable(this,signInResult));

        switch (signInResult.getSignInState()) {
            case DONE:
                break;
            case SMS_MFA:
                break;
            case NEW_PASSWORD_REQUIRED:
                break;
            default:
                break;
        }
    }
}
