/*
 * Runnable that shows one progress value on the summary page's bar and sell label. When that value
 * reaches the bar's maximum while the loader dialog is showing, it starts the page's
 * DismissLoaderTask. Each instance carries a single fixed value.
 */
package app.factories.listeners;

import android.content.Context;

import com.galdarix.galdarix.Presentation.fabbriche.Fabbriche_Riepilogo_page;

import app.helpers.Helpers;

public class ProgressUpdateRunnable implements Runnable{

    public final Fabbriche_Riepilogo_page riepilogoPage;
    public final int progress;

    public ProgressUpdateRunnable(
            Fabbriche_Riepilogo_page riepilogo_page,
            int next_progress
    ) {
        this.riepilogoPage = riepilogo_page;
        this.progress = next_progress;
    }

    @Override
    public void run() {
        riepilogoPage.progressBar.setProgress(progress);
        // The label text comes from the same progress value as the bar, so both show the same
        // figure.
        String value = Helpers.appendIntAndString(new StringBuilder(), progress, "%");
        riepilogoPage.txtSellLabel.setText(value);
        // Once the bar is full, start the completion task
        if (progress >= riepilogoPage.progressBar.getMax() && riepilogoPage.loaderDialog.isShowing()) {
            Context hostContext = riepilogoPage.hostContext;
            // Because loaderDialog must still be showing, a full bar reported after the dialog has
            // closed starts no further task.
            riepilogoPage.new DismissLoaderTask().execute(new String[0]);
        }
    }
}
