/*
 * Opens another player's profile from a row of the absolute ranking. Tapping your own row does
 * nothing. For any other row, a bundle goes to the fragment's listener, and the fragment's saved
 * list position is then reset to 0. The bundle holds mood 1, the list's first visible position,
 * the player's id, the scaled cash and the selected ranking.
 */
package app.otherplayer.listeners;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.helpers.Helpers;

import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Model.AbsoluteRanking;
import com.galdarix.galdarix.Presentation.classifica.fragment_absolute_ranking;
import com.galdarix.galdarix.R;

import java.math.BigInteger;

public class AbsoluteRankingItemClickListener implements AdapterView.OnItemClickListener
{
	private final fragment_absolute_ranking.RankingLoadTask holder;

	public AbsoluteRankingItemClickListener(final fragment_absolute_ranking.RankingLoadTask holder)
	{
		this.holder=holder;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int positionI, long il)
	{
		AbsoluteRanking ranking=this.holder.fragment.rankingList.get(positionI);

		// Compares the row's user id with the fragment's userId, so the current player's own row
		// never opens a profile.
		if (ranking.getIDUser().intValue() == this.holder.fragment.userId) return;

		Bundle bundle = Helpers.createIntBundle("Mood", 1);
		// Records the list's scroll position at the moment of the tap under "Position".
		bundle.putInt("Position", this.holder.fragment.listView.getFirstVisiblePosition());
		bundle.putInt("IDUser", ranking.getIDUser());
		// PersonalCash is parsed as a BigInteger, multiplied by ESPONENTIAL_FACTOR and passed on
		// as a decimal string, so large values are not limited to the range of long. A non-numeric
		// cash string throws NumberFormatException.
		bundle.putString("PersonalCash", String.valueOf(new BigInteger(ranking.getPersonalCash()).multiply(GeneralSettings.ESPONENTIAL_FACTOR)));
		bundle.putInt("SelectedRanking", ranking.getSelectedRanking());

		this.holder.fragment.listener.onFragmentOtherPlayerInteraction(this.holder.fragment.getString(R.string.OtherPlayer), bundle);
		holder.fragment.listPosition=0;
	}
}
