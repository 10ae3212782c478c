/*
 * Shows the join screen for the current trading challenge: start coins, level count, and the time
 * left until the event finishes, measured from server time. If the manager has event data, the
 * join button is wired to TradingJoinListener; if it has none, an offline popup is opened instead.
 * An AsyncTask fills the awards list and then stretches it to the height of all its rows, and the
 * info icon opens a hint dialog. The host activity must implement the nested
 * OnFragmentInteractionListener.
 */
package com.galdarix.galdarix.Presentation.events.TradingChallenges;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.EventsManager.TradingChallengeManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;
import app.trading.listeners.TradingJoinDismissListener;
import app.trading.listeners.TradingJoinListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class Trading_Challenge_Join extends Fragment {

    public int serverId;
    public View rootView;
    public String serverDateTime;
    /**
     * Captured in onCreateView and used by setupDialog and by the award task.
     */
    public Context context;
    public OnFragmentInteractionListener listener;
    /**
     * Builds the info dialog from popup_generic_text, with the event title and hint text; tapping
     * the title hands the dialog to TradingJoinDismissListener.
     */
    public static void setupDialog(Trading_Challenge_Join trading_Challenge_Join) {
        //initialize custom alert dialog
        Dialog dialog = new Dialog(trading_Challenge_Join.context);
        TextView message;
        TextView titleTxt = (TextView) Helpers.setupDialogView(dialog, 0.85f, R.layout.popup_generic_text, R.id.title);
        titleTxt.setOnClickListener(new TradingJoinDismissListener(trading_Challenge_Join, dialog));

        //find message view on layout and set message
        message = dialog.findViewById(R.id.valTxt);
        message.setText(trading_Challenge_Join.getString(R.string.EventTradingChallengeHint));

        titleTxt.setText(trading_Challenge_Join.getString(R.string.EventTradingChallenge));
        //show dialog
        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment Trading_Challenge_Join.
     */
    public static Trading_Challenge_Join newInstance(String param1, String param2) {
        Trading_Challenge_Join fragment = new Trading_Challenge_Join();
        Bundle args = new Bundle();
        String IDChallengeKey = "param1";
        args.putString(IDChallengeKey, param1);
        fragment.setArguments(args);
        return fragment;
    }

    public Trading_Challenge_Join() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host as listener; attaching to a context that lacks the interface throws a
        // RuntimeException.
        if (context instanceof OnFragmentInteractionListener){
            listener = (OnFragmentInteractionListener) context;
        }else{
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }
    private static final String ARG_PARAM1 = "param1";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int param1 = getArguments().getInt(ARG_PARAM1);
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.frgmt_trading_challenge_join, container, false);
        context = getContext();
        String dtl=Utilities.getLocalDateTimeNow(); // date/time in locale
        serverDateTime = Utilities.getServerDateTimeNow(context, dtl,false);
        serverId = Helpers.getActiveServerId(context);
        TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(context);
        TextView value1 = rootView.findViewById(R.id.val1);
        TextView value2 = rootView.findViewById(R.id.val2);
        TextView value3 = rootView.findViewById(R.id.val3);
        TextView value4 = rootView.findViewById(R.id.val4);
        // start coins
        value1.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(tradingChallengeManager.getStartCoins(1))));
        // livelli
        value2.setText(String.valueOf(tradingChallengeManager.getLevels()));
        // date from server
        TradingChallengeManager.EventData eventData = tradingChallengeManager.getDateEvent(serverId, serverDateTime, false);
        if (eventData == null) {
            new UtilitiesInteraction().openPopUpOffline(getLifecycleActivity(), context);
        } else {
            String dateFinish = eventData.getDateFinish();
            // end date/time
            value3.setText("");
            // difference
            int timeStart = Utilities.secondsDifference(Utilities.ConvertToDate(dateFinish), Utilities.ConvertToDate(serverDateTime));
            value4.setText(getString(R.string.in) + " " + Utilities.getShortTime(context, String.valueOf(timeStart)));


            TextView button = rootView.findViewById(R.id.btnJoin);
            // Wired only when event data exists, so the user cannot join without a known end date.
            button.setOnClickListener(new TradingJoinListener(this, tradingChallengeManager));
        }

        // init
        JoinAwardsLoadTask awardsLoadTaskDate = new JoinAwardsLoadTask(context);
        awardsLoadTaskDate.execute("ACTION_FOR_INIT");

        // dialog Info
        ImageView imageView = rootView.findViewById(R.id.btInfo);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trading_Challenge_Join.setupDialog(Trading_Challenge_Join.this);
            }
        });
        return rootView;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment holds no reference to the activity after detaching.
        listener = null;
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    /**
     * Checks the fragment's context field, which onCreateView sets.
     */
    @SuppressLint("StaticFieldLeak")
    public class JoinAwardsLoadTask extends AsyncTask<String, Void, Object> {
        // Weak references will still allow the Activity to be garbage-collected
        private final WeakReference<Context> weakContext;
        public JoinAwardsLoadTask(Context context) {
            weakContext = new WeakReference<>(context);
        }
        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        public Object doInBackground(String... params) {
            if (context == null)
                return null;
            TradingChallengeManager tradingChallengeManager = TradingChallengeManager.get(context);
            List<TradingChallengeManager.TradingChallengeAwards> getTradingChallengesAwards = tradingChallengeManager.getTradingChallengeAwards(serverId);
            return new NewCardTradingChallengeAwardsAdapter(context, R.layout.item_card_price, getTradingChallengesAwards);
        }
        @Override
        public void onPostExecute(Object objParam) {
            NewCardTradingChallengeAwardsAdapter newAdapter = (NewCardTradingChallengeAwardsAdapter) objParam;
            if (context != null) {
                ListView listWidget = rootView.findViewById(R.id.list);
                listWidget.setAdapter(newAdapter);
                // Sized after the adapter is set, because the helper measures the adapter's rows.
                setListViewHeightBasedOnChildren(listWidget);
                super.onPostExecute(newAdapter);
            }
        }
    }
    /**
     * Sums the measured height of every adapter row plus the dividers between rows and writes that
     * as the list's height. For example, 3 rows of 100 px with a 2 px divider give 300 + 2 × 2 =
     * 304. With no adapter it returns without changing anything.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // EXACTLY mode means the rows are measured at the list width, so their text wraps as shown.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.EXACTLY);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Passes the previous row as the convert view, so an adapter that reuses it measures
            // one view over and over.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0) {
                // Layout params are set only on the first row view; later rows keep whatever
                // params their view already has.
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // UNSPECIFIED height lets each row report its full natural height.
            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Count minus one because dividers sit only between rows.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    /**
     * Implemented by the host activity: requesting a toolbar refresh, switching to the game screen
     * with a bundle, and a generic URI callback.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentChallengeTrading();

        void onFragmentChallengeTradingJoin(Bundle bundle);

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Supplies the hosting activity to openPopUpOffline.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
