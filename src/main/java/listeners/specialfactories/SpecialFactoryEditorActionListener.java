/*
 * Editor action handler for the team-name field. A search or done action, or an Enter key-down,
 * sends the field and dialog to the fragment's handleTeamNameInput unless Shift is held.
 */
package listeners.specialfactories;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.galdarix.Presentation.specialFactories.Fragment_New_Special_Factory;

public class SpecialFactoryEditorActionListener implements TextView.OnEditorActionListener {

    public final EditText text;
    public final Dialog dialog;
    public final Fragment_New_Special_Factory factory;

    public SpecialFactoryEditorActionListener(Fragment_New_Special_Factory factory, EditText text, Dialog dialog) {
        this.factory = factory;
        this.text = text;
        this.dialog = dialog;
    }

    @Override public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // An IME action can arrive with a null event, so the key checks are guarded by the null
        // test and the action id alone is enough to pass.
        if (
                actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (
                                event != null
                                && event.getAction() == KeyEvent.ACTION_DOWN
                                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        )
        ) {
            // A null event counts as no Shift. Shift+Enter skips submission and returns false,
            // like any other action, so the default handling runs.
            if (event == null || !event.isShiftPressed()) {
                // the user is done typing.
                factory.handleTeamNameInput(text, dialog);
                // Returning true consumes the action so the editor does not handle it again.
                return true;
            }
        }
        return false;
    }
}
