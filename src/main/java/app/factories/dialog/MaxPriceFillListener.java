/*
 * Click handler for the max-price row of the sell dialog, doing the same as the arrow image: the
 * maximum price, with dots removed, becomes the price field's text.
 */
package app.factories.dialog;

import android.view.View;
import android.widget.EditText;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;

public class MaxPriceFillListener implements View.OnClickListener{
    public final Fabbrica_Generale_page page;
    public final String maxPrice;
    public final EditText priceField;

    public MaxPriceFillListener(Fabbrica_Generale_page page, String maxPrice, EditText priceField) {
        this.page = page;
        this.maxPrice = maxPrice;
        this.priceField = priceField;
    }

    @Override
    public void onClick(View v) {
        String price = Fabbrica_Generale_page.removeDots(this.page, maxPrice);
        // This replaces any typed price, and the field's watcher then reformats the label.
        priceField.setText(price);
    }
}
