/*
 * Shows the detail screen of one KPI: a header with its name and the score passed in, an info
 * button that opens a hint dialog, and a line chart of the KPI's history. newInstance stores the
 * KPI id and score in the arguments, and onCreate copies them into fields. onCreateView inflates
 * the layout, sets the context field and starts LoadChartDataTask before reading the name. The
 * task reads sampled history rows plus today's value in the background and stores the x-axis start
 * day and the y bounds in fragment fields. onPostExecute then configures the chart with those
 * values on the UI thread.
 */
package com.galdarix.galdarix.Presentation.talento;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.galdarix.galdarix.DAO.DAOKPI;
import com.galdarix.galdarix.DAO.DAORanking;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.GeneralSettings;
import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Formatter.CurrentDayFormatter;

import app.helpers.Helpers;
import app.ui.talent.DialogDismissClickListener;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.util.ArrayList;

public class Fragment_KPI_Detail extends Fragment implements OnChartValueSelectedListener
{
    /**
     * Returns the host activity, which onCreateView hands to LoadChartDataTask as its constructor
     * context.
     */
    public androidx.fragment.app.FragmentActivity getLifecycleActivity() { return getActivity(); }
    final public static String logTag = Fragment_KPI_Detail.class.getSimpleName();

    /**
     * Id of the KPI shown; it selects the name, hint, historical values and today's value.
     */
    public int kpiId;
    public String kpiName;
    /**
     * Score text from the arguments, shown in the header without formatting.
     */
    public String scoreValue;
    /**
     * Set in onCreateView before the chart task starts; doInBackground and showHintDialog read it.
     */
    public Context context;
    public View rootView;
    public DAOKPI kpiDao;

    /**
     * Upper y bound computed in doInBackground and applied in onPostExecute; it stays 0 until the
     * task has run.
     */
    public float maxChartValue = 0;
    /**
     * Lower y bound, also written in doInBackground and read in onPostExecute.
     */
    public float minChartValue = 0;
    /**
     * Day of the first sampled history row, given to the x-axis CurrentDayFormatter.
     */
    public int currentDay = 0;

    public Fragment_KPI_Detail()
    {
        // Required empty public constructor
    }

    /**
     * param1 is stored under "KPI" as the KPI id and param2 under "Value" as the score text;
     * onCreate reads both keys back.
     */
    public static Fragment_KPI_Detail newInstance(int param1, String param2)
    {
        Fragment_KPI_Detail fragment = new Fragment_KPI_Detail();

        Bundle args = new Bundle();
        args.putInt("KPI", param1);
        args.putString("Value", param2);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);

        // The host activity must implement OnFragmentInteractionListener or attaching fails with a
        // RuntimeException; the listener is only checked, not kept.
        if (!(context instanceof OnFragmentInteractionListener))
        {
            throw new RuntimeException(Helpers.appendContextText(context, new StringBuilder(), " must implement OnFragmentInteractionListener"));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Without arguments kpiId stays 0 and scoreValue stays null.
        if (getArguments() != null)
        {
            kpiId = getArguments().getInt("KPI");
            scoreValue = getArguments().getString("Value");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.frgmt_kpi_detail, container, false);
        // The context field must be set before the task runs, since doInBackground builds its DAOs
        // from it.
        this.context = getContext();
        new LoadChartDataTask(getLifecycleActivity()).execute("ACTION_FOR_INIT");
        kpiDao = DAOKPI.get(this.context);

        // Add the info on the header
        TextView tv = rootView.findViewById(R.id.title);
        kpiName = kpiDao.getName(kpiId);
        tv.setText(kpiName);
        TextView tvScore = rootView.findViewById(R.id.txtScore);
        ImageView hintButton = rootView.findViewById(R.id.btInfo);
        tvScore.setText(scoreValue);
        Log.d(logTag, Helpers.newBuilderFromString("Ranking Score ").append(scoreValue).toString());

        hintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showHintDialog relies on context, kpiName and kpiDao, all set earlier in this
                // method.
                showHintDialog(Fragment_KPI_Detail.this);
            }
        });

        return rootView;
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onValueSelected(Entry e, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }


    /**
     * Does the database reads off the UI thread and hands the chart entries to onPostExecute. It
     * also writes currentDay, minChartValue and maxChartValue on the fragment.
     */
    public class LoadChartDataTask extends AsyncTask<String, Void, Object> {

        public LoadChartDataTask(Context context) {
            WeakReference<Context> mContextRef = new WeakReference<Context>(context);
        }

        @Override
        public void onPreExecute() {

            super.onPreExecute();
        }

        @Override
        public Object doInBackground(String... params) {

            ArrayList<Entry> valsFirst = null;

            // When the fragment no longer has a context, null is returned and onPostExecute draws
            // nothing.
            if (getContext() != null) {

                Log.d(logTag,"Graph Performance - Market Drawing Chart");

                valsFirst = new ArrayList<>();

                DAORanking daoRanking = DAORanking.get(context);
                DAOUsers daoUsers = DAOUsers.get(context);
                Cursor cursorDays = daoRanking.getUserScore(daoUsers.getActiveServer());
                DAOKPI daokpi = DAOKPI.get(context);
                int day = 0;

                int activeServer = daoUsers.getActiveServer();
                int myCount = cursorDays.getCount();
                // Rows are sampled every interval positions; the loop only advances by this value,
                // so it must be positive.
                int interval = daoRanking.getUserRankingInterval();
                int firstPosition = 0;
                int count = firstPosition;

                float maxVal = 0, minVal = 0, value = 0;

                cursorDays.moveToFirst();

                // Each sampled row's cursor position becomes its x value. With 7 rows and interval
                // 3, points sit at x 0, 3 and 6, and count ends at 9.
                while (count < myCount) {

                    Helpers.logInt("Graph Performance - position ", count, logTag);
                    Log.d(logTag, "Graph Performance - firstPosition " + firstPosition);
                    cursorDays.moveToPosition(count);
                    day = cursorDays.getInt(cursorDays.getColumnIndex("Day"));

                    // The first sampled row's day becomes currentDay, the start label for the x
                    // axis.
                    if (count == firstPosition) {
                        currentDay = day;
                    }

                    Log.d(logTag, "Graph Performance - Day " + day);

                    value = Float.parseFloat(daoRanking.getHystoricalValue(activeServer, day, kpiId));
                    valsFirst.add(new Entry(count, value));

                    // maxVal is raised to 110% of any value above it, so values 10 then 12 give 11
                    // then 13.2. A minVal of 0 counts as unset and is replaced by the next value.
                    if (value > maxVal) { maxVal = value * 1.1f; }
                    if (minVal == 0 || value < minVal) { minVal = value; }

                    count += interval;
                }

                // The final point uses the next sampling position as x, like the history points.
                day = DateTimeManager.get(context).getLocalDay(true, daoUsers.getActiveServer());

                // Today's value is read under the KPI name that decodeKPI gives. For ids 3 and 9,
                // the integer text is divided by GeneralSettings.ESPONENTIAL_FACTOR with
                // BigInteger, dropping the remainder. This matches the scaling
                // Fragment_talent_content applies to the efficiency and luck cards it numbers 3
                // and 9.
                value = Float.parseFloat(kpiId == 3 || kpiId == 9? String.valueOf(new BigInteger(daokpi.getKPIValue(daoUsers.getActiveServer(), daokpi.decodeKPI(kpiId))).divide(GeneralSettings.ESPONENTIAL_FACTOR)) : daokpi.getKPIValue(daoUsers.getActiveServer(), daokpi.decodeKPI(kpiId)));

                if (value > maxVal) { maxVal = value * 1.1f; }
                if (minVal == 0 || value < minVal) { minVal = value; }

                // The lower bound sits 10% of its magnitude below the minimum, so 10 gives 9 and
                // -5 gives -5.5.
                minChartValue = minVal - Math.abs(minVal) * 0.1f;

                // The maximum gets another 10%, so a maxVal of 13.2 gives an axis top of 14.52.
                maxChartValue = maxVal * 1.1f;

                // Today's point uses the count left by the loop, the next sampling position, such
                // as x 9 in the example above.
                valsFirst.add(new Entry(count, value));
            }

            return valsFirst;
        }

        /**
         * Here are defined all the parameters for properly representing the chart
         */
        @Override
        public void onPostExecute(Object unused) {

            // The result is null when doInBackground found no context.
            ArrayList<Entry> values = (ArrayList<Entry>)unused;

            if (getContext() != null && values != null) {

                // The chart
                LineChart chart = rootView.findViewById(R.id.chart1);

                // Chart general configurations
                chart.setExtraOffsets(10, 10, 10, 10);
                chart.getDescription().setEnabled(false);
                chart.setTouchEnabled(true);
                chart.setOnChartValueSelectedListener(Fragment_KPI_Detail.this);
                chart.setDrawGridBackground(false);

                Helpers.configureChart(chart, false, true, true);

                // Chart data configuration
                chart.setNoDataTextTypeface(Typeface.DEFAULT);
                chart.setNoDataTextColor(R.color.red);
                chart.setNoDataText(getString(R.string.WaitForChart));

                XAxis xAxis = chart.getXAxis();
                YAxis leftAxis = chart.getAxisLeft();
                YAxis rightAxis = chart.getAxisRight();
                xAxis.enableGridDashedLine(10f, 10f, 0f);
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setTextSize(16f);
                rightAxis.setEnabled(false);
                xAxis.setValueFormatter(new CurrentDayFormatter(currentDay));
                leftAxis.enableGridDashedLine(10f, 10f, 0f);
                leftAxis.setAxisMinimum(0f);
                leftAxis.setTextSize(16f);

                int halloween = rootView.getContext().getColor(R.color.bsk_neutral_acqua_green);
                int bskGreen = rootView.getContext().getColor(R.color.bsk_light_green);

                chart.getAxisLeft().setTextColor(halloween);
                chart.getXAxis().setTextColor(halloween);
                chart.getLegend().setEnabled(false);

                Log.d(logTag, Helpers.newBuilderFromString("Graph Performance - setData size ").append(values.size()).toString());

                LineDataSet set1;

                // A chart that already holds a dataset gets its entries replaced and is notified;
                // otherwise a new dataset is built and set through Helpers.
                if (chart.getData() != null &&
                        chart.getData().getDataSetCount() > 0) {
                    Log.d(logTag, "Graph Performance - setData going to notifyDataSetChanged");
                    set1 = (LineDataSet)chart.getData().getDataSetByIndex(0);
                    set1.setValues(values);
                    set1.notifyDataSetChanged();
                    chart.getData().notifyDataChanged();
                    chart.notifyDataSetChanged();
                } else {
                    Log.d(logTag, "Graph Performance - setData going to create dataset");
                    // Create a dataset
                    set1 = new LineDataSet(values, "");
                    set1.setDrawIcons(false);
                    set1.setColor(bskGreen);
                    set1.setLineWidth(1f);

                    Helpers.configureDataSet(set1, false, 0f, false);
                    Helpers.configureFilledDataSet(logTag, "Graph Performance - setData First Step", set1, false, 0);

                    Log.d(logTag, "Graph Performance - setData Second Step");

                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    dataSets.add(set1); // add the data sets

                    Helpers.setChartData(logTag, "Graph Performance - setData Third Step", dataSets, chart);

                    Log.d(logTag, "Graph Performance - setData Ends");
                }

                set1.setDrawValues(false);

                // The bounds from doInBackground are applied last, so the 0 minimum set above is
                // overridden by minChartValue.
                leftAxis.setAxisMaximum(maxChartValue);
                leftAxis.setAxisMinimum(minChartValue);
                // animate calls invalidate()...
                chart.animateX(0);
                chart.invalidate();
                chart.refreshDrawableState();
                super.onPostExecute(values);
            }
        }
    }

    public interface OnFragmentInteractionListener
    {
        void onFragmentTalentoInteraction();
    }

    /**
     * This method displays the generic custom dialog with the hint of the KPI
     */
    public static void showHintDialog(final Fragment_KPI_Detail fragment)
    {
        // Static, but it needs the fragment's context, kpiName, kpiDao and kpiId, so it can only
        // run after onCreateView.
        Dialog dialog = new Dialog(fragment.context);

        TextView title = (TextView) Helpers.setupDialogView(dialog, 0.85f, R.layout.popup_generic_text, R.id.title);
        title.setText(fragment.kpiName);
        // The title gets a DialogDismissClickListener bound to this fragment and dialog.
        title.setOnClickListener(new DialogDismissClickListener(fragment, dialog));

        TextView hint = (TextView)dialog.findViewById(R.id.valTxt);
        // The hint text is read from the DAO each time the dialog opens.
        String hintString = fragment.kpiDao.getHint(fragment.kpiId);
        hint.setText(hintString);
        Helpers.showDialogWithBackground(0, dialog.getWindow(), dialog);
    }
}
