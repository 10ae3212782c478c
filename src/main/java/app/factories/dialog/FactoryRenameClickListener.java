package app.factories.dialog;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.context.FactoriesContext;

/**
 * Shows a dialog for a new factory name, then saves it in the local DAO and through the
 * application context.
 */
public class FactoryRenameClickListener implements View.OnClickListener {

    public final Fabbrica_Generale_page.LoadDataTask page;

    public FactoryRenameClickListener(Fabbrica_Generale_page.LoadDataTask mPage) {
        this.page = mPage;
    }

    public void onClick(final View view) {
        //Rename Factory

        //show custom dialog box for entering the name of the factory
        final Dialog d = new Dialog(page.outer.context);

        LayoutInflater li = LayoutInflater.from(page.outer.getLifecycleActivity());
        View promptsView = li.inflate(R.layout.edit_dialog, null);

        d.setContentView(promptsView);

        //initialize the layout and its components
        d.show();
        // These views come from the inflated edit_dialog layout set as the dialog content.
        final EditText editText = (EditText) d.findViewById(R.id.editText);
        TextView cmdEdit = (TextView) d.findViewById(R.id.cmdEdit);
        //set the hint text
        editText.setHint(R.string.InsertYourFactoryName);

        d.setTitle(page.outer.context.getString(R.string.FactoryName));
        //set onclick listener for the button
        cmdEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //assign the string value of the factory name
                String newValue = editText.getText().toString();
                //check whether the input is not empty
                //print custom alert message if empty
                if (!newValue.equals("")) {
                    //check the maximum length of the name
                    if (newValue.length() > 20)
                        UtilitiesInteraction.showAlert(v, page.outer.context.getString(R.string.MaxLengthIS), false);
                    else {
                        // A name must be non-empty and at most 20 characters: 20 is accepted, and
                        // 21 shows the max-length alert. Whitespace-only names pass.
                        DAOFactories.get(page.outer.context).UpdateFactoryName(page.outer.factoryId, newValue);
                        ((FactoriesContext) page.outer.context.getApplicationContext()).Rename(page.outer.serverId, page.outer.factoryId, page.outer.serverDateTime, false);
                        // The dialog stays open after any validation alert and closes only after a
                        // save.
                        d.dismiss();
                    }
                } else {
                    UtilitiesInteraction.showAlert(v, page.outer.context.getString(R.string.PleaseInsertFactoryName), false);
                }
            }
        });
    }
}
