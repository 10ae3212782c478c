/*
 * Reacts to each change in the mobile client's user state. It logs the new state, appends it to
 * the login process's status text on the UI thread, and shows the whole text in the status view. A
 * switch then logs a message for each known state, and any other state is logged as unsupported.
 */
package app.login.callbacks;

import android.util.Log;

import com.amazonaws.mobile.client.UserStateDetails;
import com.amazonaws.mobile.client.UserStateListener;
import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class UserStateChangeListener implements
        UserStateListener {

    public final LogInProcess process;

    public UserStateChangeListener(LogInProcess loginProcess) {
        this.process = loginProcess;
    }

    @Override
    public void onUserStateChanged(final UserStateDetails details) {
        Log.i(process.tag, "\nuserState: " + details.getUserState() + "");
        // The status view is updated on the UI thread because the listener can be called off it;
        // the switch below runs at once on the calling thread.
        process.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                process.statusText = process.statusText + " userState: " + details.getUserState();
                process.statusView.setText(process.statusText);
            }
        });

        // Only logs here; no state is changed for any case.
        switch (details.getUserState()) {
            case SIGNED_IN:
                Log.d(process.tag, "user is signed in");
                break;
            case GUEST:
                Log.d(process.tag, "user is in guest mode");
                break;
            case SIGNED_OUT_FEDERATED_TOKENS_INVALID:
                Log.w(process.tag, "user logged in via federation, but currently needs new tokens");
                break;
            case SIGNED_OUT_USER_POOLS_TOKENS_INVALID:
                Log.w(process.tag, "need to login again");
                break;
            case SIGNED_OUT:
                Log.d(process.tag, "user is signed out");
                break;
            default:
                Log.e(process.tag, "unsupported");
        }
    }
}
