/*
 * Runnable that shows one progress value on the factories content fragment's bar and percentage
 * label. When that value reaches the bar's maximum while the loading dialog is showing, it starts
 * the fragment's LoaderDismissTask. Each instance carries a single fixed value.
 */
package app.factories.listeners;

import android.content.Context;

import com.galdarix.galdarix.Presentation.fabbriche.Fragment_fabbriche_content;

import app.helpers.Helpers;

public class FabbricheProgressRunnable implements Runnable{

    public final Fragment_fabbriche_content fragment;
    public final int progress;

    public FabbricheProgressRunnable(
            Fragment_fabbriche_content fragment_fabbriche_content,
            int progress
    ) {
        this.fragment = fragment_fabbriche_content;
        this.progress = progress;
    }

    @Override
    public void run() {
        fragment.progressBar.setProgress(progress);
        // The label is built from the same progress value as the bar, so the two show the same
        // number.
        String value = Helpers.appendIntAndString(new StringBuilder(), progress, "%");
        fragment.progressText.setText(value);
        // Once the bar is full, start the completion task
        if (progress >= fragment.progressBar.getMax() && fragment.loadingDialog.isShowing()) {
            Context context = fragment.context;
            // Because the dialog must still be showing, a full bar reported after the dialog has
            // gone starts no further task.
            fragment.new LoaderDismissTask().execute(new String[0]);
        }
    }
}
