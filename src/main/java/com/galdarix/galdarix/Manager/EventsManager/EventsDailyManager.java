/*
 * Works out which weekly event is active on a given date and applies its effect to game values.
 * isEventOnDate reads the weekday of the parsed date: the factory event runs Saturday and Sunday,
 * the mine-gold event Wednesday, and the double-missions event Friday. These days never overlap,
 * so any date has at most one active event. getDailyEvents builds that list, and getDailyEvent,
 * isDailyDeal and initDailyEvents all read from it. initDailyEvents uses the local queue table as
 * a once-per-day guard before posting an event notification.
 */
package com.galdarix.galdarix.Manager.EventsManager;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.Manager.NotificationsManager;
import com.galdarix.galdarix.Model.EventDaily;
import com.galdarix.galdarix.Model.FactoryConfiguration;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EventsDailyManager {

    /**
     * Event type codes shared by every switch below; any other value falls to the default result
     * of that method (empty string, false, null or NO_DEAL).
     */
    public static final int TYPE_FACTORIES_EVENT = 1;
    public static final int TYPE_DOUBLE_DAILY_MISSIONS = 2;
    public static final int TYPE_MORE_GOLD_FROM_MINE = 3;


    public Context context;

    public EventsDailyManager(Context context) {
        this.context = context;
    }

    /**
     * Builds a new instance on each call, bound to the application context; no instance is cached,
     * so the synchronized modifier only serializes construction.
     */
    public static synchronized EventsDailyManager get(Context context) {
        return new EventsDailyManager(context.getApplicationContext());
    }

    /**
     * Returns the long description text for the type, or an empty string for an unknown type.
     */
    public final String getEventDescription(int typeDaily) {
        switch (typeDaily) {
            case TYPE_FACTORIES_EVENT:
                return this.context.getString(R.string.DailyEventsDescription1);
            case TYPE_DOUBLE_DAILY_MISSIONS:
                return this.context.getString(R.string.DailyEventsDescription2);
            case TYPE_MORE_GOLD_FROM_MINE:
                return this.context.getString(R.string.DailyEventsDescription3);
            default:
                return "";
        }
    }

    public final String getEventTitle(int typeDaily) {
        switch (typeDaily) {
            case TYPE_FACTORIES_EVENT:
                return this.context.getString(R.string.DailyEventsTitle1);
            case TYPE_DOUBLE_DAILY_MISSIONS:
                return this.context.getString(R.string.DailyEventsTitle2);
            case TYPE_MORE_GOLD_FROM_MINE:
                return this.context.getString(R.string.DailyEventsTitle3);
            default:
                return "";
        }
    }

    /**
     * Converts the string to a Date through Utilities and compares the weekday with Calendar
     * constants; for example, a Friday date returns true only for TYPE_DOUBLE_DAILY_MISSIONS, and
     * an unknown type always returns false.
     */
    public final boolean isEventOnDate(int typeDaily, String dateTime) {

        boolean result = false;

        int dayOfTheWeek = new Utilities().getDayOfWeek(Utilities.ConvertToDate(dateTime));

        switch (typeDaily) {
            case TYPE_FACTORIES_EVENT:
                if (dayOfTheWeek == Calendar.SATURDAY || dayOfTheWeek == Calendar.SUNDAY) {
                    result = true;
                }
                break;
            case TYPE_MORE_GOLD_FROM_MINE:
                if (dayOfTheWeek == Calendar.WEDNESDAY) {
                    result = true;
                }
                break;
            case TYPE_DOUBLE_DAILY_MISSIONS:
                if (dayOfTheWeek == Calendar.FRIDAY) {
                    result = true;
                }
                break;
        }

        return result;
    }

    /**
     * During the factory event, returns a new configuration with both upgrade times and both
     * upgrade costs halved by integer division ("7" becomes "3"); the remaining fields are copied
     * over. On other days it returns the same object it was given.
     */
    public FactoryConfiguration getConfigurationCorrectedByEvent(String dateTimeNow, FactoryConfiguration factoryConfiguration) {
        String costUpgrade = "0";


        FactoryConfiguration result = null;

        if (!isEventOnDate(TYPE_FACTORIES_EVENT, dateTimeNow)) {
            result = factoryConfiguration;
        } else {
            // An empty cost string becomes "0" instead of being parsed; the store cost and store
            // time on the next lines are parsed without this check.
            if (!factoryConfiguration.getCostUpgrade().equals(""))
                costUpgrade = String.valueOf(new BigInteger(factoryConfiguration.getCostUpgrade()).divide(new BigInteger("2")));

            String costUpgradeStore = String.valueOf(new BigInteger(factoryConfiguration.getCostUpgradeStore()).divide(new BigInteger("2")));

            String timeUpgrade = "0";
            if (!factoryConfiguration.getTimeUpgrade().equals(""))
                timeUpgrade = String.valueOf(new BigInteger(factoryConfiguration.getTimeUpgrade()).divide(new BigInteger("2")));


            String timeUpgradeStore = String.valueOf(new BigInteger(factoryConfiguration.getTimeUpgradeStore()).divide(new BigInteger("2")));

            result = new FactoryConfiguration(factoryConfiguration.getIDFactory(), timeUpgrade, costUpgrade, timeUpgradeStore, costUpgradeStore,
                    factoryConfiguration.getAbilityImpact(), factoryConfiguration.getProductionPerHour(), factoryConfiguration.getStoreCapacity(),
                    factoryConfiguration.getEmployees());
        }

        return result;
    }

    /**
     * Returns the first active event, or null when none is active; the loop body runs at most
     * once.
     */
    public EventDaily getDailyEvent(String dateTime) {
        List<EventDaily> listDailyEvents = getDailyEvents(dateTime);
        int size = listDailyEvents.size();
        EventDaily eventDaily = null;
        if (size > 0) {
            for (int i = 0; i < 1; i++) {
                eventDaily = listDailyEvents.get(i);
            }
        }

        return eventDaily;
    }

    /**
     * The order of the checks fixes the list order, and each type gets its own fixed second
     * constructor argument (3, 2, 1). Because the event weekdays are disjoint, the list holds zero
     * or one entry.
     */
    public List<EventDaily> getDailyEvents(String dateTime) {
        List<EventDaily> listEvents = new ArrayList<EventDaily>();

        if (isEventOnDate(TYPE_FACTORIES_EVENT, dateTime)) {
            listEvents.add(new EventDaily(TYPE_FACTORIES_EVENT, 3));
        }

        if (isEventOnDate(TYPE_DOUBLE_DAILY_MISSIONS, dateTime)) {
            listEvents.add(new EventDaily(TYPE_DOUBLE_DAILY_MISSIONS, 2));
        }

        if (isEventOnDate(TYPE_MORE_GOLD_FROM_MINE, dateTime)) {
            listEvents.add(new EventDaily(TYPE_MORE_GOLD_FROM_MINE, 1));
        }

        return listEvents;
    }

    /**
     * Returns the hint strings, which are separate from the texts of getEventDescription; an
     * unknown type yields an empty string.
     */
    public String getDescription(int typeDaily) {
        String description = "";
        switch (typeDaily) {
            case TYPE_FACTORIES_EVENT:
                description = this.context.getString(R.string.DailyEventsHint1);
                break;
            case TYPE_DOUBLE_DAILY_MISSIONS:
                description = this.context.getString(R.string.DailyEventsHint2);
                break;
            case TYPE_MORE_GOLD_FROM_MINE:
                description = this.context.getString(R.string.DailyEventsHint3);
                break;

        }

        return description;

    }

    public String getTitle(int typeDaily) {
        return this.getEventTitle(typeDaily);
    }

    /**
     * Changes the value only when the given type's event is active on the date: the factory event
     * halves it ("15" becomes "7") and the other two double it ("15" becomes "30"). The value must
     * be a decimal integer string, because BigInteger throws on anything else.
     */
    public String getValueCorrectedByEvent(int typeDaily, String dateTimeNow, String value) {

        String result = value;

        if (!isEventOnDate(typeDaily, dateTimeNow)) {
            result = value;
        } else {
            switch (typeDaily) {
                case TYPE_FACTORIES_EVENT:
                    result = String.valueOf(new BigInteger(value).divide(new BigInteger("2")));
                    break;
                case TYPE_DOUBLE_DAILY_MISSIONS:
                case TYPE_MORE_GOLD_FROM_MINE:
                    result = String.valueOf(new BigInteger(value).multiply(new BigInteger("2")));
                    break;
            }

        }

        return result;

    }

    /**
     * Runs the daily-event setup at most once per day per server: a type-47 queue message dated
     * from that day's midnight marks the setup as done.
     */
    public void initDailyEvents(int idServer, String dateTimeNow) {

        Log.d("EventsDailyManager", "checkInitDailyEvents initDailyEvents dateTimeNow " + dateTimeNow);
        DAOQueue daoQueue = DAOQueue.get(this.context);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        // Keeps only the 10-character date part of the formatted timestamp and appends midnight,
        // so the query matches messages from the start of that day onward.
        Cursor mQueue = daoQueue.getQueueMessagesByDate(idServer, 47, df.format(Utilities.ConvertToDate(dateTimeNow)).substring(0, 10) + " 00:00:00.000");

        int count = mQueue.getCount();

        // The cursor is needed only for its row count, so it is closed right away.
        mQueue.close();


        Log.d("EventsDailyManager", "checkInitDailyEvents count " + count);
        if (count == 0) {

            List<EventDaily> listDailyEvents = this.getDailyEvents(dateTimeNow);

            Log.d("EventsDailyManager", "checkInitDailyEvents size " + listDailyEvents.size());


            if (listDailyEvents.size() > 0) {
                // Only the first active event is notified, with the fixed notification id 1000.
                EventDaily event = listDailyEvents.get(0);

                NotificationsManager nm = NotificationsManager.get(this.context);
                nm.addNotification(1000, this.getEventTitle(event.getType()), this.getEventDescription(event.getType()), nm.getRichdBuilder(this.getEventTitle(event.getType()), this.getEventDescription(event.getType())));

            }

            // Crea una richiesta di InitDailyEvents
            daoQueue.createNewQueueMessage(idServer, dateTimeNow, dateTimeNow, 47, 3);
        }

    }

    /**
     * True on any day that has an active event, which means Wednesday, Friday, Saturday and
     * Sunday.
     */
    public boolean isDailyDeal(String dateTimeNow) {
        List<EventDaily> listDailyEvents = this.getDailyEvents(dateTimeNow);
        if (listDailyEvents.size() > 0)
            return true;
        else
            return false;
    }

    /**
     * Maps event types 1–3 to the deal image codes below; any other id gives NO_DEAL.
     */
    public int getImage(int idEvent) {
        int result = NO_DEAL;
        switch (idEvent) {
            case TYPE_FACTORIES_EVENT:
                result = DEAL_OF_THE_DAY_1;
                break;
            case TYPE_DOUBLE_DAILY_MISSIONS:
                result = DEAL_OF_THE_DAY_2;
                break;
            case TYPE_MORE_GOLD_FROM_MINE:
                result = DEAL_OF_THE_DAY_3;
                break;

            default:
                result = NO_DEAL;

        }
        return result;
    }

    /**
     * Returns the SKU prefix tied to each event type, or null for an unknown type.
     */
    public String getSkuDescription(int idEvent) {
        String result = null;
        switch (idEvent) {
            case TYPE_FACTORIES_EVENT:
                result = "supermine_x2_";
                break;
            case TYPE_DOUBLE_DAILY_MISSIONS:
                result = "gold5_offer_";
                break;
            case TYPE_MORE_GOLD_FROM_MINE:
                result = "gold5b_offer_";
                break;

        }
        return result;
    }

    public static final int DEAL_OF_THE_DAY_1 = 1;
    public static final int DEAL_OF_THE_DAY_2 = 2;
    public static final int DEAL_OF_THE_DAY_3 = 3;
    public static final int NO_DEAL = 0;
}
