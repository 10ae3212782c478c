/*
 * Raises the purchase SeekBar by one step up to maxProgress and refreshes the dialog's amount
 * display. The cap comes from the constructor, not from the SeekBar's own max, and each step is
 * followed by an explicit refresh.
 */
package app.trading.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;

public class SeekBarIncrementClickListener implements View.OnClickListener {
    public final Fragment_Index_Detail fragment;
    public final SeekBar seekBar;
    public final int maxProgress;
    public final Dialog dialog;
    public final int roleValue;

    public SeekBarIncrementClickListener(Fragment_Index_Detail fragment, SeekBar seekBar, int maxProgress, Dialog dialog, int roleValue) {
        this.fragment = fragment;
        this.seekBar = seekBar;
        this.maxProgress = maxProgress;
        this.dialog = dialog;
        this.roleValue = roleValue;
    }

    @Override
    public void onClick(View v) {
        int maxReached = this.maxProgress;
        int i = this.seekBar.getProgress() + 1;
        // Example: with maxProgress 10, progress 9 moves to 10 and the display refreshes. At 10, i
        // becomes 11, which is above the cap, so the click is ignored.
        if (i <= maxReached) {
            this.seekBar.setProgress(i);
            Fragment_Index_Detail.refreshAmountDisplay(this.fragment, this.dialog, this.seekBar, this.roleValue);
        }
    }
}
