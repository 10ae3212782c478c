/*
 * Toolbar navigation handler for the messaging screen. It detaches itself from the toolbar, so a
 * repeated tap cannot fire it again, and then calls the activity's onBackPressed.
 */
package app.messaging.listeners;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.galdarix.galdarix.Presentation.messaging.Messaging_Content;

public class MessagingBackClickListener implements View.OnClickListener{

    private final Messaging_Content content;
    private final Toolbar toolbar;

    public MessagingBackClickListener(Messaging_Content content, Toolbar toolbar) {
        this.content = content;
        this.toolbar = toolbar;
    }

    @Override
    public void onClick(View v) {
        toolbar.setNavigationOnClickListener(null);
        content.onBackPressed();
    }
}
