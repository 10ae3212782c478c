/*
 * Sets the detail fragment's discount field back to the string "0" each time the dialog it is
 * registered on is dismissed, whatever closed it.
 */
package app.trading.listeners;

import android.content.DialogInterface;

import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;

public class IndexDetailDismissListener implements DialogInterface.OnDismissListener {
    public final Fragment_Index_Detail fragment;

    public IndexDetailDismissListener(Fragment_Index_Detail fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.fragment.discount = "0";
    }
}
