/*
 * Runnable that scrolls the given ScrollView to its bottom with fullScroll(FOCUS_DOWN) each time
 * it runs.
 */
package app.trading.listeners;

import android.widget.ScrollView;

import com.galdarix.galdarix.Presentation.trading.Trading_exchanges_indexes;

public class ScrollDownRunnable implements Runnable{

    public final ScrollView scrollView;

    public ScrollDownRunnable(Trading_exchanges_indexes fragment, ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
