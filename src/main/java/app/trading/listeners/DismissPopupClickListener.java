/*
 * Closes the fragment's investorsDialog on click; the dialog is read from the fragment only when
 * clicked, so it must be set by then.
 */
package app.trading.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;

public class DismissPopupClickListener implements View.OnClickListener {

    public final Fragment_Index_Detail fragment;

    public DismissPopupClickListener(Fragment_Index_Detail fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.investorsDialog.dismiss();
    }
}
