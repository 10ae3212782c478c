/*
 * Starts ProductDetailActivity through an explicit Intent carrying the host activity's industry
 * type and industry ids, the product position and the factory value given to the constructor.
 */
package app.factories.dialog;

import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.FactoryProductionActivity;

/**
 * Opens the product's detail (ProductDetailActivity) on click. It behaves the same as the save, reset and close
 * listeners.
 */
public class FactoryProductionOpenListener implements View.OnClickListener {
    private final FactoryProductionActivity activity;
    /**
     * Sent as the IDFactory extra; it is unboxed on click, so it must not be null.
     */
    private final Integer value;
    private final int position;

    public FactoryProductionOpenListener(final FactoryProductionActivity activity, final Integer value,
                                         final int position){
        this.activity = activity;
        this.value = value;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        int industryTypeId = activity.industryTypeId;
        int industryId = activity.industryId;
        // The activity's ids are read when the click happens, so later changes to them are sent;
        // IsUnlocked is a String extra "true", not a boolean.
        activity.startActivity(new android.content.Intent(activity, com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.ProductDetailActivity.class).putExtra("IDIndustryType", industryTypeId).putExtra("IDIndustry", industryId).putExtra("IDProduct", position).putExtra("IDFactory", value.intValue()).putExtra("IsUnlocked", "true"));
    }
}
