/*
 * Runs a popup dialog in which the player picks an owned bonus and applies it to a list of
 * factories. openBonusManager checks its input, registers two broadcast receivers, builds the
 * dialog, binds one icon per bonus and wires the seek bars, plus and minus buttons and pager
 * arrows; it then opens the first bonus whose type is not 1. Opening a bonus goes through
 * manageHint (detail row, remaining time, timeBonus), then showAvailableBonus (owned list, pager,
 * proceedButton, setBonusValue), then setBonusInteractionViews (seek bar and proceed state). These
 * share the public fields bonusUsage, singleBonusUsage, bonusUsageLimit, selectedBonus and
 * timeBonus with the listeners and with BonusAsyncTask, which applies the bonus in the background
 * and redraws the views afterwards. Bonus types are grouped into four rows: 2–4, 5–7, 8/9/11 and
 * 12.
 */
package com.galdarix.galdarix.InteractionManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.galdarix.galdarix.Manager.Bonus.BonusAssetManager;
import com.galdarix.galdarix.Manager.Bonus.BonusManager;
import com.galdarix.galdarix.Manager.Bonus.InventoryManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.Presentation.Bonus.BonusPageAdapter;
import com.galdarix.galdarix.Presentation.Bonus.InventoryActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;
import app.ui.dialog.FactoriesBonusClickListener;
import app.ui.dialog.ScrollToPositionRunnable;

import java.util.ArrayList;
import java.util.List;

/**
 * All dialog state lives in public instance fields, and get builds a new instance on every call,
 * so each opened dialog keeps its own selection, usage counters and receivers.
 */
public class FactoriesBonusInteractionManager{

    /**
     * Values of the "Mode" extra on a selection broadcast; selectionReceiver acts only on
     * RECEIVER_MOOD_SET_BONUS, and a broadcast with RECEIVER_MOOD_TAB_SELECTED or any other mode
     * is received but changes nothing.
     */
    public static final int RECEIVER_MOOD_SET_BONUS = 1;
    public static final int RECEIVER_MOOD_TAB_SELECTED = 2;

    /**
     * Used for resources, strings, broadcasts and manager lookups; when built through get this is
     * the application context, which is why the dialog and window sizing use activity instead.
     */
    public Context context;

    /**
     * Registered for "ACTION_FOR_BONUS_SELECTION" in openBonusManager and unregistered only when
     * the dialog title is tapped.
     */
    public BroadcastReceiver selectionReceiver;

    /**
     * Created just before the dialog is shown; a proceed tap shows it and
     * BonusAsyncTask.onPostExecute dismisses it.
     */
    public Loader loader;

    /**
     * Fetched on the first showAvailableBonus call, which also runs InitBonusList once; later
     * calls reuse it.
     */
    public InventoryManager inventoryManager;

    /**
     * One pager per row, numbered like getRowForType's result, so row 3 bonuses page through
     * viewPager3; each is filled by showAvailableBonus only when the player owns a bonus of that
     * type.
     */
    public ViewPager viewPager1;
    public ViewPager viewPager2;
    public ViewPager viewPager3;
    public ViewPager viewPager4;

    /**
     * Dot indicators tied to the pager of the same number through setupWithViewPager.
     */
    public TabLayout tabLayout1;
    public TabLayout tabLayout2;
    public TabLayout tabLayout3;
    public TabLayout tabLayout4;

    /**
     * seekBar1 measures seconds of speed-up, while seekBar2 to seekBar4 count bonus pieces.
     */
    public SeekBar seekBar1;
    public SeekBar seekBar2;
    public SeekBar seekBar3;
    public SeekBar seekBar4;

    /**
     * Step controls for the seek bar of the same number; every handler checks bonusUsageLimit
     * before changing bonusUsage.
     */
    public ImageView plusButton1;
    public ImageView minusButton1;
    public ImageView plusButton2;
    public ImageView minusButton2;
    public ImageView plusButton3;
    public ImageView minusButton3;
    public ImageView plusButton4;
    public ImageView minusButton4;

    /**
     * Both are found through the "btnProceed" name pattern: proceedButton by the row of the
     * selected bonus type (showAvailableBonus), hintProceedButton by the detail row of the tapped
     * bonus (manageHint), and only hintProceedButton gets the listener that starts BonusAsyncTask.
     */
    public TextView proceedButton;
    public TextView hintProceedButton;

    /**
     * The arrows page viewPager1 only, whatever row is open.
     */
    public ImageView leftButton;
    public ImageView rightButton;
    /**
     * One-based position of the bonus last opened by showAvailableBonus; refreshReceiver turns it
     * into an "imgBonus" view name, which also starts at 1.
     */
    public int selectedIndex;

    /**
     * Filled from BonusAssetManager in openBonusManager; entry i is bound to the views whose names
     * end in i + 1.
     */
    public List<Bonus> bonuses = new ArrayList<>();
    /**
     * One open/closed flag per bonus, in the same order as bonuses; manageHint reads it to toggle
     * the detail row.
     */
    public List<BonusHint> bonusHints = new ArrayList<BonusHint>();
    /**
     * Replaced by InventoryManager.getBonusOwned on each showAvailableBonus call; its first entry
     * becomes the preselected bonus.
     */
    public List<Bonus> ownedBonuses;
    /**
     * False until the first showAvailableBonus call creates pagerAdapter; after that the adapter
     * is only notified of changes.
     */
    public boolean bonusListInitialized = false;
    public List<Factory> factories;

    public PagerAdapter pagerAdapter;

    /**
     * Set only by manageHint for the first three bonuses; row 1 drawing, plus/seek handlers and
     * the speed-up task all read its remaining seconds, so it must be set before any of those run.
     */
    public BonusManager.TimeBonus timeBonus;
    /**
     * Rebuilt by setBonusValue each time a bonus is chosen; most handlers dereference it, so a
     * bonus must be opened before the controls are used.
     */
    public Bonus selectedBonus;

    /**
     * singleBonusUsage is a count of bonus pieces; bonusUsage is seconds for row 1 types (2–4) and
     * a piece count for the others; bonusUsageLimit is the cap that setBonusValue fixes to its own
     * computed bonusUsage.
     */
    public int singleBonusUsage;
    public int bonusUsage;
    public int bonusUsageLimit;

    public Activity activity;
    public Dialog dialog;
    public int server;
    /**
     * Progress bar maximum, reset to 0 by openBonusManager and captured from the first positive
     * timeBonus seen by manageHint, so later row 1 bonuses in the same dialog reuse that maximum.
     */
    public int totalSeconds;
    /**
     * Passed in by openBonusManager and overwritten with a fresh server time by each
     * BonusAsyncTask run before the bonus is applied.
     */
    public String serverDateTime;
    public boolean bonusFlag = false;

    /**
     * The request BonusAsyncTask actually reads; it is set on each proceed tap and its
     * confirmation flag is cleared before the second run.
     */
    public BonusRequest pendingRequest;

    /**
     * Only builds selectionReceiver; the dialog, views and lists are set up later by
     * openBonusManager.
     */
    public FactoriesBonusInteractionManager(Context context) {
        this.context = context;
        selectionReceiver = new BroadcastReceiver(){
            @Override
            public void onReceive(Context context, Intent intent) {
                // Bundle.getInt and getBoolean return 0 or false for a missing key, so a broadcast
                // without "Mode" matches neither mode and is ignored.
                int IDBonus = intent.getExtras().getInt("IDBonus");
                int owned = intent.getExtras().getInt("Owned");
                int type = intent.getExtras().getInt("Type");
                int mode = intent.getExtras().getInt("Mode");
                int position = intent.getExtras().getInt("Position");
                boolean generic = intent.getExtras().getBoolean("Generic");

                // setBonusValue recomputes usage, limit and selectedBonus for the picked card, the
                // row is redrawn, and the card at the broadcast position in that row's pager is
                // highlighted.
                if (mode == RECEIVER_MOOD_SET_BONUS) {
                    setBonusValue(server, type, IDBonus, owned, generic);
                    // The owned count is passed as singleBonusUsage, which
                    // setBonusInteractionViews uses only as seekBar2's progress.
                    setBonusInteractionViews(selectedBonus.getType(), selectedBonus.getOwned(), selectedBonus.getOwned(), bonusUsage);

                    // Mirrors getRowForType; for any other type viewPagerSelected stays null and
                    // setBonusSelectedImageAlpha does nothing.
                    ViewPager viewPagerSelected = null;
                    switch (type){
                        case 2:
                        case 3:
                        case 4:
                            viewPagerSelected = viewPager1;
                            break;
                        case 5:
                        case 6:
                        case 7:
                            viewPagerSelected = viewPager2;
                            break;
                        case 8:
                        case 9:
                        case 11:
                            viewPagerSelected = viewPager3;
                            break;
                        case 12:
                            viewPagerSelected = viewPager4;
                            break;
                    }
                    setBonusSelectedImageAlpha(viewPagerSelected, position);
                }
            }
        };
    }

    /**
     * Returns a new manager on every call, bound to the application context of c.
     */
    public static synchronized FactoriesBonusInteractionManager get(Context c) {

            return new FactoriesBonusInteractionManager(c.getApplicationContext());
    }

    /**
     * Entry point: server is stored first, then an empty or null factory list or a missing server
     * time shows an alert and returns before any receiver is registered or dialog built.
     */
    public void openBonusManager(final Activity _activity, int _server, final List<Factory> _factories, String _serverDateTime){

        server = _server;
        if (_factories == null || _factories.size() == 0){
            UtilitiesInteraction.showAlert(_activity.findViewById(android.R.id.content), context.getString(R.string.BonusFactoriesSelectFactory), false);
            return;
        }
        else{
            factories = _factories;
        }
        // Checked after factories is stored, so an offline return still leaves the new factory
        // list in the field.
        if (_serverDateTime == null || _serverDateTime.equals("")) {
            UtilitiesInteraction.showAlert(_activity.findViewById(android.R.id.content), context.getString(R.string.Offline), false);
            return;
        }

        // Cleared so manageHint takes the progress bar maximum from this opening, not an earlier
        // one.
        totalSeconds = 0;
        activity = _activity;
        // Registered with RECEIVER_NOT_EXPORTED, so only broadcasts from this app reach them; both
        // stay registered until the title tap unregisters them.
        _activity.registerReceiver(selectionReceiver, new IntentFilter("ACTION_FOR_BONUS_SELECTION"), Context.RECEIVER_NOT_EXPORTED);
        _activity.registerReceiver(refreshReceiver, new IntentFilter("ACTION_FOR_BONUS_REFRESH"), Context.RECEIVER_NOT_EXPORTED);

        serverDateTime = _serverDateTime;

        // The dialog is built on the Activity, not on the stored application context, and
        // dimAmount 0.85 darkens the screen behind it.
        final Dialog dialog = new Dialog(_activity);
        dialog.getWindow().setDimAmount(0.85f);
        dialog.setContentView(R.layout.popup_bonus_factories_manager);

        // Stored before setDialogSize, which reads this.dialog and activity from the fields.
        this.dialog = dialog;

        tabLayout1 = dialog.findViewById(R.id.tabDots1);
        viewPager1 = dialog.findViewById(R.id.pager1);
        // Each pager gets a 10-pixel margin between pages.
        viewPager1.setPageMargin(10);

        tabLayout2 = dialog.findViewById(R.id.tabDots2);
        viewPager2 = dialog.findViewById(R.id.pager2);
        viewPager2.setPageMargin(10);

        tabLayout3 = dialog.findViewById(R.id.tabDots3);
        viewPager3 = dialog.findViewById(R.id.pager3);
        viewPager3.setPageMargin(10);

        tabLayout4 = dialog.findViewById(R.id.tabDots4);
        viewPager4 = dialog.findViewById(R.id.pager4);
        viewPager4.setPageMargin(10);

        seekBar1 = dialog.findViewById(R.id.seek1);
        plusButton1 = dialog.findViewById(R.id.imgPlus1);
        minusButton1 = dialog.findViewById(R.id.imgMinus1);

        seekBar2 = dialog.findViewById(R.id.seek2);
        plusButton2 = dialog.findViewById(R.id.imgPlus2);
        minusButton2 = dialog.findViewById(R.id.imgMinus2);

        seekBar3 = dialog.findViewById(R.id.seek3);
        plusButton3 = dialog.findViewById(R.id.imgPlus3);
        minusButton3 = dialog.findViewById(R.id.imgMinus3);

        seekBar4 = dialog.findViewById(R.id.seek4);
        plusButton4 = dialog.findViewById(R.id.imgPlus4);
        minusButton4 = dialog.findViewById(R.id.imgMinus4);

        leftButton = dialog.findViewById(R.id.imgLeft);
        rightButton = dialog.findViewById(R.id.imgRight);

        // Must follow the dialog and activity assignments above, since it sizes the dialog window
        // against the activity's display.
        setDialogSize();

        // The layout must contain imgBonus and bonusDescription views numbered 1 to
        // bonuses.size(), because the loop below looks each one up by name and uses it without a
        // null check.
        bonuses = BonusAssetManager.get(context).getFactoryBonusGeneral(server);
        ownedBonuses = new ArrayList<>();

        Bonus firstBonus = null;
        int firstIndex = 0;
        for (int i = 0; i < bonuses.size(); i++) {
            Bonus bonus = bonuses.get(i);
            // The first bonus that is not of type 1 opens the popup
            if (firstBonus == null && bonus.getType() != 1){
                firstBonus = bonus;
                firstIndex = i;
            }
            String imgBonusName = Helpers.concatIntSuffix("imgBonus", i + 1);
            ImageView imgBonus = (ImageView) Helpers.findDialogViewByName(context, context.getResources(), imgBonusName, "id", dialog);
            String tvBonusDescriptionName = Helpers.concatIntSuffix("bonusDescription", i + 1);
            TextView tvBonusDescription = (TextView) Helpers.findDialogViewByName(context, context.getResources(), tvBonusDescriptionName, "id", dialog);

            // Every bonus starts closed, so the first manageHint call for it opens its detail row.
            BonusHint currentBonusHint = new BonusHint(i, false);
            bonusHints.add(currentBonusHint);

            // The listener carries the zero-based index i, while view names use i + 1.
            imgBonus.setOnClickListener(new FactoriesBonusClickListener(this, i, dialog,  _factories, _server));

            // The bonus image is a drawable resource name resolved at run time against the
            // package.
            int id = context.getResources().getIdentifier(bonus.getImage(), "drawable", context.getPackageName());
            imgBonus.setImageDrawable(context.getResources().getDrawable(id));
            tvBonusDescription .setText(bonus.getDescription());
        }

        // Runs only when some bonus has a type other than 1, and then opens the first such bonus
        // (element firstIndex + 1). Order matters: manageHint sets timeBonus, showAvailableBonus sets
        // selectedBonus, proceedButton and the usage, and setBonusInteractionViews reads all of
        // them.
        if (firstBonus != null) {
            Log.d("FactoriesBonusInteractionManager", "showBonusGeneral firstBonus type " +  firstBonus.getType());
            manageHint(firstIndex, dialog, _factories, false);
            showAvailableBonus(dialog, _server, firstIndex + 1);
            setBonusInteractionViews(selectedBonus.getType(), selectedBonus.getOwned(), selectedBonus.getOwned(), bonusUsage);
        }

        // Tapping the title is the only path that unregisters the receivers; unregisterReceiver
        // throws IllegalArgumentException for a receiver not registered, which is caught so the
        // dialog still dismisses.
        TextView act = dialog.findViewById(R.id.title);
        act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(selectionReceiver != null)
                        _activity.unregisterReceiver(selectionReceiver);
                    if (refreshReceiver != null)
                        _activity.unregisterReceiver(refreshReceiver);
                } catch (IllegalArgumentException ex){
                    ex.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        // Adds one piece's worth of seconds. Example: one piece 600 s, bonusUsage 1200, limit
        // 1800, 1500 s remaining; 1800 fits the limit but exceeds 1500, so the tap is ignored.
        plusButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BonusManager bm = BonusManager.get(context);
                int singleIncrease = bm.getTimeBonusInSeconds(selectedBonus.getType(), selectedBonus.getIDBonus(), 1);
                int tmpBonusUsage = bonusUsage + singleIncrease;
                if (tmpBonusUsage > bonusUsageLimit) return;
                if (tmpBonusUsage > timeBonus.getRemainingSeconds()) return;
                bonusUsage = tmpBonusUsage;
                int progress = seekBar1.getProgress();
                // Piece count recomputed from seconds by integer division, e.g. 1800 / 600 = 3.
                singleBonusUsage = bonusUsage / singleIncrease;
                setBonusInteractionViews(selectedBonus.getType(), singleBonusUsage, selectedBonus.getOwned(), bonusUsage);
            }
        });
        // Removes one piece's worth of seconds but never reaches zero: with 600 s per piece and
        // bonusUsage 600, the result 0 is rejected and one piece stays selected.
        minusButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BonusManager bm = BonusManager.get(context);
                int singleDecrease = bm.getTimeBonusInSeconds(selectedBonus.getType(), selectedBonus.getIDBonus(), 1);
                Log.d("FactoriesBonusInteractionManager", "imgMinus BonusUsage " + bonusUsage);
                Log.d("FactoriesBonusInteractionManager", "imgMinus singleDecrease " + singleDecrease);
                int tmpBonusUsage = bonusUsage - singleDecrease;
                Helpers.logInt("imgMinus tmpBonusUsage ", tmpBonusUsage, "FactoriesBonusInteractionManager");
                if (tmpBonusUsage <= 0) return;
                Log.d("FactoriesBonusInteractionManager", "imgMinus singleBonusUsage " + singleBonusUsage);
                Helpers.logAppendedInt(new StringBuilder().append("imgMinus BonusUsage "), bonusUsage, "FactoriesBonusInteractionManager");

                bonusUsage = tmpBonusUsage;
                int progress = seekBar1.getProgress();
                singleBonusUsage = bonusUsage / singleDecrease;
                setBonusInteractionViews(selectedBonus.getType(), singleBonusUsage, selectedBonus.getOwned(), bonusUsage);
            }
        });
        // Only drags by the user are handled; setProgress calls from setBonusInteractionViews pass
        // fromUser false and return at once, so they do not loop back here.
        seekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                BonusManager bm = BonusManager.get(context);
                int singleIncrease = bm.getTimeBonusInSeconds(selectedBonus.getType(), selectedBonus.getIDBonus(), 1);
                // Snap the progress to a whole number of single bonus steps
                progress = (int)(progress / singleIncrease) * singleIncrease;
                if (progress <= singleIncrease)
                    progress = singleIncrease;
                // The snapped value is written to the bar before the limit checks, so a value
                // above bonusUsageLimit or the remaining seconds leaves bonusUsage and the text
                // unchanged.
                seekBar.setProgress(progress);
                int tmpSingleBonusUsage = (int)(progress / singleIncrease);
                if (progress > bonusUsageLimit) return;
                if (progress > timeBonus.getRemainingSeconds()) return;
                bonusUsage = progress;
                // Progress is at least one piece here, so the quotient is at least 1 and the else
                // branch keeps the same floor.
                if (tmpSingleBonusUsage != 0)
                    singleBonusUsage = tmpSingleBonusUsage;
                else singleBonusUsage = 1;
                setBonusInteractionViews(selectedBonus.getType(), singleBonusUsage, selectedBonus.getOwned(), bonusUsage);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Rows 2 to 4 count pieces, so steps are 1 and only bonusUsageLimit caps them;
        // setBonusInteractionViews and setProceedState set these controls to GONE.
        plusButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // singleBonusUsage is taken from the bar's current progress plus one, while
                // bonusUsage comes from its own previous value.
                int tmpBonusUsage = bonusUsage + 1;
                if (tmpBonusUsage > bonusUsageLimit) return;
                bonusUsage = tmpBonusUsage;
                int progress = seekBar2.getProgress();
                singleBonusUsage = progress + 1;
                setBonusInteractionViews(selectedBonus.getType(), singleBonusUsage, selectedBonus.getOwned(), bonusUsage);
            }
        });
        // Stops at one piece: with bonusUsage 1 the result 0 is rejected.
        minusButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmpBonusUsage = bonusUsage - 1;
                Helpers.logInt("imgMinus tmpBonusUsage ", tmpBonusUsage, "FactoriesBonusInteractionManager");
                if (tmpBonusUsage <= 0) return;
                Log.d("FactoriesBonusInteractionManager", "imgMinus singleBonusUsage " + singleBonusUsage);
                Helpers.logAppendedInt(new StringBuilder().append("imgMinus BonusUsage "), bonusUsage, "FactoriesBonusInteractionManager");

                bonusUsage = tmpBonusUsage;
                int progress = seekBar2.getProgress();
                singleBonusUsage = progress - 1;
                setBonusInteractionViews(selectedBonus.getType(), singleBonusUsage, selectedBonus.getOwned(), bonusUsage);
            }
        });
        // A drag to 0 is lifted to 1 and written back, so at least one piece is always requested;
        // here bonusUsage and singleBonusUsage are both set to the piece count.
        seekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                if (progress <= 0) {
                    progress = 1;
                    seekBar.setProgress(1);
                }
                if (progress > bonusUsageLimit) return;
                bonusUsage = progress;
                singleBonusUsage = progress;
                setBonusInteractionViews(selectedBonus.getType(), singleBonusUsage, selectedBonus.getOwned(), bonusUsage);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same stepping as row 2, on the row 3 controls.
        plusButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmpBonusUsage = bonusUsage + 1;
                if (tmpBonusUsage > bonusUsageLimit) return;
                bonusUsage = tmpBonusUsage;
                int progress = seekBar3.getProgress();
                singleBonusUsage = progress + 1;
                setBonusInteractionViews(selectedBonus.getType(), singleBonusUsage, selectedBonus.getOwned(), bonusUsage);
            }
        });
        // Same one-piece floor as row 2, on the row 3 controls.
        minusButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmpBonusUsage = bonusUsage - 1;
                Helpers.logInt("imgMinus tmpBonusUsage ", tmpBonusUsage, "FactoriesBonusInteractionManager");
                if (tmpBonusUsage <= 0) return;
                Log.d("FactoriesBonusInteractionManager", "imgMinus singleBonusUsage " + singleBonusUsage);
                Helpers.logAppendedInt(new StringBuilder().append("imgMinus BonusUsage "), bonusUsage, "FactoriesBonusInteractionManager");

                bonusUsage = tmpBonusUsage;
                int progress = seekBar3.getProgress();
                singleBonusUsage = progress - 1;
                setBonusInteractionViews(selectedBonus.getType(), singleBonusUsage, selectedBonus.getOwned(), bonusUsage);
            }
        });
        // Same drag handling as row 2: 0 becomes 1, and values above bonusUsageLimit are ignored.
        seekBar3.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                if (progress <= 0) {
                    progress = 1;
                    seekBar.setProgress(1);
                }
                if (progress > bonusUsageLimit) return;
                bonusUsage = progress;
                singleBonusUsage = progress;
                setBonusInteractionViews(selectedBonus.getType(), singleBonusUsage, selectedBonus.getOwned(), bonusUsage);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Same stepping as row 2, on the row 4 controls.
        plusButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmpBonusUsage = bonusUsage + 1;
                if (tmpBonusUsage > bonusUsageLimit) return;
                bonusUsage = tmpBonusUsage;
                int progress = seekBar4.getProgress();
                singleBonusUsage = progress + 1;
                setBonusInteractionViews(selectedBonus.getType(), singleBonusUsage, selectedBonus.getOwned(), bonusUsage);
            }
        });
        // Same one-piece floor as row 2, on the row 4 controls.
        minusButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tmpBonusUsage = bonusUsage - 1;
                Helpers.logInt("imgMinus tmpBonusUsage ", tmpBonusUsage, "FactoriesBonusInteractionManager");
                if (tmpBonusUsage <= 0) return;
                Log.d("FactoriesBonusInteractionManager", "imgMinus singleBonusUsage " + singleBonusUsage);
                Helpers.logAppendedInt(new StringBuilder().append("imgMinus BonusUsage "), bonusUsage, "FactoriesBonusInteractionManager");

                bonusUsage = tmpBonusUsage;
                int progress = seekBar4.getProgress();
                singleBonusUsage = progress - 1;
                setBonusInteractionViews(selectedBonus.getType(), singleBonusUsage, selectedBonus.getOwned(), bonusUsage);
            }
        });
        // Same drag handling as row 2: 0 becomes 1, and values above bonusUsageLimit are ignored.
        seekBar4.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                if (progress <= 0) {
                    progress = 1;
                    seekBar.setProgress(1);
                }
                if (progress > bonusUsageLimit) return;
                bonusUsage = progress;
                singleBonusUsage = progress;
                setBonusInteractionViews(selectedBonus.getType(), singleBonusUsage, selectedBonus.getOwned(), bonusUsage);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Moves viewPager1 back one page with animation and stops at page 0.
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int previous = viewPager1.getCurrentItem() - 1;
                if (previous >= 0) {
                    viewPager1.setCurrentItem(previous,true);
                }
            }
        });
        // Moves viewPager1 forward one page with animation, comparing against the adapter's page
        // count.
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int total = viewPager1.getAdapter().getCount();
                int next= viewPager1.getCurrentItem() + 1;
                if (next <= total) {
                    viewPager1.setCurrentItem(next,true);
                }
            }
        });

        // Created just before show, so a proceed tap made after the dialog appears finds it set.
        loader = new Loader();
        dialog.show();
    }

    /**
     * index is zero-based. Example: index 4 gives idx 5 (arrow and icon names) and element 2
     * (detail row, title, progress bar and proceed button names). With forced false the detail row
     * is toggled and the others closed; with forced true, as after a finished bonus, only the
     * title, time and progress are refreshed.
     */
    public final void manageHint (final int index, final Dialog dialog, final List<Factory> factories, boolean forced) {
        Log.d("FactoriesBonusInteractionManager", "ManageHint idx " + index);
        Log.d("FactoriesBonusInteractionManager", "ManageHint forced " + forced);
        final Bonus bonus = bonuses.get(index);

        final int idx = index + 1;
        // Three bonuses share one detail row
        final int element = (index/3) + 1;

        String layoutBonusHintName = Helpers.concatIntSuffix("BonusDetail", element);
        final int type = bonuses.get(index).getType();

        String proceedButtonName = Helpers.concatIntSuffix("btnProceed", element);

        // Replaced on every call, and the listener captures this index and element; element
        // becomes the request's action, which BonusAsyncTask maps to speed-up (1), increase (2) or
        // apply (3 and 4).
        hintProceedButton = ((TextView) Helpers.findDialogViewByName(context, context.getResources(), proceedButtonName, "id", dialog));
        hintProceedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loader is shown before the task starts and dismissed in onPostExecute.
                loader.ShowLoader(activity);
                pendingRequest = new BonusRequest(index, element, dialog, factories, true);

                new BonusAsyncTask().execute(pendingRequest);
            }
        });

        LinearLayout layoutBonusHint = (LinearLayout) Helpers.findDialogViewByName(context, context.getResources(), layoutBonusHintName, "id", dialog);

        String imgArrowName = Helpers.concatIntSuffix("imgArrow", idx);
        ImageView imgArrow = (ImageView) Helpers.findDialogViewByName(context, context.getResources(), imgArrowName, "id", dialog);
        // Shown before the toggle; on close, closeOtherArrows(-1, ...) hides it again along with
        // all the others, since -1 matches no index.
        imgArrow.setVisibility(View.VISIBLE);

        int list = element;
        String titleName = "bonusTitle" + list;
        TextView title  = (TextView) Helpers.findDialogViewByName(context, context.getResources(), titleName, "id", dialog);
        title.setText(context.getString(R.string.BonusSpeedUpTimeRemaining));

        String progressBarName = "progress_bar" + list;
        ProgressBar progressBar  = (ProgressBar) Helpers.findDialogViewByName(context, context.getResources(), progressBarName, "id", dialog);

        String progressTextName = Helpers.concatIntSuffix("progressValue", list);
        TextView progressText  = (TextView) Helpers.findDialogViewByName(context, context.getResources(), progressTextName, "id", dialog);

        // bonusHints decides the toggle: an open entry closes its row and hides every arrow, a
        // closed one opens the row, scrolls it into view and marks its icon as the selected one.
        if (!forced) {
            if (bonusHints.get(index).getVisibility()) {
                bonusHints.set(index, new BonusHint(index, false));
                layoutBonusHint.setVisibility(View.GONE);
                closeOtherArrows(-1, dialog);
                setOtherBonusVisibility(idx, dialog, false);
            } else {
                Log.d("FactoriesBonusInteractionManager", "ManageHint challengesHintList Visible");

                bonusHints.set(index, new BonusHint(index, true));
                layoutBonusHint.setVisibility(View.VISIBLE);
                // Detail rows 3 and up sit lower in the layout, so the scroll goes to 130 instead
                // of 33.
                if (list > 2) {
                    ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
                    scroll.post(new ScrollToPositionRunnable(this, scroll, 130));
                } else {
                    ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
                    scroll.post(new ScrollToPositionRunnable(this, scroll, 33));
                }
                setOtherBonusVisibility(idx, dialog, true);
            }
            // Every other detail row from 1 to 4 is hidden, so the layout must define BonusDetail1
            // through BonusDetail4.
            int idxToExclude = element;
            Helpers.logInt("closeOtherLayoutHint idxToExclude ", idxToExclude, "FactoriesBonusInteractionManager");
            for (int i = 1; i < 5; i++) {
                String currLayoutBonusHintName;
                if (i != idxToExclude) {
                    currLayoutBonusHintName = Helpers.concatIntSuffix("BonusDetail", i);
                    LinearLayout currLayoutBonusHint = (LinearLayout) Helpers.findDialogViewByName(context, context.getResources(), currLayoutBonusHintName, "id", dialog);
                    currLayoutBonusHint.setVisibility(View.GONE);
                }
            }
            // Keeps only this bonus's arrow; after a close it was already hidden above and stays
            // hidden.
            closeOtherArrows(idx, dialog);
            Log.d("FactoriesBonusInteractionManager", "setHintClosed idxToExclude " + index);
            // Marks every other bonus closed, so tapping another icon opens it instead of toggling
            // it shut.
            for (int i = 0; i < bonuses.size(); i++) {
                if (i != index) {
                    bonusHints.set(i, new BonusHint(i, false));
                    Log.d("FactoriesBonusInteractionManager", "setHintClosed hiding i " + i);
                }
            }
        }

        BonusManager manager = BonusManager.get(context);

        // Only the first three bonuses (idx 1 to 3) show a countdown; for them timeBonus is
        // refreshed from the factories and the server time. Example: a first total of 3600 s and
        // 900 s remaining gives progress 2700 and text for 900 s.
        if (idx < 4) {
            timeBonus = manager.getFactoriesRemainingTime(type, factories, serverDateTime);
            if (timeBonus.getRemainingSeconds() > 0) {
                progressBar.setVisibility(View.VISIBLE);

                title.setText(context.getString(R.string.BonusSpeedUpTimeRemaining));
                title.setVisibility(View.VISIBLE);
                // The maximum is taken once per opening, so later row 1 bonuses measure progress
                // against the first total seen.
                if (totalSeconds == 0) {
                    totalSeconds = timeBonus.getTotalSeconds();
                    progressBar.setMax(totalSeconds);
                }

                int progressInSeconds = totalSeconds - timeBonus.getRemainingSeconds();

                if (progressInSeconds < totalSeconds) {
                    progressText.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progressInSeconds);
                    progressText.setText(Utilities.getShortTime(context, String.valueOf(timeBonus.getRemainingSeconds())));
                }
                else  {
                    progressBar.setProgress(0);
                    progressText.setVisibility(View.GONE);
                }
            }
            else{
                progressBar.setProgress(0);
                progressText.setText("");
            }
        }
        else{
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
            title.setText(BonusAssetManager.get(context).getHint(bonus.getType(), bonus.getIDBonus()));
        }
        // Re-applied after the visibility changes above.
        setDialogSize();
    }

    /**
     * Example: a 1080 x 2400 display gives an 864 x 2160 window; the MATCH_PARENT layout is
     * replaced by the second setLayout call.
     */
    public final void setDialogSize () {
        dialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        Window window = dialog.getWindow();
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        window.setLayout((int) (size.x * 0.80), (int) (size.y * 0.90));
    }

    /**
     * Redraws only the row matching type; a type with no row (-1) changes nothing. proceedButton
     * and timeBonus must already be set, by showAvailableBonus and manageHint respectively.
     */
    public final void setBonusInteractionViews(int type, int singleBonusUsage, int owned, int bonusUsage) {
        Log.d("FactoriesBonusInteractionManager", "SetBonusInteractionViews Type " + type);
        Log.d("FactoriesBonusInteractionManager", "SetBonusInteractionViews singleBonusUsage " + singleBonusUsage);
        Log.d("FactoriesBonusInteractionManager", "SetBonusInteractionViews BonusUsage " + bonusUsage);
        Log.d("FactoriesBonusInteractionManager", "SetBonusInteractionViews owned " + owned);

        int row = getRowForType(type);

        Helpers.logInt("SetBonusInteractionViews Row ", row, "FactoriesBonusInteractionManager");
        if (row == 1) {
            Log.d("FactoriesBonusInteractionManager", "SetBonusInteractionViews remainingTime " + timeBonus.getRemainingSeconds());

            // The bar's maximum is the cap from setBonusValue and its progress is the current
            // seconds, so a fully used cap shows a full bar.
            seekBar1.setMax(bonusUsageLimit);
            seekBar1.setProgress(bonusUsage);

            TextView valueBonus = dialog.findViewById(R.id.txtBonusValue1);
            // No time left on the factories: the proceed button shows "no sales" for type 4 or "no
            // upgrade" otherwise, and setProceedState gives it a listener that does nothing.
            if (timeBonus.getRemainingSeconds() == 0) {
                valueBonus.setVisibility(View.VISIBLE);
                String buttonText;
                if (type == 4)
                    buttonText = context.getString(R.string.BonusNoSales);
                else
                    buttonText = context.getString(R.string.BonusNoUpgrade);
                valueBonus.setText(buttonText);
                setProceedState(View.VISIBLE, false, timeBonus.getRemainingSeconds(), buttonText);
            }
            else if (owned == 0) {
                valueBonus.setVisibility(View.VISIBLE);
                String buttonText = "";
                setProceedState(View.VISIBLE, false, timeBonus.getRemainingSeconds(), buttonText);
            }
            else {
                // Owned and time left: the text reads the speed-up label followed by bonusUsage as
                // a short time, and the button says Proceed.
                StringBuilder tmpBuilder = new StringBuilder();
                Helpers.appendResourceText(context, R.string.BonusSpeedUp, tmpBuilder, " ");
                valueBonus.setText(tmpBuilder.append(Utilities.getShortTime(context, String.valueOf(bonusUsage))).toString());

                setProceedState(View.VISIBLE, true, timeBonus.getRemainingSeconds(), "");
            }
        }
        else if (row == 2) {
            seekBar2.setVisibility(View.GONE);
            plusButton2.setVisibility(View.GONE);
            minusButton2.setVisibility(View.GONE);

            // seekBar2 is sized to the owned count and set to singleBonusUsage even though it is
            // hidden above.
            seekBar2.setMax(selectedBonus.getOwned());
            seekBar2.setProgress(singleBonusUsage);
            TextView valueBonus = dialog.findViewById(R.id.txtBonusValue2);
            // A zero piece count means not owned; passing 1 as remainingTime makes setProceedState
            // choose the store branch rather than the no-op one.
            if (bonusUsage == 0) {
                valueBonus.setText(context.getString(R.string.BonusNotOwned));
                setProceedState(View.VISIBLE, false, 1, "");
            }
            else {
                StringBuilder tmpBuilder = new StringBuilder();
                // The text reads the "Use" label, the piece count and the "pieces" label.
                Helpers.appendResAndInt(context, R.string.Use, tmpBuilder, " ", bonusUsage);
                valueBonus.setText(tmpBuilder.append(" ").append(context.getString(R.string.pieces)).toString());


                setProceedState(View.VISIBLE, true, 0, "");
            }
        }
        else if (row == 3) {
            // Row 3 draws like row 2 without touching its seek bar's range or progress.
            seekBar3.setVisibility(View.GONE);
            plusButton3.setVisibility(View.GONE);
            minusButton3.setVisibility(View.GONE);

            TextView valueBonus = dialog.findViewById(R.id.txtBonusValue3);
            if (bonusUsage == 0) {
                valueBonus.setText(context.getString(R.string.BonusNotOwned));
                setProceedState(View.VISIBLE, false, 1, "");
            }
            else {
                StringBuilder tmpBuilder = new StringBuilder();
                Helpers.appendResAndInt(context, R.string.Use, tmpBuilder, " ", bonusUsage);
                valueBonus.setText(tmpBuilder.append(" ").append(context.getString(R.string.pieces)).toString());

                setProceedState(View.VISIBLE, true, 0, "");
            }
        }
        else if (row == 4) {
            // Row 4 draws like row 3, on the row 4 views.
            seekBar4.setVisibility(View.GONE);
            plusButton4.setVisibility(View.GONE);
            minusButton4.setVisibility(View.GONE);

            TextView valueBonus = dialog.findViewById(R.id.txtBonusValue4);
            if (bonusUsage == 0) {
                valueBonus.setText(context.getString(R.string.BonusNotOwned));
                setProceedState(View.VISIBLE, false, 1, "");
            }
            else {
                StringBuilder tmpBuilder = new StringBuilder();
                Helpers.appendResAndInt(context, R.string.Use, tmpBuilder, " ", bonusUsage);
                valueBonus.setText(tmpBuilder.append(" ").append(context.getString(R.string.pieces)).toString());

                setProceedState(View.VISIBLE, true, 0, "");
            }
        }
    }

    // Maps a bonus type to its row in the popup, -1 when it has none
    public final int getRowForType(int type) {
        // Example: types 1 and 10, and any type above 12, give -1.
        switch (type) {
            case 2:
            case 3:
            case 4:
                return 1;
            case 5:
            case 6:
            case 7:
                return 2;
            case 8:
            case 9:
            case 11:
                return 3;
            case 12:
                return 4;
        }
        return -1;
    }

    /**
     * Row 1 controls take the given visibility while rows 2 to 4 are always set to GONE. The
     * proceed button's listener is changed only in the two false branches, so when proceedButton
     * is the view manageHint wired, showing Proceed keeps the task-starting listener and the other
     * branches replace it.
     */
    public final void setProceedState (int seekBarViewShown, boolean proceedbuttonShown, int remainingTime, final String messageDialog)
    {
        seekBar1.setVisibility(seekBarViewShown);
        plusButton1.setVisibility(seekBarViewShown);
        minusButton1.setVisibility(seekBarViewShown);

        seekBar2.setVisibility(View.GONE);
        plusButton2.setVisibility(View.GONE);
        minusButton2.setVisibility(View.GONE);

        seekBar3.setVisibility(View.GONE);
        plusButton3.setVisibility(View.GONE);
        minusButton3.setVisibility(View.GONE);

        seekBar4.setVisibility(View.GONE);
        plusButton4.setVisibility(View.GONE);
        minusButton4.setVisibility(View.GONE);

        if (proceedbuttonShown){
            proceedButton.setVisibility(View.VISIBLE);
            proceedButton.setText(context.getString(R.string.Proceed));
        }
        else if (remainingTime == 0){
            proceedButton.setText(messageDialog);
            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        else {
            // The context may be the application context, which can start an Activity only with
            // FLAG_ACTIVITY_NEW_TASK; "mood" 2 is passed to InventoryActivity.
            proceedButton.setText(context.getString(R.string.InventoryGoToStore));
            proceedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent popup = new Intent(context, InventoryActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("mood", 2);
                    popup.putExtras(b);
                    popup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(popup);
                }
            });
        }
    }

    /**
     * Sets bonusUsage and singleBonusUsage for a chosen bonus, then fixes bonusUsageLimit to that
     * bonusUsage and replaces selectedBonus, so later steps can only lower the usage below this
     * first suggestion.
     */
    public final void setBonusValue(int server, int type, int idBonus, int owned, boolean generic) {
        Log.d("FactoriesBonusInteractionManager", "SetBonusValue Type " + type);
        Log.d("FactoriesBonusInteractionManager", "SetBonusValue IDBonus " + idBonus);
        Log.d("FactoriesBonusInteractionManager", "SetBonusValue Owned " + owned);

        Log.d("FactoriesBonusInteractionManager", "CalculateBonusUsage Type " + type);
        Log.d("FactoriesBonusInteractionManager", "CalculateBonusUsage IDBonus " + idBonus);
        Log.d("FactoriesBonusInteractionManager", "CalculateBonusUsage Owned " + owned);

        // Starts at 0, so a row 1 bonus with no timeBonus or no remaining time ends with usage and
        // limit 0; in those cases singleBonusUsage keeps its previous value.
        bonusUsage = 0;
        switch (type) {
            case 2:
            case 3:
            case 4:
                BonusManager bm1 = BonusManager.get(context);
                // Seconds for all owned pieces. Example: 600 s per piece and 3 owned gives 1800.
                int singleWaitBonus = bm1.getTimeBonusInSeconds(type, idBonus, owned);
                if (timeBonus != null)
                {
                    int remainingBonus = singleWaitBonus - timeBonus.getRemainingSeconds();
                    Log.d("FactoriesBonusInteractionManager", "CalculateBonusUsage currentBonus " + singleWaitBonus);
                    Log.d("FactoriesBonusInteractionManager", "CalculateBonusUsage remainingBonus " + remainingBonus);
                    Log.d("FactoriesBonusInteractionManager", "CalculateBonusUsage remainingTime " + timeBonus.getRemainingSeconds());
                    if (timeBonus.getRemainingSeconds() != 0) {
                        // All owned pieces fit in the remaining time: with 2500 s left, 1800 -
                        // 2500 < 0, so all 3 pieces (1800 s) are used.
                        if (remainingBonus < 0){
                            singleBonusUsage = owned;
                            bonusUsage = singleWaitBonus;
                            Log.d("FactoriesBonusInteractionManager", "CalculateBonusUsage return currentBonus");
                            break;
                        }
                        // Otherwise only whole pieces that fit are used, at least one: with 1300 s
                        // left, 1300 / 600 = 2 pieces, 1200 s; with 400 s left, 0 is raised to 1
                        // piece, 600 s.
                        int singleBonusValue = bm1.getTimeBonusInSeconds(type, idBonus, 1);
                        this.singleBonusUsage = timeBonus.getRemainingSeconds() / singleBonusValue;

                        if (singleBonusUsage == 0)
                            singleBonusUsage = 1;
                        Helpers.logAppendedInt(Helpers.newBuilderFromString("CalculateBonusUsage singleBonusUsage "), singleBonusUsage, "FactoriesBonusInteractionManager");
                        bonusUsage = singleBonusUsage * singleBonusValue;
                        Helpers.logInt("CalculateBonusUsage result ", bonusUsage, "FactoriesBonusInteractionManager");
                        // The result is never below one piece; here it only logs when above one
                        // piece and sets exactly one piece otherwise.
                        if (bonusUsage > singleBonusValue){
                            Helpers.logInt("CalculateBonusUsage return result ", bonusUsage, "FactoriesBonusInteractionManager");
                        }
                        else{
                            bonusUsage = singleBonusValue;
                            Helpers.logInt("CalculateBonusUsage return singleBonusValue ", bonusUsage, "FactoriesBonusInteractionManager");
                        }
                    }
                }
                break;
            case 5:
            case 6:
            case 7:
                // Piece rows use one piece per factory, limited by what is owned. Example: 4
                // factories and 2 owned gives 2; 4 factories and 9 owned gives 4.
                bonusUsage = factories.size();
                if (owned >= bonusUsage){
                    singleBonusUsage = bonusUsage;
                }
                else {
                    bonusUsage = owned;
                    singleBonusUsage = owned;
                }
                break;
            case 8:
            case 9:
            case 11:
            case 12:
                // Types 8, 9, 11 and 12 use the same per-factory count as types 5 to 7.
                bonusUsage = factories.size();
                if (owned >= bonusUsage){
                    singleBonusUsage = bonusUsage;
                }
                else {
                    bonusUsage = owned;
                    singleBonusUsage = owned;
                }
                break;
        }
        Helpers.logAppendedInt(Helpers.newBuilderFromString("SetBonusValue BonusUsage "), bonusUsage, "FactoriesBonusInteractionManager");
        bonusUsageLimit = bonusUsage;
        selectedBonus = new Bonus(server, type, idBonus, owned, generic);
    }

    /**
     * index is the zero-based bonus and action its detail row number (1 speed-up, 2 increase, 3
     * and 4 apply); askForBonusGreaterThanRemainingTime asks for a confirmation pass when a
     * speed-up exceeds the remaining time.
     */
    public class BonusRequest {
        public int index;
        public int action;
        public Dialog dialog;
        public List<Factory> factories;
        public boolean askForBonusGreaterThanRemainingTime;

        public BonusRequest(int index, int action, Dialog dialog, List<Factory> factories, boolean askForBonusGreaterThanRemainingTime) {
            this.index = index;
            this.action = action;
            this.dialog = dialog;
            this.factories = factories;
            this.askForBonusGreaterThanRemainingTime = askForBonusGreaterThanRemainingTime;
        }
    }

    /**
     * onPostExecute checks error first (non-empty means show it), then needsConfirmation (rerun),
     * and otherwise shows message and redraws from request; error results carry a null request.
     */
    public class BonusResult {
        public String error;
        public boolean needsConfirmation;
        public String message;
        public BonusRequest request;

        public BonusResult(String error,boolean needsConfirmation, String message, BonusRequest request) {
            this.error = error;
            this.needsConfirmation = needsConfirmation;
            this.message = message;
            this.request = request;
        }
    }

    /**
     * Runs the bonus call off the main thread; it reads the shared usage fields and pendingRequest
     * rather than its params array.
     */
    public class BonusAsyncTask extends AsyncTask<BonusRequest, Void, BonusResult> {
        @Override
        public BonusResult doInBackground(BonusRequest... params) {
            if (context != null) {
                String message;
                BonusRequest request = pendingRequest;
                List<Factory> factories = request.factories;
                int action = request.action;
                boolean askForBonusGreaterThenRemainingTime = request.askForBonusGreaterThanRemainingTime;

                Log.d("FactoriesBonusInteractionManager", "ExecuteWithBonus singleBonusUsage " + singleBonusUsage);
                Log.d("FactoriesBonusInteractionManager", "ExecuteWithBonus askForBonusGreaterThenRemainingTime " + askForBonusGreaterThenRemainingTime);
                // A fresh server time is taken before applying; an empty result is reported as
                // offline and ends the task.
                String localTime = Utilities.getLocalDateTimeNow();

                serverDateTime = Utilities.getServerDateTimeNow(context, localTime, false);
                if (serverDateTime == null || serverDateTime.equals("")) {
                    return new BonusResult(context.getString(R.string.Offline), false, "", null);
                }
                if (selectedBonus == null) {
                    return new BonusResult(context.getString(R.string.Offline), false, "", null);
                }

                if (action == 1) {

                    // Nothing to apply: the error text matches the one setBonusInteractionViews
                    // shows for the same type.
                    if (bonusUsage == 0) {
                        if (selectedBonus.getType() == 4)
                            return new BonusResult(context.getString(R.string.BonusNoSales), false, "", null);
                        else
                            return new BonusResult(context.getString(R.string.BonusNoUpgrade), false, "", null);
                    }
                    // Example: bonusUsage 1800 s against 1500 s remaining is greater, so on the
                    // first pass the task returns needsConfirmation without applying anything.
                    boolean isBonusGreaterRemainingTime = (bonusUsage > timeBonus.getRemainingSeconds());
                    Log.d("FactoriesBonusInteractionManager", "isBonusGreaterRemainingTime 1 " + isBonusGreaterRemainingTime);

                    Log.d("FactoriesBonusInteractionManager", "isBonusGreaterRemainingTime askForBonusGreaterThenRemainingTime " + askForBonusGreaterThenRemainingTime);
                    if (isBonusGreaterRemainingTime) {
                        if (askForBonusGreaterThenRemainingTime) {
                            return new BonusResult("", true, "", pendingRequest);
                        } else {
                            // With the flag cleared the speed-up runs anyway, followed by an
                            // implicit "Refresh" broadcast.
                            message = speedUpFactories(factories, selectedBonus, true);
                            Intent i = new Intent("Refresh");
                            context.sendBroadcast(i);
                        }
                    } else {
                        message = speedUpFactories(factories, selectedBonus, true);
                        Intent i = new Intent("Refresh");
                        context.sendBroadcast(i);
                    }
                    // A result equal to the GenericError string is shown as an error; any other
                    // text is shown as a success message and triggers a redraw.
                    if (message.equals(context.getString(R.string.GenericError))) {
                        return new BonusResult(message, false, "", null);
                    } else {
                        return new BonusResult("", false, message, pendingRequest);
                    }
                } else if (action == 2) {
                    // Action 2 passes the result of ApplyBonusIncrease straight through as the
                    // message.
                    message = BonusManager.get(context).ApplyBonusIncrease(server, factories, selectedBonus, singleBonusUsage, selectedBonus.getType(), selectedBonus.getIDBonus(), bonusUsage, serverDateTime);
                    return new BonusResult("", false, message, pendingRequest);
                } else if (action == 3) {
                    message = BonusManager.get(context).ApplyBonus(server, factories, selectedBonus, singleBonusUsage, selectedBonus.getType(), selectedBonus.getIDBonus(), bonusUsage, serverDateTime, dialog, true);
                    // An empty message means success, reported with a type-specific text for 8, 9
                    // and 11; an empty message for any other type falls through to null.
                    if (message.equals("")) {
                        if (selectedBonus.getType() == 8) {
                            return new BonusResult("", false, context.getString(R.string.FactoryDismissed), pendingRequest);
                        }
                        if (selectedBonus.getType() == 9) {
                            return new BonusResult("", false, context.getString(R.string.ProductionStopped), pendingRequest);
                        }
                        if (selectedBonus.getType() == 11) {
                            return new BonusResult("", false, context.getString(R.string.UpgradeStarted), pendingRequest);
                        }
                    } else {
                        return new BonusResult("", false, message, pendingRequest);
                    }
                } else if (action == 4) {
                    // Action 4 returns a result only for type 12; an empty message is reported as
                    // an upgrade start.
                    message = BonusManager.get(context).ApplyBonus(server, factories, selectedBonus, singleBonusUsage, selectedBonus.getType(), selectedBonus.getIDBonus(), bonusUsage, serverDateTime, dialog, true);
                    if (selectedBonus.getType() == 12) {
                        if (message.equals(""))
                            return new BonusResult("", false, context.getString(R.string.UpgradeStarted), pendingRequest);
                        else
                            return new BonusResult("", false, message, pendingRequest);
                    }
                }
            }
            // Reached when context is null or no action branch returned; onPostExecute then only
            // re-enables the button and dismisses the loader.
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Disabled for the duration so a second tap cannot queue another request.
            hintProceedButton.setEnabled(false);
        }

        @Override
        public void onPostExecute(BonusResult result) {
            if (result != null) {
                if (!result.error.equals("")) {
                    // Error results have a null request, so the redraw branch below never runs for
                    // them.
                    UtilitiesInteraction.showAlert(Helpers.getRootDecorView(dialog), result.error, false);
                } else {
                    Helpers.logBooleanAppend(Helpers.newBuilderFromString("isBonusGreaterRemainingTime "), result.needsConfirmation, "FactoriesBonusInteractionManager");
                    if (result.needsConfirmation) {
                        // Run again without asking a second time
                        pendingRequest.askForBonusGreaterThanRemainingTime = false;
                        // An AsyncTask instance can run only once, so the second pass needs a new
                        // task.
                        new BonusAsyncTask().execute(pendingRequest);
                    } else {
                        UtilitiesInteraction.showAlert(Helpers.getRootDecorView(dialog), result.message, true);
                        // After success the tapped bonus is refreshed without toggling, owned
                        // bonuses and usage are reloaded, and the row is redrawn from the new
                        // values, in the same order as openBonusManager.
                        manageHint(result.request.index, result.request.dialog, result.request.factories, true);
                        int idx = result.request.index + 1;
                        showAvailableBonus(result.request.dialog, server, idx);
                        setBonusInteractionViews(selectedBonus.getType(), singleBonusUsage, selectedBonus.getOwned(), bonusUsage);
                    }
                }
            }
            // Runs for every outcome, including a null result.
            hintProceedButton.setEnabled(true);
            loader.DismissLoader(context);
            super.onPostExecute(result);
        }
    }

    public final String speedUpFactories (List<Factory> factories, Bonus bonus, boolean suppressFactoryBusy) {
        BonusManager bonusManager = BonusManager.get(context);
        // Passes the current shared usage values and the fresh serverDateTime along with the bonus
        // fields; the method's return value is the message shown or matched against GenericError.
        return bonusManager.SpeedUpFactories(factories, bonus, singleBonusUsage, bonus.getType(), bonus.getIDBonus(), bonus.getOwned(), bonus.isGeneric(), bonusUsage, serverDateTime, suppressFactoryBusy);
    }

    /**
     * Registered for "ACTION_FOR_BONUS_REFRESH"; it re-taps the icon of the bonus last opened by
     * showAvailableBonus, found by name with selectedIndex.
     */
    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String imgName = Helpers.newBuilderFromString("imgBonus").append(FactoriesBonusInteractionManager.this.selectedIndex).toString();
            int imgID = FactoriesBonusInteractionManager.this.context.getResources().getIdentifier(imgName, "id", FactoriesBonusInteractionManager.this.context.getPackageName());
            ImageView img = FactoriesBonusInteractionManager.this.dialog.findViewById(imgID);
            // Clicking twice re-opens the currently selected bonus
            img.performClick();
            img.performClick();
        }
    };

    /**
     * idxToExclude is one-based; example: with 6 bonuses and idxToExclude 5, arrows 1–4 and 6 are
     * hidden, and -1 hides all six.
     */
    public final void closeOtherArrows(int idxToExclude, Dialog dialog) {
        Helpers.logInt("closeOtherArrow idxToExclude ", idxToExclude, "FactoriesBonusInteractionManager");
        int max = bonuses.size();
        for (int i = 1; i < (max + 1); i++) {
            if (i != idxToExclude) {
                Log.d("FactoriesBonusInteractionManager", "closeOtherArrow imgArrow " + i);

                String imgArrowName = "imgArrow" + i;
                ImageView imgArrowNameView = (ImageView) Helpers.findDialogViewByName(context, context.getResources(), imgArrowName, "id", dialog);
                imgArrowNameView.setVisibility(View.GONE);
                Log.d("FactoriesBonusInteractionManager", "closeOtherArrow setVisibility gone imgArrowName " + imgArrowNameView);
            }
        }
    }

    /**
     * The icon at the one-based idxToExclude gets full opacity and every other icon is dimmed to
     * 0.3.
     */
    public final void setOtherBonusVisibility(int idxToExclude, Dialog dialog, boolean visible) {
        Helpers.logInt("setOtherBonusVisibility idxToExclude ", idxToExclude, "FactoriesBonusInteractionManager");
        int max = bonuses.size();
        for (int i = 1; i < (max + 1); i++) {
            String imgBonusName = Helpers.concatIntSuffix("imgBonus", i);
            ImageView imgBonusNameView = (ImageView) Helpers.findDialogViewByName(context, context.getResources(), imgBonusName, "id", dialog);
            if (i != idxToExclude) {
                Helpers.logInt("setOtherBonusVisibility imgArrow ", i, "FactoriesBonusInteractionManager");

                if (visible) {
                    imgBonusNameView.setAlpha((float) 0.3);
                } else {
                    imgBonusNameView.setAlpha((float) 0.3);
                }
            } else {
                imgBonusNameView.setAlpha((float) 1);
            }
        }
    }

    /**
     * element is one-based (index + 1). Loads the owned bonuses for that bonus's type, sets
     * selectedIndex and proceedButton, preselects the first owned bonus through setBonusValue, and
     * attaches the shared adapter to the matching row's pager.
     */
    public final void showAvailableBonus(final Dialog dialog, int server, int element) {
        selectedIndex = element;
        int type = bonuses.get(element - 1).getType();

        int bonusRow = getRowForType(type);

        Helpers.logBooleanAppend(Helpers.logAndNewBuilder("showAvailableBonus Element ", element, "FactoriesBonusInteractionManager",
                "showAvailableBonus Row ", bonusRow, "FactoriesBonusInteractionManager", "showAvailableBonus bonusListInitialized "), bonusListInitialized, "FactoriesBonusInteractionManager");

        // InventoryManager is fetched and initialised once per manager, on the first call.
        if (!bonusListInitialized) {
            inventoryManager = InventoryManager.get(context);
            inventoryManager.InitBonusList();
        }

        // openBonusManager sets ownedBonuses to an empty list before the first call here, so clear
        // has a list to act on.
        ownedBonuses.clear();

        ownedBonuses = inventoryManager.getBonusOwned(server, type);

        StringBuilder sizeBuilder = Helpers.newBuilderFromString("showAvailableBonus bonusSelectedList size ");
        Helpers.logListSize(ownedBonuses, sizeBuilder, "FactoriesBonusInteractionManager");

        // The first call builds the one adapter used by every row; later calls notify it of
        // changes.
        if (!bonusListInitialized) {
            pagerAdapter = new BonusPageAdapter(context, ownedBonuses);
            bonusListInitialized = true;
        } else {
            if (ownedBonuses != null) {
                Log.d("FactoriesBonusInteractionManager", "showAvailableBonus notifyDataSetChanged");
                pagerAdapter.notifyDataSetChanged();
            }
        }

        Log.d("FactoriesBonusInteractionManager", Helpers.newBuilderFromString("showAvailableBonus bonusPageAdapter count ").append(pagerAdapter.getCount()).toString());

        // The row's views are looked up by name with the row number, so the layout needs tabDots,
        // pager and btnProceed views for rows 1 to 4; a type with no row gives row -1 here.
        String idTabLayoutBonusName = "tabDots" + bonusRow;
        TabLayout selectedTabLayout = (TabLayout) Helpers.findDialogViewByName(context, context.getResources(), idTabLayoutBonusName, "id", dialog);

        String idViewPager = Helpers.concatIntSuffix("pager", bonusRow);
        ViewPager selectedViewPager = (ViewPager) Helpers.findDialogViewByName(context, context.getResources(), idViewPager, "id", dialog);

        String idBtnProceed = Helpers.concatIntSuffix("btnProceed", bonusRow);
        proceedButton = (TextView) Helpers.findDialogViewByName(context, context.getResources(), idBtnProceed, "id", dialog);

        // Nothing owned: setBonusValue is called with id 1 and owned 0 to build selectedBonus,
        // then both usage counts are zeroed so the views show the not-owned state; bonusUsageLimit
        // keeps whatever setBonusValue computed.
        if (ownedBonuses.size() == 0) {
            Log.d("FactoriesBonusInteractionManager", "showAvailableBonus bonus size = 0");
            selectedTabLayout.setVisibility(View.VISIBLE);
            selectedViewPager.setVisibility(View.VISIBLE);

            leftButton.setVisibility(View.GONE);
            rightButton.setVisibility(View.GONE);
            setBonusValue(server, type, 1, 0, false);
            bonusUsage = 0;
            singleBonusUsage = 0;
        } else {
            Log.d("FactoriesBonusInteractionManager", "showAvailableBonus bonus size != 0");
            Log.d("FactoriesBonusInteractionManager", "showAvailableBonus bonus owned " + ownedBonuses.get(0).getOwned());

            selectedTabLayout.setVisibility(View.VISIBLE);
            selectedViewPager.setVisibility(View.VISIBLE);
            // The first owned bonus becomes the selection, so its usage and limit drive the views
            // until a card broadcast picks another.
            setBonusValue(server, ownedBonuses.get(0).getType(), ownedBonuses.get(0).getIDBonus(), ownedBonuses.get(0).getOwned(), ownedBonuses.get(0).isGeneric());
            leftButton.setVisibility(View.VISIBLE);
            rightButton.setVisibility(View.VISIBLE);

            switch (bonusRow) {
                case 1: {
                    tabLayout1.setupWithViewPager(viewPager1, true);
                    viewPager1.setAdapter(pagerAdapter);
                    break;
                }
                case 2: {
                    tabLayout2.setupWithViewPager(viewPager2, true);
                    viewPager2.setAdapter(pagerAdapter);
                    break;
                }
                case 3: {
                    tabLayout3.setupWithViewPager(viewPager3, true);
                    viewPager3.setAdapter(pagerAdapter);
                    break;
                }
                case 4: {
                    tabLayout4.setupWithViewPager(viewPager4, true);
                    viewPager4.setAdapter(pagerAdapter);
                    break;
                }
            }
        }
    }

    /**
     * Child i of the pager is compared with the position from the broadcast; the match gets the
     * selected background and full opacity, every other child the plain background and 0.3. A null
     * pager does nothing.
     */
    private void setBonusSelectedImageAlpha (ViewPager viewPager, int selectedPosition) {
        if ( viewPager != null) {
            int count = viewPager.getChildCount();
            for (int i = 0; i < count; i++) {
                View item  = viewPager.getChildAt(i);
                ImageView img = (ImageView) item.findViewById(R.id.imgBonus);
                if (i != selectedPosition) {
                    item.setBackground(ContextCompat.getDrawable(context, R.drawable.box_shadow_rounded));
                    img.setAlpha((float) 0.3);
                }
                else {
                    item.setBackground(ContextCompat.getDrawable(context, R.drawable.box_shadow_rounded_selected));
                    img.setAlpha(1);
                }
            }
        }
    }

    /**
     * Open/closed flag for one bonus's detail row; manageHint replaces entries with new instances
     * rather than calling setVisibility.
     */
    public class BonusHint {
        public int index;
        public boolean visible;
        public BonusHint (int idx, boolean visibility) {
            index = idx;
            visible = visibility;
        }
        public  int getIdx() {
            return this.index;
        }
        public  boolean getVisibility() {
            return this.visible;
        }
        public void setVisibility(boolean visibility) {
            this.visible = visibility;
        }
    }
}
