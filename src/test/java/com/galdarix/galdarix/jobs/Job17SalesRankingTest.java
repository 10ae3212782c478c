/*
 * Checks Home's industries pager for a new game with one carpentry, then the products-sold
 * ranking. The ranking test writes planks sold, queues the update to the server and advances the
 * clock in five-minute steps until a ranking row exists. It then checks Home's ranking screen and
 * the rankings' sales page. ranked reads the ranking table and closes the cursor, so it can be
 * polled.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;

import java.math.BigInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.launcher.Host;

/** Job 17 (and 9): the products-sold ranking (its event screen, the rankings' sales page); Home's industries pager. */
@RunWith(RobolectricTestRunner.class)
public class Job17SalesRankingTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void industriesPagerAtHome() throws Exception {
        host.toHomeReady();
        ViewPager pager = (ViewPager) host.view("pager");
        // The adapter is set later by the screen, so up to 20 settles are allowed before the pages
        // are read.
        for (int i = 0; i < 20 && pager.getAdapter() == null; i++) host.settle(1);
        assertEquals("Carpentry", ((TextView) pager.findViewById(R.id.title)).getText().toString());
        assertEquals("1", ((TextView) pager.findViewById(R.id.txtOwned)).getText().toString());
        // No change yet on a new game gives +0.0%.
        assertEquals("+0.0%", ((TextView) pager.findViewById(R.id.lastValue)).getText().toString());
        assertEquals(View.GONE, host.view("tabDots").getVisibility());   // one industry: no dots
    }

    @Test
    public void productsSoldRankingShownAndListed() throws Exception {
        host.toHomeReady();
        Context ctx = host.current();
        int server = DAOUsers.get(ctx).getActiveServer();
        // The server day is sent with the queue message, so the sales are reported for that day.
        int day = DAOUsers.get(ctx).getServerDay(server);
        // the day's planks sold go to the server (102); their ranking is read 20 minutes later (103)
        DAOProducts.get(ctx).UpdateProductSold(server, 1, 1, 1, "5000000000");
        String now = Utilities.getServerDateTimeNow(ctx, Utilities.getLocalDateTimeNow(), true);
        // Both times are set to now, so the message is due at once.
        DAOQueue.get(ctx).createNewQueueMessage(server, now, now, DAOQueue.QUEUE_TYPE_UPDATE_PRODUCT_SOLD, null, null, new BigInteger(String.valueOf(day)));
        // Each step adds 300 seconds; the ranking that is read 20 minutes later shows up after
        // about four steps, and 30 steps allow up to 2.5 hours.
        for (int i = 0; i < 30 && !ranked(ctx, server); i++) {
            Job07ProductionTest.advance(300);
            host.settle(2);
        }
        // Home shows the new ranking once
        for (int i = 0; i < 30 && !host.screen().contains("1. Planks"); i++) host.settle(1);
        // The full line checks the position, the product, the amount and the 1.00% bonus together.
        assertTrue(host.screen(), host.screen().contains("text1 [TextView] 1. Planks - 5,000 - 1.00%"));
        // Dismissing the ranking screen returns to Home, where the drawer is available.
        host.script("click fabProceed;run 3");
        // the rankings' sales page lists it with its position and bonus
        Job17RankingsTest.openMenu(host, 7);
        ((ViewPager) host.view("pager")).setCurrentItem(2);
        // the page's list is loaded by its task
        for (int i = 0; i < 20 && !host.screen().contains("txtProductName"); i++) host.settle(1);
        String s = host.screen();
        assertTrue(s, s.contains("txtProductName [AppCompatTextView] Planks") && s.contains("Sold: 5,000 pieces")
                && s.contains("Pos.: 1") && s.contains("Products sold bonus: 1.00%"));
    }

    private static boolean ranked(Context ctx, int server) {
        Cursor c = DAORanking.get(ctx).getProductSoldRanking(server);
        boolean ranked = c.getCount() > 0;
        c.close();
        return ranked;
    }
}
