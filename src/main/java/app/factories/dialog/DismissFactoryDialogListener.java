/*
 * Click handler that dismisses the dialog given to its constructor and does nothing else, so any
 * view in that dialog can close it.
 */
package app.factories.dialog;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fragment_New_Factory;

public class DismissFactoryDialogListener implements View.OnClickListener {
    private final Dialog dialog;

    public DismissFactoryDialogListener(final Fragment_New_Factory factory, final Dialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
