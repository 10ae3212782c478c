package app.otherplayer.listeners;

import android.view.View;

import com.galdarix.galdarix.Presentation.classifica.Fragment_Other_Player;
import com.galdarix.galdarix.R;

/**
 * Shows the challenge info popup, with the title and hint read from the other-player screen's
 * resources.
 */
public class ChallengeClickListener implements View.OnClickListener
{
	private final Fragment_Other_Player.OtherPlayerHolder holder;

	public ChallengeClickListener(final Fragment_Other_Player.OtherPlayerHolder holder)
	{
		this.holder=holder;
	}

	@Override
	public void onClick(View v)
	{
		Fragment_Other_Player.showInfoPopup(this.holder.player, this.holder.player.getString(R.string.Challenge), this.holder.player.getString(R.string.ChallengesHint));
	}
}
