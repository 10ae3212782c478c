/*
 * Click handler for the factories dialog's action button. At a positive level it shows the
 * manager's loader and starts an UpgradeStoreTask before closing the dialog. Otherwise it only
 * closes the dialog. Both branches log the same dismissal line.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager;

public class FactoriesInteractionClickListener implements View.OnClickListener {

    private static final String LOG_TAG = "com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager";

    public final FactoriesInteractionManager manager;
    public final int level;
    public final Dialog dialog;

    public FactoriesInteractionClickListener(FactoriesInteractionManager manager, int level, Dialog dialog) {
        this.manager = manager;
        this.level = level;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (level > 0) {
            FactoriesInteractionManager.showLoader(manager);
            // UpgradeStoreTask is an inner class of the manager, so it is created through, and
            // bound to, this manager instance.
            manager.new UpgradeStoreTask().execute("ACTION_FOR_INIT");
            dialog.dismiss();
            Log.d(LOG_TAG, "openFactoriesPopUp - dismissing");
        } else {
            dialog.dismiss();
            Log.d(LOG_TAG, "openFactoriesPopUp - dismissing");
        }
    }
}
