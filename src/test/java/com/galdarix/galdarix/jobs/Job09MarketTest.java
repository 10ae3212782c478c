package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.Presentation.mercato.content.Price;
import com.galdarix.galdarix.launcher.Host;

/** Job 9: the market from the bottom bar, the industries' prices, one industry's product prices. */
@RunWith(RobolectricTestRunner.class)
public class Job09MarketTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void pricesAndDetail() throws Exception {
        Job10TradingTest.home(host);
        host.script("click containerMarket;run 5");
        String market = host.screen();
        assertTrue(market, market.contains("Products") && market.contains("Raw materials") && market.contains("Carpentry"));

        host.script("pick list 0;run 5");
        assertTrue(host.screen(), host.screen().contains("title [AppCompatTextView] Carpentry"));
        // The industry's products with their prices of the market day.
        ListView products = (ListView) host.view("list");
        assertEquals(2, products.getAdapter().getCount());
        assertEquals("4000000", ((Price) products.getAdapter().getItem(0)).getPrice());
    }
}
