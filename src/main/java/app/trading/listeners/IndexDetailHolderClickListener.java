/*
 * Click handler that opens the investors dialog for the fragment owning the given
 * TransactionsLoadTask, reaching it through holder.owner when the click arrives.
 */
package app.trading.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;

public class IndexDetailHolderClickListener implements View.OnClickListener {

    public final Fragment_Index_Detail.TransactionsLoadTask holder;

    public IndexDetailHolderClickListener(Fragment_Index_Detail.TransactionsLoadTask holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        Fragment_Index_Detail.showInvestorsDialog(holder.owner);
    }
}
