/*
 * Click handler that closes one dialog: any click on the view it is attached to calls dismiss on
 * the dialog given to the constructor.
 */
package app.factories.dialog;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.FactoryEconomicDataFragment;

public class DialogDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public DialogDismissListener(FactoryEconomicDataFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
