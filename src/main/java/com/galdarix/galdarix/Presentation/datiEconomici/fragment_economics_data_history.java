/*
 * Builds a list of past fiscal-period summaries for the active server and shows it in a ListView.
 * onCreateView inflates and keeps rootView. onActivityCreated finds the list in it and starts
 * EconomicsHistoryTask. The task's doInBackground calls loadEconomicsHistory and wraps the result
 * in a CardEconomicsDataHistoryAdapter, which onPostExecute attaches to the list.
 * loadEconomicsHistory walks backwards from the period before the current one, reading at most
 * five periods and deriving returns, costs, trading, EBIT, tax and net income for each.
 */
package com.galdarix.galdarix.Presentation.datiEconomici;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.Economics;
import com.galdarix.galdarix.R;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public class fragment_economics_data_history extends Fragment {
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
    public static final String TAG = fragment_economics_data_history.class.getName();

    /*UI controls*/
    public ListView listview;
    /**
     * Set in onCreateView and read in onActivityCreated, so the lookup of the list depends on the
     * view having been inflated first.
     */
    public View rootView;

    public static fragment_economics_data_history newInstance(String param1, String param2) {
        fragment_economics_data_history fragment = new fragment_economics_data_history();
        //The code build a bundle of arguments to pass to the fragment
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public fragment_economics_data_history() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // listview must be assigned here, before the background task finishes, because
        // onPostExecute sets the adapter on it without checking it.
        listview=rootView.findViewById(R.id.list);

        /*All operations to be performed in the background*/
        new EconomicsHistoryTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
        Log.d(TAG, "Progress - dialog shown");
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
        rootView=inflater.inflate(R.layout.frgmt_list_little_margin, container, false);
        return rootView;
    }

    public class EconomicsHistoryTask extends AsyncTask<String, Integer, CardEconomicsDataHistoryAdapter> {
        public EconomicsHistoryTask(Context context) {
            WeakReference<Context> contextref= new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public CardEconomicsDataHistoryAdapter doInBackground(String... params) {
            CardEconomicsDataHistoryAdapter ceda=null;
            CardEconomicsDataHistoryAdapter ceda1=ceda;

            // A detached fragment has no context, so the task yields null and onPostExecute leaves
            // the list untouched.
            if (getContext()==null)  ceda1= null;
            else {
                // Runs off the UI thread; a null list (no context, or the current period is 1)
                // means no adapter is built.
                List<Economics> EH = loadEconomicsHistory(fragment_economics_data_history.this);
                if (EH != null)
                    ceda1 = new CardEconomicsDataHistoryAdapter(getContext(), R.layout.item_card_price, EH);
            }

            return ceda1;
        }

        @Override
        public void onPostExecute(CardEconomicsDataHistoryAdapter ceda) {
            /*Return if context is gone*/
            if (getContext()==null) return;

            // No adapter means there is no history to show, so the list stays empty.
            if (ceda==null) return;

            listview.setAdapter(ceda);
            super.onPostExecute(ceda);
        }
    }

    /**
     * Returns Economics entries newest period first. It returns null when the fragment has no
     * context or there is no earlier period, and throws NullPointerException for a null instance.
     */
    public static List loadEconomicsHistory(fragment_economics_data_history instance) {
        /*Messaggio della History*/
        if (instance==null)  {
            throw new NullPointerException();
        } else {
            List<Economics> EH=new ArrayList<Economics>();
            Context cx=instance.getContext();
            if (cx==null) { return null; }
            //Get current server
            DAOUsers daousers=DAOUsers.get(cx);
            Integer idServer= daousers.getActiveServer();
            //Get current fiscal period
            int currentfp=daousers.getFiscalPeriod(daousers.getActiveServer());
            // Fiscal period 1 has no earlier period to summarise.
            if (currentfp==1) return null; else {
                int FPHistory=5;
                // Caps the history at five periods or at the number of earlier periods. For
                // example, current period 3 gives FPHistory 2 (periods 2 and 1), and current
                // period 9 gives 5 (periods 8 down to 4).
                if (currentfp<5) FPHistory=currentfp-1;

                DAOMoney daomoney = DAOMoney.get(cx);
                int RemainingFP=FPHistory;
                int startingFP=currentfp-1;

                try {
                    int count = 1;
                    do {
                        Log.d(TAG, "showEconomicsDataHistory count: " + count);
                        Log.d(TAG, "showEconomicsDataHistory fiscalPeriodToShow: " + startingFP);

                        // Load a card with data from the fiscal period
                        /*In risposta il cursore con i dati del fiscal period*/
                        Cursor riga = daomoney.getFiscalPeriod(idServer, startingFP);
                        /*at this step I have data of the fiscal period; stop when there is none*/
                        if (riga.getCount() != 0) {
                            // Only the first row of the cursor is used for the period.
                            riga.moveToFirst();
                            /*get data from the row*/
                            BigInteger Returns = new BigInteger(riga.getString(riga.getColumnIndex("Return")));
                            // Total returns are the stored Return column plus the other returns
                            // the DAO reports for the same period.
                            Returns=Returns.add(daomoney.getOtherReturnsBI(idServer,1,startingFP));
                            BigInteger LogisticCosts = new BigInteger(riga.getString(riga.getColumnIndex("LogisticCost")));
                            BigInteger RawCost = new BigInteger(riga.getString(riga.getColumnIndex("RawCost")));
                            BigInteger UtilitiesCost = new BigInteger(riga.getString(riga.getColumnIndex("UtilitiesCost")));
                            BigInteger HRCosts = new BigInteger(riga.getString(riga.getColumnIndex("HRCosts")));
                            BigInteger Infrastructures = new BigInteger(riga.getString(riga.getColumnIndex("Infrastructures")));
                            BigInteger OtherCosts = new BigInteger(riga.getString(riga.getColumnIndex("OtherCosts")));
                            // Costs are the sum of the six cost columns of the row.
                            BigInteger Costs = LogisticCosts.add(RawCost).add(UtilitiesCost).add(HRCosts).add(Infrastructures).add(OtherCosts);
                            BigInteger Traders_be = daomoney.getTradingReturnsBI(idServer, 1, startingFP);
                            BigInteger Traders_ce = daomoney.getTradingCostBI(idServer, 1, startingFP);
                            BigInteger Trading = Traders_be.subtract(Traders_ce);
                            // EBIT is returns plus net trading minus costs. For example, returns
                            // 1000, trading 300 − 100 = 200 and costs 700 give 500.
                            BigInteger Ebit = Returns.add(Trading).subtract(Costs);
                            // The tax is worked out by the DAO from the EBIT amount for this
                            // server.
                            BigInteger Tax = daomoney.getTaxesByAmount(idServer,Ebit);
                            // Net income is EBIT minus tax, so with EBIT 500 and tax 100 it is
                            // 400.
                            String NetIncome=String.valueOf(Ebit.subtract(Tax));
                            Economics Z = new Economics(startingFP, String.valueOf(Returns), String.valueOf(Costs), String.valueOf(Trading), String.valueOf(Ebit), String.valueOf(Tax), NetIncome);
                            EH.add(Z);
                        } else {
                            // A period with no row ends the walk, so the list holds only the
                            // consecutive periods found.
                            break;
                        }
                        riga.close();
                        // Moves one period further back for the next card.
                        startingFP=startingFP-1;
                        /* If the current fiscal period isn't 1 and what we are looking for still in the range the continue */
                        if (startingFP == 0) {
                            /*case beginning of the club*/
                            Log.d(TAG, "showEconomicsDataHistory fiscalPeriodToShow = 0");
                            // There is no period 0, so the walk stops once period 1 has been
                            // added.
                            break;
                        } else if (count==FPHistory) {
                            // Iteration done and max fiscal period reached
                            Log.d(TAG, "showEconomicsDataHistory count==MaxFiscalPeriodToShow");
                            // Stops after FPHistory cards, so the list never exceeds the cap.
                            break;
                        }
                        count++;
                    } while (count <= RemainingFP);
                }catch (NullPointerException e){e.printStackTrace();}
                // If a NullPointerException interrupted the loop, the entries built before it are
                // still returned.
                return EH;
            }
        }
    }



}
