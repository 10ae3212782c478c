/*
 * Loads the association ranking for the team given in the "IDAssociation" extra. onCreate reads
 * the active server and the team id, sets up the toolbar, and starts a background task; the task
 * fetches the ranking and binds it to the list when it finishes.
 */
package com.galdarix.galdarix.Presentation.specialFactories.detail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.AssociationsManager;
import com.galdarix.galdarix.Model.AssociationsRanking;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;

import app.ui.team.RankingBackClickListener;

import java.util.List;

/**
 * Full ranking of the associations competing with the team given by the "IDAssociation" extra.
 */
public class Ranking_Special_Factory_Activity extends StandardActivity {

    public static final String TAG = Ranking_Special_Factory_Activity.class.getSimpleName();
    public int serverId;
    public int associationId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ranking_special_factory);
        // The server is read once here, and the task below uses this value.
        serverId = DAOUsers.get(getApplicationContext()).getActiveServer();
        // getExtras() must not be null, so the activity has to be started with an intent that
        // carries extras.
        associationId = getIntent().getExtras().getInt("IDAssociation");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setTitle(getString(R.string.Ranking));
        toolbar.setNavigationOnClickListener(new RankingBackClickListener(this, toolbar, getString(R.string.Ranking)));

        // The query runs off the UI thread; the list stays empty until onPostExecute binds the
        // result.
        new RankingLoadTask().execute();
    }

    /**
     * This is an inner task, so it reads serverId and associationId from the activity and can call
     * findViewById on it.
     */
    public class RankingLoadTask extends AsyncTask<Void, Void, List<AssociationsRanking>> {
        @Override
        public List<AssociationsRanking> doInBackground(Void... params) {
            return AssociationsManager.get(getApplicationContext()).getAssociationsRanking(serverId, associationId, 1, false);
        }

        @Override
        public void onPostExecute(List<AssociationsRanking> ranking) {
            // A null ranking (association not stored locally) leaves the list empty.
            if (ranking == null || isFinishing()) return;
            ListView listView = findViewById(R.id.list);
            // The resource argument is 0 because this adapter always inflates its own row layout.
            listView.setAdapter(new CardAssociationsRankingAdapter(Ranking_Special_Factory_Activity.this, 0, ranking));
        }
    }
}
