package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.launcher.Host;

/** Job 7: customizing production opens only from the second product's factory level. */
@RunWith(RobolectricTestRunner.class)
public class Job07ProductionTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void productionIsLockedBelowTheSecondProductLevel() throws Exception {
        Job04OwnedFactoriesTest.toFactories(host);
        host.script("pick list 0;run 5;click fabSetProduction;run 1");
        assertEquals("FactoriesOwnedFilterActivity", host.current().getClass().getSimpleName());
        assertTrue(host.screen(), host.screen().contains("Customize production not available before level 3 of the factory"));
    }
}
