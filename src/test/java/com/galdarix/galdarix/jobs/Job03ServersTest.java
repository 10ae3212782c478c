/*
 * Robolectric tests of the server picker: from Home, btChangeServer opens SelectServerActivity,
 * and Proceed joins the picked server. pickServer reads the activity's servers field to find a
 * server's row. After each move the active server is read back through DAOUsers. Both tests expect
 * server 2 to be active after a first start, whether the player switches back to it or a join
 * fails.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.ListView;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.Servers;
import com.galdarix.galdarix.Presentation.Assistant.AssistantActivity;
import com.galdarix.galdarix.Presentation.servers.SelectServerActivity;
import com.galdarix.galdarix.launcher.Host;
import com.galdarix.galdarix.stubs.server.GameServer;

/** Job 3: the server list, joining a new server and switching back to the first. */
@RunWith(RobolectricTestRunner.class)
public class Job03ServersTest {

    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /** Picks the row of a server in the list of SelectServerActivity. */
    private void pickServer(int server) throws Exception {
        // Matches rows by server number in the activity's own list, not by position, so the order
        // of rows does not matter; when no row matches, nothing is picked.
        List<Servers> servers = ((SelectServerActivity) host.current()).servers;
        for (int row = 0; row < servers.size(); row++)
            if (servers.get(row).getServer() == server) host.run("pick list " + row);
    }

    @Test
    public void joinNewServerAndSwitchBack() throws Exception {
        // A device has an id; the user's server record keeps it and a later start reads it back.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-3");
        host.start();
        host.toHome();
        host.script("click btChangeServer;run 2");
        // Two rows are expected: the first start's server and one more that can be joined.
        assertEquals(2, ((ListView) host.view("list")).getAdapter().getCount());
        assertTrue(host.screen(), host.screen().contains("txtDescription [AppCompatTextView] Main server"));

        pickServer(1);
        host.script("click Proceed;run 20");
        // After Proceed and 20 run steps, joining server 1 makes it the active one.
        assertEquals(1, (int) DAOUsers.get(host.current()).getActiveServer());

        host.script("pick gridView 0;run 10");
        // Home on the new server opens with the assistant's hint over it; the player closes it.
        for (int i = 0; i < 5 && host.current() instanceof AssistantActivity; i++) host.script("click btnSkip;run 1");
        host.script("click btChangeServer;run 2");
        // Picking server 2 is not followed by Proceed here; 20 run steps let the switch finish
        // before the active server is read.
        pickServer(2);
        host.script("run 20");
        assertEquals(2, (int) DAOUsers.get(host.current()).getActiveServer());
    }

    /** With the game server unreachable, joining another server fails and the player stays on the first. */
    @Test
    public void offlineSwitchKeepsActiveServer() throws Exception {
        host.start();
        host.toHome();
        host.script("click btChangeServer;run 2");
        pickServer(1);
        // GameServer is stopped after the pick and before Proceed, so only the join call meets an
        // unreachable server.
        GameServer.stop();
        host.script("click Proceed");
        // Waits up to 60 settle steps while the activity's loader dialog still shows, so the
        // assertion runs only after the failed join has ended.
        for (int i = 0; i < 60 && ((SelectServerActivity) host.current()).loader.dialog.isShowing(); i++) host.settle(1);
        assertEquals(2, (int) DAOUsers.get(host.current()).getActiveServer());
    }
}
