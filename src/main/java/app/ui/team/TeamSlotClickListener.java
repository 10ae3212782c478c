/*
 * Click handler for a team grid slot that passes its stored row and column to the fragment's
 * static showLeaveDialog.
 */
package app.ui.team;

import android.view.View;

import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Team;

public class TeamSlotClickListener implements View.OnClickListener {

    public final int row;
    public final int column;
    public final Fragment_Special_Factory_Team team;

    public TeamSlotClickListener(Fragment_Special_Factory_Team team, int row, int column) {
        this.team = team;
        this.row = row;
        this.column = column;
    }

    @Override public void onClick(View v) {
        // Row and column are fixed at construction, so each slot view needs its own instance.
        Fragment_Special_Factory_Team.showLeaveDialog(team, row, column);
    }

}
