/*
 * Item-click handler for the user search list. It closes the search dialog and takes the
 * AbsoluteRanking at the tapped position from the fragment's searchResults. It then sends Mood 4,
 * the position, the user id and the personal cash to the fragment's listener under the OtherPlayer
 * title.
 */
package listeners.challenges;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Model.AbsoluteRanking;
import com.galdarix.galdarix.Presentation.sfide.ChallengesOverviewFragment;
import com.galdarix.galdarix.R;

public class ChallengesOtherPlayerClickListener implements AdapterView.OnItemClickListener {

    public final Dialog dialog;
    public final ChallengesOverviewFragment fragment;

    public ChallengesOtherPlayerClickListener(ChallengesOverviewFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }
    @Override public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        // The dialog is dismissed before the lookup, so it closes even if reading searchResults at
        // this position fails.
        dialog.dismiss();
        Bundle arg = new Bundle();
        final AbsoluteRanking absoluteRanking = fragment.searchResults.get(position);
        arg.putInt("Mood", 4);
        arg.putInt("Position", position);
        arg.putInt("IDUser", absoluteRanking.getIDUser());
        arg.putString("PersonalCash", absoluteRanking.getPersonalCash());

        fragment.listener.onFragmentOtherPlayerInteraction(fragment.getString(R.string.OtherPlayer), arg);
    }

}
