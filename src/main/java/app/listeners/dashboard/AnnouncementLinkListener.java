package app.listeners.dashboard;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.galdarix.galdarix.Model.Announcement;
import com.galdarix.galdarix.Presentation.Dashboard.PageAnnouncementAdapter;

/// LINK listener

public class AnnouncementLinkListener implements View.OnClickListener {

    public final Announcement announcement;
    public final PageAnnouncementAdapter adapter;

    public AnnouncementLinkListener(final PageAnnouncementAdapter adapter, Announcement announcement) {
        this.adapter = adapter;
        this.announcement = announcement;
    }

    @Override
    public void onClick(final View v) {
        final String url = announcement.getURL();
        Log.d("PageAnnouncementAdapter", "gotoUrl url " + url);
        // This is an implicit VIEW intent, so the system picks the app for the URL. If none can
        // handle it, the ActivityNotFoundException is caught and only logged.
        final Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        try {
            adapter.context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("PageAnnouncementAdapter", "no activity for url " + url, e);
        }
    }

}
