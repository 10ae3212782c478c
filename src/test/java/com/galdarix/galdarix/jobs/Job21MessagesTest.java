/*
 * Checks messaging between two players. post() acts as a second device, registering another player
 * on the same server and sending an action message to the first player. The test then finds that
 * player by search, sends a message, and lets the background check deliver the incoming one. At
 * the end it opens the conversation and translates the received text.
 */
package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOMessages;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.SplashScreen;
import com.galdarix.galdarix.Presentation.messaging.Messaging_Conversation;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.launcher.Host;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** Job 21: a player found in the ranking gets a message, the conversation shows both sides, a received one is translated. */
@RunWith(RobolectricTestRunner.class)
public class Job21MessagesTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /** Posts to the stand-in server as another device would. */
    private JSONObject post(String path, JSONObject body) throws Exception {
        // The base URL comes from the app's server_base_url resource, so the posts reach the same
        // server the game uses.
        String base = host.current().getString(R.string.server_base_url);
        HttpURLConnection c = (HttpURLConnection) new URL(base + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // The body is written as UTF-8 JSON; closing the stream ends the request body before the
        // reply is read.
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes next() return the whole reply at once; an empty reply becomes
        // "{}", and an HTTP error status makes getInputStream throw.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.hasNext() ? s.next() : "{}");
        }
    }

    @Test
    public void sendReadAndTranslate() throws Exception {
        host.start();
        host.toHome();
        DAOUsers users = DAOUsers.get(host.current());
        int server = users.getActiveServer();
        int me = users.getIDUser();
        // A second player joins the same server, posts a situation and writes to the player.
        int other = post("api/user/registration", new JSONObject().put("user", new JSONObject().put("name", "Ada").put("surname", "Rossi"))).getInt("idUser");
        post("api/user/connectToServer", new JSONObject().put("idUser", other).put("idServer", server));
        post("api/situation/new", new JSONObject().put("idUser", other).put("idServer", server).put("day", 1)
                .put("situation", new JSONObject().put("personalCash", "5")));
        // The message text posted here is what the test later expects to see in the conversation
        // and as the translation.
        post("api/actions/createAction", new JSONObject().put("idServer", server).put("type", 250)
                .put("idUserTo", me).put("idUserFrom", other).put("action", "Bonjour"));
        // The relaunch makes the game reload its data with the second player now on the server.
        host.open(SplashScreen.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        host.settle(15);
        if (host.screen().contains("btnSkip")) host.run("click btnSkip");

        // Search opens a conversation with the first player found.
        host.script("click containerMessages;run 3;click fabSearch;type editFindUser Ada;run 1;pick list 0;run 3");
        assertEquals("Messaging_Conversation", host.current().getClass().getSimpleName());
        host.script("type newMessage Hello Ada;click sendMessage;run 3");
        assertTrue(host.screen(), host.screen().contains("Hello Ada"));
        // Sending stores exactly one conversation for this server locally.
        Cursor sent = DAOMessages.get(host.current()).getUsersConversations(server);
        assertEquals(1, sent.getCount());
        sent.close();

        // Back at Home, the other player's message arrives with the next check of the actions, 30 s on the server's clock.
        host.script("back;run 1;back;run 2");
        DAOMessages messages = DAOMessages.get(host.current());
        // Waits until the local store holds 2 messages with the other player, the sent one and the
        // received one, or until 60 steps pass.
        for (int i = 0; i < 60 && messages.getMessagesByUser(server, other, true).getCount() < 2; i++) {
            // At steps 0, 15, 30 and 45 the clock moves 40 s, more than the 30 s check interval,
            // so each move crosses a check.
            if (i % 15 == 0) Job07ProductionTest.advance(40);
            host.settle(1);
        }
        host.script("click containerMessages;run 3;pick list 0;run 3");
        assertTrue(host.screen(), host.screen().contains("Bonjour"));
        // The conversation list holds both sides: the sent message and the received one.
        assertEquals(2, ((ListView) host.view("list")).getAdapter().getCount());
        host.script("click translatorContainer;run 3");
        // The translation (the stand-in gives the text back) was fetched and read into the row.
        Messaging_Conversation conversation = (Messaging_Conversation) host.current();
        assertEquals("Bonjour", conversation.translatorManager.translatedText);
        // The flag must be cleared after the text is fetched, showing the translation ended rather
        // than still running.
        assertFalse(conversation.translatorManager.translationInProgress);
        assertTrue(host.screen(), host.screen().contains("Bonjour"));
    }
}
