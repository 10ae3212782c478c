/*
 * Keeps the economics pager in step with the top tab bar: selecting a tab moves the pager to that
 * tab's position, logs it and tells the listener which view was chosen, while unselect and
 * reselect do nothing.
 */
package app.economics.tabs;

import android.util.Log;

import com.google.android.material.tabs.TabLayout;
import com.galdarix.galdarix.Presentation.datiEconomici.top.FragmentTop_DatiEconomici;

import app.helpers.Helpers;

public class TopEconomicsTabListener implements TabLayout.OnTabSelectedListener {
    public final FragmentTop_DatiEconomici.AdapterLoadTask task;

    public TopEconomicsTabListener(FragmentTop_DatiEconomici.AdapterLoadTask task) {
        this.task = task;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        task.parent.pager.setCurrentItem(tab.getPosition());
        Log.d(FragmentTop_DatiEconomici.TAG, Helpers.newBuilderFromString("TopDatiEconomici position ").append(tab.getPosition()).toString());
        // Tab 0 leads to the current economic data, and any other position is treated as history.
        if (tab.getPosition() == 0) {
            task.parent.listener.onFragmentEconomicsDataInteraction();
        }
        else {
            task.parent.listener.onFragmentEconomicsDataHistoryInteraction();
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // do nothing
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // do nothing
    }
}
