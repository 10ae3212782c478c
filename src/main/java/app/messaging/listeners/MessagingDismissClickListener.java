/*
 * Click listener for the messaging screen that closes the dialog passed to its constructor;
 * nothing else changes when it fires.
 */
package app.messaging.listeners;

import android.app.Dialog;
import android.view.View;

import com.galdarix.galdarix.Presentation.messaging.Messaging_Content;

public class MessagingDismissClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final Messaging_Content content;

    public MessagingDismissClickListener(Messaging_Content messagingContent, Dialog dialog) {
        this.content = messagingContent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
