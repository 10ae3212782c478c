/*
 * Renders each billing SkuDetails as a store card: the description is the title and the original
 * price is the buy button text. Images, the offer badge and the background are chosen from
 * prefixes of the SKU id. Tapping buy takes the BillingClient from the application object and
 * passes it, with the row's SKU and the stored activity, to StoreManager.startPurchase. SkuManager
 * writes a hint into each card for the user's active server. The prefix checks run in order, so a
 * later match overrides the badge and background set earlier.
 */
package com.galdarix.galdarix.Presentation.Store;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.StoreManager.SkuManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.context.TheCompany;

import java.util.List;

public class CardItemStoreAdapter extends ArrayAdapter<SkuDetails> {

    public static final String TAG = CardItemStoreAdapter.class.getSimpleName();
    public StoreManager storeManager;
    public SkuManager skuManager;
    public Activity activity;

    /**
     * getView ignores resource and always inflates item_card_store. The constructor logs
     * storeManager.getServer(), so storeManager must not be null.
     */
    public CardItemStoreAdapter(Context context, StoreManager storeManager, int resource, List<SkuDetails> items, Activity activity) {
        super(context, resource, items);
        this.storeManager = storeManager;
        Log.d(TAG, "CheckServer CardPurchaseGoldAdapter Server " + this.storeManager.getServer());
        this.skuManager = SkuManager.get(context);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final Context context = getContext();

        // Recycled rows keep their old state. Every branch of the image block below sets all four
        // visibilities and the background, so nothing from a previous SKU carries over.
        if (convertView == null) {
            // Inflating with a null parent means the layout params of the XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.item_card_store, null);
        }

        TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
        TextView txtBuy = (TextView) convertView.findViewById(R.id.btnBuy);
        ImageView img1 = (ImageView) convertView.findViewById(R.id.img1);
        ImageView img2 = (ImageView) convertView.findViewById(R.id.img2);
        ImageView imgSpecialOffer = (ImageView) convertView.findViewById(R.id.imgSpecialOffer);

        TextView txtOffer = (TextView) convertView.findViewById(R.id.txtOffer);
        ConstraintLayout containerBackground = (ConstraintLayout) convertView.findViewById(R.id.containerBackground);

        // details is final so the click listener can capture it; each click buys the SKU this row
        // was bound to.
        final SkuDetails details = getItem(position);
        txtTitle.setText(details.getDescription());

        // The button shows the formatted original price string, not the micros amount logged
        // below.
        String price = details.getOriginalPrice();
        txtBuy.setText(price);

        // pay click
        Log.d(TAG, "showSku getPrice " + details.getPriceAmountMicros());
        txtBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "showSkuGold getSku " + details.getSku());
                // The cast requires the application context to be a TheCompany.
                BillingClient client = ((TheCompany)context.getApplicationContext()).getBillingClient();
                storeManager.startPurchase(client, details, activity);
            }
        });

        // The active server is read again on every bind, so hints follow a server change the next
        // time the row is drawn.
        int server = DAOUsers.get(context).getActiveServer();
        this.skuManager.setHintStore(server, convertView,details.getSku());

        // set image
        String strFindGold;
        String strSKU = details.getSku();
        String strImage;
        int length;

      Log.d(TAG,"showGoldImage strSKU "+ strSKU);
        // Only SKUs longer than four characters get images. A SKU of exactly "gold" has length 4,
        // so it falls to the else branch and both images are hidden.
        if (strSKU.length()>4) {
            strFindGold = strSKU.substring(0,4);
            Log.d(TAG, "showGoldImage strFindGold " + strFindGold);
            if (strFindGold.equals("gold")) {
                length = 5;
                 Log.d(TAG,"showGoldImage length "+ length);
                // The drawable name is the first five characters: for example SKU "gold2_pack"
                // gives "gold2". A drawable with that name must exist for every gold SKU.
                strImage = strSKU.substring(0,length);
                Log.d(TAG,"showGoldImage strImage "+ strImage);
                int resImage = context.getResources().getIdentifier(strImage, "drawable", context.getPackageName());
                img1.setImageDrawable(context.getDrawable(resImage));
                img1.setVisibility(View.VISIBLE);
                img2.setVisibility(View.GONE);
                txtOffer.setVisibility(View.GONE);
                imgSpecialOffer.setVisibility(View.GONE);
                containerBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.box_really_dark_green_rounded));
            } else {
                img1.setImageDrawable(context.getDrawable(R.drawable.minecart));
                img2.setImageDrawable(context.getDrawable(R.drawable.minehouse));
                img2.setVisibility(View.VISIBLE);
                img1.setVisibility(View.VISIBLE);
                txtOffer.setVisibility(View.GONE);
                imgSpecialOffer.setVisibility(View.GONE);
                containerBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.box_really_dark_green_rounded));
            }
        } else {
            img1.setVisibility(View.GONE);
            img2.setVisibility(View.GONE);
            txtOffer.setVisibility(View.GONE);
            imgSpecialOffer.setVisibility(View.GONE);
            containerBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.box_really_dark_green_rounded));
        }


        // superMine
        String strFind;
        // The length guard keeps substring from throwing on short SKUs. For example
        // "supermine_x2_a" matches, so the badge shows and the gold-edged background replaces the
        // plain one.
        if (strSKU.length()>=13) {
            strFind = strSKU.substring(0,13);
            if (strFind.equals("supermine_x2_")) {
                Log.d(TAG,"showGoldImage finding SKU strFind " + strFind);
                txtOffer.setVisibility(View.VISIBLE);
                imgSpecialOffer.setVisibility(View.VISIBLE);
                containerBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.box_really_dark_green_rounded_gold));
            }
        }

        // gold5_offer_
        String strFindGold5b;
        // A SKU such as "gold5_offer_a" also passed the "gold" check above, so it shows drawable
        // "gold5" and then gets the badge and gold background here.
        if (strSKU.length()>=12) {
            strFindGold5b = strSKU.substring(0,12);
            if (strFindGold5b.equals("gold5_offer_")) {
                Log.d(TAG,"showGoldImage finding SKU strFind " + strFindGold5b);
                txtOffer.setVisibility(View.VISIBLE);
                imgSpecialOffer.setVisibility(View.VISIBLE);
                containerBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.box_really_dark_green_rounded_gold));
            }
        }

        // gold5b_offer_
        String strFindGold5half;
        // "gold5b_offer_a" fails the 12-character check above because its sixth character is 'b',
        // but matches here, and its image is still drawable "gold5".
        if (strSKU.length()>=13) {
            strFindGold5half = strSKU.substring(0,13);
            if (strFindGold5half.equals("gold5b_offer_")) {
                Log.d(TAG,"showGoldImage finding SKU strFind " + strFindGold5half);
                txtOffer.setVisibility(View.VISIBLE);
                imgSpecialOffer.setVisibility(View.VISIBLE);
                containerBackground.setBackground(ContextCompat.getDrawable(context, R.drawable.box_really_dark_green_rounded_gold));
            }
        }


        return convertView;
    }
}
