/*
 * Routes a tap on a row of the mines list. When the fragment has no active mines for its mood, it
 * asks the fragment's listener to show mine activation. Otherwise it passes the tapped mine's id
 * to the detail view. All state is reached through the fragment held by the load task.
 */
package app.mines.listeners;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Manager.MineManager;
import com.galdarix.galdarix.Presentation.Mines.Fragment_Mines_Content;

public class MineItemClickListener implements AdapterView.OnItemClickListener
{
	private final Fragment_Mines_Content.LoadMinesTask holder;

	public MineItemClickListener(final Fragment_Mines_Content.LoadMinesTask holder)
	{
		this.holder=holder;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int positionI, long il)
	{
		Log.d(Fragment_Mines_Content.TAG, "CardMineAdapter - clicked");

		// The active-mine check runs before the mines list is indexed, so a tap with no active
		// mines never reads that list.
		if (!MineManager.get(this.holder.fragment.context).hasActiveMines(this.holder.fragment.mood))
			this.holder.fragment.listener.onActivateMineInteraction("", new Bundle());
		else
		{
			Bundle bundle = new Bundle();
			// positionI indexes fragment.mines directly, so the rows shown must follow that list's
			// order.
			bundle.putInt("IDMine", this.holder.fragment.mines.get(positionI).getIDMine());
			this.holder.fragment.listener.onMineDetailInteraction("", bundle);
		}
	}
}
