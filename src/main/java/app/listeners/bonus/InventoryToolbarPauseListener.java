/*
 * Toolbar navigation handler for the inventory screen: on one tap it detaches itself, runs
 * UtilitiesInteraction.ManagePause on a separately supplied activity, and then finishes the
 * inventory activity.
 */
package app.listeners.bonus;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.Bonus.InventoryActivity;

/// TOOLBAR back listener

public class InventoryToolbarPauseListener implements View.OnClickListener {
    
    public final InventoryActivity activity;
    public final Activity pauseActivity;
    public final Toolbar toolbar;
    
    public InventoryToolbarPauseListener(final InventoryActivity activity, final Toolbar toolbar, final Activity pauseActivity) {
        this.activity = activity;
        this.pauseActivity = pauseActivity;
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(final View v) {
        // Removing the listener first keeps repeated taps from calling ManagePause and finish a
        // second time.
        this.toolbar.setNavigationOnClickListener(null);
        // ManagePause is given pauseActivity, not the inventory activity, and it runs before
        // finish.
        new UtilitiesInteraction().ManagePause(pauseActivity);
        activity.finish();
    }
    
}
