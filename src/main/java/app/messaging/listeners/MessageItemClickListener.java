/*
 * Opens a conversation from the list of existing conversations. The tapped Message decides whether
 * the new Messaging_Conversation activity receives an association id or the other user's id, and
 * the UserConversation flag tells which.
 */
package app.messaging.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Model.Message;
import com.galdarix.galdarix.Presentation.messaging.Messaging_Content;
import com.galdarix.galdarix.Presentation.messaging.Messaging_Conversation;

public class MessageItemClickListener implements AdapterView.OnItemClickListener {

    private final Messaging_Content.ConversationsLoadTask adapterHolder;

    public MessageItemClickListener(Messaging_Content.ConversationsLoadTask adapterHolder) {
        this.adapterHolder = adapterHolder;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Bundle bundle = new Bundle();
        Message message = adapterHolder.content.conversations.get(position);

        // An IDAssociationTo above 0 marks an association conversation; 0 or a negative value
        // takes the user path. For example, IDAssociationTo 7 sends IDAssociation 7 with
        // UserConversation false.
        if (adapterHolder.content.conversations.get(position).getIDAssociationTo() > 0) {
            bundle.putBoolean("UserConversation", false);
            bundle.putInt("IDAssociation", message.getIDAssociationTo());
        } else {
            bundle.putBoolean("UserConversation", true);
            bundle.putInt("IDUser", message.getIDUserOther());
        }

        Intent myIntent = new Intent(adapterHolder.content.getApplication(), Messaging_Conversation.class);
        myIntent.putExtras(bundle);
        adapterHolder.content.startActivity(myIntent);
    }
}
