/*
 * Decides whether to open the SuperMine store screen for a server and item type, using the
 * ad-store record from DAOAdsStore and the order history from DAOOrders. The first call for a pair
 * with no record stores the given time and opens the screen at once. After that, an existing order
 * holds the screen back until seven days after the order's creation. With no order, the screen
 * returns two days after the last showing, and each showing resets that time. An empty time or a
 * daily-deal time does nothing.
 */
package com.galdarix.galdarix.Manager.StoreManager;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.galdarix.galdarix.DAO.DAOAdsStore;
import com.galdarix.galdarix.DAO.DAOOrders;
import com.galdarix.galdarix.Manager.EventsManager.EventsDailyManager;
import com.galdarix.galdarix.Presentation.Store.SuperMineActivity;
import com.galdarix.galdarix.Utilities.Utilities;

import java.util.Date;

import app.helpers.Helpers;

public class StoreAdsManager {
    public static final String SUPER_MINE = "supermine";
    public static final String GOLD = "gold";
    public Context context;

    public StoreAdsManager(Context context){
        this.context = context;
    }

    /**
     * Returns a new instance on every call rather than a shared one, and keeps only the
     * application context, so a passed Activity is not held.
     */
    public static synchronized StoreAdsManager get(Context context) {
        Context applicationContext = context.getApplicationContext();
        return new StoreAdsManager(applicationContext);
    }

    public void ShowStoreAdsIfNecessary(int idServer, int type, String dateTime){
        // A null or empty time skips all checks, because the time is later parsed by
        // Utilities.ConvertToDate.
        if(dateTime != null && ! dateTime.equals("")){
            EventsDailyManager eventsDailyManager = EventsDailyManager.get(context);
            if(!eventsDailyManager.isDailyDeal(dateTime)) {
                Cursor cursorAdsStore;
                DAOAdsStore daoAdsStore = DAOAdsStore.get(context);
                cursorAdsStore = daoAdsStore.getAdsStore(idServer, type);
                // No ad-store row for this server and type yet: the current time is stored as the
                // first showing and the screen opens immediately.
                if (cursorAdsStore.getCount() == 0) {
                    daoAdsStore.NewAdsStore(idServer, type, dateTime);
                    // open ads dialog
                    openSuperMine(type);
                } else {
                    Cursor cursorOrder;
                    DAOOrders daoOrders = DAOOrders.get(context);
                    cursorOrder = daoOrders.getOrder(idServer, type);
                    // When an order exists, the wait is measured from the order's CreationDate and
                    // the stored LastSeen is not read.
                    if (cursorOrder.getCount() > 0) {
                        String creationDate = Helpers.readFirstString(cursorOrder, "CreationDate");
                        cursorOrder.close();
                        if(creationDate != null && !creationDate.equals("")) {
                            Date now = Utilities.ConvertToDate(dateTime);
                            Date date = Utilities.ConvertToDate(creationDate);
                            int seconds = Utilities.secondsDifference(now, date);
                            // 604800 is 7 × 86400; an order whose CreationDate is at least that
                            // many seconds from dateTime opens the screen and moves LastSeen to
                            // dateTime.
                            if (seconds >= 604800) { // sono passati sette giorni
                                // open ads dialog
                                openSuperMine(type);
                                daoAdsStore.UpdateLastSeen(idServer, type, dateTime);
                            }
                        }
                    } else {
                        cursorOrder.close();
                        // With no order, the wait is measured from LastSeen in the first ad-store
                        // row; 172800 is 2 × 86400 seconds.
                        cursorAdsStore.moveToFirst();
                        String lastSeen = cursorAdsStore.getString(cursorAdsStore.getColumnIndex("LastSeen"));
                        Date now = Utilities.ConvertToDate(dateTime);
                        Date last = Utilities.ConvertToDate(lastSeen);
                        int seconds = Utilities.secondsDifference(now, last);
                        if (seconds >= 172800) { // sono passati due giorni
                            // open ads dialog
                            openSuperMine(type);
                            daoAdsStore.UpdateLastSeen(idServer, type, dateTime);
                        }
                    }
                }
                // Reached on both order and no-order paths, so the ad-store cursor is closed
                // whenever it was opened.
                cursorAdsStore.close();
            }
        }
    }

    public final void openSuperMine(int type){
        // Only type 2 starts an activity; other types return with no effect, although the caller
        // still updates LastSeen. NEW_TASK is required because the stored context is the
        // application context, not an Activity.
        if(type == 2) {
            Intent intent = new Intent(context, SuperMineActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
