/*
 * Submits the registration form by clicking the login button for the user, then disables the done
 * button against repeat taps; the Facebook callbacks re-enable it on cancel, error or failure.
 */
package app.join.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.join.UserRegistration;

public class SubmitClickListener implements View.OnClickListener {
    public final UserRegistration registration;

    public SubmitClickListener(UserRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onClick(View v) {
        registration.loginButton.performClick();
        registration.doneButton.setEnabled(false);
    }
}
