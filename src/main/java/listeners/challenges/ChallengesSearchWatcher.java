/*
 * Text watcher that runs the challenges user search on every edit. It passes the field's full
 * current text and the search dialog to the fragment's static searchUsers.
 */
package listeners.challenges;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;

import com.galdarix.galdarix.Presentation.sfide.ChallengesOverviewFragment;

public class ChallengesSearchWatcher implements TextWatcher {

    public final Dialog dialog;
    public final ChallengesOverviewFragment fragment;

    public ChallengesSearchWatcher(ChallengesOverviewFragment fragment, Dialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This fires on each change, including deletions down to an empty string, which is
        // searched like any other text.
        ChallengesOverviewFragment.searchUsers(fragment, s.toString(), dialog);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Do nothing
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Do nothing
    }
}
