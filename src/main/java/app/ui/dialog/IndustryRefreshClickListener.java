/*
 * Click handler that dismisses the industry dialog and then broadcasts REFRESH_INDUSTRY_STATE
 * through the application context of the manager's context, so receivers registered for that
 * action can react.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galdarix.galdarix.InteractionManager.IndustryInteractionManager;

public class IndustryRefreshClickListener implements View.OnClickListener {

    public final IndustryInteractionManager manager;
    public final Dialog dialog;

    public IndustryRefreshClickListener(IndustryInteractionManager manager, Dialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        Intent intent = new Intent("REFRESH_INDUSTRY_STATE");
        manager.context.getApplicationContext().sendBroadcast(intent);
    }
}
