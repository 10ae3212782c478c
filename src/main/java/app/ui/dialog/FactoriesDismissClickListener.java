/*
 * Click handler that dismisses the factories dialog it was built with and then logs a debug
 * message. It reads and changes no manager state.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager;

public class FactoriesDismissClickListener implements View.OnClickListener {

    private static final String LOG_TAG = "com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager";

    public final Dialog dialog;

    public FactoriesDismissClickListener(FactoriesInteractionManager manager, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Log.d(LOG_TAG, "openFactoriesPopUp - dismissing");
    }
}
