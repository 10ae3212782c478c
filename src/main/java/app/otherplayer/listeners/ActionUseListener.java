/*
 * Decides whether the current player may use an action against another player. It checks
 * conditions in a fixed order and shows an alert for the first one that fails. If every check
 * passes and the shield stored for the active server is active, a confirmation dialog warns first,
 * and its YES button is handled by ShieldDialogConfirmListener. Otherwise the action dialog opens
 * directly.
 */
package app.otherplayer.listeners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.helpers.Helpers;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.ActionsManager;
import com.galdarix.galdarix.Manager.DataManager.UserData;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Manager.UserManager;
import com.galdarix.galdarix.Model.Action;
import com.galdarix.galdarix.Presentation.classifica.Fragment_Other_Player;
import com.galdarix.galdarix.R;

public class ActionUseListener implements View.OnClickListener
{
	private final Fragment_Other_Player player;
	private final int                   position;
	private final UserData              userData;

	public ActionUseListener(final Fragment_Other_Player player, final int position, final UserData userData)
	{
		this.player=player;
		this.position=position;
		this.userData=userData;
	}

	@Override
	public void onClick(View view)
	{
		Action action=this.player.actions.get(this.position);
		DAOActions daoActions=DAOActions.get(this.player.context);
		DAOUsers daoUsers=DAOUsers.get(this.player.context);
		ActionsManager actionsMgr = ActionsManager.get(this.player.context);
		// activeServer is read once and reused for the actionable and shield checks, while the
		// other calls read getActiveServer again.
		Integer activeServer = daoUsers.getActiveServer();
		DateTimeManager dateTimeMgr = DateTimeManager.get(player.context);
		// The local day for the active server decides the first check: a day below 2, for example
		// day 1, blocks all actions.
		int localDay = dateTimeMgr.getLocalDay(true, daoUsers.getActiveServer());
		int day = localDay;

		// actions are not available on the first day
		if(day < 2)
		{
			UtilitiesInteraction.showAlert(this.player.rootView, this.player.context.getString(R.string.ActionsNotAvailableAtDay1), false);
		}
		else if (!action.isAvailable())
		{
			UtilitiesInteraction.showAlert(this.player.rootView, this.player.context.getString(R.string.ActionsNotAvailableForUser), false);
		}
		else if (!daoActions.hasSentActions(daoUsers.getActiveServer(), action.getIDUserTo()) && !actionsMgr.isActionable(activeServer, action.getIDUserTo()))
		{
			StringBuilder msgBuilder = new StringBuilder();
			// The alert text is the ActionsNotActionableStart resource with "!" appended through a
			// fresh builder.
			String msg = Helpers.appendResStringWithSuffix(this.player.context, R.string.ActionsNotActionableStart, msgBuilder, "!");

			UtilitiesInteraction.showAlert(this.player.rootView, msg, false);
		}
		else if (!daoActions.maximumNumOfActions(daoUsers.getActiveServer(), action.getIDUserTo(), this.player.serverDateTime))
		{
			UtilitiesInteraction.showAlert(this.player.rootView, this.player.context.getString(R.string.ActionsMaxForUserReached), false);
		}
		else if (UserManager.get(this.player.context).getActionsCounter(daoUsers.getActiveServer())<1)
		{
			UtilitiesInteraction.showAlert(this.player.rootView, this.player.context.getString(R.string.ActionsNotAvailable), false);
		}
		else
		if (daoUsers.isShieldActive(activeServer, this.player.serverDateTime))
		{
			new AlertDialog.Builder(this.player.context, R.style.AlertDialogTheme).setIcon(android.R.drawable.ic_dialog_alert).setTitle(action.getDescription())
			                                                                      .setMessage(this.player.context.getString(R.string.ActionsNotAvailableShield)).
					                                                                      setPositiveButton(
							                                                                      this.player.context.getString(R.string.YES),
							                                                                      new ShieldDialogConfirmListener(this.player, daoUsers, activeServer, action, this.userData))
			                                                                      .setNegativeButton(this.player.context.getString(R.string.NO), null).show();
		}
		else this.player.showActionDialog(action, this.userData);
	}
}
