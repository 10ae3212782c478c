package com.galdarix.galdarix.Presentation.datiEconomici;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.Model.EconomicData;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import java.math.BigInteger;

/**
 * Shows the economic data of the active server's current fiscal period. The host activity must
 * implement OnFragmentInteractionListener, or onAttach throws.
 */
public class fragment_economics_data_current extends Fragment {
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
    public static final String TAG = fragment_economics_data_current.class.getName();

    //region ARGUMENTS AND DEFINITIONS
    public OnFragmentInteractionListener listener;
    /**
     * Set in onActivityCreated before the task starts, because doInBackground reads this field
     * from the worker thread.
     */
    public int activeServer;
    public Loader loader;
    /**
     * Holds the unformatted earnings-before-taxes string of the last load. It is only set when
     * data came back.
     */
    public String earningsBeforeTaxes;
    //endregion

    //region LOADER FUNCTIONS
    public static void dismissLoader(fragment_economics_data_current fragment) {
        // The context is read at dismissal time, so a detached fragment passes null here.
        fragment.loader.DismissLoader(fragment.getContext());
    }
    //endregion

    public fragment_economics_data_current() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of this fragment.
     */
    public static fragment_economics_data_current newInstance(String param1, String param2) {
        // Arguments go in a Bundle so they survive re-creation by the fragment manager. The keys
        // must match the ones read in onCreate.
        fragment_economics_data_current fragment = new fragment_economics_data_current();
        /*The code build a bundle of arguments to pass to the fragment*/
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /*Load definitions*/
        activeServer= DAOUsers.get(getContext()).getActiveServer();

        /*Start loader*/
        loader = new Loader();
        // The loader is shown before the task starts, so every exit path of onPostExecute has a
        // dialog to dismiss.
        loader.ShowLoader(getLifecycleActivity()); /* Step 1 - Start progress dialog*/
        Log.d(TAG, "Progress - dialog shown");

        Log.d(TAG, "Progress - Background process starts");
        /*STEP 2 - All operations to be performed in the background (nonUI necessary operations)*/
        new EconomicDataTask().execute("ACTION_FOR_INIT");
    }

    //region LOADER
    public class EconomicDataTask extends AsyncTask<String, Integer, EconomicData> {

        public EconomicDataTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public EconomicData doInBackground(String... params) {
            EconomicData ed = null;

            /*Return if context is gone*/
            Context c= getContext();
            // Returning null makes onPostExecute dismiss the loader and leave the views as they
            // are.
            if (c==null) return  null; else Log.d(TAG, "Progress - starting background process");

            /*Get available data*/
            DAOMoney money= DAOMoney.get(getContext());
            int FiscalPeriod=DAOUsers.get(getContext()).getFiscalPeriod(activeServer);
            // The result may be null, and onPostExecute treats null as no data.
            ed= money.getEconomicData(activeServer,1,FiscalPeriod);

            /*Return available data*/
            return ed;
        }

        @Override
        public void onPostExecute(EconomicData ed) {
            Log.d(TAG, "Progress - starting onpost");
            super.onPostExecute(ed);

            /*Return if context is gone*/
            if (getLifecycleActivity()==null) { dismissLoader(fragment_economics_data_current.this); return; }

            /*Execute only if data is available*/
            if (ed==null) { dismissLoader(fragment_economics_data_current.this); return;}

            //Set ProductionEarnings
            ((TextView)getView().findViewById(R.id.txtProductionEarnings)).setText(Utilities.formatDecimal(ed.getProductionEarnings()));
            //Set FactoryTradingReturns
            ((TextView)getView().findViewById(R.id.txtFactoryTradingReturns)).setText(Utilities.formatDecimal(ed.getTradingFactoriesEarnings()));
            //Set txtTradingRawReturns
            ((TextView)getView().findViewById(R.id.txtTradingRawReturns)).setText(Utilities.formatDecimal(ed.getTradingRawEarnings()));
            //Set OtherReturns
            ((TextView)getView().findViewById(R.id.txtOtherReturns)).setText(Utilities.formatDecimal(ed.getOtherCosts()));
            //Set txtLogistic
            ((TextView)getView().findViewById(R.id.txtLogistic)).setText(Utilities.formatDecimal(ed.getLogisticCosts()));
            //Set Raw
            ((TextView)getView().findViewById(R.id.txtRaw)).setText(Utilities.formatDecimal(ed.getRaw()));
            //Set LogisticVar
            ((TextView)getView().findViewById(R.id.txtLogisticVar)).setText(Utilities.formatDecimal(ed.getUtilitiesCosts()));
            //Set RawVar
            ((TextView)getView().findViewById(R.id.txtRawVar)).setText(Utilities.formatDecimal(ed.getHR()));
            //Set UtilitiesVar
            ((TextView)getView().findViewById(R.id.txtUtilitiesVar)).setText(Utilities.formatDecimal(ed.getInfrastructures()));
            //Set HRCostsVar
            ((TextView)getView().findViewById(R.id.txtHRCostsVar)).setText(Utilities.formatDecimal(ed.getExecutives()));
            //Set ProductionManagement
            ((TextView)getView().findViewById(R.id.txtProductionManagement)).setText(Utilities.formatDecimal(ed.getProduction()));
            //Set EmployeesManagement
            ((TextView)getView().findViewById(R.id.txtEmployeesManagement)).setText(Utilities.formatDecimal(ed.getEmployees()));
            //Set MarketingActivities
            ((TextView)getView().findViewById(R.id.txtMarketingActivities)).setText(Utilities.formatDecimal(ed.getMarketing()));
            //Set EnvironmentalImpact
            ((TextView)getView().findViewById(R.id.txtEnvironmentalImpact)).setText(Utilities.formatDecimal(ed.getLogistic()));
            //Set ProductionQuality
            ((TextView)getView().findViewById(R.id.txtProductionQuality)).setText(Utilities.formatDecimal(ed.getProductQuality()));
            //Set ResearchCost
            ((TextView)getView().findViewById(R.id.txtResearchCost)).setText(Utilities.formatDecimal(ed.getResearch()));
            //Set txtTradingRawLoss
            ((TextView)getView().findViewById(R.id.txtTradingRawLoss)).setText(Utilities.formatDecimal(ed.getTradingRawCost()));
            //Set TotalLoans
            ((TextView)getView().findViewById(R.id.txtLoans)).setText(Utilities.formatDecimal(ed.getLoans()));
            //Set TotalRevenues
            ((TextView)getView().findViewById(R.id.txtTotalRevenues)).setText(Utilities.formatDecimal(ed.getEarnings()));
            //Set TotalCosts
            ((TextView)getView().findViewById(R.id.txtTotalCosts)).setText(Utilities.formatDecimal(ed.getCosts()));
            //Set Total Trading
            BigInteger rawbe = new BigInteger(ed.getTradingRawEarnings());
            // Both strings must be plain integers. BigInteger throws NumberFormatException on
            // decimals, blanks or null, which ends onPostExecute before the loader is dismissed.
            BigInteger rawce = new BigInteger(ed.getTradingRawCost());
            // The result may be negative. For example, earnings 1500 minus cost 2000 shows -500 as
            // total trading.
            rawbe = rawbe.subtract(rawce);
            ((TextView)getView().findViewById(R.id.txtTotalTrading)).setText(Utilities.formatDecimal(String.valueOf(rawbe)));

            //Set Earnings before taxes
            earningsBeforeTaxes =ed.getEarningsBeforeTaxes();

            /*Get and Load fiscal data*/
            View rv = getView();
            TextView tfperiod = rv.findViewById(R.id.FiscalPeriod);
            TextView tebit = rv.findViewById(R.id.ebit);
            TextView ttaxes = rv.findViewById(R.id.taxes);
            DAOMoney m= DAOMoney.get(getContext());
            DAOUsers u= DAOUsers.get(getContext());
            // The fiscal period is read again on the UI thread rather than reused from the
            // background run.
            int fperiod=u.getFiscalPeriod(activeServer);
            String taxes=m.getTaxes(activeServer,1, fperiod);

            /*Load fiscal period*/
            tfperiod.setText(String.valueOf(fperiod));

            /*Load ebit*/
            tebit.setText(getString(R.string.EBIT)+": "+ UtilitiesInternational.getFormattedCurrency(getContext(),Utilities.formatDecimal(earningsBeforeTaxes)));
            int red = getResources().getColor(R.color.bsk_red);
            int light_green = getResources().getColor(R.color.bsk_light_green);
            int neutral_acqua_green = getResources().getColor(R.color.bsk_neutral_acqua_green);

            // The sign picks the colour: negative is red, positive is light green and zero is
            // neutral acqua green. BigInteger.compareTo returns exactly -1, 0 or 1, so the
            // equality tests are exact.
            BigInteger bi =new BigInteger(earningsBeforeTaxes);
            if (bi.compareTo(BigInteger.ZERO)==-1) tebit.setTextColor(red);
            else if (bi.compareTo(BigInteger.ZERO)==1) tebit.setTextColor(light_green);
            else tebit.setTextColor(neutral_acqua_green);
            /*load taxes*/

            ttaxes.setText(getString(R.string.Taxes)+": "+ UtilitiesInternational.getFormattedCurrency(getContext(), Utilities.formatDecimal(taxes)));

            Log.d(TAG, "Progress - ending onpost");
            /*STEP 4 - Dismiss the dialog (end operations UI)*/
            dismissLoader(fragment_economics_data_current.this);
            super.onPostExecute(ed);
        }
    }
    //endregion

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            // Failing at attach time guarantees the listener is set for as long as the fragment is
            // attached.
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    public void onButtonPressed(Uri uri) {
        // The listener is null after onDetach, so presses after detaching are ignored.
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.frgmt_dati_economici_content, container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the activity reference so the detached fragment does not hold on to it.
        listener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        //region INTERACTION LISTENER
        void onFragmentInteraction(Uri uri);
    }
    //endregion
}
