package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.launcher.Host;
import com.galdarix.galdarix.stubs.server.GameServer;

/** Job 2: a later start, with the database of a first start, goes through the server checks. */
@RunWith(RobolectricTestRunner.class)
public class Job02LaterStartTest {

    private final Host host = new Host();

    @Before
    public void device() {
        // A device has an id; the user's server record keeps it and a later start reads it back.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    private String startAgain() throws Exception {
        host.open(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.settle(15);
        return host.current().getClass().getSimpleName();
    }

    @Test
    public void secondStartReachesHome() throws Exception {
        host.start();
        host.toHome();
        startAgain();
        // Home opens with the assistant's hint for the first days over it.
        host.script("click btnSkip");
        assertEquals("Home", host.current().getClass().getSimpleName());
    }

    @Test
    public void suspendedUserIsStopped() throws Exception {
        host.start();
        host.toHome();
        GameServer.setUserState(DAOUsers.get(host.current()).getIDUser(), 2);
        assertEquals("UserInactiveActivity", startAgain());
    }
}
