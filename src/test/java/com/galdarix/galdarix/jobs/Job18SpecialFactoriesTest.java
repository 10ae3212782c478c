package com.galdarix.galdarix.jobs;

import android.widget.ListView;

import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.fabbriche.Fabbriche_Nuove_page;
import com.galdarix.galdarix.launcher.Host;

/** Job 18: a special factory offered by the server is taken by creating a team, which the overview then shows. */
@RunWith(RobolectricTestRunner.class)
public class Job18SpecialFactoriesTest {
    private final Host host = new Host();

    @After
    public void stop() throws Exception {
        host.stop();
    }

    /** As the server's operators do: offers a special factory deal (type 1) on the player's server. */
    private void offerSpecialFactory(int server) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(host.current().getString(com.galdarix.galdarix.R.string.server_base_url) + "/api/deals/newFactoryDeal").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("{\"idServer\":" + server + ",\"type\":1,\"idIndustryType\":2,\"idIndustry\":4,\"idUser\":0,\"level\":1,\"storeLevel\":1,"
                    + "\"priceStart\":\"1000000\",\"creationDate\":\"2026-01-01 00:00:00.000\",\"dateTimeExpire\":\"2099-01-01 00:00:00.000\"}").getBytes("UTF-8"));
        }
        c.getResponseCode();
    }

    @Test
    public void createTeam() throws Exception {
        host.start();
        host.toHome();
        offerSpecialFactory(DAOUsers.get(host.current()).getActiveServer());
        host.current().sendBroadcast(new android.content.Intent("MANAGE_ASSISTANT_FINISH"));
        host.script("run 1;click containerFactories;run 5");
        ListView kinds = Fabbriche_Nuove_page.getInstance().listView;
        kinds.performItemClick(null, 3, 0);
        host.settle(3);
        System.out.println(host.screen());
        host.script("pick list 0;run 4");
        System.out.println(host.screen());
        DAOMoney.get(host.current()).UpdateCash(DAOUsers.get(host.current()).getActiveServer(), new BigInteger("1000000000000"), DAOMoney.CASH_RAISE);
        host.script("click fabButton;run 1");
        System.out.println(host.screen());
        host.script("type editText Eagles;click cmdEdit;run 8");
        System.out.println(host.current().getClass() + host.screen());
        android.database.Cursor a = com.galdarix.galdarix.DAO.DBManager.getInstance(host.current()).getRawData("SELECT * FROM ASSOCIATIONS", null);
        System.out.println("ASSOC " + android.database.DatabaseUtils.dumpCursorToString(a));
    }
}
