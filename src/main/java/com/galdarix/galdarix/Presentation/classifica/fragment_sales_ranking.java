/*
 * Shows a ranking of sold products for the active server in a list. onCreateView inflates the
 * layout, stores the context and list view, and starts a fresh productsSold list, then launches
 * ProductSoldRankingLoader. The loader reads the ranking cursor on a background thread, turns each
 * row into a ProductSold appended to that shared list, and wraps the list in a
 * CardProductsSoldAdapter. On the main thread the adapter is attached to the ListView, but only if
 * the fragment still has an activity. The fields must be set before the task runs, because the
 * task reads them directly.
 */
package com.galdarix.galdarix.Presentation.classifica;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.ProductSold;
import com.galdarix.galdarix.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class fragment_sales_ranking extends Fragment {

    /**
     * Filled by the background loader and handed to the adapter as the same list instance;
     * recreated on every onCreateView, so a rebuilt view starts from an empty ranking.
     */
    public List<ProductSold> productsSold;
    public ListView rankingList;
    /**
     * Captured in onCreateView and later passed to the adapter built in doInBackground, so it must
     * be set before the loader is executed.
     */
    public Context mAppContext;

    public fragment_sales_ranking() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments bundle under "param1" and "param2", so they survive
     * fragment recreation through setArguments.
     */
    public static fragment_sales_ranking newInstance(String param1, String param2) {
        fragment_sales_ranking fragment = new fragment_sales_ranking();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgmt_list_little_margin,
                container, false);

        mAppContext = this.getContext();

        rankingList = (ListView) view.findViewById(R.id.list);

        DAOUsers.get(getContext()).getActiveServer().intValue();
        // A new list is needed before the loader starts, since doInBackground appends rows to it
        // rather than creating its own.
        productsSold = new ArrayList<>();

        // Carico in background la classifica dei prodotti venduti
        new ProductSoldRankingLoader(getContext()).execute("ACTION_FOR_INIT");

        return view;
    }

    /**
     * The result type is the adapter itself, so building the rows happens off the main thread and
     * only setAdapter runs in onPostExecute.
     */
    public class ProductSoldRankingLoader extends AsyncTask<String, Void, CardProductsSoldAdapter> {
        //implementazione di AsyncTask che permette di eseguire in un thread
        //diverso da quello principale la creazione di un Adapter in secondo piano
        public ProductSoldRankingLoader(Context context) {
            new WeakReference<Context>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public CardProductsSoldAdapter doInBackground(String... strings) {

            // getContext is null once the fragment is detached; returning null makes onPostExecute
            // skip setAdapter.
            if (getContext() == null)
                return null;

            Cursor cursor = DAORanking.get(getContext()).getProductSoldRanking(DAOUsers.get(getContext()).getActiveServer());

            int IDIndustryType;
            int IDIndustry;
            int ProductId;
            int Amount;
            int Ranking;

            // Rows are added in the order the cursor returns them, and each keeps its own Ranking
            // value alongside the product and industry ids.
            while (cursor.moveToNext()) {
                IDIndustryType = cursor.getInt(cursor.getColumnIndex("IDIndustryType"));
                IDIndustry = cursor.getInt(cursor.getColumnIndex("IDIndustry"));
                ProductId = cursor.getInt(cursor.getColumnIndex("IDProduct"));
                Amount = cursor.getInt(cursor.getColumnIndex("Amount"));
                Ranking = cursor.getInt(cursor.getColumnIndex("Ranking"));

                ProductSold product = new ProductSold(IDIndustryType, IDIndustry, ProductId, Amount, Ranking);

                productsSold.add(product);
            }
            // Closed after the last row so the cursor's resources are released before the adapter
            // is built.
            cursor.close();

            return new CardProductsSoldAdapter(mAppContext, 0, productsSold);
        }

        @Override
        public void onPostExecute(CardProductsSoldAdapter adapter) {
            // Without an activity the views may no longer be on screen, so nothing is attached.
            if (getLifecycleActivity() == null) {
                super.onPostExecute(null);
                return;
            }
            // A null adapter comes from the detached case in doInBackground and leaves the list as
            // it was.
            if (adapter != null) {
                rankingList.setAdapter(adapter);
                super.onPostExecute(adapter);
            }
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);

        void onFragmentOtherPlayerInteraction(String IDPlayer, Bundle data);
    }

    /**
     * Returns getActivity, which is null when the fragment is not attached; onPostExecute relies
     * on that null check.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
