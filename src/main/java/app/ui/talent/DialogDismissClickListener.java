/*
 * Click handler that only dismisses the dialog it was built with. The KPI detail fragment argument
 * is accepted but not kept.
 */
package app.ui.talent;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.talento.Fragment_KPI_Detail;

public class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissClickListener(Fragment_KPI_Detail fragment_kpi_detail, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
