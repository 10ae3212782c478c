/*
 * Trims the LOGGER table by deleting rows older than a cutoff worked out from the date passed in.
 */
package com.galdarix.galdarix.DAO;

import android.content.Context;

import com.galdarix.galdarix.Utilities.Utilities;

/**
 * The production log kept in the LOGGER table.
 */
public class DAOLogger {
    public Context context;

    public DAOLogger(Context oContext) {
        context = oContext;
    }

    // Returns a new instance bound to the application context on every call
    public static synchronized DAOLogger get(Context c) {
        return new DAOLogger(c.getApplicationContext());
    }

    /**
     * Deletes the log rows written more than 24 hours before the given date. As with the other
     * flushes, both sides go through SQLite Datetime().
     */
    public void flush(String Date) {
        // The cutoff is 24 hours before the date given, computed by Utilities.addHour.
        String DateFlushBefore = Utilities.addHour(Date, -24);
        DBManager db = DBManager.getInstance(context);

        // Wrapping both sides in Datetime() compares them as times instead of as raw text.
        db.getWritableDatabase().delete("LOGGER", "Datetime(DateTimeNow) < Datetime(?)", new String[]{DateFlushBefore});
    }
}
