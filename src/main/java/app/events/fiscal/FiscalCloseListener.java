/*
 * Dismisses the dialog it holds when clicked, leaving the fiscal period decision activity and its
 * data untouched; the stored activity is never read here.
 */
package app.events.fiscal;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.events.General.Economic.FiscalPeriodDecisionActivity;

public class FiscalCloseListener implements View.OnClickListener {
    public final FiscalPeriodDecisionActivity activity;
    public final Dialog dialog;

    public FiscalCloseListener(FiscalPeriodDecisionActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
