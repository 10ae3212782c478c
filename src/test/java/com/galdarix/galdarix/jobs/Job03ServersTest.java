package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.launcher.Host;

/** Job 3: the server list, joining a new server and switching back to the first. */
@RunWith(RobolectricTestRunner.class)
public class Job03ServersTest {

    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    private String screen() {
        return host.current().getClass().getSimpleName();
    }

    @Test
    public void joinNewServerAndSwitchBack() throws Exception {
        // A device has an id; the user's server record keeps it and a later start reads it back.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-3");
        host.start();
        host.toHome();
        host.script("click btChangeServer;run 2");
        assertEquals(2, ((ListView) host.view("list")).getAdapter().getCount());

        host.script("pick list 1;click Proceed;run 20");
        host.print();
        assertEquals(3, (int) DAOUsers.get(host.current()).getActiveServer());

        host.script("pick gridView 0;run 10");
        host.print();
        host.script("click btChangeServer;run 2;pick list 0;run 20");
        host.print();
        assertEquals(2, (int) DAOUsers.get(host.current()).getActiveServer());
    }
}
