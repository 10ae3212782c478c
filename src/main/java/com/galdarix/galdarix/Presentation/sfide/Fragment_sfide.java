/*
 * Shows a three-page challenges screen with a tab bar whose third tab carries a counter bullet.
 * newInstance stores mood and position in the arguments, and onCreate reads them back before
 * onCreateView runs. onCreateView builds the tabs, links tabs and pager in both directions,
 * attaches the adapter, and then picks the starting page from mood. The inner adapter chooses each
 * page from data for the active server: a list fragment when there is something to list, or a
 * generic hint fragment when there is nothing.
 */
package com.galdarix.galdarix.Presentation.sfide;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galdarix.galdarix.DAO.DAOActions;
import com.galdarix.galdarix.DAO.DAOChallengesResult;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Presentation.others.fragment_generic_info;
import com.galdarix.galdarix.R;

public class Fragment_sfide extends Fragment {
    /**
     * Used as the log tag for the mood trace in onCreateView.
     */
    public static final String TAG = Fragment_sfide.class.getSimpleName();


    /**
     * Kept as a field because the anonymous tab listener reads it when a tab is tapped.
     */
    public ViewPager pager;
    /**
     * Picks the first page shown: 2 opens page 1, 3 opens page 2 and 4 opens page 0; any other
     * value leaves the pager on its default page.
     */
    public int mood;
    /**
     * Not used for page selection here; the adapter forwards it to the list and default overview
     * fragments through Fragment_sfide.this.position.
     */
    public int position;
    /**
     * Values go into the argument Bundle under "Mood" and "Position", the same keys onCreate
     * reads, so they are restored when the fragment is recreated.
     */
    public static Fragment_sfide newInstance( int mood, int position) {
        Fragment_sfide fragment = new Fragment_sfide();
        Bundle args = new Bundle();
        args.putInt("Mood", mood);
        args.putInt("Position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, mood and position stay 0, so the mood switch below matches no case.
        if (getArguments() != null) {
            mood = getArguments().getInt("Mood");
            position = getArguments().getInt("Position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frgmt_sfide, container, false);


        pager = (ViewPager) view.findViewById(R.id.pager);
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLyt);

        //settings custom tab results to display bullet if needed
        TabLayout.Tab tabResult = tabLayout.getTabAt(2);
        // A custom view replaces the tab's default label, which is why the Results text has to be
        // set on it explicitly below.
        tabResult.setCustomView(R.layout.tab_with_bullet);
        TextView tab = (TextView) tabResult.getCustomView().findViewById(R.id.text);
        tab.setText(view.getResources().getString(R.string.Results));
        // The DAOActions count for the active server drives the bullet; for example, 3 shows "3",
        // while 0 hides the bullet with GONE so it takes no space.
        int totResults = DAOActions.get(getContext()).ActionsSentToRead(DAOUsers.get(getContext()).getActiveServer());
        TextView bullet = (TextView) tabResult.getCustomView().findViewById(R.id.bullet);

        if (totResults > 0)
            bullet.setText(String.valueOf(totResults));
        else
            bullet.setVisibility(View.GONE);

        // The two listeners keep both sides in sync: swiping moves the tab indicator, and tapping
        // a tab changes the page.
        pager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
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


        // The adapter is attached before the mood switch because setCurrentItem needs an adapter
        // with pages to move to.
        pager.setAdapter(new SfidePagerAdapter(getChildFragmentManager()));

        Log.d(TAG, "getting mood " + mood);
        // For example, mood 3 goes through case 3 and calls setCurrentItem(2), so the Results page
        // opens first.
        switch (mood) {

            case 2: {
                pager.setCurrentItem(1);
            }
            break;
            case 3: {
                pager.setCurrentItem(2);
            }
            break;
            case 4: {
                pager.setCurrentItem(0);
            }


        }
        return view;
    }

    /**
     * A non-static inner class, so it can read the outer fragment's context and position.
     */
    public class SfidePagerAdapter extends FragmentPagerAdapter {

        public SfidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Every branch below needs a context for DAO lookups or string resources.
            if (getContext() == null)
                return null;

            DAOUsers daou = DAOUsers.get(getContext());


            // Page 0 is always the overview; pages 1 and 2 show list type 1 or 2 only when their
            // data exists, and otherwise show a hint text.
            switch (position) {
                case 0: {
                    return ChallengesOverviewFragment.newInstance(-1, 0);
                }
                case 1: {
                    // The number of waiting challenges for the active server decides between the
                    // list and the hint.
                    int totSent = DAOActions.get(getContext()).getChallengesWaiting(daou.getActiveServer()).getCount();
                    if (totSent > 0) {
                        return Fragment_Challenges_List.newInstance(1, Fragment_sfide.this.position);
                    } else {
                        return fragment_generic_info.newInstance(getString(R.string.ChallengesHintWaiting));
                    }
                }

                case 2: {


                    // Results are checked with a non-empty list of challenge results for the
                    // active server.
                    if (DAOChallengesResult.get(Fragment_sfide.this.getContext()).getChallengesResult(daou.getActiveServer()).size() > 0)
                        return Fragment_Challenges_List.newInstance(2, Fragment_sfide.this.position);
                    else {
                        return fragment_generic_info.newInstance(getString(R.string.ChallengesHintReults));
                    }
                }
                // FragmentPagerAdapter requests only positions below getCount, so this branch is
                // not reached while the count is 3.
                default:
                    return ChallengesOverviewFragment.newInstance(-1, Fragment_sfide.this.position);
            }
        }

        @Override
        public int getCount() {
            // Three pages match the three cases handled in getItem and the three tabs used above.
            return 3;
        }
    }
}
