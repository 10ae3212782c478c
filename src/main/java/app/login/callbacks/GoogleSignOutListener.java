/*
 * Logs the end of a Google sign-out task on the login process's tag; the task's success or failure
 * is not checked, so both log the same line.
 */
package app.login.callbacks;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.galdarix.galdarix.Presentation.logIn.LogInProcess;

public class GoogleSignOutListener implements OnCompleteListener<Void> {
    public final LogInProcess process;

    public GoogleSignOutListener(LogInProcess process) {
        this.process = process;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        Log.d(process.tag, "Logged OUT GOOGLE");
    }
}
