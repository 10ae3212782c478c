/*
 * Opens a Fabbrica_Generale_page hint dialog through the static showHintDialog, passing the page
 * read from the task's outer field.
 */
package app.factories.dialog;

import android.view.View;

import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.Fabbrica_Generale_page;

/**
 * Shows the page's hint dialog for option 5; options 3 and 4 have sibling listeners.
 */
public class SalesHintClickListener implements View.OnClickListener {

    /**
     * The task is kept rather than the page, so outer is read at each click and not when the
     * listener is built.
     */
    public final Fabbrica_Generale_page.LoadDataTask page;

    public SalesHintClickListener(Fabbrica_Generale_page.LoadDataTask mPage) {
        this.page = mPage;
    }

    public void onClick(View v) {
        Fabbrica_Generale_page.showHintDialog(page.outer, 5);
    }
}
