/*
 * Item-click handler for the server list. It starts the server at the tapped position and records
 * an analytics tap named INIT_SERVER followed by that server's value.
 */
package listeners.servers;

import android.view.View;
import android.widget.AdapterView;

import com.galdarix.galdarix.Model.Servers;
import com.galdarix.galdarix.Presentation.servers.SelectServerActivity;

public class ServerInitClickListener implements AdapterView.OnItemClickListener {

    public final SelectServerActivity activity;

    public ServerInitClickListener(SelectServerActivity activity) {
        this.activity = activity;
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Servers serverInit = activity.servers.get(position);
        activity.StartServer(serverInit.getServer());
        // For example, server 7 gives the event name "INIT_SERVER7".
        String ga = "INIT_SERVER"+serverInit.getServer();
        activity.analytics.ManageTap(ga);
    }

}
