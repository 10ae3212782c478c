/*
 * Closes the daily bonus screen on click by calling finish on the parent reached through the
 * loader it was built with.
 */
package app.dailybonus;

import android.view.View;

import com.galdarix.galdarix.Presentation.dailyBonus.DailyBonusContent;

public class DailyBonusCloseListener implements View.OnClickListener {
    public final DailyBonusContent.DailyBonusLoader loader;

    public DailyBonusCloseListener(DailyBonusContent.DailyBonusLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onClick(View v) {
        loader.parent.finish();
    }
}
