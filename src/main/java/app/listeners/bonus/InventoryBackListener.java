/*
 * Back click handler for the inventory screen: it writes a debug log line under
 * InventoryActivity.TAG and then finishes the activity, returning to the screen below it.
 */
package app.listeners.bonus;

import android.util.Log;
import android.view.View;

import com.galdarix.galdarix.Presentation.Bonus.InventoryActivity;

/// BACK listener

public class InventoryBackListener implements View.OnClickListener {
    
    public final InventoryActivity activity;
    
    public InventoryBackListener(final InventoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        Log.d(InventoryActivity.TAG, "Filter - UpgradeFactory - back clicked ");
        activity.finish();
    }
    
}
