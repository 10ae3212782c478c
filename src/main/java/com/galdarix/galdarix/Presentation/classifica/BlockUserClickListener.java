/*
 * Asks the user to confirm blocking the other player. A click shows a yes/no alert dialog built
 * from the fragment's activity and strings. The positive button gets a BlockUserConfirmListener
 * that holds this listener, so it can read the fragment, blacklist flag, DAO and show flag
 * captured here. The negative button only closes the dialog.
 */
package com.galdarix.galdarix.Presentation.classifica;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.galdarix.galdarix.DAO.DAOMessages;
import com.galdarix.galdarix.R;

public class BlockUserClickListener implements View.OnClickListener {
    public final Fragment_Other_Player fragment;
    public final boolean inBlackList;
    public final DAOMessages messages;
    /**
     * Handed back to updateBlockButton after the block, so the rebuilt button keeps the same shown
     * or hidden choice.
     */
    public final boolean show;

    public BlockUserClickListener(Fragment_Other_Player fragment, boolean inBlackList, DAOMessages messages, boolean show) {
        this.fragment = fragment;
        this.inBlackList = inBlackList;
        this.messages = messages;
        this.show = show;
    }

    @Override
    public void onClick(View view) {

        new AlertDialog.Builder(this.fragment.getLifecycleActivity(), R.style.AlertDialogTheme)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(this.fragment.getString(R.string.BlockUser))
                .setMessage(this.fragment.getString(R.string.BlockUserQuestion))
                .setPositiveButton(this.fragment.getString(R.string.YES), new BlockUserConfirmListener(this))
                .setNegativeButton(this.fragment.getString(R.string.NO), null).show();

    }
}
