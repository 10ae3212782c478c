/*
 * Dialog button that starts account recovery. It dismisses the dialog, copies selectedOption into
 * registration.recoveryServer, shows the loader and runs AccountRecoveryTask with the action
 * ACTION_FOR_INIT.
 */
package app.join.listeners;

import android.content.DialogInterface;

import com.galdarix.galdarix.Presentation.join.UserRegistration;

// "Recover account" button: stores the selected option and starts the account recovery
public class RecoverAccountListener implements DialogInterface.OnClickListener {

    public final UserRegistration registration;
    public final Integer selectedOption;

    public RecoverAccountListener(UserRegistration registration, Integer selectedOption) {
        this.registration = registration;
        this.selectedOption = selectedOption;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
        // recoveryServer is assigned before the task starts, so the task finds the chosen option
        // already stored.
        registration.recoveryServer = selectedOption;
        registration.loader.ShowLoader(registration);
        registration.analyticsManager.ManageTap("REGISTRATION_RECOVER_ACCOUNT_START");
        registration.new AccountRecoveryTask(registration.context).execute("ACTION_FOR_INIT");
    }

}
