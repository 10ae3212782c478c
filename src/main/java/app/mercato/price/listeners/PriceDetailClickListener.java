/*
 * Click listener that opens the price detail's info dialog for one price and text, both fixed when
 * the listener is built, through the fragment's static showInfoDialog.
 */
package app.mercato.price.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.mercato.content.Fragment_Price_Detail;

public class PriceDetailClickListener implements View.OnClickListener {

    private final Fragment_Price_Detail detail;
    private final int price;
    private final String text;

    public PriceDetailClickListener(Fragment_Price_Detail detail, int price, String text) {
        this.detail = detail;
        this.price = price;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        Fragment_Price_Detail.showInfoDialog(detail, price, text);
    }
}
