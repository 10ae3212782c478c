/*
 * Click handler for the factories dialog's upgrade-all button, built with the manager, a level and
 * the dialog. The task is an inner class created through this manager, so it is bound to that
 * instance. The dialog is dismissed once execute has been called, and the task's outcome is not
 * checked here.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager;

public class FactoriesUpgradeClickListener implements View.OnClickListener {

    private static final String LOG_TAG = "com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager";

    public final FactoriesInteractionManager manager;
    public final int level;
    public final Dialog dialog;

    public FactoriesUpgradeClickListener(FactoriesInteractionManager manager, int level, Dialog dialog) {
        this.manager = manager;
        this.level = level;
        this.dialog = dialog;
    }

    /**
     * Same flow as the action listener, but it starts UpgradeAllFactoryTask. At level 0 or below,
     * nothing but dismissal happens.
     */
    @Override
    public void onClick(View view) {
        if (level > 0) {
            FactoriesInteractionManager.showLoader(manager);
            // Uses the same ACTION_FOR_INIT argument that the single-store action listener passes
            // to UpgradeStoreTask.
            manager.new UpgradeAllFactoryTask().execute("ACTION_FOR_INIT");
            dialog.dismiss();
            Log.d(LOG_TAG, "openFactoriesPopUp - dismissing");
        } else {
            dialog.dismiss();
            Log.d(LOG_TAG, "openFactoriesPopUp - dismissing");
        }
    }
}
