/*
 * Binds each Factory in the list to a reusable card row. The row shows the factory's name and
 * industry image, its store fill or sellable amount, and whether it can sell. It also shows
 * factory and store levels coloured by status, plus a selection checkbox. getView reads the
 * Factory itself and looks up more data by factory id through the DAO and manager singletons.
 * Special factories (industry type 4 or above) also depend on the current user's role in the
 * factory's association. Selection lives in Factory.isSelected, so getView redraws it on every
 * bind, while toggleSelection, wired to three click targets, flips it and restyles the card.
 */
package com.galdarix.galdarix.Presentation.fabbriche;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.galdarix.galdarix.DAO.DAOAssociations;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.SpecialFactoriesManager;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;

import java.util.List;

/**
 * Because convertView rows are reused, getView sets the visibility of the checkbox, progress
 * views, special icon, store level and sale tag on every call rather than relying on layout
 * defaults.
 */
public class CardFabbricheOwnedAdapter extends ArrayAdapter<Factory> {
    /**
     * Set at construction. When false, the checkbox image is hidden on every row, but tapping
     * still toggles isSelected and the card background.
     */
    public boolean checkboxVisible = false;
    public final static String TAG = CardFabbricheOwnedAdapter.class.getSimpleName();

    @SuppressLint("LongLogTag")
    //Adapter per la pagina del warehouse
    public CardFabbricheOwnedAdapter(@NonNull Context context, int resource, @NonNull List<Factory> objects,
                                     boolean checkboxVisible) {
        super(context, resource, objects);
        this.checkboxVisible = checkboxVisible;
    }

    @NonNull
    @SuppressLint("RestrictedApi")
    @Override
    public View getView(int position, @Nullable View convertView,
                        @NonNull final ViewGroup parent) {
        int industryType;

        final Context context = getContext();

        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);

        View rowView;

        // Reuses a recycled row when the list offers one; otherwise inflates a fresh card without
        // attaching it to parent.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.item_card_fabbriche_owned, null);
        } else rowView = convertView;
        final Factory mFactory;
        // A null item, or an exception from getItem such as an out-of-range position, returns the
        // row as it stands without binding any data.
        try {
            mFactory = getItem(position);
            if (mFactory == null) {
                return rowView;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return rowView;
        }

        Log.d(TAG, "CardFabbricheAdapter starts");

        // Raw factory id, used as the key for the DAO and manager lookups below.
        final int Factory = mFactory.Factory;
        mFactory.getFactoryCost();
        mFactory.getIndustry();
        industryType = mFactory.getIndustryType();
        final int active_queue = mFactory.getActiveQueue();
        final int sell_locked = mFactory.getSellLocked();

        DAOUsers DAOusers = DAOUsers.get(context);
        DAOFactories DAOfactories = DAOFactories.get(context);
        DAOConfiguration DAOconfigurations = DAOConfiguration.get(context);
        UtilitiesImages mUtilitiesImages = UtilitiesImages.get(context);

        final ImageView img = rowView.findViewById(R.id.img);

        // Server taken from the model and used later for the hasStore check; the role lookup and
        // sellable-amount query ask DAOFactories for the server by id instead.
        final int server=mFactory.getServer();
        final View box = rowView.findViewById(R.id.backgroundContainer);
        final ImageView checkbox = rowView.findViewById(R.id.checkbox);
        final ViewGroup containerIcons = rowView.findViewById(R.id.containerIcons);


        TextView title;
        title = rowView.findViewById(R.id.title);
        int red = context.getColor(R.color.bsk_red);
        int colorGreen = context.getColor(R.color.bsk_light_green);

        ProgressBar progressBar = rowView.findViewById(R.id.progress_bar);
        TextView testoRight = rowView.findViewById(R.id.testoRight);
        TextView progress_bar_value = rowView.findViewById(R.id.progress_bar_value);
        TextView disponibilita = rowView.findViewById(R.id.disponibilita_vendita);
        TextView in_vendita = rowView.findViewById(R.id.in_vendita);
        final Button txtFactoryLevel = rowView.findViewById(R.id.txtFactoryLevel);
        final Button txtStoreLevel = rowView.findViewById(R.id.txtStoreLevel);
        ImageView imgSpecial=rowView.findViewById(R.id.imgSpecial);
        title.setText(mFactory.getFactoryName());


        CardView cardIndustryImage=rowView.findViewById(R.id.img_container);

        Log.d(TAG, "CardFabbricheAdapter start set industry image");
        // The image is chosen from the industry type and industry, and drawn into both the image
        // view and its card container.
        mUtilitiesImages.setIndustryImage(context,cardIndustryImage, img,mFactory.getIndustryType(),mFactory.getIndustry());
        Log.d(TAG, "CardFabbricheAdapter end set industry image");

        testoRight.setText(mFactory.getIndustryName());

        final TextView FillStore = rowView.findViewById(R.id.FillStore);
        // Stays 0 for standard factories, so only special factories can reach the role == 1
        // branches further down.
        int role=0;

        if(industryType>=4) {
            imgSpecial.setVisibility(View.VISIBLE);
        }
        else
            imgSpecial.setVisibility(View.GONE);

        final DAOAssociations mDAOassociations=DAOAssociations.get(context);

        // Role of the logged-in user in the association owning this special factory; 1 selects the
        // seller view, any other value the sender view.
        if(industryType>=4) {     //specielle
            role=mDAOassociations.getRoleByIDUser(DAOfactories.getServer(Factory),Factory, DAOusers.getIDUser());

        }

        if(industryType>=4) {// specielle

            // Role 1 sees how much can be sold instead of the store fill. The progress views are
            // hidden, and the amount string from SpecialFactoriesManager is passed through
            // Utilities.formatDecimalNoEXPFactor before display.
            if (role==1)
            {
                int idserver=DAOfactories.getServer(Factory);
                progressBar.setVisibility(View.GONE);
                progress_bar_value.setVisibility(View.GONE);
                String factor_exp=SpecialFactoriesManager.get(context).getAmountCanSell(idserver, Factory,false);
                FillStore.setText(context.getString(R.string.AvailableProducts) + ": " +
                        Utilities.formatDecimalNoEXPFactor(factor_exp));
            }
            else {

                showFillPercentage(context,progressBar,progress_bar_value,FillStore,mFactory);
            }

        }
        else {
            showFillPercentage(context,progressBar,progress_bar_value,FillStore,mFactory);

        }


        // Availability text is picked by priority: stopped production first, then an active sell
        // queue, then a sell lock, else available. Only the first match applies, so a factory with
        // active_queue 2 and sell_locked 1 shows SellInProgress in red.
        if (FactoriesManager.get(getContext()).isProductionStopped(Factory)) {
            disponibilita.setText(context.getResources().getString(R.string.ProductionStopped));
            disponibilita.setTextColor(red);
        } else {
            if (active_queue > 0) {
                disponibilita.setText(context.getResources().getString(R.string.SellInProgress));
                disponibilita.setTextColor(red);
            } else {
                if (sell_locked > 0) {
                    // Special factories whose user role is not 1 get the send-products wording
                    // instead of the sell wording; the colour rule is the same.
                    if(industryType>=4) {
                        if (role == 1)
                            disponibilita.setText(context.getResources().getString(R.string.SellUnavailable));
                        else
                            disponibilita.setText(context.getResources().getString(R.string.SendProductsUnavailable));
                    }
                    else
                        disponibilita.setText(context.getResources().getString(R.string.SellUnavailable));
                    disponibilita.setTextColor(red);
                } else {
                    if(industryType>=4) {

                        if (role == 1)
                            disponibilita.setText(context.getResources().getString(R.string.SellAvailable));
                        else
                            disponibilita.setText(context.getResources().getString(R.string.SendProductsAvailable));
                    }
                    else
                        disponibilita.setText(context.getResources().getString(R.string.SellAvailable));
                    disponibilita.setTextColor(colorGreen);
                }
            }
        }

        // The background container is cast to ConstraintLayout, so the layout's
        // backgroundContainer must be one.
        final ConstraintLayout cntrl = (ConstraintLayout) box;
        final View itemView=rowView;
        // The icon area and both level buttons toggle selection through the same call. The
        // listeners are reattached on each bind so they capture this row's current Factory, not
        // one from an earlier recycle.
        containerIcons.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                toggleSelection(CardFabbricheOwnedAdapter.this, mFactory, cntrl, checkbox,itemView,true);

            }
        });

        txtFactoryLevel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                toggleSelection(CardFabbricheOwnedAdapter.this,mFactory, cntrl, checkbox,itemView,true);

            }
        });
        txtStoreLevel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                toggleSelection(CardFabbricheOwnedAdapter.this,mFactory, cntrl, checkbox,itemView,true);

            }
        });


        //se la fabbrica è gia stat selezionata mantieni il colore selezionato
        if(mFactory.isSelected)
        {
            cntrl.setBackground(rowView.getResources().getDrawable(R.drawable.box_shadow_rounded_selected));
            Drawable checkboxon=rowView.getResources().getDrawable(R.drawable.checkbox_on);
            checkbox.setImageDrawable(checkboxon);
        }
        else
        {
            cntrl.setBackground(rowView.getResources().getDrawable(R.drawable.box_shadow_rounded));
            checkbox.setImageDrawable(rowView.getResources().getDrawable(R.drawable.checkbox_off));
        }

        if(!checkboxVisible)
            checkbox.setVisibility(View.GONE);
        else checkbox.setVisibility(View.VISIBLE);


        // The new-factory lists (Fabbriche_Nuove_page) pass factories not owned yet, with no row
        if (mFactory.Owned) {
        // Levels are read from DAOFactories by id rather than from the Factory object.
        txtFactoryLevel.setText(String.valueOf(DAOfactories.getFactoryLevel(Factory)));

        txtStoreLevel.setText(String.valueOf(DAOfactories.getFactoryStoreLevel(Factory)));
        }

        // Status 1 paints the level text and icon green; 2, 3 and 4 paint them red, with 4 falling
        // through into the branch for 3.
        switch (mFactory.getFactoryStatus()) {
            case 4: //inaccessibile

            case 3: //inaccessibile
                txtFactoryLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_icon_red, 0, 0, 0);
                txtFactoryLevel.setTextColor(red);
                break;
            case 2: //inaccessibile

                txtFactoryLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_icon_red, 0, 0, 0);
                txtFactoryLevel.setTextColor(red);
                break;

            case 1:
                txtFactoryLevel.setTextColor(colorGreen);
                txtFactoryLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_icon_green, 0, 0, 0);
                break;
        }

        // Same colouring rule as the factory status, written as a separate branch per value.
        switch (mFactory.getStoreStatus()) {
            case 4: //inaccessibile
                txtStoreLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_icon_red, 0, 0, 0);
                txtStoreLevel.setTextColor(red);
                break;
            case 3: //inaccessibile
                txtStoreLevel.setTextColor(red);
                txtStoreLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_icon_red, 0, 0, 0);
                break;
            case 2: //inaccessibile
                txtStoreLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_icon_red, 0, 0, 0);
                txtStoreLevel.setTextColor(red);
                break;

            case 1:
                txtStoreLevel.setTextColor(colorGreen);
                txtStoreLevel.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mini_icon_green, 0, 0, 0);
                break;
        }

        // The store level is hidden only for special factories without a store; for other
        // factories it is shown.
        if(industryType>=4) {// specielle

            // Uses the server read from the model at the top of getView; a special factory without
            // a store hides its store level.
            if(!SpecialFactoriesManager.get(context).hasStore(server,Factory))
                txtStoreLevel.setVisibility(View.GONE);
            else
                txtStoreLevel.setVisibility(View.VISIBLE);
        }
        else
            txtStoreLevel.setVisibility(View.VISIBLE);

        // State 1 shows the on-sale tag; any other state hides it.
        if(mFactory.getState()==1)
            in_vendita.setVisibility(View.VISIBLE);
        else
            in_vendita.setVisibility(View.GONE);


        Log.d(TAG, "CardFabbricheAdapter end computation");
        return rowView;
    }


    //Impostazione della visuale per le fabbriche standard e minerarie
    public final void showFillPercentage(Context context, ProgressBar progressBar,
                              TextView progress_bar_value, TextView FillStore,Factory
                              mFactory) {
        // Rounds the stored percentage to an int and caps it at 100 for the bar. A rounded 42
        // gives progress 42 and the label "42%", while a rounded 130 gives a full bar and a label
        // built from Utilities.formatPercentage("100") with a percent sign appended.
        double percentageToFill=mFactory.percentageToFillStore;
        int percentageRounded =(int) Utilities.roundDouble(percentageToFill);
        String percentageString=String.valueOf(percentageRounded);
        if(percentageRounded >100)
        {
            percentageString=Utilities.formatPercentage("100");
            percentageRounded = 100;
        }

        Log.d(TAG, "showStandardView percentageRounded " + percentageRounded);

        percentageString+="%";
        // Both progress views are made visible here because the special-factory seller path hides
        // them on the same recycled row.
        progressBar.setVisibility(View.VISIBLE);
        progress_bar_value.setVisibility(View.VISIBLE);
        progressBar.setProgress(percentageRounded);
        progress_bar_value.setText(percentageString);

        FillStore.setText(context.getString(R.string.PercentageToFillStore));

        progressBar.setMax(100);
    }

    //Selezione delle fabbriche dellla pagina del warehouse
    public static void toggleSelection(final CardFabbricheOwnedAdapter adapter, final Factory mFactory, ConstraintLayout cntrl, ImageView checkbox, View itemView, boolean click)
    {

        // The drawables always follow the toggled state: a selected card gets the plain background
        // and checkbox_off, an unselected one the selected background and checkbox_on. The flag
        // itself changes only when click is true; with false only the drawables are swapped.
        if(mFactory.isSelected)
        {
            if(click)
                mFactory.isSelected=false;
            cntrl.setBackground(itemView.getResources().getDrawable(R.drawable.box_shadow_rounded));

            Drawable checkboxon=itemView.getResources().getDrawable(R.drawable.checkbox_off);
            checkbox.setImageDrawable(checkboxon);

        }
        else {
            if(click)
                mFactory.isSelected=true;

            cntrl.setBackground(itemView.getResources().getDrawable(R.drawable.box_shadow_rounded_selected));
            Drawable checkboxon=itemView.getResources().getDrawable(R.drawable.checkbox_on);
            checkbox.setImageDrawable(checkboxon);

        }


    }
}
