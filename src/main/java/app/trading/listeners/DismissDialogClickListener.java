/*
 * Dismisses the Dialog supplied at construction on any click; each instance stays bound to that
 * one dialog, since the field is final.
 */
package app.trading.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;

public class DismissDialogClickListener implements View.OnClickListener{
    public final Dialog dialog;

    public DismissDialogClickListener(Fragment_Index_Detail fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
