/*
 * Renders one row per AbsoluteRanking with its position, user name and formatted personal cash.
 * getView reuses the recycled row view when one is passed and otherwise inflates
 * item_card_ranking. It reads the current user's id from DAOUsers and compares it with the row's
 * user id. The matching row gets bold text in one color, and every other row gets the default
 * typeface and a second color.
 */
package com.galdarix.galdarix.Presentation.classifica;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Model.AbsoluteRanking;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.List;

/**
 *
 * This class populate the list of absolute ranking
 *
 **/
@SuppressLint("SetTextI18n")

public class CardClassificaAdapter extends ArrayAdapter<AbsoluteRanking> {

    public CardClassificaAdapter(Context context,
                                 int textViewResourceId, List<AbsoluteRanking> objects) {
        super(context, textViewResourceId, objects);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Reuses the recycled row when there is one. Inflating with a null parent means the row is
        // not attached to the list here; the ListView adds it after getView returns.
        if (view == null)
            view = vi.inflate(R.layout.item_card_ranking, null);

        AbsoluteRanking individualAbsoluteRanking = getItem(position);

        TextView txt_position = view.findViewById(R.id.txtPosition);
        TextView txt_user = view.findViewById(R.id.txtUser);
        TextView txtScore = view.findViewById(R.id.txtScore);

        // The current user's id is read from DAOUsers again for every row drawn, and it decides
        // which row is highlighted below.
        int user_id = DAOUsers.get(getContext()).getIDUser();

        //formatting personal cash
        String personalCash;
        // If the stored cash string cannot be formatted as a number, the row shows "0" and the
        // stack trace is printed instead of the row failing.
        try {
            personalCash = Utilities.formatDecimalNoEXPFactor(individualAbsoluteRanking.getPersonalCash());

        } catch (NumberFormatException nfe){
            nfe.printStackTrace();
            personalCash="0";
        }
        txtScore.setText(personalCash);

        txt_position.setText(String.valueOf(individualAbsoluteRanking.getPosition()));
        txt_user.setText(individualAbsoluteRanking.getUser());

        int bsk_light_green = getContext().getColor(R.color.bsk_light_green);
        int facebook_color = getContext().getColor(R.color.facebook_color);
        Typeface normal_typeface = Typeface.DEFAULT;

        // Both branches set the typeface and color because a recycled view may still carry the
        // bold style and color of the row it showed before.
        if (individualAbsoluteRanking.getIDUser() == user_id)
        {
            txt_user.setTypeface(txt_user.getTypeface(), Typeface.BOLD);
            txtScore.setTypeface(txtScore.getTypeface(), Typeface.BOLD);
            txt_user.setTextColor(facebook_color);
            txtScore.setTextColor(facebook_color);
        }
        else
        {
            // Typeface.DEFAULT replaces the current typeface entirely, which removes any bold left
            // from the highlighted branch.
            txt_user.setTypeface(normal_typeface);
            txtScore.setTypeface(normal_typeface);
            txt_user.setTextColor(bsk_light_green);
            txtScore.setTextColor(bsk_light_green);
        }

        return view;
    }
}
