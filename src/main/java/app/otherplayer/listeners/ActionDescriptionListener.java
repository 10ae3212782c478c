/*
 * Shows an info popup with the description and claim of the action at a position fixed at
 * construction. That position must still index the fragment's actions list at click time.
 */
package app.otherplayer.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.classifica.Fragment_Other_Player;

public class ActionDescriptionListener implements View.OnClickListener
{
	private final Fragment_Other_Player player;
	private final int                   position;

	public ActionDescriptionListener(final Fragment_Other_Player player, final int position)
	{
		this.player=player;
		this.position=position;
	}

	@Override
	public void onClick(View v)
	{
		this.player.showInfoPopup(this.player.actions.get(this.position).getDescription(), this.player.actions.get(this.position).getClaim());
	}
}
