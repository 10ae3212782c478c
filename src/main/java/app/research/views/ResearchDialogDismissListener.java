/*
 * Click handler that dismisses the Dialog passed to its constructor whenever the clicked view is
 * tapped; only the dialog is kept.
 */
package app.research.views;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.research.fragment_research_tree;

public class ResearchDialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public ResearchDialogDismissListener(fragment_research_tree fragment_research_tree, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
