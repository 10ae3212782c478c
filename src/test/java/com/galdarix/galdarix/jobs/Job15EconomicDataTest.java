/*
 * Opens the economic data screen from the dashboard's EBIT box and checks that the current period
 * shows EBIT and taxes. It then switches to the second of two tabs and confirms that the pager
 * beside the tabs follows.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.R;
import com.galdarix.galdarix.launcher.Host;

/** Job 15: economic data from the dashboard EBIT box, current period, then the history tab. */
@RunWith(RobolectricTestRunner.class)
public class Job15EconomicDataTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void currentAndHistory() throws Exception {
        Job13PeopleTest.home(host);
        host.script("click containerEBIT;run 3");
        // A loader dialog may still cover the screen for a moment.
        for (int i = 0; i < 10 && !host.screen().contains("EBIT: $"); i++) host.settle(1);
        String screen = host.screen();
        assertTrue(screen, screen.contains("EBIT: $") && screen.contains("Taxes: $"));

        TabLayout tabs = (TabLayout) host.view("tabLyt");
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        host.settle(2);
        // The pager is found in the tab layout's parent rather than by a lookup over the whole
        // screen, so it is the pager these tabs control.
        ViewPager pager = ((ViewGroup) tabs.getParent()).findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
    }
}
