/*
 * Completion listener for a Google sign-out Task. It writes one debug line under
 * UserRegistration.TAG and does not inspect the task, so success and failure log the same text.
 */
package app.join.listeners;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.galdarix.galdarix.Presentation.join.UserRegistration;

// Logs the completion of the Google sign-out
public class GoogleSignOutListener implements OnCompleteListener<Void> {

    public final UserRegistration registration;

    public GoogleSignOutListener(UserRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        Log.d(UserRegistration.TAG, "Logged OUT GOOGLE");
    }

}
