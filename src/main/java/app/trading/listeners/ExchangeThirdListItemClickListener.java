/*
 * Handles a tap on a row of the owner's worstExchanges list and opens the index detail view for
 * it. The item's type and IDRaw choose the title, and the item's identifiers, row index, Mood 1
 * and back tag BACK_TO_LIST3 go into the Bundle. The owner's listener receives the title and the
 * Bundle.
 */
package app.trading.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.Presentation.trading.Trading_exchanges_indexes;

public class ExchangeThirdListItemClickListener implements AdapterView.OnItemClickListener {
    public final Trading_exchanges_indexes.LoadExchangesTask holder;

    public ExchangeThirdListItemClickListener(Trading_exchanges_indexes.LoadExchangesTask holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String title;
        DAOConfiguration daoConfiguration = DAOConfiguration.get(this.holder.owner.getContext());
        // Position indexes straight into worstExchanges, so it must match the list's current
        // order, or the wrong item opens.
        if (this.holder.owner.worstExchanges.get(position).getItemType() == 2)
            title = daoConfiguration.getRawName(this.holder.owner.worstExchanges.get(position).getIDRaw());
        else
            title = daoConfiguration.getIndexName(this.holder.owner.worstExchanges.get(position).getIDRaw());
        Bundle bundle = new Bundle();
        bundle.putInt("IDRaw", this.holder.owner.worstExchanges.get(position).getIDRaw());
        bundle.putInt("Type", this.holder.owner.worstExchanges.get(position).getItemType());
        bundle.putInt("Position", position);
        bundle.putInt("Mood", 1);
        // BACK_TO_LIST3 separates this list from the other two exchange lists when the user
        // navigates back.
        bundle.putString("back", "BACK_TO_LIST3");
        this.holder.owner.listener.onFragmentIndexDetailInteraction(title, bundle);
    }
}
