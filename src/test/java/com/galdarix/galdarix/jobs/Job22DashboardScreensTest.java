/*
 * Robolectric tests for Home screens: the FAQ and back to Home, the news ticker, and the trading
 * challenge announcement closed once. The shift field holds how far the game server's clock was
 * moved forward. The After method moves it back by the same amount, which does nothing when a test
 * never moved it. top() gives the front activity's simple class name, which most assertions
 * compare.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.launcher.Host;
import com.galdarix.galdarix.stubs.server.GameServer;

/** Dashboard screens: the FAQ and the news ticker (job 22), the trading challenge announcement closed (job 11). */
@RunWith(RobolectricTestRunner.class)
public class Job22DashboardScreensTest {
    private final Host host = new Host();
    /**
     * Stays 0 in tests that do not move the clock.
     */
    private long shift;

    @After
    public void stop() throws Exception {
        host.stop();
        // Runs after host.stop(), so the clock is set back for the next test.
        GameServer.advance(-shift);
    }

    private String top() {
        return host.current().getClass().getSimpleName();
    }

    @Test
    public void faqOpensFromHomeAndGoesBack() throws Exception {
        host.toHomeReady();
        host.script("click btnFAQAction;run 2");
        assertEquals("FAQActivity", top());
        assertTrue(host.screen(), host.screen().contains("FAQ question 1") && host.screen().contains("FAQ answer 1"));
        ViewGroup content = host.current().findViewById(android.R.id.content);
        // The toolbar is taken as the first child of the content root's first child. Each
        // ImageButton in it is clicked, which here is the up arrow.
        ViewGroup toolbar = (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        host.settle(2);
        // The up arrow must bring Home back to the front.
        assertEquals("Home", top());
    }

    @Test
    public void newsTickerShowsTheNewPlayersNews() throws Exception {
        host.toHomeReady();
        // The ticker shows one item each 8 s, in a loop; where it stands depends on when Home's load ended.
        String news = "txtNews [AppCompatTextView] " + host.current().getString(R.string.NewsMissionsNewUser);
        // Polls up to 40 settle steps, because the ticker shows one item every 8 s.
        for (int i = 0; i < 40 && !host.screen().contains(news); i++) host.settle(1);
        assertTrue(host.screen(), host.screen().contains(news));
    }

    @Test
    public void challengeAnnouncementClosedShowsOncePerDay() throws Exception {
        // The returned shift is stored so that stop() can undo it.
        shift = Job11TradingChallengesTest.toNextFriday();
        host.toHomeReady();
        // The dashboard starts one assistant screen per pass: the upgrade hint comes first.
        for (int i = 0; i < 3 && !top().equals("TradingChallengeAnnouncementActivity"); i++) {
            // Each pass handles the current assistant screen and then returns to Home, for at most
            // three passes.
            Job13PeopleTest.assist(host);
            host.script("click containerHome;run 5");
        }
        assertEquals("TradingChallengeAnnouncementActivity", top());
        host.script("click btnClose;run 2");
        assertEquals("Home", top());
        // Going to Home a second time the same day must not show the announcement again.
        host.script("click containerHome;run 5");
        assertEquals("Home", top());
        // Exactly one type 46 message must be queued for the active server.
        Cursor c = DAOQueue.get(host.current()).getMessagesToElaborateByType(DAOUsers.get(host.current()).getActiveServer(), 46);
        assertEquals(1, c.getCount());
        c.close();
    }
}
