/*
 * Handles the toolbar's navigation tap in the owned-factories filter activity: once the assistant
 * has been seen, it leaves the screen as a back press would.
 */
package app.factories.filter;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.Presentation.fabbriche.Filters.FactoriesOwnedFilterActivity;

public class ToolbarBackClickListener implements View.OnClickListener {
    public final FactoriesOwnedFilterActivity activity;
    public final Toolbar toolbar;

    public ToolbarBackClickListener(FactoriesOwnedFilterActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View view) {
        DAOAssistant daoAssistant = DAOAssistant.get(activity.getApplicationContext());
        if (daoAssistant.AssistantSeen()) {
            // The navigation listener is cleared first, so later taps on the navigation icon no
            // longer reach this listener.
            toolbar.setNavigationOnClickListener(null);
            activity.onBackPressed();
        }
    }
}
