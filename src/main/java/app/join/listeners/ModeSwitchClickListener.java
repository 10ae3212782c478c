/*
 * Opens the registration screen's privacy dialog with 2 on every click; the Facebook profile path
 * opens the same dialog with 1.
 */
package app.join.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.join.UserRegistration;

public class ModeSwitchClickListener implements View.OnClickListener {
    public final UserRegistration registration;

    public ModeSwitchClickListener(UserRegistration registration) {
        this.registration = registration;
    }
    @Override
    public void onClick(View v) {
        UserRegistration.showPrivacyDialog(registration ,2);
    }
}
