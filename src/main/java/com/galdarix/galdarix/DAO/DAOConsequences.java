/*
 * Reads CONSEQUENCES rows, which are keyed by a factory's server and a consequences group, for two
 * purposes: scheduling a queued follow-up message and extracting an encoded cash amount. Both
 * methods first look up the server through DAOFactories. They then query through the DBManager
 * singleton, using where clauses built by string concatenation. createRelatedEvent turns a stored
 * count into a later time and passes it to DAOQueue. getConsequencesCash may first map a decision
 * choice to its group through CHOICES, then decodes the value with DecisionsManager.
 */
package com.galdarix.galdarix.DAO;

import android.content.Context;
import android.database.Cursor;

import com.galdarix.galdarix.Manager.DecisionsManager;
import com.galdarix.galdarix.Utilities.Utilities;

import app.helpers.Helpers;

import java.math.BigInteger;

public class DAOConsequences {
    public Context context;

    public DAOConsequences(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * Builds a new instance on every call, bound to the application context. Nothing is cached, so
     * the synchronized keyword only serializes construction.
     */
    public static synchronized DAOConsequences get(Context context) {
        return new DAOConsequences(context.getApplicationContext());
    }

    public void createRelatedEvent(final Integer valueId, Integer consequenceId, String correctValue) {
        final DBManager DB = DBManager.getInstance(context);
        final DAOQueue daoQueue = DAOQueue.get(context);
        final DAOFactories daoFactories = DAOFactories.get(context);

        // The server here comes from the factory identified by valueId, so valueId must be a
        // factory id known to DAOFactories.
        Integer server = daoFactories.getServer(valueId);

        String where = "Server = " + server + " AND ConsequencesGroup = " + consequenceId;

        Cursor cursor = DB.getData("CONSEQUENCES", null, where, null, null, null, null);

        // The code expects a matching group row. With no match, moveToFirst fails and the
        // following getString throws. A Value that is not an integer makes parseInt throw.
        cursor.moveToFirst();

        String valueStored = cursor.getString(cursor.getColumnIndex("Value"));
        cursor.close();
        int cycles = Integer.parseInt(valueStored);

        // Utilities.addSecond combines correctValue with the stored count, and the result becomes
        // the second time given to the queue.
        String secondToSend = Utilities.addSecond(correctValue, cycles);

        // The group id is rebuilt as a BigInteger from its decimal string, because
        // createNewQueueMessage takes it in that form.
        BigInteger consequencesGroupBig = new BigInteger(String.valueOf(consequenceId));
        daoQueue.createNewQueueMessage(server, correctValue, secondToSend, 13, null, valueId, null, consequencesGroupBig);
    }

    public BigInteger getConsequencesCash(Integer valueId, Integer decisionId, Integer choiceId, Integer consequenceId, Integer factoryId) {
        final DBManager DB = DBManager.getInstance(context);

        BigInteger returnCash = BigInteger.ZERO;
        String strCashDecoded = String.valueOf(returnCash);

        DAOFactories daoFactories = DAOFactories.get(context);
        Integer server = daoFactories.getServer(factoryId);

        Integer consequencesGroup;
        // With a choice, the group comes from the CHOICES row for that server, decision and
        // choice, and a missing row returns zero at once. Without a choice, consequenceId is used
        // as the group directly.
        if (choiceId != null) {
            String where = "Server = " + server + " AND IDDecision = " + decisionId + " AND IDChoice = " + choiceId;

            Cursor cursor = DB.getData("CHOICES", null, where, null, null, null, null);


            if (cursor.getCount() == 0) {
                cursor.close();
                return returnCash;
            }

            cursor.moveToFirst();

            consequencesGroup = cursor.getInt(cursor.getColumnIndex("ConsequencesGroup"));
            cursor.close();
        } else {
            consequencesGroup = consequenceId;
        }

        String where = "Server = " + server + " AND ConsequencesGroup = " + consequencesGroup;

        Cursor cursor = DB.getData("CONSEQUENCES", null, where, null, null, null, null);

        // Only the first row whose Asset is 2 is decoded. If no row has it, strCashDecoded keeps
        // the string form of zero, so the method returns zero.
        while (cursor.moveToNext()) {

            Integer asset = cursor.getInt(cursor.getColumnIndex("Asset"));

            if (asset == 2) {
                String strCashtoDecode = cursor.getString(cursor.getColumnIndex("Value"));

                strCashDecoded = DecisionsManager.get(context).decodeValue(valueId,factoryId,strCashtoDecode);
                Helpers.logConcatenated("decode value = strValueDecoded  ",strCashDecoded, "DAOConsequences");
                break;
            }

        }
        return Helpers.parseBigIntegerAndClose(cursor, strCashDecoded);
    }

}
