/*
 * Closes a dialog after asking the page to hide the soft keyboard for it; the keyboard is hidden
 * first, while the dialog is still showing.
 */
package app.factories.dialog;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;

public class HideKeyboardDismissListener implements View.OnClickListener {
    private final Fabbrica_Generale_page factoryPage;
    private final Dialog dialog;
    public HideKeyboardDismissListener(final Fabbrica_Generale_page factoryPage, final Dialog dialog){
        this.factoryPage = factoryPage;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        factoryPage.hideSoftKeyboard(dialog);
        dialog.dismiss();
    }
}
