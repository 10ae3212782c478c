/*
 * Click listener that closes the dialog given at construction; the fragment argument is accepted
 * but not kept.
 */
package app.mercato.price.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.mercato.content.Fragment_Price_Detail;

public class PriceDialogDismissListener implements View.OnClickListener {

    private final Dialog dialog;

    public PriceDialogDismissListener(Fragment_Price_Detail detail, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
