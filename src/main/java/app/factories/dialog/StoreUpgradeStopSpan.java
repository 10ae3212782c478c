/*
 * Clickable text span that asks for confirmation before stopping a store upgrade. On YES it
 * relabels the text view, clears its movement method, stops the upgrade through the activity's
 * static stopUpgrade, and redraws the store data for the activity's factoryId. NO closes the
 * dialog without changes.
 */
package app.factories.dialog;

import android.content.DialogInterface;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.UpgradeFactoryStoreActivity;
import com.galdarix.galdarix.R;

public class StoreUpgradeStopSpan extends ClickableSpan {

    public final UpgradeFactoryStoreActivity activity;
    public final TextView label;

    public StoreUpgradeStopSpan(UpgradeFactoryStoreActivity mActivity, TextView mLabel) {
        activity = mActivity;
        label = mLabel;
    }
    public void onClick(View tv) {
        new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(activity.getString(R.string.StopUpgrade))
                .setMessage(activity.getString(R.string.StopUpgradeQuestion))
                .setPositiveButton(activity.getString(R.string.YES), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        label.setText(activity.getString(R.string.STOPUPGRADE));
                        // Clickable spans only receive taps through a movement method, so clearing
                        // it together with the new plain text keeps the label from reopening this
                        // dialog.
                        label.setMovementMethod(null);
                        // Stops the upgrade before the redraw, so showFactoryStoreData displays
                        // the store after the stop.
                        UpgradeFactoryStoreActivity.stopUpgrade(activity);
                        activity.showFactoryStoreData(activity.factoryId);
                    }
                })
                .setNegativeButton(activity.getString(R.string.NO), null)
                .show();

    }

}
