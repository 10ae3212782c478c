package com.galdarix.galdarix.jobs;

import android.database.Cursor;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Presentation.Assistant.AssistantActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.launcher.Host;

/** Jobs 17, 18: the stand-in server as other players' devices reach it, and the game's checks of it. */
final class StandInServer {
    private StandInServer() {}

    /** Calls the stand-in server as another device would (POST with a body, else GET). */
    static String call(Host host, String path, String body) throws Exception {
        // The base URL comes from the current activity's resources, so a screen must be open. The
        // path is joined to it with a single slash.
        HttpURLConnection c = (HttpURLConnection) new URL(host.current().getString(R.string.server_base_url) + "/" + path).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes("UTF-8"));
        }
        // The \A delimiter makes next() return the whole body at once. An empty body throws
        // NoSuchElementException, and an error status makes getInputStream throw.
        return new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The members of a team (association) on the server. */
    static JSONArray members(Host host, int team) throws Exception {
        return new JSONObject(call(host, "api/associations/getAssociationUsers?idAssociation=" + team, null)).getJSONArray("associationUsers");
    }

    /** The server's id of the player's (first) team, as the game keeps it. */
    static int team(Host host) {
        // Reads the row the game marks as its first local team. With no such row, moveToFirst
        // returns false and the getInt that follows fails.
        Cursor c = DBManager.getInstance(host.current()).getRawData("SELECT IDAssociation FROM ASSOCIATIONS WHERE IDAssociationLocal = 1", null);
        c.moveToFirst();
        return c.getInt(0);
    }

    /** Runs until done, the server clock 40 s ahead every 15 s (actions are checked every 30 s), tips ended. */
    static void awaitActions(Host host, Callable<Boolean> done) throws Exception {
        // Runs at most 120 one-second rounds and checks done before each. Clock steps at rounds 0,
        // 15, …, 105 make eight advances, so 320 s of server time pass in 120 s. The loop then
        // ends quietly even if done never held.
        for (int i = 0; i < 120 && !done.call(); i++) {
            if (i % 15 == 0) Job07ProductionTest.advance(40);
            host.settle(1);
            if (host.current() instanceof AssistantActivity)
                host.run("click btnContinue");   // the player ends a tutorial tip
        }
    }
}
