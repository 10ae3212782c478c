/*
 * Handles the toolbar's navigation click in a conversation: it detaches itself from the toolbar
 * and then runs the activity's back behaviour.
 */
package app.messaging.listeners;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.messaging.Messaging_Conversation;

public class ConversationBackClickListener implements View.OnClickListener{

    private final Messaging_Conversation conversation;
    private final Toolbar toolbar;

    public ConversationBackClickListener(Messaging_Conversation conversation, Toolbar toolbar) {
        this.conversation = conversation;
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        // Clearing the listener first means a second quick tap cannot call onBackPressed again.
        toolbar.setNavigationOnClickListener(null);
        conversation.onBackPressed();
    }
}
