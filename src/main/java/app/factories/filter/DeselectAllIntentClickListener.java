/*
 * On each click, broadcasts an Intent whose action is "DeselectAll", carrying no extras, using the
 * context given at construction.
 */
package app.factories.filter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.Filters.Fabbriche_Filter_List;

public class DeselectAllIntentClickListener implements View.OnClickListener {
    public final Context context;

    public DeselectAllIntentClickListener(Fabbriche_Filter_List owner, Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Intent action = new Intent("DeselectAll");
        context.sendBroadcast(action);
    }
}
