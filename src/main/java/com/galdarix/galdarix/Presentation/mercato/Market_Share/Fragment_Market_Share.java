/*
 * Shows a list of market shares, taken from the list held by the application's MarketContext, and
 * scrolls to the row given by the "Position" argument. newInstance packs the position and the
 * mode, and onCreate reads them back. onCreateView hides the awards container in normal mode and
 * starts MarketShareListTask. That task builds a CardMarketShareAdapter in the background and, in
 * onPostExecute, installs it with a click listener. The hosting activity must implement the nested
 * listener interface, which extends Fragment_Price_Detail's as well.
 */
package com.galdarix.galdarix.Presentation.mercato.Market_Share;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.Presentation.mercato.content.Fragment_Price_Detail;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.context.MarketContext;
import app.helpers.Helpers;
import app.mercato.share.listeners.MarketShareItemClickListener;
import com.galdarix.galdarix.Model.MarketShare;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Fragment_Market_Share extends Fragment {
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    public static final String TAG = Fragment_Market_Share.class.getSimpleName();
    /**
     * Bundle.getInt returns 0 for a missing key, so a fragment created without a "Mode" argument
     * falls into MODE_NORMAL.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_AWARDS = 1;


    /*Fragment Layouts*/
    public ListView listView;
    public Context context;
    /**
     * Records the latest value passed to setMenuVisibility; in the code shown, it is only logged.
     */
    public boolean menuVisible;
    public int position, mode;
    public OnFragmentInteractionListener listener;
    public List<MarketShare> marketShares;

    /*Fragment Lifecycle*/
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt("Position");
            mode = getArguments().getInt("Mode");
            Helpers.appendIntAndLog(Helpers.newBuilder("Fragment_Market_Share getting position "), position, TAG);
            Helpers.appendIntAndLog(Helpers.newBuilder("Fragment_Market_Share getting Mode "), mode, TAG);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_page_market, container, false);

        LinearLayout llay = (LinearLayout) rootView.findViewById(R.id.containerAwards);
        // The awards container is visible for any mode other than 0, which includes MODE_AWARDS.
        if (mode == MODE_NORMAL) {
            llay.setVisibility(View.GONE);
        } else {
            llay.setVisibility(View.VISIBLE);
        }


        listView = (ListView) rootView.findViewById(R.id.list);
        // context is assigned before the task starts, because doInBackground checks it and builds
        // the adapter with it.
        context = this.getContext();
        marketShares = new ArrayList<>();

        new MarketShareListTask(context).execute("ACTION_FOR_INIT");
        return rootView;
    }

    /**
     * When the fragment is detached, this returns an empty list. Otherwise it stores and returns
     * the application's shared list, which requires the application object to be a MarketContext,
     * or the cast throws ClassCastException.
     */
    public static List<MarketShare> loadMarketShares(Fragment_Market_Share current) {
        if (current.getContext() == null) {
            return new ArrayList<>();
        }
        current.marketShares = ((MarketContext)current.context.getApplicationContext()).getMarketShareList();
        return current.marketShares;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the context field on each resume; when the fragment has no context, it stops
        // before logging.
        this.context = getContext();
        if (context == null) {
            return;
        }
        Helpers.appendBooleanAndLog(Helpers.newBuilder("MarketDetail - resuming - bVisibile "), menuVisible, TAG);

    }

    public static Fragment_Market_Share newInstance(int position, int mode) {
        Fragment_Market_Share myFragment = new Fragment_Market_Share();
        Bundle args = new Bundle();
        args.putInt("Position", position);
        args.putInt("Mode", mode);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void setMenuVisibility(boolean visible) {
        super.setMenuVisibility(visible);
        // The stored flag is logged before it is updated, so the log shows the previous state.
        Helpers.appendBooleanAndLog(Helpers.newBuilder("MarketDetail - setMenuVisibility - bVisibile "), menuVisible, TAG);
        this.menuVisible = visible;
    }


    /**
     * The host must implement all three methods; two are redeclared from Fragment_Price_Detail's
     * listener and one is added here.
     */
    public interface OnFragmentInteractionListener extends Fragment_Price_Detail.OnFragmentInteractionListener {

        @Override
        void onFragmentInteraction(Uri uri);

        void onFragmentMarketShareInteraction(String nameFunction, Bundle attrs);

        @Override
        void onFragmentPriceDetailInteraction(String nameFunction, Bundle attrs);
    }


    public class MarketShareListTask extends AsyncTask {
        public final Fragment_Market_Share fragment = Fragment_Market_Share.this;
        public MarketShareListTask(Context ctx) {
            WeakReference<Context> contextRef = new WeakReference<>(ctx);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] objects) {
            CardMarketShareAdapter adapter = null;
            // Without a context, no adapter is built and onPostExecute changes nothing.
            if (context != null) {
                Helpers.appendIntAndLog(Helpers.newBuilder("MarketAdapter Position on async "), position, TAG);
                if (loadMarketShares(Fragment_Market_Share.this) != null) {

                    adapter = new CardMarketShareAdapter(context, R.layout.item_card_price, loadMarketShares(Fragment_Market_Share.this));



                    Log.d(TAG,"Market Adding element");
                }
            }
            return adapter;
        }

        @Override
        public void onPostExecute(Object result) {
            CardMarketShareAdapter adapter = (CardMarketShareAdapter) result;

            // Any of these guards stops the update: the view is destroyed, the activity is gone,
            // or the context is null, because the list view belongs to the destroyed view.
            if (getView() == null) {
                return;
            }
            if (getLifecycleActivity() == null){
                return;
            }

            if (context == null) {
                return;
            }
            if (adapter != null) {

                // The listener is handed this task, whose fragment field gives it access to the
                // fragment.
                listView.setOnItemClickListener(new MarketShareItemClickListener(this));
                listView.setAdapter(adapter);
                // Scrolls to the page position from the arguments once the adapter is set.
                listView.setSelection(position);

                super.onPostExecute(result);
            }
        }
    }
}
