/*
 * On each click, calls LogInProcess.startLogIn for its login process.
 */
package app.login.callbacks;

import android.view.View;

import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class LogInClickListener implements View.OnClickListener{

    public final LogInProcess process;

    public LogInClickListener(LogInProcess process) {this.process = process;}

    @Override
    public void onClick(View v) {
        LogInProcess.startLogIn(process);
    }
}
