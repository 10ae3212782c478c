/*
 * Closes the dialog given at construction when its view is tapped; onClick touches only that
 * dialog.
 */
package app.factories.dialog;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.UpgradeFactoryStoreActivity;

public class StoreUpgradeDismissListener implements View.OnClickListener {

    public final UpgradeFactoryStoreActivity activity;
    public final Dialog dialog;

    public StoreUpgradeDismissListener(UpgradeFactoryStoreActivity mActivity , Dialog mDialog) {
        this.activity = mActivity;
        this.dialog = mDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
