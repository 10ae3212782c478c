/*
 * Shows one special factory and lets the user take it, in one of two modes chosen by the mood
 * argument. newInstance packs the arguments and onCreate copies them into fields. onCreateView
 * wires the floating button and starts LoadFactoryDataTask, which loads the factory on a
 * background thread and then fills the views and sets price. In the new-factory mode the button
 * checks funds and limits, asks for a team name and runs BuyFactoryTask; in any other mode it goes
 * through StartFactoryClickListener and ConfirmStartListener to InviteFactoryTask. The tasks,
 * listeners and dialog all share the public fields, so price and the ids must be loaded before the
 * button's checks run.
 */
package com.galdarix.galdarix.Presentation.specialFactories;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactoriesConfiguration;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.SpecialFactoriesManager;
import com.galdarix.galdarix.Model.FactoryDeal;
import com.galdarix.galdarix.Model.SpecialFactory;
import com.galdarix.galdarix.Presentation.Dashboard.FragmentTop_UserCompact;
import com.galdarix.galdarix.Presentation.trading.Trading_Special_Factories;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesImages;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;
import com.galdarix.galdarix.context.TheCompany;

import app.helpers.Helpers;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.List;

public class Fragment_New_Special_Factory extends Fragment {

    /**
     * onCreateView and the tasks compare the mood only against MOOD_NEW_FACTORY, so 2, or the
     * default 0 when no arguments were given, both take the invited path.
     */
    public static final int MOOD_NEW_FACTORY = 1;
    public static final int MOOD_INVITED = 2;

    public static final String TAG_LOG = Fragment_New_Special_Factory.class.getName();

    /**
     * Set in onCreateView from the active server id, and passed as the user to every manager and
     * DAO call.
     */
    public int userId;
    public int dealId;
    /**
     * These start as the argument values and are overwritten in LoadFactoryDataTask.onPostExecute
     * with the loaded factory's ids, which the later min-capital, purchase and invite calls then
     * use.
     */
    public int industryTypeId;
    public int industryId;
    public int userChiefId;
    public int associationId;
    public int roleId;
    public int messageId;
    /**
     * Team name from the arguments; only the invite task sends it, while a purchase sends
     * enteredTeamName from the dialog instead.
     */
    public String teamName;
    public int mood;

    public Context context;
    public Loader loader;

    /**
     * Filled in the background by LoadFactoryDataTask; InviteFactoryTask sends this object, so
     * loading must have finished first.
     */
    public SpecialFactory specialFactory;
    /**
     * Decimal integer string that is parsed with BigInteger, and null until
     * LoadFactoryDataTask.onPostExecute assigns it. In the new-factory mode it already holds the
     * listed price multiplied by GeneralSettings.ESPONENTIAL_FACTOR.
     */
    public String price;
    public View rootView;
    /**
     * Captured once when the view is built; the expiry countdown and canStartSpecialFactory both
     * use this same value rather than a fresh time.
     */
    public String serverDateTime;
    /**
     * Set by handleTeamNameInput on the main thread and read later by BuyFactoryTask in the
     * background.
     */
    public String enteredTeamName = "";
    public ImageView fabButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View rootView = inflater.inflate(R.layout.frgmt_special_factory_new, container, false);

        this.context = getContext();
        this.loader = new Loader();

        this.userId = Helpers.getActiveServerId(context);

        this.fabButton = rootView.findViewById(R.id.fabButton);
        String localDateTimeNow = Utilities.getLocalDateTimeNow();
        this.serverDateTime = Utilities.getServerDateTimeNow(context, localDateTimeNow, false);

        SpecialFactoriesManager specialFactoriesManager = SpecialFactoriesManager.get(context);


        if (mood == MOOD_NEW_FACTORY) {
            // New factory: check funds and limits, then ask for a team name
            fabButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        DAOMoney daoMoney = DAOMoney.get(context);
                        DAOUsers daoUsers = DAOUsers.get(context);
                        // price is assigned only when LoadFactoryDataTask finishes, so these
                        // checks assume loading is done before the button is pressed.
                        BigInteger bigBalancePrice = new BigInteger(price);
                        BigInteger bigUserCash = daoMoney.getCash(userId);

                        // compareTo is 1 only for a strictly greater price: a price of 500 with
                        // cash of 500 passes, while a price of 501 is refused.
                        if (bigBalancePrice.compareTo(bigUserCash) == 1) {
                            String text = getString(R.string.NotEnoughMoney);
                            UtilitiesInteraction.showAlert(rootView, text, false);
                            return;
                        }

                        // This is a separate bar, checked against the cash alone and not against
                        // the cash left after paying the price.
                        BigInteger bigMinCapital = new BigInteger(specialFactoriesManager.getMinCapital(userId, industryTypeId, industryId));

                        if (bigMinCapital.compareTo(bigUserCash) == 1) {
                            String text = getString(R.string.MinCapitalNotEnough);
                            UtilitiesInteraction.showAlert(rootView, text, false);
                            return;
                        }

                        int userFactories = daoUsers.UserHowManyFactories(userId);

                        // The count includes the new factory: 60 owned gives 61, which is over the
                        // limit, while 59 owned gives 60, which is allowed. ConfirmStartListener
                        // applies the same limit.
                        int afterPurchaseNumFactories = userFactories + 1;

                        if (afterPurchaseNumFactories > 60) {
                            String text = getString(R.string.MaxFactoriesNumReached);
                            UtilitiesInteraction.showAlert(rootView, text, false);
                            return;
                        }

                        // Both the keyboard action on the text field and the cmdEdit button lead
                        // to handleTeamNameInput, which decides whether this dialog is dismissed.
                        final Dialog dialog = new Dialog(getLifecycleActivity());
                        dialog.setContentView(getLayoutInflater().inflate(R.layout.edit_dialog, null));
                        dialog.show();

                        TextView cmdEdit = dialog.findViewById(R.id.cmdEdit);
                        final EditText txtEdit = dialog.findViewById(R.id.editText);

                        dialog.setTitle(dialog.getContext().getString(R.string.TeamName));
                        txtEdit.setHint(dialog.getContext().getString(R.string.TeamName));

                        // Returning true marks every editor action as consumed, whatever actionId
                        // it carries.
                        txtEdit.setOnEditorActionListener((textView, actionId, keyEvent) -> {
                            handleTeamNameInput(txtEdit, dialog);
                            return true;
                        });

                        cmdEdit.setOnClickListener(v -> handleTeamNameInput(txtEdit, dialog));
                }
            });
        } else {
            // StartFactoryClickListener shows a YES/No dialog, and ConfirmStartListener repeats
            // the same three checks before it runs InviteFactoryTask.
            fabButton.setOnClickListener(new StartFactoryClickListener(this, specialFactoriesManager));
        }

        // Stored in the field before the task starts, because onPostExecute and
        // handleTeamNameInput find views and alert anchors through this field.
        this.rootView = rootView;
        // LoadFactoryDataTask.onPostExecute dismisses this loader only after it has filled every
        // view.
        this.loader.ShowLoader(getLifecycleActivity());
        LoadFactoryDataTask loadFactoryDataTask = new LoadFactoryDataTask(getLifecycleActivity());
        loadFactoryDataTask.execute("ACTION_FOR_INIT");

        return rootView;
    }

    // Validates the entered team name and, if allowed, starts the purchase
    public void handleTeamNameInput(EditText txtEdit, Dialog dialog) {
        // Invalid input shows an alert and keeps the dialog open: an empty name, or a name of more
        // than 20 characters (21 is refused, 20 is accepted).
        enteredTeamName = txtEdit.getText().toString();

        if (enteredTeamName.equals("")) {
            String text = dialog.getContext().getString(R.string.PleaseInsertTeamName);
            UtilitiesInteraction.showAlert(rootView, text, false);
        } else if (enteredTeamName.length() > 20) {
            String text = dialog.getContext().getString(R.string.MaxLengthIS);
            UtilitiesInteraction.showAlert(rootView, text, false);
        } else {
            SpecialFactoriesManager specialFactoriesManager = SpecialFactoriesManager.get(context);

            // Even with a valid name, the manager can refuse the start for this user at
            // serverDateTime; the dialog then closes and no purchase runs.
            boolean canStart = specialFactoriesManager.canStartSpecialFactory(userId, false, serverDateTime);

            if (!canStart) {
                dialog.dismiss();
                String text = getString(R.string.SpecialFactoryNotCompleted);
                UtilitiesInteraction.showAlert(rootView, text, false);
            } else {
                // The loader stays up until BuyFactoryTask.onPostExecute dismisses it.
                loader.ShowLoader(getLifecycleActivity());

                BuyFactoryTask buyFactoryTask = new BuyFactoryTask(getLifecycleActivity());
                buyFactoryTask.execute("ACTION_FOR_INIT");
                dialog.dismiss();
            }
        }
    }

    /**
     * Loads the factory in the background and fills the screen afterwards on the main thread. The
     * mood picks the source: the deal by dealId for a new factory, or the industry type and
     * industry pair for an invite.
     */
    public class LoadFactoryDataTask extends AsyncTask<String, Integer, Integer> {

        public LoadFactoryDataTask(Context context) {
            super();
            WeakReference<Context> context1 = new WeakReference<>(context);
        }

        @Override
        protected Integer doInBackground(String[] params) {
            // The result goes straight into the fragment's specialFactory field and onPostExecute
            // reads it from there; the returned 0 is a constant.
            SpecialFactoriesManager specialFactoriesManager = SpecialFactoriesManager.get(context);
            if (mood == MOOD_NEW_FACTORY) {
                specialFactory = specialFactoriesManager.getSpecialFactory(userId, dealId);
            } else {
                specialFactory = specialFactoriesManager.getSpecialFactoryData(userId, industryTypeId, industryId);
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer rc) {
            // A null context or a fragment that is no longer added has no views to fill, so every
            // UI step below is skipped.
            if (context == null || !isAdded()) {
                super.onPostExecute(0);
            } else {
                DAOConfiguration daoConfiguration = DAOConfiguration.get(context);
                DAOFactoriesConfiguration daoFactoriesConfiguration = DAOFactoriesConfiguration.get(context);
                SpecialFactoriesManager specialFactoriesManager = SpecialFactoriesManager.get(context);
                CardView imgContainer = rootView.findViewById(R.id.img_container);
                // These ids replace the argument values, so everything below, and the later
                // purchase or invite, uses the loaded factory's industry.
                industryTypeId = specialFactory.getIDIndustryType();
                industryId = specialFactory.getIDIndustry();
                ImageView img = rootView.findViewById(R.id.img);
                UtilitiesImages.get(context).setIndustryImage(context, imgContainer, img, industryTypeId, industryId);
                String industryName = daoConfiguration.getIndustryName(industryTypeId, industryId);

                Log.d(TAG_LOG, "showFactoryData mood " + mood);

                if (mood == MOOD_NEW_FACTORY) {
                    // For a new factory the listed price is scaled by
                    // GeneralSettings.ESPONENTIAL_FACTOR before it is stored; an invited price is
                    // kept as given.
                    price = String.valueOf(new BigInteger(specialFactory.getPrice()).multiply(GeneralSettings.ESPONENTIAL_FACTOR));
                } else {
                    price = specialFactory.getPrice();
                }

                String priceStr_v2 = Utilities.formatDecimal(price);


                TextView title = rootView.findViewById(R.id.title);
                TextView txtPrice = rootView.findViewById(R.id.txtPrice);
                TextView txtPlayers = rootView.findViewById(R.id.txtPlayers);
                TextView txtDateTimeExpire = rootView.findViewById(R.id.txtDateTimeExpire);
                TextView txtMinCapital = rootView.findViewById(R.id.txtMinCapital);
                if (mood == MOOD_NEW_FACTORY) {
                    // Seconds between the deal's expiry and the server time captured in
                    // onCreateView, rendered as a short future time.
                    int seconds = Utilities.secondsDifference(Utilities.ConvertToDate(specialFactory.getDateTimeExpire()),
                            Utilities.ConvertToDate(serverDateTime));

                    txtDateTimeExpire.setText(Utilities.getVeryShortFutureTime(context, String.valueOf(seconds)));
                } else {
                    // Invited: show the association chief instead of the expiry time
                    TextView titDateTimeExpire = rootView.findViewById(R.id.titDateTimeExpire);

                    titDateTimeExpire.setText(getString(R.string.AssociationRoleChief));
                    txtDateTimeExpire.setText(DAORanking.get(getContext()).getUserName(userId,userChiefId));
                }
                TextView txtEarnings = rootView.findViewById(R.id.txtEarnings);
                TextView txtEmployees = rootView.findViewById(R.id.txtEmployees);
                TextView txtReputation = rootView.findViewById(R.id.txtReputation);
                TextView txtSocialResponsability = rootView.findViewById(R.id.txtSocialResponsability);

                title.setText(industryName);

                txtPrice.setText(UtilitiesInternational.getFormattedCurrency(getContext(), priceStr_v2));

                // Read with the loaded ids; the button checks compare the cash against this same
                // value.
                String minCapital = specialFactoriesManager.getMinCapital(userId, industryTypeId, industryId);

                String priceStr_v3 = Utilities.formatDecimal(minCapital);
                txtMinCapital.setText(UtilitiesInternational.getFormattedCurrency(getContext(), priceStr_v3));

                // Parsed as a BigInteger, so the earnings must be a plain integer string; the
                // value is then formatted the same way as the price.
                BigInteger bigEarnings = new BigInteger(specialFactory.getEarnings());
                String bigEarningsStr = String.valueOf(bigEarnings);
                String priceStr_v4 = Utilities.formatDecimal(bigEarningsStr);
                txtEarnings.setText(UtilitiesInternational.getFormattedCurrency(getContext(), priceStr_v4));

                int players = specialFactoriesManager.getPlayers(industryTypeId, industryId);
                txtPlayers.setText(String.valueOf(players));

                String quantity = String.valueOf(daoFactoriesConfiguration.getEmployees(userId, industryTypeId, industryId, 1));

                // The employee count goes through formatDecimalNoEXPFactor, while the money
                // amounts above go through formatDecimal.
                String quantity_v2 = Utilities.formatDecimalNoEXPFactor(quantity);

                txtEmployees.setText(quantity_v2);
                int reputation = specialFactoriesManager.getReputation(industryTypeId, industryId);
                // Reputation and social responsibility are shown with a leading plus sign, so 3
                // becomes "+3".
                txtReputation.setText("+" + reputation);

                int socialResponsability = specialFactoriesManager.getSocialReponsability(industryTypeId, industryId);
                txtSocialResponsability.setText("+" + socialResponsability);

                // Closes the loader shown in onCreateView, only after every view is filled.
                loader.DismissLoader(context);

                super.onPostExecute(rc);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Puts every argument into the bundle under the key that onCreate reads back, so a key renamed
     * here must be renamed there too. The chief user id goes under IDUserChief and the role under
     * Role.
     */
    public static Fragment_New_Special_Factory newInstance(
        int idDeal, int position, int mood, int industryTypeId, int industryId, int associationId, int chiefUserId, int messageId, int role, String teamName) {
        Fragment_New_Special_Factory fragment = new Fragment_New_Special_Factory();
        Bundle args = Helpers.createTwoIntBundle("IDDeal", idDeal, "position", position);

        args.putInt("mood", mood);
        args.putInt("IDIndustryType", industryTypeId);
        args.putInt("IDIndustry", industryId);
        args.putInt("IDAssociation", associationId);
        args.putInt("IDUserChief", chiefUserId);
        args.putInt("IDMessage", messageId);
        args.putInt("Role", role);
        args.putString("TeamName", teamName);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its Java default, so mood is 0 and the fragment
        // takes the invited path.
        if (getArguments() != null) {
            this.dealId = getArguments().getInt("IDDeal");
            getArguments().getInt("position");
            this.mood = getArguments().getInt("mood");
            this.industryTypeId = getArguments().getInt("IDIndustryType");
            this.industryId = getArguments().getInt("IDIndustry");
            this.associationId = getArguments().getInt("IDAssociation");
            this.userChiefId = getArguments().getInt("IDUserChief");
            this.messageId = getArguments().getInt("IDMessage");
            this.roleId = getArguments().getInt("Role");
            this.teamName = getArguments().getString("TeamName");
        }
    }


    /**
     * Runs the new-factory purchase in the background with the price, the loaded ids and the
     * entered team name, then turns the manager's result code into an alert and, where needed,
     * navigation.
     */
    public class BuyFactoryTask extends AsyncTask<String, Integer, Integer> {
        public BuyFactoryTask(Context context) {
            super();
            WeakReference<Context> context1 = new WeakReference<>(context);
        }

        @Override
        protected Integer doInBackground(String[] params) {
            SpecialFactoriesManager specialFactoriesManager = SpecialFactoriesManager.get(context);

            return specialFactoriesManager.StartFactory(userId, dealId, industryTypeId, industryId, price, enteredTeamName, true);
        }

        @Override
        protected void onPostExecute(Integer rc) {
            if (context == null || !isAdded()) {
                super.onPostExecute(0);
            } else {
                loader.DismissLoader(context);
                // Only 0 (bought), -1 (offline) and 1 (exchange not active) have branches; any
                // other code just closes the loader.
                switch (rc) {
                    case 0: {
                        String text = getString(R.string.FactoryBougth);
                        UtilitiesInteraction.showAlert(rootView, text, true);

                        Log.d(TAG_LOG, "BuyFactory - factory bougth");
                        // Looks up the bought deal by dealId in the application's special factory
                        // deal list and removes it there before leaving this screen.
                        FactoryDeal deal = getFactoryDeal();
                        ((TheCompany) context.getApplicationContext()).RemoveSpecialFactoryDeal(deal);

                        openTradingScreen(Fragment_New_Special_Factory.this);
                        break;
                    }
                    case -1: {
                        String text = getResources().getString(R.string.Offline);
                        UtilitiesInteraction.showAlert(rootView, text, false);

                        Log.d(TAG_LOG, "BuyFactory - is offline");
                        // Only the offline case keeps the user on this screen with the button
                        // enabled to retry; the other two cases navigate away.
                        fabButton.setEnabled(true);
                        break;
                    }
                    case 1: {
                        String text = getResources().getString(R.string.ExchangeNotActive);
                        UtilitiesInteraction.showAlert(rootView, text, false);

                        // An inactive exchange also goes to the trading screen, just like a
                        // success, but without removing the deal.
                        openTradingScreen(Fragment_New_Special_Factory.this);
                        Log.d(TAG_LOG, "BuyFactory - exchange is not active");
                        break;
                    }
                }

                super.onPostExecute(rc);
            }
        }

        /**
         * Linear search of the application's deal list for the first deal with this dealId; it
         * returns null when none matches, including for an empty list. For ids [4, 7, 9] and
         * dealId 7 it stops at index 1, and for dealId 5 it runs off the end and returns null.
         */
        private FactoryDeal getFactoryDeal() {
            int dealId = Fragment_New_Special_Factory.this.dealId;
            List<FactoryDeal> specialFactoryDeals = ((TheCompany) Fragment_New_Special_Factory.this.getContext().getApplicationContext()).getSpecialFactoryDeals();

            Helpers.logInt("getFactoryDeal IDDeal ", dealId, TAG_LOG);
            Helpers.logListSize(specialFactoryDeals, new StringBuilder("getFactoryDeal size "), TAG_LOG);
            FactoryDeal deal = null;
            int i = 0;
            while (true) {
                if (i >= specialFactoryDeals.size()) {
                    // Reset so that the last element examined, which did not match, is not
                    // returned.
                    deal = null;
                    break;
                }
                deal = specialFactoryDeals.get(i);
                Log.d(TAG_LOG, "getFactoryDeal getIdDeal " + deal.getIdDeal());

            if(dealId == deal.getIdDeal()) {
                break;
            }

            ++i;
        }
            return deal;
    }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Switches the activity to the special factory trading screen. It retitles the toolbar and
     * drops its navigation listener, swaps the top area to the compact user view, hides this
     * fragment and replaces the content area. The hide uses commitNow, so it takes effect at once,
     * while the two replace transactions are committed asynchronously.
     */
    public static void openTradingScreen(Fragment_New_Special_Factory frgmt) {
        Toolbar toolbar = frgmt.rootView.findViewById(R.id.toolbar);

        String strExchangeSpecialFactory = frgmt.getString(R.string.ExchangeSpecial);
        // The toolbar is looked up inside this fragment's view; when it is absent only the log
        // line differs, and navigation still happens.
        if (toolbar != null) {
            toolbar.setTitle(strExchangeSpecialFactory);
            toolbar.setNavigationOnClickListener(null);
            Log.d(TAG_LOG, "toolbar is not null");
        } else {
            Log.d(TAG_LOG, "toolbar is null");
        }

        frgmt.getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frgmt_top, new FragmentTop_UserCompact()).commit();
        frgmt.getLifecycleActivity().getSupportFragmentManager().beginTransaction().hide(frgmt).commitNow();
        frgmt.getLifecycleActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frgmt_content, new Trading_Special_Factories()).commit();
    }

    /**
     * Accepts an invite in the background, sending the loaded specialFactory, the association,
     * role and message ids and the argument team name. Unlike BuyFactoryTask, it stays on this
     * screen after success and removes no deal.
     */
    public class InviteFactoryTask extends AsyncTask<String, Integer, Integer> {
        public InviteFactoryTask(Context context) {
            super();
            WeakReference<Context> context1 = new WeakReference<>(context);
        }

        @Override
        protected Integer doInBackground(String[] params) {
            SpecialFactoriesManager specialFactoriesManager = SpecialFactoriesManager.get(context);

            return specialFactoriesManager.StartFactoryFromInvite(userId, specialFactory, associationId, roleId, messageId, teamName, true);
        }

        @Override
        protected void onPostExecute(Integer rc) {
            // Same guard as the other tasks: a detached fragment gets no alert and no loader
            // dismissal.
            if (context == null || !isAdded()) {
                super.onPostExecute(0);
            } else {
                loader.DismissLoader(context);
                switch (rc) {
                    case 0: {
                        String text = getString(R.string.FactoryBougth);
                        UtilitiesInteraction.showAlert(rootView, text, true);

                        Log.d(TAG_LOG, "BuyFactory - factory bougth");

                        break;
                    }
                    case -1: {
                        String text = getResources().getString(R.string.Offline);
                        UtilitiesInteraction.showAlert(rootView, text, false);

                        Log.d(TAG_LOG, "BuyFactory - is offline");
                        fabButton.setEnabled(true);
                        break;
                    }
                    // Here an inactive exchange only shows the alert, whereas BuyFactoryTask also
                    // navigates to the trading screen.
                    case 1: {
                        String text = getResources().getString(R.string.ExchangeNotActive);
                        UtilitiesInteraction.showAlert(rootView, text, false);

                        Log.d(TAG_LOG, "BuyFactory - exchange is not active");
                        break;
                    }
                }

                super.onPostExecute(rc);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Thin wrapper over getActivity, used by the listeners and tasks; it returns null once the
     * fragment is detached.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() {
        return getActivity();
    }
}
