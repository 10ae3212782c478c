/*
 * Shows one step of a guided assistant, chosen by the integer Page and Hint extras, and lets the
 * user continue or skip it. onCreate registers a non-exported receiver for
 * MANAGE_ASSISTANT_BROADCAST and then calls setupAssistant with the launch intent. Each later
 * broadcast calls setupAssistant again with its own extras, so the same screen is reused for the
 * next step. setupAssistant takes the text and skip visibility from AssistantManager and the
 * progress from DAOAssistant. It then rebinds the Continue and Skip buttons, which record seen or
 * skipped state only for steps that are not custom callers.
 */
package com.galdarix.galdarix.Presentation.Assistant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AnalyticsManager;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

public class AssistantActivity extends Activity {

    //region Constants
    public static final String TAG_LOG = AssistantActivity.class.getSimpleName();
    //endregion

    //region Broadcast
    public AnalyticsManager analytics;
    public BroadcastReceiver assistantReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) { handleBroadcast(AssistantActivity.this, intent); }
    };
    /**
     * Static bridge used by the receiver: it reloads the screen from the broadcast intent, which
     * must carry Page and Hint extras just as the launch intent does.
     */
    public static void handleBroadcast(AssistantActivity assistantActivity, Intent intent) { assistantActivity.setupAssistant(intent); }
    //endregion

    //region Members
    public int page, hint;
    //endregion

    //region Setup
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant);
        // Registered before setupAssistant runs and unregistered in onDestroy;
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from inside this app.
        registerReceiver(assistantReceiver, new IntentFilter("MANAGE_ASSISTANT_BROADCAST"), Context.RECEIVER_NOT_EXPORTED);
        analytics = AnalyticsManager.get(getApplicationContext());
        analytics.initAnalytics();
        setupAssistant(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered;
        // catching it lets destruction finish.
        try { unregisterReceiver(assistantReceiver); }
        catch (IllegalArgumentException e) { e.printStackTrace(); }
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.d(TAG_LOG, Helpers.newBuilderFromString("New Architecture - Pause ").append(AssistantActivity.class.getName()).toString());
        new UtilitiesInteraction().ManagePause(this);
    }

    /**
     * Left empty so the back key does nothing; the screen closes through Skip, which calls finish,
     * or through whatever execProceed does.
     */
    @Override
    public void onBackPressed() { }

    public final void setupAssistant(Intent intent)//setup assistant with passed Page + Hint
    {
        Bundle extras = intent.getExtras();
        // getInt yields 0 for a missing key, so an intent without Page or Hint selects page 0 or
        // hint 0.
        page = extras.getInt("Page");
        hint = extras.getInt("Hint");
        Helpers.logAppendedInt(Helpers.newBuilderFromString("AssistantActivity started! Page  "), page, TAG_LOG);
        Log.d(TAG_LOG, Helpers.newBuilderFromString("AssistantActivity started! Hint ").append(hint).toString());

        final TextView btnSkip= findViewById(R.id.btnSkip);
        TextView txtProgress = findViewById(R.id.txtProgress);
        // Local copies freeze the values read by this call for the listeners created below, even
        // if a later broadcast changes the fields.
        int page = this.page, hint = this.hint;
        AssistantManager as = AssistantManager.get(getApplicationContext());

        Helpers.logMixedValues("Assistant - setAssistant Page ", page, " Hint ", hint, TAG_LOG);
        final TextView textView = findViewById(R.id.assistantText);
        CharSequence text = as.getHint(page, hint);
        textView.setText(text);

        // The returned int is passed straight to setVisibility, so it has to be one of the View
        // visibility constants.
        int showSkip = as.showskip(page, hint);
        btnSkip.setVisibility(showSkip);

        TextView btnContinue = findViewById(R.id.btnContinue);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page and hint are concatenated without a separator, so page 2 with hint 3 gives
                // the tap name ASSISTANT23.
                String screenTitle =
                    Helpers.newBuilderFromString("ASSISTANT")
                    .append(page)
                    .append(hint).toString();
                analytics.ManageTap(screenTitle);

                DAOAssistant daoAssistant = DAOAssistant.get(getApplicationContext());

                // Custom callers are never marked seen, so they do not advance the progress count
                // shown below.
                boolean callerCustom = daoAssistant.isCallerCustom(page, hint);
                if(!callerCustom) {
                    daoAssistant.setCallerSeen(page, hint);
                }
                AssistantManager as = AssistantManager.get(getApplicationContext());
                as.execProceed(AssistantActivity.this, page, hint);
            }
        });

        DAOAssistant daoAssistant = DAOAssistant.get(getApplicationContext());

        boolean callerCustom = daoAssistant.isCallerCustom(page, hint);

        if(callerCustom)
        {
            txtProgress.setVisibility(View.GONE);
        }
        else
        {
            // The count for -1 is the denominator and the count for 1 the steps already seen; with
            // 4 of 10 seen the label reads 5/10, numbering the current step.
            int maxAssistant = daoAssistant.getHintCount(-1);
            int seenAssistant = daoAssistant.getHintCount(1);
            txtProgress.setText((seenAssistant + 1) + "/" + maxAssistant);
            txtProgress.setVisibility(View.VISIBLE);
        }

        btnSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DAOAssistant daoAssistant = DAOAssistant.get(getApplicationContext());

                boolean callerCustom = daoAssistant.isCallerCustom(page, hint);
                if (!callerCustom) {
                    daoAssistant.setAssistantSkipped();
                }
                finish();
            }
        });
    }
    //endregion
}
