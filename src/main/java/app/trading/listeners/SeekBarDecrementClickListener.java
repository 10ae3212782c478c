/*
 * Lowers the purchase SeekBar by one step and refreshes the dialog's amount display. It stops at a
 * minimum of 1. The refresh is called explicitly because a setProgress from code reaches
 * PurchaseSeekBarListener with fromUser false and does not refresh there.
 */
package app.trading.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;

public class SeekBarDecrementClickListener implements View.OnClickListener {
    public final Fragment_Index_Detail fragment;
    public final SeekBar seekBar;
    public final Dialog dialog;
    public final int roleValue;

    public SeekBarDecrementClickListener(Fragment_Index_Detail fragment, SeekBar seekBar, Dialog dialog, int roleValue) {
        this.fragment = fragment;
        this.seekBar = seekBar;
        this.dialog = dialog;
        this.roleValue = roleValue;
    }

    @Override
    public void onClick(View v) {
        int minProgress = 1;
        int i = this.seekBar.getProgress() - 1;
        // Example: at progress 5 the bar moves to 4 and the display refreshes. At progress 1, i is
        // 0, which is below the minimum, so nothing happens.
        if (i >= minProgress) {
            this.seekBar.setProgress(i);
            Fragment_Index_Detail.refreshAmountDisplay(this.fragment, this.dialog, this.seekBar, this.roleValue);
        }
    }
}
