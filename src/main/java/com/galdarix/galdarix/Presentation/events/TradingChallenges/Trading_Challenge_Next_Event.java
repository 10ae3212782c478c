/*
 * Shows a countdown to the start of the next trading challenge event above a list of that event's
 * awards. onCreateView inflates the layout, reads the current server time and the active server,
 * draws the countdown at once and starts a Handler loop that refreshes the server time and redraws
 * it every second. onPause removes the loop and onResume reposts it. AwardsLoadTask builds the
 * awards adapter off the UI thread, then attaches it on the UI thread and stretches the list to
 * fit every row. showData depends on rootView and serverDateTime, so it can only run after
 * onCreateView has set them.
 */
package com.galdarix.galdarix.Presentation.events.TradingChallenges;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.EventsManager.TradingChallengeManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.lang.ref.WeakReference;

/**
 * {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Trading_Challenge_Next_Event.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Trading_Challenge_Next_Event#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Trading_Challenge_Next_Event extends Fragment {
    private static final String ARG_PARAM1 = "param1";

    /**
     * Created in onCreateView, so it is still null if onPause or onResume run before a view
     * exists, which is why both check it.
     */
    public Handler handler;
    /**
     * Server time string for the current moment; it is refreshed on every tick and used by
     * showData as "now".
     */
    public String serverDateTime;
    public int activeServer;

    public View rootView;

    // Refreshes the countdown every second
    public final Runnable tickRunnable = new Thread(new Runnable() {
        @Override
        public void run() {
            String strLocalDateTimeNow = Utilities.getLocalDateTimeNow();
            // The server time is recomputed from the local clock on every tick instead of being
            // advanced by one second, so posting delays do not add up.
            serverDateTime = Utilities.getServerDateTimeNow(getContext(), strLocalDateTimeNow, false);
            showData();
            handler.postDelayed(tickRunnable, 1000);
        }
    });

    public Trading_Challenge_Next_Event() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @return A new instance of this fragment.
     */
    public static Trading_Challenge_Next_Event newInstance(String param1, String param2) {
        Trading_Challenge_Next_Event fragment = new Trading_Challenge_Next_Event();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener or attaching throws; no reference to it is
        // kept here.
        if (!(context instanceof OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getInt(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgmt_trading_challenge_next_event, container, false);

        String strLocalDateTimeNow = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(getContext(), strLocalDateTimeNow, false);
        activeServer = DAOUsers.get(getContext()).getActiveServer();

        handler = new Handler();
        // The first tick fires one second after creation; the direct showData call below fills the
        // text right away.
        handler.postDelayed(tickRunnable, 1000);

        // doInBackground never reads the action string passed here.
        new AwardsLoadTask(getContext()).execute("ACTION_FOR_INIT");

        showData();
        
        return rootView;
    }

    /**
     * Measures every row and sums the heights so the ListView is as tall as all its content. For
     * example, three rows of 100 px with 2 px dividers give 300 + 2 × 2 = 304 px. With no adapter
     * it returns without changing anything.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // AT_MOST the list's current width lets rows wrap their text inside the list while their
        // height stays unbounded.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The view from the previous pass is handed back as convertView, so the adapter may
            // reuse one row view for every measurement.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // With n rows there are n − 1 dividers between them.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public final void showData() {
        TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(getContext());

        TextView textView = rootView.findViewById(R.id.text);
        // Passes the next event's start and the current server time to secondsDifference; the
        // result is formatted by getSimpleTime as the countdown text.
        int diff = Utilities.secondsDifference(
                Utilities.ConvertToDate(tradingChallengeManager.getDateNextEvent(serverDateTime).getDateStart()),
                Utilities.ConvertToDate(serverDateTime));
        textView.setText(Utilities.getSimpleTime(getContext(), String.valueOf(diff)));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(handler != null) {
            handler.removeCallbacks(tickRunnable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(handler != null) {
            // onResume follows onCreateView, which has already posted a tick, so removing first
            // keeps a single loop instead of two ticks per second.
            handler.removeCallbacks(tickRunnable);
            handler.postDelayed(tickRunnable, 1000);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
        void onFragmentChallengeTrading();
        void onFragmentChallengeTradingJoin(Bundle bundle);

    }

    /**
     * Builds the awards adapter in the background and attaches it on the UI thread.
     */
    public class AwardsLoadTask extends AsyncTask<String, Integer, NewCardTradingChallengeAwardsAdapter> {
        public AwardsLoadTask(Context context) {
            WeakReference<Context> contextWeakReference = new WeakReference<Context>(context);
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public NewCardTradingChallengeAwardsAdapter doInBackground(String... params) {

            NewCardTradingChallengeAwardsAdapter adapter = null;

            // getContext() is null once the fragment is detached; the task then returns a null
            // adapter.
            Context context = getContext();
            if(context != null) {
                TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(context);
                adapter = new NewCardTradingChallengeAwardsAdapter(context, R.layout.item_card_price, tradingChallengeManager.getTradingChallengeAwards(activeServer));
            }
            return adapter;
        }

        @Override
        public void onPostExecute(NewCardTradingChallengeAwardsAdapter adapter) {
            // Detached fragments skip the UI work. A null adapter is still set when attached, and
            // the height helper returns early for it.
            if(getContext() != null) {
                ListView list = (ListView) rootView.findViewById(R.id.list);
                list.setAdapter(adapter);
                setListViewHeightBasedOnChildren(list);

                super.onPostExecute(adapter);
            }
        }

    }
}
