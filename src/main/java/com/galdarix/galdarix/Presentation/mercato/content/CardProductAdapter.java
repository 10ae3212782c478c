/*
 * Binds one price record per row of a list into a card: its name, its price, and three colored
 * percentage changes (daily, five-day and historical). It also picks a thumbnail by the record's
 * item type. getView reuses a recycled row or inflates item_card_price, reads each value from the
 * Price at that position, and writes it into the row's views. On the first row only, while the
 * assistant has not been seen and no first certificate has been bought on the active server, the
 * card pulses to draw attention to it.
 */
package com.galdarix.galdarix.Presentation.mercato.content;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;

import app.helpers.Helpers;
import app.mercato.price.listeners.CardScaleAnimatorListener;

import java.math.BigInteger;
import java.util.List;

public class CardProductAdapter extends ArrayAdapter<Price> {

    public CardProductAdapter(Context context, int resource, List<Price> priceData) {
        super(context, resource, priceData);
    }

    @NonNull
    @Override
    public View getView(int position,  View convertView, @NonNull ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService( Context.LAYOUT_INFLATER_SERVICE );

        // A recycled row is reused as is; otherwise item_card_price is inflated with no parent, so
        // every findViewById below assumes that layout's ids exist in the row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_card_price, null);
        }

        TextView title      = convertView.findViewById(R.id.title);


        Price price = getItem(position);
        title.setText(price.getName());


        // Negative changes are drawn in red and zero or positive ones in green, for all three
        // percentage fields.
        int shadeRed = getContext().getColor(R.color.bsk_red);
        int shadeGreen = getContext().getColor(R.color.bsk_light_green);

        // Prelevo il titolo centrale (variazione giornaliera)
        TextView centralTitle = convertView.findViewById(R.id.lastValue);

        // Controllo che la variazione giornaliera 8che e' il valore del titolo a centro pagina) non sia null
        String lastVarVar = price.getVarDay();
        BigInteger zero = BigInteger.ZERO;
        String.valueOf(zero);
        // Se e' null gli aggiungo 0,00%
        if (lastVarVar==null) {
            // A missing daily change shows the literal "0,00%", and the text colour is left as it
            // was, so a recycled row keeps its previous colour.
            lastVarVar = "0,00%";
        } else {

            // Controllo che se la variazione sia maggiore o minore
            if (new BigInteger(lastVarVar).compareTo(zero) == -1) {
                lastVarVar = (Utilities.formatDecimal1(lastVarVar) + "%");
                centralTitle.setTextColor(shadeRed);
            } else {
                lastVarVar = ("+" + Utilities.formatDecimal1(lastVarVar) + "%");
                centralTitle.setTextColor(shadeGreen);
            }
        }

        // With no price the row shows the not-available string instead of a formatted amount with
        // a "$" suffix.
        if (price.getPrice()!=null) {
            TextView testoRight = convertView.findViewById(R.id.testoRight);
            testoRight.setText((Utilities.formatDecimal2(price.getPrice()) + "$"));
        } else {
            TextView testoRight = convertView.findViewById(R.id.testoRight);
            testoRight.setText(getContext().getString(R.string.notavaialable));
        }

        centralTitle.setText(lastVarVar);

        // Setto la variazione ultimi 5 giorni
        centralTitle = convertView.findViewById(R.id.last5Value);
        // This first text is replaced below by the formatted five-day value; the same TextView
        // reference is reused for each field in turn.
        centralTitle.setText((price.getVar5Days()));

        String var5DaysString = price.getVar5Days();
        String.valueOf(zero);
        //If var5Days is null
        if (var5DaysString==null) {
            // With no five-day value, the result depends on how Helpers.concatStrings combines a
            // null with " 0.00%", and no colour is set.
            var5DaysString = Helpers.concatStrings(var5DaysString, " 0.00%");
        } else if (new BigInteger(var5DaysString).compareTo(zero)==-1) {
            var5DaysString = (Utilities.formatDecimal1(var5DaysString)+ "%");
            centralTitle.setTextColor(shadeRed);
        } else {
            var5DaysString = ("+" + Utilities.formatDecimal1(var5DaysString) + "%");
            centralTitle.setTextColor(shadeGreen);
        }
        centralTitle.setText(var5DaysString);


        centralTitle = convertView.findViewById(R.id.trendValue);
        String varHistoryString = price.getVarHistory();
        String.valueOf(zero);
        //If variation history is null
        if (varHistoryString==null) {
            varHistoryString = Helpers.concatStrings(varHistoryString, " 0.00%");
        } else if (new BigInteger(varHistoryString).compareTo(zero)==-1) {
            varHistoryString = (Utilities.formatDecimal1(varHistoryString)+ "%");
            centralTitle.setTextColor(shadeRed);
        } else {
            varHistoryString =  ("+" + Utilities.formatDecimal1(varHistoryString)+ "%");
            centralTitle.setTextColor(shadeGreen);
        }
        centralTitle.setText(varHistoryString);


        int indexType = price.getItemType();


        ImageView img = convertView.findViewById(R.id.img);
        CardView imgContainer = convertView.findViewById(R.id.img_container);
        // Visibility is reset first because type 1 hides the image container, and a recycled row
        // would otherwise stay hidden for other types.
        imgContainer.setVisibility(View.VISIBLE);
        UtilitiesImages usingImage = UtilitiesImages.get(getContext());

        // Types 3 and any unknown value load an industry image, 2 a raw image, and 4 an index
        // image; both 2 and 4 use the raw id. Type 1 shows no image.
        switch (indexType) {
            case 3:
                usingImage.setIndustryImage(getContext(), imgContainer, img, price.getIDIndustryType(), price.getIDIndustry());
                break;
            case 2:
                usingImage.setRawImage(getContext(), img, price.getIDRaw());
                break;
            case 4:
                usingImage.setIndexImage(getContext(), img, price.getIDRaw());
                break;
            case 1:
                imgContainer.setVisibility(View.GONE);
                break;
            default:
                usingImage.setIndustryImage(getContext(), imgContainer, img, price.getIDIndustryType(), price.getIDIndustry());
        }

        DAOAssistant daoAssistant = DAOAssistant.get(getContext());
        // TODO tenere controlli
        if (position==0 && !daoAssistant.AssistantSeen() && !AssistantManager.get(getContext()).hasBougthFirstCertificate(DAOUsers.get(getContext()).getActiveServer())) {

            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.05f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.05f);
            ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(convertView, pvhX, pvhY);
            objectAnimator.setDuration(800);
            // Twenty repeats in REVERSE mode give 21 passes of 800 ms, about 16.8 s in total. The
            // odd pass count leaves the card scaled at 1.05 when it ends.
            objectAnimator.setRepeatCount(20);
            objectAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            objectAnimator.setInterpolator(new FastOutSlowInInterpolator());
            objectAnimator.start();

            // The listener is given this adapter and the animated row so it can act on them when
            // animation events arrive.
            objectAnimator.addListener(new CardScaleAnimatorListener(this, convertView));


        }



        return convertView;
    }
}
