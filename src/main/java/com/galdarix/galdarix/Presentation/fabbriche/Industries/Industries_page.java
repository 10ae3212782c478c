/*
 * Fragment page that lists the industries the player owns. Each time the page resumes, an
 * AsyncTask reads the active industries from the application's FactoriesContext off the main
 * thread. On the UI thread it then binds them to the list through CardIndustriesAdapter, scrolls
 * to the saved position and sets the item click handler. The host activity must implement
 * OnFragmentInteractionListener, or attaching fails.
 */
package com.galdarix.galdarix.Presentation.fabbriche.Industries;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.FactoriesContext;

import app.factories.industries.listeners.IndustryItemClickListener;

import java.util.List;

/**
 * Page of the factories screen with the industries the player owns: name, factories owned and
 * earnings. A tap opens the factories of that industry (IndustryItemClickListener).
 */
public class Industries_page extends Fragment {

    /**
     * Static handle to the last fragment that newInstance built. getInstance returns it, and it
     * stays null until newInstance has been called.
     */
    public static Industries_page instance;

    /**
     * Read from the "Mood" argument and stored, but it has no effect on this page.
     */
    public int mood;
    public int position;
    /**
     * Row the list scrolls to after each reload; it starts as the "Position" argument.
     */
    public int selectedPosition;
    public Context context;
    public ListView listView;
    public List<Industries> industriesList;
    public OnFragmentInteractionListener listener;

    public Industries_page() {
    }

    public static Industries_page getInstance() {
        return instance;
    }

    /**
     * Packs mood and position into the arguments Bundle so they survive the fragment being
     * recreated, then records the fragment in instance.
     */
    public static Industries_page newInstance(int mood, int position) {
        Industries_page fragment = new Industries_page();
        Bundle args = new Bundle();
        args.putInt("Mood", mood);
        args.putInt("Position", position);
        fragment.setArguments(args);
        instance = fragment;
        return fragment;
    }

    /**
     * Fails fast with a RuntimeException when the host activity does not implement the listener
     * interface.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Arguments are missing only when the fragment is built without newInstance; the fields then
     * keep their default of 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mood = getArguments().getInt("Mood");
            position = getArguments().getInt("Position");
            selectedPosition = position;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the item_page_market layout, whose only part used here is the list with id list.
        View rootView = inflater.inflate(R.layout.item_page_market, container, false);
        // The Context is cached for the background task, which reads the application context from
        // it.
        context = getContext();
        listView = rootView.findViewById(R.id.list);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each resume, so earnings changed on the factory screens are shown.
        new IndustryItemActions().execute("ACTION_FOR_INIT");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the fragment keeps no reference to the activity.
        listener = null;
    }

    /**
     * Reads the owned industries from FactoriesContext and binds them to the list.
     */
    public class IndustryItemActions extends AsyncTask<String, Void, List<Industries>> {
        /**
         * Explicit reference to the enclosing page, kept in a field of the task.
         */
        public final Industries_page outer = Industries_page.this;

        @Override
        public List<Industries> doInBackground(String... params) {
            // If the view was never created there is no context, and returning null makes
            // onPostExecute do nothing.
            if (context == null) return null;
            return ((FactoriesContext) context.getApplicationContext()).getActiveIndustries();
        }

        @Override
        public void onPostExecute(List<Industries> result) {
            // By the time the task ends, the fragment may have lost its view or the read may have
            // failed; in either case the list is left as it was.
            if (context == null || result == null || getView() == null) return;
            industriesList = result;
            // A new adapter is made on each load instead of updating the old one, so the rows
            // always show the latest list.
            listView.setAdapter(new CardIndustriesAdapter(context, result));
            listView.setSelection(selectedPosition);
            // The click listener gets this task, and through the outer field it can reach the page
            // and industriesList.
            listView.setOnItemClickListener(new IndustryItemClickListener(this));
        }
    }

    /**
     * Resource 0 is passed to the superclass because getView always inflates item_card_price
     * itself.
     */
    public static class CardIndustriesAdapter extends ArrayAdapter<Industries> {

        public CardIndustriesAdapter(Context context, List<Industries> items) {
            super(context, 0, items);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_card_price, null);
            }
            Industries industry = getItem(position);
            ((TextView) convertView.findViewById(R.id.title)).setText(industry.name);
            ((TextView) convertView.findViewById(R.id.lastValue)).setText(String.valueOf(industry.getOwned()));
            ((TextView) convertView.findViewById(R.id.testoRight)).setText(UtilitiesInternational.getFormattedCurrency(getContext(), Utilities.formatDecimal(industry.getEarnings())));
            ImageView img = convertView.findViewById(R.id.img);
            CardView imgContainer = convertView.findViewById(R.id.img_container);
            // The image and its container are set from the industry type and id.
            UtilitiesImages.get(getContext()).setIndustryImage(getContext(), imgContainer, img, industry.getIndustryType(), industry.getIndustry());
            return convertView;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
