/*
 * Runnable holding a ScrollView and an absolute x, y position; running it calls scrollTo with
 * those values, so the scroll happens when the Runnable executes rather than when it is built.
 */
package app.factories.dialog;

import android.widget.ScrollView;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;

public class ScrollToPositionRunnable implements Runnable {
    private final ScrollView scrollView;
    private final int x;
    private final int y;

    public ScrollToPositionRunnable(final Fabbrica_Generale_page factoryPage,
                                    final ScrollView scrollView, final int x, final int y){
        this.scrollView = scrollView;
        this.x = x;
        this.y = y;
    }
    @Override
    public void run() {
        scrollView.scrollTo(x, y);
    }
}
