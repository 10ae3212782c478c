/*
 * Dialog button that declines account recovery. After dismissing, it sets resetAccount to true,
 * calls createUser and records the refusal tap.
 */
package app.join.listeners;

import android.content.DialogInterface;

import com.galdarix.galdarix.Presentation.join.UserRegistration;

// Refuses the account recovery and creates a new user instead
public class RefuseRecoverAccountListener implements DialogInterface.OnClickListener {

    public final UserRegistration registration;

    public RefuseRecoverAccountListener(UserRegistration registration) {
        this.registration = registration;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // The flag is raised before createUser runs, so user creation already sees resetAccount as
        // true.
        registration.resetAccount =  true;
        registration.createUser(registration.context);
        registration.analyticsManager.ManageTap("REGISTRATION_RECOVER_ACCOUNT_REFUSE");
    }

}
