/*
 * Loads the application's special factory deals into a list of cards on the active server,
 * scrolled to a given position. onCreateView shows a loader, records the active server and the
 * server time, and starts a SpecialDealsLoadTask. The task builds the adapter off the UI thread
 * from that list. onPostExecute installs the adapter and a click listener, or clears the list when
 * there is nothing to show. Either way, it dismisses the loader.
 */
package com.galdarix.galdarix.Presentation.trading;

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

import app.helpers.Helpers;
import app.trading.listeners.SpecialFactoryItemClickListener;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.Presentation.specialFactories.CardSpecialFactoriesTradingAdapter;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.context.TheCompany;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class Trading_Special_Factories extends Fragment {
    public final static String TAG = Trading_Special_Factories.class.getSimpleName() ;

    public List<FactoryDeal> deals;
    /**
     * Row the list is scrolled to once the adapter is installed; it is read from the "Position"
     * argument in onCreate.
     */
    public int listPosition;

    // Interaction Listener
    public OnFragmentInteractionListener listener;
    public ListView listView;
    public View view;
    public int activeServer;
    public CardSpecialFactoriesTradingAdapter adapter;
    public Loader loader;
    /**
     * Server time captured once in onCreateView and passed to the adapter, so all cards use the
     * same reference instant.
     */
    public String serverDateTime;

    public Trading_Special_Factories() {
    }

    /**
     * Stores the column count under "RawGroup" and the section under "Position" in the argument
     * bundle read by onCreate.
     */
    public static Trading_Special_Factories newInstance(int columnCount, String strSection ) {
        Trading_Special_Factories fragment = new Trading_Special_Factories();
        Bundle args = new Bundle();
        args.putInt("RawGroup", columnCount);
        args.putString("Position", strSection);
        fragment.setArguments(args);
        return fragment;
    }

    public interface OnFragmentInteractionListener {
        // Se invocara desde este Fragment  para comunicar el resultado  a la Actividad
        void onFragmentInteraction(Uri uri);

        //Se Activara para Abrir desde este Fragment el Fragment con los Detalles de la Especial
        void onFragmentSpecialFactoryInteraction(String strDealId, Bundle bundle);
    }

    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnFragmentInteractionListener, otherwise attachment
        // fails with a RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            int mColumnCount = getArguments().getInt("RawGroup");
            listPosition = getArguments().getInt("Position");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)  {
        //Inflate layout
        view = inflater.inflate(R.layout.frgmt_list, container, false);
        listView = (ListView)view.findViewById(R.id.list);

        loader = new Loader() ;
        loader.ShowLoader(getLifecycleActivity());

        // Starts empty and is replaced by the list the load task reads from the application
        // object.
        deals = new ArrayList<>();

        DAOUsers u = DAOUsers.get(getContext()) ;
        activeServer = (int) u.getActiveServer();

        String localDateTime = Utilities.getLocalDateTimeNow() ;
        serverDateTime = Utilities.getServerDateTimeNow(getContext(), localDateTime , Boolean.FALSE ) ;

        // Runs after activeServer and serverDateTime are set, because the task passes both to the
        // adapter.
        SpecialDealsLoadTask specialDealsLoadTask = new SpecialDealsLoadTask(getLifecycleActivity());
        specialDealsLoadTask.execute(new String[]{"ACTION_FOR_INIT"});

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    public class SpecialDealsLoadTask extends AsyncTask<Object, Object, Object> {
        public final Trading_Special_Factories owner = Trading_Special_Factories.this;

        private WeakReference<Context> contextRef;

        public SpecialDealsLoadTask(Context context) {
            contextRef = new WeakReference<>(context);
        }

        @Override
        public Object doInBackground(final Object[] params) {

            // A detached fragment or a missing view makes the task return null, which
            // onPostExecute treats as nothing to show.
            if (getContext() == null) return null ;

            if (getLifecycleActivity()==null) return null ;

            if (view==null) return null ;

            CardSpecialFactoriesTradingAdapter listAfdr = null ;
            Context context = getContext();

            List<FactoryDeal> data = null ;

            if (getContext() != null) {
                // A null list and an empty list are both reduced to null, so the task returns no
                // adapter in either case.
                data = ((TheCompany) getContext().getApplicationContext()).getSpecialFactoryDeals() ;

                if (data == null) {
                    Log.d(TAG, "getSpecialFactories list==null") ;
                    data = null;
                }
                else{
                    int size = data.size();
                    Helpers.logInt("getSpecialFactories size ",size, TAG);
                    if ( size ==0 ) {
                        data = null ;
                    }
                }
            }
            else
                data = null ;

            // The deals field is overwritten from the background thread with the list in use, or
            // null.
            deals = data ;

            if (deals == null) return null;

            if (deals.size() == 0) return null;

            // The adapter is built in the background and handed to onPostExecute as the task
            // result.
            listAfdr = new CardSpecialFactoriesTradingAdapter(context,0,deals, activeServer, serverDateTime);


            return listAfdr ;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Object result) {

            CardSpecialFactoriesTradingAdapter adapter = (CardSpecialFactoriesTradingAdapter)result ;

            // Each early exit dismisses the loader, so it does not stay on screen when the
            // fragment or its view has gone.
            if (getContext() == null) {
                loader.DismissLoader(getContext()) ;
                return;
            }
            if (getContext().getApplicationContext() == null) {
                loader.DismissLoader(getContext()) ;
                return;
            }
            if (getLifecycleActivity() == null) {
                loader.DismissLoader(getContext()) ;
                return;
            }
            if (getView() == null) {
                loader.DismissLoader(getContext()) ;
                return;
            }

            // With no adapter, the list view is cleared instead of keeping earlier rows.
            if ( adapter ==  null ) {
                loader.DismissLoader(getContext()) ;
                listView.setAdapter(null);
                return;
            } else {
                // The local variable shadows the field, so the outer class name is needed to store
                // the adapter on the fragment.
                Trading_Special_Factories.this.adapter = adapter ;
                listView.setAdapter(adapter) ;
                // Scrolls to the requested row only after the adapter is set, since the selection
                // needs the rows to exist.
                listView.setSelection(listPosition);
            }

            //Incluimos aqui en Click Listener de Items de la ListView
            listView.setOnItemClickListener(new SpecialFactoryItemClickListener(SpecialDealsLoadTask.this)) ;

            loader.DismissLoader(getContext()) ;

            super.onPostExecute(adapter);
        }
    }

    /**
     * Thin wrapper around getActivity(); the load task's null checks for the host activity go
     * through it.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
