/*
 * Click handler for the search button. It sends the team-name field and its dialog through the
 * same handleTeamNameInput call the editor action listener uses.
 */
package listeners.specialfactories;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.galdarix.galdarix.Presentation.specialFactories.Fragment_New_Special_Factory;

public class SpecialFactorySearchClickListener implements View.OnClickListener {

    public final EditText text;
    public final Dialog dialog;
    public final Fragment_New_Special_Factory factory;

    public SpecialFactorySearchClickListener(Fragment_New_Special_Factory factory, EditText text, Dialog dialog) {
        this.factory = factory;
        this.text = text;
        this.dialog = dialog;
    }

    @Override public void onClick(View view) {
        // The EditText itself is passed, not its text, so the fragment reads the content at click
        // time.
        factory.handleTeamNameInput(text, dialog);
    }

}
