/*
 * Reruns the user search in the recipient dialog on every edit of the search field, passing the
 * whole current text as the query.
 */
package app.messaging.listeners;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;

import com.galdarix.galdarix.Presentation.messaging.Messaging_Content;

public class RecipientSearchTextWatcher implements TextWatcher {

    private final Messaging_Content content;
    private final Dialog dialog;

    public RecipientSearchTextWatcher(Messaging_Content content, Dialog dialog) {
        this.content = content;
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // This fires on each change, deletions included, so erasing the field also reruns the
        // search.
        Messaging_Content.showFindUserResults(content, s.toString(), dialog);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
