/*
 * Switches the new-message recipient dialog between searching users and listing associations as
 * the radio selection changes.
 */
package app.messaging.listeners;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.galdarix.galdarix.Presentation.messaging.Messaging_Content;
import com.galdarix.galdarix.R;

public class MessageTypeCheckedListener implements RadioGroup.OnCheckedChangeListener{

    private final Messaging_Content content;
    private final EditText text;
    private final Dialog dialog;

    public MessageTypeCheckedListener(Messaging_Content messagingContent, EditText editText, Dialog dialog) {
        this.content = messagingContent;
        this.text = editText;
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        switch (checkedId) {

            // User search shows the text field and starts the search with an empty query.
            case R.id.radio1:
                text.setVisibility(View.VISIBLE);

                // Show user results
                Messaging_Content.showFindUserResults(content,"", dialog);

                break;

            // Listing associations needs no query, so the text field is hidden and the results are
            // shown directly. Any other id leaves the dialog unchanged.
            case R.id.radio2:
                text.setVisibility(View.GONE);

                // Show association results
                Messaging_Content.showAssociationsResults(content, dialog);

                break;
        }
    }
}
