/*
 * Applies a fixed text choice from a fiscal option dialog: it writes the text into the target
 * view, refreshes the activity's fiscal data, then dismisses the dialog.
 */
package app.events.fiscal;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galdarix.galdarix.Presentation.events.General.Economic.FiscalPeriodDecisionActivity;

public class FiscalSetTextListener implements View.OnClickListener {
    public final FiscalPeriodDecisionActivity activity;
    public final TextView textView;
    public final String text;
    public final Dialog dialog;

    public FiscalSetTextListener(FiscalPeriodDecisionActivity activity, TextView textView, String text, Dialog dialog) {
        this.activity = activity;
        this.textView = textView;
        this.text = text;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Setting the text first means any refresh that reads this view sees the chosen value.
        textView.setText(text);
        FiscalPeriodDecisionActivity.refreshFiscalData(activity);
        dialog.dismiss();
    }
}
