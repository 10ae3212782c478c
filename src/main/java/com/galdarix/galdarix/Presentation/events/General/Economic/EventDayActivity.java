/*
 * Shows the end-of-day economic summary for one event and closes the event when the user moves on.
 * onCreate reads the event type, event id and server from the launching intent, takes the day
 * number from the event parameter and queries DAOMoney for each revenue and cost item, shows them
 * and computes earnings before taxes, coloured by sign. The ahead button calls endDay, which saves
 * the daily stats with that figure and then either closes the event or sends the user to
 * JoinActivity. closeEvent marks the event as shown, hands the handler from initAds to the ads
 * manager and finishes. The SHOW_NOADS receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.galdarix.galdarix.Presentation.events.General.Economic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galdarix.galdarix.DAO.DAOEvents;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AdsManager;
import com.galdarix.galdarix.Manager.DailyStatsManager;
import com.galdarix.galdarix.Presentation.BaseActivity;
import com.galdarix.galdarix.Presentation.join.JoinActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;

public class EventDayActivity extends BaseActivity {

	public static final String logTag = EventDayActivity.class.getName();
	public int eventId = 0;
	public int eventType = 0;
	public int fiscalPeriod = 0;
	public int eventDay = 0;
	public int serverId = 0;
	public AdsManager adsManager;
	public Handler handler;
	/**
	 * Set at the end of onCreate and read by endDay, so endDay must run only after onCreate has
	 * finished.
	 */
	public String earningsBeforeTaxes;
	public String serverDateTimeNow;

	/**
	 * Returns when the intent has no action; for SHOW_NOADS it computes the server time and
	 * returns if that is null, with no further effect in either branch.
	 */
	public BroadcastReceiver showNoAdsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if(intent.getAction() == null) return;

			if(intent.getAction().equals("SHOW_NOADS")) {

				String serverDateTime = Utilities.getLocalDateTimeNow();
				String serverDateNow = Utilities.getServerDateTimeNow(EventDayActivity.this.getApplicationContext(), serverDateTime, false);

				if(serverDateNow == null) return;

			}
		}
	};

	/**
	 * A non-empty email closes the event directly. With an empty email, needEmail decides: if
	 * true, the event is marked shown and JoinActivity opens with mood 1 while the trial is still
	 * running or mood 2 once it has expired, and this activity finishes; if false the event is
	 * closed as usual. Stats are saved first in every branch.
	 */
	public static void endDay(EventDayActivity activity) {
		DAOUsers users = DAOUsers.get(activity.getApplicationContext());
		DailyStatsManager dsm = DailyStatsManager.get(activity.getApplicationContext());
		dsm.SaveDailyStats(activity.serverId, activity.eventDay, activity.earningsBeforeTaxes);
		if(!users.getEmail().equals("")) {
			activity.closeEvent();
		} else {
			if(users.needEmail()) {
				if(!users.checkTrialExpire()) {
					//Trial not expired yet
					DAOEvents.get(activity.getApplicationContext()).setEventShown(activity.eventId);
					// The mood extra is the only thing that differs between the two JoinActivity
					// branches.
					Intent intent = new Intent(activity, JoinActivity.class);
					Bundle b = new Bundle();
					b.putInt("mood", 1);
					intent.putExtras(b);
					activity.startActivity(intent);
					activity.finish();
				} else {
					//Trial expired
					DAOEvents.get(activity.getApplicationContext()).setEventShown(activity.eventId);
					Intent intent = new Intent(activity, JoinActivity.class);
					Bundle b = new Bundle();
					b.putInt("mood", 2);
					intent.putExtras(b);
					activity.startActivity(intent);
					activity.finish();
				}
			} else {
				activity.closeEvent();
			}
		}
	}

	/**
	 * Marks the event as shown so it is not presented again, passes the handler from initAds to
	 * the interstitial ad logic, then finishes.
	 */
	public final void closeEvent() {

		DAOEvents.get(getApplicationContext()).setEventShown(eventId);
		adsManager.manageInterstitialAds(handler, false);

		finish();

	}

    @Override
    public void onCreate(Bundle savedInstanceState) {

	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.frgmt_event_day);
        String serverDateTime = Utilities.getLocalDateTimeNow();
        this.serverDateTimeNow = Utilities.getServerDateTimeNow(getApplicationContext(), serverDateTime, false);

	    //Register receiver for SHOW_NOADS broadcasts
	    IntentFilter filter = new IntentFilter("SHOW_NOADS");
	    registerReceiver(showNoAdsReceiver, filter);

	    adsManager = AdsManager.get(getApplicationContext());
	    // The returned handler is kept for closeEvent, which passes it back to
	    // manageInterstitialAds.
	    handler = adsManager.initAds(this, this.serverDateTimeNow);

        Intent intent = getIntent();
	    Bundle bundle = intent.getExtras();
	    // Expects the launching intent to carry extras; getExtras returns null otherwise and these
	    // reads would throw.
	    eventType = bundle.getInt("EventType");
	    eventId = bundle.getInt("IDEventUI");
	    serverId = bundle.getInt("Server");
	    Log.d(logTag, "Showing Event" + " - " + "Opening economic event activity Event " + eventType  + " IDEventUI " + eventId);
	    DAOEvents daoEvents = DAOEvents.get(getApplicationContext());
	    // The stored parameter of the event is the day number; it is the upper bound of every
	    // money query below and is shown in txtValue.
	    eventDay = daoEvents.getParameter(eventId);

	    ImageView btnAhead = (ImageView) findViewById(R.id.btnAhead);
	    btnAhead.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
			    // Disabling the button first stops a second tap from running endDay again and
			    // saving the day's stats twice.
			    btnAhead.setEnabled(false);
			    endDay(EventDayActivity.this);
		    }
	    });

	    DAOMoney money = DAOMoney.get(getApplicationContext());
	    DAOUsers users = DAOUsers.get(getApplicationContext());

	    // fiscalPeriod replaces 0 as the lower bound only for the executives, research and loan
	    // queries.
	    fiscalPeriod = users.getFiscalPeriod(serverId);

        //Factory Earnings
        String productionEarnings = money.getAggregateValue(this.serverId, "Return", 0, eventDay);
        TextView txtEarnings = (TextView) findViewById(R.id.txtProductionEarnings);
        txtEarnings.setText(Utilities.formatDecimal(productionEarnings));

	    //Trading Factory Earnings
	    String tradingFactoryEarnings = money.getTradingFactoriesReturns(serverId, 0, eventDay);
	    TextView txtTradFactoryReturns = (TextView) findViewById(R.id.txtFactoryTradingReturns);
	    txtTradFactoryReturns.setText(Utilities.formatDecimal(tradingFactoryEarnings));

	    //Trading Rawmaterial Earnings
	    BigInteger tradingRawReturns = money.getTradingReturnsBI(users.getActiveServer(), 0, eventDay);
	    TextView txtTradRawReturns = (TextView) findViewById(R.id.txtTradingRawReturns);
	    txtTradRawReturns.setText(Utilities.formatDecimal(String.valueOf(tradingRawReturns)));

	    //Other Earnings
	    BigInteger otherRawReturns = money.getOtherReturnsBI(users.getActiveServer(), 0, eventDay);
	    TextView txtOtherRawReturns = (TextView) findViewById(R.id.txtOtherReturns);
	    txtOtherRawReturns.setText(Utilities.formatDecimal(String.valueOf(otherRawReturns)));

        //Logistic Cost
        String logisticCosts = money.getAggregateValue(this.serverId, "LogisticCost", 0, eventDay);
        TextView txtLogistic = (TextView) findViewById(R.id.txtLogistic);
        txtLogistic.setText(Utilities.formatDecimal(logisticCosts));

        //Raw Cost
        String rawCosts = money.getAggregateValue(this.serverId, "RawCost", 0, eventDay);
        TextView txtRaw = (TextView) findViewById(R.id.txtRaw);
        txtRaw.setText(Utilities.formatDecimal(rawCosts));

        //Utilities Cost
        String logisticVarCosts = money.getAggregateValue(this.serverId, "UtilitiesCost", 0, eventDay);
        TextView txtLogisticVar = (TextView) findViewById(R.id.txtLogisticVar);
        txtLogisticVar.setText(Utilities.formatDecimal(logisticVarCosts));

        //HR Costs
        String rawVarCosts = money.getAggregateValue(this.serverId, "HRCosts", 0, eventDay);
        TextView txtRawVar = (TextView) findViewById(R.id.txtRawVar);
        txtRawVar.setText(Utilities.formatDecimal(rawVarCosts));

        //Infrastructures Cost
        String utilitiesCosts = money.getInfrastructuresCost(this.serverId, 0, eventDay);
        TextView txtUtilitiesVar = (TextView) findViewById(R.id.txtUtilitiesVar);
        txtUtilitiesVar.setText(Utilities.formatDecimal(utilitiesCosts));

        //Executives Cost
        BigInteger executivesCost = money.getExecutivesCost(users.getActiveServer(), this.fiscalPeriod, eventDay);
		String executivesCostStr = String.valueOf(executivesCost);
        executivesCostStr = Utilities.formatDecimal(executivesCostStr);
	    
	    //Research Cost
	    BigInteger researchCost = money.getResearchCost(users.getActiveServer(), this.fiscalPeriod, eventDay);
	    String researchCostStr = String.valueOf(researchCost);
	    researchCostStr = Utilities.formatDecimal(researchCostStr);
	    
	    //Trading Raw Costs
	    BigInteger tradingRawCost = money.getTradingCostBI(users.getActiveServer(), 0, eventDay);
	    String tradingRawCostStr = String.valueOf(tradingRawCost);
	    tradingRawCostStr = Utilities.formatDecimal(tradingRawCostStr);
	    
	    //LoansCost
	    BigInteger loansCost = money.getLoanInstallmentCost(users.getActiveServer(), this.fiscalPeriod, eventDay);
	    String loansCostStr = String.valueOf(loansCost);
	    loansCostStr = Utilities.formatDecimal(loansCostStr);

        ////--- OTHER COSTS ---////
	    DAOMoney.OtherCosts others = money.getOtherCost(serverId, 0, eventDay);
        // Only the total of the other costs enters the cost sum; the five components are formatted
        // for display alone.
        BigInteger totOtherCosts = new BigInteger(others.getTotalCosts());
        String otherCostFactories = Utilities.formatDecimal(others.getFactoriesManagement());
        String otherCostEmployees = Utilities.formatDecimal(others.getEmployeesManagement());
        String otherCostMarketing = Utilities.formatDecimal(others.getMarketingActivities());
        String otherCostEnvironment = Utilities.formatDecimal(others.getEnvironmentalImpact());
        String otherCostQuality = Utilities.formatDecimal(others.getProductionQuality());

        //Show values
        TextView txt = (TextView) findViewById(R.id.txtHRCostsVar);
        // The executives cost is shown in the txtHRCostsVar field.
        txt.setText(executivesCostStr);
        txt = (TextView) findViewById(R.id.txtProductionManagement);
        txt.setText(otherCostFactories);
        txt = (TextView) findViewById(R.id.txtEmployeesManagement);
        txt.setText(otherCostEmployees);
        txt = (TextView) findViewById(R.id.txtMarketingActivities);
        txt.setText(otherCostMarketing);
        txt = (TextView) findViewById(R.id.txtEnvironmentalImpact);
        txt.setText(otherCostEnvironment);
        txt = (TextView) findViewById(R.id.txtProductionQuality);
        txt.setText(otherCostQuality);

        txt = (TextView) findViewById(R.id.txtResearchCost);
        txt.setText(researchCostStr);
        txt = (TextView) findViewById(R.id.txtLoans);
        txt.setText(loansCostStr);
        txt = (TextView) findViewById(R.id.txtTradingRawLoss);
        txt.setText(tradingRawCostStr);
	    
	    
	    //Calculate Earnings Before Taxes
	    BigInteger iProductionEarnings = new BigInteger(productionEarnings);
	    BigInteger iOtherReturns = otherRawReturns;
	    BigInteger iTradingFactoryReturns = new BigInteger(tradingFactoryEarnings);
	    BigInteger totalTradingReturns = tradingRawReturns;

	    BigInteger totalRevenues = iProductionEarnings.add(iTradingFactoryReturns).add(iOtherReturns);

		BigInteger totalCosts = new BigInteger(logisticCosts).add(new BigInteger(rawCosts)).add(new BigInteger(logisticVarCosts)).add(new BigInteger(rawVarCosts));
        totalCosts = totalCosts.add(new BigInteger(utilitiesCosts)).add(executivesCost).add(totOtherCosts).add(loansCost).add(researchCost);

        BigInteger totalResult = totalTradingReturns.subtract(tradingRawCost);

        txt = (TextView) findViewById(R.id.txtTotalCosts);
        txt.setText(Utilities.formatDecimal(String.valueOf(totalCosts)));
        txt = (TextView) findViewById(R.id.txtTotalTrading);
        txt.setText(Utilities.formatDecimal(String.valueOf(totalResult)));
        txt = (TextView) findViewById(R.id.txtTotalRevenues);
        txt.setText(Utilities.formatDecimal(String.valueOf(totalRevenues)));

        //--- Calculate BeforeTaxes Earnings
        BigInteger totalCosts1 = totalRevenues.subtract(totalCosts);
	    // Earnings = revenues - costs + trading result; for revenues 1000, costs 700, trading
	    // returns 150 and trading cost 50 this gives 300 + 100 = 400.
	    BigInteger earningsBeforeTaxesBI = totalCosts1.add(totalResult);
		// Stored unformatted because endDay passes it to SaveDailyStats.
		earningsBeforeTaxes = String.valueOf(earningsBeforeTaxesBI);
        txt = (TextView) findViewById(R.id.txtEarningsBeforeTaxes);
        txt.setText(Utilities.formatDecimal(String.valueOf(earningsBeforeTaxesBI)));

	    int colorRed = getResources().getColor(R.color.bsk_red);
	    int colorYellow = getResources().getColor(R.color.bsk_light_green);
	    int colorFuxia = getResources().getColor(R.color.bsk_neutral_acqua_green);

	    // BigInteger.compareTo returns exactly -1, 0 or 1, so the three branches cover every
	    // value: red below zero, the light green colour (held in colorYellow) above, the aqua
	    // green colour (held in colorFuxia) at zero.
	    if(earningsBeforeTaxesBI.compareTo(BigInteger.ZERO) == -1) {
            //negative numbers
            txt.setTextColor(colorRed);
        } else if (earningsBeforeTaxesBI.compareTo(BigInteger.ZERO) == 1) {
            //positive numbers
            txt.setTextColor(colorYellow);
        } else {
            //zero
            txt.setTextColor(colorFuxia);
        }

	    TextView txtTitle = (TextView) findViewById(R.id.txtHeader);
	    txtTitle.setText(getString(R.string.EndDay));

	    TextView txtValue = (TextView) findViewById(R.id.txtValue);
	    txtValue.setText(String.valueOf(eventDay));

    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
		// for example if onCreate failed before registering it; the exception is only logged.
		try {
			unregisterReceiver(showNoAdsReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause(){
		super.onPause();
		Log.d(logTag, "New Architecture - Pause " + EventDayActivity.class.getName());
		// Pause handling is delegated to UtilitiesInteraction.ManagePause with this activity.
		new UtilitiesInteraction().ManagePause(this);
	}

}
