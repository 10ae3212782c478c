/*
 * Shows the join-server prompt for the event named in the intent extras and attaches its join and
 * dismiss buttons to separately defined listener classes. onCreate stores the event id, type and a
 * server-adjusted timestamp in public fields. The instance method closeToHome uses those fields to
 * mark the event shown, return to Home and start the queue manager. The static onJoinClicked does
 * nothing more than forward to closeToHome.
 */
package com.galdarix.galdarix.Presentation.events.General.Engagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.engagement.listeners.JoinNewServerClickListener;
import app.engagement.listeners.JoinServerConfirmListener;
import app.helpers.Helpers;

public class JoinNewServerActivity extends Activity {
    public static final String TAG = JoinNewServerActivity.class.getName();

    public int eventId = 0;
    public int eventType = 0;
    public String serverDateTime;

    /**
     * Static entry for listener code. Because it only forwards, joining currently ends the screen
     * exactly like the shared exit does.
     */
    public static void onJoinClicked(JoinNewServerActivity _context) {
        _context.closeToHome();
    }

    /**
     * Steps run in a set order. The event is recorded as shown before navigation, Home is started,
     * and the queue manager receives the serverDateTime set in onCreate. The activity finishes
     * last.
     */
    public final void closeToHome() {
        DAOEvents.get(getApplicationContext()).setEventShown(eventId);
        Intent newA = new Intent(this, Home.class);
        startActivity(newA);
        UtilitiesInteraction ui = new UtilitiesInteraction();
        ui.startQueueManagerIfNecessary(this, serverDateTime);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_new_server);
        String datetimelocal = Utilities.getLocalDateTimeNow();
        this.serverDateTime = Utilities.getServerDateTimeNow(this.getApplicationContext(), datetimelocal, false);
        // Expects the intent to carry extras. A missing key reads as 0 through getInt, so eventId
        // would silently become 0.
        Bundle extras = getIntent().getExtras();
        this.eventType = extras.getInt("EventType");
        this.eventId = extras.getInt("IDEventUI");
        Log.d(TAG, Helpers.newBuilderFromString("Showing Event - Opening economic event activity Event ").append(this.eventType).append(" IDEventUI ").append(this.eventId).toString());
        TextView txtHeader = findViewById(R.id.txtHeader);
        TextView txtBody = findViewById(R.id.txtBody);
        Button btnAct = findViewById(R.id.btnJoin);
        TextView btnDismiss = findViewById(R.id.btnClose);
        txtHeader.setText(getString(R.string.JoinNewServerTitle));
        txtBody.setText(getString(R.string.JoinNewServerHint));
        btnAct.setText(getString(R.string.JoinNewServer));
        btnAct.setOnClickListener(new JoinServerConfirmListener(JoinNewServerActivity.this));
        btnDismiss.setOnClickListener(new JoinNewServerClickListener(JoinNewServerActivity.this));
    }
}
