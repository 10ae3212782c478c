/*
 * Click handler for the min-price row of the sell dialog, doing the same as the arrow image: the
 * minimum price, with dots removed, becomes the price field's text.
 */
package app.factories.dialog;

import android.view.View;
import android.widget.EditText;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;

public class MinPriceFillListener implements View.OnClickListener{

    public final Fabbrica_Generale_page page;
    public final String minPrice;
    public final EditText priceField;

    public MinPriceFillListener(Fabbrica_Generale_page page, String minPrice, EditText priceField) {
        this.page = page;
        this.minPrice = minPrice;
        this.priceField = priceField;
    }

    @Override
    public void onClick(View v) {
        String price = Fabbrica_Generale_page.removeDots(this.page, minPrice);
        // This replaces any typed price, and the field's watcher then reformats the label.
        priceField.setText(price);
    }
}
