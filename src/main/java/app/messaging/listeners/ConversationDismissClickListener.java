/*
 * Click listener that closes the dialog it was built with, for use on the conversation screen.
 */
package app.messaging.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.messaging.Messaging_Conversation;

public class ConversationDismissClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final Messaging_Conversation conversation;

    public ConversationDismissClickListener(Messaging_Conversation conversation, Dialog dialog) {
        this.conversation = conversation;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
