/*
 * On a successful Facebook login, passes its access token to
 * LogInProcess.handleFacebookAccessToken and then logs it. Cancel and error do nothing, so the
 * login screen stays as it was.
 */
package app.login.callbacks;

import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class FacebookTokenCallback implements
        FacebookCallback {
    public final LogInProcess process;

    public FacebookTokenCallback(LogInProcess process) {
        this.process = process;
    }

    @Override
    public void onSuccess(Object o) {
        final LoginResult loginResult = (LoginResult) o;
        AccessToken fbAccessToken = loginResult.getAccessToken();
        LogInProcess.handleFacebookAccessToken(process,fbAccessToken);
        Log.i(process.tag, "FB TOKEN: " + fbAccessToken);
    }

    @Override
    public void onCancel() {

    }


    @Override
    public void onError(FacebookException e) {

    }
}
