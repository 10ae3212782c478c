/*
 * Robolectric tests that take the app to Home once through Host and then relaunch SplashScreen,
 * checking where a later start lands after GameServer or the local database is changed in between.
 * Each test calls host.start and host.toHome before changing anything, so the relaunch meets the
 * database that a first start leaves. startAgain reopens the launcher intent and returns the
 * simple name of the activity reached after settling. The @Before method writes the device id
 * before any start, so both starts read the same id, and @After calls host.stop after every test.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowConnectivityManager;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.launcher.Host;
import com.galdarix.galdarix.stubs.server.GameServer;

/** Job 2: a later start, with the database of a first start, goes through the server checks. */
@RunWith(RobolectricTestRunner.class)
public class Job02LaterStartTest {

    /**
     * JUnit builds a new test object for each method, so each test drives its own Host.
     */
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
        // Uses the same MAIN and LAUNCHER intent a home-screen tap sends, so the app runs its full
        // start path again; 15 settle steps let the start's checks finish before the current
        // activity is read.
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
        // Puts the active user's record on GameServer into state 2; the relaunch must then stop at
        // UserInactiveActivity instead of reaching Home.
        GameServer.setUserState(DAOUsers.get(host.current()).getIDUser(), 2);
        assertEquals("UserInactiveActivity", startAgain());
    }

    /** With the device offline the start stops at the offline alert; its retry goes on once the device is online. */
    @Test
    public void offlineAlertThenRetry() throws Exception {
        host.start();
        host.toHome();
        // The shadow and the present active network are both taken before going offline, so the
        // same NetworkInfo can be put back for the retry.
        ShadowConnectivityManager network = Shadows.shadowOf((ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo online = ((ConnectivityManager) host.current().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With a null active network the device reports no connection, and the start stays on
        // SplashScreen showing btnRetry.
        network.setActiveNetworkInfo(null);
        assertEquals("SplashScreen", startAgain());
        assertTrue(host.screen().contains("btnRetry"));
        network.setActiveNetworkInfo(online);
        // After reconnecting, the retry runs the checks again; 15 run steps give them time, then
        // btnSkip closes the hint over Home.
        host.script("click btnRetry;run 15;click btnSkip");
        assertEquals("Home", host.current().getClass().getSimpleName());
    }

    @Test
    public void upgradeNeededOpensTheStore() throws Exception {
        host.start();
        host.toHome();
        // Raises the release version GameServer reports from 558 to 559; the finally block
        // restores 558 even when the assertion fails, so the raised version does not carry over.
        GameServer.setAppRelVersion(2, 559);
        try {
            assertEquals("UserInactiveActivity", startAgain());
        } finally {
            GameServer.setAppRelVersion(2, 558);
        }
        host.view("button1").performClick();
        // Idling the main looper runs the work posted by the click before the started activity is
        // read from the application's shadow.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.galdarix.galdarix", store.getDataString());
    }

    private int kpiRows() {
        // Counts KPI rows of server 2 through Job14DecisionsTest.count, so the restore can be
        // shown to have brought rows back.
        return Job14DecisionsTest.count(DBManager.getInstance(host.current()).getRawData("SELECT * FROM KPI WHERE Server = 2", null));
    }

    @Test
    public void serverNotConsistentIsRestored() throws Exception {
        host.start();
        host.toHome();
        // Deletes every KPI row of server 2 so the local data no longer matches; the next start
        // must stop at UserInactiveActivity.
        DBManager.getInstance(host.current()).getWritableDatabase().delete("KPI", "Server = ?", new String[]{"2"});
        assertEquals("UserInactiveActivity", startAgain());
        // button1 starts the restore, 20 run steps let it finish, and btnSkip closes the hint over
        // Home.
        host.script("click button1;run 20;click btnSkip");
        assertEquals("Home", host.current().getClass().getSimpleName());
        assertTrue(kpiRows() > 0);
    }

    /** A guest on day 15 is stopped; the account joined from there through Google's stand-in lets the game go on. */
    @Test
    public void trialExpiredThenGoogleAccount() throws Exception {
        host.start();
        host.toHome();
        // Sets the day value to 14 on server 2; the relaunch is then expected to open
        // JoinActivity.
        DAOUsers.get(host.current()).UpdateDay(2, 14);
        assertEquals("JoinActivity", startAgain());
        host.script("click btnGetAccount;run 5;click iconGoogle");
        host.view("btnProceed").performClick();
        Intent signIn = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The sign-in intent started by btnProceed is handed back to the current activity as its
        // own result with RESULT_OK, so the activity's result handling runs without a real sign-in
        // screen.
        Shadows.shadowOf(host.current()).receiveResult(signIn, Activity.RESULT_OK, signIn);
        host.settle(5);
        // The email has to be stored before the next start, which only then reaches Home.
        assertEquals(System.getProperty("user.name") + "@localhost", DAOUsers.get(host.current()).getEmail());
        assertEquals("Home", startAgain());
    }
}
