/*
 * On each click, passes the current email and password text to LogInProcess.signIn.
 */
package app.login.callbacks;

import android.view.View;
import android.widget.TextView;

import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class EmailLogInClickListener implements View.OnClickListener {

    public final LogInProcess process;
    public final TextView emailView;
    public final TextView passwordView;

    public EmailLogInClickListener(LogInProcess loginProcess, TextView emailView, TextView passwordView) {
        this.process = loginProcess;
        this.emailView = emailView;
        this.passwordView = passwordView;
    }

    @Override
    public void onClick(View v) {
        // Appending an empty string turns each CharSequence into a String, read at click time so
        // the latest edits are used.
        LogInProcess.signIn(process, emailView.getText() + "", passwordView.getText() + "");
    }
}
