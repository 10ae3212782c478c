/*
 * Click handler that shows the info dialog for the Fragment_Index_Detail it holds, by passing that
 * fragment to the static showInfoDialog.
 */
package app.trading.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.trading.Fragment_Index_Detail;

public class IndexDetailFirstActionClickListener implements View.OnClickListener{

    public final Fragment_Index_Detail fragment;

    public IndexDetailFirstActionClickListener(Fragment_Index_Detail fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Fragment_Index_Detail.showInfoDialog(fragment);
    }
}
