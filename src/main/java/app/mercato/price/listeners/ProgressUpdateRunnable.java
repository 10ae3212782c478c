/*
 * A Runnable that carries one progress value and applies it to the market content fragment's
 * progress bar and percentage text. It dismisses the loading dialog once that value reaches the
 * bar's maximum.
 */
package app.mercato.price.listeners;

import com.galdarix.galdarix.Presentation.mercato.content.Fragment_market_content;

import app.helpers.Helpers;

public class ProgressUpdateRunnable implements Runnable {

    private final Fragment_market_content fragment;
    private final int progress;

    public ProgressUpdateRunnable(Fragment_market_content fragment_market_content, int progress) {
        this.fragment = fragment_market_content;
        this.progress = progress;
    }

    @Override
    public void run() {
        fragment.progressBar.setProgress(progress);
        String percent = Helpers.appendIntAndString(new StringBuilder(), progress, "%");
        fragment.progressText.setText(percent);
        // With a maximum of 100, a progress of 100 or more closes the dialog; the isShowing check
        // skips the dismiss when the dialog is already gone.
        if (progress >= fragment.progressBar.getMax()) {
            if (fragment.loadingDialog.isShowing()) fragment.loadingDialog.dismiss();
        }
    }
}
