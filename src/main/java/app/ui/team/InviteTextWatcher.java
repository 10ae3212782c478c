/*
 * Runs a user search each time the invite field's text changes. It passes the whole current text
 * together with the dialog, the amount input and the role value to the team fragment's
 * searchUsers. The before and after callbacks are empty, so onTextChanged is the only path that
 * reacts to typing.
 */
package app.ui.team;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Team;

public class InviteTextWatcher implements TextWatcher {
    public final Fragment_Special_Factory_Team teamFragment;
    public final Dialog dialog;
    public final EditText amountInput;
    public final int roleValue;

    public InviteTextWatcher(Fragment_Special_Factory_Team teamFragment, Dialog dialog, EditText amountInput, int roleValue) {
        this.teamFragment = teamFragment;
        this.dialog = dialog;
        this.amountInput = amountInput;
        this.roleValue = roleValue;
    }

    @Override
    public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
        // cs holds the field's entire current text, not only the inserted characters, so each
        // search uses the full query.
        Fragment_Special_Factory_Team.searchUsers(this.teamFragment, cs.toString(), this.dialog, this.amountInput, this.roleValue);
    }

    @Override
    public void beforeTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
        // nothing to do
    }

    @Override
    public void afterTextChanged(Editable arg0) {
        // nothing to do
    }
}
