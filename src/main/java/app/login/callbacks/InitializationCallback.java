/*
 * Receives the result of the mobile client's initialization. It logs the user state under the INIT
 * tag and posts InitialStateRunnable so that onInitialized runs on the UI thread. An error is only
 * logged, so onInitialized is not called in that case.
 */
package app.login.callbacks;

import android.util.Log;

import com.amazonaws.mobile.client.Callback;
import com.amazonaws.mobile.client.UserStateDetails;
import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class InitializationCallback implements Callback {

    public final LogInProcess process;

    public InitializationCallback(LogInProcess loginProcess) {
        this.process = loginProcess;
    }

    @Override
    public void onResult(Object result) {

        final UserStateDetails details = (UserStateDetails) result;
        Log.d("INIT", "onResult: " + details.getUserState());

        process.runOnUiThread(new InitialStateRunnable(this));

    }

    @Override
    public void onError(Exception e) {
        Log.e("INIT", "Initialization error.", e);
    }
}
