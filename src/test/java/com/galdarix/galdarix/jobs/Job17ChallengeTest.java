/*
 * Sends a challenge to the player through the server API, as if from seeded user 901. It then
 * polls the server until user 901 has an answer of type 20, and checks that one result is stored
 * locally. Finally it reaches the challenges screen, clearing assistant screens on the way, and
 * waits for the strike to be listed on the third page.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.galdarix.galdarix.jobs.StandInServer.awaitActions;
import static com.galdarix.galdarix.jobs.StandInServer.call;

import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOChallengesResult;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.Assistant.AssistantActivity;
import com.galdarix.galdarix.launcher.Host;

/** Job 17: a challenge received (its own run: the game keeps its database in statics within one JVM). */
@RunWith(RobolectricTestRunner.class)
public class Job17ChallengeTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /** A seeded player's strike arrives, is answered via the server, listed. */
    @Test
    public void challengeReceivedAnsweredAndListed() throws Exception {
        host.toHomeReady();
        DAOUsers users = DAOUsers.get(host.current());
        int server = users.getActiveServer();
        // Action type 3 from user 901 to this player; the action field is the challenge payload in
        // the game's semicolon format.
        call(host, "api/actions/createAction", "{\"idServer\":" + server + ",\"type\":3,\"idUserTo\":" + users.getIDUser() + ",\"idUserFrom\":901,\"action\":\"7;Bruno Verdi;0;1;1\"}");
        // A one-element array lets the lambda keep the last server response, which a local
        // variable used inside a lambda could not.
        String[] answers = {""};
        // Polls until the answers fetched for user 901 include type 20, the app's reply to the
        // challenge.
        awaitActions(host, () -> (answers[0] = call(host, "api/actions/getActions?idServer=" + server + "&idUser=901", null)).contains("\"type\":20"));
        assertTrue(answers[0], answers[0].contains("\"type\":20"));
        assertEquals(1, DAOChallengesResult.get(host.current()).getChallengesResult(server).size());
        // At most six tries: an assistant screen is dismissed first, otherwise drawer item 1 is
        // opened, until the challenges view is on screen.
        for (int i = 0; i < 6 && !host.screen().contains("txtChallengesWaiting"); i++)
            if (host.current() instanceof AssistantActivity) host.run("click btnContinue");   // also the challenges' rules
            else Job17RankingsTest.openMenu(host, 1);
        ViewPager pager = (ViewPager) host.view("pager");
        // Page 2 holds the list where the received strike appears; it is filled later, hence the
        // wait of up to 60 settles below.
        pager.setCurrentItem(2);
        host.settle(2);
        for (int i = 0; i < 60 && !host.screen().contains("Strike against you"); i++) host.settle(1);
        assertTrue(host.screen(), host.screen().contains("Strike against you"));
    }
}
