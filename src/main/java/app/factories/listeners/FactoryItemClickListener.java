/*
 * Row click handler for the factories page, reached through its FactoriesLoadTask owner. The
 * fragment's mood chooses which list the tapped factory comes from. The factory's industry type
 * and industry, together with the mood, converted position and a fixed MoodNewFactory of 2, are
 * bundled for the listener's detail_fabbrica interaction.
 */
package app.factories.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.Presentation.fabbriche.Fabbriche_Nuove_page;

public class FactoryItemClickListener implements AdapterView.OnItemClickListener{

    public final Fabbriche_Nuove_page.FactoriesLoadTask owner;

    public FactoryItemClickListener(
            Fabbriche_Nuove_page.FactoriesLoadTask owner
    ) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> mAdapter, View v, int position, long id) {
        if (owner.fragment.listener != null) {
            Factory fab = null;
            // Only moods 5 and 6 assign fab, and the lines below read fab's fields, so this
            // handler relies on the mood being one of those two values.
            if(owner.fragment.mood == 5){
                fab = owner.fragment.factories.get(position);
            }else if(owner.fragment.mood == 6){
                fab = owner.fragment.tradingFactories.get(position);
            }
            Bundle args = new Bundle();
            args.putInt("Mood", owner.fragment.mood);
            // The lists above are indexed by the raw adapter position, while the bundle carries
            // the position converted by getListViewPosition.
            args.putInt("Position", UtilitiesInteraction.getListViewPosition(owner.fragment.listView, position));
            args.putInt("MoodNewFactory", 2);
            args.putInt("IDIndustryType", fab.getIndustryType());
            args.putInt("IDIndustry", fab.getIndustry());
            owner.fragment.listener.onFragmentNewFactoryInteraction("detail_fabbrica", args);
        }
    }
}
