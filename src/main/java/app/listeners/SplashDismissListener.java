/*
 * Click handler for a button in a splash-screen dialog: each click asks the SplashScreen to
 * schedule its start and then closes the dialog it was built with.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.SplashScreen;

/// SPLASH dismiss listener

public class SplashDismissListener implements View.OnClickListener {

    public final Dialog dialog;
    public final SplashScreen screen;

    public SplashDismissListener(final SplashScreen screen, final Dialog dialog) {
        this.dialog = dialog;
        this.screen = screen;
    }

    @Override
    public void onClick(final View v) {
        // The start is scheduled before the dialog closes, so both happen within the same click.
        screen.scheduleStart();
        dialog.dismiss();
    }
}
