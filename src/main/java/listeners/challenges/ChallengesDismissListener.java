/*
 * Click handler that dismisses the dialog it was constructed with, regardless of which view was
 * tapped.
 */
package listeners.challenges;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.sfide.ChallengesOverviewFragment;

public class ChallengesDismissListener implements View.OnClickListener {

    public final Dialog dialog;

    public ChallengesDismissListener(ChallengesOverviewFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onClick(View v) {
        // Nothing on the challenges fragment is changed.
        dialog.dismiss();
    }

}
