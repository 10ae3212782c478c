/*
 * Click handler that hides the soft keyboard for the dialog through the team fragment, then
 * dismisses the dialog.
 */
package app.ui.team;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Team;

public class TeamSearchDialogCloseListener implements View.OnClickListener {

    public final Dialog dialog;
    public final Fragment_Special_Factory_Team team;

    public TeamSearchDialogCloseListener(Fragment_Special_Factory_Team team, Dialog dialog) {
        this.team = team;
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        // The keyboard is hidden first, while the dialog is still showing, and only then is the
        // dialog closed.
        team.hideSoftKeyboard(dialog);
        dialog.dismiss();
    }
}
