/*
 * Opens the special-factory screen for a tapped deal by putting the deal's id, its list position
 * and a mood flag of 1 into a Bundle for the owner fragment's listener, titled with the
 * SpecialFactory string.
 */
package app.trading.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.trading.Trading_Special_Factories;
import com.galdarix.galdarix.R;

public class SpecialFactoryItemClickListener implements AdapterView.OnItemClickListener{
    public final Trading_Special_Factories.SpecialDealsLoadTask holder;

    public SpecialFactoryItemClickListener(Trading_Special_Factories.SpecialDealsLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (holder.owner.listener != null) {
            Bundle bundle = new Bundle();
            // The tap position indexes owner.deals directly, so that list must stay in the
            // adapter's row order.
            bundle.putInt("IDDeal", holder.owner.deals.get(position).getIdDeal());
            bundle.putInt("Position", UtilitiesInteraction.getListViewPosition(holder.owner.listView, position));
            // This key is lowercase "mood"; Bundle keys are case-sensitive, so a reader looking up
            // "Mood" finds nothing.
            bundle.putInt("mood", 1);


            holder.owner.listener.onFragmentSpecialFactoryInteraction(holder.owner.getString(R.string.SpecialFactory), bundle);
        }
    }
}
