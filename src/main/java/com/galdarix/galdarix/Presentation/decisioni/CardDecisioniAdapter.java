/*
 * Fills a list row for each Decision card. Each row shows the factory name, looked up through
 * DAOFactories, and the card's category. What else the row shows depends on the card's State. A
 * decision needing a choice shows a description cut to at most 143 characters and the expiry time.
 * A taken decision shows a green category and a message for the recorded choice, together with the
 * choice time. State 999 uses the taken styling with the full description. Dates are parsed by
 * Utilities.ConvertToDate and shown in short date-time style for the default locale.
 */
package com.galdarix.galdarix.Presentation.decisioni;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.galdarix.galdarix.DAO.DAODecisions;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.Model.Decision;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;

import app.helpers.Helpers;

import java.util.GregorianCalendar;
import java.util.List;

public class CardDecisioniAdapter extends ArrayAdapter<Decision> {
    /**
     * Log tag for the State and Choice values written on every getView call.
     */
    public static final String TAG = CardDecisioniAdapter.class.getName();

    /**
     * The resource id is passed on to ArrayAdapter, but getView always inflates
     * item_card_decisione itself.
     */
    public CardDecisioniAdapter(Context context, int resource, List<Decision> items) {
        super(context, resource, items);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        LayoutInflater vi;
        vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row keeps any text colour, background or text set for an earlier card, unless
        // a branch below sets it again.
        if (convertView == null) {
            convertView = vi.inflate(R.layout.item_card_decisione, null);
        }

        // If the list holds null at this position, the row is returned without any of its fields
        // being filled.
        Decision card = getItem(position);

        ConstraintLayout XDecoratedButton = convertView.findViewById(R.id.backgroundContainer);
        ImageView Xchckbx = convertView.findViewById(R.id.checkbox);

        if (card != null) {

            TextView XCategory = convertView.findViewById(R.id.txtCategory);
            TextView XDescription = convertView.findViewById(R.id.txtDescription);
            TextView XTxtDateTime = convertView.findViewById(R.id.txtDateTime);
            TextView XFactoryName = convertView.findViewById(R.id.txtFactoryName);


            // The factory name is looked up from the card's factory id on every getView call.
            DAOFactories xDAOFactories = DAOFactories.get(getContext());
            String xFctNm = xDAOFactories.getFactoryName(card.getIDFactory());
            XFactoryName.setText(xFctNm);
            XCategory.setText(card.category);


            {
                Helpers.logAppendedInt(Helpers.newBuilderFromString("decisions State "), card.State, TAG);
                Helpers.logAppendedInt(Helpers.newBuilderFromString("decisions Choice "), card.Choice, TAG);
                // Only three State values change the description and date; for any other state
                // those views keep what the inflated or recycled row already held.
                if (card.State == DAODecisions.DECISION_STATE_NEED_CHOICE)
                {
                    // A description longer than 139 characters keeps its first 140 characters and
                    // gets "..." appended. A 200-character text becomes 143 characters, while one
                    // of 139 characters is shown unchanged.
                    if (card.getDescription().length()> 139)
                    {
                        XDescription.setText(card.getDescription().substring(0,140) + "...");
                    } else
                    {
                        XDescription.setText(card.getDescription());
                    }
                    // The expiry string is parsed to a Date and formatted with DateFormat SHORT
                    // for both date and time in the default locale.
                    String szDataTime = card.getExpireTime();
                    java.util.Date xGgrCal = Utilities.ConvertToDate(szDataTime);
                    XTxtDateTime.setText(java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT).format(xGgrCal));
                }
                else if (card.State == DAODecisions.DECISION_STATE_TAKEN)
                {
                    XCategory.setTextColor(ContextCompat.getColor(getContext(), R.color.bsk_light_green));
                    // Choice 3 shows DecisionIsAccepted, 1 shows DecisionExpired and 2 shows
                    // DecisionIsRefused. Each of these also sets the arrow and rounded-box
                    // backgrounds; any other choice leaves the description and backgrounds as they
                    // were.
                    if (card.getChoice() == 3)
                    {
                        XCategory.setBackground(convertView.getResources().getDrawable(R.drawable.arrow_shape_150));
                        XTxtDateTime.setBackground(convertView.getResources().getDrawable(R.drawable.box_greenacqua_rounded_bottom));
                        XDescription.setText(getContext().getString(R.string.DecisionIsAccepted));
                        this.getContext().getResources().getString(R.string.DecisionIsAccepted);
                    }
                    else if (card.getChoice() == 1)
                    {
                        XCategory.setBackground(convertView.getResources().getDrawable(R.drawable.arrow_shape_150));
                        XTxtDateTime.setBackground(convertView.getResources().getDrawable(R.drawable.box_greenacqua_rounded_bottom));
                        XDescription.setText(getContext().getString(R.string.DecisionExpired));
                        this.getContext().getResources().getString(R.string.DecisionExpired);
                    }
                    else if (card.getChoice() == 2)
                    {
                        XCategory.setBackground(convertView.getResources().getDrawable(R.drawable.arrow_shape_150));
                        XTxtDateTime.setBackground(convertView.getResources().getDrawable(R.drawable.box_greenacqua_rounded_bottom));
                        XDescription.setText(getContext().getString(R.string.DecisionIsRefused));
                        this.getContext().getResources().getString(R.string.DecisionIsRefused);
                    }
                    // Runs for every taken decision, whatever the choice, so the row shows when
                    // the choice was made rather than when it expires.
                    String szDataTime = card.getDateTimeChoice();
                    java.util.Date xGgrCal = Utilities.ConvertToDate(szDataTime);
                    XTxtDateTime.setText(java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT).format(xGgrCal));
                }
                else if (card.State == 999)
                {
                    // Uses the same styling as a taken decision but shows the whole description
                    // with no truncation, plus the choice time.
                    XCategory.setTextColor(ContextCompat.getColor(getContext(), R.color.bsk_light_green));
                    XCategory.setBackground(convertView.getResources().getDrawable(R.drawable.arrow_shape_150));
                    XTxtDateTime.setBackground(convertView.getResources().getDrawable(R.drawable.box_greenacqua_rounded_bottom));
                    XDescription.setText(card.getDescription());
                    String szDataTime = card.getDateTimeChoice();
                    java.util.Date xGgrCal = Utilities.ConvertToDate(szDataTime);
                    XTxtDateTime.setText(java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT).format(xGgrCal));
                }
            }


            xDAOFactories.getIDIndustryType(card.getIDFactory());

            int IDIndustry = xDAOFactories.getIDIndustry(card.getIDFactory());
            ImageView Img = convertView.findViewById(R.id.img);
            UtilitiesImages xUtilItm = UtilitiesImages.get(getContext());

        }

        // Returned whether or not the card was non-null, so ListView always gets a row back.
        return convertView;
    }
}
