/*
 * Turns a tap on a row of the market detail list into a navigation request. It saves the tapped
 * position on the fragment, builds a Bundle describing the chosen industry or raw material, looks
 * up its display name through DAOConfiguration and passes both to the fragment's listener. The
 * fragment's mood field decides which list the position indexes: 0 means industriesList, any other
 * value rawList.
 */
package app.mercato.price.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.Presentation.mercato.content.Fragment_Market_Detail;
import com.galdarix.galdarix.Presentation.mercato.content.Price;

public class PriceItemClickListener implements AdapterView.OnItemClickListener {

    private final Fragment_Market_Detail.ProductsLoadTask priceListener;

    public PriceItemClickListener(Fragment_Market_Detail.ProductsLoadTask priceListener) {
        this.priceListener = priceListener;
    }

    @Override
    public void onItemClick(AdapterView<?>parent, View view, int position, long id) {

        Bundle bundle = new Bundle();

        final DAOConfiguration dao = DAOConfiguration.get(priceListener.fragment.context);
        String Title;
        priceListener.fragment.position = position;

        // Mood 0 sends Type 3 with the industry type and id. Other moods send Type 2 with the raw
        // id and a "back" key set to "market". For example, tapping row 4 with mood 1 sends IDRaw
        // from rawList item 4 and Position 4.
        if (priceListener.fragment.mood == 0) {
            Price price = priceListener.fragment.industriesList.get(position);
            int IDIndustryType = price.getIDIndustryType();
            int IDIndustry = price.getIDIndustry();
            bundle.putInt("IDIndustryType",IDIndustryType);
            bundle.putInt("IDIndustry", IDIndustry);
            bundle.putInt("Mood", 0);
            bundle.putInt("Type", 3);
            bundle.putInt("Position", position);

            Title = dao.getIndustryName(IDIndustryType, IDIndustry);
            priceListener.fragment.listener.onFragmentPriceDetailInteraction(Title, bundle);

        } else {

            int IDRaw = priceListener.fragment.rawList.get(position).getIDRaw();

            Title = dao.getRawName(IDRaw);
            bundle.putInt("IDRaw", IDRaw);
            bundle.putInt("Mood", 1);
            bundle.putInt("Type", 2);
            bundle.putInt("Position", position);
            // The back arrow returns to the market, as the industries' detail does.
            bundle.putString("back", "market");
            priceListener.fragment.listener.onFragmentPriceDetailInteraction(Title, bundle);
        }
    }
}
