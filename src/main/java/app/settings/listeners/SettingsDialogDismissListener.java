/*
 * Click handler that dismisses the Dialog given to its constructor whenever the clicked view is
 * tapped; only the dialog is kept.
 */
package app.settings.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.others.SettingsFragment;

public class SettingsDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public SettingsDialogDismissListener(SettingsFragment settingsFragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
