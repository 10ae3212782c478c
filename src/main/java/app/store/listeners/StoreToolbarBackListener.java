/*
 * Handles the store toolbar's navigation button. It first removes the navigation click listener
 * from the toolbar and then performs the activity's back action, so further taps during the exit
 * cannot run this handler again.
 */
package app.store.listeners;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.Store.StoreActivity;

public class StoreToolbarBackListener implements View.OnClickListener
{
	private final StoreActivity activity;
	private final Toolbar       toolbar;

	public StoreToolbarBackListener(final StoreActivity activity, final Toolbar toolbar)
	{
		this.activity=activity;
		this.toolbar=toolbar;
	}

	@Override
	public void onClick(View view)
	{
		this.toolbar.setNavigationOnClickListener(null);
		this.activity.onBackPressed();
	}
}
