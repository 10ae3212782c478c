package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.math.BigInteger;
import java.util.Calendar;
import java.util.List;

import androidx.fragment.app.FragmentManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Model.TradingChallengeGame;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Manager.EventsManager.TradingChallengeManager;
import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Activity;
import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Game;
import com.galdarix.galdarix.Presentation.events.TradingChallenges.Trading_Challenge_Ranking;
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
        host.script("click btnStartGame;run 5");
        List<TradingChallengeGame> trades = trade(manager, server, challenge);
        // The trade is listed (the stage's seed game is not), and the score that follows it is shown.
        assertEquals(1, trades.size());
        assertTrue(host.screen(), host.screen().contains(score(manager, server, challenge)));

        // More trades, until a lost one comes before the last, which won: the server keeps the sum of the
        // returns the game sends as each trade closes, and the ranking holds the player only by a positive sum.
        BigInteger sum = BigInteger.ZERO, last = BigInteger.ZERO;
        boolean lost = false;
        for (int i = 0; i < 14 && !(lost && last.signum() > 0); i++) {
            if (i > 0) trades = trade(manager, server, challenge);
            last = new BigInteger(trades.get(0).earning).divide(GeneralSettings.ESPONENTIAL_FACTOR);
            sum = sum.add(last);
            lost |= last.signum() < 0;
        }
        assertTrue(lost && last.signum() > 0);
        // The ranking is fetched again as the challenge comes back to the screen (here from the store); the game's
        // options lead to it (the joining page, hidden under the game, has an info button of the same id).
        host.script("click containerStore;run 2;back;run 3");
        ((Trading_Challenge_Game) ((Trading_Challenge_Activity) host.current()).currentFragment).infoButton.performClick();
        host.script("run 1;click content_5;run 2");
        ListView ranking = ((Trading_Challenge_Ranking) ((Trading_Challenge_Activity) host.current()).currentFragment).listView;
        assertEquals(sum.signum() > 0 ? 1 : 0, ranking.getChildCount());
        if (sum.signum() > 0)
            assertEquals(Utilities.formatDecimalNoEXPFactor(sum.toString()), ((TextView) ranking.getChildAt(0).findViewById(R.id.txtScore)).getText().toString());
    }

    /** Opens a position on an amount, lets the price move, closes it; the trades once the close is booked. */
    private List<TradingChallengeGame> trade(TradingChallengeManager manager, int server, int challenge) throws Exception {
        int before = manager.getTradingChallengeGameList(server, challenge).size();
        host.script("click txtAmount;run 1;click txt1;run 1;click btnBuy;run 4;click btnSell");
        // The game's task books the trade, then shows the score that follows it.
        for (int i = 0; i < 20 && !(manager.getTradingChallengeGameList(server, challenge).size() > before && host.screen().contains(score(manager, server, challenge))); i++)
            host.settle(1);
        return manager.getTradingChallengeGameList(server, challenge);
    }

    private String score(TradingChallengeManager manager, int server, int challenge) {
        String now = Utilities.getServerDateTimeNow(host.current(), Utilities.getLocalDateTimeNow(), false);
        return "txtScore [AppCompatTextView] " + Utilities.formatDecimalNoEXPFactor(manager.getScore(server, challenge, now)) + "\n";
    }

    /** A bonus claim still running when its ranking is left: the game goes on. */
    @Test
    public void bonusClaimEndsAfterRankingLeft() throws Exception {
        host.toHomeReady();
        host.open(Trading_Challenge_Activity.class, new Intent());
        host.settle(3);
        Trading_Challenge_Activity activity = (Trading_Challenge_Activity) host.current();
        Trading_Challenge_Ranking ranking = Trading_Challenge_Ranking.newInstance(activity.getIDChallenge(), 1);
        FragmentManager fragments = activity.getSupportFragmentManager();
        fragments.beginTransaction().add(R.id.frgmt_content, ranking).commitNow();
        ranking.new BonusClaimTask(activity).execute("ACTION_FOR_INIT");
        fragments.beginTransaction().remove(ranking).commitNow();
        host.settle(3);
        assertEquals(activity, host.current());
    }
}
