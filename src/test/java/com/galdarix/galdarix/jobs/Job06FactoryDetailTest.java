/*
 * Robolectric tests of one factory's detail screen, opened by picking the first owned row. They
 * cover its shown fields, renaming, the sell and bonus hints, closing the factory, and selling it
 * after the clock has moved past a week. firstFactoryId reads the first owned factory's id from
 * DAOFactories, so names, state and closing cost can be checked against the database.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import java.math.BigInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.launcher.Host;

/** Job 6: one factory's detail with its general info and economic data pages. */
@RunWith(RobolectricTestRunner.class)
public class Job06FactoryDetailTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void detailShowsGeneralAndEconomicData() throws Exception {
        Job04OwnedFactoriesTest.toFactories(host);
        host.script("pick list 0;run 5");
        // The detail opens inside FactoriesOwnedFilterActivity, not as an activity of its own.
        assertEquals("FactoriesOwnedFilterActivity", host.current().getClass().getSimpleName());
        String screen = host.screen();
        assertTrue(screen, screen.contains("txtFactoryName [AppCompatTextView] Factory 1"));
        assertTrue(screen, screen.contains("txtFactoryLevel [AppCompatTextView] 1"));
        assertTrue(screen, screen.contains("txtProductName1 [AppCompatTextView] Planks"));
    }

    static int firstFactoryId(Host host) {
        // Opens the active server's owned factories cursor, reads IDFactory of its first row and
        // closes the cursor before returning.
        Cursor c = DAOFactories.get(host.current()).getAllFactories(DAOUsers.get(host.current()).getActiveServer(), true);
        c.moveToFirst();
        int id = c.getInt(c.getColumnIndex("IDFactory"));
        c.close();
        return id;
    }

    /** Rename through the edit dialog, a hint, the bonus manager, then closing the factory costs its closing cost. */
    @Test
    public void renameHintBonusThenClose() throws Exception {
        host.toHomeReady();
        host.script("run 1;click containerFactories;run 5;pick list 0;run 5");
        // The new name is typed in editText and confirmed with cmdEdit; it must both show and be
        // stored under the first factory's id.
        host.script("click txtEditFactoryName;type editText Acme Works;click cmdEdit;run 2");
        assertTrue(host.screen(), host.screen().contains("txtFactoryName [AppCompatTextView] Acme Works"));
        assertEquals("Acme Works", DAOFactories.get(host.current()).getFactoryName(firstFactoryId(host)));

        host.run("click fabSellFactory");   // not yet a week old: the hint tells when
        assertTrue(host.screen(), host.screen().contains("Sell available in 6 days"));
        host.script("click title;click fabBonus;run 2");
        assertTrue(host.screen(), host.screen().contains("Bonus upgrade factory short"));
        host.script("click title;run 1");

        int server = DAOUsers.get(host.current()).getActiveServer();
        BigInteger cash = DAOMoney.get(host.current()).getCash(server);
        // Cash and ClosingFactoryCost are read before closing, so the check is exact: cash
        // afterwards equals cash minus that cost.
        BigInteger cost = FactoriesManager.get(host.current()).ClosingFactoryCost(firstFactoryId(host));
        // Three confirmations are needed: the fab, the dialog's dismiss button and the alert's
        // button1.
        host.script("click fabDismissFactory;click btnDismissFactory;click button1;run 3");
        assertEquals(0, Job04OwnedFactoriesTest.ownedFactories(host));
        assertEquals(cash.subtract(cost), DAOMoney.get(host.current()).getCash(server));
    }

    /** After a week the factory can be put on sale at its max price; it is then shown as on sale. */
    @Test
    public void sellFactoryAfterAWeek() throws Exception {
        host.toHomeReady();
        host.run("run 1");
        // 610000 seconds is a little over seven days (7 × 86400 = 604800), past the week the sell
        // hint asks for.
        Job07ProductionTest.advance(610000);
        host.script("run 2;click containerFactories;run 5;pick list 0;run 5");
        // Picks the max price and radio1, then confirms the sale and its alert.
        host.script("click fabSellFactory;click contentPrezzoMax;click radio1;click btnSellFactory;click button1;run 3");
        // The factory's stored state must be 1 once it is put on sale.
        assertEquals(1, (int) DAOFactories.get(host.current()).getFactoryState(firstFactoryId(host)));
        host.run("click fabSellFactory");
        // Reopening the sell screen now shows the sale price.
        assertTrue(host.screen(), host.screen().contains("txtPrezzoVendita [AppCompatTextView] $ 45,000"));
    }
}
