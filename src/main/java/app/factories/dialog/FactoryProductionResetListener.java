package app.factories.dialog;

import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.FactoryProductionActivity;

/**
 * Reloads the activity's product list on click. It behaves the same as the open, save and close
 * listeners.
 */
public class FactoryProductionResetListener implements View.OnClickListener {
    private final FactoryProductionActivity activity;
    private final Integer value;
    private final int position;

    public FactoryProductionResetListener(final FactoryProductionActivity activity, final Integer value,
                                         final int position){
        this.activity = activity;
        this.value = value;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int industryTypeId = activity.industryTypeId;
        int industryId = activity.industryId;
        activity.refreshProducts();
    }
}
