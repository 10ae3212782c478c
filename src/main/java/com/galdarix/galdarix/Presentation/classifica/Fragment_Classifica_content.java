package com.galdarix.galdarix.Presentation.classifica;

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
import com.galdarix.galdarix.Presentation.talento.Fragment_talent_content;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

/**
 * Fragment_Classifica_content
 *
 * This class is a container of 3 pages:
 * {@link fragment_absolute_ranking} - {@link Fragment_talent_content} - {@link fragment_sales_ranking}
 */

public class Fragment_Classifica_content extends Fragment {

    public static final String LOG_TAG = Fragment_Classifica_content.class.getName();

    public ViewPager pager;
    public int selectedRanking;
    public int position;
    /**
     * Its values are MOOD_GENERAL and MOOD_TALENT_INDICATOR. These match pager pages 0 and 1.
     */
    public int mood; //selects the page shown first
    public static final int MOOD_GENERAL = 0;
    public static final int MOOD_TALENT_INDICATOR = 1;


    public Fragment_Classifica_content() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment .
     *
     * @return A new instance of fragment Fragment_Classifica_content.
     */
    public static Fragment_Classifica_content newInstance(int SelectedRanking, int Position, int mood)
    {
        // The arguments are stored in a Bundle so they survive the framework recreating the
        // fragment. The keys must match the ones read in onCreate.
        Fragment_Classifica_content fragment = new Fragment_Classifica_content();
        Bundle args = Helpers.createTwoIntBundle("SelectedRanking", SelectedRanking, "Position", Position);
        args.putInt("mood",mood);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments all three fields stay 0. A mood of 0 equals MOOD_GENERAL, so the first
        // page is shown.
        if (getArguments() != null) {
            Log.d(LOG_TAG,Helpers.newBuilderFromString("getting arguments SelectedRanking ")
                    .append(selectedRanking).append(" Position ").append(position).toString());
            selectedRanking = getArguments().getInt("SelectedRanking");
            position = getArguments().getInt("Position");
            mood = getArguments().getInt("mood");
        }
    }

    /**
     * method onCreateView
     * Creating 3 pages into one ViewPage and connecting the TabLayout
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.frgmt_classifica_content, container, false);

        // Get the ViewPager and set it's PagerAdapter so that it can display items 3 fragments into a viewPager
        pager = rootView.findViewById(R.id.pager);
        TabLayout mTabsLyt = rootView.findViewById(R.id.tabLyt);

        // Together with the tab listener below, this keeps pager and tabs in sync both ways.
        // Swiping moves the tab indicator and tapping a tab moves the pager.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabsLyt));
        mTabsLyt.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The pages are nested in this fragment, so the child fragment manager owns them. The
        // adapter must be set before setCurrentItem, or the page selection has no effect.
        pager.setAdapter(new ContentPagerAdapter(getChildFragmentManager()));

        // A mood other than the two constants leaves the pager on its default first page.
        switch( mood ) {
            case MOOD_GENERAL:
                pager.setCurrentItem(0);
                break;

            case MOOD_TALENT_INDICATOR:
                pager.setCurrentItem(1);
                break;
        }

        // Return the View
        return rootView;
    }

    /**
     * class ContentPagerAdapter
     *
     * This class is a container of 3 pages:
     * {@link fragment_absolute_ranking} - {@link Fragment_talent_content} - {@link fragment_sales_ranking}
     *
     */

    public class ContentPagerAdapter extends FragmentPagerAdapter{

        public ContentPagerAdapter(FragmentManager fm) { super(fm); }

        @Override
        public Fragment getItem(int i) {

            Fragment result;

            // Page order is 0 absolute ranking, 1 talent, 2 sales ranking. MOOD_TALENT_INDICATOR
            // depends on index 1. The default case is reached only if getCount grows past 3.
            switch (i){
                case 0:
                    // fragment_absolute_ranking replaces selectedRanking with the player's own
                    // rank in onCreateView. Only the position argument affects its first load.
                    result = fragment_absolute_ranking.newInstance( selectedRanking, position );
                    break;
                case 1:
                    result = Fragment_talent_content.newInstance("","");
                    break;
                case 2:
                    result = fragment_sales_ranking.newInstance("","");
                    break;
                default:
                    result = fragment_absolute_ranking.newInstance( selectedRanking, position );
            }

            return result;
        }

        @Override
        public int getCount() {
            // This count must match the cases handled in getItem.
            return 3;
        }
    }


}
