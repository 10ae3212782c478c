/*
 * Click handler for inviting a user to a special-factory team. It picks a role, then asks
 * SpecialFactoriesManager.canInviteRole whether that role can be invited for the team's server,
 * association, industry type and factory position. Codes 1, 99 and 2 each map to an alert. Code 0
 * opens a user-search dialog whose text field feeds an InviteTextWatcher with the chosen role.
 */
package app.ui.team;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.helpers.Helpers;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.SpecialFactoriesManager;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Team;
import com.galdarix.galdarix.R;

public class TeamInviteClickListener implements View.OnClickListener {

    public final SpecialFactoriesManager manager;
    public final int role;
    public final Fragment_Special_Factory_Team team;

    public TeamInviteClickListener(Fragment_Special_Factory_Team team, int role, SpecialFactoriesManager manager) {
        this.team = team;
        this.role = role;
        this.manager = manager;
    }

    @Override public void onClick(View v) {
        int roleToInvite = 0;
        // With a role of 3 or more, the manager chooses which role to invite; below 3 the invite
        // is always for role 2.
        if (role >= 3) {
            roleToInvite = manager.getAvailableRoleToInvite(team.serverId, team.associationId);
        } else {
            roleToInvite = 2;
        }
        int check = manager.canInviteRole(team.serverId, team.associationId, roleToInvite, team.industryType, team.factoryPosition, -1);
        // Any code other than 0, 1, 2 or 99 matches no case, so the tap shows nothing.
        switch (check) {
            case 1:
                UtilitiesInteraction.showAlert(team.rootView, team.getString(R.string.TeamUserAlreadyInvited), false);
                break;
            case 99:
                UtilitiesInteraction.showAlert(team.rootView, team.getString(R.string.TeamUserInvitedGenericError), false);
                break;
            case 2:
                UtilitiesInteraction.showAlert(team.rootView, team.getString(R.string.TeamUserInvited), false);
                break;
            case 0:
                final Dialog dialog = new Dialog(team.getLifecycleActivity());
                RadioGroup radioGroup = (RadioGroup) Helpers.setupDialogView(dialog, 0.85f, R.layout.popup_find_user, R.id.radioGroup);
                // The search layout's radio group is hidden, so only the title and the text field
                // are used.
                radioGroup.setVisibility(View.GONE);

                final TextView titleTextView = dialog.findViewById(com.facebook.R.id.title);

                titleTextView.setText(team.getString(R.string.SearchUser));

                // Tapping the title hides the keyboard and closes this dialog.
                titleTextView.setOnClickListener(new TeamSearchDialogCloseListener(team, dialog));
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                dialog.show();

                final EditText editText = (EditText) dialog.findViewById(R.id.editFindUser);
                // The watcher is attached after show(), and every later change to the field goes
                // to InviteTextWatcher together with roleToInvite.
                editText.addTextChangedListener(new InviteTextWatcher(team, dialog, editText, roleToInvite));
                break;
        }
    }
}
