/*
 * Opens the inventory screen when a view on the mine-upgrade screen is clicked, using the upgrade
 * activity both for its application context and to start the new activity.
 */
package app.mines.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galdarix.galdarix.Presentation.Bonus.InventoryActivity;
import com.galdarix.galdarix.Presentation.Mines.UpgradeMineActivity;

public class InventoryClickListener implements View.OnClickListener
{
	private final UpgradeMineActivity activity;

	public InventoryClickListener(final UpgradeMineActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View view)
	{
		Intent i=new Intent(this.activity.getApplicationContext(), InventoryActivity.class);
		Bundle b=new Bundle();
		// The inventory activity receives the extra "mood" fixed at 2; the upgrade activity's own
		// mood field is not read here.
		b.putInt("mood", 2);
		i.putExtras(b);
		this.activity.startActivity(i);
	}
}
