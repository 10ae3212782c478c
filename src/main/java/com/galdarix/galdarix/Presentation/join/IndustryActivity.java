/*
 * Lists the industries a player can start a business in and creates the player's first factory
 * when one is tapped. onCreate fills a grid with one Industry per configuration row, each carrying
 * its market history for the current market day. A tap records the chosen industryId and runs
 * IndustryInitTask, which calls onCreateFirstFactory off the UI thread and shows the result as an
 * alert. Once the player owns any factory, pause and resume finish this screen. The static
 * ThisActivity reference lets the factory-creation code close the screen after moving on to Home.
 */
package com.galdarix.galdarix.Presentation.join;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import app.helpers.Helpers;

import com.galdarix.galdarix.Adapters.IndustriesAdapter;
import com.galdarix.galdarix.DAO.DAOAssistant;
import com.galdarix.galdarix.DAO.DAOConfiguration;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOMarket;
import com.galdarix.galdarix.DAO.DAOMoney;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.InteractionManager.Loader;
import com.galdarix.galdarix.InteractionManager.UtilitiesInteraction;
import com.galdarix.galdarix.Manager.AssistantManager;
import com.galdarix.galdarix.Manager.FactoriesManager;
import com.galdarix.galdarix.Manager.ProductManager;
import com.galdarix.galdarix.Model.Industry;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.Presentation.StandardActivity;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class IndustryActivity extends StandardActivity {
    public IndustryActivity() {
    }

    public int industryId;
    public static final String TAG = IndustryActivity.class.getSimpleName();
    public List<Industry> industries;
    public IndustriesAdapter adapter;
    public Loader loader;
    /**
     * Static handle to the live instance, set in onCreate, so the static onCreateFirstFactory can
     * finish this screen after the first factory opens Home.
     */
    public static Activity ThisActivity = null;
    /**
     * Active server read once in onCreate; onPause, onResume and onCreateFirstFactory all query
     * factories and cash for this server.
     */
    public int serverId;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_industry);
        loader = new Loader();

        GridView industryList = (GridView) this.findViewById(R.id.gridView);
        industries = new ArrayList<>();

        serverId = DAOUsers.get(getApplicationContext()).getActiveServer();
        //You have to instantiate an adapter here
        adapter = new IndustriesAdapter(IndustryActivity.this.getApplicationContext(), 0,  industries);

        ThisActivity = (Activity) IndustryActivity.this;

        industryList.setAdapter(adapter);


        industryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Grid positions map to industry ids starting at 1: a tap on position 0 selects
                // industry 1, and position 4 selects industry 5.
                industryId = 1 + (position);
                loader.ShowLoader(ThisActivity);
                new IndustryInitTask().execute("ACTION_FOR_INIT");
            }
        });

        DAOConfiguration daoCfg = DAOConfiguration.get(getApplicationContext());
        DAOMarket daoMkt = DAOMarket.get(getApplicationContext());
        DAOUsers daoUsers = DAOUsers.get(getApplicationContext());
        Cursor cursor = daoCfg.getIndustryCFG(serverId, 1);

        // Each configuration row for this server and industry type 1 becomes one grid item. Its
        // market string comes from the industry's variation history at the user's current market
        // day.
        while(cursor.moveToNext()){
            int idIndustryType = cursor.getInt(cursor.getColumnIndex("IDIndustryType"));
            int currIDIndustry = cursor.getInt(cursor.getColumnIndex("IDIndustry"));
            String indName = daoCfg.getIndustryName(idIndustryType,currIDIndustry);
            Helpers.logConcatenated("Added item ", indName,  TAG);

            String mktStr = daoMkt.getIndustryVarHistory(serverId, idIndustryType, currIDIndustry, daoUsers.getMarketDay(serverId, false));

            Industry industry = new Industry(idIndustryType, currIDIndustry, indName, mktStr);
            industries.add(industry);
        }
        cursor.close();
        // The list was filled after setAdapter, so the grid is only told to redraw here.
        adapter.notifyDataSetChanged();

        // The assistant may return a screen to show on top of this one; null means nothing is
        // shown.
        Intent toStart = AssistantManager.get(getApplicationContext()).getAssistantIntent(IndustryActivity.this, 1);

        if (toStart != null) {
            startActivity(toStart);
        }
    }

    @Override
    public void onPause(){
        super.onPause();
        // Counting all factories decides the branch. With one or more, this setup screen is closed
        // instead of going through the shared pause handling.
        Cursor cursFactories = DAOFactories.get(getApplicationContext()).getAllFactories(serverId, true);
        int numFactories = cursFactories.getCount();
        cursFactories.close();
        if(numFactories > 0){
            Log.d(TAG, "IndustryActivity hasFactory true");
            IndustryActivity.this.finish();
        }else{
            Log.d(TAG, "New Architecture - Pause " + IndustryActivity.class.getName());
            UtilitiesInteraction interaction = new UtilitiesInteraction();
            interaction.ManagePause(IndustryActivity.this);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
       // Covers returning to this screen after a factory was created elsewhere. It is closed
       // rather than shown again.
       if(DAOUsers.get(getApplicationContext()).UserHasFactories(serverId)){
           Log.d(TAG, "IndustryActivity hasFactory true");
           IndustryActivity.this.finish();
       }
    }


    /**
     * Runs factory creation in the background and then reports the status code on the UI thread,
     * where the loader shown by the tap is dismissed.
     */
    public class IndustryInitTask extends AsyncTask<String, Void, Integer> {


        @Override
        public void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        public Integer doInBackground(String... parameters) {

            // A null result here skips onCreateFirstFactory entirely.
            if(IndustryActivity.this.getApplicationContext() == null) {
                return null;
            }else{
                int ret = onCreateFirstFactory(IndustryActivity.this);
                return ret;
            }
        }

        @Override
        public void onPostExecute(Integer res) {

            if(IndustryActivity.this.getApplicationContext() == null) {
                return;
            }
            boolean success = false;
            String message = "";
            // Maps onCreateFirstFactory status codes to alert text. Only code 1 marks the alert as
            // a success. A code with no case leaves the message empty and success false.
            switch (res){
                case 1:
                    message = IndustryActivity.this.getString(R.string.Factory) + " " + IndustryActivity.this.getString(R.string.started);
                    success = true;
                    break;
                case 2:
                    message = IndustryActivity.this.getString(R.string.NotEnoughMoney);
                    break;
                case 3:
                    message = IndustryActivity.this.getString(R.string.Offline);
                    break;
                case 4:
                    message = IndustryActivity.this.getString(R.string.MaxFactoriesNumReached);
                    break;
                case 5:
                    message = IndustryActivity.this.getString(R.string.CfgBroken);
                    break;
            }

            UtilitiesInteraction.showAlert(IndustryActivity.this.findViewById(android.R.id.content), message, success);

            // The loader is dismissed after the alert on every non-returning path.
            IndustryActivity.this.loader.DismissLoader(IndustryActivity.this.getApplicationContext());
            super.onPostExecute(null);
        }




    }

    // Returns 1 on success, 2 if cash is too low, 3 if offline, 4 if the factory limit is reached
    public static int onCreateFirstFactory (IndustryActivity activity){
        // Checks run in a fixed order: cash first, then server time, then the factory cap. The
        // first failing check sets the code and the later ones are skipped.
        DAOMoney daoMoney = DAOMoney.get(activity.getApplicationContext());
        // Price of a factory, held as a BigInteger to compare with the BigInteger cash balance.
        BigInteger newFacCost = new BigInteger("15000000000");
        int ret = 1;
        Cursor cursor = DAOFactories.get(activity.getApplicationContext()).getAllFactories(activity.serverId, true);
        int numFactories = cursor.getCount();
        // The new factory's number is one past the current count: with 2 existing factories it is
        // named Factory 3.
        int newFacNum = numFactories + 1;
        cursor.close();
        String newFacName = activity.getString(R.string.Factory) + " " + newFacNum;
        BigInteger cash = daoMoney.getCash(activity.serverId);
        // compareTo returns -1 only when cash is below the cost. Exactly 15000000000 is enough.
        if (cash.compareTo(newFacCost) == -1) {
            ret = 2;
        } else{
            String nowLocalStr = Utilities.getLocalDateTimeNow();
            String nowServerStr = Utilities.getServerDateTimeNow(activity.getApplicationContext(), nowLocalStr, true);
            // A null server time is treated as being offline, code 3.
            if(nowServerStr == null){
                ret = 3;
            }else{
                Helpers.logInt("countFactories = ", numFactories, TAG);
                // Caps ownership at 60: with 60 existing factories newFacNum is 61 and the result
                // is 4.
                if (newFacNum > 60) {
                    ret = 4;
                } else {
                    int idServer = activity.serverId;
                    // The factory is created for industry type 1 and the tapped industry, and it
                    // is then given one starting product.
                    int newFacId = FactoriesManager.get(activity.getApplicationContext()).createNewFactory(idServer, 1, activity.industryId,  newFacName, true);
                    ProductManager.get(activity.getApplicationContext()).createNewProduct(newFacId, 1, activity.industryId, 1, null);

                    // Only the first factory starts the game loop. It seeds the queue at the
                    // server time, starts the queue manager if needed and opens Home, adding the
                    // Tutorial extra only if the assistant has not been seen.
                    if(newFacNum == 1) {
                        DAOQueue.get(activity.getApplicationContext()).initializeQueue(activity.serverId, nowServerStr);
                        new UtilitiesInteraction().startQueueManagerIfNecessary(activity.getApplicationContext(), nowServerStr);
                        Intent toStart = new Intent(activity.getApplicationContext(), Home.class);

                        if (!DAOAssistant.get(activity.getApplicationContext()).AssistantSeen()) {
                            Bundle args = new Bundle();
                            args.putInt("Tutorial", 1);
                            toStart.putExtras(args);
                        }
                        activity.startActivity(toStart);
                        if(ThisActivity != null) {
                            ThisActivity.finish();
                        }
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Pads RecyclerView grid cells so the gaps between columns are equal. For example, spanCount 3
     * and spacing 30 with includeEdge give left/right of 30/10, 20/20 and 10/30, so every inner
     * gap sums to 30.
     */
    public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        public int spanCount;
        public int spacing;
        public boolean includeEdge;

        public  GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            int position = parent.getChildAdapterPosition(view); // item position

            // Column index within the row. With integer division, partial-spacing values are
            // truncated.
            int column = position % spanCount; // item column

            if (GridSpacingItemDecoration.this.includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges the outer sides get 0. With spanCount 3 and spacing 30, left/right
                // are 0/20, 10/10 and 20/0, and only rows after the first get top spacing.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }

    }
}
