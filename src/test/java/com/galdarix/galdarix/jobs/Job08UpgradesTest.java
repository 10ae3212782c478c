package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.launcher.Host;

/** Job 8: start a factory upgrade from the factory detail; its cost is paid. */
@RunWith(RobolectricTestRunner.class)
public class Job08UpgradesTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void upgradeStartsAndIsPaid() throws Exception {
        Job04OwnedFactoriesTest.toFactories(host);
        host.script("pick list 0;run 5;click btnUpgradeFactory;run 3");
        assertEquals("UpgradeFactoryActivity", host.current().getClass().getSimpleName());
        int server = DAOUsers.get(host.current()).getActiveServer();
        String before = DAOMoney.get(host.current()).getCash(server).toString();

        host.run("click btnUpgradeFactoryDetail");
        assertTrue(host.screen(), host.screen().contains("Upgrade started"));
        assertTrue(host.screen().contains("Upgrade will terminate in 15 min"));
        assertEquals(2, FactoriesManager.get(host.current()).UpgradeAssetState(1, 1));
        assertEquals(new java.math.BigInteger(before).subtract(new java.math.BigInteger("5000000000")), DAOMoney.get(host.current()).getCash(server));
    }
}
