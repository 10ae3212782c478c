/*
 * Shows a one-screen prompt for the event named in the launching intent's extras and hands its two
 * buttons to separately defined listener classes. onCreate fills the public eventId, eventType and
 * serverDateTime fields, and the static closeToHome later reads all three to leave the screen.
 * closeToHome therefore only gives correct results after onCreate has run.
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

import app.engagement.listeners.GetMoreCashClickListener;
import app.engagement.listeners.GetMoreCashContestListener;
import app.helpers.Helpers;

public class GetMoreCashActivity extends Activity {
    public static final String TAG = GetMoreCashActivity.class.getName();
    public int eventId = 0;
    public int eventType = 0;
    public String serverDateTime;


    /**
     * Exit path that takes the activity as a parameter, so outside listener code can trigger it.
     * It marks the event as shown first, then opens Home and hands the queue manager the timestamp
     * captured in onCreate. finish comes last.
     */
    public static void closeToHome(GetMoreCashActivity _context) {
        DAOEvents.get(_context.getApplicationContext()).setEventShown(_context.eventId);
        Intent newA = new Intent(_context, Home.class);
        _context.startActivity(newA);
        UtilitiesInteraction ui = new UtilitiesInteraction();
        ui.startQueueManagerIfNecessary(_context, _context.serverDateTime);
        _context.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_more_cash);
        String datetimelocal = Utilities.getLocalDateTimeNow();
        // Computed once here from the current local time; every later exit reuses this value, not
        // a fresh clock read.
        this.serverDateTime = Utilities.getServerDateTimeNow(this.getApplicationContext(), datetimelocal, false);
        // Expects the intent to carry extras. getInt returns 0 for a missing key, so an absent id
        // reads as event 0 rather than as a marker value.
        Bundle extras = getIntent().getExtras();
        this.eventType = extras.getInt("EventType");
        this.eventId = extras.getInt("IDEventUI");
        Log.d(TAG, Helpers.newBuilderFromString("Showing Event - Opening economic event activity Event ").append(this.eventType).append(" IDEventUI ").append(this.eventId).toString());
        TextView txtHeader = findViewById(R.id.txtHeader);
        TextView txtBody = findViewById(R.id.txtBody);
        Button btnAct = findViewById(R.id.btnJoin);
        TextView btnDismiss = findViewById(R.id.btnClose);
        txtHeader.setText(getString(R.string.GetMoreCashTitle));
        txtBody.setText(getString(R.string.GetMoreCashHint));
        btnAct.setText(getString(R.string.GetMoreCash));
        btnAct.setOnClickListener(new GetMoreCashContestListener(GetMoreCashActivity.this));
        btnDismiss.setOnClickListener(new GetMoreCashClickListener(GetMoreCashActivity.this));
    }
}
