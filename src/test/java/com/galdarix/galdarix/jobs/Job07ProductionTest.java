/*
 * Robolectric tests of a factory's production settings. toFactoryAtLevel raises the first factory
 * through the upgrade screens, moving the clock past each upgrade. The set-production screen is
 * then opened, changed, confirmed and reset, and stock is checked to grow once time passes.
 * advance is the static time helper other job tests call, and a level-1 factory must refuse the
 * screen with a level hint.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOProducts;
import com.galdarix.galdarix.launcher.Host;

/** Job 7: customizing production opens only from the second product's factory level. */
@RunWith(RobolectricTestRunner.class)
public class Job07ProductionTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /** Moves the stand-in's clock and the game's server time ahead, as the launcher's advance does. */
    static void advance(int seconds) {
        // Delegates to the static Host.advance, so no Host instance is needed and other tests'
        // static helpers can call it.
        Host.advance(seconds);
    }

    /** Home ready, the first factory's detail, upgraded by the game's upgrade screen and queue up to the level. */
    static void toFactoryAtLevel(Host host, int level) throws Exception {
        host.toHomeReady();
        host.script("click containerFactories;run 5;pick list 0;run 5");
        DAOFactories factories = DAOFactories.get(host.current());
        for (int l = 2; l <= level; l++) {
            // Each pass starts one upgrade from the detail and goes back to it, so the next pass
            // begins from the same screen.
            host.script("click btnUpgradeFactory;run 3;click btnUpgradeFactoryDetail;run 2;back;run 2");
            // the upgrade takes 15 min to level 2, 30 min to level 3
            advance(900 * (l - 1) + 1);
            // The clock moved 900 × (l − 1) + 1 seconds: 901 for level 2, 1801 for level 3. Up to
            // 60 settle steps then wait for factory 1 to reach level l.
            for (int i = 0; i < 60 && factories.getFactoryLevel(1) < l; i++) host.settle(1);
            assertEquals(l, (int) factories.getFactoryLevel(1));
        }
        // Goes back to the list and reopens the first factory, so its detail shows the new level.
        host.script("back;run 2;pick list 0;run 5");
    }

    private void skipAssistant() throws Exception {
        // Continues at most 6 times, and only while the assistant is the current activity.
        for (int i = 0; i < 6 && host.current().getClass().getSimpleName().equals("AssistantActivity"); i++) host.script("click btnContinue;run 2");
    }

    @Test
    public void productionIsSetSavedResetAndProduced() throws Exception {
        toFactoryAtLevel(host, 3);
        host.script("click fabSetProduction;run 5");
        skipAssistant();
        assertEquals("FactoryProductionActivity", host.current().getClass().getSimpleName());
        assertTrue(host.screen(), host.screen().contains("txtProductName2 [AppCompatTextView] Crates"));
        // Typing 150 in the first manual field must update the shown new amount before anything is
        // confirmed.
        host.script("type txtInsertManually1 150;run 2");
        assertTrue(host.screen(), host.screen().contains("txtNewAmount [AppCompatTextView] 150 pieces"));
        host.script("click btnConfirm;run 5");
        skipAssistant();
        DAOProducts products = DAOProducts.get(host.current());
        assertEquals("500000", products.getProduction(1, 1));
        // Reset brings the shown new amount back to 0 pieces.
        host.script("click btnReset;run 2");
        assertTrue(host.screen(), host.screen().contains("txtNewAmount [AppCompatTextView] 0 pieces"));

        DAOFactories factories = DAOFactories.get(host.current());
        // Stock of getStoredByProduct(1, 1, 1) is read before 601 seconds pass, then waited on
        // until it changes, and it must have grown.
        java.math.BigInteger stored = factories.getStoredByProduct(1, 1, 1);
        advance(601);
        for (int i = 0; i < 60 && factories.getStoredByProduct(1, 1, 1).equals(stored); i++) host.settle(1);
        assertTrue(factories.getStoredByProduct(1, 1, 1).compareTo(stored) > 0);

        host.script("click txtProductName1;run 3");
        assertEquals("ProductDetailActivity", host.current().getClass().getSimpleName());
        assertTrue(host.screen(), host.screen().contains("txtProduct [AppCompatTextView] Planks"));
    }

    @Test
    public void productionIsLockedBelowTheSecondProductLevel() throws Exception {
        Job04OwnedFactoriesTest.toFactories(host);
        // A first start's factory is below the required level, so the click leaves the detail
        // screen in place and shows the hint.
        host.script("pick list 0;run 5;click fabSetProduction;run 1");
        assertEquals("FactoriesOwnedFilterActivity", host.current().getClass().getSimpleName());
        assertTrue(host.screen(), host.screen().contains("Customize production not available before level 3 of the factory"));
    }
}
