/*
 * Click handler that closes the Dialog passed in together with a bonus inventory adapter; a click
 * does nothing else.
 */
package app.listeners.bonus;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.Bonus.BonusInventoryAdapter;

/// DIALOG dismiss listener

public class BonusDialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;
    
    public BonusDialogDismissListener(final BonusInventoryAdapter adapter, final Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
