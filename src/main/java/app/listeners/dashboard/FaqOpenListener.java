/*
 * Click handler held by a FragmentHome.FaqTask that opens FAQActivity; it reaches the home object
 * through the task, builds the intent with home's context and starts it from home.
 */
package app.listeners.dashboard;

import android.content.Intent;
import android.view.View;

import com.galdarix.galdarix.Presentation.Dashboard.FAQActivity;
import com.galdarix.galdarix.Presentation.Dashboard.FragmentHome;

/// FAQ open listener

public class FaqOpenListener implements View.OnClickListener {
    
    public final FragmentHome.FaqTask parent;
    
    public FaqOpenListener(final FragmentHome.FaqTask parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(final View v) {
        Intent intent = new Intent(parent.home.context, FAQActivity.class);
        parent.home.startActivity(intent);
    }
    
}
