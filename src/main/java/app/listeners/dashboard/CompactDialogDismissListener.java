/*
 * Click handler that closes the Dialog it was given by a FragmentTop_UserCompact; a click does
 * nothing else.
 */
package app.listeners.dashboard;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.Dashboard.FragmentTop_UserCompact;

/// DIALOG dismiss listener

public class CompactDialogDismissListener implements View.OnClickListener {
    
    public final Dialog dialog;
    
    public CompactDialogDismissListener(final FragmentTop_UserCompact parent, final Dialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(final View v) {
        dialog.dismiss();
    }
}
