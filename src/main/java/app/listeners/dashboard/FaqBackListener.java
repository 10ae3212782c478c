/*
 * Back click handler for the FAQ screen: it finishes the FAQActivity it was built with and does
 * nothing else.
 */
package app.listeners.dashboard;

import android.view.View;

import com.galdarix.galdarix.Presentation.Dashboard.FAQActivity;

/// FAQ back listener

public class FaqBackListener implements View.OnClickListener {
    
    public final FAQActivity activity;
    
    public FaqBackListener(final FAQActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        activity.finish();
    }
    
}
