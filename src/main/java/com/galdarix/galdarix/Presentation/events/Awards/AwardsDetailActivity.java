/*
 * Reads every not-seen award row for the active server into Awards objects and shows them through
 * CardAwardAdapter, with the title taken from AwardsManager. The Proceed button's handler finishes
 * the activity once the database updates are done. The server id is read once in onCreate and
 * captured as final, so the handler updates the same server whose rows were listed.
 */
package com.galdarix.galdarix.Presentation.events.Awards;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOAwards;
import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.EventsManager.AwardsManager;
import com.galdarix.galdarix.Model.Awards;
import com.galdarix.galdarix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the awards won and not yet seen on the active server (their prizes were given when the
 * award queue received them). Proceed marks them seen and the award event ("IDEventUI") shown.
 */
public class AwardsDetailActivity extends Activity {

    public static final String TAG = AwardsDetailActivity.class.getSimpleName();
    /**
     * Event id taken from the starting intent in onCreate; the Proceed handler reads it to mark
     * that event shown.
     */
    public int eventId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awards_detail);
        // The starting intent must carry extras, because getExtras() is dereferenced directly; a
        // missing "IDEventUI" key gives 0.
        eventId = getIntent().getExtras().getInt("IDEventUI");
        final int server = DAOUsers.get(getApplicationContext()).getActiveServer();
        ((TextView) findViewById(R.id.title)).setText(AwardsManager.get(getApplicationContext()).getAwardTitle());
        List<Awards> awards = new ArrayList<>();
        // The query is already filtered to STATE_NOT_SEEN, so each built Awards is given that same
        // state rather than reading one from the row.
        Cursor c = DAOAwards.get(getApplicationContext()).getAwards(server, DAOAwards.STATE_NOT_SEEN);
        while (c.moveToNext())
            awards.add(new Awards(c.getInt(c.getColumnIndex("IDAward")), server, c.getInt(c.getColumnIndex("Type")), 0,
                    c.getInt(c.getColumnIndex("IDIndustryType")), c.getInt(c.getColumnIndex("IDIndustry")), c.getInt(c.getColumnIndex("IDAssociation")),
                    c.getInt(c.getColumnIndex("Position")), c.getString(c.getColumnIndex("Score")), DAOAwards.STATE_NOT_SEEN,
                    c.getString(c.getColumnIndex("CreationDate")), ""));
        // The rows are copied into the list before the cursor is closed, so the adapter never
        // touches the cursor.
        c.close();
        ((ListView) findViewById(R.id.list)).setAdapter(new CardAwardAdapter(this, R.layout.item_card_award, awards));
        findViewById(R.id.fabProceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button first stops a second tap from repeating the two updates
                // before finish() takes effect.
                v.setEnabled(false);
                // The award update takes only the server id, so it does not depend on which rows
                // were listed above.
                DAOAwards.get(getApplicationContext()).setAwardsSeen(server);
                DAOEvents.get(getApplicationContext()).setEventShown(eventId);
                finish();
            }
        });
    }
}
