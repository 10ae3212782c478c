/*
 * Toolbar navigation handler for the new-special-factory screen. It removes itself from the
 * toolbar and then calls the activity's back action.
 */
package listeners.specialfactories;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.specialFactories.New_Special_Factory_Activity;

public class NewSpecialFactoryBackListener implements View.OnClickListener {

    public final New_Special_Factory_Activity activity;
    public final Toolbar toolbar;

    public NewSpecialFactoryBackListener(New_Special_Factory_Activity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    @Override public void onClick(View view) {
        // Unhooking first means repeated taps during the back action do nothing.
        toolbar.setNavigationOnClickListener(null);
        activity.onBackPressed();
    }
}
