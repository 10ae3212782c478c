/*
 * Runs when the user confirms the block, reading everything through the BlockUserClickListener it
 * was built with. If the fragment's server time is null or empty, it shows the offline alert and
 * stores nothing. Otherwise it records a blacklist entry for myUserId and otherUserId, stamped
 * with that server time, and shows a success alert. It then rebuilds the block button from the
 * stored blacklist.
 */
package com.galdarix.galdarix.Presentation.classifica;

import android.content.DialogInterface;

import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.R;

import app.helpers.Helpers;

public class BlockUserConfirmListener implements DialogInterface.OnClickListener {
    public final BlockUserClickListener clickListener;

    public BlockUserConfirmListener(BlockUserClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {

        Helpers.logBooleanAppend(new StringBuilder().append("blackList "), this.clickListener.inBlackList, Fragment_Other_Player.TAG);
        // The server time stamps the new blacklist entry, so without it the block is not
        // attempted.
        if (this.clickListener.fragment.serverDateTime == null || this.clickListener.fragment.serverDateTime.equals("")) {
            UtilitiesInteraction.showAlert(this.clickListener.fragment.rootView, this.clickListener.fragment.getString(R.string.Offline), false);
            return;
        }
        this.clickListener.messages.NewBlackList(this.clickListener.fragment.myUserId, this.clickListener.fragment.otherUserId, this.clickListener.fragment.serverDateTime);
        UtilitiesInteraction.showAlert(this.clickListener.fragment.rootView, this.clickListener.fragment.getString(R.string.BlockUserDone), true);
        this.clickListener.fragment.updateBlockButton(this.clickListener.show);
    }
}
