package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOOrders;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.Bonus.InventoryManager;
import com.galdarix.galdarix.launcher.Host;

/** Job 20: store (billing answers unpaid), rewarded video, and a bonus bought with gold. */
@RunWith(RobolectricTestRunner.class)
public class Job20StoreTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    private int gold() {
        return DAOUsers.get(host.current()).getGold(2);
    }

    @Test
    public void unpaidPurchaseIsRefused() throws Exception {
        Job19MinesTest.toHomeAgain(host);
        int before = gold();
        host.script("click containerStore;run 2;click containerRight;run 1;click btnBuy;run 2");
        assertEquals("StoreActivity", host.current().getClass().getSimpleName());
        assertEquals(before, gold());
        Cursor orders = DAOOrders.get(host.current()).getOrder(2, 1);
        assertEquals(0, orders.getCount());
        orders.close();
    }

    @Test
    public void videoRewardAndBonusBoughtWithGold() throws Exception {
        Job19MinesTest.toHomeAgain(host);
        host.script("click containerMines;run 3;pick list 0;run 2;click btnActivate;run 3");
        if (host.current().getClass().getSimpleName().equals("SuperMineActivity")) host.script("click btnClose;run 2");
        int before = gold();
        host.script("click btnWatchVideo;run 2");
        assertEquals(before + 50, gold());

        // a bonus on sale in the inventory's store page, bought with gold
        host.script("click btnUpgradeMine;run 2;click btnUpgrade;run 3");
        host.view("btnProceed").performClick();
        host.script("run 1;click btnProceed;run 2");
        assertEquals(before + 50 - 3, gold());
        assertEquals(1, InventoryManager.get(host.current()).getBonusOwned(2, 1, 1).get(0).getOwned());
    }
}
