/*
 * Click handler that only dismisses the dialog handed to its constructor, letting any attached
 * view close that dialog.
 */
package app.factories.dialog;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;

public class HideDialogClickListener implements View.OnClickListener {
    private final Dialog dialog;
    public HideDialogClickListener(final Fabbrica_Generale_page factoryPage, final Dialog dialog){
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
