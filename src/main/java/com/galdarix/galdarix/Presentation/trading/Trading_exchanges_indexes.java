/*
 * Shows a trading dashboard of index exchanges: three ranked lists (for you, best, worst) plus a
 * list of five exchange categories, each with its latest variation. onCreateView inflates the
 * layout and starts LoadExchangesTask. The task's background step reads the dashboard held by the
 * Home activity and fills the shared list and adapter fields. Its main-thread step then binds
 * those fields to the list views, or shows an offline pop-up when nothing loaded. After loading,
 * the position argument chooses where the scroll view moves. The host activity must implement
 * OnFragmentInteractionListener and is cast to Home.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.Model.Exchange;
import com.galdarix.galdarix.Model.IndexExchange;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.TheCompany;

import app.helpers.Helpers;
import app.trading.listeners.ExchangeIndexItemClickListener;
import app.trading.listeners.ExchangeListItemClickListener;
import app.trading.listeners.ExchangeSecondListItemClickListener;
import app.trading.listeners.ExchangeThirdListItemClickListener;
import app.trading.listeners.ScrollDownRunnable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Trading_exchanges_indexes extends Fragment {

    public static final String TAG = Trading_exchanges_indexes.class.getName();

    /**
     * Set in onAttach and cleared in onDetach; the See all click reports to the host through it.
     */
    public OnFragmentInteractionListener listener;


    /**
     * Inflated layout; onPostExecute looks up every view through it and does nothing while it is
     * null.
     */
    public View rootView;
    /**
     * Cached in onCreateView; the loading task skips all its work while this is null.
     */
    public Context context;
    /**
     * Read from the "position" argument; after loading, BACK_TO_LIST2, BACK_TO_LIST3 and
     * BACK_TO_LIST4 each pick a scroll target, and any other value leaves the scroll alone.
     */
    public String position;

    public ListView listExchanges;
    /**
     * Built on the background thread in doInBackground and attached to listExchanges only in
     * onPostExecute.
     */
    public CardTradingAdapter cardAdapter;

    /**
     * Taken from the dashboard in doInBackground; all three stay null when the dashboard or its
     * for-you list is missing.
     */
    public List<IndexExchange> forYouExchanges;
    public List<IndexExchange> bestExchanges;
    public List<IndexExchange> worstExchanges;
    public CertificatesManager.IndexesExchangesDashboard indexesDashboard;
    /**
     * Read once per view creation and passed into each of the five Exchange entries.
     */
    public int activeServer;
    /**
     * Reset to false in onCreateView before the task starts, so every built Exchange gets false as
     * its last argument.
     */
    public boolean exchangesEnabled;

    /**
     * The first string is stored under "position" and read back in onCreate; the second goes under
     * "param2".
     */
    public static Trading_exchanges_indexes newInstance(String param1, String param2) {
        Trading_exchanges_indexes fragment = new Trading_exchanges_indexes();
        Bundle args = new Bundle();
        args.putString("position", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Forces the list's height to the sum of all row heights plus the dividers between them, so it
     * shows every row at once instead of scrolling itself. With no adapter the height is left
     * unchanged.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;

        // Keeps the list's current width in the spec but with UNSPECIFIED mode, so rows are
        // measured without a width limit.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        int totalHeight = 0;
        View view = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // Each row is built by passing the previous one as the convert view, so the adapter
            // can reuse it.
            view = listAdapter.getView(i, view, listView);
            if (i == 0)
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers only lie between rows, hence count minus one; for example, five rows of 100 px
        // with a 2 px divider give 500 + 4 × 2 = 508 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the callback interface; otherwise attaching fails with a
        // RuntimeException that names the context.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(Helpers.appendContextText(context, new StringBuilder(), " must implement OnFragmentInteractionListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getString("position");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frgmt_exchange_indexes, container, false);
        context = getContext();
        exchangesEnabled = false;
        activeServer = DAOUsers.get(getContext()).getActiveServer();
        String localDate = Utilities.getLocalDateTimeNow();
        Utilities.getServerDateTimeNow(getContext(), localDate, Boolean.FALSE);
        // Loading runs on every view creation; its results reach the views only through the fields
        // above.
        new LoadExchangesTask(getLifecycleActivity()).execute(new String[]{""});
        Helpers.logBuilderText(Helpers.newBuilderFromString("TradingExchangesIndex - Position "), position, TAG);

        TextView textViewSeeAll = rootView.findViewById(R.id.txtSeeAll);
        textViewSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero is passed as the raw group, both in the bundle under "RawGroup" and to the
                // title lookup.
                Integer exchangeID = 0;
                Bundle bundle = Helpers.createIntBundle("RawGroup", exchangeID);
                Log.d(TAG, Helpers.newBuilderFromString("Trading - clicked on RawGroup ").append(exchangeID).toString());
                String title = CertificatesManager.get(getContext()).getExchangeCertificateDescription(exchangeID);
                ((Home) getLifecycleActivity()).setCurrentExchangeList(CertificatesManager.get(context).getFullList(indexesDashboard));
                listener.onFragmentTradingCertificatesInteraction(title, bundle);
            }
        });

        return rootView;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        AssistantManager assistMan = AssistantManager.get(getContext());
        // Starts the assistant screen only when the manager returns an intent for this screen.
        Intent assistIntent = assistMan.getAssistantIntent(getLifecycleActivity(), 11);
        if (assistIntent != null) {
            startActivity(assistIntent);
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onFragmentTradingCertificatesInteraction(String title, Bundle bundle);

        void onFragmentIndexDetailInteraction(String title, Bundle bundle);
    }

    /**
     * Runs doInBackground off the main thread, then onPostExecute on the main thread, so the
     * fields written in the background are complete before they are bound.
     */
    public class LoadExchangesTask extends AsyncTask {
        /**
         * Lets the item click listeners, which receive this task, reach the fragment.
         */
        public final Trading_exchanges_indexes owner = Trading_exchanges_indexes.this;

        public LoadExchangesTask(Context context) {
            WeakReference weakActivity = new WeakReference(context);
        }

        public void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Returns "ok" only when the data was found and the adapter was built; every other path
         * returns null, which onPostExecute treats as a connection problem.
         */
        public Object doInBackground(Object[] params) {
            String resp = null;
            // The application object must be TheCompany and must already hold both indexes goals
            // and configuration; otherwise nothing is loaded.
            if (context != null && ((TheCompany) context.getApplicationContext()).getIndexesGoals() != null && ((TheCompany) context.getApplicationContext()).getIndexesCFG() != null) {
                CertificatesManager cert = CertificatesManager.get(context);
                androidx.fragment.app.FragmentActivity host = getLifecycleActivity();
                // A detached fragment has no activity, so loading stops with a null result.
                if (host == null)
                    return resp;
                indexesDashboard = ((Home) host).getIndexesExchangesDashboard();
                // A dashboard whose for-you list is null counts as not loaded, even if its other
                // lists are present.
                if (indexesDashboard != null && indexesDashboard.getForYou() != null) {
                    forYouExchanges = indexesDashboard.getForYou();
                    bestExchanges = indexesDashboard.getBest();
                    worstExchanges = indexesDashboard.getWorst();
                    //Certificates Indices
                    ArrayList<Exchange> Exchanges = new ArrayList<>();
                    // Five fixed category rows, each pairing a string resource, a variation value
                    // from the dashboard and a raw group image.
                    Exchanges.add(new Exchange(activeServer, 1, 2, context.getString(R.string.ExchangeStocks), "", context.getString(R.string.LastVar), String.valueOf(indexesDashboard.getVarCountry()), cert.getRawGroupImage(5), true, exchangesEnabled));
                    Exchanges.add(new Exchange(activeServer, 1, 3, context.getString(R.string.ExchangeFood), "", context.getString(R.string.LastVar), String.valueOf(indexesDashboard.getVarFood()), cert.getRawGroupImage(1), true, exchangesEnabled));
                    Exchanges.add(new Exchange(activeServer, 1, 4, context.getString(R.string.ExchangeNatural), "", context.getString(R.string.LastVar), String.valueOf(indexesDashboard.getVarFiber()), cert.getRawGroupImage(2), true, exchangesEnabled));
                    Exchanges.add(new Exchange(activeServer, 1, 5, context.getString(R.string.ExchangeChemical), "", context.getString(R.string.LastVar), String.valueOf(indexesDashboard.getVarChemical()), cert.getRawGroupImage(3), true, exchangesEnabled));
                    Exchanges.add(new Exchange(activeServer, 1, 6, context.getString(R.string.ExchangeMetal), "", context.getString(R.string.LastVar), String.valueOf(indexesDashboard.getVarMetals()), cert.getRawGroupImage(4), true, exchangesEnabled));
                    Log.d(TAG, Helpers.newBuilderFromString("Show Exchanges size ").append(Exchanges.size()).toString());
                    cardAdapter = new CardTradingAdapter(context, R.layout.item_card_trading, Exchanges);
                    resp = "ok";
                }
            }
            return resp;
        }

        /**
         * Views are touched only while the context, activity and layout all still exist, so a
         * result arriving after teardown is dropped.
         */
        public void onPostExecute(Object result) {
            String resp = (String) result;
            if (context != null && getLifecycleActivity() != null && rootView != null) {
                if (resp == null) {
                    //connection problem
                    if (DAOAssistant.get(context).AssistantSeen()) {
                        UtilitiesInteraction u = new UtilitiesInteraction();
                        u.openPopUpOffline(getLifecycleActivity(), context);
                    }
                } else {
                    //Load Card For You
                    if (forYouExchanges != null) {
                        ListView forYouView = rootView.findViewById(R.id.list1);
                        TextView forYouNoResult = rootView.findViewById(R.id.txtForYouNoResult);
                        // An empty list hides its ListView and shows the matching no-result text;
                        // a null list leaves that section untouched.
                        if (forYouExchanges.size() == 0) {
                            forYouView.setVisibility(View.GONE);
                            forYouNoResult.setVisibility(View.VISIBLE);
                        } else {
                            forYouView.setAdapter(new CardTradingIndexAdapter(context, 0, forYouExchanges));
                            // Each of the three lists gets its own click listener class, built
                            // with this task.
                            forYouView.setOnItemClickListener(new ExchangeListItemClickListener(this));
                        }
                    }
                    //Load Card Best Indici
                    if (bestExchanges != null) {
                        TextView bestNoResult = rootView.findViewById(R.id.txtBestNoResult);
                        ListView bestView = rootView.findViewById(R.id.list2);
                        if (bestExchanges.size() == 0) {
                            bestView.setVisibility(View.GONE);
                            bestNoResult.setVisibility(View.VISIBLE);
                        } else {
                            bestView.setAdapter(new CardTradingIndexAdapter(context, 0, bestExchanges));
                            bestView.setOnItemClickListener(new ExchangeSecondListItemClickListener(this));
                        }
                    }
                    //Load Card Worst Indici
                    if (worstExchanges != null) {
                        TextView worstNoResult = rootView.findViewById(R.id.txtWorstNoResult);
                        ListView worstView = rootView.findViewById(R.id.list3);
                        if (worstExchanges.size() == 0) {
                            worstView.setVisibility(View.GONE);
                            worstNoResult.setVisibility(View.VISIBLE);
                        } else {
                            worstView.setAdapter(new CardTradingIndexAdapter(context, 0, worstExchanges));
                            worstView.setOnItemClickListener(new ExchangeThirdListItemClickListener(this));
                        }
                    }

                    //Load ListView Certificates
                    listExchanges = rootView.findViewById(R.id.listExchanges);
                    listExchanges.setOnItemClickListener(new ExchangeIndexItemClickListener(Trading_exchanges_indexes.this));
                    listExchanges.setAdapter(cardAdapter);
                    // Called after the adapter is set, since it measures rows through that
                    // adapter.
                    setListViewHeightBasedOnChildren(listExchanges);

                    ((Home) getLifecycleActivity()).setCurrentExchangeList(CertificatesManager.get(context).getFullList(indexesDashboard));

                    //Forward to item selected from a previous screen
                    final ScrollView scrollView = rootView.findViewById(R.id.scroll);
                    // position must be non-null here, because equals is called on it; the scroll
                    // targets are the containers' current Y offsets.
                    if (position.equals("BACK_TO_LIST2")) {
                        ConstraintLayout contSell = rootView.findViewById(R.id.containerBest);
                        int contItems2Position = Math.round(contSell.getY());
                        scrollView.setScrollY(contItems2Position);
                    } else if (position.equals("BACK_TO_LIST3")) {
                        ConstraintLayout contBuy = rootView.findViewById(R.id.containerWorst);
                        int contItems1Position = Math.round(contBuy.getY());
                        scrollView.setScrollY(contItems1Position);
                    } else if (position.equals("BACK_TO_LIST4")) {
                        // This case waits 500 ms before scrolling and leaves the scrolling to
                        // ScrollDownRunnable.
                        scrollView.postDelayed(new ScrollDownRunnable(Trading_exchanges_indexes.this, scrollView), 500);
                    }
                    Helpers.logBuilderText(Helpers.newBuilderFromString("SettingTradingDashboard Position "), position, TAG);
                    super.onPostExecute(resp);
                }
            }
        }

    }

    /**
     * Returns getActivity(), which is null while the fragment is not attached; the task relies on
     * that null check.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
