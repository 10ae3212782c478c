/*
 * Handles the back arrow of NewBusinessDetailsActivity. It writes two debug log lines, the second
 * naming backTarget, and then finishes the activity, which returns to the screen beneath it.
 */
package app.join.listeners;

import android.util.Log;
import android.view.View;

import app.helpers.Helpers;

import com.galdarix.galdarix.Presentation.join.NewBusinessDetailsActivity;

// Click listener of the back arrow: logs the target and closes the activity
public class BackArrowListener implements View.OnClickListener {

    public final NewBusinessDetailsActivity activity;
    public final String backTarget;

    public BackArrowListener(NewBusinessDetailsActivity activity, String backTarget) {
        this.activity = activity;
        this.backTarget = backTarget;
    }

    @Override
    public void onClick(View view) {
        Log.d(NewBusinessDetailsActivity.TAG, "addBackArrowOnToolBar - back clicked ");
        // backTarget is only logged here; it does not decide where the app goes.
        Helpers.logBuilderText(Helpers.newBuilderFromString("addBackArrowOnToolBar - backTo "), backTarget, NewBusinessDetailsActivity.TAG);
        activity.finish();
    }

}
