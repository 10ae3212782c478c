/*
 * On each click, passes the current email and password text to LogInProcess.signUp, converting
 * each CharSequence to a String at click time.
 */
package app.login.callbacks;

import android.view.View;
import android.widget.TextView;

import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class SignUpClickListener implements View.OnClickListener {
    public final LogInProcess process;
    public final TextView emailView;
    public final TextView passwordView;

    public SignUpClickListener(LogInProcess loginProcess, TextView emailView, TextView passwordView) {
        this.process = loginProcess;
        this.emailView = emailView;
        this.passwordView = passwordView;
    }

    @Override
    public void onClick(View v) {
        LogInProcess.signUp(process, emailView.getText() + "", passwordView.getText() + "");

    }
}
