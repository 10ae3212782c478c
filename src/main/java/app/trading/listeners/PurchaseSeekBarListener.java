/*
 * Keeps the purchase dialog's amount display in step with the SeekBar while the user drags it.
 * Only user-driven changes trigger a refresh. Changes made in code only log, which is why the
 * increment and decrement buttons call refreshAmountDisplay themselves.
 */
package app.trading.listeners;

import android.app.Dialog;
import android.util.Log;
import android.widget.SeekBar;

import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;

public class PurchaseSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final Fragment_Index_Detail fragment;
    public final Dialog dialog;
    public final int roleValue;

    public PurchaseSeekBarListener(Fragment_Index_Detail fragment, Dialog dialog, int roleValue) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.roleValue = roleValue;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from code arrive with fromUser false and end here, so they never
        // refresh the display through this path.
        if (!fromUser)
            Log.d(Fragment_Index_Detail.TAG, "initPurchaseData !fromUser return");
        else {
            // Dragging to 0 is pushed back to 1, which keeps the same minimum of 1 as the
            // decrement button. The inner setProgress re-enters with fromUser false and only logs.
            // The refresh below then reads the corrected value of 1.
            if (progress == 0)
                seekBar.setProgress(1);
            Fragment_Index_Detail.refreshAmountDisplay(this.fragment, this.dialog, seekBar, this.roleValue);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        /** nothing to do*/
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        /** nothing to do*/
    }
}
