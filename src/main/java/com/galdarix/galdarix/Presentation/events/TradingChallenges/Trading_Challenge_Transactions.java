/*
 * Loads and lists the game entries of one trading challenge for the active server. onCreateView
 * inflates a list layout, stores the context, the current server time and the active server, then
 * starts TransactionsLoadTask. The task builds a CardTradingChallengeGameAdapter off the UI thread
 * from the manager's game list and server time, and attaches it to the list on the UI thread. The
 * host activity must implement OnFragmentInteractionListener.
 */
package com.galdarix.galdarix.Presentation.events.TradingChallenges;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.EventsManager.TradingChallengeManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.lang.ref.WeakReference;

/**
 * {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Trading_Challenge_Transactions.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Trading_Challenge_Transactions#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Trading_Challenge_Transactions extends Fragment {
    public static final String TAG = Trading_Challenge_Transactions.class.getSimpleName();
    /**
     * Captured in onCreateView and kept; the load task checks this field instead of getContext().
     */
    public Context context;
    public View rootView;
    public ListView listView;
    public int challengeId;
    public int activeServer;
    /**
     * Fixed at view creation and passed to the adapter with the game list.
     */
    public String serverDateTime;



    public Trading_Challenge_Transactions() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param IDChallenge Parameter 1.
     * @return A new instance of this fragment.
     */
    public static Trading_Challenge_Transactions newInstance(int IDChallenge) {
        Trading_Challenge_Transactions fragment = new Trading_Challenge_Transactions();
        Bundle args = new Bundle();
        args.putInt("IDChallenge", IDChallenge);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener or attaching throws; no reference to it is kept.
        if (!(context instanceof Trading_Challenge_Transactions.OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // challengeId stays 0 when no arguments were set.
            challengeId = getArguments().getInt("IDChallenge");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgmt_list_inside_toolbar, container, false);

        context = getContext();
        Helpers.logAppendedInt(Helpers.newBuilderFromString("Trading Challenge Ranking IDChallenge "), challengeId, TAG);
        listView = (ListView) rootView.findViewById(R.id.list);

        String strLocalDateTimeNow = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(getContext(), strLocalDateTimeNow, false);
        activeServer = DAOUsers.get(getContext()).getActiveServer();

        // Started only after activeServer, challengeId and serverDateTime are set, because
        // doInBackground reads all three.
        new TransactionsLoadTask(context).execute("ACTION_FOR_INIT");

        return rootView;
    }
    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentChallengeTrading();
        void onFragmentChallengeTradingJoin(Bundle bundle);

    }

    /**
     * Builds the game-list adapter in the background and attaches it to listView on the UI thread.
     */
    public class TransactionsLoadTask extends AsyncTask<String, Integer, CardTradingChallengeGameAdapter> {
        public TransactionsLoadTask(Context context) {
            WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public CardTradingChallengeGameAdapter doInBackground(String... params) {

            CardTradingChallengeGameAdapter adapter = null;
            // With no stored context the task returns null and no list data is fetched.
            if(context != null) {

                TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(context);
                adapter = new CardTradingChallengeGameAdapter(context, R.layout.item_card_price, tradingChallengeManager.getTradingChallengeGameList(activeServer, challengeId), serverDateTime);
            }
            return adapter;
        }

        @Override
        public void onPostExecute(CardTradingChallengeGameAdapter adapter) {
            // Only attaches when a context was stored; a null adapter returned from doInBackground
            // is still set on the list.
            if(context != null) {
                listView.setAdapter(adapter);

                super.onPostExecute(adapter);
            }
        }

    }
}
