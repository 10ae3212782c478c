/*
 * Handles the YES answer of the shield warning shown before an action. It clears the stored shield
 * expiry for the active server and tells the player the shield is no longer active. It then opens
 * the same action dialog that ActionUseListener shows when no shield is active.
 */
package app.otherplayer.listeners;

import android.content.DialogInterface;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.DataManager.UserData;
import com.galdarix.galdarix.Model.Action;
import com.galdarix.galdarix.Presentation.classifica.Fragment_Other_Player;
import com.galdarix.galdarix.R;

public class ShieldDialogConfirmListener implements DialogInterface.OnClickListener
{
	private final Fragment_Other_Player player;
	private final DAOUsers              users;
	private final Integer               activeServer;
	private final Action                action;
	private final UserData              userData;

	public ShieldDialogConfirmListener(final Fragment_Other_Player player, final DAOUsers users, final Integer activeServer, final Action action,
	                                   final UserData userData)
	{
		this.player=player;
		this.users=users;
		this.activeServer=activeServer;
		this.action=action;
		this.userData=userData;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Writing an empty expiry is what ends the shield. Because it happens before the action
		// dialog opens, the shield stays cleared even if the player then abandons the action.
		this.users.UpdateShieldExpire(this.activeServer, "");
		UtilitiesInteraction.showAlert(this.player.rootView, this.player.context.getString(R.string.ChallengesShieldNotActive),
		                               false);
		// The action and userData are passed through unchanged from construction.
		this.player.showActionDialog(this.action, this.userData);
	}
}
