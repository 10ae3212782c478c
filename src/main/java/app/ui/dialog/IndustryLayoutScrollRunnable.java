/*
 * Runnable that scrolls a ScrollView vertically to an offset derived from three views' positions,
 * with x kept at 0. The positions are read at run time, so the offset reflects the layout at that
 * moment.
 */
package app.ui.dialog;

import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galdarix.galdarix.InteractionManager.IndustryInteractionManager;

public class IndustryLayoutScrollRunnable implements Runnable {

    public final ConstraintLayout topLayout;
    public final ConstraintLayout bottomLayout;
    public final TextView label;
    public final ScrollView scrollView;

    public IndustryLayoutScrollRunnable(IndustryInteractionManager manager, ConstraintLayout topLayout,
                                        ConstraintLayout bottomLayout, TextView label,
                                        ScrollView scrollView) {
        this.topLayout = topLayout;
        this.bottomLayout = bottomLayout;
        this.label = label;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        // Top layout's top minus bottom layout's bottom minus label's bottom: 900 - 300 - 100
        // gives 600. A negative result goes to scrollTo unchanged.
        int y = topLayout.getTop() - bottomLayout.getBottom() - label.getBottom();
        scrollView.scrollTo(0, y);
    }
}
