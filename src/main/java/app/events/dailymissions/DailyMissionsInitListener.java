/*
 * Rebuilds the daily missions on click: it fetches the current server day, asks the missions
 * manager to initialize missions for that server and day when needed, then clears and reloads the
 * fragment's list.
 */
package app.events.dailymissions;

import android.view.View;

import com.galdarix.galdarix.BackEnd.Manager.ConfigurationManager;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Presentation.events.General.DailyMissions.fgmt_daily_missions;

public class DailyMissionsInitListener implements View.OnClickListener {
    public final fgmt_daily_missions fragment;

    public DailyMissionsInitListener(fgmt_daily_missions fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DailyMissionsManager manager = DailyMissionsManager.get(fragment.context);
        int serverDay = new ConfigurationManager(fragment.context).getServerDay(false, fragment.activeServer);

        // A server day of -1 stops the click before any missions or list are touched.
        if(serverDay == -1)
            return;

        // (Re)Initialize missions list
        manager.InitializeDailyMissionsIfNecessary(fragment.activeServer, serverDay);

        fragment.dailyMissions.clear();
        fgmt_daily_missions.refreshMissions(fragment);
    }
}
