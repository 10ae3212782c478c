/*
 * When run, scrolls the given ScrollView to the vertical offset in the owner's position field. The
 * field is read at run time, not at construction, so the runnable uses whatever value the owner
 * holds at that moment.
 */
package app.trading.listeners;

import android.widget.ScrollView;

import com.galdarix.galdarix.Presentation.trading.Trading_portafoglio;

public class PortfolioScrollRestoreRunnable implements Runnable {
    public final Trading_portafoglio.LoadPortfolioTask holder;
    public final ScrollView scrollView;

    public PortfolioScrollRestoreRunnable(Trading_portafoglio.LoadPortfolioTask holder, ScrollView scrollView) {
        this.holder = holder;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.setScrollY(this.holder.owner.position);
    }
}
