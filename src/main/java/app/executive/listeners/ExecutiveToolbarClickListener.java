/*
 * Toolbar click handler for ExecutiveDetailActivity. It first detaches the toolbar's navigation
 * handler and calls the pause routine on the current activity. It then compares the stored type
 * with two string resources to choose between closing the activity with a refresh and showing the
 * executive fragment with a Role of 5. If type matches neither string, only the detach and the
 * pause take effect.
 */
package app.executive.listeners;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.helpers.Helpers;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.executive.ExecutiveDetailActivity;
import com.galdarix.galdarix.R;

public class ExecutiveToolbarClickListener implements View.OnClickListener {

    public final ExecutiveDetailActivity executiveActivity;
    public final Toolbar toolbar;
    public final Activity currentActivity;
    public final String type;

    public ExecutiveToolbarClickListener(
            ExecutiveDetailActivity executiveActivity,
            Toolbar toolbar,
            Activity currentActivity,
            String type
    ) {
        this.executiveActivity = executiveActivity;
        this.toolbar = toolbar;
        this.currentActivity = currentActivity;
        this.type = type;
    }

    @Override
    public void onClick(View v) {
        // Clearing the navigation listener first means a further tap on the navigation button
        // finds no handler while the close or fragment switch is under way.
        toolbar.setNavigationOnClickListener(null);
        UtilitiesInteraction utilitiesInteraction = new UtilitiesInteraction();
        utilitiesInteraction.ManagePause(currentActivity);

        // type must be non-null, because equals is called on it. The two checks are independent
        // ifs, not an else chain.
        if (type.equals(executiveActivity.getString(R.string.Executive)))
            executiveActivity.closeActivityAndRefresh();
        if (type.equals(executiveActivity.getString(R.string.Loan))) {
            // The Bundle carries only the Role key, unlike the detail bundles built elsewhere,
            // which also carry Server and Position.
            Bundle loanArguments = Helpers.createIntBundle("Role", 5);
            executiveActivity.showExecutiveFragment(loanArguments);
        }
    }
}
