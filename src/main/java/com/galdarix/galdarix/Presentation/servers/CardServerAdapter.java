/*
 * Renders each server as a card in a list, filling a recycled row with the server's name,
 * description, population, entrepreneurs, factories and thumbnail. The footer label and header
 * colours show whether the card's server is the user's current server: the item's active-for-user
 * flag and the active server stored in DAOUsers together choose between a connected and a connect
 * style. Items come from the list handed to the constructor, which SelectServerActivity builds.
 */
package com.galdarix.galdarix.Presentation.servers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.Servers;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;

import java.util.List;

/**
 * The adapter keeps no state of its own; every value shown comes from the Servers item at the
 * requested position and, for the connected check, from DAOUsers.
 */
public class CardServerAdapter extends ArrayAdapter<Servers> {
    public CardServerAdapter(Context context, int resourceId, List<Servers> data) {
        super(context, resourceId, data);
    }

    public static final String TAG = CardServerAdapter.class.getName();
    /**
     * Reuses the row view passed in when there is one and inflates item_card_server only when it
     * is null, so the same view can be refilled for other positions. Every branch sets the bottom
     * text and both backgrounds, so a recycled row never keeps the styling of the server it showed
     * before.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater mInflater = (LayoutInflater) this.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Context c = this.getContext();

        if (view == null) {
            view = mInflater.inflate(R.layout.item_card_server, null);
        }

        Servers server = getItem(position);
        if (server != null) {
            TextView txtServerName = (TextView) view.findViewById(R.id.txtServerName);
            TextView txtDescription = (TextView) view.findViewById(R.id.txtDescription);
            txtDescription.setText(server.getDescription());
            // The title is the localized "Server" string, a space, then the server number, for
            // example server 3 gives the Server string followed by " 3".
            txtServerName.setText(c.getString(R.string.Server) + " " + String.valueOf(server.getServer()));
            TextView txtPopulation = (TextView) view.findViewById(R.id.txtPopulation);
            Log.d(TAG,"employees "+String.valueOf(server.getPopulation()));
            // Population is passed through Utilities.formatDecimalNoEXPFactor as a string;
            // factories are handled the same way below.
            txtPopulation.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(server.getPopulation())));
            TextView txtEntrepreneurs = (TextView) view.findViewById(R.id.txtEntrepreneurs);
            // Entrepreneurs is set without formatting because SelectServerActivity already stores
            // a formatted count or a "not available" string in this field.
            txtEntrepreneurs.setText(server.getEntrepreneurs());
            TextView txtFactories = (TextView) view.findViewById(R.id.txtFactories);
            txtFactories.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(server.getFactories())));

            TextView txtBottom = (TextView) view.findViewById(R.id.bottom);
            // Only a flag of exactly 1 can produce the connected style. The initial server list
            // passes -1, so those cards always show CONNECT.
            if (server.getActiveForUser() == 1) {
                DAOUsers daoUsers = DAOUsers.get(c);
                Log.d(TAG,"CardServerAdapter card server " + server.getServer());
                Log.d(TAG,"CardServerAdapter active " + server.getActiveForUser());
                Log.d(TAG,"CardServerAdapter Current Server " + daoUsers.getActiveServer());
                // Compares with the active server stored in DAOUsers. With flag 1 and active
                // server 3, card 3 shows CONNECTED in light green and card 2 shows CONNECT in
                // green-aqua.
                if (daoUsers.getActiveServer()==server.getServer()) {
                    txtBottom.setText(c.getString(R.string.CONNECTED));
                    txtServerName.setBackground(view.getResources().getDrawable(R.drawable.box_lightgreen_rounded_top));
                    txtBottom.setBackground(view.getResources().getDrawable(R.drawable.box_lightgreen_rounded_bottom));
                }
                else {
                    txtBottom.setText(c.getString(R.string.CONNECT));
                    txtServerName.setBackground(view.getResources().getDrawable(R.drawable.box_greenacqua_rounded_top));
                    txtBottom.setBackground(view.getResources().getDrawable(R.drawable.box_greenacqua_rounded_bottom));
                }

            } else {
                txtServerName.setBackground(view.getResources().getDrawable(R.drawable.box_greenacqua_rounded_top));
                txtBottom.setBackground(view.getResources().getDrawable(R.drawable.box_greenacqua_rounded_bottom));
                txtBottom.setText(c.getString(R.string.CONNECT));
            }
            ImageView imageView = (ImageView) view.findViewById(R.id.thumbnail);
            // Picks the thumbnail from the server number through UtilitiesImages.
            UtilitiesImages.get(c).setServerImage(c, imageView, server.getServer());
        }
        return view;
    }
}
