/*
 * Click handler that closes the dialog it was built with, whichever view it is attached to.
 */
package app.ui.team;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Overview;

public class FactoryOverviewDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public FactoryOverviewDismissListener(Fragment_Special_Factory_Overview overview, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Dismissing is all the handler does; no state on the fragment changes.
        dialog.dismiss();
    }
}
