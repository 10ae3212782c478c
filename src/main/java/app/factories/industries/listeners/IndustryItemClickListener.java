/*
 * Turns a tap on an industry row into a launch of FactoriesOwnedFilterActivity. It reads the
 * tapped Industries entry from the outer page's list and passes that entry's type and id in the
 * intent extras.
 */
package app.factories.industries.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.helpers.Helpers;

import com.galdarix.galdarix.Presentation.fabbriche.Filters.FactoriesOwnedFilterActivity;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.Industries;
import com.galdarix.galdarix.Presentation.fabbriche.Industries.Industries_page;

// Item click listener of Industries_page.IndustryItemActions: opens FactoriesOwnedFilterActivity
// for the tapped industry and remembers the selected position
public class IndustryItemClickListener implements AdapterView.OnItemClickListener {

    public final Industries_page.IndustryItemActions adapterOwner;

    public IndustryItemClickListener(Industries_page.IndustryItemActions adapterOwner) {
        this.adapterOwner = adapterOwner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View selectedView, int i, long l) {
        // The row position indexes industriesList directly, so the list must hold the same order
        // and count as the rows shown. An out-of-range position throws.
        Industries industryS = adapterOwner.outer.industriesList.get(i);
        Class<?> nextClass;
        Bundle _sendBundle;

        nextClass = FactoriesOwnedFilterActivity.class;
        // The bundle carries three ints: Mood fixed at 7, plus the type and id of the tapped
        // industry.
        _sendBundle = Helpers.createIntBundle("Mood", 7);
        _sendBundle.putInt("IDIndustryType", industryS.getIndustryType());
        _sendBundle.putInt("IDIndustry", industryS.getIndustry());
        Intent intent = new Intent(adapterOwner.outer.context, nextClass);
        intent.putExtras(_sendBundle);
        adapterOwner.outer.startActivity(intent);

        // The tapped row is recorded on the outer page only after the activity launch has been
        // requested.
        adapterOwner.outer.selectedPosition = i;
    }

}
