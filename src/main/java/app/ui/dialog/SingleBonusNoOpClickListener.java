/*
 * Dialog button handler that keeps no state, and whose click does nothing.
 */
package app.ui.dialog;

import android.content.DialogInterface;

import com.galdarix.galdarix.InteractionManager.SingleBonusInteractionManager;

public class SingleBonusNoOpClickListener implements DialogInterface.OnClickListener {

    public SingleBonusNoOpClickListener(SingleBonusInteractionManager manager) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {}
}
