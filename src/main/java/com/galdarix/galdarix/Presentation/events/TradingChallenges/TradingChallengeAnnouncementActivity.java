/*
 * Sets the title and hint from string resources and wires two buttons. Join starts
 * Trading_Challenge_Activity and then closes this screen; close only finishes it. No data is read
 * or written here.
 */
package com.galdarix.galdarix.Presentation.events.TradingChallenges;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galdarix.galdarix.R;

/**
 * Announces the running trading challenge to a player who has not joined it yet. Join opens the
 * challenge, close just dismisses the announcement.
 */
public class TradingChallengeAnnouncementActivity extends Activity {

    public static final String TAG = TradingChallengeAnnouncementActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trading_challenge_announcement);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.EventTradingChallenge));
        ((TextView) findViewById(R.id.valTxt)).setText(getString(R.string.EventTradingChallengeHint));
        findViewById(R.id.btnJoin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(TradingChallengeAnnouncementActivity.this, Trading_Challenge_Activity.class));
                // Finishing after the start removes the announcement from the back stack, so
                // pressing back from the challenge does not return here.
                finish();
            }
        });
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
