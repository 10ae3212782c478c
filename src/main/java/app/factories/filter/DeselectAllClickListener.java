/*
 * Sends a broadcast with the bare action "DeselectAll" and no extras, through the stored context,
 * each time the view is clicked.
 */
package app.factories.filter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.Filters.Fabbriche_Filter_List;

public class DeselectAllClickListener implements View.OnClickListener {
    public final Context context;

    public DeselectAllClickListener(Fabbriche_Filter_List owner, Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Intent action = new Intent("DeselectAll");
        context.sendBroadcast(action);
    }
}
