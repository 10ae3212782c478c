package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("FactoriesOwnedFilterActivity", host.current().getClass().getSimpleName());
        String screen = host.screen();
        assertTrue(screen, screen.contains("txtFactoryName [AppCompatTextView] Factory 1"));
        assertTrue(screen, screen.contains("txtFactoryLevel [AppCompatTextView] 1"));
        assertTrue(screen, screen.contains("txtProductName1 [AppCompatTextView] Planks"));
    }
}
