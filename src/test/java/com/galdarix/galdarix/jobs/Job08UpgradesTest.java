/*
 * Robolectric tests of factory and store upgrades, each starting from Home and opening the first
 * factory's detail and its upgrade screen. They check the money and gold taken, the refund when an
 * upgrade is stopped, the level table, and finishing by time or by speed-ups. onTheDay picks the
 * full or the halved expectation by asking EventsDailyManager whether the factories event falls on
 * the current local date, so the tests hold on event days too. stopAndConfirm reaches the stop
 * action through a span inside txtStopUpgrade's text.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.EventsManager.EventsDailyManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.launcher.Host;

/** Job 8: start a factory upgrade from the factory detail; its cost is paid. */
@RunWith(RobolectricTestRunner.class)
public class Job08UpgradesTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /** The weekend's factories event halves upgrade costs and times: the full or the halved value. */
    private String onTheDay(String full, String halved) {
        // Checks TYPE_FACTORIES_EVENT at Utilities.getLocalDateTimeNow(); for example onTheDay("15
        // min", "7 min") expects 7 min on an event day.
        return EventsDailyManager.get(host.current()).isEventOnDate(EventsDailyManager.TYPE_FACTORIES_EVENT, Utilities.getLocalDateTimeNow()) ? halved : full;
    }

    /** The stop link is a clickable span; its question is answered yes. */
    private void stopAndConfirm() throws Exception {
        android.widget.TextView stop = (android.widget.TextView) host.view("txtStopUpgrade");
        ((android.text.Spanned) stop.getText()).getSpans(0, stop.length(), android.text.style.ClickableSpan.class)[0].onClick(stop);
        host.script("run 1;click Yes;run 2");
    }

    @Test
    public void upgradeStopsWithARefundAndTheStoreUpgradeEnds() throws Exception {
        host.toHomeReady();
        host.script("click containerFactories;run 5;pick list 0;run 5;click btnUpgradeFactory;run 3;click btnUpgradeFactoryDetail;run 2");
        int server = DAOUsers.get(host.current()).getActiveServer();
        // Cash is read just before stopping, so the assertion sees the refund alone.
        java.math.BigInteger cash = DAOMoney.get(host.current()).getCash(server);
        stopAndConfirm();
        // 40% of the 5,000 upgrade comes back, and the upgrade is no longer running
        assertEquals(cash.add(new java.math.BigInteger(onTheDay("2000000000", "1000000000"))), DAOMoney.get(host.current()).getCash(server));
        // UpgradeAssetState(1, 1) must report 1 once stopped; upgradeStartsAndIsPaid expects 2
        // while the upgrade runs.
        assertEquals(1, FactoriesManager.get(host.current()).UpgradeAssetState(1, 1));

        // The store upgrade is started the same way, through btnUpgradeStore and
        // btnUpgradeFactoryStore.
        host.script("back;run 2;click btnUpgradeStore;run 3;click btnUpgradeFactoryStore;run 3");
        assertEquals("UpgradeFactoryStoreActivity", host.current().getClass().getSimpleName());
        assertTrue(host.screen(), host.screen().contains("Upgrade will terminate in " + onTheDay("7 min", "3 min")));
        cash = DAOMoney.get(host.current()).getCash(server);
        stopAndConfirm();
        // The store refund is compared as a raw amount too: 1000000000, or half of it on an event
        // day.
        assertEquals(cash.add(new java.math.BigInteger(onTheDay("1000000000", "500000000"))), DAOMoney.get(host.current()).getCash(server));
        host.script("click btnUpgradeFactoryStore;run 3");
        // The store upgrade is started again and 600 seconds pass; its level must reach 2 within
        // 60 settle steps.
        Job07ProductionTest.advance(600);
        com.galdarix.galdarix.DAO.DAOFactories factories = com.galdarix.galdarix.DAO.DAOFactories.get(host.current());
        for (int i = 0; i < 60 && factories.getFactoryStoreLevel(1) < 2; i++) host.settle(1);
        assertEquals(2, (int) factories.getFactoryStoreLevel(1));
    }

    @Test
    public void upgradeFinishesWithSpeedUpsBoughtWithGold() throws Exception {
        host.toHomeReady();
        host.script("click containerFactories;run 5;pick list 0;run 5;click btnUpgradeFactory;run 3;click btnUpgradeFactoryDetail;run 2;back;run 2");
        DAOUsers users = DAOUsers.get(host.current());
        // Gold is read before buying, so the purchase's exact cost can be checked.
        int gold = users.getGold(users.getActiveServer());
        // the bonus manager opens on the factory upgrade speed-up; none owned, so its button leads to the store
        host.script("click fabBonus;run 3;click btnProceed1;run 3;click btnProceed;run 3");
        // Fourteen plus clicks before buying; the assertion expects 15 × 3 = 45 gold taken.
        for (int i = 0; i < 14; i++) host.run("click imgPlus");
        host.script("click btnProceed;run 3");
        assertEquals(gold - 15 * 3, users.getGold(users.getActiveServer()));
        // The latest dialog is closed with back, then back once more returns to the detail.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().onBackPressed();
        host.script("run 1;back;run 3");

        // Looks up btnProceed1 by resource name and keeps it from the last shown dialog that still
        // shows and holds it; if no dialog holds it, proceed stays null.
        int id = host.current().getResources().getIdentifier("btnProceed1", "id", host.current().getPackageName());
        android.view.View proceed = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(id) != null) proceed = d.findViewById(id);
        // 14 whole minutes fit the wait, then one more minute ends it
        proceed.performClick();
        host.settle(4);
        // The second click spends the last minute; up to 30 settle steps then wait for factory 1
        // to reach level 2.
        proceed.performClick();
        host.settle(4);
        com.galdarix.galdarix.DAO.DAOFactories factories = com.galdarix.galdarix.DAO.DAOFactories.get(host.current());
        for (int i = 0; i < 30 && factories.getFactoryLevel(1) < 2; i++) host.settle(1);
        assertEquals(2, (int) factories.getFactoryLevel(1));
    }

    /** The level table opens from the upgrade screen's details icon. */
    @Test
    public void upgradeDetailsListTheLevels() throws Exception {
        host.toHomeReady();
        // imgDetails on the upgrade screen opens the level table.
        host.script("click containerFactories;run 5;pick list 0;run 5;click btnUpgradeFactory;run 3;click imgDetails;run 2");
        assertEquals("FactoriesUpgradeDetailsActivity", host.current().getClass().getSimpleName());
        // the next level as the upgrade screen shows it: production, employees, cost, 15 min
        assertTrue(host.screen(), host.screen().contains("Level 2 - 200 pieces - 20 - $ 5,000 - 15 min"));
    }

    @Test
    public void upgradeStartsAndIsPaid() throws Exception {
        Job04OwnedFactoriesTest.toFactories(host);
        host.script("pick list 0;run 5;click btnUpgradeFactory;run 3");
        assertEquals("UpgradeFactoryActivity", host.current().getClass().getSimpleName());
        int server = DAOUsers.get(host.current()).getActiveServer();
        String before = DAOMoney.get(host.current()).getCash(server).toString();

        // A single run, not a script, so the Upgrade started message is read right after the
        // click.
        host.run("click btnUpgradeFactoryDetail");
        assertTrue(host.screen(), host.screen().contains("Upgrade started"));
        assertTrue(host.screen().contains("Upgrade will terminate in " + onTheDay("15 min", "7 min")));
        assertEquals(2, FactoriesManager.get(host.current()).UpgradeAssetState(1, 1));
        // Cash must fall by exactly 5000000000, or 2500000000 on an event day, compared as raw
        // amounts.
        assertEquals(new java.math.BigInteger(before).subtract(new java.math.BigInteger(onTheDay("5000000000", "2500000000"))), DAOMoney.get(host.current()).getCash(server));
    }
}
