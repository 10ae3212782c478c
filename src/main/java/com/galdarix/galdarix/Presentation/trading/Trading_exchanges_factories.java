/*
 * Shows a grid of two trading cards, one for factory deals and one for special factory deals, each
 * labelled with the number of deals the application object holds, and passes taps on them to the
 * hosting activity. onCreateView caches the context and both deal lists, then calls loadExchanges.
 * loadExchanges computes the server time, wires the grid click handler and starts ExchangeLoader,
 * which builds the card adapter in the background and installs it on the grid afterwards. A
 * "TRADING_ASSISTANT" broadcast, listened for between onResume and onPause, turns on the
 * auto-scroll flag and repeats loadExchanges so the cards are rebuilt with it. Taps reach the host
 * only while it is attached as the listener and, except at position 3, only after the assistant
 * has been seen.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.Model.Exchange;
import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.TheCompany;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link Trading_exchanges_factories.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link Trading_exchanges_factories#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Trading_exchanges_factories extends Fragment {
    public static final String LOG_TAG = Trading_exchanges_factories.class.getName();

    /**
     * Set in onAttach to the host activity and cleared in onDetach; the grid click handler ignores
     * taps while it is null.
     */
    public OnFragmentInteractionListener listener;

    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    public View rootView;
    public List<FactoryDeal> factoryDeals;
    public List<FactoryDeal> specialFactoryDeals;
    public GridView gridView;
    /**
     * Filled by loadExchanges; ExchangeLoader builds no adapter when it is null or empty.
     */
    public String serverDateTime;
    public Context context;
    /**
     * Passed into both Exchange cards. onCreateView resets it to false and only the auto-scroll
     * broadcast sets it to true, so later rebuilds keep it true until the view is recreated.
     */
    public boolean bAutoScroll;

    public Trading_exchanges_factories() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment
     *         Trading_exchanges_factories.
     */
    public static Trading_exchanges_factories newInstance(String param1, String param2) {
        // Both strings go into the arguments bundle under ARG_PARAM1 and ARG_PARAM2, so they are
        // kept when the system recreates the fragment through setArguments.
        Trading_exchanges_factories fragment = new Trading_exchanges_factories();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must run after onCreateView has set rootView, because it looks up the grid there. Each call
     * sets the click listener again and starts a new ExchangeLoader, which is how the broadcast
     * receiver refreshes the cards.
     */
    public final void loadExchanges(){

        //Calcolo l'orario lato server..
        String localdate = Utilities.getLocalDateTimeNow();
        // The local time string is handed to the utility to derive the server time; the loader
        // checks this value before it builds any cards.
        serverDateTime = Utilities.getServerDateTimeNow(getContext(), localdate, false);

        final DAOAssistant assistant = DAOAssistant.get(getContext());

        gridView = (GridView) rootView.findViewById(R.id.gridView);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (listener == null)
                    return;

                // Position 3 skips the assistant check; a tap at any other position is dropped
                // until DAOAssistant reports the assistant as seen.
                if (position != 3) {
                    //Controllo che l'assistant sia già stato completato..
                    if (!assistant.AssistantSeen()) return;
                }

                // Position 0 is the factory card, first in ObjList, and opens the factories screen
                // with RawGroup 1 in the bundle.
                if (position == 0){
                    Bundle bundle = new Bundle();
                    bundle.putInt("RawGroup", 1);
                    Log.d(LOG_TAG, "Trading - clicked on RawGroup 1");
                    listener.onFragmentTradingFactoriesInteraction(context.getString(R.string.TradingFactories), bundle);

                }

                // Position 1 is the special card, second in ObjList, and opens the special screen;
                // other positions fall through without a call.
                if (position == 1){
                    Bundle bundle = new Bundle();
                    bundle.putInt("RawGroup", 1);
                    Log.d(LOG_TAG, "Trading - clicked on RawGroup 1");
                   listener.onFragmentTradingSpecialInteraction(context.getString(R.string.ExchangeSpecial), bundle);

                }

            }
        });

        ExchangeLoader exchangeLoader = new ExchangeLoader(getLifecycleActivity());
        exchangeLoader.execute(new String[]{"ACTION_FOR_INIT"});

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement the interface; otherwise attaching fails at once with a
        // RuntimeException that names the context.
        if (context instanceof Trading_exchanges_factories.OnFragmentInteractionListener) {
            listener = (Trading_exchanges_factories.OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString(ARG_PARAM1);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        rootView             = inflater.inflate(R.layout.frgmt_trading_scambi, container, false);
        context = getContext();
        bAutoScroll       = false;

        int serverId = DAOUsers.get(getContext()).getActiveServer();

        // Both lists come from the application object, so the counts on the cards reflect what it
        // holds when the view is created.
        factoryDeals         = ((TheCompany) getContext().getApplicationContext()).getFactoryDeals();
        specialFactoryDeals = ((TheCompany) getContext().getApplicationContext()).getSpecialFactoryDeals();

        loadExchanges();
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;

        // The receiver is unregistered here as well as in onPause, so one of the two calls usually
        // finds it already gone. The IllegalArgumentException this raises, and the
        // NullPointerException thrown when no activity is available, are caught and only printed.
        try {
            getLifecycleActivity().unregisterReceiver(autoScrollReceiver);
            Log.d(LOG_TAG, "autoscroll onPause unregisterReceiver");
        }
        catch (NullPointerException npe){
            npe.printStackTrace();
        }
        catch (IllegalArgumentException iae){
            iae.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            getLifecycleActivity().unregisterReceiver(autoScrollReceiver);
            Log.d(LOG_TAG, "autoscroll onPause unregisterReceiver");
        }
        catch (NullPointerException npe){
            npe.printStackTrace();
        }
        catch (IllegalArgumentException iae){
            iae.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        //ASSISTANT ACTIVITY
        Intent intent = AssistantManager.get(getContext()).getAssistantIntent(getLifecycleActivity(), 11);
        // The assistant screen is started only when AssistantManager returns an intent for this
        // screen.
        if (intent != null)
            startActivity(intent);

        try {
            // This runs on every resume. The matching unregister is in onPause.
            getLifecycleActivity().registerReceiver(autoScrollReceiver, new IntentFilter("TRADING_ASSISTANT"));
            Log.d(LOG_TAG, "autoscroll registerReceiver");
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentTradingSpecialInteraction(String rawName, Bundle bundle);
        void onFragmentTradingFactoriesInteraction(String rawName, Bundle bundle);
        void onFragmentTradingCertificatesInteraction(String certificat, Bundle bundle);
        void onFragmentInteraction(Uri uri);
    }

    /**
     * A non-static inner task, so it reads the fragment's fields directly. doInBackground returns
     * a CardTradingAdapter or null, and onPostExecute receives that value.
     */
    public class ExchangeLoader extends AsyncTask {

        public ExchangeLoader(Context context) {

            final WeakReference<Context> mContext = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] params) {

            CardTradingAdapter myAdapter = null;

            // Returns null unless the fragment still has a context, an activity and an inflated
            // view, as well as a cached context, a non-empty server time and the factory list.
            if (getContext() != null &&
                    getContext().getApplicationContext() != null &&
                    getLifecycleActivity() != null &&
                    rootView != null) {

                if (context == null) return myAdapter;
                if (serverDateTime == null || serverDateTime.equals("")) return myAdapter;
                if (factoryDeals == null) return myAdapter;

                int serverId = DAOUsers.get(context).getActiveServer();
                CertificatesManager certMngr = CertificatesManager.get(context);

                // Each card subtitle is the list size followed by the localized word; for example,
                // five factory deals give "5 " followed by R.string.factories.
                String strFactories = String.valueOf(factoryDeals.size()) + " " + context.getString(R.string.factories);
                String strSpecialFactories = String.valueOf(specialFactoryDeals.size()) + " " + context.getString(R.string.factories);

                ArrayList<Exchange> ObjList = new ArrayList<>();
                // The order of the cards here fixes the grid positions the click handler tests:
                // factories at 0 and special at 1.
                ObjList.add(new Exchange(serverId, 1, 1, context.getString(R.string.ExchangeFactory), "", context.getString(R.string.ExchangeHintFactory), strFactories, R.drawable.icon_fabbriche, true, bAutoScroll));
                ObjList.add(new Exchange(serverId, 1, 7, context.getString(R.string.ExchangeSpecial), "", context.getString(R.string.ExchangeHintFactory), String.valueOf(strSpecialFactories), R.drawable.icon_fabbriche_speciali, true, bAutoScroll));

                myAdapter = new CardTradingAdapter(context, R.layout.item_card_trading, ObjList);
            }
            return myAdapter;
        }

        @Override
        public void onPostExecute(Object object) {

            CardTradingAdapter myAdapter = (CardTradingAdapter) object;

            // Runs on the main thread. The adapter is set only if the fragment still has its view,
            // so a task that finishes after the view is destroyed changes nothing.
            if (getContext() != null &&
                    getContext().getApplicationContext() != null &&
                    getLifecycleActivity() != null &&
                    getView() != null) {

                gridView.setAdapter(myAdapter);

                super.onPostExecute(myAdapter);
            }

        }

    }

    /**
     * Each broadcast turns on auto-scroll and rebuilds the cards through loadExchanges.
     */
    public BroadcastReceiver autoScrollReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.d(LOG_TAG, "autoscroll receive broadcast");

            bAutoScroll = true;
            loadExchanges();
        }
    };

    /**
     * Returns null when the fragment is not attached, which is why the register and unregister
     * calls catch NullPointerException.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
