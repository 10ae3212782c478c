/*
 * Dismisses the daily missions dialog on click; the fragment passed to the constructor is not
 * kept, so the click only closes the dialog.
 */
package app.events.dailymissions;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.events.General.DailyMissions.fgmt_daily_missions;

public class DailyMissionsCancelListener implements View.OnClickListener {
    public final Dialog dialog;

    public DailyMissionsCancelListener(fgmt_daily_missions fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
