/*
 * Handles the confirm button of the purchase dialog. When the SeekBar amount is above zero, it
 * starts either a sell task or a buy through the fragment, depending on roleValue. Otherwise it
 * shows a "select an amount" alert and leaves the dialog open so the user can pick a value.
 */
package app.trading.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import app.helpers.Helpers;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;
import com.galdarix.galdarix.R;

public class PurchaseConfirmClickListener implements View.OnClickListener {
    public final Fragment_Index_Detail fragment;
    public final SeekBar seekBar;
    public final int roleValue;
    public final Dialog dialog;

    public PurchaseConfirmClickListener(Fragment_Index_Detail fragment, SeekBar seekBar, int roleValue, Dialog dialog) {
        this.fragment = fragment;
        this.seekBar = seekBar;
        this.roleValue = roleValue;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A progress of 0 means no amount is chosen, so nothing is started and the dialog stays
        // open.
        if (this.seekBar.getProgress() > 0) {
            // Role 2 runs SellCertificateTask; other roles go through startBuyCertificate. Both paths
            // show the loader and close the dialog.
            if (this.roleValue == 2) {
                this.fragment.loader.ShowLoader(this.fragment.getLifecycleActivity());
                // The sell task receives only a context and an empty string, so the chosen amount
                // must be on the fragment's seekBar field before execute runs.
                this.fragment.seekBar = this.seekBar;
                this.fragment.new SellCertificateTask(this.fragment.context).execute(new String[]{""});
                // The dialog is dismissed only after the task has been started, so its SeekBar is
                // still in use when the task begins.
                this.dialog.dismiss();
            } else {
                this.fragment.loader.ShowLoader(this.fragment.getLifecycleActivity());
                View v2 = this.fragment.rootView;
                // The buy path receives the SeekBar directly rather than through the fragment
                // field.
                this.fragment.startBuyCertificate(this.seekBar);
                this.dialog.dismiss();
            }
        } else {
            UtilitiesInteraction.showAlert(Helpers.getRootDecorView(this.dialog), this.fragment.getString(R.string.PleaseSelectAmount), false);
        }
    }
}
