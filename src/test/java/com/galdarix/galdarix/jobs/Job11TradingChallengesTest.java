package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void joinAndPlay() throws Exception {
        // The challenge runs Friday to Sunday on the server's clock: the server is moved to the next Friday noon.
        Calendar friday = Calendar.getInstance();
        do friday.add(Calendar.DAY_OF_MONTH, 1); while (friday.get(Calendar.DAY_OF_WEEK) != Calendar.FRIDAY);
        friday.set(Calendar.HOUR_OF_DAY, 12);
        shift = (friday.getTimeInMillis() - System.currentTimeMillis()) / 1000;
        GameServer.advance(shift);
        Job10TradingTest.home(host);
        host.script("click containerHome;run 5");
        System.out.println("DEBUG1 " + host.current().getClass().getSimpleName() + "\n" + host.screen());
        host.script("click btnJoin;run 5");
        System.out.println("DEBUG2 " + host.current().getClass().getSimpleName() + "\n" + host.screen());
        host.script("click btnJoin;run 8");
        System.out.println("DEBUG3 " + host.current().getClass().getSimpleName() + "\n" + host.screen());
        host.script("click btnStartGame;run 5");
        System.out.println("DEBUG4 " + host.screen());
        host.script("click btnBuy;run 6");
        System.out.println("DEBUG5 " + host.screen());
        host.script("click btnClose;run 3");
        System.out.println("DEBUG6 " + host.screen());
        host.script("click btInfo;run 2");
        System.out.println("DEBUG7 " + host.screen());
    }
}
