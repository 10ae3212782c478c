/*
 * Toolbar navigation handler that detaches itself and logs the title it was built with. It
 * finishes the activity only when that title equals the SpecialFactory string.
 */
package listeners.specialfactories;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import app.helpers.Helpers;

import com.galdarix.galdarix.Presentation.specialFactories.New_Special_Factory_Activity;
import com.galdarix.galdarix.R;

public class NewSpecialFactoryToolbarListener implements View.OnClickListener {

    public final New_Special_Factory_Activity activity;
    public final Toolbar toolbar;
    public final String title;

    public NewSpecialFactoryToolbarListener(New_Special_Factory_Activity activity, Toolbar toolbar, String title) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.title = title;
    }

    @Override public void onClick(View view) {
        toolbar.setNavigationOnClickListener(null);
        Helpers.logBuilderText(Helpers.newBuilderFromString("addBackArrowOnToolBar backTo "), this.title, New_Special_Factory_Activity.TAG);

        // For any other title the listener is already cleared and nothing else happens, so the
        // navigation button does nothing until a new listener is set.
        if (title.equals(activity.getString(R.string.SpecialFactory))) {
            activity.finish();
        }
    }
}
