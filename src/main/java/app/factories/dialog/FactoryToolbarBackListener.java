/*
 * Handles the toolbar's navigation click by first removing that listener from the toolbar and then
 * triggering the activity's back action, so later navigation taps do nothing.
 */
package app.factories.dialog;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.FactoryProductionActivity;

public class FactoryToolbarBackListener implements View.OnClickListener {
    private final FactoryProductionActivity activity;
    private final Toolbar toolbar;

    public FactoryToolbarBackListener(final FactoryProductionActivity activity, final Toolbar toolbar){
        this.activity = activity;
        this.toolbar = toolbar;
    }
    @Override
    public void onClick(View v) {
        toolbar.setNavigationOnClickListener(null);
        activity.onBackPressed();
    }
}
