/*
 * Click handler for a factories bonus dialog entry. It resets the manager's bonus usage, flips its
 * bonus flag, refreshes the hint for this entry, shows available bonuses from the next index, and
 * then updates the interaction views from the manager's selected bonus. All the state it changes
 * lives on the shared manager.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.InteractionManager.FactoriesBonusInteractionManager;

import java.util.List;

public class FactoriesBonusClickListener implements View.OnClickListener {

    public final FactoriesBonusInteractionManager manager;
    public final int index;
    public final Dialog dialog;
    public final List items;
    public final int count;

    public FactoriesBonusClickListener(FactoriesBonusInteractionManager manager, int index, Dialog dialog, List items, int count) {
        this.manager = manager;
        this.index = index;
        this.dialog = dialog;
        this.items = items;
        this.count = count;
    }

    @Override
    public void onClick(View view) {
        manager.bonusUsage = 0;
        manager.bonusFlag = !manager.bonusFlag;
        manager.manageHint(index, dialog, items, false);
        // Passes the index one past the clicked entry: clicking entry 2 passes 3.
        int newIndex = index + 1;
        manager.showAvailableBonus(dialog, count, newIndex);
        // manager.selectedBonus must be non-null by this point, or this line throws.
        manager.setBonusInteractionViews(manager.selectedBonus.getType(), manager.selectedBonus.getOwned(), manager.selectedBonus.getOwned(), manager.bonusUsage);
    }
}
