/*
 * Reads the factory id, queue, sell state, mood and position from the arguments in onCreate, then
 * builds a two-tab ViewPager in onCreateView. The pager adapter creates the pages from those
 * fields, so the arguments must be read before the view is created. The first tab passes all the
 * values on to Fabbrica_Generale_page; the economic tab needs only the factory id.
 */
package com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galdarix.galdarix.R;

/**
 * Detail of one owned factory: a pager with the general page (Fabbrica_Generale_page) and the
 * economic data (FactoryEconomicDataFragment). The arguments are those the factories lists send:
 * factory, activeQueue, sellLocked, amountSelled, dateTimeEndSell, Mood and Position.
 */
public class Fragment_Details_Fabbrica extends Fragment {

    public static final String TAG = Fragment_Details_Fabbrica.class.getSimpleName();

    /**
     * Copied from the arguments; without arguments they stay 0, and the string fields stay null.
     */
    public int factoryId, activeQueue, sellLocked, mood, position;
    public String amountSelled, dateTimeEndSell;
    public ViewPager viewPager;

    /**
     * Empty public constructor, which the fragment framework needs to recreate the fragment; the
     * data travels in the arguments.
     */
    public Fragment_Details_Fabbrica() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            factoryId = getArguments().getInt("factory");
            activeQueue = getArguments().getInt("activeQueue");
            sellLocked = getArguments().getInt("sellLocked");
            amountSelled = getArguments().getString("amountSelled");
            dateTimeEndSell = getArguments().getString("dateTimeEndSell");
            mood = getArguments().getInt("Mood");
            position = getArguments().getInt("Position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frgmt_details_fabbrica, container, false);
        viewPager = rootView.findViewById(R.id.pager);
        TabLayout tabLayout = rootView.findViewById(R.id.tabLyt);
        // The child fragment manager ties the pages to this fragment's lifecycle, not to the
        // activity's.
        viewPager.setAdapter(new DetailsPagerAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        return rootView;
    }

    public class DetailsPagerAdapter extends FragmentPagerAdapter {

        public DetailsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            // 0 General, 1 Economic data
            if (pos == 0) {
                return Fabbrica_Generale_page.newInstance(factoryId, activeQueue, sellLocked, amountSelled, dateTimeEndSell, mood, position);
            }
            // Every position other than 0 returns the economic page; getCount keeps positions to 0
            // and 1.
            return FactoryEconomicDataFragment.newInstance(factoryId);
        }

        @Override
        public int getCount() {
            // Must stay in step with the two branches in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return getString(pos == 0 ? R.string.GeneralInfo : R.string.EconomicsData);
        }
    }
}
