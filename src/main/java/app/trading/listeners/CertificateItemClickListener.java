/*
 * Handles a tap on a certificate row by looking up a title through DAOConfiguration, packing the
 * row's IDRaw, item type, list position, a fixed Mood of 1, a back target and the owner's raw
 * group into a Bundle, and handing both to the owner's listener to open index detail. All state is
 * read through the holder's owner fragment at tap time, so its exchangeList, listView and rawGroup
 * must be set before any tap arrives.
 */
package app.trading.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.trading.Trading_Certificates;

public class CertificateItemClickListener implements AdapterView.OnItemClickListener{

    /**
     * Task whose owner fragment supplies the listener, context, exchangeList, listView and
     * rawGroup used on every tap.
     */
    public final Trading_Certificates.LoadCertificatesTask holder;

    public CertificateItemClickListener(Trading_Certificates.LoadCertificatesTask holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener the tap is ignored. The tap position indexes owner.exchangeList
        // directly, so that list must follow the adapter's row order.
        if(holder.owner.listener != null) {
            DAOConfiguration daoConfiguration = DAOConfiguration.get(holder.owner.getContext());

            // title: raw name for type 2 items, index name otherwise
            String titleIndex;
            if(holder.owner.exchangeList.get(position).getItemType() == 2) {
                titleIndex = daoConfiguration.getRawName(holder.owner.exchangeList.get(position).getIDRaw());
            } else {
                titleIndex = daoConfiguration.getIndexName(holder.owner.exchangeList.get(position).getIDRaw());
            }
            Bundle bundle = new Bundle();
            bundle.putInt("IDRaw", holder.owner.exchangeList.get(position).getIDRaw());
            bundle.putInt("Type", holder.owner.exchangeList.get(position).getItemType());
            // Stores a position derived by UtilitiesInteraction from the list view and the tapped
            // index, not the raw tap index itself.
            bundle.putInt("Position", UtilitiesInteraction.getListViewPosition(holder.owner.listView, position));
            bundle.putInt("Mood", 1);
            bundle.putString("back", "BACK_TO_RAW_GROUP");
            bundle.putInt("RawGroup", holder.owner.rawGroup);

            holder.owner.listener.onFragmentIndexDetailInteraction(titleIndex, bundle);
        }
    }
}
