/*
 * Handles a tap on a user in the team invite search results. It picks the role to offer, asks
 * SpecialFactoriesManager whether that user can be invited, and shows an alert for the refusal
 * codes 1, 2 and 99. For any other code it asks for confirmation. On YES it gets the server time,
 * creates the association remotely, sends an invite message, stores the association and the
 * message ID locally, and reloads the team data. No step runs if the one before it fails.
 */
package app.ui.team;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import app.helpers.Helpers;

import com.galdarix.galdarix.BackEnd.Manager.AssociationsBackEndManager;
import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.MessagingManager;
import com.galdarix.galdarix.Manager.SpecialFactoriesManager;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Team;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

public class TeamInviteItemClickListener implements AdapterView.OnItemClickListener {
    public final Fragment_Special_Factory_Team teamFragment;
    public final int roleLevel;
    public final Dialog dialog;
    public final EditText inviteText;
    public final DAORanking rankingDao;

    public TeamInviteItemClickListener(Fragment_Special_Factory_Team teamFragment, int roleLevel,
                                       Dialog dialog, EditText inviteText, DAORanking rankingDao) {
        this.teamFragment = teamFragment;
        this.roleLevel = roleLevel;
        this.dialog = dialog;
        this.inviteText = inviteText;
        this.rankingDao = rankingDao;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SpecialFactoriesManager specialFactoriesManager = SpecialFactoriesManager.get(this.teamFragment.getContext());
        
        // The role starts at 2. From roleLevel 3 up, the manager chooses the available role
        // instead. Example: roleLevel 2 keeps role 2, while roleLevel 4 uses whatever
        // getAvailableRoleToInvite returns.
        int leaderRole = 2;
        if (this.roleLevel >= 3) {
            leaderRole = specialFactoriesManager.getAvailableRoleToInvite(this.teamFragment.serverId, this.teamFragment.associationId);
        }
        
        // The anonymous YES handler captures these values, so they must be final copies.
        final int finalLeaderRole = leaderRole;
        final int IDUserInvited = this.teamFragment.searchResults.get(position).getIDUser();
        
        // Tapping one's own entry does nothing and shows no alert.
        if (IDUserInvited != this.teamFragment.userId) {
            int ValidamenteinvitaRuolo = specialFactoriesManager.canInviteRole(this.teamFragment.serverId, this.teamFragment.associationId, finalLeaderRole, this.teamFragment.industryType, this.teamFragment.factoryPosition, IDUserInvited);
            switch (ValidamenteinvitaRuolo) {
                // Every return value other than 1, 2 and 99 is treated as permission to invite.
                // The position of default among the labels does not change matching.
                default:
                    this.teamFragment.hideSoftKeyboard(this.dialog);
                    // The chosen user's name replaces the search text in the invite field.
                    this.inviteText.setText(this.rankingDao.getUserName(this.teamFragment.serverId, IDUserInvited));
                    // The root view is taken from the invite dialog now, so later alerts inside
                    // the YES handler appear on that dialog.
                    final View rootView = Helpers.getRootDecorView(this.dialog);
                    new AlertDialog.Builder(this.teamFragment.getLifecycleActivity(), R.style.AlertDialogTheme)
                            .setIcon(android.R.drawable.ic_dialog_alert).setTitle(this.teamFragment.getString(R.string.Invite))
                            .setMessage(this.teamFragment.getString(R.string.InviteAsk))
                            .setPositiveButton(this.teamFragment.getString(R.string.YES), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // dialog here is the confirmation dialog parameter, which
                                    // shadows the listener's dialog field, so the invite dialog
                                    // stays open.
                                    dialog.dismiss();
                                    int role = finalLeaderRole;
                                    //esegue l'invito
                                    String localDateTime = Utilities.getLocalDateTimeNow();
                                    String stringaServerDateTime = Utilities.getServerDateTimeNow(teamFragment.getContext(), localDateTime, false);
                                    // A null server time shows the Offline alert, and nothing is
                                    // created or sent.
                                    if (stringaServerDateTime != null) {
                                        DAOFactories daoFactories = DAOFactories.get(teamFragment.getContext());
                                        AssociationsBackEndManager associationsBackEndManager = new AssociationsBackEndManager(teamFragment.getContext());
                                        // The remote association is created first. An empty
                                        // returned ID is treated as failure, so no message is sent
                                        // and nothing is stored locally.
                                        String IDRemoteAssociaton = associationsBackEndManager.CreateAssociationUser(teamFragment.serverId, teamFragment.associationId, IDUserInvited, role, stringaServerDateTime, AssociationsBackEndManager.ASSOCIATIONS_USER_DATA_PLACE_HOLDER, false);
                                        if (!IDRemoteAssociaton.equals("")) {
                                            MessagingManager messagingManager = MessagingManager.get(teamFragment.getContext());
                                            // The invite message is sent only after the remote
                                            // record exists, and the ID it returns is attached to
                                            // the local record further down.
                                            int IDMessageInviteToFactoryAssociation = messagingManager.SendMessageInviteToFactoryAssociation(teamFragment.serverId, IDUserInvited, stringaServerDateTime, teamFragment.associationId, teamFragment.industryType, teamFragment.factoryPosition, role, daoFactories.getFactoryName(teamFragment.factoryId));
                                            //esegue l'invitoUtente
                                            DAOAssociations daoAssociations = DAOAssociations.get(teamFragment.getContext());
                                            // The local record uses the same server time for both
                                            // timestamps.
                                            daoAssociations.NewAssociationUser(teamFragment.serverId, teamFragment.associationId, IDUserInvited, role, 0, stringaServerDateTime, stringaServerDateTime);
                                            // This must run after NewAssociationUser, because it
                                            // updates the record just created with the message ID.
                                            daoAssociations.UpdateIDActionUserInvited(teamFragment.serverId, teamFragment.associationId, IDUserInvited, IDMessageInviteToFactoryAssociation);
                                            UtilitiesInteraction.showAlert(rootView, teamFragment.getString(R.string.UserInvited), true);
                                            // The team data is reloaded with ACTION_FOR_INIT so
                                            // the new invitee appears in the team view.
                                            teamFragment.new TeamDataLoadTask(teamFragment.getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
                                        } else
                                            UtilitiesInteraction.showAlert(rootView, teamFragment.getString(R.string.Offline), false);
                                    } else
                                        UtilitiesInteraction.showAlert(rootView, teamFragment.getString(R.string.Offline), false);
                                }
                            }).setNegativeButton(this.teamFragment.getString(R.string.NotNow), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining only closes the confirmation, and the invite field keeps
                            // the chosen name.
                            dialog.dismiss();
                        }
                    }).show();
                    break;
                case 2:
                    UtilitiesInteraction.showAlert(Helpers.getRootDecorView(this.dialog), this.teamFragment.getString(R.string.TeamUserInvited), false);
                    break;
                case 1:
                    UtilitiesInteraction.showAlert(Helpers.getRootDecorView(this.dialog), this.teamFragment.getString(R.string.TeamUserAlreadyInvited), false);
                    break;
                case 99:
                    UtilitiesInteraction.showAlert(Helpers.getRootDecorView(this.dialog), this.teamFragment.getString(R.string.TeamUserInvitedGenericError), false);
            }
        }
    }
}
