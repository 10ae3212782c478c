/*
 * Fragment that hosts two economics pages, current data and history, in a ViewPager paired with a
 * TabLayout. onCreate reads mood and position from the arguments. onCreateView links the two
 * widgets both ways, so swiping updates the selected tab and choosing a tab moves the pager. The
 * pager adapter builds the current-data page at index 0 and the history page at index 1 through
 * the child fragment manager. Mood and position are only used in the adapter's log line.
 */
package com.galdarix.galdarix.Presentation.datiEconomici;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

public class fragment_economics_data_content extends Fragment {
    /**
     * Simple class name, used as the log tag in the tab listener and the pager adapter.
     */
    public static final String TAG = fragment_economics_data_content.class.getSimpleName();

    // Model
    public int mood, position;

    // Component
    public TabLayout tabLayout;
    public View rootView;
    public ViewPager pager;

    public fragment_economics_data_content() {
        // Required empty public constructor
    }

    /**
     * Mood and position travel in the arguments bundle under "Mood" and "Position", so they are
     * restored when the fragment is recreated.
     */
    public static fragment_economics_data_content newInstance(int mood,int position) {
        fragment_economics_data_content fragment = new fragment_economics_data_content();
        Bundle args = new Bundle();
        args.putInt("Mood", mood);
        args.putInt("Position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields keep their default value of 0.
        if (getArguments() != null) {
            mood = getArguments().getInt("Mood");
            position = getArguments().getInt("Position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.frgmt_economics_data_content, container, false);

        pager = rootView.findViewById(R.id.pager);
        tabLayout = rootView.findViewById(R.id.tabLyt);

        // Page-to-tab direction: swiping the pager updates the tab indicator.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // Tab-to-page direction: choosing a tab moves the pager to the same index, completing the
        // two-way link.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Log.d(TAG, "MyPagerAdapter - TAB SELECTED");
                // Any tab selection resets position to 0; the value is only read by the adapter's
                // log line.
                position = 0;
                pager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        // The child fragment manager makes the two pages nested fragments owned by this fragment.
        pager.setAdapter(new EconomicsPagerAdapter(getChildFragmentManager()));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getContext()==null)
            return;
    }



    public class EconomicsPagerAdapter extends FragmentPagerAdapter {

        public EconomicsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Two pages, matching the two cases in getItem.
            return 2;
        }

        @Override
        public Fragment getItem(int i) {

            // Logs the current position and mood each time a page fragment is created.
            Helpers.appendAndLog(Helpers.newBuilderFromString("MyPagerAdapter Position ").append(position).append(" Mood "), mood, TAG);

            switch (i) {
                case 0:
                    return fragment_economics_data_current.newInstance("", "");
                case 1:
                    return fragment_economics_data_history.newInstance("", "");
            }
            // ViewPager asks only for indexes below getCount, so only 0 and 1 reach the switch.
            return null;
        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
