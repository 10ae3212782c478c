/*
 * Row click handler for the new-factories menu, reached through its NewFactoriesLoadTask owner. It
 * compares the tapped entry's type text with four localized strings and calls the listener method
 * for the first match. The two trading entries send RawGroup 1, and the two new-factory entries
 * send Mood 5 or 6. If no string matches, or the listener is null, nothing is sent.
 */
package app.factories.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Model.FactoryNew;
import com.galdarix.galdarix.Presentation.fabbriche.Fabbriche_Nuove_page;
import com.galdarix.galdarix.R;

public class FactoryNewItemClickListener implements AdapterView.OnItemClickListener {

    public final Fabbriche_Nuove_page.NewFactoriesLoadTask owner;

    public FactoryNewItemClickListener(
            Fabbriche_Nuove_page.NewFactoriesLoadTask owner
    ) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        if (owner.fragment.listener != null) {
            FactoryNew mFactory = owner.fragment.newFactories.get(position);
            Bundle args = new Bundle();
            // The comparison uses strings from the fragment's context, so the entry types must be
            // built from the same resources to match.
            if(mFactory.getType().equals(owner.fragment.context.getString(R.string.OnSold))) {
                args.putInt("RawGroup", 1);
                owner.fragment.listener.onFragmentTradingFactoriesInteraction(owner.fragment.context.getString(R.string.TradingFactories), args);
            }else if(mFactory.getType().equals(owner.fragment.context.getString(R.string.SpecialFactories))) {
                args.putInt("RawGroup", 1);
                owner.fragment.listener.onFragmentTradingSpecialInteraction(owner.fragment.context.getString(R.string.ExchangeSpecial), args);
            }else if(mFactory.getType().equals(owner.fragment.context.getString(R.string.FactoryNewLittle))){
                // The small and big new-factory entries put Mood 5 and 6, the same values
                // FactoryItemClickListener tests on the fragment's mood.
                args.putInt("Mood", 5);
                owner.fragment.listener.onFragmentNewFactoriesInteraction(owner.fragment.context.getString(R.string.FactoryNewLittle), args);
            }else if(mFactory.getType().equals(owner.fragment.context.getString(R.string.FactoryNewBig))) {
                args.putInt("Mood", 6);
                owner.fragment.listener.onFragmentNewFactoriesInteraction(owner.fragment.context.getString(R.string.FactoryNewBig), args);
            }
        }
    }
}
