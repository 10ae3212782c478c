/*
 * Shows one market page as a list of price cards, fed either by industry products or by raw
 * materials. The page mode and the initial scroll position come from fragment arguments written by
 * newInstance and read in onCreate. onAttach requires the host to implement the interaction
 * interface. Each onResume starts ProductsLoadTask, which fetches the matching list from the
 * application context and builds a CardProductAdapter in the background. The task then installs
 * the adapter and a click listener on the ListView created in onCreateView.
 */
package com.galdarix.galdarix.Presentation.mercato.content;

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

import com.galdarix.galdarix.R;
import com.galdarix.galdarix.context.MarketContext;

import app.helpers.Helpers;
import app.mercato.price.listeners.PriceItemClickListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class Fragment_Market_Detail extends Fragment
{

    public static final String TAG = Fragment_Market_Detail.class.getName();
    public int position;

    public Context context;
    public ListView listView;


    // Container Activity must implement this interface
    public interface OnFragmentInteractionListener extends Fragment_Price_Detail.OnFragmentInteractionListener
    {
        @Override
        void onFragmentInteraction(Uri uri);
        @Override
        void onFragmentPriceDetailInteraction(String symbol, Bundle price);
    }

    public Fragment_Price_Detail.OnFragmentInteractionListener listener;
    /**
     * Selects the data source: MOOD_PRODUCTS loads the industries list, and any other value loads
     * the raw list.
     */
    public int mood;
    public static final int MOOD_PRODUCTS = 0;
    public static final int MOOD_RAW = 1;
    public boolean menuVisibile;
    public List<Price> industriesList;
    public List<Price> rawList;


    /**
     * Arguments are stored under "Mood" and "Position" so they outlive fragment re-creation;
     * onCreate reads them back by the same keys.
     */
    public static Fragment_Market_Detail newInstance(int mood, int pos)
    {
        Fragment_Market_Detail fragment = new Fragment_Market_Detail();
        Bundle args = new Bundle();
        args.putInt("Mood", mood);
        args.putInt("Position", pos);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that lacks the interface fails immediately with a RuntimeException,
        // rather than failing later when the listener is used.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(Helpers.appendContextText(context, new StringBuilder(), " must implement OnFragmentInteractionListener"));
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments, mood and position keep their default of 0, which means product mode
        // and the first row.
        if (getArguments() != null) {
            mood = getArguments().getInt("Mood");
            position = getArguments().getInt("Position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.item_page_market, container, false);

        // Hide the awards container
        LinearLayout containerAwards = v.findViewById(R.id.containerAwards);
        containerAwards.setVisibility(View.GONE);

        listView = v.findViewById(R.id.list);

        // The cached context is read by the loader task's background and post-execute steps.
        context = this.getContext();



        return v;

    }



    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onPause()
    {

        super.onPause();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        context = this.getContext();
        // Before attachment getContext returns null, so no load is started.
        if (context==null) return;
        Log.d(TAG, Helpers.newBuilderFromString("MarketDetail - resuming - bVisibile ").append(menuVisibile).toString());

        // Load products (async)
        String [] actions = new String[]{"ACTION_FOR_INIT"};
        // A new task runs on every resume, so returning to the page rebuilds the adapter from the
        // current application lists.
        ProductsLoadTask task = new ProductsLoadTask(context);
        task.execute(actions);

    }


    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);

        // The field is updated only after this call, so the log shows the previous visibility
        // value.
        Helpers.logBooleanAppend(Helpers.newBuilderFromString("MarketDetail - setMenuVisibility - bVisibile "), menuVisibile, TAG);
        this.menuVisibile = menuVisible;
    }




    public class ProductsLoadTask extends AsyncTask {
        public final Fragment_Market_Detail fragment = Fragment_Market_Detail.this;

        public ProductsLoadTask(Context context) {
            super();
            WeakReference<Context> weakReference = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Object doInBackground(Object[] actions) {

            // This returns null when the fragment has no context, and onPostExecute then skips the
            // update.
            if (context == null) return null;

            // For every product/asset (i.e. market items, raw, indices etc) existing in the context, build the card
                CardProductAdapter adapter;

            Helpers.logAppendedInt(Helpers.newBuilderFromString("MarketAdapter Position on async "), position, TAG);

                if (mood == MOOD_PRODUCTS) {
                    // The application object must be a MarketContext, or this cast throws inside
                    // the background task.
                    MarketContext marketContext = (MarketContext) context.getApplicationContext();
                    industriesList = marketContext.getIndustriesList();
                    adapter = new CardProductAdapter(context, R.layout.item_card_price, industriesList);
                } else {
                    MarketContext marketContext = (MarketContext) context.getApplicationContext();
                    rawList = marketContext.getRawList();

                    adapter = new CardProductAdapter(context, R.layout.item_card_price, rawList);
                }

                Log.d(TAG, "Market Adding element");


            return adapter;
        }

        @Override
        public void onPostExecute( Object adapter)
        {

            CardProductAdapter cardProductAdapter = ((CardProductAdapter) adapter);
            // The ListView is only set in onCreateView, so a task that finishes before the view
            // exists leaves the list untouched.
            if (context==null || cardProductAdapter ==null || listView ==null) return;

            // The click listener receives this task, which exposes the owning fragment through its
            // fragment field.
            listView.setOnItemClickListener(new PriceItemClickListener(this));

            try
            {
                listView.setAdapter(((CardProductAdapter) adapter));
                // This restores the row index passed to newInstance; an index past the list's end
                // is left to ListView to handle.
                listView.setSelection(position);
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
                super.onPostExecute(adapter);
            }
            super.onPostExecute(adapter);




        }
    }



}
