/*
 * Click handler that shows the index details dialog for the Fragment_Index_Detail given at
 * construction, through the static showIndexDetailsDialog.
 */
package app.trading.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;

public class IndexDetailSecondActionClickListener implements View.OnClickListener {

    public final Fragment_Index_Detail fragment;

    public IndexDetailSecondActionClickListener(Fragment_Index_Detail fragment) {
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        Fragment_Index_Detail.showIndexDetailsDialog(fragment);
    }
}
