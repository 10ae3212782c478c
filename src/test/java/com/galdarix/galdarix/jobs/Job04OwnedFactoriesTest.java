package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.launcher.Host;

/** Job 4: the owned factories list, reached from the Home bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class Job04OwnedFactoriesTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /** First start to Home, the assistant ended (its finish broadcast), then the Factories bottom bar item. */
    static void toFactories(Host host) throws Exception {
        host.start();
        host.toHome();
        host.current().sendBroadcast(new Intent("MANAGE_ASSISTANT_FINISH"));
        host.script("run 1;click containerFactories;run 5");
    }

    static int ownedFactories(Host host) {
        Cursor c = DAOFactories.get(host.current()).getAllFactories(DAOUsers.get(host.current()).getActiveServer(), true);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void ownedListShowsTheFirstFactory() throws Exception {
        toFactories(host);
        String screen = host.screen();
        assertTrue(screen, screen.contains("title [AppCompatTextView] Factory 1"));
        assertTrue(screen, screen.contains("Factory new little"));
        assertEquals(1, ownedFactories(host));
    }
}
