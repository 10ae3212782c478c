/*
 * Claims a daily mission reward on click: both bonuses shown in the dialog are added to the
 * inventory for the active server, the mission at the given position is marked as rewarded, the
 * list is refreshed, and the dialog closes with a confirmation alert. The view passed in is where
 * that alert is shown.
 */
package app.events.dailymissions;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.DAO.DAODailyMissions;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.Bonus.InventoryManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Presentation.events.General.DailyMissions.fgmt_daily_missions;
import com.galdarix.galdarix.R;

public class DailyMissionsRewardListener implements View.OnClickListener {
    public final fgmt_daily_missions fragment;
    public final Bonus firstBonus;
    public final Bonus secondBonus;
    /**
     * Mission position passed to the DAO when recording the reward.
     */
    public final int position;
    public final Dialog dialog;
    public final View view;

    public DailyMissionsRewardListener(fgmt_daily_missions fragment, Bonus firstBonus, Bonus secondBonus, int position, Dialog dialog, View view) {
        this.fragment = fragment;
        this.firstBonus = firstBonus;
        this.secondBonus = secondBonus;
        this.position = position;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        InventoryManager manager = InventoryManager.get(fragment.context);
        // Each bonus is added with its type, ID and owned value, and both calls run even if the
        // two bonuses are the same.
        manager.NewBonus(
                fragment.activeServer,
                firstBonus.getType(),
                firstBonus.getIDBonus(),
                firstBonus.getOwned());
        manager.NewBonus(
                fragment.activeServer,
                secondBonus.getType(),
                secondBonus.getIDBonus(),
                secondBonus.getOwned());

        // Flag rewards as received
        DAODailyMissions.get(fragment.context).NewReward(fragment.activeServer, position);
        // The refresh comes after the reward is stored, so the reloaded list can read the new
        // reward flag.
        fgmt_daily_missions.refreshMissions(fragment);

        dialog.dismiss();
        UtilitiesInteraction.showAlert(view, fragment.getString(R.string.RewardReceived), true);
    }
}
