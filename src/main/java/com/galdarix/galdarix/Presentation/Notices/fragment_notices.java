/*
 * Builds its view on each onCreateView. It reads the active server id, queries the notices to read
 * for that server, and copies Subject and Description from every cursor row into maps. A
 * SimpleAdapter binds the maps to a stock two-line row, and the returned ListView is the whole
 * view.
 */
package com.galdarix.galdarix.Presentation.Notices;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAONotices;
import com.galdarix.galdarix.DAO.DAOUsers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Notices of the active server, unseen first and then the newest: subject over description.
 */
public class fragment_notices extends Fragment {

    public fragment_notices() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read fresh on every view creation, so switching servers shows the new server's notices
        // the next time the view is built.
        int serverId = DAOUsers.get(getContext()).getActiveServer();
        List<Map<String, String>> notices = new ArrayList<>();
        Cursor cursor = DAONotices.get(getContext()).getNotificationsToRead(serverId);
        while (cursor.moveToNext()) {
            Map<String, String> notice = new HashMap<>();
            // getColumnIndex gives -1 for a missing column, so the query must return both Subject
            // and Description columns.
            notice.put("Subject", cursor.getString(cursor.getColumnIndex("Subject")));
            notice.put("Description", cursor.getString(cursor.getColumnIndex("Description")));
            notices.add(notice);
        }
        // Closed once all rows are copied, since the maps hold plain strings and the adapter needs
        // no cursor.
        cursor.close();

        ListView listView = new ListView(getContext());
        listView.setAdapter(new SimpleAdapter(getContext(), notices, android.R.layout.simple_list_item_2,
                new String[]{"Subject", "Description"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // inflater and container are not used; the ListView is returned unattached, and the
        // fragment manager adds it.
        return listView;
    }
}
