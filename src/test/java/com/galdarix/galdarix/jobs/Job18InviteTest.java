/*
 * Builds a team invite on the server and has the player accept it in the app. A team is created
 * through the API, with user 901 as role 1 and the player as role 2 marked INVITED; an invite
 * action then reaches the player as a message from 901. The accept is done through the messages
 * screens, and both the local role and the server's member record are checked afterwards.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.galdarix.galdarix.jobs.StandInServer.awaitActions;
import static com.galdarix.galdarix.jobs.StandInServer.call;
import static com.galdarix.galdarix.jobs.StandInServer.members;

import java.math.BigInteger;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOMessages;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.Assistant.AssistantActivity;
import com.galdarix.galdarix.launcher.Host;

/** Job 18: an invite to a team is accepted (its own run: the stand-in keeps the teams of earlier tests). */
@RunWith(RobolectricTestRunner.class)
public class Job18InviteTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /** A seeded player's team invites the player via the server; accepted, joined. */
    @Test
    public void inviteAccepted() throws Exception {
        host.toHomeReady();
        DAOUsers users = DAOUsers.get(host.current());
        int server = users.getActiveServer(), me = users.getIDUser();
        // The response's association object gives the new team id, which all the later requests
        // use.
        int team = new JSONObject(call(host, "api/associations/createAssociation", "{\"idServer\":" + server + ",\"association\":{\"type\":1}}"))
                .getJSONObject("association").getInt("idAssociation");
        // The request prefix is shared by both member records, which differ only in user, role and
        // data.
        String member = "{\"idServer\":" + server + ",\"idAssociation\":" + team + ",\"dateTimeJoin\":\"2026-01-01 00:00:00.000\",";
        call(host, "api/associations/createAssociationsUsers", member + "\"idUser\":901,\"role\":1,\"associationUserData\":\"1;1;\"}");
        // The player's record starts as INVITED; the last assertion expects the accept to clear
        // that.
        call(host, "api/associations/createAssociationsUsers", member + "\"idUser\":" + me + ",\"role\":2,\"associationUserData\":\"INVITED\"}");
        // Action type 250 carries the invite payload with the server, the team and the team's name
        // between # markers.
        call(host, "api/actions/createAction", "{\"idServer\":" + server + ",\"type\":250,\"idUserTo\":" + me + ",\"idUserFrom\":901,\"action\":\"#INVITE_TO_TEAM:"
                + server + ";" + team + ";2;4;1;Sharks;#\"}");
        // Waits until a message from user 901 is stored, which shows the invite has been received.
        awaitActions(host, () -> DAOMessages.get(host.current()).getMessagesByUser(server, 901, true).getCount() > 0);
        DAOMoney.get(host.current()).UpdateCash(server, new BigInteger("10000000000000"), DAOMoney.CASH_RAISE);
        host.settle(3);
        // An assistant screen may come up after the cash change and would cover the messages
        // container.
        if (host.current() instanceof AssistantActivity) host.run("click btnContinue");
        // Opens the newest message, its details, then the accept button, confirmed with Yes; run 8
        // leaves time for the server round trip.
        host.script("click containerMessages;run 3;pick list 0;run 3;click btnDetails;run 3;click fabButton;click Yes;run 8");
        assertEquals(2, DAOAssociations.get(host.current()).getAssociationUserRole(server, team, me));
        String joined = members(host, team).toString();
        // The server must hold the player with role 2 and no INVITED marker left anywhere in the
        // team's members.
        assertTrue(joined, joined.contains("\"idUser\":" + me + ",\"role\":2") && !joined.contains("INVITED"));
    }
}
