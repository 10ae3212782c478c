/*
 * Shows a special factory in two tabs: an overview page and a team page. Both pages are built from
 * this fragment's arguments, which are captured in onCreate and read again each time the pager
 * asks for a page.
 */
package com.galdarix.galdarix.Presentation.specialFactories.detail;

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
 * Special factory detail: an overview page and a team page, both built from this fragment's
 * arguments ("factory", "activeQueue", "sellLocked", "amountSelled", "dateTimeEndSell", "Mood",
 * "Position").
 */
public class Fragment_Special_Factory_Detail extends Fragment {

    public Bundle arguments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty Bundle stands in when no arguments were given, so getItem reads default values
        // (0 or null) instead of failing on a null Bundle.
        arguments = getArguments() != null ? getArguments() : new Bundle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frgmt_special_factory_detail, container, false);
        ViewPager viewPager = rootView.findViewById(R.id.pager);
        // The child fragment manager is used because the pages are nested inside this fragment and
        // must follow its lifecycle.
        viewPager.setAdapter(new SpecialFactoryDetailPagerAdapter(getChildFragmentManager()));
        ((TabLayout) rootView.findViewById(R.id.tabLyt)).setupWithViewPager(viewPager);
        return rootView;
    }

    public class SpecialFactoryDetailPagerAdapter extends FragmentPagerAdapter {

        public SpecialFactoryDetailPagerAdapter(FragmentManager fm) {
            // With this behaviour only the visible page is resumed, while the other loaded page
            // stays started.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public int getCount() {
            // The count is fixed. getItem maps position 0 to the overview page and any other
            // position to the team page, and getPageTitle follows the same split.
            return 2;
        }

        @Override
        public Fragment getItem(int pos) {
            // This runs after onCreate, so arguments is never null here.
            Bundle a = arguments;
            if (pos == 0)
                return Fragment_Special_Factory_Overview.newInstance(a.getInt("factory"), a.getInt("activeQueue"), a.getInt("sellLocked"), a.getString("amountSelled"), a.getString("dateTimeEndSell"), a.getInt("Mood"), a.getInt("Position"));
            return Fragment_Special_Factory_Team.newInstance(a.getInt("factory"), a.getInt("activeQueue"), a.getInt("sellLocked"), a.getString("amountSelled"), a.getString("dateTimeEndSell"), a.getInt("Mood"), a.getInt("Position"));
        }

        @Override
        public CharSequence getPageTitle(int pos) {
            return getString(pos == 0 ? R.string.Overview : R.string.Team);
        }
    }
}
