/*
 * Dialog button handler that enables the text view it was built with when the dialog reports a
 * click.
 */
package app.ui.team;

import android.content.DialogInterface;
import android.widget.TextView;

import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Overview;

public class FactoryOverviewEnableDialogListener implements DialogInterface.OnClickListener {

    public final TextView textView;

    public FactoryOverviewEnableDialogListener(Fragment_Special_Factory_Overview overview, TextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so positive, negative and neutral buttons all enable
        // the view.
        textView.setEnabled(true);
    }
}
