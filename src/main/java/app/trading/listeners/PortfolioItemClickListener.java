/*
 * Opens the index detail view for a tapped portfolio row. It takes the Certificate at the tapped
 * position from the owner's certificates list and names it through DAOConfiguration by type. It
 * builds a Bundle with the certificate's IDRaw and Type plus the ScrollView's current vertical
 * offset, then hands the title and Bundle to the owner's listener. The BACK_TO_PORTFOLIO tag marks
 * the portfolio as the screen to return to.
 */
package app.trading.listeners;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import app.helpers.Helpers;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.Model.Certificate;
import com.galdarix.galdarix.Presentation.trading.Trading_portafoglio;

public class PortfolioItemClickListener implements AdapterView.OnItemClickListener {
    public final ScrollView scrollView;
    public final Trading_portafoglio.LoadPortfolioTask holder;

    public PortfolioItemClickListener(Trading_portafoglio.LoadPortfolioTask holder, ScrollView scrollView) {
        this.holder = holder;
        this.scrollView = scrollView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String titolo;
        Certificate certificate = this.holder.owner.certificates.get(position);
        int IDRaw = certificate.getIDRaw();
        DAOConfiguration daoConfiguration = DAOConfiguration.get(this.holder.owner.getContext());
        // A certificate of type 2 gets its title from getRawName, and any other type from
        // getIndexName.
        if (certificate.getType() == 2)
            titolo = daoConfiguration.getRawName(IDRaw);
        else
            titolo = daoConfiguration.getIndexName(IDRaw);
        Bundle bundle = Helpers.createIntBundle("IDRaw", IDRaw);
        bundle.putInt("Type", certificate.getType());
        // Unlike the exchange listeners, Position holds the vertical scroll offset in pixels, not
        // the row index, so the portfolio can be scrolled back to the same place. For example, a
        // scrollY of 640 is stored as 640.
        bundle.putInt("Position", Math.round(this.scrollView.getScrollY()));
        Log.d(Trading_portafoglio.TAG, Helpers.newBuilderFromString("Trading Portafoglio getting Y ").append(this.scrollView.getScrollY()).toString());
        bundle.putInt("Mood", 1);
        bundle.putString("back", "BACK_TO_PORTFOLIO");
        this.holder.owner.listener.onFragmentIndexDetailInteraction(titolo, bundle);
    }
}
