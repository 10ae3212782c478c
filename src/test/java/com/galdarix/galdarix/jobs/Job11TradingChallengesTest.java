package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.EventsManager.TradingChallengeManager;
import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Activity;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.launcher.Host;
import com.galdarix.galdarix.stubs.server.GameServer;

/** Job 11: on a challenge day the announcement leads to the trading challenge: join, then the game. */
@RunWith(RobolectricTestRunner.class)
public class Job11TradingChallengesTest {
    private final Host host = new Host();
    private long shift;

    @After
    public void stop() throws Exception {
        host.stop();
        GameServer.advance(-shift);
    }

    /** A challenge runs Friday to Sunday on the server's clock: the stand-in's clock moves to the next Friday noon; the seconds moved. */
    static long toNextFriday() {
        Calendar friday = Calendar.getInstance();
        do friday.add(Calendar.DAY_OF_MONTH, 1); while (friday.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY);
        friday.set(Calendar.HOUR_OF_DAY, 12);
        long shift = (friday.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        GameServer.advance(shift);
        return shift;
    }

    @Test
    public void joinAndPlay() throws Exception {
        shift = toNextFriday();
        Job10TradingTest.home(host);
        // The dashboard announces the running challenge to a player who has not joined it.
        host.script("click containerHome;run 5");
        assertEquals("TradingChallengeAnnouncementActivity", host.current().getClass().getSimpleName());
        host.script("click btnJoin;run 5");
        assertTrue(host.screen(), host.screen().contains("val2 [AppCompatTextView] 3"));
        host.script("click btnJoin;run 8");
        TradingChallengeManager manager = TradingChallengeManager.get(host.current());
        int server = DAOUsers.get(host.current()).getActiveServer();
        int challenge = ((Trading_Challenge_Activity) host.current()).getIDChallenge();
        assertTrue(manager.joined(server, challenge));
        assertTrue(host.screen(), host.screen().contains("txtTotalCoins [AppCompatTextView] 100,000"));

        // One trade: an amount, open the position, let the price move, close it (booked as a transaction).
        host.script("click btnStartGame;run 5;click txtAmount;run 1;click txt1;run 1;click btnBuy;run 6;click btnSell;run 1");
        // The game's task books the trade (listed; the stage's seed game is not), then shows the score that follows it.
        for (int i = 0; i < 20 && !(manager.getTradingChallengeGameList(server, challenge).size() == 1 && host.screen().contains(score(manager, server, challenge))); i++)
            host.settle(1);
        assertEquals(1, manager.getTradingChallengeGameList(server, challenge).size());
        assertTrue(host.screen(), host.screen().contains(score(manager, server, challenge)));
    }

    private String score(TradingChallengeManager manager, int server, int challenge) {
        String now = Utilities.getServerDateTimeNow(host.current(), Utilities.getLocalDateTimeNow(), false);
        return "txtScore [AppCompatTextView] " + Utilities.formatDecimalNoEXPFactor(manager.getScore(server, challenge, now)) + "\n";
    }
}
