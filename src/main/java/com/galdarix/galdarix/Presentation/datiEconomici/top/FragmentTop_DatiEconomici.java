/*
 * Builds a tabbed ViewPager of fiscal figures for the active server. mood and an unused second
 * value are stored in the arguments bundle by newInstance and read back in onCreate. Once the view
 * exists, an AdapterLoadTask reads the current fiscal period, EBIT and taxes through the DAOs on a
 * background thread and wraps them in a TopPageDatiEconomiciAdapter. Back on the main thread, the
 * task links the pager and the tab layout, sets the adapter and shows the page whose index is
 * mood. The host activity must implement OnFragmentInteractionListener: onAttach checks it and
 * onDetach releases it.
 */
package com.galdarix.galdarix.Presentation.datiEconomici.top;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.datiEconomici.FiscalPeriod;
import com.galdarix.galdarix.R;

import app.economics.tabs.TopEconomicsTabListener;
import app.helpers.Helpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentTop_DatiEconomici extends Fragment {
    /**
     * Returns the hosting activity, or null while the fragment is not attached; the task tests
     * this before touching any views.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    /**
     * Log tag used with Helpers.logAppendedInt when the selected page index is logged.
     */
    public static final String TAG = FragmentTop_DatiEconomici.class.getSimpleName();


    /**
     * Builds the pager adapter off the main thread and installs it on the main thread. It is an
     * inner class, so it reads rootView, pager and mood straight from the fragment that started
     * it.
     */
    public class AdapterLoadTask extends AsyncTask<String, Integer ,TopPageDatiEconomiciAdapter>
    {
        public final FragmentTop_DatiEconomici parent = FragmentTop_DatiEconomici.this;

        /**
         * Holds the constructor's context weakly, so the task alone does not keep that context
         * from being garbage collected.
         */
        WeakReference<Context> weakXbsk;

        public AdapterLoadTask(Context inContext)
        {
            weakXbsk = new WeakReference<Context>(inContext);
        }

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();

        }




        @Override
        public TopPageDatiEconomiciAdapter doInBackground(String[] p)
        {
            TopPageDatiEconomiciAdapter fBtmTpgAdpTmp = null;

            // The fragment can be detached, or its view destroyed, before the task runs; if any of
            // these checks fails, no DAO work is done and null is returned.
            if (FragmentTop_DatiEconomici.this.getContext()!= null && FragmentTop_DatiEconomici.this.getContext().getApplicationContext()!= null)
            {
                if (FragmentTop_DatiEconomici.this.getLifecycleActivity() != null)
                {
                    if (FragmentTop_DatiEconomici.this.getView()!= null)
                    {
                        // The list holds exactly one period (see buildFiscalPeriods), so the
                        // adapter always has a single page.
                        List<FiscalPeriod> xLstFP = FragmentTop_DatiEconomici.buildFiscalPeriods(FragmentTop_DatiEconomici.this);
                        fBtmTpgAdpTmp = new TopPageDatiEconomiciAdapter(FragmentTop_DatiEconomici.this.getContext(), xLstFP);
                    }

                }
            }
            return fBtmTpgAdpTmp;
        }


        @Override
        public void onPostExecute(TopPageDatiEconomiciAdapter fBtmTpgAdpTmp)
        {

            // The same checks run again because the fragment may have lost its context, activity
            // or view while the background step was running.
            if (FragmentTop_DatiEconomici.this.getContext()!= null && FragmentTop_DatiEconomici.this.getContext().getApplicationContext()!= null)
            {
                if (FragmentTop_DatiEconomici.this.getLifecycleActivity() != null)
                {
                    if (FragmentTop_DatiEconomici.this.getView()!= null)
                    {
                        // rootView was set in onCreateView, so both lookups depend on onCreateView
                        // having run before the task started.
                        pager = (ViewPager) rootView.findViewById(R.id.pager);

                        final TabLayout xTbLt = (TabLayout) rootView.findViewById(R.id.tabLyt);

                        // Swiping the pager moves the tab indicator, and tab selections are handed
                        // to TopEconomicsTabListener, which receives this task.
                        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(xTbLt));
                        TopEconomicsTabListener xTpEcoTabLst = new TopEconomicsTabListener(AdapterLoadTask.this);
                        xTbLt.addOnTabSelectedListener(xTpEcoTabLst);
                        pager.setAdapter(fBtmTpgAdpTmp);

                        Helpers.logAppendedInt(Helpers.newBuilderFromString("Mood "), mood, TAG);
                        pager.setCurrentItem(mood); //Identifica la pagina visualizzata
                        super.onPostExecute(fBtmTpgAdpTmp);
                    }
                }
            }
        }
    }




    /**
     * Set in onAttach and cleared in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    public OnFragmentInteractionListener listener;

    /**
     * Inflated layout kept by onCreateView and read by AdapterLoadTask.onPostExecute to find the
     * pager and tabs.
     */
    public View rootView;
    public ViewPager pager;

    /**
     * Asks DAOUsers for the active server's current fiscal period, then asks DAOMoney for that
     * period's EBIT and taxes, passing the constant 1 as the second argument. Everything is packed
     * into one FiscalPeriod, so the returned list always has size 1. The fragment must have a
     * context, because both DAOs are obtained from it.
     */
    public static List<FiscalPeriod> buildFiscalPeriods(FragmentTop_DatiEconomici fragFD){
        List<FiscalPeriod> lstRes = new ArrayList<FiscalPeriod>();
        DAOMoney money = DAOMoney.get(fragFD.getContext());
        DAOUsers daoUsers = DAOUsers.get(fragFD.getContext());
        int fiscalPeriod = daoUsers.getFiscalPeriod(daoUsers.getActiveServer());
        String EBIT = money.getEarningsBeforeTaxes(daoUsers.getActiveServer(), 1, fiscalPeriod);
        String Tax = money.getTaxes(daoUsers.getActiveServer(), 1, fiscalPeriod);
        FiscalPeriod fsl = new FiscalPeriod(fiscalPeriod, EBIT, Tax);
        lstRes.add(fsl);
        return lstRes;
    }






    // the fragment initialization parameters
    private static final String ARG_MOOD = "Mood";
    /**
     * Key for the second argument; onCreate reads it back into a local variable only.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Page index given to pager.setCurrentItem. It comes from the arguments, and Bundle.getInt
     * yields 0 when the key is absent.
     */
    public int mood;

    public FragmentTop_DatiEconomici() {
        // Required empty public constructor
    }

    /**
     * The values go into the arguments bundle rather than fields, so the framework restores them
     * when it recreates the fragment.
     */
    public static FragmentTop_DatiEconomici newInstance(int mood, String param2) {
        FragmentTop_DatiEconomici fragFragDatiEconomici = new FragmentTop_DatiEconomici();
        Bundle args = new Bundle();
        args.putInt(ARG_MOOD, mood);
        args.putString(ARG_PARAM2, param2);
        fragFragDatiEconomici.setArguments(args);
        return fragFragDatiEconomici;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException if the host does not implement the interface.
        // Helpers.appendContextText builds the message from the context and the given suffix.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(Helpers.appendContextText(context, new StringBuilder(), " must implement OnFragmentInteractionListener"));
        }
    }




    /**
     * Forwards the Uri to the host; after onDetach the listener is null and the call does nothing.
     */
    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mood = getArguments().getInt(ARG_MOOD);
            String mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.frgmt_top_dati_economici, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        (new AdapterLoadTask(getLifecycleActivity())).execute("ACTION_FOR_INIT");
    }


    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Callbacks the host activity must provide; only onFragmentInteraction is called from this
         * fragment.
         */
        public void onFragmentEconomicsDataInteraction();
        public void onFragmentEconomicsDataHistoryInteraction();
        public void onFragmentInteraction(Uri uri);
    }
}
