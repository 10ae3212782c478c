/*
 * Starts the upgrade of one mine when the upgrade button is pressed. It derives server time from
 * the local time and stores it on the activity. When no server time comes back, it only shows an
 * offline alert. Otherwise it asks the mine manager to launch the upgrade, shows a success or
 * error alert, and refreshes the activity's upgrade prompt.
 */
package app.mines.listeners;

import android.view.View;
import android.widget.TextView;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.MineManager;
import com.galdarix.galdarix.Presentation.Mines.UpgradeMineActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

public class UpgradeMineClickListener implements View.OnClickListener
{
	private final UpgradeMineActivity activity;
	/**
	 * Id of the mine to upgrade, fixed when the listener is created.
	 */
	private final int                 mineId;

	public UpgradeMineClickListener(final UpgradeMineActivity activity, final int mineId)
	{
		this.activity=activity;
		this.mineId=mineId;
	}

	@Override
	public void onClick(View view)
	{
		final int mood=this.activity.mood;
		final int mineId=this.mineId;
		final TextView upgradeButton=this.activity.upgradeButton;

		String localDateTime;
		MineManager mineMgr;
		boolean sync;

		localDateTime=Utilities.getLocalDateTimeNow();

		mineMgr=MineManager.get(this.activity.getApplicationContext());
		// The result is written to activity.dateTime, so later activity code sees the time used
		// for this attempt, including a null or empty one.
		this.activity.dateTime=Utilities.getServerDateTimeNow(this.activity.getApplicationContext(), localDateTime, false);

		// Null or empty means no server time could be obtained, so no upgrade is attempted and the
		// prompt is not refreshed.
		if ((this.activity.dateTime == null)||(this.activity.dateTime.equals("")))
		{
			String offline=this.activity.getString(R.string.Offline);
			UtilitiesInteraction.showAlert(this.activity.findViewById(android.R.id.content), offline, false);
		}
		else
		{
			sync=mineMgr.launchUpgradeMine(this.activity.mine, mineId, this.activity.dateTime, mood);
			if (sync)
			{
				String started=this.activity.getString(R.string.UpgradeStarted);
				UtilitiesInteraction.showAlert(this.activity.findViewById(android.R.id.content), started, true);
				// The button is disabled only on success, which blocks a second launch; after a
				// failure it stays enabled so the player can retry.
				upgradeButton.setEnabled(false);
			}
			else
			{
				String error=this.activity.getString(R.string.GenericError);
				UtilitiesInteraction.showAlert(this.activity.findViewById(android.R.id.content), error, false);
			}
			// Runs after both a successful and a failed launch, but not on the offline path.
			this.activity.refreshUpgradePrompt();
		}
	}
}
