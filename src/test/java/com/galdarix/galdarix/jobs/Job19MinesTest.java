/*
 * Checks the gold mine: the player reopens the game, activates the first mine, and its row, its
 * detail screen and its upgrade screen are checked. toHomeAgain is static so that Job20StoreTest
 * can reach Home the same way.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOMines;
import com.galdarix.galdarix.Manager.EventsManager.EventsDailyManager;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.launcher.Host;

/** Job 19: the gold mine is activated from the mines tab, its detail shows it, its upgrade asks for a certificate. */
@RunWith(RobolectricTestRunner.class)
public class Job19MinesTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /** A player past the first start opens the game again: the assistant left partway counts as seen. */
    static void toHomeAgain(Host host) throws Exception {
        // start() and toHome() bring the app to Home once; the relaunch below then reopens it as a
        // returning player.
        host.start();
        host.toHome();
        // Opening SplashScreen with the launcher intent repeats a tap on the app icon.
        host.open(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.settle(15);
        // The assistant is skipped only when its button shows, so both a shown and a hidden
        // assistant lead to Home.
        if (host.screen().contains("btnSkip")) host.run("click btnSkip");
    }

    @Test
    public void activateAndUpgradeGoldMine() throws Exception {
        toHomeAgain(host);
        host.script("click containerMines;run 3;pick list 0;run 2;click btnActivate;run 3");
        // A SuperMineActivity screen may follow the activation; it is closed only when it is on
        // top, so both paths end on the mine detail.
        if (host.current().getClass().getSimpleName().equals("SuperMineActivity")) host.script("click btnClose;run 2");
        // Exactly one row must come back after a single activation; the cursor is closed so it is
        // not left open.
        Cursor mines = DAOMines.get(host.current()).getMines(2);
        assertEquals(1, mines.getCount());
        mines.close();
        assertEquals("Gold", ((TextView) host.view("txtMineName")).getText().toString());
        assertEquals("1", ((TextView) host.view("txtMineLevel")).getText().toString());
        host.script("click btnUpgradeMine;run 2");
        assertEquals("UpgradeMineActivity", host.current().getClass().getSimpleName());
        assertTrue(host.screen().contains("Upgrade to level 2"));
        // the details list the gold mine's production by level, doubled on the weekly more-gold day
        host.script("click imgDetails;run 2");
        // The event day is judged on the server's date, the same date the game uses, so the
        // expected row matches the screen on either kind of day.
        boolean moreGold = EventsDailyManager.get(host.current()).isEventOnDate(EventsDailyManager.TYPE_MORE_GOLD_FROM_MINE,
                Utilities.getServerDateTimeNow(host.current(), Utilities.getLocalDateTimeNow(), false));
        // On the event day level 1 already shows 36 per hour; on other days that figure first
        // shows at level 2, which is half the level-1 rate doubled.
        assertTrue(host.screen(), host.screen().contains(moreGold ? "Level 1 - 36 / hour" : "Level 2 - 36 / hour"));
    }
}
