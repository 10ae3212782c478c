/*
 * Dialog button handler that dismisses whichever dialog delivered the click, for any button.
 */
package app.ui.team;

import android.content.DialogInterface;

import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Team;

public class TeamDialogDismissListener implements DialogInterface.OnClickListener {

    public TeamDialogDismissListener(Fragment_Special_Factory_Team team) {}

    @Override public void onClick(DialogInterface dialog, int which) {
        // It uses the dialog passed to onClick, so one instance can serve several dialogs.
        dialog.dismiss();
    }

}
