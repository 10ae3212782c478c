/*
 * Hosts two tabbed pages for one industry: page 0 shows its situation and page 1 its reports.
 * onCreate copies the industry type and id from the arguments, and TabsPagerAdapter passes the
 * same pair to each page's newInstance. The ViewPager and TabLayout are linked both ways, so
 * swipes update the selected tab and tab taps move the pager.
 */
package com.galdarix.galdarix.Presentation.fabbriche.Industries;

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

public class frgmt_industries_content extends Fragment {
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    public static final String TAG_LOG = frgmt_industries_content.class.getSimpleName();
    /**
     * Same key strings as the two page fragments, though each class holds its own copy.
     */
    private static final String ARG_ID_INDUSTRY_TYPE = "IDIndustryType";
    private static final String ARG_ID_INDUSTRY = "IDIndustry";

    public int industryType;
    public int industryId;

    public ViewPager viewPager;

    public frgmt_industries_content() {
        // Required empty public constructor
    }


    public static frgmt_industries_content newInstance(int industryType, int idIndustry) {
        frgmt_industries_content fragment = new frgmt_industries_content();
        Bundle args = new Bundle();
        args.putInt(ARG_ID_INDUSTRY_TYPE, industryType);
        args.putInt(ARG_ID_INDUSTRY, idIndustry);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            industryType = getArguments().getInt(ARG_ID_INDUSTRY_TYPE);
            industryId = getArguments().getInt(ARG_ID_INDUSTRY);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frgmt_industries_content, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.pager);
        TabLayout tabLGG = (TabLayout) rootView.findViewById(R.id.tabLyt);

        // During onCreateView the fragment is attached, so getLifecycleActivity returns the host
        // here.
        Log.d(TAG_LOG, "getActivity name " + getLifecycleActivity().getClass().getName());

        // Pager to tab: a swipe selects the matching tab.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLGG));
        tabLGG.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab to pager: tapping the tab at position 1 shows the reports page.
                viewPager.setCurrentItem(tab.getPosition());
                Log.d(TAG_LOG, "onTabSelected position " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The child fragment manager nests the pages in this fragment, so their lifecycle follows
        // this fragment rather than the activity alone.
        TabsPagerAdapter tabsPagerAdapter = new TabsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(tabsPagerAdapter);

        return rootView;
    }

    @Override
    public void onResume(){
        super.onResume();
    }


    /**
     * FragmentPagerAdapter calls getItem only when a page's fragment is not already held by the
     * manager, so each position is normally created once and then reused.
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter{

        public TabsPagerAdapter(FragmentManager fm){
            super(fm);
        }


        @Override
        public Fragment getItem(int i){

            Helpers.logInt("MyPagerAdapter pos ", i, TAG_LOG);

            // Only positions 0 and 1 are built, and getCount keeps the pager from asking for any
            // other, so paging never reaches the null return.
            switch (i){
                case 0:
                    return frgmt_Industry_situation.newInstance(industryType, industryId);
                case 1:
                    return frgmt_Industry_reports.newInstance(industryType, industryId);
            }

            return null;
        }


        @Override
        public int getCount(){
            // Must match the cases handled in getItem.
            return 2;
        }


    }

}
