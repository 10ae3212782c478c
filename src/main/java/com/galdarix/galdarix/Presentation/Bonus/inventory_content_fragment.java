/*
 * Shows a two-page ViewPager, with the inventory on the first page and the store on the second. A
 * TabLayout is kept in step in both directions: swiping moves the tab selection and tapping a tab
 * moves the pager. The starting page comes from the "mood" argument, which onCreate reads before
 * onCreateView uses it. Selecting the first tab also asks the newest inventory_fragment, reached
 * through its static getInstance, to refill its grid. The host context must implement
 * OnFragmentInteractionListener, and the reference to it is dropped on detach.
 */
package com.galdarix.galdarix.Presentation.Bonus;

import android.content.Context;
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
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.R;

/**
 * Fragment hosting the inventory and store tabs.
 */
public class inventory_content_fragment extends Fragment {

    /**
     * Starting page selector. GOTO_INVENTORY (1) opens page 0; any other value, including the
     * default 0, opens page 1.
     */
    public int mood;
    public final static int GOTO_INVENTORY = 1;
    public final static int GOTO_STORE = 2;

    public OnFragmentInteractionListener listener;

    public ViewPager viewPager;

    public final static String TAG_LOG = inventory_content_fragment.class.getSimpleName();


    /**
     * Stores mood under the "mood" key that onCreate reads. InventoryActivity passes its intent
     * extras instead, so that same key must be present in them to choose the page.
     */
    public static inventory_content_fragment newInstance(int mood) {
        inventory_content_fragment fragment = new inventory_content_fragment ();
        Bundle args = new Bundle();
        args.putInt("mood", mood);

        fragment.setArguments(args);


        return fragment;
    }

    public inventory_content_fragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host lacks the interface, rather than later in
        // onButtonPressed.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * The null check covers calls made after onDetach, which clears listener.
     */
    public void onButtonPressed(Uri uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Arguments are absent when the host passes a null extras bundle, and mood then keeps its
        // default of 0.
        if (getArguments() != null) {
            mood = getArguments().getInt("mood");
        }

    }


    @Override
    public void onResume(){
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frgmt_inventory_content_fragment , container, false);

        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabLyt);

        viewPager = (ViewPager)view.findViewById(R.id.pager);
        // Pager-to-tab direction: a swipe selects the matching tab, and the tab listener below
        // then handles it.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());

                // Turns the tab position into a 1-based value, so position 0 gives 1.
                // inventory_fragment.fillContent only logs this value.
                int tab_mood=  tab.getPosition()+1;

                if (tab.getPosition()==0 ){

                    // getInstance returns the last inventory_fragment built by newInstance, or
                    // null if none has been built yet, hence the null check.
                    inventory_fragment fragment = (inventory_fragment) inventory_fragment.getInstance();
                    if(fragment!=null){

                        Log.d(TAG_LOG, "fillContent mood "+tab_mood );

                        fragment.fillContent(tab_mood);

                    }

                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The pages belong to the child fragment manager, so they are tied to this fragment rather
        // than to the activity.
        ContentPagerAdapter contentPagerAdapter = new ContentPagerAdapter (getChildFragmentManager());
        viewPager.setAdapter(contentPagerAdapter );
        // Example: mood 1 shows page 0 (inventory), while mood 2 or 0 shows page 1 (store). This
        // runs after setAdapter, because the pager has no pages to move to before that.
        if(mood==GOTO_INVENTORY) {
            viewPager.setCurrentItem(0);
        }else {
            viewPager.setCurrentItem(1);
        }
        int activeServer= DAOUsers.get(getContext()).getActiveServer();

        return view;
    }

    @Override
    public void onDetach(){
        super.onDetach();
        listener=null;

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Position 0 builds the inventory page with inventory_fragment.GOTO_INVENTORY (2) and position
     * 1 builds the store page with store_fragment.GOTO_STORE (1). FragmentPagerAdapter calls
     * getItem only for a page that has no fragment yet, so the static instances change only when a
     * page is first created or recreated.
     */
    public class ContentPagerAdapter extends FragmentPagerAdapter {

        public ContentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){

                case 0: return  inventory_fragment.newInstance(inventory_fragment.GOTO_INVENTORY);

                case 1: return  store_fragment.newInstance(store_fragment.GOTO_STORE);

                default:  return inventory_fragment.newInstance(mood);

            }

        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
