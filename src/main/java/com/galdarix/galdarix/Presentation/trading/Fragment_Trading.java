/*
 * Hosts three tabbed pages for trading: the exchanges page, the factory exchanges page and the
 * portfolio. onCreate reads the arguments into public fields, onCreateView builds the pager and
 * its tabs, and the inner adapter builds each page from those fields. The fields must therefore be
 * set before the pages are first created.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.net.Uri;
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
 * Trading home: exchanges (indexes), factory exchanges and portfolio pages. "goto" is the page
 * opened first, "position" the back key handed to the exchanges page and "Position" the portfolio
 * scroll position.
 */
public class Fragment_Trading extends Fragment {

    public static final String TAG = Fragment_Trading.class.getSimpleName();
    public int gotoPage;
    public String back;
    public int selector;

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fields keep their defaults: page 0 opens first, the exchanges page
        // gets a null back key and the portfolio gets 0.
        if (getArguments() != null) {
            gotoPage = getArguments().getInt("goto");
            back = getArguments().getString("position");
            selector = getArguments().getInt("Position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frgmt_trading, container, false);
        ViewPager viewPager = rootView.findViewById(R.id.pager);
        // The child fragment manager keeps the pages nested in this fragment, so they are saved
        // and removed along with it.
        viewPager.setAdapter(new TradingPagerAdapter(getChildFragmentManager()));
        ((TabLayout) rootView.findViewById(R.id.tabLyt)).setupWithViewPager(viewPager);
        // Called after the adapter is attached and the tabs are linked, so the matching tab is
        // selected as well.
        viewPager.setCurrentItem(gotoPage);
        return rootView;
    }

    public class TradingPagerAdapter extends FragmentPagerAdapter {

        public TradingPagerAdapter(FragmentManager fm) {
            // Only the page on screen is resumed; the others stop at started, so work done in
            // onResume runs for the visible page only.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int pos) {
            // FragmentPagerAdapter calls this only when no fragment for the position exists yet,
            // so later changes to back or selector do not reach pages already built.
            if (pos == 0) return Trading_exchanges_indexes.newInstance(back, "");
            if (pos == 1) return Trading_exchanges_factories.newInstance("", "");
            // Every position other than 0 and 1 gives the portfolio; getCount keeps positions
            // within 0 to 2.
            return Trading_portafoglio.newInstance(selector, "");
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            if (pos == 0) return getString(R.string.Trading);
            if (pos == 1) return getString(R.string.TradingFactories);
            return getString(R.string.Portfolio);
        }
    }
}
