/*
 * Binds each loan installment to a card row that shows its amount as currency, how long ago the
 * loan was taken and when it falls due. All times are measured against one reference date-time
 * passed in at construction, not against the device clock. getView reuses a recycled row when it
 * gets one, otherwise inflates the installment card layout, then fills the three text fields from
 * the installment at that position.
 */
package com.galdarix.galdarix.Presentation.executive;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galdarix.galdarix.Manager.LoanManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import java.util.List;

public class CardInstallmentsAdapter extends ArrayAdapter<LoanManager.Installment> {

    public TextView titleView;
    /**
     * Every row measures its times against this one value, so the texts stay the same until a
     * newer value is supplied.
     */
    public String referenceDateTime;

    public CardInstallmentsAdapter(Context context, int resourceId,List<LoanManager.Installment> objects, String _referenceDateTime) {
        super(context, resourceId, objects);
        referenceDateTime = _referenceDateTime;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {

        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View v = convertView;

        if (v==null) {
            v = li.inflate(R.layout.item_card_installments,null);
        }

        TextView installmentAmountTextView = v.findViewById(R.id.txtAmount);
        TextView loanDateTimeTextView = v.findViewById(R.id.txtDateTimeLoan);
        TextView dateTimeToPayTextView = v.findViewById(R.id.txtDateTimePay);

        // Looked up again for every row, so it always refers to the title of the row bound most
        // recently.
        titleView = v.findViewById(R.id.title);

        LoanManager.Installment loan = getItem(position);

        String loanAmount = Utilities.formatDecimal(String.valueOf(loan.getAmount()));
        String loanAmountString = UtilitiesInternational.getFormattedCurrency(getContext(),loanAmount);
        installmentAmountTextView.setText(loanAmountString);

        // Both gaps are taken from the reference time to a date of the installment and passed on
        // as strings of seconds to the time formatters.
        int secondsSinceLoan = Utilities.secondsDifference(Utilities.ConvertToDate(referenceDateTime),Utilities.ConvertToDate(loan.getLoanDateTime()));
        int secondsToPay = Utilities.secondsDifference(Utilities.ConvertToDate(referenceDateTime),Utilities.ConvertToDate(loan.getDateTimeToPay()));
        String timeToPay;

        // A positive gap to the due date gets the past-time wording. Otherwise the next step swaps
        // the arguments so the gap is measured the other way round and shown after the "in" prefix
        // as a remaining time.
        if(secondsToPay > 0) {
            timeToPay = Utilities.getVeryShortPastTime(getContext(),String.valueOf(secondsToPay));
        } else {
            int secondsSinceToPay = Utilities.secondsDifference(Utilities.ConvertToDate(loan.getDateTimeToPay()),Utilities.ConvertToDate(referenceDateTime));
            timeToPay =  getContext().getString(R.string.in) + " " + Utilities.getShortTime(getContext(), String.valueOf(secondsSinceToPay));
        }

        loanDateTimeTextView.setText(Utilities.getVeryShortPastTime(getContext(),String.valueOf(secondsSinceLoan)));
        dateTimeToPayTextView.setText(timeToPay);

        return v;
    }
}
