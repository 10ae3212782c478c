package com.galdarix.galdarix.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * Tabla de ordenes de billing que requieren ser consumidas.
 *
 */
public class DAOOrders {

    public Context appContext;

    /**
     * Each call builds a new instance that holds the application context.
     */
    public static synchronized DAOOrders get(Context context) {

        return new DAOOrders(context.getApplicationContext());
    }

    /**
     * Constructor.
     *
     * @param context Contexto.
     */
    public DAOOrders(Context context) {

        appContext = context;
    }

    /**
     * Crea nueva orden para que sea consumida.
     *
     * @param IDServer server.
     * @param InternalID ID interno.
     * @param SKU SKU que fue comprado.
     * @param PurchaseToken PurchaseToken de la compra (SKU).
     * @param OrderID orderID de la compra (SKU).
     * @param CreationDate datetime de la compra.
     */
    public void NewOrder(int IDServer,
                         int InternalID,
                         String SKU,
                         String PurchaseToken,
                         String OrderID,
                         String CreationDate) {

        // There is no duplicate check here. Saving the same purchase twice stores two rows, and
        // the lookups return the newest first.
        final DBManager manager = DBManager.getInstance(appContext);

        final ContentValues values = new ContentValues();

        values.put("Server", IDServer);
        values.put("InternalID", InternalID);
        values.put("SKU", SKU);
        values.put("PurchaseToken", PurchaseToken);
        values.put("OrderID", OrderID);
        values.put("CreationDate", CreationDate);

        manager.InsertNewRow("ORDERS", values);
    }

    /**
     * Devuelve la orden que coincide con el pedido.
     *
     * @param IDServer server.
     * @param InternalID ID interno.
     * @return cursor de la consulta.
     */
    public Cursor getOrder(int IDServer, int InternalID) {

        final DBManager manager = DBManager.getInstance(appContext);

        // The caller owns the cursor and must close it. CreationDate DESC sorts on the stored
        // value, so the first row is the latest only if the dates sort correctly as stored.
        final String whereClause = "Server = " + IDServer + " AND InternalID = " + InternalID;

        final Cursor cursor = manager.getData("ORDERS", null, whereClause, null, null, null, "CreationDate DESC");

        return cursor;

    }

    /**
     * Devuelve la orden que coincide con el SKU pedido.
     *
     * @param IDServer server.
     * @param SKU SKU.
     * @return cursor de la consulta.
     */
    public Cursor getOrderBySku(int IDServer, String SKU) {

        // A null SKU becomes the text "null" through String.valueOf. A SKU such as a'b is matched
        // as 'a''b'.
        final DBManager manager = DBManager.getInstance(appContext);

        // Las comillas simples se duplican para que el SKU no pueda alterar la consulta
        final String whereClause = new StringBuilder().append("Server = ")
                .append(IDServer)
                .append(" AND SKU = '")
                .append(String.valueOf(SKU).replace("'", "''"))
                .append("'")
                .toString();

        final Cursor cursor = manager.getData("ORDERS", null, whereClause, null, null, null, "CreationDate DESC");

        return cursor;

    }

}
