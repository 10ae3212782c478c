package com.galdarix.galdarix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ListView;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.fabbriche.Fabbriche_Nuove_page;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.launcher.Host;

/** Job 18: a special factory offered by the server is taken by founding a team, kept locally and on the server. */
@RunWith(RobolectricTestRunner.class)
public class Job18SpecialFactoriesTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /** Calls the stand-in server (POST with a body, else GET). */
    private String call(String path, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.current().getString(R.string.server_base_url) + "/" + path).openConnection();
        if (body != null) {
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.getBytes("UTF-8"));
            }
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    @Test
    public void foundTeam() throws Exception {
        host.start();
        host.toHome();
        DAOUsers users = DAOUsers.get(host.current());
        int server = users.getActiveServer();
        // As the server's operators do: a special factory deal (type 1) on the player's server.
        call("api/deals/newFactoryDeal", "{\"idServer\":" + server + ",\"type\":1,\"idIndustryType\":2,\"idIndustry\":4,\"idUser\":0,\"level\":1,"
                + "\"storeLevel\":1,\"priceStart\":\"1000000\",\"creationDate\":\"2026-01-01 00:00:00.000\",\"dateTimeExpire\":\"2099-01-01 00:00:00.000\"}");
        host.current().sendBroadcast(new android.content.Intent("MANAGE_ASSISTANT_FINISH"));
        host.script("run 1;click containerFactories;run 5");
        ListView kinds = Fabbriche_Nuove_page.getInstance().listView;
        kinds.performItemClick(null, 3, 0);   // "Special factories"
        host.script("run 3;pick list 0;run 4");
        DAOMoney.get(host.current()).UpdateCash(server, new BigInteger("1000000000000"), DAOMoney.CASH_RAISE);
        host.script("click fabButton;run 1;type editText Eagles;click cmdEdit;run 8");

        assertEquals("Eagles", DAOAssociations.get(host.current()).getAssociation(server, true, 1, 0).getName());
        Cursor row = DBManager.getInstance(host.current()).getRawData("SELECT IDAssociation FROM ASSOCIATIONS WHERE IDAssociationLocal = 1", null);
        row.moveToFirst();
        int team = row.getInt(0);
        row.close();
        JSONArray members = new JSONObject(call("api/associations/getAssociationUsers?idAssociation=" + team, null)).getJSONArray("associationUsers");
        assertEquals(1, members.length());
        assertEquals(users.getIDUser(), members.getJSONObject(0).getInt("idUser"));
        assertTrue(host.screen(), DAOAssociations.get(host.current()).getAssociationUserRole(server, team, users.getIDUser()) > 0);
    }
}
