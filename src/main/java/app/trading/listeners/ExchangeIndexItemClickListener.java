/*
 * Routes a list tap to the trading certificates screen. Row 0 stands for raw group 5, and every
 * other row uses its position as the raw group. The group picks which dashboard list the Home
 * activity stores as its current exchange list, and then the listener is called with a title from
 * CertificatesManager and a bundle holding RawGroup. Nothing happens while the fragment has no
 * listener.
 */
package app.trading.listeners;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.helpers.Helpers;

import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.Model.IndexExchange;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.Presentation.trading.Trading_exchanges_indexes;

import java.util.List;

public class ExchangeIndexItemClickListener implements AdapterView.OnItemClickListener{
    public final Trading_exchanges_indexes fragment;

    public ExchangeIndexItemClickListener(Trading_exchanges_indexes fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (fragment.listener != null) {
            // first row: countries list as raw group 5
            if(position == 0){
                Bundle bundle = Helpers.createIntBundle("RawGroup", 5);
                Log.d(Trading_exchanges_indexes.TAG, "Trading - clicked on RawGroup 5");

                // GET TITLE
                String title = CertificatesManager.get(fragment.getContext()).getExchangeCertificateDescription(5);

                // Call Activity
                ((Home) fragment.getLifecycleActivity()).setCurrentExchangeList(fragment.indexesDashboard.getCountries());
                fragment.listener.onFragmentTradingCertificatesInteraction(title, bundle);
            }

            // RawGroup >0
            if(position > 0){
                // Here the position itself is the raw group: a tap on row 3 sends RawGroup 3, the
                // title for group 3 and the chemicals list.
                Bundle bundle = Helpers.createIntBundle("RawGroup", position);
                Helpers.logInt("Trading - clicked on RawGroup ", position, Trading_exchanges_indexes.TAG);

                // GET TITLE
                String title = CertificatesManager.get(fragment.getContext()).getExchangeCertificateDescription(position);

                // Call Activity
                Home activity = (Home) fragment.getLifecycleActivity();
                // Positions 1 to 4 map to food, fibers, chemicals and metals; any higher position
                // leaves list null, and null is what gets stored.
                List<IndexExchange> list = null;
                if (position == 1) {
                    list = fragment.indexesDashboard.getFood();
                } else if (position == 2) {
                    list = fragment.indexesDashboard.getFibers();
                } else if (position == 3) {
                    list = fragment.indexesDashboard.getChemicals();
                } else if (position == 4) {
                    list = fragment.indexesDashboard.getMetals();
                }
                activity.setCurrentExchangeList(list);
                fragment.listener.onFragmentTradingCertificatesInteraction(title, bundle);
            }
        }
    }
}
