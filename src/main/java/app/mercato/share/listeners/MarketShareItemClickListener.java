/*
 * On a tap in the market share list, packs the tapped industry's type and id, the list's first
 * visible row and Mood 1 into a Bundle. It then names the industry through DAOConfiguration and
 * passes both to the fragment's listener.
 */
package app.mercato.share.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.Presentation.mercato.Market_Share.Fragment_Market_Share;
import com.galdarix.galdarix.Model.MarketShare;

public class MarketShareItemClickListener implements AdapterView.OnItemClickListener {

    private final Fragment_Market_Share.MarketShareListTask shareListener;

    public MarketShareItemClickListener(Fragment_Market_Share.MarketShareListTask shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final Bundle bundle = new Bundle();

        final DAOConfiguration dao = DAOConfiguration.get(shareListener.fragment.context);


        // The saved Position is the list's first visible row, not the tapped index; the tapped
        // index only picks the MarketShare. For example, tapping row 12 while rows 8 onward are on
        // screen stores 8.
        shareListener.fragment.position = (shareListener.fragment.listView.getFirstVisiblePosition());
        MarketShare marketShare = shareListener.fragment.marketShares.get(position);


        int IDIndustryType = marketShare.getIDIndustryType();
        int IDIndustry = marketShare.getIDIndustry();

        bundle.putInt("IDIndustryType", IDIndustryType);
        bundle.putInt("IDIndustry", IDIndustry);
        bundle.putInt("Position", shareListener.fragment.position);
        bundle.putInt("Mood", 1);

        // Get the bundles title
        String Title = dao.getIndustryName(IDIndustryType, IDIndustry);
        shareListener.fragment.listener.onFragmentMarketShareInteraction(Title, bundle);
    }
}
