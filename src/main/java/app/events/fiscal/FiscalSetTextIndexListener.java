/*
 * Applies a choice from a fiscal option dialog: on click it shows the string at the stored index
 * in the target text view, refreshes the activity's fiscal data, then closes the dialog.
 */
package app.events.fiscal;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.galdarix.galdarix.Presentation.events.General.Economic.FiscalPeriodDecisionActivity;

public class FiscalSetTextIndexListener implements View.OnClickListener {
    public final FiscalPeriodDecisionActivity activity;
    public final TextView textView;
    public final String[] texts;
    public final int index;
    public final Dialog dialog;

    public FiscalSetTextIndexListener(FiscalPeriodDecisionActivity activity, TextView textView, String[] texts, int index, Dialog dialog) {
        this.activity = activity;
        this.textView = textView;
        this.texts = texts;
        this.index = index;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The index must lie within the texts array, or the click throws before the refresh and
        // dismiss run.
        textView.setText(String.valueOf(texts[index]));
        FiscalPeriodDecisionActivity.refreshFiscalData(activity);
        dialog.dismiss();
    }
}
