/*
 * Robolectric tests that drive the events center, its detail and prizes, daily missions and the
 * constructions event through the Host helper, using script commands such as click, pick, run and
 * back. The setup runs before every test. It fixes the device id, boots to Home, relaunches the
 * splash screen and skips the tutorial, so the toolbar and menu are open. Tests check the current
 * activity's simple class name and the text dump from host.screen(), and read the database
 * directly. Two tests repeat a navigation round three times and compare the fragment manager's
 * fragment count before and after, so a leak shows up as a larger count.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.Presentation.events.General.DailyMissions.fgmt_daily_missions;
import com.galdarix.galdarix.Presentation.events.General.EarlyStage.EventsConstructionsActivity;
import com.galdarix.galdarix.Presentation.events.General.EarlyStage.fgmt_constructions_event;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.launcher.Host;

/** Job 16: the events center (list, detail, prizes), daily missions and the constructions event from Home. */
@RunWith(RobolectricTestRunner.class)
public class Job16EventsTest {

    private final Host host = new Host();

    @Before
    public void start() throws Exception {
        // The device id is written into the secure settings before the host starts, so the app
        // reads the same value on every run.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        host.start();
        host.toHome();
        // A later start marks the tutorial left partway as skipped, which opens the toolbar and menu.
        host.open(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // The relaunched splash screen gets time to run before the skip button is looked up.
        host.settle(15);
        host.script("click btnSkip");
    }

    @After
    public void stop() throws Exception {
        host.stop();
    }

    @Test
    public void eventDetailShowsItsPrizes() throws Exception {
        // The run steps after each click let the new screen finish loading before its text is
        // asserted.
        host.script("click containerEvent;run 5");
        assertEquals("EventsActivity", host.current().getClass().getSimpleName());
        assertTrue(host.screen().contains("Event trading certificates"));
        // The list row at index 1 is opened. The screen dump is passed as the assertion message,
        // so a failure shows what was on screen.
        host.script("pick list 1;run 3;click btnGetRewards;run 3");
        assertTrue(host.screen(), host.screen().contains("Position 1"));
    }

    /** An event's detail and back with the toolbar arrow, three times: the screens left do not pile up. */
    @Test
    public void eventScreensLeftDoNotPileUp() throws Exception {
        host.script("click containerEvent;run 5");
        // The fragment manager is read once, because the events activity stays in front through
        // every round, so later calls on it see the same manager.
        FragmentManager fragments = ((AppCompatActivity) host.current()).getSupportFragmentManager();
        int before = fragments.getFragments().size();
        // Each round opens the detail for row 1 and leaves it with the toolbar's up arrow. After
        // three rounds the count must equal the one taken at the start.
        for (int i = 0; i < 3; i++) host.script("pick list 1;run 3;click Navigate_up;run 3");
        assertEquals(before, fragments.getFragments().size());
    }

    @Test
    public void dailyMissionsAndConstructions() throws Exception {
        host.script("click containerDailyMissions;run 5");
        assertEquals("EventsDailyMissionsActivity", host.current().getClass().getSimpleName());
        assertTrue(host.screen().contains("Watch videos"));
        // Back returns to Home, where the constructions event's button is clicked.
        host.script("back;run 2;click btnEarlyStageAction;run 5");
        assertEquals("EventsConstructionsActivity", host.current().getClass().getSimpleName());
        assertTrue(host.screen().contains("0/13"));
    }

    /** Going from the constructions overview to a stage and back, again and again, leaves no fragments behind. */
    @Test
    public void constructionsBackAndForthKeepFragments() throws Exception {
        host.script("click btnEarlyStageAction;run 5");
        EventsConstructionsActivity events = (EventsConstructionsActivity) host.current();
        int fragments = events.getSupportFragmentManager().getFragments().size();
        for (int round = 0; round < 3; round++) {
            // Waits up to 60 settle steps for the fragment's constructions field to be filled, so
            // the pick does not land on a list that has not loaded yet.
            for (int i = 0; i < 60 && ((fgmt_constructions_event) events.currentFragment).constructions == null; i++) host.settle(1);
            host.script("pick list 0;click Navigate_up");
        }
        // The count is compared with the one taken right after the first open, not after a round.
        assertEquals(fragments, events.getSupportFragmentManager().getFragments().size());
    }

    /** An award waits behind two ended days: Home shows the last day, and the award is still to be shown. */
    @Test
    public void twoEndedDaysKeepPendingAward() throws Exception {
        int server = DAOUsers.get(host.current()).getActiveServer();
        DAOEvents events = DAOEvents.get(host.current());
        // The award's id is kept to look up its row later. The two new-day events that follow are
        // created with values 1 and 2.
        int award = events.CreateNewEventUI(server, DAOEvents.EVENT_TYPE_AWARD, 0, "");
        events.CreateNewEventUI(server, DAOEvents.EVENT_TYPE_NEW_DAY, 1, "");
        events.CreateNewEventUI(server, DAOEvents.EVENT_TYPE_NEW_DAY, 2, "");
        // Polls up to 60 settle steps for the day screen to come to the front.
        for (int i = 0; i < 60 && !host.current().getClass().getSimpleName().equals("EventDayActivity"); i++) host.settle(1);
        assertEquals("EventDayActivity", host.current().getClass().getSimpleName());
        // Reads the award's own EVENTS_UI row by its IDEventUI.
        Cursor row = DBManager.getInstance(host.current()).getData("EVENTS_UI", null, "IDEventUI = " + award, null, null, null, null);
        // If moveToFirst returns false, the award's row is missing and the test fails here.
        assertTrue(row.moveToFirst());
        assertTrue(row.getInt(row.getColumnIndex("State")) != 2);
        row.close();
    }

    /** Daily missions left before they have loaded: no refresh goes on for the gone screen. */
    @Test
    public void dailyMissionsLeftWhileLoading() throws Exception {
        FragmentManager fragments = ((AppCompatActivity) host.current()).getSupportFragmentManager();
        fgmt_daily_missions missions = new fgmt_daily_missions();
        // commitNow adds the fragment synchronously, so it has started its loading before the
        // removal in the next line also runs at once.
        fragments.beginTransaction().add(R.id.frgmt_content, missions).commitNow();
        fragments.beginTransaction().remove(missions).commitNow();
        host.settle(5);
        // After settling, the fragment's handler must no longer hold the refresh runnable.
        assertFalse(missions.handler.hasCallbacks(missions.refreshRunnable));
    }
}
