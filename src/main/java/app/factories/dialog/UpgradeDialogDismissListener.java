/*
 * Closes the dialog given at construction when its view is tapped; onClick touches only that
 * dialog.
 */
package app.factories.dialog;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.UpgradeFactoryActivity;

public class UpgradeDialogDismissListener implements View.OnClickListener {

    public final UpgradeFactoryActivity activity;
    public final Dialog dialog;

    public UpgradeDialogDismissListener(UpgradeFactoryActivity mActivity , Dialog mDialog) {
        this.activity = mActivity;
        this.dialog = mDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
