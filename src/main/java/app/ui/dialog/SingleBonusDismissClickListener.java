/*
 * Dialog button handler that tells the single-bonus manager to activate its shield. The button
 * index is ignored, so any button wired to this handler activates the shield.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import com.galdarix.galdarix.InteractionManager.SingleBonusInteractionManager;

public class SingleBonusDismissClickListener implements DialogInterface.OnClickListener {

    public final SingleBonusInteractionManager manager;

    public SingleBonusDismissClickListener(SingleBonusInteractionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        manager.activateShield();
    }
}
