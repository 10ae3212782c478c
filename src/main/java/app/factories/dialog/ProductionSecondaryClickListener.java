/*
 * Click handler for a product's secondary production control; it keeps the product id and row
 * index it was built for, and on click asks the production activity to refresh its summary.
 */
package app.factories.dialog;

import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.FactoryProductionActivity;

public class ProductionSecondaryClickListener implements View.OnClickListener{

    public final FactoryProductionActivity activity;
    public final int index;
    public final Integer productId;

    public ProductionSecondaryClickListener(final FactoryProductionActivity activity, final Integer productId, int index) {
        this.activity = activity;
        this.productId = productId;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        final int idIndustries;
        final int industryType;

        idIndustries = this.activity.industryTypeId;
        industryType = this.activity.industryId;

        // onSummaryUpdated takes no arguments, so the refresh works from the activity's own state.
        this.activity.onSummaryUpdated();
    }
}
