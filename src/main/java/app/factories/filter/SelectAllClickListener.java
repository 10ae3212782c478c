/*
 * On each click, broadcasts the "SelectAll" action with two boolean extras, fromSelection false
 * and SelectAll true, so receivers registered for that action can tell the request came from this
 * button.
 */
package app.factories.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.Filters.Fabbriche_Filter_List;

public class SelectAllClickListener implements View.OnClickListener {
    public final Context context;

    public SelectAllClickListener(Fabbriche_Filter_List owner, Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Intent action = new Intent("SelectAll");
        Bundle args = new Bundle();
        args.putBoolean("fromSelection", false);
        args.putBoolean("SelectAll", true);
        action.putExtras(args);
        context.sendBroadcast(action);
    }
}
