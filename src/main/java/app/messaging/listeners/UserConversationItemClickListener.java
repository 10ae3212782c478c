/*
 * When a user is picked from the recipient search results, closes the dialog and opens
 * Messaging_Conversation for that user with UserConversation set to true.
 */
package app.messaging.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Presentation.messaging.Messaging_Content;
import com.galdarix.galdarix.Presentation.messaging.Messaging_Conversation;

public class UserConversationItemClickListener implements AdapterView.OnItemClickListener {

    private final Messaging_Content content;
    private final Dialog dialog;

    public UserConversationItemClickListener(Messaging_Content content, Dialog dialog) {
        this.content = content;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();

        Bundle bundle = new Bundle();
        // The tapped position is used directly as an index into content.rankings, so the rows
        // shown in the dialog must be in the same order as that list.
        int IDUser = content.rankings.get(position).getIDUser();
        bundle.putInt("IDUser", IDUser);
        bundle.putBoolean("UserConversation", true);

        Intent intent = new Intent(content.getApplication(), Messaging_Conversation.class);
        intent.putExtras(bundle);

        content.startActivity(intent);
    }
}
