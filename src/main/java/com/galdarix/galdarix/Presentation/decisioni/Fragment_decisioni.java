/*
 * Hosts the decision lists in a two-page ViewPager tied to a TabLayout, opening on the tab given
 * by the State argument. The inner pager adapter builds one Decisioni_page per position and passes
 * on the scroll position. The mood argument chooses between the to-take and history lists and,
 * when it is 2, the history of the factory in IDFactory.
 */
package com.galdarix.galdarix.Presentation.decisioni;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

public class Fragment_decisioni extends Fragment {

    /**
     * Page and state codes at once: they number the tabs and are the states Decisioni_page loads
     * by.
     */
    public static final int DECISIONS_TO_TAKE = 0;
    public static final int DECISIONS_HISTORY = 1;
    public static final int DECISIONS_FOR_FACTORY = 2;
    /**
     * Start tab; it must index an existing tab, 0 or 1, since the adapter reports two pages.
     */
    public int state;
    public int position;
    /**
     * 2 switches both pages to the history of idFactory; any other value gives the to-take and
     * history pages.
     */
    public int mood;
    public int idFactory;

    public ViewPager pager;

    public Fragment_decisioni() {
        super();
    }

    public static Fragment_decisioni newInstance(int state, int mood, int position, int idFactory) {
        Fragment_decisioni fragment = new Fragment_decisioni();
        Bundle args = Helpers.createTwoIntBundle("State", state, "mood", mood);
        args.putInt("Position", position);
        args.putInt("IDFactory", idFactory);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            state = getArguments().getInt("State");
            mood = getArguments().getInt("mood");
            position = getArguments().getInt("Position");
            idFactory = getArguments().getInt("IDFactory");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frgmt_decisioni, container, false);

        pager = rootView.findViewById(R.id.pager);

        TabLayout tabLayout = rootView.findViewById(R.id.tabLyt);

        // Swipes move the tab indicator and the tab listener below moves the pager, so the two
        // stay in step.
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
        Fragment_decisioni.DecisionsPagerAdapter pagerAdapter = new Fragment_decisioni.DecisionsPagerAdapter(getChildFragmentManager());
        pager.setAdapter(pagerAdapter);

        // Selecting the state tab after setAdapter lets the tab listener move the pager to that
        // page.
        tabLayout.getTabAt(state).select();

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public class DecisionsPagerAdapter extends FragmentPagerAdapter {
        public DecisionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Called when a page is first needed; every page gets this fragment's position. Any
         * position beyond 1 falls back to the to-take list.
         */
        @Override
        @NonNull
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (mood != 2) {
                switch (position) {
                    case DECISIONS_TO_TAKE:
                        fragment = Decisioni_page.newInstance(DECISIONS_TO_TAKE, 0, Fragment_decisioni.this.position, 0);
                        break;
                    case DECISIONS_HISTORY:
                        fragment = Decisioni_page.newInstance(DECISIONS_HISTORY, 0, Fragment_decisioni.this.position, 0);
                        break;
                    default:
                        fragment = Decisioni_page.newInstance(DECISIONS_TO_TAKE, 0, Fragment_decisioni.this.position, 0);
                        break;
                }
            } else {
                fragment = Decisioni_page.newInstance(DECISIONS_HISTORY, 0, Fragment_decisioni.this.position, idFactory);
            }

            return fragment;
        }

        @Override
        public int getCount() {
            // Two pages to match the two tabs; in mood 2 both show the same factory history.
            return 2;
        }
    }
}
