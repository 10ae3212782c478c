/*
 * Drives a three-state feedback screen. State 0 shows Bad and Good buttons; Bad switches to state
 * 1, whose action sends a suggestion email, and Good switches to state 2, whose action opens the
 * store listing. Each button that leaves the screen ends in RemindRate. RemindRate resets queued
 * type-19 messages for the server, queues a new one, and marks the event shown. applyStateView
 * reinstalls every listener each time it runs, and the back key is swallowed, so only the buttons
 * close the screen.
 */
package com.galdarix.galdarix.Presentation.events.General.Engagement;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AnalyticsManager;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

public class SustainTBKActivity extends StandardActivity {
    public static final String TAG = SustainTBKActivity.class.getName();
    /**
     * Base time for the queued reminder, set once in onCreate before any button can be pressed.
     */
    public String serverDateTime;
    public int eventType;
    /**
     * Holds -1 when the intent had no extras, which tells RemindRate not to mark any event as
     * shown.
     */
    public int eventId;
    public AnalyticsManager analyticsManager;


    /**
     * Tries the market: scheme first and falls back to the web store page for the same package
     * when no app can handle it. Both branches finish and then queue the reminder with
     * delayed=false; code after finish still runs.
     */
    public static void goToStore(SustainTBKActivity _context) {
        // Go to store
        final String appPackageName = _context.getPackageName();
        try {
            _context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            _context.finish();
            _context.RemindRate(_context.Server, _context.serverDateTime, false);
        } catch (ActivityNotFoundException anfe) {
            _context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            _context.finish();
            _context.RemindRate(_context.Server, _context.serverDateTime, false);
        }
    }

    /**
     * Builds an ACTION_SEND with a single recipient. The subject is a localized prefix followed by
     * the stored user name and surname, and the user picks the mail app through a chooser.
     */
    public static void sendSuggestionEmail(SustainTBKActivity _context) {
        final Intent email = new Intent(Intent.ACTION_SEND);
        email.setType("text/html");
        String[] mail = new String[1];
        mail[0] = "feedback@gamestudio.example";
        email.putExtra(Intent.EXTRA_EMAIL, mail);
        // Account
        DAOUsers daoUsers = DAOUsers.get(_context);
        String name = daoUsers.getName();
        String surname = daoUsers.getSurname();
        email.putExtra(Intent.EXTRA_SUBJECT, _context.getString(R.string.SuggestionsFrom) + " " + name + " " + surname);
        _context.startActivity(Intent.createChooser(email, "Send email..."));
        _context.finish();
        _context.RemindRate(_context.Server, _context.serverDateTime, false);
    }

    /**
     * Static hook used by the Bad and Good listeners to re-render the screen in a new state.
     */
    public static void changeState(SustainTBKActivity _context, int state) {
        _context.applyStateView(state);
    }

    /**
     * Reschedules the rating reminder for a server: older type-19 messages are updated, one new
     * one is created starting at currentDateTime, and the event may be marked shown.
     */
    public void RemindRate(int server, String currentDateTime, boolean delayed) {
        DAOQueue daoQueue = DAOQueue.get(getApplicationContext());
        Integer idmessagetype = 19;
        Cursor cursorKill = daoQueue.getMessagesByType(server, 19);
        // Every existing type-19 message for this server is set to state 2 before the replacement
        // is created.
        while (cursorKill.moveToNext()) {
            int idqueuemessage = Helpers.getIntColumn(cursorKill, "IDQueue");
            daoQueue.setQueueMessageState(idqueuemessage, 2);
        }
        // The due time is currentDateTime plus 1209600 when delayed is true, or plus 2419200,
        // exactly twice as far, when false. Dismiss passes true and the two actions pass false, so
        // "not now" comes back sooner than acting does.
        if (delayed) {
            daoQueue.createNewQueueMessage(Integer.valueOf(server), currentDateTime, Utilities.addSecond(currentDateTime, 1209600), idmessagetype, null, null, null);
        } else {
            daoQueue.createNewQueueMessage(Integer.valueOf(server), currentDateTime, Utilities.addSecond(currentDateTime, 2419200), idmessagetype, null, null, null);
        }
        // Skips the DAO call for the -1 id used when the activity was opened without extras.
        if (eventId > -1) {
            DAOEvents daoEvents = DAOEvents.get(getApplicationContext());
            daoEvents.setEventShown(eventId);
        }
    }

    /**
     * Looks the views up again on every call and always replaces all four listeners. Each listener
     * captures this call's state, so clicks act on the state most recently applied.
     */
    public final void applyStateView(final int state) {
        TextView btnAct = findViewById(R.id.btnAction);
        TextView btnDismiss = findViewById(R.id.btnClose);
        TextView txtSustain = findViewById(R.id.txtSustain);
        TextView btnBad = findViewById(R.id.btnBad);
        TextView btnGood = findViewById(R.id.btnGood);
        TextView txtSustain2 = findViewById(R.id.txtSustain2);
        // State 0 leaves Bad and Good as the layout defines them. States 1 and 2 hide both, so a
        // choice cannot be made twice. Any value outside 0 to 2 changes no view but still installs
        // the listeners.
        switch (state) {
            case 0:
                btnAct.setVisibility(View.GONE);
                btnDismiss.setVisibility(View.GONE);
                txtSustain.setText(getString(R.string.SustainTBKBody));
                txtSustain2.setVisibility(View.VISIBLE);
                break;
            case 1:
                btnAct.setVisibility(View.VISIBLE);
                btnDismiss.setVisibility(View.VISIBLE);
                btnBad.setVisibility(View.GONE);
                btnGood.setVisibility(View.GONE);
                txtSustain.setText(getString(R.string.SustainTBKBodyBad));
                btnAct.setText(getString(R.string.Go));
                txtSustain2.setVisibility(View.VISIBLE);
                txtSustain2.setText(getString(R.string.SustainTBKBad2));
                break;
            case 2:
                btnAct.setVisibility(View.VISIBLE);
                btnDismiss.setVisibility(View.VISIBLE);
                btnBad.setVisibility(View.GONE);
                btnGood.setVisibility(View.GONE);
                txtSustain.setText(getString(R.string.SustainTBKBodyGood));
                btnAct.setText(getString(R.string.GoToStore));
                txtSustain2.setVisibility(View.VISIBLE);
                txtSustain2.setText(getString(R.string.SustainTBKGood2));
                break;
        }
        btnAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There is no case 0 because the action button is hidden in state 0. For example,
                // after Good (state 2) this branch opens the store.
                switch (state) {
                    case 1:
                        SustainTBKActivity.sendSuggestionEmail(SustainTBKActivity.this);
                        analyticsManager.ManageTap("SUSTAIN_TBK_SUGGEST");
                        break;
                    case 2:
                        SustainTBKActivity.goToStore(SustainTBKActivity.this);
                        analyticsManager.ManageTap("SUSTAIN_TBK_GO_TO_STORE");
                        break;
                }
            }
        });
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three states take the same path: a delayed reminder is queued, then the tap
                // is logged, the activity finishes and ManagePause runs.
                switch (state) {
                    case 0:
                    case 1:
                    case 2:
                        RemindRate(Server, serverDateTime, true);
                        break;
                }
                analyticsManager.ManageTap("SUSTAIN_TBK_NOT_NOW");
                finish();
                UtilitiesInteraction ui = new UtilitiesInteraction();
                ui.ManagePause(SustainTBKActivity.this);
            }
        });
        // Bad and Good only re-render the screen; nothing is queued until an action or the dismiss
        // button is used.
        btnBad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SustainTBKActivity.changeState(SustainTBKActivity.this, 1);
                analyticsManager.ManageTap("SUSTAIN_TBK_BAD");
            }
        });
        btnGood.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SustainTBKActivity.changeState(SustainTBKActivity.this, 2);
                analyticsManager.ManageTap("SUSTAIN_TBK_GOOD");
            }
        });
    }

    // #########################################################
    // LIFECYCLE
    // #########################################################
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sustain_tbk);
        final Bundle extras = getIntent().getExtras();
        Log.d(TAG, Helpers.newBuilderFromString("Showing Event - Sustain TBK Server ").append(Server).toString());
        String datetimelocal = Utilities.getLocalDateTimeNow();
        // Must be set before applyStateView, because the dismiss and action listeners pass it to
        // RemindRate.
        this.serverDateTime = Utilities.getServerDateTimeNow(this.getApplicationContext(), datetimelocal, false);
        // The analytics manager is initialized before the first ManageTap, and every listener call
        // relies on this field already being assigned.
        this.analyticsManager = AnalyticsManager.get(this.getApplicationContext());
        analyticsManager.initAnalytics();
        analyticsManager.ManageTap("SUSTAIN_TBK_SHOWN");
        // Without extras both fields become -1 rather than 0, so RemindRate leaves event state
        // untouched.
        if (extras != null) {
            eventType = extras.getInt("EventType");
            eventId = extras.getInt("IDEventUI");
            Helpers.appendAndLog(Helpers.newBuilderFromString("Showing Event - Sustain TBK Event ").append(eventType).append(" IDEventUI "), eventId, TAG);
        } else {
            eventType = -1;
            eventId = -1;
            Helpers.appendAndLog(Helpers.newBuilderFromString("Showing Event - Sustain TBK Event ").append(eventType).append(" IDEventUI "), eventId, TAG);
        }
        // The screen always starts in state 0 regardless of the event type received.
        applyStateView(0);
    }

    /**
     * Left empty so the back key neither closes the screen nor queues a reminder; the user has to
     * tap a button.
     */
    @Override
    public void onBackPressed() {
    }
}
