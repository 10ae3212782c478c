/*
 * Runnable that calls fullScroll on the held ScrollView with the stored direction, such as
 * View.FOCUS_UP or View.FOCUS_DOWN, to jump to that end.
 */
package app.ui.dialog;

import android.widget.ScrollView;

import com.galdarix.galdarix.InteractionManager.IndustryInteractionManager;

public class IndustryScrollRunnable implements Runnable {

    public final ScrollView scrollView;
    public final int position;

    public IndustryScrollRunnable(IndustryInteractionManager manager, ScrollView scrollView, int position) {
        this.scrollView = scrollView;
        this.position = position;
    }

    @Override
    public void run() {
        scrollView.fullScroll(position);
    }
}
