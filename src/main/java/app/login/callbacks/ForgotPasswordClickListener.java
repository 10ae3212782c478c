/*
 * On each click, starts the login process's forgot-password flow through the static
 * LogInProcess.forgotPassword.
 */
package app.login.callbacks;

import android.view.View;

import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class ForgotPasswordClickListener implements View.OnClickListener{
    public final LogInProcess process;

    public ForgotPasswordClickListener(LogInProcess loginProcess) {
        this.process = loginProcess;
    }

    @Override
    public void onClick(View v) {
        LogInProcess.forgotPassword(process);
    }
}
