/*
 * Runs bulk actions on a selection of factories: select or deselect all, upgrade the factories or
 * their stores, sell at the maximum or minimum price, or close them. openFactoriesPopUp stores the
 * selection and the current time in fields. The check popup, the confirmation handlers and the
 * background tasks all read those fields later, so openFactoriesPopUp must run before any of them.
 * Each action has a check method that returns "ok" or an empty string when allowed, or a localized
 * refusal message. The matching launch method runs that check again before it writes queue
 * messages, cash and factory data. The list versions loop over the selection, count successes and
 * build one summary, which an AsyncTask shows on the main thread before it clears the selection,
 * broadcasts "Refresh" and hides the loader.
 */
package com.galdarix.galdarix.InteractionManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOFactoriesConfiguration;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.FactoryDealsManager;
import com.galdarix.galdarix.Model.Factory;
import com.galdarix.galdarix.Model.FactoryConfiguration;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.FactoriesContext;

import app.helpers.Helpers;
import app.ui.dialog.FactoriesDismissClickListener;
import app.ui.dialog.FactoriesInteractionClickListener;
import app.ui.dialog.FactoriesUpgradeClickListener;

import java.math.BigInteger;
import java.util.List;

/**
 * Instances are not shared: get builds a new one on each call, so the state below lasts only as
 * long as the caller keeps this object.
 */
public class FactoriesInteractionManager {

    public Activity mcuActivity;
    public Context mcuContext;
    /**
     * Handler returned by AdsManager.initAds in the constructor; each bulk task passes it back to
     * manageInterstitialAds when it finishes.
     */
    public Handler mcuAdsHandler;
    /**
     * The options popup last built by openFactoriesPopUp. A second call while it is showing
     * dismisses it instead of opening another, and checkSelection anchors its alert on this
     * dialog's root view.
     */
    public Dialog mcuDialog;
    /**
     * The selection stored by openFactoriesPopUp. It is the caller's own list object, so the
     * clear() in each task's onPostExecute also empties the caller's list.
     */
    public List<Factory> mcuFactories;
    /**
     * Current time stored by openFactoriesPopUp. checkSellFactory, launchSellFactory and the list
     * version of launchDismissFactory read it here instead of taking it as a parameter. It is
     * still null when the constructor passes it to initAds.
     */
    public String mstrCurrentDateTime;
    public AdsManager mcuAdsManager;
    /**
     * Set by the sell confirmation handlers just before SellFactoryTask starts: true sells every
     * selected factory at its maximum price, false at its minimum.
     */
    public boolean mblnSellAtMax;
    /**
     * Created only at the end of the openFactoriesPopUp branch that builds a new dialog, so
     * showLoader and the sell handlers depend on that call having run first.
     */
    public Loader mcuLoader;

    /**
     * Runs the list version of launchUpgradeFactory on a worker thread, using the stored selection
     * and time. The summary string it returns becomes the alert text in onPostExecute.
     */
    public class UpgradeAllFactoryTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... Sendername) {
            FactoriesInteractionManager mngr = FactoriesInteractionManager.this;
            return mngr.launchUpgradeFactory(mngr.mcuFactories, mngr.mstrCurrentDateTime, true);
        }

        @Override
        public void onPostExecute(String message) {
            // With a null context there is nothing to show the result on or broadcast through, so
            // every UI step is skipped and only the base method runs.
            if (mcuContext == null) {
                super.onPostExecute("");
                return;
            }

            // The activity's content view anchors the result alert, because the options popup is
            // closed by this point.
            View view = mcuActivity.findViewById(android.R.id.content);

            UtilitiesInteraction.showAlert(view, message, false);

            // The selection has been used up, so the shared list is emptied; a later check popup
            // or task reads an empty list until openFactoriesPopUp stores a new one.
            mcuFactories.clear();

            // Announces the change with a bare "Refresh" broadcast that carries no extras.
            Intent intent = new Intent("Refresh");
            mcuContext.sendBroadcast(intent);

            // Hides the loader that was shown before the task started, then hands the stored ads
            // handler to the ads manager with true.
            mcuLoader.DismissLoader(mcuContext);
            mcuAdsManager.manageInterstitialAds(mcuAdsHandler, true);

            super.onPostExecute("");
        }
    }
    /**
     * Unlike the other tasks, the background step obtains a new manager through get, which
     * rebuilds its context and ads handler. It still passes this instance's selection and time, so
     * the same factories are upgraded.
     */
    public class UpgradeStoreTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... Sendername) {
            FactoriesInteractionManager mngr = FactoriesInteractionManager.get(mcuContext, mcuActivity);
            return mngr.launchUpgradeStore(mcuFactories, mstrCurrentDateTime, true);
        }

        @Override
        public void onPostExecute(String message) {

            // The result steps match the other tasks: alert, clear the selection, broadcast
            // "Refresh", hide the loader, then ads.
            if (mcuContext == null) {
                super.onPostExecute("");
                return;
            }

            View view = mcuActivity.findViewById(android.R.id.content);

            UtilitiesInteraction.showAlert(view, message, false);

            mcuFactories.clear();

            Intent intent = new Intent("Refresh");
            mcuContext.sendBroadcast(intent);

            mcuLoader.DismissLoader(mcuContext);
            mcuAdsManager.manageInterstitialAds(mcuAdsHandler, true);

            super.onPostExecute("");
        }
    }
    /**
     * doInBackground reads mblnSellAtMax when it runs, so the value set by the confirmation
     * handler decides the price for the whole batch.
     */
    public class SellFactoryTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... Sendername) {
            FactoriesInteractionManager mngr = FactoriesInteractionManager.this;
            return mngr.launchSellFactory(mngr.mcuFactories, mngr.mblnSellAtMax, true);
        }

        @Override
        public void onPostExecute(String message) {

            if (mcuContext == null) {
                super.onPostExecute("");
                return;
            }

            View view = mcuActivity.findViewById(android.R.id.content);

            UtilitiesInteraction.showAlert(view, message, false);

            // Clearing here means a second tap on a sell row fails checkSelection until the popup
            // is opened again with a new list.
            mcuFactories.clear();

            Intent intent = new Intent("Refresh");
            mcuContext.sendBroadcast(intent);

            mcuLoader.DismissLoader(mcuContext);
            mcuAdsManager.manageInterstitialAds(mcuAdsHandler, true);

            super.onPostExecute("");
        }
    }
    /**
     * The background step closes each selected factory, using the time stored in
     * mstrCurrentDateTime rather than a value passed to the task.
     */
    public class DismissFactoryTask extends AsyncTask<String, String, String> {

        @Override
        public String doInBackground(String... Sendername) {
            FactoriesInteractionManager mngr = FactoriesInteractionManager.this;
            return mngr.launchDismissFactory(mngr.mcuFactories);
        }

        @Override
        public void onPostExecute(String message) {

            if (mcuContext == null) {
                super.onPostExecute("");
                return;
            }

            View view = mcuActivity.findViewById(android.R.id.content);

            UtilitiesInteraction.showAlert(view, message, false);

            // As in the other tasks, the list is cleared on the main thread only after the
            // background loop has finished with it.
            mcuFactories.clear();

            Intent intent = new Intent("Refresh");
            mcuContext.sendBroadcast(intent);

            mcuLoader.DismissLoader(mcuContext);
            mcuAdsManager.manageInterstitialAds(mcuAdsHandler, true);

            super.onPostExecute("");
        }
    }

    /**
     * Keeps the given context (get passes the application context), fetches the ads manager and
     * sets up ads for the activity. mstrCurrentDateTime has not been assigned yet, so initAds
     * receives null.
     */
    public FactoriesInteractionManager(Context context, Activity activity) {

        mcuContext = context;
        mcuAdsManager = AdsManager.get(context);
        mcuActivity = activity;
        mcuAdsHandler = mcuAdsManager.initAds(activity, mstrCurrentDateTime);
    }

    /**
     * Returns a new manager on every call, built with the application context of the given
     * context; nothing is cached between calls.
     */
    public static synchronized FactoriesInteractionManager get(Context context, Activity activity) {

        return new FactoriesInteractionManager(context.getApplicationContext(), activity);
    }

    /**
     * Toggles the options popup. If the previous popup is still showing, it is dismissed and
     * returned. Otherwise a new dialog is built, the selection and time are stored, a click
     * handler is attached to each action row and the dialog is shown. onlyCalcoloCosti decides
     * whether the first row selects all or deselects all.
     */
    public Dialog openFactoriesPopUp(final Activity activity,
                                     final List<Factory> factories,
                                     final String currentDateTime,
                                     final boolean onlyCalcoloCosti) {

        Log.d("com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager", "openFactoriesPopUp - opening");
        final Dialog dialog;
        // A call while the popup is showing acts as a close: the returned dialog is already
        // dismissed, and the fields keep the values from the earlier call.
        if (mcuDialog != null && mcuDialog.isShowing()) {
            mcuDialog.dismiss();
            return mcuDialog;
        }
        else {
            dialog = new Dialog(activity);
            mcuDialog = dialog;

            // Dims the screen behind the popup to 0.85 before the content is set.
            dialog.getWindow().setDimAmount(0.85F);
            dialog.setContentView(R.layout.popup_fabbriche_options);

            // Stores references rather than copies. The handlers and tasks read these fields
            // later, and the tasks clear this same list.
            mcuFactories = factories;
            mstrCurrentDateTime = currentDateTime;

            TextView txtSelectAll = dialog.findViewById(R.id.txtSelectAll);

            // The same flag sets both the row's label and the broadcast sent on a tap, so the
            // label and the action always match.
            if (onlyCalcoloCosti)
                txtSelectAll.setText(mcuContext.getString(R.string.SelectAll));
            else
                txtSelectAll.setText(mcuContext.getString(R.string.DeselectAll));

            LinearLayout btnSelectAll = dialog.findViewById(R.id.content_5);
            btnSelectAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager", "openFactoriesPopUp - dismissing");
                    Intent i;
                    Bundle bundle = new Bundle();
                    // Select-all sends a "SelectAll" intent with two boolean extras, fromSelection
                    // and SelectAll, both true. Deselect-all sends a bare "DeselectAll" intent.
                    if(onlyCalcoloCosti){
                        bundle.putBoolean("fromSelection", true);
                        bundle.putBoolean("SelectAll", true);
                        i = new Intent("SelectAll");
                        i.putExtras(bundle);
                    }
                    else
                    {
                        i = new Intent("DeselectAll");
                    }
                    // The popup closes after the broadcast, whichever branch ran.
                    mcuContext.sendBroadcast(i);
                    dialog.dismiss();
                }
            });

            LinearLayout btnUpgradeFactory = dialog.findViewById(R.id.content_1);

            btnUpgradeFactory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Upgrades go through the summary popup (command 1) rather than a confirmation
                    // alert. An empty selection stops here with an alert, and the popup stays
                    // open.
                    if (!checkSelection(FactoriesInteractionManager.this, factories))
                        return;

                    // showCheckPopup reads mngr.mcuFactories, the same list as factories here,
                    // because openFactoriesPopUp stored it above.
                    showCheckPopup(FactoriesInteractionManager.this, activity, 1, currentDateTime);

                    dialog.dismiss();
                    Log.d("com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager", "openFactoriesPopUp - dismissing");
                }
            });

            LinearLayout btnUpgradeStore = dialog.findViewById(R.id.content_2);

            btnUpgradeStore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!checkSelection(FactoriesInteractionManager.this, factories))
                        return;

                    // Command 2 makes the summary popup check store upgrades instead of factory
                    // upgrades.
                    showCheckPopup(FactoriesInteractionManager.this, activity, 2, currentDateTime);
                    dialog.dismiss();
                    Log.d("com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager", "openFactoriesPopUp - dismissing");
                }
            });

            LinearLayout SellAllFactoriesMax = dialog.findViewById(R.id.content_3);

            SellAllFactoriesMax.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkSelection(FactoriesInteractionManager.this, factories))
                        return;

                    // Selling asks for confirmation first; only the positive button starts any
                    // work.
                    new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(mcuContext.getString(R.string.SellFactories))
                            .setMessage(mcuContext.getString(R.string.SellAllFactoryConfirm))
                            .setPositiveButton(mcuContext.getString(R.string.PROCEED), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The flag must be set before the task starts, because
                                    // doInBackground reads it from the field and ignores the task
                                    // arguments.
                                    mblnSellAtMax = true;
                                    // The loader is shown on the main thread before the task
                                    // starts; onPostExecute hides it again.
                                    mcuLoader.ShowLoader(mcuActivity);
                                    SellFactoryTask task = new SellFactoryTask();
                                    task.execute("ACTION_FOR_INIT");
                                    // dialog here is the options popup captured from the enclosing
                                    // method, not the alert. The alert closes by itself, as
                                    // AlertDialog buttons do.
                                    dialog.dismiss();
                                    Log.d("com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager", "openFactoriesPopUp - dismissing");
                                }
                            })
                            .setNegativeButton(mcuContext.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                                // The empty handler means cancel only closes the alert and leaves
                                // the options popup open.
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            });

            LinearLayout SellAllFactoriesMin = dialog.findViewById(R.id.content_4);

            SellAllFactoriesMin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkSelection(FactoriesInteractionManager.this, factories))
                        return;

                    new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(mcuContext.getString(R.string.SellFactories))
                            .setMessage(mcuContext.getString(R.string.SellAllFactoryConfirm))
                            .setPositiveButton(mcuContext.getString(R.string.PROCEED), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // Same flow as the maximum-price row, but with false, so each
                                    // factory is offered at its minimum price.
                                    mblnSellAtMax = false;
                                    mcuLoader.ShowLoader(mcuActivity);
                                    SellFactoryTask task = new SellFactoryTask();
                                    task.execute("ACTION_FOR_INIT");
                                    dialog.dismiss();
                                    Log.d("com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager", "openFactoriesPopUp - dismissing");
                                }
                            })
                            .setNegativeButton(mcuContext.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            });

            // Closing uses the same selection check and confirmation flow as selling, with its own
            // texts.
            LinearLayout DismissAllFactories = dialog.findViewById(R.id.content_6);

            DismissAllFactories.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!checkSelection(FactoriesInteractionManager.this, factories))
                        return;

                    new AlertDialog.Builder(activity, R.style.AlertDialogTheme)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(mcuContext.getString(R.string.CloseFactories))
                            .setMessage(mcuContext.getString(R.string.CloseFactoriesConfirm))
                            .setPositiveButton(mcuContext.getString(R.string.PROCEED), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    // The static helper does the same as
                                    // mcuLoader.ShowLoader(mcuActivity) in the sell handlers.
                                    showLoader(FactoriesInteractionManager.this);
                                    DismissFactoryTask task = new DismissFactoryTask();
                                    task.execute("ACTION_FOR_INIT");
                                    dialog.dismiss();
                                    Log.d("com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager", "openFactoriesPopUp - dismissing");
                                }
                            })
                            .setNegativeButton(mcuContext.getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            });

            // Tapping the title closes the popup without starting any action.
            TextView txt = dialog.findViewById(R.id.title);
            txt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    Log.d("com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager", "openFactoriesPopUp - dismissing");
                }
            });

            // A transparent window background leaves only what the layout itself draws visible.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            dialog.show();

            // The loader is created after show. The handlers need it only after a tap, and taps
            // are delivered on the main thread after this method has returned.
            this.mcuLoader = new Loader();

            return dialog;
        }
    }

    /**
     * Returns false for an empty list and shows the SelectFactory alert on the options popup's
     * root view. Any non-empty list passes whatever it contains, and a null list throws
     * NullPointerException on size().
     */
    public static boolean checkSelection(FactoriesInteractionManager mngr, List<Factory> factories) {

        if (factories.size() == 0) {

            View view = Helpers.getRootDecorView(mngr.mcuDialog);

            UtilitiesInteraction.showAlert(
                    view,
                    mngr.mcuContext.getString(R.string.SelectFactory),
                    false
            );

            return false;
        }

        return true;
    }

    /**
     * Builds the summary popup for a bulk upgrade. For command 1 (factories) or 2 (stores) it runs
     * the matching check on each selected factory with no bonus, counts the results as ready,
     * running, selling, short of money or at max level, and shows those counts with the total cost
     * and the cash. Commands 3 to 5 only set a title, and any other value leaves the layout's
     * title.
     */
    public static void showCheckPopup(final FactoriesInteractionManager mngr,
                                      final Activity activity,
                                      final int cmdCheck,
                                      final String currentDateTime) {

        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setDimAmount(0.85F);
        dialog.setContentView(R.layout.popup_fabbriche_check);

        // The selected count is the whole list size, shown before any check runs.
        int selected = mngr.mcuFactories.size();
        int notSelected;
        TextView txtSelected = dialog.findViewById(R.id.txtSelected);
        txtSelected.setText(String.valueOf(selected));

        TextView title = dialog.findViewById(R.id.title);
        TextView btnProceed = dialog.findViewById(R.id.btnProceed);
        title.setOnClickListener(new FactoriesDismissClickListener(mngr, dialog));

        // The running total is kept as a decimal string and parsed again at each step, so the sum
        // has no size limit.
        String totalCosts = "0";
        int upgradeOK = 0;
        int upgradeRunning = 0;
        int upgradeSellInProgress = 0;
        int upgradeNotEnoughMoney = 0;
        int upgradeMaxLevelReached = 0;
        BigInteger cash;

        switch (cmdCheck) {
            case 1:
                title.setText(mngr.mcuContext.getString(R.string.UpgradeFactory));
                int pos = 0;
                // notSelected holds the list size and is used only as the loop bound.
                notSelected = mngr.mcuFactories.size();
                DAOMoney daoMoney = DAOMoney.get(mngr.mcuContext);
                DAOUsers daoUser = DAOUsers.get(mngr.mcuContext);
                // Cash is read once, and every comparison in the loop uses this single value.
                cash = daoMoney.getCash(daoUser.getActiveServer());

                for (pos = 0; pos < notSelected; pos++) {

                    try {
                        // Each item's Factory field is the id passed to the check. With a zero
                        // bonus, the cost returned is the full configured cost.
                        CheckResult response = mngr.checkUpgradeFactory(mngr.mcuFactories.get(pos).Factory, BigInteger.ZERO, currentDateTime);

                        // Statuses other than "ok" are the localized messages returned by
                        // checkUpgradeFactory, matched against the same resources. A status that
                        // matches none of them is not counted anywhere.
                        if (response.status.equals("ok")) {
                            // The cost is added before the comparison, so the test covers
                            // everything approved so far plus this factory. With cash 100 and
                            // costs 40, 50, 30, the totals 40 and 90 count as OK and 120 counts as
                            // not enough money; totalCosts stays 120, and that is what the popup
                            // shows.
                            totalCosts = String.valueOf((new BigInteger(totalCosts)).add(new BigInteger(response.cost)));

                            // BigInteger.compareTo returns 1 only when the total is strictly
                            // greater, so a total equal to cash still counts as OK.
                            if((new BigInteger(totalCosts)).compareTo(cash) == 1) {

                                upgradeNotEnoughMoney++;
                                continue;
                            }

                            upgradeOK++;
                        } else if (response.status.equals(mngr.mcuContext.getString(R.string.YouCannotUpgradeWhileSellFactory)))
                            upgradeSellInProgress++;
                        else if (response.status.equals(mngr.mcuContext.getString(R.string.UpgradeFactoryAlreadyRunning)))
                            upgradeRunning++;
                        else if (response.status.equals(mngr.mcuContext.getString(R.string.MaxLevelReached)))
                            upgradeMaxLevelReached++;
                        else if (response.status.equals(mngr.mcuContext.getString(R.string.NotEnoughMoney))) {

                            upgradeNotEnoughMoney++;
                        }
                    } catch (IndexOutOfBoundsException ex) {
                        // An out-of-range index is printed, and that factory is left out of every
                        // count.
                        ex.printStackTrace();
                    }
                }

                TextView txt1 = dialog.findViewById(R.id.txt1);
                TextView txt2 = dialog.findViewById(R.id.txt2);
                TextView txt3 = dialog.findViewById(R.id.txt3);
                TextView txt4 = dialog.findViewById(R.id.txt4);
                TextView txt5 = dialog.findViewById(R.id.txt5);

                TextView tit2 = dialog.findViewById(R.id.tit2);
                TextView tit3 = dialog.findViewById(R.id.tit3);
                TextView tit4 = dialog.findViewById(R.id.tit4);
                TextView tit5 = dialog.findViewById(R.id.tit5);

                TextView txtCosts = dialog.findViewById(R.id.txtCosts);
                TextView TxtCash = dialog.findViewById(R.id.txtCash);

                // The ready count is always shown. Each other row is hidden when its count is
                // zero, so only the categories that occurred appear.
                txt1.setText(String.valueOf(upgradeOK));
                if (upgradeRunning != 0) {
                    txt2.setText(String.valueOf(upgradeRunning));
                    tit2.setText(mngr.mcuContext.getString(R.string.UpgradeFactoryRunning));
                }
                else {
                    txt2.setVisibility(View.GONE);
                    tit2.setVisibility(View.GONE);
                }

                if (upgradeSellInProgress != 0) {
                    txt3.setText(String.valueOf(upgradeSellInProgress));
                    tit3.setText(mngr.mcuContext.getString(R.string.UpgradeFactorySellInProgress));
                }
                else {
                    txt3.setVisibility(View.GONE);
                    tit3.setVisibility(View.GONE);
                }

                if (upgradeNotEnoughMoney != 0) {
                    txt4.setText(String.valueOf(upgradeNotEnoughMoney));
                    tit4.setText(mngr.mcuContext.getString(R.string.UpgradeFactoryNotEnoughMoney));
                }
                else {
                    txt4.setVisibility(View.GONE);
                    tit4.setVisibility(View.GONE);
                }

                if (upgradeMaxLevelReached != 0) {
                    txt5.setText(String.valueOf(upgradeMaxLevelReached));
                    tit5.setText(mngr.mcuContext.getString(R.string.UpgradeFactoryMaxLevelReached));
                }
                else {
                    txt5.setVisibility(View.GONE);
                    tit5.setVisibility(View.GONE);
                }

                // The total cost and the cash pass through decimal formatting and then localized
                // currency formatting.
                txtCosts.setText( UtilitiesInternational.getFormattedCurrency(mngr.mcuContext, Utilities.formatDecimal(totalCosts)));
                TxtCash.setText( UtilitiesInternational.getFormattedCurrency(mngr.mcuContext, Utilities.formatDecimal(String.valueOf(cash))));

                // Proceed receives upgradeOK, the number of factories that passed, together with
                // this popup.
                btnProceed.setOnClickListener(new FactoriesUpgradeClickListener(mngr, upgradeOK, dialog));
                break;
            case 2:
                title.setText(mngr.mcuContext.getString(R.string.UpgradeStore));
                pos = 0;
                notSelected = mngr.mcuFactories.size();
                daoMoney = DAOMoney.get(mngr.mcuContext);
                daoUser = DAOUsers.get(mngr.mcuContext);
                cash = daoMoney.getCash(daoUser.getActiveServer());

                for (pos = 0; pos < notSelected; pos++) {

                    try {
                        // Same classification as command 1, using checkUpgradeStore and the
                        // store-specific "already running" message.
                        CheckResult response = mngr.checkUpgradeStore(mngr.mcuFactories.get(pos).Factory, BigInteger.ZERO, currentDateTime);

                        if (response.status.equals("ok")) {

                            totalCosts = String.valueOf((new BigInteger(totalCosts)).add(new BigInteger(response.cost)));

                            if((new BigInteger(totalCosts)).compareTo(cash) == 1) {

                                upgradeNotEnoughMoney++;
                                continue;
                            }
                            upgradeOK++;
                        } else if (response.status.equals(mngr.mcuContext.getString(R.string.YouCannotUpgradeWhileSellFactory)))
                            upgradeSellInProgress++;
                        else if (response.status.equals(mngr.mcuContext.getString(R.string.UpgradeStoreAlreadyRunning)))
                            upgradeRunning++;
                        else if (response.status.equals(mngr.mcuContext.getString(R.string.MaxLevelReached)))
                            upgradeMaxLevelReached++;
                        else if (response.status.equals(mngr.mcuContext.getString(R.string.NotEnoughMoney))) {

                            upgradeNotEnoughMoney++;
                        }
                    } catch (IndexOutOfBoundsException ex) {
                        ex.printStackTrace();
                    }
                }

                txt1 = dialog.findViewById(R.id.txt1);
                txt2 = dialog.findViewById(R.id.txt2);
                txt3 = dialog.findViewById(R.id.txt3);
                txt4 = dialog.findViewById(R.id.txt4);
                txt5 = dialog.findViewById(R.id.txt5);

                tit2 = dialog.findViewById(R.id.tit2);
                tit3 = dialog.findViewById(R.id.tit3);
                tit4 = dialog.findViewById(R.id.tit4);
                tit5 = dialog.findViewById(R.id.tit5);

                txtCosts = dialog.findViewById(R.id.txtCosts);
                TxtCash = dialog.findViewById(R.id.txtCash);

                txt1.setText(String.valueOf(upgradeOK));
                if (upgradeRunning != 0) {
                    txt2.setText(String.valueOf(upgradeRunning));
                    tit2.setText(mngr.mcuContext.getString(R.string.UpgradeStoreRunning));
                }
                else {
                    txt2.setVisibility(View.GONE);
                    tit2.setVisibility(View.GONE);
                }

                if (upgradeSellInProgress != 0) {
                    txt3.setText(String.valueOf(upgradeSellInProgress));
                    tit3.setText(mngr.mcuContext.getString(R.string.UpgradeFactorySellInProgress));
                }
                else {
                    txt3.setVisibility(View.GONE);
                    tit3.setVisibility(View.GONE);
                }

                if (upgradeNotEnoughMoney != 0) {
                    txt4.setText(String.valueOf(upgradeNotEnoughMoney));
                    tit4.setText(mngr.mcuContext.getString(R.string.UpgradeFactoryNotEnoughMoney));
                }
                else {
                    txt4.setVisibility(View.GONE);
                    tit4.setVisibility(View.GONE);
                }

                if (upgradeMaxLevelReached != 0) {
                    txt5.setText(String.valueOf(upgradeMaxLevelReached));
                    tit5.setText(mngr.mcuContext.getString(R.string.UpgradeFactoryMaxLevelReached));
                }
                else {
                    txt5.setVisibility(View.GONE);
                    tit5.setVisibility(View.GONE);
                }

                txtCosts.setText( UtilitiesInternational.getFormattedCurrency(mngr.mcuContext, Utilities.formatDecimal(totalCosts)));
                // The cash shown here is read again from the DAO, with the server id converted to
                // int, instead of reusing the value read before the loop.
                TxtCash.setText( UtilitiesInternational.getFormattedCurrency(mngr.mcuContext, Utilities.formatDecimal(String.valueOf(daoMoney.getCash(daoUser.getActiveServer().intValue())))));

                // Proceed uses FactoriesInteractionClickListener with the same arguments as
                // command 1.
                btnProceed.setOnClickListener(new FactoriesInteractionClickListener(mngr, upgradeOK, dialog));
                break;
            case 3:
                title.setText(mngr.mcuContext.getString(R.string.SellFactoryAtMax));
                break;
            case 4:
                title.setText(mngr.mcuContext.getString(R.string.SellFactoryAtMin));
                break;
            case 5:
                title.setText(mngr.mcuContext.getString(R.string.CloseFactory));
                break;
        }

        // Shows the dialog through the helper with the dialog's own window.
        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
    }

    /**
     * Needs mcuLoader from openFactoriesPopUp; before that call the field is null and this throws
     * NullPointerException.
     */
    public static void showLoader(FactoriesInteractionManager mngr) {

        mngr.mcuLoader.ShowLoader(mngr.mcuActivity);
    }

    /**
     * Result of an upgrade check: status "ok" with the net cost as a decimal string, or a
     * localized refusal message with cost "0".
     */
    public class CheckResult {

        public CheckResult(String status, String cost) {

            this.status = status;
            this.cost = cost;
        }

        public String status;
        public String cost;
    }

    /**
     * Tests run in this order, and the first one that fails decides the message: factory on sale,
     * upgrade already queued, level cap of 50, then cost against cash. upgradeBonus lowers the
     * cost before the cash test.
     */
    public CheckResult checkUpgradeFactory(int idFactory, BigInteger upgradeBonus, String currentDateTime) {
        DAOFactories daoFactories = DAOFactories.get(mcuContext);
        DAOMoney daoMoney = DAOMoney.get(mcuContext);
        DAOUsers daoUser = DAOUsers.get((mcuContext));
        Integer idServer = daoUser.getActiveServer();
        int state = daoFactories.getFactoryState(idFactory);

        // Any state other than 1 goes on to the queue test.
        if (state == 1) // Factory is on sale state
            return new CheckResult(mcuContext.getString(R.string.YouCannotUpgradeWhileSellFactory), "0");

        DAOQueue daoQueue = DAOQueue.get(mcuContext);

        Cursor messages = daoQueue.getMessagesByFactory(3, idFactory); // 3 = Upgrade Factory
        int total = messages.getCount();
        // Only the row count matters, so the cursor is closed before any return.
        messages.close();

        if (total > 0) // Upgrade already running
            return new CheckResult(mcuContext.getString(R.string.UpgradeFactoryAlreadyRunning), "0");

        Cursor factory = daoFactories.getFactory(idFactory);
        factory.moveToFirst();

        int idIndustryType = factory.getInt(factory.getColumnIndex("IDIndustryType"));
        int factoryLevel = factory.getInt(factory.getColumnIndex("FactoryLevel"));

        DAOConfiguration daoConfiguration = DAOConfiguration.get(mcuContext);
        DAOFactoriesConfiguration daoFactoriesConfiguration = DAOFactoriesConfiguration.get(mcuContext);

        Cursor cfg = daoConfiguration.getIndustryTypeCFG(idServer, idIndustryType);
        cfg.moveToFirst();
        // Example: a factory at level 49 targets 50 and may upgrade; one at level 50 would reach
        // 51 and is refused.
        int maxLevel = 50;

        // The level is raised first, so both the cap test and the configuration lookup use the
        // target level.
        factoryLevel++;
        if (factoryLevel > maxLevel) {
            cfg.close();
            factory.close();
            return new CheckResult(mcuContext.getString(R.string.MaxLevelReached), "0");
        } else {
            FactoriesManager factoryMgr = FactoriesManager.get(mcuContext);
            // The configuration is requested for the target factory level with 1 as the fourth
            // argument; checkUpgradeStore passes 1 as the third argument instead.
            FactoryConfiguration factoryConfig = factoryMgr.getFactoryConfiguration(idServer, idFactory, factoryLevel, 1, currentDateTime);
            String costUpgrade = factoryConfig.getCostUpgrade();
            BigInteger cost = new BigInteger(costUpgrade);
            // Discount: cost minus cost×bonus÷ESPONENTIAL_FACTOR, using integer division that
            // truncates, so the discount rounds down. With a zero bonus, as showCheckPopup and the
            // list methods pass, 1000 stays 1000.
            cost = cost.subtract(cost.multiply(upgradeBonus).divide(GeneralSettings.ESPONENTIAL_FACTOR));
            BigInteger cash = daoMoney.getCash(idServer.intValue());

            // Only cash strictly below the cost fails; equal cash is enough.
            if (cash.compareTo(cost) == -1) {
                cfg.close();
                factory.close();
                return new CheckResult(mcuContext.getString(R.string.NotEnoughMoney), "0");
            }

            factory.close();
            cfg.close();
            return new CheckResult("ok",String.valueOf(cost)); // Ok to upgrade
        }
    }

    /**
     * Same order of tests as checkUpgradeFactory, but with queue type 4, the store level and a cap
     * of 60. No industry configuration is read, and the factory cursor is closed before the cap
     * test.
     */
    public CheckResult checkUpgradeStore(int idFactory, BigInteger upgradeBonus, String currentDateTime) {
        DAOFactories daoFactories = DAOFactories.get(mcuContext);
        DAOMoney daoMoney = DAOMoney.get(mcuContext);
        DAOUsers daoUser = DAOUsers.get((mcuContext));
        DAOQueue daoQueue = DAOQueue.get(mcuContext);
        Integer idServer = daoUser.getActiveServer();

        int state = daoFactories.getFactoryState(idFactory);

        if(state == 1) // Factory is on sale state
            return new CheckResult(mcuContext.getString(R.string.YouCannotUpgradeWhileSellFactory), "0");

        Cursor messages = daoQueue.getMessagesByFactory(4, idFactory); // 4 = Upgrade Store
        int total = messages.getCount();

        // The message cursor is closed before the running test, so none of the returns below
        // leaves it open.
        messages.close();

        if(total > 0) // Upgrade already running
            return new CheckResult(mcuContext.getString(R.string.UpgradeStoreAlreadyRunning), "0");

        Cursor factory = daoFactories.getFactory(idFactory);

        factory.moveToFirst();

        int factoryStoreLevel = factory.getInt(factory.getColumnIndex("FactoryStoreLevel"));

        factoryStoreLevel++;

        factory.close();

        // Example: a store at level 59 targets 60 and is allowed; one at 60 would reach 61 and is
        // refused.
        int maxLevel = 60;

        if (factoryStoreLevel > maxLevel) {

            return new CheckResult(mcuContext.getString(R.string.MaxLevelReached), "0");
        }
        else {
            FactoriesManager factoryMgr = FactoriesManager.get(mcuContext);
            // Store configuration for the target store level, with 1 as the factory-level
            // argument.
            FactoryConfiguration factoryConfig = factoryMgr.getFactoryConfiguration(idServer, idFactory, 1, factoryStoreLevel,currentDateTime);
            String costUpgradeStore = factoryConfig.getCostUpgradeStore();
            BigInteger cost = new BigInteger(costUpgradeStore);
            cost = cost.subtract(cost.multiply(upgradeBonus).divide(GeneralSettings.ESPONENTIAL_FACTOR));
            BigInteger cash = daoMoney.getCash(idServer.intValue());

            // As with factories, equal cash passes and only strictly less cash fails.
            if (cash.compareTo(cost) == -1) {
                return new CheckResult(mcuContext.getString(R.string.NotEnoughMoney), "0");
            }
            return new CheckResult("ok", String.valueOf(cost)); // Ok to upgrade
        }

    }

    /**
     * Returns "" when closing is allowed, otherwise a localized reason. The tests run in order:
     * industry type, cash against closing cost, then the time. A null time is caught only after
     * the money test, so a player short of cash sees NotEnoughMoney even when the time is null.
     */
    public String checkDismissFactory(Integer idFactory, String currentDateTime) {
        DAOMoney daoMoney = DAOMoney.get(mcuContext);
        DAOUsers daoUser = DAOUsers.get((mcuContext));
        FactoriesManager factoriesManager = FactoriesManager.get(mcuContext);

        DAOFactories daoFactories = DAOFactories.get(mcuContext);
        int industryType = daoFactories.getIDIndustryType(idFactory);
        // Industry types of 4 or more are special and can never be closed: type 3 passes this
        // test, type 4 is refused.
        boolean isSpecial = (industryType >= 4);

        if (isSpecial) {
            return mcuContext.getString(R.string.YouCannotDismissFactorySpecial);
        }

        BigInteger cash = daoMoney.getCash(daoUser.getActiveServer().intValue());
        BigInteger factoryDismissingCost = factoriesManager.ClosingFactoryCost(idFactory);
        if (cash.compareTo(factoryDismissingCost) == -1)
            return mcuContext.getString(R.string.NotEnoughMoney);

        if(currentDateTime == null)
            return mcuContext.getString(R.string.GenericError);

        return "";
    }

    /**
     * Returns "" when selling is allowed. The tests run in order: special type, too soon after
     * creation, factory upgrade queued, store upgrade queued.
     */
    public String checkSellFactory(int idFactory) {
        DAOFactories daoFactories = DAOFactories.get(mcuContext);
        int industryType = daoFactories.getIDIndustryType(idFactory);
        boolean isSpecial = (industryType >= 4);

        if (isSpecial) {
            return mcuContext.getString(R.string.YouCannotSellFactorySpecial);
        }

        String creationDateTime = daoFactories.getCreationDateTime(idFactory);

        FactoriesManager factoriesManager = FactoriesManager.get(mcuContext);

        // The current time comes from mstrCurrentDateTime, because no parameter carries it here,
        // so openFactoriesPopUp must have stored it.
        if (!factoriesManager.CanSellFactory(mstrCurrentDateTime, creationDateTime))
            return mcuContext.getString(R.string.SellAllFactoryTooEarly);

        DAOQueue daoQueue = DAOQueue.get(mcuContext);

        Cursor message = daoQueue.getQueueMessagesUpgradeFactoryBusy(idFactory);

        // A non-null cursor means a pending factory upgrade blocks the sale. The cursor is closed
        // before the refusal, and null lets the next test run.
        if (message != null) {
            message.close();
            return mcuContext.getString(R.string.YouCannotSellFactoryBecauseUpgrade);
        }

        message = daoQueue.getQueueMessagesUpgradeFactoryStoreBusy(idFactory);

        if (message != null) {
            message.close();
            return mcuContext.getString(R.string.YouCannotSellFactoryBecauseUpgradeStore);
        }

        return "";
    }

    /**
     * Runs the check again, because state may have changed since the summary popup. On success it
     * queues the upgrade and charges its cost. Returns "" on success, otherwise the check's status
     * message.
     */
    public String launchUpgradeFactory(int idFactory, String CurrentDateTime, BigInteger upgradeBonus, boolean SendToContext) {
        Helpers.logInt("launchUpgradeFactory IDFactory ",idFactory, "com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager");
        CheckResult ret = checkUpgradeFactory(idFactory, upgradeBonus, CurrentDateTime);
        if (!ret.status.equals("ok"))
            return ret.status; // check for success

        DAOFactories daoFactories = DAOFactories.get(mcuContext);
        DAOMoney daoMoney = DAOMoney.get(mcuContext);

        DAOUsers daoUser = DAOUsers.get(mcuContext);
        Integer idServer = daoUser.getActiveServer();

        DAOQueue daoQueue = DAOQueue.get(mcuContext);

        Cursor factory = daoFactories.getFactory(idFactory);

        factory.moveToFirst();

        int idIndustryType = factory.getInt(factory.getColumnIndex("IDIndustryType"));
        int factoryLevel = factory.getInt(factory.getColumnIndex("FactoryLevel"));

        DAOConfiguration daoConfiguration = DAOConfiguration.get(mcuContext);
        Cursor cfg = daoConfiguration.getIndustryTypeCFG(idServer, idIndustryType);
        cfg.moveToFirst();

        FactoriesManager factoriesManager = FactoriesManager.get(mcuContext);
        // The target level drives the configuration lookup, and it also becomes the quantity on
        // the queue message.
        factoryLevel++;
        FactoryConfiguration factoryConfig = factoriesManager.getFactoryConfiguration(idServer, idFactory, factoryLevel, 1, CurrentDateTime);

        String costUpgrade = factoryConfig.getCostUpgrade();
        BigInteger upgradeAmount = new BigInteger(costUpgrade);

        upgradeAmount = upgradeAmount.subtract(upgradeAmount.multiply(upgradeBonus).divide(GeneralSettings.ESPONENTIAL_FACTOR));

        // End time is the start time plus the configured upgrade time in seconds. A non-integer
        // value makes parseInt throw NumberFormatException, which the list loop does not catch.
        String endDateTime = Utilities.addSecond(CurrentDateTime, Integer.parseInt(factoryConfig.getTimeUpgrade()));

        BigInteger qty = new BigInteger(String.valueOf(factoryLevel));

        // This type-3 queue entry is what checkUpgradeFactory counts to refuse a second upgrade of
        // the same factory.
        daoQueue.createNewQueueMessage(idServer, CurrentDateTime, endDateTime, 3, null, idFactory, null, qty);  // 3 = Upgrade Factory
        // Cash on the active server is charged the discounted amount. The same amount is booked as
        // infrastructure spending on the factory's own server and added to the factory's
        // infrastructure cost.
        daoMoney.UpdateCash(idServer, upgradeAmount, 1);
        daoMoney.UpdateInfrastructuresCash(daoFactories.getServer(idFactory), String.valueOf(upgradeAmount), CurrentDateTime);
        daoFactories.UpdateInfrastructuresCost(idFactory, upgradeAmount);

        // The cursors are closed before the application context is notified; that context must be
        // a FactoriesContext, or the cast throws ClassCastException.
        cfg.close();
        factory.close();

        ((FactoriesContext)mcuContext.getApplicationContext()).UpgradeFactoryStarts(idServer, idFactory, CurrentDateTime, SendToContext);

        return "";
    }

    /**
     * Store counterpart of the single-factory upgrade: checks again, then queues a type-4 message
     * with the target store level, charges the discounted store cost and notifies the application
     * context. Returns "" on success or the refusal text.
     */
    public String launchUpgradeStore(int idFactory, String CurrentDateTime, BigInteger upgradeBonus, boolean SendToContext) {
        CheckResult ret = checkUpgradeStore(idFactory, upgradeBonus, CurrentDateTime);
        if (!ret.status.equals("ok"))
            return ret.status; // check for success

        DAOFactories daoFactories = DAOFactories.get(mcuContext);
        DAOMoney daoMoney = DAOMoney.get(mcuContext);

        DAOUsers daoUser = DAOUsers.get(mcuContext);

        DAOQueue daoQueue = DAOQueue.get(mcuContext);

        int idServer = daoUser.getActiveServer();

        Cursor factory = daoFactories.getFactory(idFactory);

        factory.moveToFirst();

        int factoryStoreLevel = factory.getInt(factory.getColumnIndex("FactoryStoreLevel"));

        factoryStoreLevel++;

        int maxLevel = 60;

        // Repeats the cap of 60 that checkUpgradeStore has already enforced.
        if (factoryStoreLevel > maxLevel) {
            return mcuContext.getString(R.string.MaxLevelReached);
        }

        FactoriesManager factoriesManager = FactoriesManager.get(mcuContext);

        FactoryConfiguration factoryConfig = factoriesManager.getFactoryConfiguration(idServer, idFactory, 1, factoryStoreLevel, CurrentDateTime);

        String costUpgradeStore = factoryConfig.getCostUpgradeStore();

        BigInteger upgradeAmount = new BigInteger(costUpgradeStore);

        upgradeAmount = upgradeAmount.subtract(upgradeAmount.multiply(upgradeBonus).divide(GeneralSettings.ESPONENTIAL_FACTOR));

        // The factory cursor is closed once the level has been read and the cost computed.
        factory.close();

        String endDateTime = Utilities.addSecond(CurrentDateTime, Integer.parseInt(factoryConfig.getTimeUpgradeStore()));

        BigInteger qty = new BigInteger(String.valueOf(factoryStoreLevel));

        // This type-4 entry is what checkUpgradeStore counts to refuse a second store upgrade.
        daoQueue.createNewQueueMessage(idServer, CurrentDateTime, endDateTime, 4, null, idFactory, null, qty);  // 4 = Upgrade Store
        daoMoney.UpdateCash(idServer, upgradeAmount, 1);
        daoMoney.UpdateInfrastructuresCash(daoFactories.getServer(idFactory), String.valueOf(upgradeAmount), CurrentDateTime);
        // Same three bookings as the factory upgrade, using the store cost, before the application
        // context is notified.
        daoFactories.UpdateInfrastructuresCost(idFactory, upgradeAmount);

        ((FactoriesContext)mcuContext.getApplicationContext()).UpgradeFactoryStoreStarts(idServer, idFactory, CurrentDateTime, SendToContext);

        return "";
    }

    /**
     * Sells one factory. The check runs first; a factory in state 0 then gets a deal at its
     * minimum or maximum price, and the application context is told about the sale using the
     * stored time. Returns "" both on success and on the early exit below.
     */
    public String launchSellFactory(Factory factory, boolean sellAtMax, boolean sendToContext) {
        String msg = checkSellFactory(factory.getFactory());

        if(!msg.equals(""))
            return msg;

        DAOFactories daoFactories = DAOFactories.get(mcuContext);
        int state = daoFactories.getFactoryState(factory.getFactory());
        int idServer = daoFactories.getServer(factory.getFactory());
        FactoriesManager factoriesManager = FactoriesManager.get(mcuContext);

        // Only state 0 creates a deal. Any other state skips deal creation and goes straight to
        // notifying the context.
        if(state == 0) {
            BigInteger minPrice = factoriesManager.getFactoryMinPrice(factory.getFactory());
            BigInteger maxPrice = factoriesManager.getFactoryMaxPrice(factory.getFactory());
            BigInteger price = (!sellAtMax) ? minPrice : maxPrice;

            FactoryDealsManager mngr = FactoryDealsManager.get(mcuContext);

            // The deal is created on the factory's own server, with the chosen price passed as a
            // decimal string.
            String ret = mngr.CreateFactoryDeal(idServer, factory.getFactory(), 2, 24, String.valueOf(price), true);

            // A null or empty result ends here and counts as success, without calling SellFactory.
            // Any other result falls through to the notification below.
            if (ret == null || ret.equals("")) {
                return "";
            }
        }

        FactoriesContext context = (FactoriesContext) mcuContext.getApplicationContext();

        context.SellFactory(idServer, factory.getFactory(), mstrCurrentDateTime, sendToContext);

        return "";
    }

    /**
     * Closes one factory after its check passes: FactoriesManager updates the stored data first,
     * then the application context removes the factory. Returns "" or the refusal text.
     */
    public String launchDismissFactory(Integer idFactory, String currentDateTime) {
        String ret = checkDismissFactory(idFactory, currentDateTime);

        if (!ret.equals(""))
            return ret;

        FactoriesManager factoriesManager = FactoriesManager.get(mcuContext);

        factoriesManager.DismissFactory(idFactory, currentDateTime);

        FactoriesContext context = (FactoriesContext) mcuContext.getApplicationContext();

        context.Remove(idFactory);

        return "";
    }

    /**
     * Starts an upgrade for each selected factory with no bonus and counts the ones that return
     * "". CashChanged runs once, after the whole batch, and the count then picks the summary text.
     */
    public String launchUpgradeFactory(List<Factory> factories, String CurrentDateTime, boolean SendToContext) {
        int size = factories.size();
        Helpers.logInt("launchUpgradeFactory count ", size, "com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager");
        int pos = 0;
        int done = 0;
        for (pos = 0; pos < size; pos++) {
            try {
                // Only IndexOutOfBoundsException is caught per item; any other exception leaves
                // the loop and doInBackground.
                String message = launchUpgradeFactory(factories.get(pos).Factory, CurrentDateTime, BigInteger.ZERO, SendToContext);
                if (message.equals(""))
                    done++;
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }

        FactoriesContext context = (FactoriesContext) mcuContext.getApplicationContext();

        context.CashChanged();

        // Example: with 5 selected and 3 started, the text is the start string with 3,
        // "factories.", then the end string with 2 and "factories.". An empty list gives 0 == 0
        // and the all-OK message.
        if (done == size)
            return mcuContext.getString(R.string.UpgradeAllFactoryOk);
        else {
            StringBuilder sb = new StringBuilder();
            Helpers.appendResAndInt(mcuContext, R.string.UpgradeAllFactoryNotAllStart, sb, " ", done);
            sb.append(" ");
            Helpers.appendResourceText(mcuContext, R.string.factories, sb, ". ");
            Helpers.appendResAndInt(mcuContext, R.string.UpgradeAllFactoryNotAllEnd, sb, " ",size - done);
            sb.append(" ");
            return Helpers.appendResStringWithSuffix(mcuContext, R.string.factories, sb, ".");
        }
    }

    /**
     * Store version of the batch: it logs each item's result and the final count, calls
     * CashChanged once and builds the same kind of summary.
     */
    public String launchUpgradeStore(List<Factory> factories, String CurrentDateTime, boolean SendToContext) {
        int size = factories.size();
        Helpers.logInt("launchUpgradeStore count ", size, "com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager");
        int pos = 0;
        int done = 0;
        for (pos = 0; pos < size; pos++) {
            try {
                String message = launchUpgradeStore(factories.get(pos).Factory, CurrentDateTime, BigInteger.ZERO, SendToContext);
                Log.d("com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager", "launchUpgradeStore result " + message);
                if (message.equals(""))
                    done++;
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }

        Helpers.logInt("launchUpgradeStore FactoriesDone ", done, "com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager");

        FactoriesContext context = (FactoriesContext) mcuContext.getApplicationContext();

        context.CashChanged();

        if (done == size)
            return mcuContext.getString(R.string.UpgradeAllFactoryOk);
        else {
            StringBuilder sb = new StringBuilder();
            Helpers.appendResAndInt(mcuContext, R.string.UpgradeAllFactoryNotAllStart, sb, " ", done);
            sb.append(" ");
            Helpers.appendResourceText(mcuContext, R.string.factories, sb, ". ");
            Helpers.appendResAndInt(mcuContext, R.string.UpgradeAllFactoryNotAllEnd, sb, " ",size - done);
            sb.append(" ");
            return Helpers.appendResStringWithSuffix(mcuContext, R.string.factories, sb, ".");
        }
    }

    /**
     * Sell batch: each factory uses the same price choice. No CashChanged call is made here, and
     * the summary uses the SellAll strings.
     */
    public String launchSellFactory(List<Factory> factories, boolean sellAtMax, boolean sendToContext) {
        int size = factories.size();
        Helpers.logInt("launchSellFactory count ", size, "com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager");
        int pos = 0;
        int done = 0;
        for (pos = 0; pos < size; pos++) {
            try {
                String message = launchSellFactory(factories.get(pos), sellAtMax, sendToContext);
                if (message.equals(""))
                    done++;
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }
        Helpers.logInt("launchSellFactory FactoriesDone ", done, "com.galdarix.galdarix.InteractionManager.FactoriesInteractionManager");
        if (done == size)
            return mcuContext.getString(R.string.SellAllFactoryOk);
        else {
            StringBuilder sb = new StringBuilder();
            Helpers.appendResAndInt(mcuContext, R.string.SellAllFactoryNotAllStart, sb, " ", done);
            sb.append(" ");
            Helpers.appendResourceText(mcuContext, R.string.factories, sb, ". ");
            Helpers.appendResAndInt(mcuContext, R.string.SellAllFactoryNotAllEnd, sb, " ",size - done);
            sb.append(" ");
            return Helpers.appendResStringWithSuffix(mcuContext, R.string.factories, sb, ".");
        }
    }

    /**
     * Close batch: the time comes from mstrCurrentDateTime, nothing is logged, no CashChanged call
     * is made, and the summary uses the DismissAll strings.
     */
    public String launchDismissFactory(List<Factory> factories) {
        int size = factories.size();
        int pos = 0;
        int done = 0;
        for (pos = 0; pos < size; pos++) {
            try {
                String message = launchDismissFactory(factories.get(pos).Factory, mstrCurrentDateTime);
                if (message.equals(""))
                    done++;
            } catch (IndexOutOfBoundsException ex) {
                ex.printStackTrace();
            }
        }
        if (done == size)
            return mcuContext.getString(R.string.DismissAllFactoryOk);
        else {
            StringBuilder sb = new StringBuilder();
            Helpers.appendResAndInt(mcuContext, R.string.DismissAllFactoryNotAllStart, sb, " ", done);
            sb.append(" ");
            Helpers.appendResourceText(mcuContext, R.string.factories, sb, ". ");
            Helpers.appendResAndInt(mcuContext, R.string.DismissAllFactoryNotAllEnd, sb, " ",size - done);
            sb.append(" ");
            return Helpers.appendResStringWithSuffix(mcuContext, R.string.factories, sb, ".");
        }
    }
}
