/*
 * Click handler that opens the held fragment's trade dialog with mode 2, the counterpart of the
 * handler that passes mode 1.
 */
package app.trading.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;

public class IndexDetailModeTwoClickListener implements View.OnClickListener {

    public final Fragment_Index_Detail fragment;

    public IndexDetailModeTwoClickListener(Fragment_Index_Detail fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Fragment_Index_Detail.showTradeDialog(fragment, 2);
    }
}
