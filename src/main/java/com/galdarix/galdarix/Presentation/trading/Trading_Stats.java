/*
 * Shows the active server's recent portfolio history as a two-line chart and its asset allocation
 * as a pie chart with five percentage labels. onCreate reads the "Mood" extra and the server id,
 * builds the toolbar, then starts LineGraphTask and PieChartTask. LineGraphTask reads daily stats
 * rows into a day-keyed map off the main thread, replaces today's row with the certificates'
 * general info, and turns each day into current-value and investment points that its onPostExecute
 * draws. PieChartTask does no background work; its onPostExecute calls updatePieChart on the main
 * thread. The outer fields hold the state the tasks share.
 */
package com.galdarix.galdarix.Presentation.trading;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.MPPointF;
import com.galdarix.galdarix.DAO.DAODailyStats;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Manager.Indexes.CertificatesManager;
import com.galdarix.galdarix.Manager.StoreManager.StoreManager;
import com.galdarix.galdarix.Model.DailyStats;
import com.galdarix.galdarix.Model.TradingStats;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Formatter.CurrencyFormatter;
import com.galdarix.galdarix.Utilities.Formatter.PercentFormatter;
import com.galdarix.galdarix.Utilities.Utilities;
import com.galdarix.galdarix.Utilities.UtilitiesInternational;

import app.trading.listeners.ToolbarBackClickListener;
import app.trading.listeners.ToolbarStatsFinishClickListener;
import app.helpers.Helpers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements OnChartValueSelectedListener only so the activity can be registered on the line
 * chart; both callbacks are empty, so tapping a point changes nothing.
 */
public class Trading_Stats extends StandardActivity implements OnChartValueSelectedListener {

    public static final String TAG = Trading_Stats.class.getSimpleName ();
    /**
     * Compared with mood in setTitle: this value gives the Stats title, and any other value gives
     * the factories title, including 0 when the extra is absent.
     */
    public static final int TRADING_PORTFOLIO = 1;
    /**
     * Used both as the insert position in tradingStats and as the type tag given to TradingStats,
     * so the current-value series and the investments series keep a fixed order.
     */
    public static final int GRAPH_CURRENT_VALUE = 0;
    public static final int GRAPH_INVESTMENTS = 1;
    /**
     * Raw map from the boxed Day number to its DailyStats. It is rebuilt on each LineGraphTask
     * run, and the loop looks it up with an int that is autoboxed to the same key.
     */
    public HashMap dailyStatsByDay;
    /**
     * Set to the Day of the cursor's first row. The line chart loop starts here, so if the cursor
     * has no rows it keeps its earlier value, which is 0 on the first run.
     */
    public int minDay = 0;
    public int mood = 0;
    public List<TradingStats> tradingStats;
    /**
     * Written by LineGraphTask as 0.9 times the lowest parsed value from either series.
     */
    public float minValue;
    /**
     * Written by LineGraphTask and used as the left axis maximum. The scaling example is at the
     * end of doInBackground.
     */
    public float maxValue = 0;
    public Bundle extras;
    /**
     * Read here before either task starts, because both tasks and updatePieChart use it to choose
     * which server's data to load.
     */
    public int serverId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frgmt_stats);
        extras = new Bundle();
        // getExtras() replaces the empty Bundle, so the launching intent must carry extras;
        // Bundle.getInt returns 0 when "Mood" is missing.
        extras = this.getIntent().getExtras();
        mood = extras.getInt("Mood");
        ScrollView sv = (ScrollView) this.findViewById(R.id.scroll);
        sv.requestFocus();
        serverId = DAOUsers.get(getApplicationContext()).getActiveServer();
        String serverNow = Utilities.getLocalDateTimeNow();
        Utilities.getServerDateTimeNow(getApplicationContext(), serverNow, false);
        // Runs after mood is read because setTitle chooses the title from it.
        setTitle();
        Log.d(TAG, "Price Detail Mood " + mood);
        // The line chart does its database reads in doInBackground, while the pie chart is filled
        // entirely on the main thread in its task's onPostExecute.
        Trading_Stats.LineGraphTask lineGraphTask = new Trading_Stats.LineGraphTask(this);
        lineGraphTask.execute("ACTION_FOR_INIT");
        Trading_Stats.PieChartTask pieChartTask = new Trading_Stats.PieChartTask();
        pieChartTask.execute("ACTION_FOR_INIT");
        StoreManager.get(getApplicationContext()).initStore(serverId,this);
        UtilitiesInteraction utilitiesInteraction = new UtilitiesInteraction(); utilitiesInteraction.initToolbar(serverId, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, not only home, closes the activity before the call is passed to the
        // superclass.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        UtilitiesInteraction utilitiesInteraction = new UtilitiesInteraction(); utilitiesInteraction.ManagePause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "Filter - Filter resumed");
        setTitle();
        // setTitle sets a ToolbarBackClickListener, and then addBackArrowOnToolBar replaces it
        // with a ToolbarStatsFinishClickListener. Because of this order, the finish listener is
        // the one in effect after each resume.
        extras = this.getIntent().getExtras();
        addBackArrowOnToolBar(getString(R.string.Stats),getString(R.string.Stats));
    }

    /**
     * Inner (non-static) task, so it reads and writes the activity's fields directly.
     * doInBackground fills them, and onPostExecute reads them back on the main thread.
     */
    public class LineGraphTask extends AsyncTask<String, Integer, Void> {
        private WeakReference<Context> contextRef;

        public LineGraphTask(Context context){
            contextRef = new WeakReference<>(context);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... action) {
            // Takes the activity's application context directly instead of the weak reference held
            // in contextRef.
            Context context = getApplicationContext();
            Log.d(TAG, "Graph Performance - Starting");

            if (context != null) {
                tradingStats = new ArrayList<>();
                int day, minDay_dailyStats, maxDay_dailyStats;
                float minValue = 0, maxValue = 0, fEntry;
                ArrayList<Entry> entriesCurrentValue = new ArrayList<>();
                ArrayList<Entry> entriesInvestments = new ArrayList<>();

                //region Output-get Raw Data
                DAODailyStats daoDailyStats = DAODailyStats.get(getApplicationContext());
                // The cursor is asked for rows from 30 days before today's local day for this
                // server, and today's own figures are added separately below.
                maxDay_dailyStats = DateTimeManager.get(getApplicationContext()).getLocalDay(false, serverId);
                minDay_dailyStats = maxDay_dailyStats - 30;
                Cursor csDailyStats = daoDailyStats.getDailyStats(serverId,minDay_dailyStats,false);
                dailyStatsByDay=new HashMap();
                Helpers.logCursorCount(csDailyStats,new StringBuilder("SetList count "),TAG);
                while (csDailyStats.moveToNext()) {
                    int server = csDailyStats.getInt(csDailyStats.getColumnIndex("Server"));
                    int day_dailyStats = csDailyStats.getInt(csDailyStats.getColumnIndex("Day"));
                    // getPosition() is 0 only on the first row, so minDay takes the first returned
                    // Day, whatever order the DAO sorts by.
                    if (csDailyStats.getPosition() == 0) {
                        minDay = day_dailyStats;
                    }
                    String employees = csDailyStats.getString(csDailyStats.getColumnIndex("Employees"));
                    int factories = csDailyStats.getInt(csDailyStats.getColumnIndex("Factories"));
                    String cash = csDailyStats.getString(csDailyStats.getColumnIndex("Cash"));
                    String ebit = csDailyStats.getString(csDailyStats.getColumnIndex("EBIT"));
                    String investments = csDailyStats.getString(csDailyStats.getColumnIndex("Investments"));
                    String currentValue = csDailyStats.getString(csDailyStats.getColumnIndex("CurrentValue"));
                    String profitLoss = csDailyStats.getString(csDailyStats.getColumnIndex("ProfitLoss"));
                    DailyStats dailyStats = new DailyStats(server, day_dailyStats, employees, factories, cash, ebit, investments,currentValue, profitLoss);
                    // If two rows share a Day, the later row replaces the earlier one in the map.
                    dailyStatsByDay.put(day_dailyStats, dailyStats);
                }

                String investments = "0",
                        currentValue = "0";

                // the current day is added from the certificates' general info
                CertificatesManager certificatesManager = CertificatesManager.get(getApplicationContext());
                CertificatesManager.GeneralInfo generalInfo = certificatesManager.getGeneralInfo(serverId);
                // Today's entry uses the certificates' investments, current value and profit/loss,
                // with empty employees, 0 factories and "0" cash and EBIT.
                DailyStats currentDayStats = new DailyStats(serverId, maxDay_dailyStats, "", 0,
                        "0", "0", generalInfo.getInvestments(),generalInfo.getCurrentValue(), generalInfo.getProfitLoss());
                // put replaces any row the cursor returned for today, so today always reflects the
                // live general info.
                dailyStatsByDay.put(maxDay_dailyStats, currentDayStats);

                // Closed only after every row has been read into DailyStats objects, so nothing
                // reads the cursor later.
                csDailyStats.close();
                Log.d(TAG, "Graph Performance - map size " + dailyStatsByDay.size());
                Log.d(TAG, "Graph Performance - MinValue " + minDay);
                Log.d(TAG, "Graph Performance - MaxDay " + maxDay_dailyStats);


                // Inclusive range from minDay to the current day. Days with no map entry yield a
                // null DailyStats, and the caught NullPointerException leaves the value empty, so
                // that day adds no point.
                // One point per day (no history steps to align, so day 1 is not reset as elsewhere).
                for (day = minDay; day < maxDay_dailyStats + 1; ++day) {
                    Helpers.logInt("Graph Performance - Day ", day, TAG);
                    DailyStats dailyStats = (DailyStats) dailyStatsByDay.get(day);
                    // Reset each day so that a missing day does not carry over the previous day's
                    // value.
                    currentValue = "";
                    try {
                        currentValue = dailyStats.getCurrentValue();
                    }
                    catch (NullPointerException e) {
                    }
                    Helpers.logConcatenated("Graph Performance - currentValue ",currentValue,TAG);
                    // Null or empty skips the day. A value of "0" parses to 0, adds no point at
                    // the check below, but still passes through the min logic.
                    if ((currentValue != null) && !currentValue.equals("")) {
                        fEntry = Float.parseFloat(Utilities.formatFloat3(currentValue));
                        // maxValue jumps to 1.1 times any value above it. For example, 100 gives
                        // 110; a later 105 stays under 110 and leaves it unchanged, while 120
                        // raises it to 132.
                        if (fEntry > maxValue) {
                            maxValue = fEntry * 1.1f;
                        }
                        // A zero minimum counts as unset, so the first non-empty value is taken.
                        // Both series share the same min and max, so the axis covers both lines.
                        if ((minValue == 0) || (fEntry < minValue)) {
                            minValue = fEntry;
                        }
                        // Zero values are left out of the chart, so the line joins the
                        // neighbouring days that have data.
                        if (fEntry != 0) {
                            entriesCurrentValue.add(new Entry(day, fEntry, getResources().getDrawable(R.drawable.star)));
                            Helpers.logFloat("Graph Performance - fEntry ", fEntry, TAG);
                            Helpers.logInt("Graph Performance - Day ", day, TAG);
                        }

                    }
                    // ArrayList.add(index, element) inserts rather than replaces. Day 1 gives
                    // [A1,B1], and day 2 gives [A2,B2,A1,B1]. The list therefore grows by two
                    // items per day, and indexes 0 and 1 hold the newest wrappers, which share the
                    // same entry lists as the older ones.
                    TradingStats tradingStats1 = new TradingStats(entriesCurrentValue,GRAPH_CURRENT_VALUE);
                    tradingStats.add(GRAPH_CURRENT_VALUE, tradingStats1);


                    investments = "";
                    try {
                        investments = dailyStats.getInvestments();
                    }
                    catch (NullPointerException e) {
                    }
                    Helpers.logConcatenated("Graph Performance - investment ",investments,TAG);
                    if ((investments != null) && !investments.equals("")) {
                        fEntry = Float.parseFloat(Utilities.formatFloat3(investments));
                        if (fEntry > maxValue) {
                            maxValue = fEntry * 1.1f;
                        }
                        if ((minValue == 0) || (fEntry < minValue)) {
                            minValue = fEntry;
                        }
                        if (fEntry != 0) {
                            entriesInvestments.add(new Entry(day, fEntry, getResources().getDrawable(R.drawable.star)));
                            Helpers.logFloat("Graph Performance - fEntry ", fEntry, TAG);
                            Helpers.logInt("Graph Performance - Day ", day, TAG);
                        }
                    }
                    TradingStats tradingStats2 = new TradingStats(entriesInvestments,GRAPH_INVESTMENTS);
                    // Same insert pattern as above for the investments series, so index 1 always
                    // holds the newest investments wrapper.
                    tradingStats.add(GRAPH_INVESTMENTS, tradingStats2);


                }
                // Writes the outer fields from the locals. For example, a top value of 100 makes
                // the local max 110 and the field 121, so the line peaks near 83% of the axis
                // height.
                Trading_Stats.this.minValue = minValue * 0.9f;
                Trading_Stats.this.maxValue = maxValue * 1.1f;

            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            Context context = getApplicationContext();
            if (context != null) {

                // The list size is twice the number of days looped, so at least 2 means the day
                // loop ran at least once.
                if (tradingStats.size() >= 2) {
                    LineChart mChart = (LineChart) findViewById(R.id.chart);
                    mChart.invalidate();
                    // Removes any previous data before the chart is set up again, so a repeat run
                    // does not leave old points behind.
                    mChart.clear();
                    mChart.getDescription().setEnabled(false);
                    mChart.setTouchEnabled(true);
                    mChart.setOnChartValueSelectedListener(Trading_Stats.this);
                    mChart.setDrawGridBackground(false);

                    Helpers.configureChart(mChart, false, true, false);
                    mChart.setNoDataText(getString(R.string.WaitForChart));
                    mChart.setExtraOffsets(10.f, 10.f, 20.f, 25.f);
                    XAxis xAxis = mChart.getXAxis();
                    xAxis.enableGridDashedLine(10f, 10f, 0f);
                    xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                    xAxis.setTextSize(12f);

                    YAxis yAxisLeft = mChart.getAxisLeft();
                    YAxis yAxisRight = mChart.getAxisRight();
                    yAxisRight.setEnabled(false);
                    yAxisLeft.enableGridDashedLine(10f, 10f, 0f);
                    // The y axis always starts at zero, not at minValue, so both lines are shown
                    // against a zero baseline.
                    yAxisLeft.setAxisMinimum(0f);
                    yAxisLeft.setTextSize(12f);


                    int greenNeutralAcqua = getColor(R.color.bsk_neutral_acqua_green);
                    int colorLightGreen = getColor(R.color.bsk_light_green);
                    int colorFacebook = getColor(R.color.facebook_color);
                    mChart.getAxisLeft().setTextColor(greenNeutralAcqua);
                    mChart.getXAxis().setTextColor(greenNeutralAcqua);

                    Legend l = mChart.getLegend();
                    l.setEnabled(false);

                    Log.d(TAG, "Graph Performance - setData size " + tradingStats.size());
                    LineDataSet set1;
                    LineDataSet set2;
                    // The existing data sets are reused only if the chart still holds data at this
                    // point; otherwise both sets are built from scratch.
                    if ((mChart.getData() != null) && (mChart.getData().getDataSetCount() > 0)) {
                        Log.d(TAG, "Graph Performance - setData going to notifyDataSetChanged GRAPH_CURRENT_VALUE");
                        set1 = (LineDataSet) mChart.getData().getDataSetByIndex(GRAPH_CURRENT_VALUE);
                        set2 = (LineDataSet) mChart.getData().getDataSetByIndex(GRAPH_CURRENT_VALUE);
                        ArrayList<Entry> tempEntriesCurrentValue = tradingStats.get(GRAPH_CURRENT_VALUE).getEntries();
                        ArrayList<Entry> tempEntriesInvestments = tradingStats.get(GRAPH_INVESTMENTS).getEntries();
                        set1.setValues(tempEntriesCurrentValue);
                        set2.setValues(tempEntriesInvestments);
                        mChart.getData().notifyDataChanged();
                        mChart.notifyDataSetChanged();
                    }
                    else
                    {
                        Log.d(TAG, "Graph Performance - setData going to create dataset GRAPH_CURRENT_VALUE");
                        ArrayList<Entry> listEntries = tradingStats.get(GRAPH_CURRENT_VALUE).getEntries();
                        // The current-value line is light green, has no icons, and is given the
                        // shared line and fill settings.
                        set1 = new LineDataSet(listEntries,"");
                        set1.setDrawIcons(false);
                        set1.setColor(colorLightGreen);
                        set1.setLineWidth(1f);
                        Helpers.configureDataSet(set1, false, 0f, false);
                        Helpers.configureFilledDataSet (TAG, "Graph Performance - setData First Step", set1, false, 0);
                        Log.d(TAG, "Graph Performance - setData Second Step");

                        ArrayList<Entry> listEntries2 = tradingStats.get(GRAPH_INVESTMENTS).getEntries();
                        // The investments line is drawn with the Facebook-blue colour, with no
                        // circles at the points and no fill under it.
                        set2 = new LineDataSet(listEntries2,"");
                        set2.setDrawIcons(false);
                        set2.setColor(colorFacebook);
                        set2.setLineWidth(1f);
                        set2.setDrawCircleHole(false);
                        set2.setCircleRadius(0f);
                        set2.setDrawCircles(false);
                        set2.setDrawFilled(false);
                        set2.setFillColor(android.graphics.Color.TRANSPARENT);

                        Log.d(TAG, "Graph Performance - setData Second Step");
                        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                        dataSets.add(set1);
                        dataSets.add(set2);
                        // Helpers.setChartData attaches both sets to the chart in this order, so
                        // the current-value line sits under the investments line.
                        Helpers.setChartData (TAG, "Graph Performance - setData Third Step", dataSets, mChart);

                        Log.d(TAG, "Graph Performance - setData Ends");
                    }

                    // Hides the number labels above each point; the y axis labels give the scale
                    // instead.
                    set1.setDrawValues(false);
                    set2.setDrawValues(false);
                    if (tradingStats.size() == 0) {
                        mChart.setNoDataText(getString(R.string.NoChartData));
                    }

                    // Inside this inner class, maxValue resolves to the activity field, which was
                    // already scaled twice: 1.21 times the top value in the earlier example.
                    yAxisLeft.setAxisMaximum(maxValue);
                    yAxisLeft.setAxisMinimum(0f);
                    yAxisLeft.setValueFormatter(new CurrencyFormatter());

                    xAxis.setLabelCount(7, true);
                    xAxis.setLabelRotationAngle(-45f);
                    // X axis labels are turned off, so the label count and rotation above do not
                    // show on screen.
                    xAxis.setDrawLabels(false);
                    mChart.animateX(0);
                    mChart.refreshDrawableState();
                }





                super.onPostExecute(aVoid);
            }

        }

    }

    /**
     * Has no background work of its own. It only moves updatePieChart onto the main thread after
     * the task's turn on the executor.
     */
    public class PieChartTask extends AsyncTask<String, Integer, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... action) {
            Log.d(TAG, "Graph Performance - Starting");
            Context context = getApplicationContext();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            Context context = getApplicationContext();
            if (context != null) {

                // Asset allocations are read and the pie is built on the main thread here, because
                // doInBackground does nothing.
                updatePieChart(Trading_Stats.this);
                super.onPostExecute(aVoid);

            }
        }
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    /**
     * Static, taking the activity explicitly, so it can be called with any Trading_Stats instance.
     * It fills the pie chart and the five group labels from one allocation list.
     */
    public static void updatePieChart(Trading_Stats stats) {

        PieChart pieChart = (PieChart) stats.findViewById(R.id.pieChart);
        ArrayList<PieEntry> pieEntries = new ArrayList<> ();

        CertificatesManager certManager = CertificatesManager.get(stats.getApplicationContext());
        // Each allocation gives one slice, in list order, whichever group it belongs to.
        List<CertificatesManager.AssetAllocation> assetAllocations = certManager.getAssetAllcation(stats.serverId);
        for (int i = 0; i < assetAllocations.size(); i++) {
            CertificatesManager.AssetAllocation assetAllocation = assetAllocations.get(i);
            // Rounded through Utilities.formatFloat with 1 as its second argument. A percent of
            // 12.5 becomes the label "12.5%" through float-to-string concatenation.
            float percent = Utilities.formatFloat(assetAllocation.getPercent(),1);
            PieEntry pieEntry = new PieEntry(percent, 0);
            pieEntries.add(pieEntry);
            String strPercent = percent+"%";
            // Groups 1 to 5 each write to their own TextView. Any other group still gets a slice
            // but no label, and a group missing from the list keeps whatever its TextView already
            // showed.
            switch (assetAllocation.getRawGroup()) {
                case 1:
                    ((TextView)stats.findViewById(R.id.txtFood)).setText(strPercent);
                    break;

                case 2:
                    ((TextView)stats.findViewById(R.id.txtNatural)).setText(strPercent);
                    break;
                case 3:
                    ((TextView)stats.findViewById(R.id.txtChemical)).setText(strPercent);
                    break;
                case 4:
                    ((TextView)stats.findViewById(R.id.txtMetal)).setText(strPercent);
                    break;
                case 5:
                    ((TextView)stats.findViewById(R.id.txtCountries)).setText(strPercent);
                    break;
            }
        }
        // The empty label together with the disabled legend below means slices are told apart only
        // by colour and the outside value text.
        PieDataSet pieDataSet = new PieDataSet(pieEntries, "");

        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);
        pieChart.getDescription().setText("");

        pieData.setValueTextSize(13f);

        // Colours follow slice order, not group number, so a group's colour depends on its
        // position in the allocation list.
        final int FIVE_COLORS [] = {stats.getColor(R.color.yellow), stats.getColor(R.color.bsk_light_green), stats.getColor(R.color.facebook_color), stats.getColor(R.color.colorNotificationsBackground), stats
                .getColor(R.color.lightgray)};

        ArrayList<Integer> colors = new ArrayList<Integer>();

        for (int c : FIVE_COLORS)
            colors.add(c);

        int greenNeutralAcqua = stats.getColor(R.color.bsk_neutral_acqua_green);
        pieDataSet.setIconsOffset(new MPPointF(0, 40));
        //selectionShift sposta fuori la corona di 5 DP
        pieDataSet.setSelectionShift(5f);
        //colors caricati poco piu sopra
        pieDataSet.setColors(colors);
        // The slice value text is formatted by PercentFormatter, built with the application
        // context.
        pieDataSet.setValueFormatter(new PercentFormatter(stats.getApplicationContext()));
        pieDataSet.setValueTextColor(greenNeutralAcqua);
        // Values are drawn outside the slices on two-part leader lines, and the extra offsets give
        // them room at the top and bottom.
        pieDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        pieDataSet.setValueLinePart1OffsetPercentage(100);
        pieDataSet.setValueLinePart1Length(0.6f);
        pieDataSet.setValueLinePart2Length(0.6f);
        pieChart.setExtraOffsets (0, 5, 0, 5);
        pieDataSet.setValueLineColor(greenNeutralAcqua);
        //disabilitare girando col dito
        pieChart.setRotationEnabled(false);
        pieChart.setDrawHoleEnabled(false);
        pieChart.animateXY(0, 0);
        //disabilita la legenda con il simbolo colore
        pieChart.getLegend().setEnabled(false);

    }

    /**
     * Called from onCreate and onResume, so the cash subtitle is reloaded each time the activity
     * comes back to the front.
     */
    public final void setTitle () {

        String title = getString(R.string.factories);
        if (mood == TRADING_PORTFOLIO){
            title = getString(R.string.Stats);
        }
        DAOMoney daoMoney = DAOMoney.get(getApplicationContext());
        DAOUsers daoUsers = DAOUsers.get(getApplicationContext());
        // Cash is read for DAOUsers' active server, not the serverId field, then formatted as a
        // decimal and as localised currency.
        String subTitle = getString(R.string.Cash) + ": " + UtilitiesInternational.getFormattedCurrency(getApplicationContext(), Utilities.formatDecimal(String.valueOf(daoMoney.getCash(daoUsers.getActiveServer()))));

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // Sets the toolbar as the support action bar so that menu selections reach
        // onOptionsItemSelected.
        this.setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_arrow);
        toolbar.setNavigationOnClickListener(new ToolbarBackClickListener(this,toolbar));
        toolbar.setTitle(title);
        toolbar.setSubtitle(subTitle);

    }

    /*Toolbar methods*/
    public final void addBackArrowOnToolBar(String strTitle,String strSubTitle) {
        // Logs the title and back target, then looks up the toolbar; both arguments receive the
        // same Stats string from onResume.
        Log.d (TAG,"addBackArrowOnToolBar title "+strTitle+" backTo "+strSubTitle);
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        // Guards against a layout without a toolbar. When one is found, its back arrow is given a
        // listener that finishes the stats screen using strSubTitle.
        if (toolbar != null){
            toolbar.setNavigationIcon(R.drawable.back_arrow);
            toolbar.setNavigationOnClickListener(new ToolbarStatsFinishClickListener(this,toolbar,strSubTitle));
        }
    }
    /*Toolbar methods*/
}
