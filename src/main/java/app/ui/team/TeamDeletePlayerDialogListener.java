/*
 * Confirm-button handler for removing a player from a special-factory team. Without a server
 * timestamp it only shows the Offline alert. Otherwise it calls
 * SpecialFactoriesManager.DeletePlayer with the fragment's server and factory ids and the captured
 * mood and roleId. With mood 3 and success it reloads the team in place. With success and any
 * other mood it returns to the detail screen. On failure it shows an error. Every path dismisses
 * the dialog.
 */
package app.ui.team;

import android.content.DialogInterface;

import app.helpers.Helpers;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.SpecialFactoriesManager;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Team;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

public class TeamDeletePlayerDialogListener implements DialogInterface.OnClickListener {

    public final int mood;
    public final int roleId;
    public final int teamPosition;
    public final boolean allowSanitize;
    public final int role;
    public final String roleName;
    public final Fragment_Special_Factory_Team team;

    public TeamDeletePlayerDialogListener(
            Fragment_Special_Factory_Team team,
            int mood,
            int roleId,
            int teamPosition,
            boolean allowSanitize,
            int role,
            String roleName
    ) {
        this.team = team;
        this.mood = mood;
        this.roleId = roleId;
        this.teamPosition = teamPosition;
        this.allowSanitize = allowSanitize;
        this.role = role;
        this.roleName = roleName;
    }

    @Override public void onClick(DialogInterface dialog, int which) {
        final String localTimestamp = Utilities.getLocalDateTimeNow();
        final String serverTimestamp = Utilities.getServerDateTimeNow(
                team.getContext(),
                localTimestamp,
                false
        );
        // A null server time is treated as offline, so no delete is attempted and the dialog
        // closes after the alert.
        if (serverTimestamp == null) {
            UtilitiesInteraction.showAlert(team.rootView, team.getString(R.string.Offline), false);
            dialog.dismiss();
        } else {
            final SpecialFactoriesManager manager = SpecialFactoriesManager.get(team.getContext());

            final boolean result = manager.DeletePlayer(
                    team.serverId,
                    mood,
                    team.factoryId,
                    roleId,
                    serverTimestamp,
                    false
            );

            Helpers.logAppendedInt(new StringBuilder().append("DeletePlayer result ").append(result).append(" mood "), mood, Fragment_Special_Factory_Team.TAG);

            // Only a successful call with mood 3 reloads the team list through TeamDataLoadTask
            // and keeps this fragment open. Any other mood, or a failed call, takes the else
            // branch.
            if (result && mood == 3) {
                team.new TeamDataLoadTask(team.getLifecycleActivity()).execute(new String[] { "ACTION_FOR_INIT" });
                UtilitiesInteraction.showAlert(
                        team.rootView,
                        team.getString(R.string.TeamPlayerDeleted),
                        true
                );
                dialog.dismiss();
            } else {
                // This runs on both success and failure when teamPosition is -1 and sanitizing is
                // allowed. It happens before the fragment is closed or the error is shown.
                if (teamPosition == -1 && allowSanitize) {
                    manager.SanitizeIfMyRoleDoesntExist(
                            team.serverId,
                            team.factoryId,
                            team.factoryPosition,
                            role,
                            roleName,
                            serverTimestamp
                    );
                }

                if (result) {
                    // Success with any mood other than 3 asks the host to close this fragment and
                    // return to "detail" with the fragment's arguments.
                    team.listener.onFragmentCloseSpecialFactory("detail", team.arguments);
                    dialog.dismiss();
                } else {
                    UtilitiesInteraction.showAlert(
                            team.rootView,
                            team.getString(R.string.SomeThingGoesWrong),
                            false
                    );
                    dialog.dismiss();
                }
            }
        }
    }

}
