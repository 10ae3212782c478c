/*
 * When an association is picked from the recipient dialog, closes the dialog and starts the
 * Messaging_Conversation activity. The association id comes from associationsRankings at the
 * tapped position.
 */
package app.messaging.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Presentation.messaging.Messaging_Content;
import com.galdarix.galdarix.Presentation.messaging.Messaging_Conversation;

public class AssociationConversationItemClickListener implements AdapterView.OnItemClickListener {

    private final Messaging_Content content;
    private final Dialog dialog;

    public AssociationConversationItemClickListener(Messaging_Content content, Dialog dialog) {
        this.content = content;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();

        Bundle bundle = new Bundle();
        int IDAssociation = content.associationsRankings.get(position).getIDAssociation();
        bundle.putInt("IDAssociation", IDAssociation);
        // UserConversation false marks the extras as carrying IDAssociation instead of IDUser, the
        // same keys MessageItemClickListener fills for association conversations.
        bundle.putBoolean("UserConversation", false);

        Intent intent = new Intent(content.getApplication(), Messaging_Conversation.class);
        intent.putExtras(bundle);

        content.startActivity(intent);
    }
}
