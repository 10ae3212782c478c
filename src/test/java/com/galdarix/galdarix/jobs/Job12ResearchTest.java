package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.launcher.Host;

/**
 * Job 12: research from the owned factories: the areas, one area's tree, a node's detail. Without
 * an innovation executive the research cannot start.
 */
@RunWith(RobolectricTestRunner.class)
public class Job12ResearchTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void areasTreeDetail() throws Exception {
        Job13PeopleTest.home(host);
        host.script("click containerFactories;run 3;click fabResearch;run 4");
        Job13PeopleTest.assist(host);
        assertEquals("FactoriesOwnedFilterActivity", host.current().getClass().getSimpleName());
        assertTrue(host.screen(), host.screen().contains("- Level 0"));

        host.script("pick list 0;run 3");
        Job13PeopleTest.assist(host);
        String tree = host.screen();
        assertTrue(tree, tree.contains("tit_1") && tree.contains("value_1 [AppCompatTextView] 0/"));

        host.script("click img_1;run 3");
        Job13PeopleTest.assist(host);
        TextView start = (TextView) host.view("btnStartResearch");
        assertFalse(start.isEnabled());
        assertTrue(start.getText().toString(), start.getText().toString().contains("not available"));
    }
}
