/*
 * Close handler for the sell dialog's title: the page hides the soft keyboard for this dialog
 * first, and only then is the dialog dismissed.
 */
package app.factories.dialog;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;

public class SellPopupCloseListener implements View.OnClickListener{
    public final Fabbrica_Generale_page page;
    public final Dialog dialog;

    public SellPopupCloseListener(Fabbrica_Generale_page page, Dialog dialog) {
        this.page = page;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        page.hideSoftKeyboard(this.dialog);
        this.dialog.dismiss();
    }
}
