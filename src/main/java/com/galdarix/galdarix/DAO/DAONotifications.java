package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Data access for PUSH_NOTIFICATIONS_LOG, where State 0 means pending, and for
 * PUSH_NOTIFICATIONS_SETTINGS, keyed by IDSetting.
 */
public class DAONotifications {

    public Context appContext;

    public static synchronized DAONotifications get(Context context) {

        return new DAONotifications(context.getApplicationContext());

    }

    public DAONotifications(Context context) {

        appContext = context;

    }

    /**
     * Marca con estado 1 todos los registros del log de notificaciones del servidor.
     *
     * @param IDServer servidor.
     */
    public void cleanLog(Integer IDServer){

        // Sets every log row of the server to State 1. After this, pendingNotifications and
        // pendingNotificationsByType return false until newLog adds a row.
        final DBManager manager = DBManager.getInstance(appContext);
        final ContentValues newValues = new ContentValues();
        final String whereClause = "Server = " + IDServer;

        newValues.put("State", 1);

        manager.UpdateData("PUSH_NOTIFICATIONS_LOG", newValues, whereClause);

    }

    /**
     * Obtiene el estado de la notificacion deseada.
     *
     * @param Type tipo de notificación a obtener.
     * @return Estado de la notificación deseada.
     */
    public int getTypeSetting(Integer Type) {

        final DBManager manager = DBManager.getInstance(appContext);
        final String whereClause = "IDSetting = " + Type;
        final Cursor cursor = manager.getData("PUSH_NOTIFICATIONS_SETTINGS", null, whereClause, null, null, null, null);

        // A type with no settings row reads as 0, the same as a stored inactive value. If several
        // rows share the IDSetting, only the first one is read.
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0;
        }

        cursor.moveToFirst();
        final int active = cursor.getInt(cursor.getColumnIndex("Active"));
        cursor.close();
        return active;
    }

    /**
     * Crea un nuevo registro de notificación en log.
     *
     * @param IDServer server del usuario que recibe la notificación.
     * @param Type tipo de notificación.
     * @param CreationDateTime Fecha y hora de originalmente creada la notificación.
     */
    public void newLog(int IDServer, Integer Type, String CreationDateTime) {

        // A null CreationDateTime is replaced, so the insert always stores a string.
        if (CreationDateTime == null) CreationDateTime = "";

        final DBManager manager = DBManager.getInstance(appContext);

        final ContentValues values = new ContentValues();
        values.put("Server", IDServer);
        values.put("Type", Type);
        // New log rows start pending (State 0), which is the value both pending checks look for.
        values.put("State", 0);
        values.put("CreationDateTime", CreationDateTime);

        manager.InsertNewRow("PUSH_NOTIFICATIONS_LOG", values);
    }

    /**
     * Crea un nuevo registro de configuración de notificaciones.
     *
     * @param IDSettings ID de configuración.
     * @param Active valor de activación.
     */
    public void newSetting(Integer IDSettings, Integer Active){

        final DBManager manager = DBManager.getInstance(appContext);

        final ContentValues values = new ContentValues();
        values.put("IDSetting", IDSettings);
        values.put("Active", Active);

        manager.InsertNewRow("PUSH_NOTIFICATIONS_SETTINGS", values);
    }

    /**
     * Devuelve si hay pendientes creadas después de la fecha dada por parámetro.
     *
     * @param IDServer Server.
     * @param DateTime Fecha y hora para comparar.
     * @return si hay pendiente o no.
     */
    public boolean pendingNotifications(int IDServer, String DateTime) {

        final DBManager manager = DBManager.getInstance(appContext);

        // SQLite datetime() turns both sides into the same text form before comparing. If either
        // value is not a date SQLite can read, datetime() gives NULL and that row never matches.
        // The comparison is strict, so a row created exactly at DateTime is not pending.
        final Cursor cursor = manager.getData("PUSH_NOTIFICATIONS_LOG",
                null,
                new StringBuilder()
                        .append("Server = ")
                        .append(IDServer)
                        .append(" AND State = ")
                        .append("0")
                        .append(" AND Datetime(CreationDateTime) > Datetime('")
                        .append(DateTime)
                        .append("')")
                        .toString(),
                null,
                null,
                null,
                null);

        if (cursor.getCount() == 0) {
            cursor.close();
            return false;
        }

        cursor.close();

        return true;

    }

    /**
     * Devuelve verdadero si hay pendientes creadas después de la fecha dada por parámetro.
     *
     * @param IDServer Server.
     * @param Type tipo de notificación pendiente.
     * @param DateTime Fecha y hora para comparar.
     *
     * @return boolean.
     */
    public boolean pendingNotificationsByType(int IDServer, int Type, String DateTime) {

        final DBManager manager = DBManager.getInstance(appContext);

        // The same check as pendingNotifications, limited to one Type.
        final Cursor cursor = manager.getData("PUSH_NOTIFICATIONS_LOG",
                null,
                new StringBuilder().append("Server = ")
                        .append(IDServer)
                        .append(" AND Type = ")
                        .append(Type)
                        .append(" AND State = ")
                        .append(0)
                        .append(" AND Datetime(CreationDateTime) > Datetime('")
                        .append(DateTime)
                        .append("')")
                        .toString(),
                null,
                null,
                null,
                null);

        if (cursor.getCount() == 0) {

            cursor.close();
            return false;

        }

        cursor.close();
        return true;

    }

    /**
     * Actualizar un registro de configuración de notificaciones.
     *
     * @param IDSettings ID de configuración.
     * @param Active valor de activación.
     */
    public void updateSetting(Integer IDSettings, Integer Active) {

        final DBManager manager = DBManager.getInstance(appContext);
        final ContentValues newValues = new ContentValues();
        // Only rows already holding this IDSetting are touched. getTypeSetting reads 0 for a type
        // that has no row, so settings are first created with newSetting.
        final String whereClause = "IDSetting = " + IDSettings;

        newValues.put("Active", Active);

        manager.UpdateData("PUSH_NOTIFICATIONS_SETTINGS", newValues, whereClause);
    }
}
