/*
 * On a tap in the entrepreneurs list of a market share detail, builds a Bundle with Mood 5, the
 * first visible row and the tapped user's id and personal cash. It adds the fragment's industry
 * type and id, then asks the fragment's listener to show it under the OtherPlayer title string.
 */
package app.mercato.share.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Model.Entrepreneurs;
import com.galdarix.galdarix.Presentation.mercato.Market_Share.Fragment_MarketShare_Detail;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

public class OtherPlayerItemClickListener implements AdapterView.OnItemClickListener {

    private final Fragment_MarketShare_Detail.EntrepreneurListTask detailListener;

    public OtherPlayerItemClickListener(Fragment_MarketShare_Detail.EntrepreneurListTask detailListener) {
        this.detailListener = detailListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Entrepreneurs entrepreneurs = detailListener.fragment.entrepreneurs.get(position);
        Bundle bundle = Helpers.createIntBundle("Mood", 5);
        // As in the market share list, Position records the first visible row rather than the
        // tapped index.
        bundle.putInt("Position", detailListener.fragment.listView.getFirstVisiblePosition());
        bundle.putInt("IDUser", entrepreneurs.getIDUser());
        bundle.putString("PersonalCash", entrepreneurs.getPersonalCash());
        bundle.putInt("IDIndustryType",  detailListener.fragment.industryType);
        bundle.putInt("IDIndustry", detailListener.fragment.industryId);

        detailListener.fragment.listener.onFragmentOtherPlayerInteraction(detailListener.fragment.getString(R.string.OtherPlayer), bundle);
    }
}
