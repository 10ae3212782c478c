/*
 * Sends a "SelectAll" broadcast through the stored context on each click, with extras marking it
 * as not coming from a selection (fromSelection false) and asking to select all (SelectAll true).
 */
package app.factories.filter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.Filters.Fabbriche_Filter_List;

public class SelectAllExtrasClickListener implements View.OnClickListener {
    public final Context context;

    public SelectAllExtrasClickListener(Fabbriche_Filter_List owner, Context context) {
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
