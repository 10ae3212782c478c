/*
 * Opens the detail screen of a factory when its row in the filter list is tapped. It takes the
 * tapped Factory from the list's factories by position and packs its fields, the list's mood and
 * an adjusted row position into a Bundle. It then passes them to the list's listener, choosing the
 * special or regular detail callback by industry type.
 */
package app.factories.filter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.Presentation.fabbriche.Filters.Fabbriche_Filter_List;

public class FactoryItemClickListener implements AdapterView.OnItemClickListener {
    public final Fabbriche_Filter_List.FactoriesLoadTask owner;

    public FactoryItemClickListener(Fabbriche_Filter_List.FactoriesLoadTask task) {
        this.owner = task;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
        // With no listener set, the tap is ignored entirely and nothing is logged.
        if (owner.filterList.listener != null) {
            Log.d(Fabbriche_Filter_List.TAG_LOG, "Factory Performance item clicked");
            // pos is used directly as the index, so factories must be in the same order as the
            // rows shown.
            Factory f = owner.filterList.factories.get(pos);

            Bundle fragmentArgs = new Bundle();
            fragmentArgs.putInt("factory", f.Factory);
            fragmentArgs.putInt("activeQueue", f.ActiveQueue);
            fragmentArgs.putInt("sellLocked", f.SellLocked);
            fragmentArgs.putString("amountSelled", f.AmountSelled);
            fragmentArgs.putString("dateTimeEndSell", f.getDateTimeEndSell());
            fragmentArgs.putInt("Mood", owner.filterList.mood);
            // "Position" takes the value from getListViewPosition, not the raw pos.
            final int numberWithScroll = UtilitiesInteraction.getListViewPosition(owner.filterList.listView, pos);
            fragmentArgs.putInt("Position", numberWithScroll);

            // The industry type and industry ids are added only when mood is 7.
            if (owner.filterList.mood == 7) {
                fragmentArgs.putInt("IDIndustryType", owner.filterList.industryType);
                fragmentArgs.putInt("IDIndustry", owner.filterList.industry);
            }

            // For example, an industry type of 4 or more goes to the special detail callback, and
            // 0 to 3 go to the regular one.
            if (f.getIndustryType() >= 4) {
                //logica speciale per fabbriche speciali
                owner.filterList.listener.onFragmentSpecialFactoryDetailInteraction("detail_fabbrica", fragmentArgs);
            } else {
                owner.filterList.listener.onFragmentFabbricaInteraction("detail_fabbrica", fragmentArgs);
            }
        }
    }
}
