/*
 * Closes the daily missions dialog it was built with when clicked; the fragment argument is
 * accepted but never stored or used.
 */
package app.events.dailymissions;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.events.General.DailyMissions.fgmt_daily_missions;

public class DailyMissionsDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DailyMissionsDismissListener(fgmt_daily_missions fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
