/*
 * Opens the new-factory screen for a tapped deal by putting the deal's id, a MoodNewFactory flag
 * of 1 and the list position into a Bundle for the owner fragment's listener, under the Trading
 * title.
 */
package app.trading.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.Presentation.trading.Trading_Factories;
import com.galdarix.galdarix.R;

import java.util.List;

public class FactoryDealItemClickListener implements AdapterView.OnItemClickListener{
    public final Trading_Factories.DealsLoadTask holder;
    /**
     * Untyped list of FactoryDeal items; the tap position indexes it directly, so its order must
     * match the adapter rows.
     */
    public final List deals;

    public FactoryDealItemClickListener(Trading_Factories.DealsLoadTask holder, List deals) {
        this.holder = holder;
        this.deals = deals;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (holder.owner.listener != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("IDDeal", ((FactoryDeal) deals.get(position)).getIdDeal());
            bundle.putInt("MoodNewFactory", 1);
            bundle.putInt("Position", UtilitiesInteraction.getListViewPosition(holder.owner.listView, position));


            holder.owner.listener.onFragmentNewFactoryInteraction(holder.owner.getString(R.string.Trading), bundle);
        }
    }
}
