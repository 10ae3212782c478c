/*
 * Drives a loan screen where a seek bar picks a share of the maximum loan amount, and background
 * tasks compute the amount, rate and installment and load the list of upcoming installments. The
 * two AsyncTask inner classes compute in doInBackground into the fragment's shared fields, which
 * their onPostExecute then copies into the views. Asking for a loan, or a broadcast after a bonus,
 * runs reloadData. reloadData refreshes the active-loan state and reruns both tasks. A receiver
 * for that broadcast is registered while the fragment is resumed and unregistered in onPause.
 */
package com.galdarix.galdarix.Presentation.executive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.SingleBonusInteractionManager;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.ExecutivesManager;
import com.galdarix.galdarix.Manager.LoanManager;
import com.galdarix.galdarix.Model.Bonus;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.helpers.Helpers;

import java.lang.ref.WeakReference;
import java.math.BigInteger;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link Fragment_Loan#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Fragment_Loan extends Fragment {
    /**
     * Returns getActivity(), which is null while the fragment is detached; the tasks' guards check
     * it before touching the UI.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }

    public static final String TAG_LOG =  Fragment_Loan.class.getSimpleName();

    public View rootView;
    public Loader Loader;
    /**
     * Raw values (installmentValue, loanAmount) are plain integer strings handed to
     * ExecutivesManager and the bonus bundle, while the formatted* strings are only for display;
     * LoanCalculationTask fills both.
     */
    public String installmentValue = "", loanAmount = "", formattedAmount = "", formattedInstallment = "",  formattedRate = "";
    public String loanRate = "", maxAmount = "", serverDateTime;
    public int amountProgress, loanId;
    public CardInstallmentsAdapter installmentsAdapter;
    public TextView askButton, daysText, amountText, rateText, installmentText;
    public ListView installmentsList;
    /**
     * Once true, later calculations reuse the cached maxAmount instead of asking LoanManager
     * again, so the maximum is read once per fragment instance.
     */
    public boolean maxAmountLoaded = false;
    public ImageView bonusImage;
    public Context context;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Fragment_Loan.
     */
    public static Fragment_Loan newInstance(String param1, String param2) {
        Fragment_Loan fragment = new Fragment_Loan();
        Bundle args = new Bundle();
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
    return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The context captured here is the one LoanManager, DAOUsers and DAOMoney use later, so
        // the calls after onCreateView depend on this step.
        rootView =  inflater.inflate(R.layout.frgmt_loan, container, false);
        context = getContext();
    return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        askButton = rootView.findViewById(R.id.btnAsk);
        daysText = rootView.findViewById(R.id.valDays);
        amountText = rootView.findViewById(R.id.txtAmount);
        rateText = rootView.findViewById(R.id.txtRate);
        installmentText = rootView.findViewById(R.id.txtInstallment);
        installmentsList = rootView.findViewById(R.id.list);
        bonusImage = rootView.findViewById(R.id.imgBonus1);
        bonusImage.setAlpha(0.8f);

        // Server time is taken once here so updateLoanState and the installments adapter have a
        // reference time before the first click.
        String localDateTimeNow = Utilities.getLocalDateTimeNow();
        serverDateTime = Utilities.getServerDateTimeNow(getContext(), localDateTimeNow, false);

        // Registers the bonus receiver; onResume registers the same receiver again and onPause
        // removes it.
        getLifecycleActivity().registerReceiver(moreLoanReceiver, new IntentFilter("ACTION_FOR_BONUS_MORE_LOAN"));

        /** Seek Bar **/
        final int steps = 1000000;
        final SeekBar seekBar= rootView.findViewById(R.id.seekBar);
        // The bar runs from 0 to 1,000,000 and starts at its maximum, matching the initial
        // amountProgress so the first figures show the full maximum amount.
        seekBar.setMax(steps);
        seekBar.setProgress(steps);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user start a recalculation; each change launches a new
                // LoanCalculationTask, so several can be in flight while the bar moves.
                if(fromUser) {   //solo se modifica con movimento la barra prende effetto
                    amountProgress = progress;
                    new LoanCalculationTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {}
        });




        askButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server time is recomputed on every click; a null or empty result is treated
                // as offline and no loan is requested.
                String localDateTimeNow = Utilities.getLocalDateTimeNow();
                serverDateTime = Utilities.getServerDateTimeNow(getContext(), localDateTimeNow, false);
                if (serverDateTime != null && !serverDateTime.equals("")) {
                    ExecutivesManager.get(context).setLoan(loanAmount, installmentValue, serverDateTime, rootView);
                    // After the loan is recorded, reloadData disables the button, recounts running
                    // loans and reruns both tasks so the figures and list reflect the new loan.
                    Fragment_Loan.reloadData(Fragment_Loan.this);
                    ((ExecutiveDetailActivity)getLifecycleActivity()).setTitle();
                }
                else {
                    UtilitiesInteraction.showAlert(rootView, getString(R.string.Offline), false);
                }
            }
        });

        bonusImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Passes the currently computed raw amount, installment and server time to the
                // bonus manager, so it uses whatever the last calculation produced.
                Bundle bundle = new Bundle();
                bundle.putString("Amount",loanAmount);
                bundle.putString("Installment",installmentValue);
                bundle.putString("DateTimeNow", serverDateTime);
                Bonus bonusLocal = new Bonus(loanId, 0, 16, "bonus_0032", getString(R.string.BonusMoreLoan), 0, false);
                SingleBonusInteractionManager.get(getContext()).openSingleBonusManager(getLifecycleActivity(), loanId, bonusLocal, serverDateTime, bundle);

            }
        });

        /** LOADING ON START **/
        amountProgress = 1000000;
        loanId = Helpers.getActiveServerId(context);

        // The loader shown here is dismissed only by LoanCalculationTask.onPostExecute when its
        // calculation returns a result.
        Loader = new Loader();
        Loader.ShowLoader(this.getLifecycleActivity());

        new LoanCalculationTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
        new InstallmentsLoadTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");

        // Runs right after the tasks are started, so the loan state text and button enablement
        // appear before the calculations finish.
        updateLoanState();

    }

    /**** ASYNC TASKS ****/
    public class LoanCalculationTask extends AsyncTask {
        public LoanCalculationTask(Context context)
        {
            WeakReference<Context> contextRef = new WeakReference<>(context);
        }

        @Override
        public Object doInBackground(Object[] objects) {
            // t stays null when the fragment has no activity or root view, which tells
            // onPostExecute to skip every UI update.
            String t = null;

            if (getLifecycleActivity() != null && rootView != null) {
                LoanManager lm = LoanManager.get(context);

                // The rate is stored as a string and is parsed back into a BigInteger below, so it
                // has to be an integer string or that parse throws NumberFormatException.
                loanRate = String.valueOf(lm.getLoanRate(loanId));
                formattedRate = Utilities.formatDecimal2(loanRate) + " %";
                if (!maxAmountLoaded) {
                    maxAmount = String.valueOf(lm.getLoanMaxAmount(loanId));
                    maxAmountLoaded = true;
                }
                    // amount = maxAmount * seek bar position / ESPONENTIAL_FACTOR
                    BigInteger amountPositionValue = new BigInteger(String.valueOf(amountProgress));
                    // BigInteger division truncates toward zero, so a fractional result is
                    // dropped; a progress of 0 always gives an amount of 0.
                    BigInteger computedAmount = (new BigInteger(maxAmount).multiply(amountPositionValue)).divide(GeneralSettings.ESPONENTIAL_FACTOR);

                    loanAmount = String.valueOf(computedAmount);
                    formattedAmount = UtilitiesInternational.getFormattedCurrency(getContext(), Utilities.formatDecimal(loanAmount));
                    // The installment is derived from the already truncated amount, so both
                    // displayed figures stay consistent with the same value.
                    BigInteger installmentValueF = lm.getLoanInstallment(computedAmount, new BigInteger(loanRate));
                    installmentValue = String.valueOf(installmentValueF);
                    formattedInstallment = UtilitiesInternational.getFormattedCurrency(getContext(), Utilities.formatDecimal(installmentValue));

                    t = "ok";     //flagOnPost

            }


            return t;
    }

        @Override
        public void onPostExecute(Object Ob2) {
            String val = (String)Ob2;
            // All UI work is skipped if the fragment is detached or its view is gone; in that case
            // the loader is not dismissed either.
            if (getContext() != null && getContext().getApplicationContext() != null && getLifecycleActivity() != null && getView() != null && val != null) {
                // The duration label is fixed at 14 followed by the localized days word; it is not
                // read from LoanManager.
                String days = "14 " + getContext().getString(R.string.days);
                daysText.setText(days);
                amountText.setText(String.valueOf(formattedAmount));
                rateText.setText(formattedRate);
                installmentText.setText(formattedInstallment);

                Loader.DismissLoader(context);

                super.onPostExecute(val);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

    }

    public class InstallmentsLoadTask extends AsyncTask {
        public InstallmentsLoadTask(final Context context)
        {
            WeakReference<Context> contextRef = new WeakReference<>(context);
        }

        @Override
        public Object doInBackground(final Object[] objects) {
            CardInstallmentsAdapter IAdapter = null;

            // The adapter is built off the main thread from LoanManager's installments for loanId,
            // using serverDateTime set before the task ran.
            if (getContext() != null && getContext().getApplicationContext() != null && getLifecycleActivity() != null && getView() != null) {
                Context context = getContext();
                if (context != null) {
                    Log.d(TAG_LOG, "dati caricati");
                    LoanManager loanManager = LoanManager.get(context);
                    // Passes 0 as the layout resource argument to CardInstallmentsAdapter.
                    IAdapter = new CardInstallmentsAdapter(getContext(), 0, loanManager.getInstallments(loanId), serverDateTime);
                }
            }

            return IAdapter;
        }

        @Override
        public void onPostExecute(Object Ob2) {
            // IAdapter is null when doInBackground's guard failed.
            CardInstallmentsAdapter IAdapter = (CardInstallmentsAdapter)Ob2;
            if (getContext() != null && getContext().getApplicationContext() != null && getLifecycleActivity() != null && getView() != null) {
                        installmentsAdapter = IAdapter;
                        installmentsList.setAdapter(installmentsAdapter);
                        installmentsList.setFocusable(false);
                        // Resizes the list to its full content height so all installments show
                        // without the ListView scrolling on its own.
                        setListViewHeightBasedOnChildren(installmentsList);

                        TextView situationTitle = rootView.findViewById(R.id.situationTitle);
                        // The title shows the installment count, for example three rows give the
                        // NextInstallments label followed by (3).
                        String label = getString(R.string.InstallmentsNext) + " ("+installmentsList.getCount()+")";
                        situationTitle.setText(label);

                super.onPostExecute(IAdapter);
            }
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**** UTILITIES ****/
    public static void reloadData(Fragment_Loan f){

        // Disabling first prevents repeated requests; updateLoanState then re-enables the button
        // unless two or more loans are running.
        f.askButton.setEnabled(false);
        f.updateLoanState();

        f.new LoanCalculationTask(f.getLifecycleActivity()).execute("ACTION_FOR_INIT");
        f.new InstallmentsLoadTask(f.getLifecycleActivity()).execute("ACTION_FOR_INIT");

    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, and getLifecycleActivity() can be null; both are caught and only
            // printed.
            getLifecycleActivity().unregisterReceiver(moreLoanReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // Re-registers on every resume so the receiver is active again after onPause removed
            // it.
            getLifecycleActivity().registerReceiver(moreLoanReceiver, new IntentFilter("ACTION_FOR_BONUS_MORE_LOAN"));
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    //metodi per ListView DINAMICO
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // Without an adapter there is nothing to measure and the list keeps its current height.
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        // The list's current width is passed with UNSPECIFIED mode, so each row is measured with
        // no width or height limit from the parent.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
        View listItem = null;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            // The previous row view is passed back as the convert view, letting the adapter reuse
            // one view for all measurements.
            listItem = listAdapter.getView(i, listItem, listView);
            if (i == 0)
                listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds one divider between each pair of rows, for example three rows of 100 px with a 2 px
        // divider give 300 + 2 × 2 = 304 px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        listView.setLayoutParams(params);
    }

    public final void updateLoanState() {

        String txtState = "";
        DAOUsers daoUsers = DAOUsers.get(context);
        DAOMoney daoMoney = DAOMoney.get(context);

        // Counts running loans for the active server; zero or one keeps the button usable, two or
        // more disables it.
        Integer runningLoans = daoMoney.getRunningLoans(daoUsers.getActiveServer());
        if (runningLoans == 0) {
            txtState = getString(R.string.NoActiveLoan);
            askButton.setEnabled(true);
        } else if (runningLoans == 1) {
            txtState = getString(R.string.OneActiveLoan);
            askButton.setEnabled(true);
        } else if (runningLoans >= 2) {
            // Gives the seconds between the last loan's expiry and the stored server time, which
            // are then formatted as a short time for the message.
            int expireSeconds = Utilities.secondsDifference(Utilities.ConvertToDate(daoMoney.getLastLoanExpireDateTime(loanId)), Utilities.ConvertToDate(serverDateTime));

            String whenNewLoanL = getString(R.string.MaxActiveLoansStart) + " " + getString(R.string.in) + " "  + Utilities.getShortTime(getContext(), String.valueOf(expireSeconds));

            txtState = whenNewLoanL;

            askButton.setEnabled(false);
        }

        ((TextView)rootView.findViewById(R.id.txtLoansState)).setText(txtState);
    }


    public interface OnFragmentInteractionListener {
        void onFragmentLoanInteraction(Bundle b);
    }


    /**
     * Fires when a bonus raising the loan limit is applied, reloading the figures and list and
     * refreshing the host activity's title.
     */
    public BroadcastReceiver moreLoanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reloadData(Fragment_Loan.this);
            ((ExecutiveDetailActivity)getLifecycleActivity()).setTitle();
        }
    };

}
