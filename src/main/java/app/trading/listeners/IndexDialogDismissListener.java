/*
 * Click handler that only dismisses the dialog it was built with. The fragment argument is
 * accepted but not kept.
 */
package app.trading.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;

public class IndexDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public IndexDialogDismissListener(Fragment_Index_Detail fragment_index_detail, Dialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
