/*
 * Shows the list of trading-challenge awards for the user's active server. onCreateView inflates
 * the layout, reads the server id and starts an AsyncTask that builds the list adapter off the
 * main thread and attaches it in onPostExecute. The host activity must implement
 * OnFragmentInteractionListener, or onAttach throws.
 */
package com.galdarix.galdarix.Presentation.events.TradingChallenges;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.EventsManager.TradingChallengeManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.lang.ref.WeakReference;
import java.util.List;

public class Trading_Challenge_Awards extends Fragment {
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    public Trading_Challenge_Awards() {
    }
    public static final int SHARE_BONUS = 1;
    public static final String TAG = Trading_Challenge_Awards.class.getSimpleName();
    public View rootView;
    public ListView listView;
    /**
     * Read by AwardsLoadTask in doInBackground, so it must be set before the task starts.
     */
    public int serverId;
    public static Trading_Challenge_Awards newInstance() {
        Trading_Challenge_Awards fragment = new Trading_Challenge_Awards();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a context that lacks the interface throws a RuntimeException.
        if (context instanceof Trading_Challenge_Awards.OnFragmentInteractionListener){
            Trading_Challenge_Awards.OnFragmentInteractionListener listener = (Trading_Challenge_Awards.OnFragmentInteractionListener) context;
        }else{
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        rootView = inflater.inflate(R.layout.frgmt_list_inside_toolbar, container, false);
        Context context = getContext();
        int IDChallenge = 0;
        Log.d(TAG, "Trading Challenge Ranking IDChallenge " + IDChallenge);
        listView = rootView.findViewById(R.id.list);
        // date/time in locale
        String dtl= Utilities.getLocalDateTimeNow();
        // date/time in server
        String dtsrv= Utilities.getServerDateTimeNow(getContext(), dtl,false);
        // Assigned before execute so the background work sees the right server.
        serverId = DAOUsers.get(getContext()).getActiveServer();
        AwardsLoadTask awardsLoadTaskDate = new AwardsLoadTask(getContext());
        // The action string is passed to doInBackground but not read there.
        awardsLoadTaskDate.execute("ACTION_FOR_INIT");
        return rootView;
    }

    /**
     * Non-static inner class, so it reaches the fragment's getContext, serverId and rootView
     * directly.
     */
    @SuppressLint("StaticFieldLeak")
    public class AwardsLoadTask extends AsyncTask<String, Void, Object> {
        // Weak references will still allow the Activity to be garbage-collected
        private final WeakReference<Context> weakContext;
        public AwardsLoadTask(Context context) {
            weakContext = new WeakReference<>(context);
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public Object doInBackground(String... params) {
            // Returns null once the fragment is detached, and onPostExecute's own context check
            // then skips the list update.
            Context context = getContext();
            if (context == null)
                return null;
            TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(context);
            List<TradingChallengeManager.TradingChallengeAwards> getTradingChallengesAwards = tradingChallengeManager.getTradingChallengeAwards(serverId);
            // The adapter is built on the background thread, and only setAdapter runs on the main
            // thread.
            return new NewCardTradingChallengeAwardsAdapter(context, R.layout.item_card_price, getTradingChallengesAwards);
        }
        @Override
        public void onPostExecute(Object objParam) {
            NewCardTradingChallengeAwardsAdapter newAdapter = (NewCardTradingChallengeAwardsAdapter) objParam;
            // Skips touching the views if the fragment has been detached in the meantime.
            if (getContext() != null) {
                ListView listWidget = rootView.findViewById(R.id.list);
                listWidget.setAdapter(newAdapter);
                super.onPostExecute(newAdapter);
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }
}
