package com.galdarix.galdarix.Presentation.events.Awards;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.EventsManager.AwardsManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

/**
 * Shows an award won (the "IDEventUI" extra): title, description and reward. Proceed takes the
 * reward and marks the event shown.
 */
public class AwardsDetailActivity extends Activity {

    public static final String TAG = AwardsDetailActivity.class.getSimpleName();
    public int eventId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_awards_detail);
        eventId = getIntent().getExtras().getInt("IDEventUI");
        final AwardsManager awardsManager = AwardsManager.get(getApplicationContext());
        ((TextView) findViewById(R.id.title)).setText(awardsManager.getAwardTitle());
        ((TextView) findViewById(R.id.txtDescription)).setText(awardsManager.getAwardDescription(eventId));
        ((TextView) findViewById(R.id.txtBonus)).setText(awardsManager.getRewardDescription(eventId));
        findViewById(R.id.fabProceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                String serverDateTime = Utilities.getServerDateTimeNow(getApplicationContext(), Utilities.getLocalDateTimeNow(), false);
                awardsManager.TakeReward(DAOUsers.get(getApplicationContext()).getActiveServer(), eventId, serverDateTime);
                DAOEvents.get(getApplicationContext()).setEventShown(eventId);
                finish();
            }
        });
    }
}
