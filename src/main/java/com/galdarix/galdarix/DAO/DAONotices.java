/*
 * Keeps per-server in-app notifications in the NOTIFICATIONS table and schedules and resolves
 * tutorial hints. Rows are created with State 0 (unseen) and moved to State 1 by
 * setNotificationSeen. The two flush methods delete seen rows that fall outside a keep window. The
 * new-market, new-ranking and Facebook-news marker types are only checked for presence and are
 * deleted outright when read. Tutorial hints work in two steps: initNotifications enqueues one
 * DAOQueue message per hint id with a delayed due time, and manageTutorialNotifications later
 * takes a hint id, checks the user's progress and either writes a to-read notification or, for the
 * performance hint, enqueues a retry.
 */
package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.galdarix.galdarix.Manager.DateTimeManager;
import com.galdarix.galdarix.Manager.UserManager;
import com.galdarix.galdarix.R;
import com.galdarix.galdarix.Utilities.Utilities;

import java.math.BigInteger;

/**
 * Holds no state besides the context and is kept in no static field, so callers can build one per
 * use through get().
 */
public class DAONotices {

    /**
     * Application context set by the constructor; every method hands it to DBManager, DAOQueue,
     * the managers or resource lookups.
     */
    public Context appContext;

    /**
     * State 0 marks a notification the user has not opened; the unseen counts and the list queries
     * filter on it.
     */
    public static final Integer STATE_NEVER_SEEN = 0;
    /**
     * State 1 is set by setNotificationSeen. The list queries return it after state-0 rows because
     * they sort State ASC, and the flush methods may delete rows in any state other than 0.
     */
    public static final Integer STATE_RECENT = 1;

    /**
     * Type of ordinary readable notifications, including every tutorial notification written by
     * manageTutorialNotifications.
     */
    public static final Integer NOTIFICATION_TO_READ = 1;
    /**
     * Base of the action types: SENT equals it (1000) and RECEIVED is 1001. Queries on action
     * notifications list both values explicitly rather than using a range.
     */
    public static final Integer NOTIFICATION_FROM_ACTIONS = 1000;
    public static final Integer NOTIFICATION_FROM_ACTIONS_SENT = NOTIFICATION_FROM_ACTIONS;
    public static final Integer NOTIFICATION_FROM_ACTIONS_RECEIVED = NOTIFICATION_FROM_ACTIONS + 1;

    /**
     * Types 2 to 4 are only tested for existence and deleted when read; they are never counted as
     * unseen and never flushed.
     */
    public static final Integer NOTIFICATION_NEWS_FB = 2;
    public static final Integer NOTIFICATION_NEW_RANKING = 3;
    public static final Integer NOTIFICATION_NEW_MARKET = 4;
    public static final Integer NOTIFICATION_SPECIAL_FACTORY_BONUS = 5;

    /**
     * Seconds after initNotifications runs before each hint's queue message is due: 60 s; 300 s
     * for store and market; 10800 s (3 h) for sell; 21600 s (6 h) for both upgrades; 43200 s (12
     * h) for dashboard; 88200 s (24.5 h) for performance.
     */
    public static final Integer SECONDS_HINT_FIRST_FACTORY = 60;
    public static final Integer SECONDS_HINT_STORE = 300;
    public static final Integer SECONDS_HINT_MARKET = SECONDS_HINT_STORE;
    public static final Integer SECONDS_HINT_SELL = 180 * 60;
    public static final Integer SECONDS_HINT_UPGRADE_FACTORY = 360 * 60;
    public static final Integer SECONDS_HINT_UPGRADE_STORE = SECONDS_HINT_UPGRADE_FACTORY;
    public static final Integer SECONDS_HINT_DASHBOARD = 720 * 60;
    public static final Integer SECONDS_HINT_PERFORMANCE = 1470 * 60;
    /**
     * Delay before the performance hint is enqueued again when its day condition fails: 600 s,
     * that is 10 minutes.
     */
    public static final Integer SECONDS_TO_RETRY_HINT = 600;

    /**
     * Hint ids 1 to 8 are queue message codes, not notification types. The first five reuse the
     * values of the notification constants, so compare them only with other hint ids, as
     * manageTutorialNotifications does.
     */
    public static final Integer HINT_FIRST_FACTORY = NOTIFICATION_TO_READ;
    public static final Integer HINT_STORE = NOTIFICATION_NEWS_FB;
    public static final Integer HINT_MARKET = NOTIFICATION_NEW_RANKING;
    public static final Integer HINT_SELL = NOTIFICATION_NEW_MARKET;
    public static final Integer HINT_UPGRADE_FACTORY = NOTIFICATION_SPECIAL_FACTORY_BONUS;
    public static final Integer HINT_UPGRADE_STORE = 6;
    public static final Integer HINT_DASHBOARD = 7;
    public static final Integer HINT_PERFORMANCE = 8;

    /**
     * Devuelve instancia de esta clase para poder acceder a sus metodos.
     *
     * @param context contexto.
     * @return DAONotices.
     */
    public static synchronized DAONotices get(Context context) {
        // Builds a new instance on every call; synchronized only serializes that construction.
        // Passing the application context keeps the instance from holding an Activity.
        return new DAONotices(context.getApplicationContext());
    }

    /**
     * Constructor.
     *
     * @param context contexto.
     */
    public DAONotices(Context context) {
        // Stored as given: get() supplies the application context, while direct construction keeps
        // whatever context the caller passes.
        appContext = context;
    }

    /**
     * Crea una nueva notificación en la tabla NOTIFICATIONS con el estado (State) = STATE_NEVER_SEEN
     *
     * @param IDServer server.
     * @param Type tipo.
     * @param CreationDateTime fecha de creación.
     * @param Subject asunto.
     * @param Description descripción.
     * @return el ID del registro creado.
     */
    public long createNewNotification(Integer IDServer, Integer Type, String CreationDateTime, String Subject, String Description){

        final DBManager manager = DBManager.getInstance(appContext);
        final ContentValues values = new ContentValues();
        values.put("Server", IDServer);
        values.put("Type", Type);
        values.put("CreationDateTime", CreationDateTime);
        values.put("Description", Description);
        values.put("Subject", Subject);
        // New rows always start unseen, so they count in the never-seen methods until
        // setNotificationSeen changes them.
        values.put("State", STATE_NEVER_SEEN);

        // The result of DBManager.InsertNewRow is passed back unchanged as the created row's id.
        return manager.InsertNewRow("NOTIFICATIONS", values);

    }

    /**
     * Elimina notificaciones leídas, con estado (State) distinto a STATE_NEVER_SEEN.
     * No borra las 60 notificaciones más recientes.
     *
     * @param IDServer server.
     */
    public void flushNotifications(Integer IDServer) {

        // The subquery picks the 60 rows of this server and type 1 to keep: unseen first (State
        // ASC), then newest first within each state. The outer query returns seen type-1 rows
        // outside that set, oldest first. Example: 10 unseen and 70 seen rows keep the 10 unseen
        // plus the 50 newest seen, so the 20 oldest seen rows come back for deletion.
        final String query =
                new StringBuilder()
                        .append("SELECT * FROM Notifications WHERE STATE != ")
                        .append(STATE_NEVER_SEEN)
                        .append(" AND Type = ")
                        .append(NOTIFICATION_TO_READ)
                        .append(" AND IDNotification NOT IN (SELECT IDNotification FROM Notifications WHERE Server = ")
                        .append(IDServer)
                        .append(" AND TYPE = ")
                        .append(NOTIFICATION_TO_READ)
                        .append(" ORDER BY State ASC, CreationDateTime DESC LIMIT ")
                        .append(60)
                        .append(")")
                        .append(" ORDER BY State ASC, CreationDateTime ASC")
                        .toString();

        final DBManager manager = DBManager.getInstance(appContext);

        // No selection arguments are passed; the server id and constants are already written into
        // the SQL text.
        final Cursor cursor = manager.getRawData(query, null);

        // Each returned row is deleted with its own DeleteData call; an empty result deletes
        // nothing.
        while (cursor.moveToNext()) {

            // The outer query has no Server filter, but this condition limits deletion to the
            // given server, so rows of other servers it returns match nothing and stay.
            manager.DeleteData("NOTIFICATIONS", "Server = "
                    + IDServer
                    + " AND IDNotification = "
                    + cursor.getInt(cursor.getColumnIndex("IDNotification")));

        }

        // Closed after the loop, once every delete has run against the rows it produced.
        cursor.close();

    }

    /**
     * Elimina notificaciones leídas, con estado (State) distinto a STATE_NEVER_SEEN.
     * No borra las 100 notificaciones más recientes.
     *
     * @param IDServer server.
     */
    public void flushNotificationsFromActions(Integer IDServer) {

        // Same scheme as flushNotifications for types 1000 and 1001 together, with a keep window
        // of 100. Example: 30 unseen and 120 seen action rows keep the 30 unseen plus the 70
        // newest seen, and the 50 oldest seen rows are deleted.
        final String query =
                new StringBuilder()
                        .append("SELECT * FROM Notifications WHERE STATE != ")
                        .append(STATE_NEVER_SEEN)
                        .append(" AND Type in (")
                        .append(NOTIFICATION_FROM_ACTIONS_SENT)
                        .append(", ")
                        .append(NOTIFICATION_FROM_ACTIONS_RECEIVED)
                        .append(")")
                        .append(" AND IDNotification NOT IN (SELECT IDNotification FROM Notifications WHERE Server = ")
                        .append(IDServer)
                        .append(" AND TYPE in (")
                        .append(NOTIFICATION_FROM_ACTIONS_SENT)
                        .append(", ")
                        .append(NOTIFICATION_FROM_ACTIONS_RECEIVED)
                        .append(")")
                        .append(" ORDER BY State ASC, CreationDateTime DESC LIMIT ")
                        .append(100)
                        .append(")")
                        .append(" ORDER BY State ASC, CreationDateTime ASC")
                        .toString();

        final DBManager manager = DBManager.getInstance(appContext);

        final Cursor cursor = manager.getRawData(query, null);

        while (cursor.moveToNext()) {

            // As in flushNotifications, the Server condition restricts deletion to the given
            // server.
            manager.DeleteData("NOTIFICATIONS",
                    "Server = "
                            + IDServer
                            + " AND IDNotification = "
                            + cursor.getInt(cursor.getColumnIndex("IDNotification")));

        }

        cursor.close();

    }

    /**
     * Devuelve el número de notificaciones no vistas, con tipo/type = NOTIFICATION_FROM_ACTIONS.
     *
     * @param IDServer server.
     * @return cuenta de registros.
     */
    public int getNotificationFromActionsNeverSeenCount(Integer IDServer) {

        final DBManager manager = DBManager.getInstance(appContext);

        // Counts unseen rows of both action types for this server; the number comes from the
        // cursor size, not from a SQL COUNT.
        final Cursor cursor = manager.getData("NOTIFICATIONS",
                null,
                new StringBuilder().append("Server = ")
                        .append(IDServer)
                        .append(" AND State = ")
                        .append(STATE_NEVER_SEEN)
                        .append(" AND Type in (")
                        .append(NOTIFICATION_FROM_ACTIONS_SENT)
                        .append(", ")
                        .append(NOTIFICATION_FROM_ACTIONS_RECEIVED)
                        .append(")")
                        .toString(),
                null,
                null,
                null,
                null);

        // The count is read and the cursor closed before returning, so no cursor escapes this
        // method.
        final int count = cursor.getCount();
        cursor.close();
        return count;

    }

    /**
     * Devuelve el numero de notificaciones no vistas, con tipo/type = NOTIFICATION_TO_READ.
     *
     * @param IDServer server.
     * @return cuenta de registros.
     */
    public int getNotificationNeverSeenCount(Integer IDServer) {

        final DBManager manager = DBManager.getInstance(appContext);

        // Same as the action count but for type 1 only; action and marker types are left out.
        final Cursor cursor = manager.getData("NOTIFICATIONS",
                null,
                new StringBuilder().append("Server = ")
                        .append(IDServer)
                        .append(" AND State = ")
                        .append(STATE_NEVER_SEEN)
                        .append(" AND Type = ")
                        .append(NOTIFICATION_TO_READ)
                        .toString(),
                null,
                null,
                null,
                null);

        final int count = cursor.getCount();
        cursor.close();
        return count;

    }

    /**
     * Devuelve las notificaciones con type = NOTIFICATION_FROM_ACTIONS_SENT o NOTIFICATION_FROM_ACTIONS_RECEIVED
     * Y con estado (state) NEVER_SEEN O RECENT.
     * Los ordena por State ASC, CreationDateTime DESC.
     *
     * @param IDServer server.
     * @return cursor.
     */
    public Cursor getNotificationsFromActions(Integer IDServer){

        final DBManager manager = DBManager.getInstance(appContext);

        // Filters to states 0 and 1, so any other State value is excluded. Sorting State ASC lists
        // unseen rows before seen ones, each group newest first.
        final Cursor cursor = manager.getData("NOTIFICATIONS",
                null,
                new StringBuilder().append("Server = ")
                        .append(IDServer)
                        .append(" AND Type in (")
                        .append(NOTIFICATION_FROM_ACTIONS_SENT)
                        .append(", ")
                        .append(NOTIFICATION_FROM_ACTIONS_RECEIVED)
                        .append(") AND (State = ")
                        .append(STATE_RECENT)
                        .append(" OR State = ")
                        .append(STATE_NEVER_SEEN)
                        .append(")")
                        .toString(),
                null,
                null,
                null,
                "State ASC, CreationDateTime DESC");

        // The cursor is returned open, and the caller must close it.
        return cursor;

    }

    /**
     * Devuelve las notificaciones con type =  NOTIFICATION_TO_READ
     * Y con estado (state) NEVER SEEN O RECENT.
     * Los ordena por State ASC, CreationDateTime DESC.
     *
     * @param IDServer server.
     * @return cursor.
     */
    public Cursor getNotificationsToRead(Integer IDServer){

        final DBManager manager = DBManager.getInstance(appContext);

        // Same selection and order as getNotificationsFromActions, applied to type 1.
        final Cursor cursor = manager.getData("NOTIFICATIONS",
                null,
                new StringBuilder().append("Server = ")
                        .append(IDServer)
                        .append(" AND Type =")
                        .append(NOTIFICATION_TO_READ)
                        .append(" AND (State = ")
                        .append(STATE_RECENT)
                        .append(" OR State = ")
                        .append(STATE_NEVER_SEEN)
                        .append(")")
                        .toString(),
                null,
                null,
                null,
                "State ASC, CreationDateTime DESC");

        // Returned open; closing it is the caller's job.
        return cursor;
    }

    /**
     * @param IDServer Server.
     * @param actualDateTime Fecha hora actual.
     */
    public void initNotifications(int IDServer, String actualDateTime) {

        // Enqueues all eight hints in one pass. Every message shares the creation time, priority,
        // status and internal id, and differs only in hint id and due time.
        final DAOQueue daoQueue = DAOQueue.get(appContext);

        final Integer status_new = 0;
        final BigInteger internal_id = BigInteger.ZERO;
        // Priority 16 is used for all eight messages and again, as a literal, for the performance
        // retry in manageTutorialNotifications.
        final Integer queue_priority_normal = 16;

//        #1- COLA de HINT_FIRST_FACTORY ===================================================================

        final Integer hint = HINT_FIRST_FACTORY;

        // The due time is actualDateTime shifted by the hint's delay through Utilities.addSecond;
        // the first-factory hint, for example, is due 60 seconds after actualDateTime.
        String datetime_to_execute = Utilities.addSecond(actualDateTime, SECONDS_HINT_FIRST_FACTORY);

        daoQueue.createNewQueueMessage(IDServer, actualDateTime, datetime_to_execute, queue_priority_normal, hint, status_new, internal_id);

//        #2- COLA de HINT_STORE =============================================================================

        final Integer hint_store = HINT_STORE;

        // Store and market hints share the 300-second delay, so both messages come due at the same
        // time.
        datetime_to_execute = Utilities.addSecond(actualDateTime, SECONDS_HINT_STORE);

        daoQueue.createNewQueueMessage(IDServer, actualDateTime, datetime_to_execute, queue_priority_normal, hint_store, status_new, internal_id);

//        #3- COLA de HINT_MARKET ===========================================================================

        final Integer hint_market = HINT_MARKET;

        datetime_to_execute = Utilities.addSecond(actualDateTime, SECONDS_HINT_MARKET);

        daoQueue.createNewQueueMessage(IDServer, actualDateTime, datetime_to_execute, queue_priority_normal, hint_market, status_new, internal_id);

//        #4- COLA de HINT_SELL =============================================================================

        final Integer hint_sell = HINT_SELL;

        // The sell hint is due 10800 seconds, three hours, after actualDateTime.
        datetime_to_execute = Utilities.addSecond(actualDateTime, SECONDS_HINT_SELL);

        daoQueue.createNewQueueMessage(IDServer, actualDateTime, datetime_to_execute, queue_priority_normal, hint_sell, status_new, internal_id);

//        #5- COLA de HINT_UPGRADE_FACTORY  ==================================================================

        final Integer hint_upgrade_factory = HINT_UPGRADE_FACTORY;

        // The factory upgrade hint is due 21600 seconds, six hours, after actualDateTime.
        datetime_to_execute = Utilities.addSecond(actualDateTime, SECONDS_HINT_UPGRADE_FACTORY);

        daoQueue.createNewQueueMessage(IDServer, actualDateTime, datetime_to_execute, queue_priority_normal, hint_upgrade_factory, status_new, internal_id);

//        # 6- COLA de HINT_UPGRADE_STORE ====================================================================

        final Integer hint_upgrade_store = HINT_UPGRADE_STORE;

        // Uses the same 21600-second delay as the factory upgrade hint, so both come due together.
        datetime_to_execute = Utilities.addSecond(actualDateTime, SECONDS_HINT_UPGRADE_STORE);

        daoQueue.createNewQueueMessage(IDServer, actualDateTime, datetime_to_execute, queue_priority_normal, hint_upgrade_store, status_new, internal_id);

//        # 7- COLA de HINT_DASHBOARD ========================================================================

        final Integer hint_dashboard = HINT_DASHBOARD;

        // The dashboard hint is due after 43200 seconds, twelve hours.
        datetime_to_execute = Utilities.addSecond(actualDateTime, SECONDS_HINT_DASHBOARD);

        daoQueue.createNewQueueMessage(IDServer, actualDateTime, datetime_to_execute, queue_priority_normal, hint_dashboard, status_new, internal_id);

//        # 8- COLA de HINT_PERFORMANCE ======================================================================

        final Integer hint_performance = HINT_PERFORMANCE;

        // The performance hint waits 88200 seconds, 24 hours 30 minutes, the longest delay here.
        datetime_to_execute = Utilities.addSecond(actualDateTime, SECONDS_HINT_PERFORMANCE);

        daoQueue.createNewQueueMessage(IDServer, actualDateTime, datetime_to_execute, queue_priority_normal, hint_performance, status_new, internal_id);

    }

    /**
     * @param IDServer Server.
     * @param Notification notificación.
     * @param actualDateTime Fecha hora actual.
     */
    public void manageTutorialNotifications(int IDServer, int Notification, String actualDateTime) {

        // These values are used only when the performance hint is enqueued again below.
        final Integer status_new = 0;
        final BigInteger internal_id = BigInteger.ZERO;

        final DAOQueue daoQueue = DAOQueue.get(appContext);
        final DAOUsers daoUser = DAOUsers.get(appContext);
        DAOKPI.get(appContext);

        // Assigned only in the branches that create a notification.
        String description;
        String subject;

        // Primera Fabrica
        if (Notification == HINT_FIRST_FACTORY) {

            // The branches are independent ifs, not else-ifs. Comparing the int argument with an
            // Integer constant unboxes it, so each test is by value, and at most one branch
            // matches because the hint ids differ. A notification is written only when DAOUsers
            // reports that the user has no factories on this server.
            if (!daoUser.UserHasFactories(IDServer)) {

                Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_FIRST_FACTORY - Don't have factories");

                subject = appContext.getString(R.string.HintFirstFactorySubject);
                description = appContext.getString(R.string.HintFirstFactoryDesc);

                // Stored as type 1 with the current time, so it shows in getNotificationsToRead
                // and in the unseen count.
                this.createNewNotification(IDServer, NOTIFICATION_TO_READ, actualDateTime, subject, description);

            } else {

                Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_FIRST_FACTORY - Have factories");

            }

        }

        // Almacén
        if (Notification == HINT_STORE) {

            Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_STORE");

            appContext.getString(R.string.HintStoreSubject);
            appContext.getString(R.string.HintStoreDesc);

        }

        // Mercado
        if (Notification == HINT_MARKET) {

            Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_MARKET");

            // The market hint has no progress check and always creates its notification when this
            // id arrives.
            subject = appContext.getString(R.string.HintMarketSubject);
            description = appContext.getString(R.string.HintMarketDesc);

            this.createNewNotification(IDServer, NOTIFICATION_TO_READ, actualDateTime, subject, description);

        }

        // Venta
        if (Notification == HINT_SELL) {

            Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_SELL");

            // Notifies only when UserManager reports that the user has not sold on this server;
            // otherwise it only logs.
            if (!UserManager.get(appContext).UserSold(IDServer)) {

                Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_SELL - "
                        + "User not Sold");

                subject = appContext.getString(R.string.HintSellSubject);
                description = appContext.getString(R.string.HintSellDesc);

                this.createNewNotification(IDServer, NOTIFICATION_TO_READ, actualDateTime, subject, description);

            } else {

                Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_SELL - "
                        + "User Sold");

            }

        }

        // Primera mejora en Fábrica
        if (Notification == HINT_UPGRADE_FACTORY) {

            Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_UPGRADE_FACTORY");

            // User has upgraded factories?
            if (!UserManager.get(appContext).upgradedFactory(IDServer)) {

                Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_UPGRADE_FACTORY - "
                        + "factory not Upgraded");
                // Created only when UserManager.upgradedFactory is false for this server.
                subject = appContext.getString(R.string.HintUpgradeFactorySubject);
                description = appContext.getString(R.string.HintUpgradeFactoryDesc);

                this.createNewNotification(IDServer, NOTIFICATION_TO_READ, actualDateTime, subject, description);

            } else {

                Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_UPGRADE_FACTORY - "
                        + "factory Upgraded");

            }

        }

        // Primera mejora en Almacen
        if (Notification == HINT_UPGRADE_STORE) {

            Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_UPGRADE_STORE");

            // User has upgraded store?
            if (!UserManager.get(appContext).upgradedFactoryStore(IDServer)) {

                Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_UPGRADE_STORE - "
                + "factory not Upgraded");

                // Gated by upgradedFactoryStore; subject and description come from the
                // factory-store string resources.
                subject = appContext.getString(R.string.HintUpgradeFactoryStoreSubject);
                description = appContext.getString(R.string.HintUpgradeFactoryStoreDesc);

                this.createNewNotification(IDServer, NOTIFICATION_TO_READ, actualDateTime, subject, description);

            } else {

                Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_UPGRADE_STORE - "
                        + "factory Upgraded");

            }

        }

        // Rendimiento
        if (Notification == HINT_PERFORMANCE) {

            Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_PERFORMANCE");

            // Local day number for this server from DateTimeManager; how the day is counted is
            // decided there.
            final Integer current_day = DateTimeManager.get(appContext).getLocalDay(true, IDServer);

            // True only when the day is 3 or more. Day 2 gives 1 > 1, which is false, and is
            // retried; day 3 gives 2 > 1 and creates the notification.
            if( current_day - 1 > 1){

                Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_PERFORMANCE - " +
                        "second day");

                subject = appContext.getString(R.string.HintPerformanceSubject);
                description = appContext.getString(R.string.HintPerformanceDesc);

                this.createNewNotification(IDServer, NOTIFICATION_TO_READ, actualDateTime, subject, description);

            } else {

                // Vuelve a encolar el mismo aviso para reintentarlo pasados SECONDS_TO_RETRY_HINT segundos
                Log.d("com.galdarix.galdarix.DAO.DAONotices", "Tutorial - HINT_PERFORMANCE - " +
                        "decisions not taken");

                final Integer int_performance = HINT_PERFORMANCE;

                // The retry is due 600 seconds after actualDateTime and uses the same priority 16
                // as initNotifications.
                final String datetime_to_execute = Utilities.addSecond(actualDateTime, SECONDS_TO_RETRY_HINT);

                daoQueue.createNewQueueMessage(IDServer, actualDateTime, datetime_to_execute,
                        16, int_performance, status_new, internal_id);

            }

        }

    }

    /**
     * Devuelve si hay una notificación de mercado nuevo.
     *
     * @param IDServer server.
     * @return boolean.
     */
    public boolean marketNew(Integer IDServer) {

        final DBManager manager = DBManager.getInstance(appContext);

        // Matches any new-market row of this server, whatever its State.
        final Cursor cursor = manager.getData("NOTIFICATIONS",
                null,
                new StringBuilder().append("Server = ")
                        .append(IDServer)
                        .append(" AND Type = ")
                        .append(NOTIFICATION_NEW_MARKET)
                        .toString(),
                null,
                null,
                null,
                null);

        final int count = cursor.getCount();
        cursor.close();
        // Presence test only: any count above zero gives true.
        return count > 0;

    }

    /**
     * Devuelve si hay noticias de Facebook nuevas.
     *
     * @param IDServer server.
     * @return boolean.
     */
    public boolean newsFB(Integer IDServer){

        final DBManager manager = DBManager.getInstance(appContext);

        // Any Facebook-news row of this server counts, read or not.
        final Cursor cursor = manager.getData("NOTIFICATIONS",
                null,
                new StringBuilder().append("Server = ")
                        .append(IDServer)
                        .append(" AND Type = ")
                        .append(NOTIFICATION_NEWS_FB)
                        .toString(),
                null,
                null,
                null,
                null);

        final int count = cursor.getCount();
        cursor.close();
        return count > 0;

    }

    /**
     * Devuelve si el ranking es nuevo.
     *
     * @param IDServer server.
     * @return boolean.
     */
    public boolean rankingNew(Integer IDServer){

        final DBManager manager = DBManager.getInstance(appContext);

        // Any new-ranking row of this server counts, whatever its State.
        final Cursor cursor = manager.getData("NOTIFICATIONS",
                null,
                new StringBuilder().append("Server = ")
                        .append(IDServer)
                        .append(" AND Type = ")
                        .append(NOTIFICATION_NEW_RANKING)
                        .toString(),
                null,
                null,
                null,
                null);

        final int count = cursor.getCount();
        cursor.close();
        return count > 0;
    }

    /**
     * Marca como leída la notificación de mercado nuevo, eliminándola.
     *
     * @param IDServer server.
     */
    public void setMarketNewRead(Integer IDServer) {

        final DBManager manager = DBManager.getInstance(appContext);

        // The same clause drives both the existence check and the delete, so every new-market row
        // of this server is removed, not just one.
        final String whereClause = new StringBuilder().append("Server = ")
                .append(IDServer)
                .append(" AND Type = ")
                .append(NOTIFICATION_NEW_MARKET)
                .toString();

        final Cursor cursor = manager.getData("NOTIFICATIONS",
                null,
                whereClause,
                null,
                null,
                null,
                null);

        // The delete runs only when the check found rows; with none, only the query runs.
        if (cursor.getCount() > 0) {

            manager.DeleteData("NOTIFICATIONS", whereClause);

        }

        cursor.close();

    }

    /**
     * Marca como leídas las noticias de Facebook, eliminándolas.
     */
    public void setNewsFBRead(){

        final DBManager manager = DBManager.getInstance(appContext);

        // Filters on Type alone, so Facebook-news rows of every server are checked and deleted,
        // unlike the per-server market and ranking methods.
        final String whereClause = new StringBuilder().append("Type = ")
                .append(NOTIFICATION_NEWS_FB)
                .toString();

        final Cursor cursor = manager.getData("NOTIFICATIONS",
                null,
                whereClause,
                null,
                null,
                null,
                null);

        if (cursor.getCount() > 0) {

            manager.DeleteData("NOTIFICATIONS", whereClause);

        }

        cursor.close();

    }

    /**
     * Setea notificación como vista.
     *
     * @param IDNotification notificación a marcar como vista.
     */
    public void setNotificationSeen(Integer IDNotification) {

        final DBManager manager = DBManager.getInstance(appContext);

        // Matched by IDNotification only, with no server filter.
        final String whereClause = "IDNotification = " + IDNotification;

        final ContentValues values = new ContentValues();

        // Moving to State 1 drops the row from the never-seen counts and lets the flush methods
        // delete it once it falls outside their keep window.
        values.put("State", STATE_RECENT);

        manager.UpdateData("NOTIFICATIONS", values, whereClause);

    }

    /**
     * Marca como leída la notificación de ranking nuevo, eliminándola.
     *
     * @param IDServer server.
     */
    public void setRankingNewRead(Integer IDServer) {

        final DBManager manager = DBManager.getInstance(appContext);

        // Works like setMarketNewRead: all new-ranking rows of this server are deleted when at
        // least one exists.
        final String whereClause = new StringBuilder().append("Server = ")
                .append(IDServer)
                .append(" AND Type = ")
                .append(NOTIFICATION_NEW_RANKING)
                .toString();

        final Cursor cursor = manager.getData("NOTIFICATIONS",
                null,
                whereClause,
                null,
                null,
                null,
                null);

        if (cursor.getCount() > 0) {

            manager.DeleteData("NOTIFICATIONS", whereClause);

        }

        cursor.close();

    }

}
