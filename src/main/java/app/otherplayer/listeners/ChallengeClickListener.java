/*
 * Shows an info popup with the challenge title and hint strings, reaching the other-player
 * fragment through the user-loading task that holds it.
 */
package app.otherplayer.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.classifica.Fragment_Other_Player;
import com.galdarix.galdarix.R;

public class ChallengeClickListener implements View.OnClickListener
{
	private final Fragment_Other_Player.LoadUserTask holder;

	public ChallengeClickListener(final Fragment_Other_Player.LoadUserTask holder)
	{
		this.holder=holder;
	}

	@Override
	public void onClick(View v)
	{
		this.holder.player.showInfoPopup(this.holder.player.getString(R.string.Challenge), this.holder.player.getString(R.string.ChallengesHint));
	}
}
