/*
 * Forwards a click to the other-player fragment's showChallenges with the position fixed at
 * construction, so each position needs its own listener instance.
 */
package app.otherplayer.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.classifica.Fragment_Other_Player;

public class OtherPlayerActionListener implements View.OnClickListener
{
	final private   Fragment_Other_Player player;
	final private int                     position;

	public OtherPlayerActionListener(final Fragment_Other_Player player, final int position)
	{
		this.player=player;
		this.position=position;
	}

	@Override
	public void onClick(View view)
	{
		this.player.showChallenges(this.position);
	}
}
