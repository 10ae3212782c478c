/*
 * Builds its view in code as a single padded TextView. The text shows the app name with the
 * build's version name, and the active server id on the next line.
 */
package com.galdarix.galdarix.Presentation.others;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.BuildConfig;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.R;

/**
 * Info page of the drawer: the game's name and version, and the active server.
 */
public class InfoFragment extends Fragment {

    public InfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getContext());
        // Converts 16 dp to pixels using the display density. At density 2.0 this gives 32 px on
        // each side, and the int cast truncates any fraction.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // The server id is read from DAOUsers each time the view is created, so a change of server
        // appears only after the view is rebuilt.
        int serverId = DAOUsers.get(getContext()).getActiveServer();
        textView.setText(getString(R.string.app_name) + " " + BuildConfig.VERSION_NAME
                + "\n" + getString(R.string.Server) + " " + serverId);
        return textView;
    }
}
