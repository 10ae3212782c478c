/*
 * Remove-button handler for a team slot that passes its stored row and column to the fragment's
 * static showLeaveDialog.
 */
package app.ui.team;

import android.view.View;

import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Team;

public class TeamSlotRemoveClickListener implements View.OnClickListener {

    public final int row;
    public final int column;
    public final Fragment_Special_Factory_Team team;

    public TeamSlotRemoveClickListener(Fragment_Special_Factory_Team team, int row, int column) {
        this.team = team;
        this.row = row;
        this.column = column;
    }

    @Override public void onClick(View v) {
        // It uses the same dialog as a plain slot tap, so both buttons of a slot lead to the same
        // prompt.
        Fragment_Special_Factory_Team.showLeaveDialog(team, row, column);
    }
}
