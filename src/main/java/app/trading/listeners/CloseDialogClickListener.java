/*
 * Click handler that dismisses the single Dialog passed to its constructor, whatever view raised
 * the click, so one instance serves one dialog.
 */
package app.trading.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;

public class CloseDialogClickListener implements View.OnClickListener{

    public final Dialog dialog;

    public CloseDialogClickListener(Fragment_Index_Detail fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
