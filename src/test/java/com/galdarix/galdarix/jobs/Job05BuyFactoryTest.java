/*
 * Robolectric tests of buying a factory. The first test opens the New page's first kind, finds a
 * Metalworks row and tries to buy it without and then with enough cash. The second test has
 * Job10TradingTest.postDeal put a deal up and buys it from the On sale kind. Results are checked
 * on screen and through DAOFactories, DAOMoney and FactoryDealsManager.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import java.math.BigInteger;

import org.junit.After;
import org.junit.Test;
import com.galdarix.galdarix.Model.Factory;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.FactoryDealsManager;
import com.galdarix.galdarix.Presentation.fabbriche.Fabbriche_Nuove_page;
import com.galdarix.galdarix.launcher.Host;

/** Job 5: buy a small factory from the New page; the minimum capital rule holds first; buy one another player sells. */
@RunWith(RobolectricTestRunner.class)
public class Job05BuyFactoryTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void buyNeedsMinCapitalThenBuys() throws Exception {
        Job04OwnedFactoriesTest.toFactories(host);
        ListView kinds = Fabbriche_Nuove_page.getInstance().listView;
        kinds.performItemClick(kinds.getChildAt(0), 0, 0);   // "Factory new little"
        host.settle(3);
        ListView list = (ListView) host.view("list");
        int row = 0;
        while (row < list.getCount() && !(((Factory) list.getItemAtPosition(row)).getIndustryType() == 1 && ((Factory) list.getItemAtPosition(row)).getIndustry() == 3)) row++;
        assertTrue(host.screen(), row < list.getCount());
        host.script("pick list " + row + ";run 5");
        assertTrue(host.screen().contains("Metalworks"));

        host.run("click fabButton");
        // Waits up to 20 settle steps for the refusal message.
        for (int i = 0; i < 20 && !host.screen().contains("Min capital not enough"); i++) host.settle(1);
        assertTrue(host.screen(), host.screen().contains("Min capital not enough"));
        // The refused purchase leaves only the first start's factory.
        assertEquals(1, Job04OwnedFactoriesTest.ownedFactories(host));

        // the player has earned enough to cover the minimum capital
        DAOMoney.get(host.current()).UpdateCash(DAOUsers.get(host.current()).getActiveServer(), new BigInteger("1000000000000"), DAOMoney.CASH_RAISE);
        host.run("click fabButton");
        for (int i = 0; i < 20 && !host.screen().contains("Factory started"); i++) host.settle(1);
        assertTrue(host.screen(), host.screen().contains("Factory started"));
        // With the added cash the same click buys the factory, so the owned count goes from 1 to
        // 2.
        assertEquals(2, Job04OwnedFactoriesTest.ownedFactories(host));
    }

    @Test
    public void buyFactoryOnSale() throws Exception {
        host.toHomeReady();
        android.content.Context ctx = host.current();
        int server = DAOUsers.get(ctx).getActiveServer();
        // Posts a deal through Job10TradingTest.postDeal with 2 and 3600 and keeps its returned id
        // to look the deal up at the end.
        int deal = Job10TradingTest.postDeal(ctx, 2, 3600);
        // Cash is read before buying so that a strict drop can be asserted.
        BigInteger cash = DAOMoney.get(ctx).getCash(server);
        host.script("click containerFactories;run 6");
        ListView kinds = Fabbriche_Nuove_page.getInstance().listView;
        // Row 2 of the kinds list is On sale.
        kinds.performItemClick(kinds.getChildAt(2), 2, 0);   // "On sale"
        host.script("run 4;pick list 0;run 5");
        assertTrue(host.screen(), host.screen().contains("txtIndustryName [AppCompatTextView] Carpentry"));
        host.script("click fabButton;run 5");
        assertEquals(2, Job04OwnedFactoriesTest.ownedFactories(host));
        assertTrue(DAOMoney.get(ctx).getCash(server).compareTo(cash) < 0);
        // Read back from the server by its id, the deal must be in state 1 after the purchase.
        assertEquals(1, FactoryDealsManager.get(ctx).getFactoryDealFromServer(server, true, deal).getState());
    }
}
