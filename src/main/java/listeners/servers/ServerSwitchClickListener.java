/*
 * Item-click handler for switching servers. It reads the tapped Servers entry and compares it with
 * the active server from DAOUsers. A different server with ActiveForUser 1 is activated by
 * ActivateServerTask while the loader shows. Any other different server is joined through
 * ConnectToServer. Each branch records its own analytics tap.
 */
package listeners.servers;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.helpers.Helpers;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.Servers;
import com.galdarix.galdarix.Presentation.servers.SelectServerActivity;

public class ServerSwitchClickListener implements AdapterView.OnItemClickListener {

    public final SelectServerActivity activity;

    public ServerSwitchClickListener(SelectServerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        final Servers serverSwitch = activity.servers.get(position);
        DAOUsers daoUsers = DAOUsers.get(activity.getApplicationContext());
        Log.d(SelectServerActivity.TAG, Helpers.newBuilderFromString("Check switch server ActiveForUser ").append(serverSwitch.getActiveForUser()).toString());
        Log.d(SelectServerActivity.TAG, Helpers.newBuilderFromString("Check switch server ActiveForUser ").append(serverSwitch.getServer()).toString());
        // Tapping the server that is already active fails both conditions, so nothing happens.
        if (serverSwitch.getActiveForUser() == 1 && serverSwitch.getServer() != daoUsers.getActiveServer()) {
            activity.serverId = serverSwitch.getServer();
            activity.loader.ShowLoader(activity);
            activity.getApplicationContext();
            activity.new ActivateServerTask().execute(new String[]{"ACTION_FOR_INIT"});
            // For example, server 3 gives "SELECT_SERVER3" here and "JOIN_SERVER3" in the join
            // branch below.
            String ga = Helpers.newBuilderFromString("SELECT_SERVER").append(serverSwitch.getServer()).toString();
            activity.analytics.ManageTap(ga);

        } else if (serverSwitch.getActiveForUser() != 1 && serverSwitch.getServer() != daoUsers.getActiveServer()) {
            // The activity's serverId is set before ConnectToServer is called, and the same value
            // is passed as the argument.
            activity.serverId = serverSwitch.getServer();
            activity.ConnectToServer(activity.serverId);
            String ga = "JOIN_SERVER" + serverSwitch.getServer();
            activity.analytics.ManageTap(ga);
        }
    }
}
