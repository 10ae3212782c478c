/*
 * Runnable that makes the splash screen's progress bar and label visible and sets both to one
 * fixed progress value; because it touches views, it is meant to run on the UI thread.
 */
package app.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

/// SPLASH updater

public class SplashProgressUpdater implements Runnable {

    public final SplashScreen screen;
    public final int progress;

    public SplashProgressUpdater(final SplashScreen screen, final int progress) {
        this.progress = progress;
        this.screen = screen;
    }

    @Override
    public void run() {
        screen.progressBar.setVisibility(View.VISIBLE);
        screen.progressText.setVisibility(View.VISIBLE);
        // The builder already holds the localized Loading string and a space;
        // Helpers.appendIntAndString is then given the progress value and "%" to finish the label
        // text.
        final String s = Helpers.appendIntAndString(new StringBuilder().append(screen.getString(R.string.Loading)).append(" "), progress, "%");
        screen.progressText.setText(s);
        // The bar gets the same value as the label, so the two stay in step.
        screen.progressBar.setProgress(progress);
    }
}
