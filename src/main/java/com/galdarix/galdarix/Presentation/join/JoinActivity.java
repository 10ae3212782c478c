/*
 * Shows a prompt steering the player to registration, with texts and a close action chosen by the
 * "mood" extra. Four mood constants select the header, body and close behaviour: go to Home, just
 * finish, reset the database, or continue to Home. The proceed button always opens registration.
 * The campaign mood also reads an event id. Pause and resume go through the shared interaction
 * handling.
 */
package com.galdarix.galdarix.Presentation.join;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.R;

import app.join.listeners.GoToHomeListener;
import app.join.listeners.FinishActivityListener;
import app.join.listeners.ResetDatabaseListener;
import app.join.listeners.ContinueToHomeListener;
import app.join.listeners.OpenRegistrationListener;

public class JoinActivity extends Activity {

    public static final String TAG = JoinActivity.class.getName();

    public static final int MOOD_END_DAY = 1;
    public static final int MOOD_END_TRIAL = 2;

    public static final int MOOD_SYNC_SERVER = 3;
    public static final int MOOD_CAMPAIN = 4;


    /**
     * Reads 0 when the extra lacks "mood". No case matches 0, so the layout texts remain and the
     * close button gets no listener.
     */
    public int mood = 0;
    /**
     * Only set for MOOD_CAMPAIN, from the IDEventUI extra. Otherwise it keeps its default of 0.
     */
    public int eventId;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_join);

        Bundle bundle = this.getIntent().getExtras();
        mood = bundle.getInt("mood");
        if(mood == MOOD_CAMPAIN){
            eventId = bundle.getInt("IDEventUI");
        }

        TextView txtHeader = (TextView) this.findViewById(R.id.txtHeader);
        TextView txtBody = (TextView) this.findViewById(R.id.txtBody);
        TextView btnGetAccount = (TextView) this.findViewById(R.id.btnGetAccount);
        TextView btnClose = (TextView) this.findViewById(R.id.btnClose);
        switch (mood){
            case MOOD_END_DAY:
                txtHeader.setText(getString(R.string.SelectEmailCommunity));
                int currLDay = DateTimeManager.get(getApplicationContext()).getLocalDay(true, (DAOUsers.get(getApplicationContext()).getActiveServer()));
                // Days left in a 15-day period, counting today: on local day 10 this gives 15 - 10
                // + 1 = 6.
                int leftDays = 15 - currLDay + 1;
                txtBody.setText(getString(R.string.SelectEmailHintStart) + " " + leftDays + " " + getString(R.string.SelectEmailHintEnd));
                btnGetAccount.setText(getString(R.string.PROCEED));
                btnClose.setText(getString(R.string.Close));
                btnClose.setOnClickListener(new GoToHomeListener(this));
                break;
            case MOOD_SYNC_SERVER:
                txtHeader.setText(getString(R.string.Sync));
                txtBody.setText(getString(R.string.SelectEmailHintForSync));
                btnGetAccount.setText(getString(R.string.PROCEED));
                btnClose.setText(getString(R.string.Close));
                btnClose.setOnClickListener(new FinishActivityListener(this));
                break;
            case MOOD_END_TRIAL:
                txtHeader.setText(getString(R.string.TrialVersionExpired));
                txtBody.setText(getString(R.string.TrialVersionJoin));
                btnGetAccount.setText(getString(R.string.PROCEED));
                btnClose.setText(getString(R.string.RESTARTTHEGAME));
                btnClose.setOnClickListener(new ResetDatabaseListener(this));
                break;
            case MOOD_CAMPAIN:
                txtHeader.setText(getString(R.string.TrialVersionExpiredNoMandatory));
                txtBody.setText(getString(R.string.TrialVersionJoinNoMandatory));
                btnGetAccount.setText(getString(R.string.PROCEED));
                btnClose.setText(getString(R.string.Close));
                btnClose.setOnClickListener(new ContinueToHomeListener(this));
                break;
        }


        // Set after the switch so registration opens in every mood, including an unmatched one.
        btnGetAccount.setOnClickListener(new OpenRegistrationListener(this));

    }

    @Override
    public void onPause(){
        super.onPause();

        Log.d(TAG, "New Architecture - Pause " + JoinActivity.class.getName());
        UtilitiesInteraction interaction = new UtilitiesInteraction();
        interaction.ManagePause(JoinActivity.this);
    }

    @Override
    public void onResume(){
        super.onResume();
        UtilitiesInteraction interaction = new UtilitiesInteraction();
        interaction.ManageResume(JoinActivity.this, JoinActivity.this, 1);
        Log.d(TAG, "New Architecture - Resume " + JoinActivity.class.getName());
    }


}
