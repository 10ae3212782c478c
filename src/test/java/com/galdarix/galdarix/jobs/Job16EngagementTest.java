/*
 * Covers engagement screens raised by events: join-new-server and get-more-cash rich
 * notifications, the sustain TBK prompt, and an award from the server. Tests create events or
 * queue entries directly, then use await to wait until the expected activity is in front. They
 * check the screens, the actions logged, the started intents and the rows left in the database.
 * The started intents are read from Robolectric's shadow of the application.
 */
package com.galdarix.galdarix.jobs;

import static com.galdarix.galdarix.jobs.Job14DecisionsTest.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOAwards;
import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.events.General.Engagement.SustainTBKActivity;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.launcher.Host;
import com.galdarix.galdarix.stubs.server.GameServer;

/** Job 16, engagement: the server's rich notifications (join a new server, get more cash), sustain TBK, awards. */
@RunWith(RobolectricTestRunner.class)
public class Job16EngagementTest {
    /**
     * The application context outlives the activities that change during each test, so the DAOs
     * are always reached through it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /**
     * The event and queue timestamps are written in server time, derived from the local clock.
     */
    private String now() {
        return Utilities.getServerDateTimeNow(app, Utilities.getLocalDateTimeNow(), true);
    }

    private void await(String activity) throws Exception {
        // Polls up to 60 settles; the final assertion uses the screen dump as its message, which
        // shows what is open instead.
        for (int i = 0; i < 60 && !host.current().getClass().getSimpleName().equals(activity); i++) host.settle(1);
        assertEquals(host.screen(), activity, host.current().getClass().getSimpleName());
    }

    @Test
    public void richNotificationsJoinNewServerAndGetMoreCash() throws Exception {
        host.toHomeReady();
        int server = DAOUsers.get(app).getActiveServer();
        DAOEvents.get(app).CreateNewEventUI(server, DAOEvents.EVENT_TYPE_JOIN_NEW_SERVER, 0, now());
        await("JoinNewServerActivity");
        host.script("click btnJoin;run 2");
        // Logged exactly once, as action type 502, by the join button.
        assertEquals(1, count(DAOActions.get(app).getActions(server, 502)));
        // Home opens again with its first-days offer hint
        await("AssistantActivity");
        host.script("click btnSkip;run 1");

        DAOEvents.get(app).CreateNewEventUI(server, DAOEvents.EVENT_TYPE_GET_MORE_CASH, 0, now());
        await("GetMoreCashActivity");
        host.view("btnJoin").performClick();
        // The get-more-cash button leaves the app with an ACTION_VIEW intent; the shadow records
        // it instead of starting it.
        Intent contest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, contest.getAction());
        assertEquals(1, count(DAOActions.get(app).getActions(server, 503)));
        host.script("click btnClose;run 2");
        await("Home");
        // Both events are handled, so nothing is left to show.
        assertEquals(0, count(DAOEvents.get(app).getRichNotificationsToShow(server)));
    }

    @Test
    public void sustainTBKGoodGoesToTheStoreAndRemindsIn28Days() throws Exception {
        host.toHomeReady();
        int server = DAOUsers.get(app).getActiveServer();
        // EventType 2 with IDEventUI 0 opens the prompt directly, without a stored event row.
        host.open(SustainTBKActivity.class, new Intent().putExtra("EventType", 2).putExtra("IDEventUI", 0));
        host.script("click btnGood;run 1");
        assertTrue(host.screen(), host.screen().contains("Go to store"));
        // Taken just before the store is opened, so it is close to the time at which the reminder
        // is queued.
        String opened = now();
        host.view("btnAction").performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString().startsWith("market://details"));
        Cursor c = DAOQueue.get(app).getMessagesByType(server, 19);
        // moveToLast takes the newest queue message of type 19, the one this click created.
        assertTrue(c.moveToLast());
        String due = c.getString(c.getColumnIndex("DateTimeToExecute"));
        c.close();
        // 2419200 seconds is 28 days; only the first 10 characters, the date, are compared, so the
        // seconds between opened and the click cannot fail the check unless they cross midnight.
        assertEquals(Utilities.addSecond(opened, 2419200).substring(0, 10), due.substring(0, 10));
    }

    @Test
    public void awardWonIsShownAndSeen() throws Exception {
        host.toHomeReady();
        int server = DAOUsers.get(app).getActiveServer();
        // The server records an award of 900 for this user; the 61-second advance lets the app
        // fetch it.
        GameServer.award(server, DAOUsers.get(app).getIDUser(), 12, 1, "900");
        Job07ProductionTest.advance(61);
        // the award shows over any screen with the top bar, e.g. the notices of the drawer
        Job17RankingsTest.openMenu(host, 6);
        await("AwardsDetailActivity");
        assertTrue(host.screen(), host.screen().contains("900 points"));
        host.script("click fabProceed;run 2");
        await("Home");
        // Proceeding moves the award from not seen to seen: none are left unseen, and exactly one
        // is seen.
        assertEquals(0, count(DAOAwards.get(app).getAwards(server, DAOAwards.STATE_NOT_SEEN)));
        assertEquals(1, count(DAOAwards.get(app).getAwards(server, DAOAwards.STATE_SEEN)));
    }
}
