/*
 * Click handler that packs the executive fragment's user id and list position, plus a fixed Role
 * of 5, into one Bundle. It passes that Bundle to the fragment's management-detail listener and
 * then to its loan listener.
 */
package app.executive.listeners;

import android.os.Bundle;
import android.view.View;

import com.galdarix.galdarix.Presentation.executive.Fragment_Executive;

public class ExecutiveDetailClickListener implements View.OnClickListener {

    public final Fragment_Executive executive;

    public ExecutiveDetailClickListener(Fragment_Executive executive) {
        this.executive = executive;
    }

    @Override
    public void onClick(View view) {
        Bundle mArgs = new Bundle();
        mArgs.putInt("Server", executive.userId);
        mArgs.putInt("Role", 5);
        mArgs.putInt("Position", executive.position);
        // Both listeners receive the same Bundle object, so any change the first makes to it is
        // seen by the second.
        executive.managementListListener.onFragmentManagerDetailInteraction(mArgs);
        executive.loanListener.onFragmentLoanInteraction(mArgs);
    }
}
