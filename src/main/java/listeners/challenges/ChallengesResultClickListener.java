/*
 * Item-click handler for the challenges list that opens the opponent's profile. It reads the
 * ChallengesResult at the tapped position and looks up the opponent's personal cash for the active
 * server through DAORanking and DAOUsers. It then sends Mood, position, opponent id and that cash
 * to the fragment's listener under the OtherPlayer title.
 */
package listeners.challenges;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.ChallengesResult;
import com.galdarix.galdarix.Presentation.sfide.Fragment_Challenges_List;
import com.galdarix.galdarix.R;

public class ChallengesResultClickListener implements AdapterView.OnItemClickListener {

    public final Fragment_Challenges_List.LoadChallengesTask listHolder;

    public ChallengesResultClickListener(Fragment_Challenges_List.LoadChallengesTask listHolder) {
        this.listHolder = listHolder;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle arg = new Bundle();
        // A fragment mood of 1 becomes Mood 2 in the bundle; any other fragment mood becomes Mood
        // 3.
        if (listHolder.fragment.mood == 1) {
            arg.putInt("Mood", 2);
        } else {
            arg.putInt("Mood", 3);
        }

        ChallengesResult result = listHolder.fragment.results.get(position);

        DAORanking daoRanking = DAORanking.get(listHolder.fragment.getContext());
        DAOUsers daoUsers = DAOUsers.get(listHolder.fragment.getContext());

        arg.putInt("Position", position);
        arg.putInt("IDUser", result.getIDUserOpponent());

        // The cash is fetched again from the local ranking for the active server on each tap and
        // stored as a string, unlike the search list, which takes it from the ranking entry.
        arg.putString("PersonalCash", String.valueOf(
                daoRanking.getUserPersonalCash(
                        daoUsers.getActiveServer(),
                        Integer.valueOf(result.getIDUserOpponent()
                        ))));

        listHolder.fragment.listener.onFragmentOtherPlayerInteraction(listHolder.fragment.getString(R.string.OtherPlayer), arg);
    }
}
