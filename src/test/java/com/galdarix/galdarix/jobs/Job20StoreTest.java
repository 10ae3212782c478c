/*
 * Checks the store and the spending of gold. A paid purchase that billing leaves unpaid must
 * change nothing, a rewarded video adds gold, and a bonus is bought with gold. The first Home of a
 * new day grants a daily bonus. A mine certificate bought in the inventory store is used up by a
 * mine upgrade. The gold(), DAO and manager reads all go through the Host's current activity, so
 * each runs after the screen it checks.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOOrders;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.Bonus.BonusAssetManager;
import com.galdarix.galdarix.Manager.Bonus.InventoryManager;
import com.galdarix.galdarix.Manager.GoldManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Presentation.Mines.UpgradeMineActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.launcher.Host;

import java.math.BigInteger;

/** Job 20: store (billing answers unpaid), rewarded video, and a bonus bought with gold. */
@RunWith(RobolectricTestRunner.class)
public class Job20StoreTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    private int gold() {
        // Reads the gold for server 2, the id every check in this class uses.
        return DAOUsers.get(host.current()).getGold(2);
    }

    @Test
    public void unpaidPurchaseIsRefused() throws Exception {
        Job19MinesTest.toHomeAgain(host);
        // The balance is taken after the reopen, so gold granted at start does not count against
        // the purchase.
        int before = gold();
        host.script("click containerStore;run 2;click containerRight;run 1");
        assertEquals("$0.99", ((TextView) host.view("btnBuy")).getText().toString());   // the cheapest gold first
        // The purchase stays unpaid, so the store must stay on top with no gold added and no order
        // row stored.
        host.script("click btnBuy;run 2");
        assertEquals("StoreActivity", host.current().getClass().getSimpleName());
        assertEquals(before, gold());
        Cursor orders = DAOOrders.get(host.current()).getOrder(2, 1);
        assertEquals(0, orders.getCount());
        orders.close();
    }

    @Test
    public void videoRewardAndBonusBoughtWithGold() throws Exception {
        Job19MinesTest.toHomeAgain(host);
        // The mine is activated first because the video button sits on the mine screen.
        host.script("click containerMines;run 3;pick list 0;run 2;click btnActivate;run 3");
        if (host.current().getClass().getSimpleName().equals("SuperMineActivity")) host.script("click btnClose;run 2");
        int before = gold();
        host.script("click btnWatchVideo;run 2");
        // One video adds exactly 50 gold to the balance taken just before it.
        assertEquals(before + 50, gold());

        // a bonus on sale in the inventory's store page, bought with gold
        host.script("click btnUpgradeMine;run 2;click btnUpgrade;run 3");
        // btnProceed is clicked once directly and once more by the script after a run; the bonus
        // costs 3 gold, so the balance ends at before + 50 - 3.
        host.view("btnProceed").performClick();
        host.script("run 1;click btnProceed;run 2");
        assertEquals(before + 50 - 3, gold());
        // The first owned entry for this bonus must show a count of 1 after the purchase.
        assertEquals(1, InventoryManager.get(host.current()).getBonusOwned(2, 1, 1).get(0).getOwned());
    }

    /** The day after the first, the top bar offers the daily bonus; it adds its cash. */
    @Test
    public void dailyBonusClaimed() throws Exception {
        host.toHomeReady();
        Context app = host.current().getApplicationContext();
        // Moves the server clock on by 86400 s, one day, so that the game's next time check finds
        // day 2.
        Job07ProductionTest.advance(86400);
        DAOUsers users = DAOUsers.get(app);
        // Waits up to 60 single steps until the local day reaches 2, so the new day's screens are
        // on their way before the script closes them.
        for (int i = 0; i < 60 && users.getLocalDay(2) < 2; i++) host.settle(1);
        // the day's own screens first (event day, the e-mail reminder, the assistant), then the factories with the top bar
        host.script("run 3;click btnAhead;run 3;click btnClose;run 3;click btnSkip;run 2");
        BigInteger before = DAOMoney.get(app).getCash(2);
        // The KPI is stored as text, so it is parsed into a BigInteger to add the shown points
        // exactly.
        BigInteger socialBefore = new BigInteger(DAOKPI.get(app).getKPIValue(2, "SocialResponsability"));
        host.script("click containerFactories;run 5");
        assertEquals("DailyBonusContent", host.current().getClass().getSimpleName());
        assertEquals("Cash", ((TextView) host.view("asset1")).getText().toString());
        // Opening Factories on the new day shows the bonus and credits 50000000000 cash at once.
        assertEquals(before.add(new BigInteger("50000000000")), DAOMoney.get(app).getCash(2));
        // the asset-16 slot: its label and the points it shows, credited to the KPI
        assertEquals(app.getString(R.string.SocialResponsability), ((TextView) host.view("asset2")).getText().toString());
        // Every non-digit is stripped from the shown value, so "1,250 pts" becomes 1250; a sign or
        // a decimal part would be dropped too.
        String shown = ((TextView) host.view("val2")).getText().toString().replaceAll("\\D", "");
        assertEquals(socialBefore.add(new BigInteger(shown)), new BigInteger(DAOKPI.get(app).getKPIValue(2, "SocialResponsability")));
        host.script("click fabProceed;run 2");
        assertEquals("Home", host.current().getClass().getSimpleName());
    }

    /** A mine certificate bought in the inventory's store is used by the mine upgrade: it is taken and the upgrade queued. */
    @Test
    public void certificateBoughtThenUsedForMineUpgrade() throws Exception {
        host.toHomeReady();
        host.script("click containerMines;run 3;pick list 0;run 2;click btnActivate;run 3");
        if (host.current().getClass().getSimpleName().equals("SuperMineActivity")) host.script("click btnClose;run 2");
        // 15000 gold is granted so the certificate in the inventory store is affordable.
        GoldManager.get(host.current()).giveGoldToUser(2, 15000);
        host.script("click btnUpgradeMine;run 2;click btnUpgrade;run 3");
        GridView grid = (GridView) host.view("gridView");
        int row = 0;
        while (((Bonus) grid.getItemAtPosition(row)).getType() != BonusAssetManager.BONUS_TYPE_UPGRADE_MINE) row++;
        // The selection scrolls the grid to the row; after a settle only the visible rows have
        // views.
        grid.setSelection(row);
        host.settle(1);
        // Child views are numbered from the first visible row, so row 7 with row 4 first visible
        // is child 3.
        grid.getChildAt(row - grid.getFirstVisiblePosition()).performClick();
        // After the purchase, back returns to the upgrade screen with the certificate owned.
        host.script("run 1;click btnProceed;run 2;back;run 2");
        InventoryManager inventory = InventoryManager.get(host.current());
        assertEquals(1, inventory.getOwned(2, BonusAssetManager.BONUS_TYPE_UPGRADE_MINE, 1));
        host.script("click btnUpgrade;run 2");
        // The test expects -1 once the upgrade has used the certificate, and a queued message for
        // this mine's id must then exist.
        assertEquals(-1, inventory.getOwned(2, BonusAssetManager.BONUS_TYPE_UPGRADE_MINE, 1));
        assertTrue(DAOQueue.get(host.current()).getMessagesByTypeAndAsset(2, 32, 1, ((UpgradeMineActivity) host.current()).mineId, 0).getCount() > 0);
    }
}
