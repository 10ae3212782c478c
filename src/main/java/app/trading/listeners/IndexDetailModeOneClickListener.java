/*
 * Click handler that opens the held Fragment_Index_Detail's trade dialog with mode 1; the matching
 * handler below passes mode 2 instead.
 */
package app.trading.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;

public class IndexDetailModeOneClickListener implements View.OnClickListener {

    public final Fragment_Index_Detail fragment;

    public IndexDetailModeOneClickListener(Fragment_Index_Detail fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Fragment_Index_Detail.showTradeDialog(fragment, 1);
    }
}
