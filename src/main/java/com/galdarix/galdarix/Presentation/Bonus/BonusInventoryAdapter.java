/*
 * Lists bonuses in an ArrayAdapter and runs a purchase dialog for bonuses that have a cost.
 * Tapping such a row calls showPurchaseDialog, which stores the dialog, active server and
 * ViewPager in public fields, fills the pager with a BonusPageAdapter holding bonuses of the same
 * type and registers selectionReceiver. Each selection broadcast from the page adapter builds a
 * Bonus and calls initPurchaseData, which rebinds the gold label, seek bar, plus, minus and buy
 * controls to that bonus; the receiver then highlights the chosen page. The amountToPurchase field
 * is shared by all these controls and set back to 1 whenever purchase data is rebuilt with reset.
 */
package com.galdarix.galdarix.Presentation.Bonus;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.Bonus.BonusAssetManager;
import com.galdarix.galdarix.Manager.Bonus.InventoryManager;
import com.galdarix.galdarix.Manager.DailyMissionsManager;
import com.galdarix.galdarix.Manager.GoldManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;
import app.listeners.bonus.BonusDialogDismissListener;

import java.util.List;

public class BonusInventoryAdapter extends ArrayAdapter<Bonus> {
    //region Constants
    public static final String TAG_LOG = BonusInventoryAdapter.class.getSimpleName();
    //endregion

    //region Constructor
    public BonusInventoryAdapter(Context c, int textViewResId, List<Bonus> objects) { super(c, textViewResId, objects); }
    //endregion

    //region Broadcast
    public BroadcastReceiver selectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Relies on server, dialog and pager having been set by showPurchaseDialog; the Bonus
            // is rebuilt from the extras written by BonusPageAdapter.sendSelectionBroadcast and
            // paired with the stored server.
            Bundle extras = intent.getExtras();
            Bonus bSelection = new Bonus(
                    server,
                    extras.getInt("Type"),
                    extras.getInt("IDBonus"),
                    extras.getInt("Owned"),
                    extras.getBoolean("Generic"));

            // reset is true, so the quantity restarts at 1 each time a bonus is selected.
            initPurchaseData(BonusInventoryAdapter.this.server, dialog, bSelection, true);

            ViewGroup vg = pager;
            // Position is the page's adapter index and is matched against the pager's child index:
            // the matching child gets the selected background and full image opacity, every other
            // child the plain background and 30 percent opacity.
            int pos = extras.getInt("Position");
            int count = vg.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = vg.getChildAt(i);
                ImageView bg = child.findViewById(R.id.imgBonus);
                if (i != pos) {
                    child.setBackground(ContextCompat.getDrawable(BonusInventoryAdapter.this.getContext(), R.drawable.box_shadow_rounded));
                    bg.setAlpha(0.3f);
                } else {
                    child.setBackground(ContextCompat.getDrawable(BonusInventoryAdapter.this.getContext(), R.drawable.box_shadow_rounded_selected));
                    bg.setAlpha(1.0f);
                }
            }
        }
    };
    //endregion

    //region Members
    public Dialog dialog;
    /**
     * Active server read in showPurchaseDialog; it is passed to initPurchaseData and stored in
     * each Bonus built by selectionReceiver.
     */
    public int server;
    /**
     * Quantity the buy button will purchase; the seek bar and the plus and minus buttons change
     * it.
     */
    public int amountToPurchase = 1;
    public ViewPager pager;
    //endregion

    //region Shop Management
    @Override
    @NonNull
    public View getView(final int position, View convertView, @NonNull ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Log.d(TAG_LOG, "BonusInventoryAdapter getView");
        // check if we have a view
        if(convertView == null)
            convertView = inflater.inflate(R.layout.item_bonus_store, null);

        // convertView may be a recycled row, so visibility, text and listeners are all set again
        // on every call.
        Bonus b = getItem(position);
        ImageView img = (ImageView)convertView.findViewById(R.id.imgBonus);
        TextView txtDescription = (TextView)convertView.findViewById(R.id.txtDescription);
        TextView btnProceed = (TextView)convertView.findViewById(R.id.btnProceed);
        TextView txtOwned = (TextView)convertView.findViewById(R.id.txtOwned);

        img.setImageAlpha(150);
        // The image is a drawable resource name resolved at run time; getIdentifier returns 0 when
        // no drawable has that name.
        int id = getContext().getResources().getIdentifier(b.getImage(), "drawable", getContext().getPackageName());
        img.setImageDrawable(getContext().getResources().getDrawable(id));
        txtDescription.setText(b.getDescription());

        // A positive cost means the bonus can be bought, so both the row and the Details button
        // open the purchase dialog; otherwise only the owned quantity is shown.
        if(b.getCost() > 0)
        {
            btnProceed.setVisibility(View.VISIBLE);
            txtOwned.setVisibility(View.GONE);
            btnProceed.setText(getContext().getString(R.string.Details));
            btnProceed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPurchaseDialog(BonusInventoryAdapter.this, b);
                }
            });

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPurchaseDialog(BonusInventoryAdapter.this, b);
                }
            });       }
        else
        {
            btnProceed.setVisibility(View.GONE);
            txtOwned.setVisibility(View.VISIBLE);
            String sOwned = getContext().getString(R.string.Owned) + ": " + Utilities.formatDecimalNoEXPFactor(String.valueOf(b.getOwned()));
            Log.d(TAG_LOG, Helpers.newBuilderFromString("BonusInventoryAdapter owned ").append(b.getOwned()).toString());
            txtOwned.setText(sOwned);
        }

        return convertView;
    }
    //endregion

    //region Dialog Management
    public static void showPurchaseDialog(BonusInventoryAdapter bonusInventoryAdapter, Bonus bSelection) {

        // A new Dialog is built on every call and stored in the adapter, so the receiver and the
        // purchase code act on the dialog opened most recently.
        Dialog dialog = new Dialog(bonusInventoryAdapter.getContext());
        dialog.getWindow().setDimAmount(0.85f);
        dialog.setContentView(R.layout.popup_buy_bonus);

        bonusInventoryAdapter.dialog = dialog;

        TextView title = (TextView) dialog.findViewById(R.id.title);
        int server = DAOUsers.get(bonusInventoryAdapter.getContext()).getActiveServer();
        bonusInventoryAdapter.server = server;

        final BonusAssetManager bAsset = BonusAssetManager.get(bonusInventoryAdapter.getContext());

        title.setOnClickListener(
                new BonusDialogDismissListener(bonusInventoryAdapter, dialog)
        );

        title.setText(bAsset.getShortTitle(bSelection.getType(), bSelection.getIDBonus()));//--> Titolo
        TextView txtHint = (TextView) dialog.findViewById(R.id.txtBonusHint);
        txtHint.setText(bAsset.getHint(bSelection.getType(), bSelection.getIDBonus()));//--> Hint

        /*
         * Pager
         */
        TabLayout tab = (TabLayout) dialog.findViewById(R.id.tabDots1);
        bonusInventoryAdapter.pager = (ViewPager) dialog.findViewById(R.id.pager1);
        ViewPager pager = bonusInventoryAdapter.pager;
        pager.setPageMargin(10);

        // The pager offers every bonus of the tapped bonus's type on the active server, not just
        // the tapped one.
        List<Bonus> bonusList = bAsset.getBonusByType(server, bSelection.getType());
        BonusPageAdapter bpa = new BonusPageAdapter(bonusInventoryAdapter.getContext(), bonusList);

        // With autoRefresh true the TabLayout follows adapter changes, so the adapter set just
        // after this still produces the dots.
        tab.setupWithViewPager(pager, true);

        pager.setAdapter(bpa);

        // Cleared here; the selection broadcast for page 0 later runs initPurchaseData with reset,
        // which sets it to 1.
        bonusInventoryAdapter.amountToPurchase = 0;

        // Registered on every call to this method; it receives the page adapter's selection
        // broadcasts, including the one sent when page 0 is created.
        bonusInventoryAdapter.getContext().registerReceiver(bonusInventoryAdapter.selectionReceiver, new IntentFilter("ACTION_FOR_BONUS_SELECTION"), Context.RECEIVER_NOT_EXPORTED);

        /*
         * End Pager
         */

        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
    }
    //endregion

    //region UpdateDialog
    public static void updatePurchaseLabels(BonusInventoryAdapter bonusInventoryAdapter, TextView btnProceed, TextView txtBonusValue, int newTotalBonsuCost) {
        // Shows the total cost on the buy button and the quantity in the value label; a total of
        // 0, reached by dragging the seek bar to 0, disables buying.
        btnProceed.setText(Utilities.formatDecimalNoEXPFactor(String.valueOf(newTotalBonsuCost)) + " " + bonusInventoryAdapter.getContext().getString(R.string.Gold));
        txtBonusValue.setText("x" + Utilities.formatDecimalNoEXPFactor(String.valueOf(bonusInventoryAdapter.amountToPurchase)));

        if(newTotalBonsuCost == 0)
            btnProceed.setEnabled(false);
        else
            btnProceed.setEnabled(true);
    }
    //endregion

    //region Purchase Management
    public final void initPurchaseData(int server, Dialog dialog, Bonus b, boolean reset)
    {
        GoldManager gm = GoldManager.get(getContext());
        final BonusAssetManager bAsset = BonusAssetManager.get(getContext());

        // Gold and cost are read again on every call, so after a purchase the rebuilt controls
        // show the new balance.
        int gold = gm.getGold(server) ;
        final int bonusCost = bAsset.getCost(b.getType(), b.getIDBonus());

        Log.d(TAG_LOG, Helpers.newBuilderFromString("initPurchaseData Type ").append(b.getType()).toString());
        Log.d(TAG_LOG, Helpers.newBuilderFromString("initPurchaseData IDBonus ").append(b.getIDBonus()).toString());
        Log.d(TAG_LOG, "initPurchaseData BonusCost " + bonusCost);

        String iniBonusCost = Utilities.formatDecimalNoEXPFactor(String.valueOf(bonusCost)) + " " + getContext().getString(R.string.Gold);

        TextView txtgoldAvailable =(TextView) dialog.findViewById(R.id.txtGoldAvailable);
        final TextView txtBonusValue =(TextView) dialog.findViewById(R.id.txtBonusValue);
        final TextView btnProceed =(TextView) dialog.findViewById(R.id.btnProceed);

        String goldAvailable = getContext().getString(R.string.Gold)+ " " + getContext().getString(R.string.available)+ ": " + Utilities.formatDecimalNoEXPFactor(String.valueOf(gold));

        txtgoldAvailable.setText(goldAvailable);
        if(reset)
            amountToPurchase = 1;

        SeekBar skbPurchaseAmount =(SeekBar) dialog.findViewById(R.id.seekBar);

        final int goldLimit = gold;
        // Largest affordable quantity by integer division: 250 gold at cost 60 gives 4, and gold
        // below the cost gives 0. It becomes the seek bar maximum.
        int max = gold / bonusCost;//maxBonusPossibleToBuy

        Helpers.logInt("initPurchaseData Max ", max, TAG_LOG);
        Log.d(TAG_LOG, Helpers.newBuilderFromString("initPurchaseData BonusAmountToPurchase ").append(amountToPurchase).toString());

        skbPurchaseAmount.setMax(max);

        // When nothing is affordable, buying is disabled and both labels show the no-gold text.
        if(max ==0)
        {
            btnProceed.setEnabled(false);
            skbPurchaseAmount.setProgress(0);
            txtBonusValue.setText(getContext().getString(R.string.PurchaseBonusNoGoldShort));
            btnProceed.setText(getContext().getString(R.string.PurchaseBonusNoGoldShort));
        }
        else
        {
            // When reset is true the quantity is 1 here, which matches the single-bonus cost shown
            // on the button.
            skbPurchaseAmount.setProgress(amountToPurchase);
            txtBonusValue.setText("x" + Utilities.formatDecimalNoEXPFactor(String.valueOf(amountToPurchase)));
            btnProceed.setText(iniBonusCost);
            btnProceed.setEnabled(true);
        }

        // This call and the setOnClickListener calls below replace the listeners bound for the
        // previous bonus, so each control acts on the bonus passed in the latest call.
        skbPurchaseAmount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){

            @Override
            public void onProgressChanged(SeekBar seekBar, int prog,
                                          boolean fromUser) {
                // Only user drags change the quantity; setProgress calls made by later
                // initPurchaseData runs reach this listener with fromUser false and are ignored.
                if(!fromUser) {
                    return;
                }
                Log.d(TAG_LOG, "onProgressChanged");

                amountToPurchase = prog;
                // Dragging to 3 at a cost of 60 gives 180; dragging to 0 gives 0, which disables
                // the button.
                int newTotalBonsuCost = prog * bonusCost;
                updatePurchaseLabels(BonusInventoryAdapter.this, btnProceed, txtBonusValue, newTotalBonsuCost);


            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) { }

            @Override
            public void onStopTrackingTouch(SeekBar bar) { }});

        btnProceed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Helpers.logAppendedInt(Helpers.newBuilderFromString("initPurchaseData BonusCost "), bonusCost, TAG_LOG);
                if(bonusCost == 0){
                    Log.d(TAG_LOG, "initPurchaseData BonusCost == 0 return");
                    return;
                }

                BonusInventoryAdapter bonusInventoryAdapter = BonusInventoryAdapter.this;


                Bonus bSelection = b;


                InventoryManager im = InventoryManager.get(bonusInventoryAdapter.getContext());

                // The purchase uses the server stored in the Bonus, which is the adapter's server
                // when the Bonus came from selectionReceiver.
                int result = im.PurchaseBonusWithGold(bSelection.getServer(), bSelection.getType(), bSelection.getIDBonus(), bonusInventoryAdapter.amountToPurchase);
                //Update Daily Mission for Bonus Purchase
                DailyMissionsManager.get(bonusInventoryAdapter.getContext()).UpdateDailyMissions(
                        bSelection.getServer(),
                        15,
                        bonusInventoryAdapter.amountToPurchase);

                Helpers.logInt("initPurchaseData result ", result, TAG_LOG);
                Helpers.logAppendedInt(Helpers.newBuilderFromString("initPurchaseData BonusAmountToPurchase "), bonusInventoryAdapter.amountToPurchase, TAG_LOG);
                // Result 1 is handled as success and 2 as not enough gold; any other value leaves
                // the dialog as it is. Both handled cases rebuild the controls from fresh gold,
                // and only success broadcasts ACTION_FOR_BONUS_REFRESH.
                switch (result)
                {
                    case 1:
                    {
                        UtilitiesInteraction.showAlert(Helpers.getRootDecorView(dialog), bonusInventoryAdapter.getContext().getString(R.string.PurchaseBonusOk), true);
                        bonusInventoryAdapter.amountToPurchase = 0;
                        bonusInventoryAdapter.initPurchaseData(server, dialog, bSelection, true);
                        Intent intent = new Intent("ACTION_FOR_BONUS_REFRESH");
                        bonusInventoryAdapter.getContext().sendBroadcast(intent);
                        break;
                    }
                    case 2:
                    {
                        UtilitiesInteraction.showAlert(Helpers.getRootDecorView(dialog), bonusInventoryAdapter.getContext().getString(R.string.PurchaseBonusNoGold), false);
                        bonusInventoryAdapter.amountToPurchase = 0;
                        bonusInventoryAdapter.initPurchaseData(server, dialog, bSelection, true);
                        break;
                    }
                    default:
                        break;

                }
            }});


        /*
         * Button +
         */

        ImageView btnPlus = (ImageView) dialog.findViewById(R.id.imgPlus);//--> Buy 1 bonus
        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Plus is bounded by the gold read when the controls were set up: with 250 gold at
                // cost 60, going from 4 to 5 needs 300 and is refused. These buttons do not move
                // the seek bar.
                int newAmountToPurchase = amountToPurchase + 1;
                int newTotalBonsuCost = newAmountToPurchase * bonusCost;

                if(newTotalBonsuCost <= goldLimit)
                {
                    amountToPurchase = newAmountToPurchase;
                    updatePurchaseLabels(BonusInventoryAdapter.this, btnProceed, txtBonusValue, newTotalBonsuCost);
                }
            }

        });

		/*
		 * Button -
		 */
        ImageView btnMinus = (ImageView) dialog.findViewById(R.id.imgMinus);
        btnMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Minus stops at 1: going from 1 gives 0, which is rejected, although the seek bar
                // can still reach 0.
                int newAmountToPurchase = amountToPurchase -1;
                int newTotalBonsuCost = newAmountToPurchase * bonusCost;

                Helpers.logInt("bonusInventoryAdapter newBonusAmountToPurchase ", newAmountToPurchase, TAG_LOG);

                if(newAmountToPurchase > 0)
                {
                    amountToPurchase = newAmountToPurchase;
                    updatePurchaseLabels(BonusInventoryAdapter.this, btnProceed, txtBonusValue, newTotalBonsuCost);
                }
            }

        });
    }
}
//endregion
