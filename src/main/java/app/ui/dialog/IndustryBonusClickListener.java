/*
 * Click handler for an industry dialog's bonus image. It logs the click, toggles the manager's
 * isReady flag, and asks the manager to refresh the challenge hint for this level and dialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.galdarix.galdarix.InteractionManager.IndustryInteractionManager;

public class IndustryBonusClickListener implements View.OnClickListener {

    private static final String LOG_TAG = "com.galdarix.galdarix.InteractionManager.IndustryInteractionManager";

    public final IndustryInteractionManager manager;
    public final int level;
    public final Dialog dialog;

    public IndustryBonusClickListener(IndustryInteractionManager manager, int level, Dialog dialog) {
        this.manager = manager;
        this.level = level;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Log.d(LOG_TAG, "showActions imgBonus clicked");
        // Each click flips the flag, so two clicks restore its earlier value.
        manager.isReady = !manager.isReady;
        manager.updateChallengeHint(level, dialog, true);
    }
}
