/*
 * Handles the choice in the chart-mode dialog of the price detail. It copies the radio button's
 * checked state into the fragment's currentPeriod flag, logs it, reloads the chart with a new
 * ChartLoadTask and closes the dialog.
 */
package app.mercato.price.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;

import com.galdarix.galdarix.Presentation.mercato.content.Fragment_Price_Detail;

import app.helpers.Helpers;

public class GraphMoodClickListener implements View.OnClickListener {

    private final Fragment_Price_Detail detail;
    private final RadioButton moodButton;
    private final Dialog graphDialog;

    public GraphMoodClickListener(Fragment_Price_Detail detail, RadioButton moodButton, Dialog graphDialog) {
        this.detail = detail;
        this.moodButton = moodButton;
        this.graphDialog =graphDialog;
    }

    @Override
    public void onClick(View view) {
        detail.currentPeriod = moodButton.isChecked();
        Helpers.logBooleanAppend(new StringBuilder("graphMoodCurrent "), detail.currentPeriod, Fragment_Price_Detail.TAG);
        // ChartLoadTask is an inner class of the fragment, so it is created through the fragment
        // instance and given its activity.
        detail.new ChartLoadTask(detail.getLifecycleActivity()).execute(new String[]{"ACTION_FOR_INIT"});
        graphDialog.dismiss();
    }
}
