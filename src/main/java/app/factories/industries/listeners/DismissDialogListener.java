/*
 * Click listener that closes the Dialog it was given whenever the tapped view is clicked.
 */
package app.factories.industries.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.Industries.CardIndustryStateAdapter;

// Dismisses the dialog shown by CardIndustryStateAdapter
public class DismissDialogListener implements View.OnClickListener {

    /**
     * The dialog to close. It is set once at construction and dismissed on every click.
     */
    public final Dialog dialog;

    public DismissDialogListener(CardIndustryStateAdapter adapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }

}
