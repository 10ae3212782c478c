/*
 * Robolectric tests that drive the app through a shared Host's script commands ("click" a view,
 * "pick" a list row, "run"/"settle" to let work finish) and then check both the dumped screen text
 * and the DAO state. The first test opens the market from Home, picks the first industry and
 * checks its product prices. The second writes a sale locally, queues the product-sold message,
 * waits for the queue to finish it, and only then queues the market-share check, because a check
 * that ran earlier would drop this one as its duplicate. Each test owns a fresh Host that stop()
 * shuts down afterwards.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.mercato.Market_Share.Fragment_Market_Share;
import com.galdarix.galdarix.Presentation.mercato.content.Price;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.launcher.Host;

/** Job 9: the market from the bottom bar, the industries' prices, one industry's product prices; the market share. */
@RunWith(RobolectricTestRunner.class)
public class Job09MarketTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void pricesAndDetail() throws Exception {
        // Reuses the trading job's helper, so the market opens from a Home whose tutorial has
        // already been dismissed.
        Job10TradingTest.home(host);
        host.script("click containerMarket;run 5");
        String market = host.screen();
        // The screen dump is the assertion message, so a failure reports what was actually shown.
        assertTrue(market, market.contains("Products") && market.contains("Raw materials") && market.contains("Carpentry"));

        // The first row is expected to be Carpentry, and the title check confirms which industry
        // was opened before its prices are read.
        host.script("pick list 0;run 5");
        assertTrue(host.screen(), host.screen().contains("title [AppCompatTextView] Carpentry"));
        // The industry's products with their prices of the market day.
        ListView products = (ListView) host.view("list");
        assertEquals(2, products.getAdapter().getCount());
        // The price is compared as the unformatted string the adapter's Price item holds, not the
        // formatted text on screen.
        assertEquals("4000000", ((Price) products.getAdapter().getItem(0)).getPrice());
    }

    @Test
    public void marketShareFromServerFile() throws Exception {
        host.toHomeReady();
        android.content.Context ctx = host.current();
        int server = DAOUsers.get(ctx).getActiveServer();
        // The server day read here becomes the payload of the product-sold message below.
        int day = DAOUsers.get(ctx).getServerDay(server);
        // the player sold Carpentry goods today: the day's products sold go to the server (102), then the
        // market share check (112) loads the server's market share file
        DAOProducts.get(ctx).UpdateProductSold(server, 1, 1, 1, "5000000000");
        String now = Utilities.getServerDateTimeNow(ctx, Utilities.getLocalDateTimeNow(), true);
        // Both timestamps are the same server "now", so the message is due at once; the day
        // travels as a BigInteger argument.
        DAOQueue.get(ctx).createNewQueueMessage(server, now, now, DAOQueue.QUEUE_TYPE_UPDATE_PRODUCT_SOLD, null, null, new java.math.BigInteger(String.valueOf(day)));
        // once they are there: a market share check that ran before would drop this one as its duplicate
        for (int i = 0; i < 60 && queued(ctx, server, DAOQueue.QUEUE_TYPE_UPDATE_PRODUCT_SOLD); i++) host.settle(1);
        now = Utilities.getServerDateTimeNow(ctx, Utilities.getLocalDateTimeNow(), true);
        DAOQueue.get(ctx).createNewQueueMessage(server, now, now, DAOQueue.QUEUE_TYPE_MARKET_SHARES, null, null, null);
        // Polls until the player's market-share position for industry 1, product 1 becomes 1, for
        // at most 60 settles.
        for (int i = 0; i < 60 && DAOMarket.get(ctx).getUserMarketSharePosition(server, 1, 1) != 1; i++) host.settle(1);
        assertEquals(1, (int) DAOMarket.get(ctx).getUserMarketSharePosition(server, 1, 1));

        host.script("click containerMarket;run 5");
        ((androidx.viewpager.widget.ViewPager) host.view("pager")).setCurrentItem(2);
        host.settle(3);
        // Page 2 of the pager is the market share page; as the only seller, the player holds the
        // whole share.
        assertTrue(host.screen(), host.screen().contains("lastValue [AppCompatTextView] 100.0%"));
        // its detail lists the industry's entrepreneurs with their shares
        ListView shares = null;
        // The share page is nested in a child fragment manager, so every top-level fragment's
        // children are searched; if none matches, shares stays null and the click below throws.
        for (Fragment f : ((FragmentActivity) host.current()).getSupportFragmentManager().getFragments())
            for (Fragment page : f.getChildFragmentManager().getFragments())
                if (page instanceof Fragment_Market_Share) shares = ((Fragment_Market_Share) page).listView;
        // Clicking position 0 with id 0 opens the detail of the first share row.
        shares.performItemClick(shares.getChildAt(0), 0, 0);
        host.settle(5);
        assertEquals(1, ((ListView) host.view("list")).getAdapter().getCount());
        assertTrue(host.screen(), host.screen().contains("100.0%"));
    }

    /** A message of this type is waiting or running. */
    private static boolean queued(android.content.Context ctx, int server, int type) {
        DAOQueue queue = DAOQueue.get(ctx);
        // Counts messages in state 0 and state 1 through Job14DecisionsTest.count; any message in
        // either state means the type is still in the queue.
        return Job14DecisionsTest.count(queue.getMessagesByState(server, type, 0)) + Job14DecisionsTest.count(queue.getMessagesByState(server, type, 1)) > 0;
    }
}
