/*
 * Back handler for the upgrade details toolbar. It clears the toolbar's navigation click listener
 * before calling onBackPressed, so further taps on the navigation icon reach no handler while the
 * activity goes back.
 */
package app.factories.dialog;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.FactoriesUpgradeDetailsActivity;

public class ToolbarBackClickListener implements View.OnClickListener {

    public final FactoriesUpgradeDetailsActivity activity;
    public final Toolbar toolbar;

    public ToolbarBackClickListener(FactoriesUpgradeDetailsActivity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View view) {
        toolbar.setNavigationOnClickListener(null);
        activity.onBackPressed();
    }
}
