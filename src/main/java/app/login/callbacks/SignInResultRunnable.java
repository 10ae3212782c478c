/*
 * Appends " Logged In " and the result's string form to the process's status text and shows the
 * whole text in the status view. The text keeps growing, since SignInCallback and
 * UserStateChangeListener append to the same string.
 */
package app.login.callbacks;

import com.amazonaws.mobile.client.results.SignInResult;
import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class SignInResultRunnable implements Runnable {
    public final SignInCallback callback;
    public final SignInResult result;

    public SignInResultRunnable(SignInCallback callback, SignInResult result) {
        this.callback = callback;
        this.result = result;
    }

    @Override
    public void run() {
        callback.process.statusText = callback.process.statusText + " Logged In " + result;
        callback.process.statusView.setText(callback.process.statusText);
    }
}
