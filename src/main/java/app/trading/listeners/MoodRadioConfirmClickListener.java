/*
 * Confirms the period choice made in a dialog: the radio button's checked state becomes the
 * fragment's currentPeriod and is logged, the price detail is reloaded, and then the dialog
 * closes.
 */
package app.trading.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import app.helpers.Helpers;

import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;

public class MoodRadioConfirmClickListener implements View.OnClickListener{
    public final Fragment_Index_Detail fragment;
    public final RadioButton radioButton;
    public final Dialog dialog;

    public MoodRadioConfirmClickListener(Fragment_Index_Detail fragment, RadioButton radioButton, Dialog dialog) {
        this.fragment = fragment;
        this.radioButton = radioButton;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        fragment.currentPeriod = radioButton.isChecked();
        Helpers.logBooleanAppend(Helpers.newBuilderFromString("graphMoodCurrent "), fragment.currentPeriod, Fragment_Index_Detail.TAG);
        // The reload comes after currentPeriod is set, so it uses the new choice; an unchecked
        // button gives false.
        fragment.loadPriceDetail();
        dialog.dismiss();
    }
}
