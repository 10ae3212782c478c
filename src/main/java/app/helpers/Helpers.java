/*
 * Static helpers that act only on their arguments and keep no state of their own. They build
 * strings from prefixes, numbers and resource text, write log lines, read single columns from
 * SQLite cursors, run SQL, fill Bundles and ContentValues, and set up dialogs and line charts.
 * Many take a caller's StringBuilder and append to it, so any text already in it stays in front
 * and the builder keeps the added text afterwards. The cursor readers differ in whether they move
 * to the first row and whether they close the cursor. A closed cursor cannot be read again.
 * Several methods only forward to another helper here with the same arguments.
 */
package app.helpers;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.ekn.gruzer.gaugelibrary.Range;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.ads.zzcgg;
import com.google.android.gms.measurement.internal.zzfv;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galdarix.galdarix.DAO.DAOFactories;
import com.galdarix.galdarix.DAO.DAOQueue;
import com.galdarix.galdarix.DAO.DAOUsers;
import com.galdarix.galdarix.DAO.DBManager;
import com.galdarix.galdarix.Manager.ActionsManager;
import com.galdarix.galdarix.Manager.IndustriesActionsManager.IndustriesActionsManager;
import com.galdarix.galdarix.Manager.StoreManager.SkuManager;
import com.galdarix.galdarix.Model.IndustryAction;
import com.galdarix.galdarix.Presentation.Dashboard.FragmentTop_UserCompact;
import com.galdarix.galdarix.Presentation.Home;
import com.galdarix.galdarix.Presentation.events.General.Economic.FiscalPeriodDecisionActivity;
import com.galdarix.galdarix.Presentation.fabbriche.DettaglioFabbrica.FactoryProductionActivity;
import com.galdarix.galdarix.Presentation.specialFactories.detail.Fragment_Special_Factory_Team;
import com.galdarix.galdarix.Utilities.Utilities;

import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has only static methods and no fields, so it needs no instance and no call depends on an earlier
 * one.
 */
public class Helpers {
    /**
     * Reads a strong binder from src and wraps it as an IObjectWrapper through the Stub's
     * asInterface. The read must happen before recycle; after this call src is back in the pool,
     * so the caller must not read from it or recycle it again.
     */
    public static IObjectWrapper readWrapper(Parcel src) {
        IObjectWrapper asInterface = IObjectWrapper.Stub.asInterface(src.readStrongBinder());
        src.recycle();
        return asInterface;
    }
    /**
     * Parses in as a base-10 integer and adds it to value. BigInteger is immutable, so value is
     * unchanged and a new sum is returned. For example "12" with 30 gives 42, and text that is not
     * a whole number throws NumberFormatException.
     */
    public static BigInteger addBigInteger(String in, BigInteger value) {
        return value.add(new BigInteger(in));
    }
    /**
     * Writes state for messageId through the DAO, then returns seconds untouched, so a caller can
     * update the queue and carry a delay value in one expression.
     */
    public static Integer setQueueMessageState(int state, DAOQueue daoQueue, Integer messageId, int seconds) {
        daoQueue.setQueueMessageState(messageId, state);
        return seconds;
    }
    /**
     * Moves to the first row before reading, so the result comes from row one whatever the earlier
     * position. On an empty cursor, or when columnName is absent and getColumnIndex gives -1,
     * getInt throws. The cursor stays open for the caller to close.
     */
    public static int readFirstIntColumn(Cursor cursor, String columnName) {
        cursor.moveToFirst();
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }
    /**
     * Reads from the row the cursor is on now, without moving it; the int is boxed into the
     * returned Integer.
     */
    public static Integer getIntColumn(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }
    /**
     * Parses the same way as addBigInteger but multiplies: "3" with 7 gives 21.
     */
    public static BigInteger multiplyBigInteger(String in, BigInteger value) {
        return value.multiply(new BigInteger(in));
    }
    /**
     * length only sets the builder's starting capacity and longer text still fits. For example
     * (16, "id=", 5) yields "id=5".
     */
    public static String buildStringA(int length, String prefix, int value) {
        return new StringBuilder(length).append(prefix).append(value).toString();
    }
    /**
     * Returns a new mutable raw HashMap holding the one pair, so callers may add more entries to
     * it.
     */
    public static HashMap singletonMap(String key, String value) {
        HashMap values = new HashMap();
        values.put(key, value);
        return values;
    }
    /**
     * Same capacity rule as buildStringA: ("x=", 3, ",", 4) yields "x=3,4".
     */
    public static String buildStringB(int length, String prefix, int value, String separator, int secondValue) {
        return new StringBuilder(length).append(prefix).append(value).append(separator).append(secondValue).toString();
    }
    /**
     * Pairs are not positional: keyValue goes under key, secondValue under secondKey, thirdValue under thirdKey, fourthValue
     * under fourthKey. If two keys are equal, the later put wins.
     */
    public static void putIntValues(int keyValue, ContentValues values, String key, int secondValue, String secondKey, int thirdValue, String thirdKey, int fourthValue, String fourthKey) {
        values.put(key, keyValue);
        values.put(secondKey, secondValue);
        values.put(thirdKey, thirdValue);
        values.put(fourthKey, fourthValue);
    }
    /**
     * tag is the log tag; the message is prefix followed by value.
     */
    public static void logWarning(int length, String prefix, int value, String tag) {
        Log.w(tag, new StringBuilder(length).append(prefix).append(value).toString());
    }
    /**
     * Appends the resource string, separator and message to the caller's builder and returns all
     * of its text, so earlier builder contents come first and stay in the builder.
     */
    public static String appendResStringsPair(Context context, int id, StringBuilder builder, String separator, String message) {
        builder.append(context.getString(id));
        builder.append(separator);
        builder.append(message);
        return builder.toString();
    }
    /**
     * Asks the DAO for the industry of idFactory; getFactoryPosition and getFactoryIndustryId make
     * the same call.
     */
    public static int getIndustryId(int idFactory, DAOFactories factories) {
        return factories.getIDIndustry(idFactory);
    }
    /**
     * Plain int sum; a total past Integer.MAX_VALUE wraps to a negative number instead of failing.
     */
    public static int sumInts(int first, int second, int third, int fourth) {
        return first + second + third + fourth;
    }
    /**
     * Appends one resource string and returns the builder's whole text; appendStringAndBuild and
     * appendResourceString forward here.
     */
    public static String appendResString(Context context, int id, StringBuilder builder) {
        builder.append(context.getString(id));
        return builder.toString();
    }
    public static String concatStrings(String first, String second) {
        return first + second;
    }
    /**
     * Joins two resource strings with separator onto builder. With resources "Level" and "Max",
     * separator ": " and an empty builder, the result is "Level: Max".
     */
    public static String joinResourceStrings(Context context, int firstId, StringBuilder builder, String separator, int secondId) {
        builder.append(context.getString(firstId));
        builder.append(separator);
        builder.append(context.getString(secondId));
        return builder.toString();
    }
    /**
     * Sets the view's visibility as a side step, then returns prefix with value appended;
     * hideAndConcat does the same.
     */
    public static String setVisibilityAndConcat(TextView view, int visibility, String prefix, int value) {
        view.setVisibility(visibility);
        return prefix + value;
    }
    /**
     * Linear map that shifts v by a, scales by b and adds c. Example: v=5, a=1, b=2, c=3 gives
     * (5-1)*2+3 = 11.
     */
    public static float interpolate(float v, float a, float b, float c) {
        return (v - a) * b + c;
    }
    public static String concatThree(String prefix, int value, String suffix) {
        return prefix + value + suffix;
    }
    /**
     * Appends the row count to builder, logs the builder text at debug level under tag and returns
     * the count. getCount is called twice, once for the log and once for the result.
     */
    public static int logCountAndReturn(Cursor cursor, StringBuilder builder, String tag) {
        builder.append(cursor.getCount());
        Log.d(tag, builder.toString());
        return cursor.getCount();
    }
    /**
     * Sets the three touch gestures of the chart in one call; setChartGestures does the same.
     */
    public static void configureChart(LineChart chart, boolean drag, boolean scale, boolean pinchZoom) {
        chart.setDragEnabled(drag);
        chart.setScaleEnabled(scale);
        chart.setPinchZoom(pinchZoom);
    }
    // Left out of the build (README): RecyclerView has no v() in any AndroidX release, and nothing calls this.
    // public static String appendRecyclerInfo(RecyclerView chart, StringBuilder item) {
    //     item.append(chart.v());
    //     return item.toString();
    // }
    public static String concatFour(String prefix, int first, String separator, int second) {
        return prefix + first + separator + second;
    }
    /**
     * Passes data to zza on the object reached through zzay and zzd; logInfoMessage and
     * logMeasurementMessage differ only in the middle call, zzj or zzk.
     */
    public static void logDebugMessage(zzfv ac, String data) {
        ac.zzay().zzd().zza(data);
    }
    /**
     * New Bundle with two int entries. If key equals otherKey, otherValue overwrites value.
     * bundleOfInts is identical.
     */
    public static Bundle createTwoIntBundle(String key, int value, String otherKey, int otherValue) {
        Bundle args = new Bundle();
        args.putInt(key, value);
        args.putInt(otherKey, otherValue);
        return args;
    }
    /**
     * Dims the area behind the dialog by amount, sets layout as its content, then looks up viewId.
     * The lookup must come after setContentView, because before that the dialog holds none of the
     * layout's views.
     */
    public static View setupDialogView(Dialog dialog, float amount, int layout, int viewId) {
        dialog.getWindow().setDimAmount(amount);
        dialog.setContentView(layout);
        return dialog.findViewById(viewId);
    }
    /**
     * Appends value and suffix to builder and sends the text to the given AWS SDK log at debug
     * level; builder keeps the added text.
     */
    public static void logDebugBuilder(StringBuilder builder, int value, String suffix, com.amazonaws.logging.Log log) {
        builder.append(value);
        builder.append(suffix);
        log.debug(builder.toString());
    }
    /**
     * The Integer arguments are boxed, so a null one is written as "null": ("p", 1, "/", null)
     * gives "p1/null".
     */
    public static String concatIntegers(String prefix, Integer first, String separator, Integer second) {
        return prefix + first + separator + second;
    }
    public static String appendIntAndString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
    public static StringBuilder newBuilderWithThreeStrings(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }
    /**
     * Sets the end of range to value and returns a new, blank Range, so one band can be closed and
     * the next started in one line. configureRange can then give the new range its color and
     * start.
     */
    public static Range createRange(Range range, double value) {
        range.setTo(value);
        return new Range();
    }
    /**
     * getColor resolves color as a color resource id on the context, not as a literal color value;
     * value becomes the range's start.
     */
    public static void configureRange(Context context, int color, Range range, double value) {
        range.setColor(context.getColor(color));
        range.setFrom(value);
    }
    /**
     * Appends text to the caller's builder, then logs the builder's full contents at debug level
     * under tag.
     */
    public static void logBuilderText(StringBuilder builder, String text, String tag) {
        builder.append(text);
        Log.d(tag, builder.toString());
    }
    public static String appendIntsAndString(StringBuilder builder, int first, String separator, int second) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
        return builder.toString();
    }
    /**
     * Debug log under tag of prefix followed by the float's text, e.g. "t=" and 1.5f give "t=1.5".
     */
    public static void logFloat(String prefix, float value, String tag) {
        Log.d(tag, prefix + value);
    }
    public static String appendTwoStringsAndReturn(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }
    /**
     * Reads columnName from the current row without moving, then closes the cursor. The value is
     * copied out before close, and the cursor cannot be used afterwards.
     */
    public static int readIntAndClose(Cursor cursor, String columnName) {
        int value = cursor.getInt(cursor.getColumnIndex(columnName));
        cursor.close();
        return value;
    }
    /**
     * Compares the key factor for serverId and type with value. The result follows
     * BigInteger.compareTo: it is negative, zero or positive, and it is positive when the stored
     * factor is larger.
     */
    public static int compareKeyFactor(int type, ActionsManager am, Integer serverId, BigInteger value) {
        return am.getKeyFactor(serverId, type).compareTo(value);
    }
    public static Bundle createStringBundle(String key, String value) {
        Bundle args = new Bundle();
        args.putString(key, value);
        return args;
    }
    /**
     * The value goes to Utilities.formatDecimal1 as its decimal string before suffix is appended.
     */
    public static String appendFormattedDecimal(BigInteger value, StringBuilder builder, String suffix) {
        builder.append(Utilities.formatDecimal1(String.valueOf(value)));
        builder.append(suffix);
        return builder.toString();
    }
    public static void logBooleanAppend(StringBuilder builder, boolean value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }
    /**
     * Unlike appendResStringsPair this returns nothing, so the caller reads the text from builder
     * later.
     */
    public static void appendResAndInt(Context context, int id, StringBuilder builder, String separator, int value) {
        builder.append(context.getString(id));
        builder.append(separator);
        builder.append(value);
    }
    /**
     * Appends the list size to builder and logs it at debug level; logBuilderList does the same
     * for a typed list.
     */
    public static void logListSize(List list, StringBuilder builder, String tag) {
        builder.append(list.size());
        Log.d(tag, builder.toString());
    }
    /**
     * The text version of readIntAndClose; getString on a SQL NULL column gives null.
     */
    public static String readStringAndClose(Cursor cursor, String columnName) {
        String value = cursor.getString(cursor.getColumnIndex(columnName));
        cursor.close();
        return value;
    }
    /**
     * Moves to the first row and returns its text without closing, so the caller still owns the
     * cursor.
     */
    public static String readFirstString(Cursor cursor, String columnName) {
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex(columnName));
    }
    public static void appendFourValues(StringBuilder builder, int first, String separator, int second, String suffix) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
        builder.append(suffix);
    }
    /**
     * first is an Integer, so a null is appended as "null"; second is a primitive int.
     */
    public static StringBuilder newBuilderWithMixedParts(String prefix, Integer first, String separator, int second, String suffix) {
        return new StringBuilder().append(prefix).append(first).append(separator).append(second).append(suffix);
    }
    /**
     * Runs sql first, then returns query with value appended. query is a local copy, so the
     * caller's string is not changed, and a null value appends "null". If execSQL throws, nothing
     * is returned.
     */
    public static String executeSqlWithSuffix(SQLiteDatabase db, String sql, String query, Integer value) {
        db.execSQL(sql);
        query += value;
        return query;
    }
    /**
     * toString on a String returns the same object, so a null text throws before anything is
     * appended.
     */
    public static String appendStringValue(String text, StringBuilder builder, String suffix) {
        builder.append(text.toString());
        builder.append(suffix);
        return builder.toString();
    }
    /**
     * Runs the four statements in order on db. If one throws SQLException, the later ones do not
     * run and the earlier ones stay applied, because no transaction is opened here.
     */
    public static void executeSqlAll(SQLiteDatabase db, String first, String second, String third, String fourth) {
        db.execSQL(first);
        db.execSQL(second);
        db.execSQL(third);
        db.execSQL(fourth);
    }
    /**
     * Appends a resource string and separator with no return value; appendResAndSeparator,
     * appendStringWithSeparator and appendString are the same.
     */
    public static void appendResourceText(Context context, int id, StringBuilder builder, String separator) {
        builder.append(context.getString(id));
        builder.append(separator);
    }
    public static void logInt(String prefix, int value, String tag) {
        Log.d(tag, prefix + value);
    }
    /**
     * Adds action first and then the result of getIndustryAction2 for group and type, so the list
     * grows by two in that order. A null result is still added.
     */
    public static void addIndustryAction(ArrayList list, IndustryAction action, IndustriesActionsManager iam, int group, int type) {
        list.add(action);
        list.add(iam.getIndustryAction2(group, type));
    }
    /**
     * Wraps prefix and claimed in a new SkuManager.PendingSku and appends it to list.
     */
    public static void addSkuDescriptor(String prefix, boolean claimed, List list) {
        list.add(new SkuManager.PendingSku(prefix, claimed));
    }
    /**
     * Moves to the first row, reads, then closes, the same steps as readIntColumn.
     */
    public static int readFirstIntAndClose(Cursor cursor, String columnName) {
        cursor.moveToFirst();
        int value = cursor.getInt(cursor.getColumnIndex(columnName));
        cursor.close();
        return value;
    }
    /**
     * Closes cursor before parsing text, which does not come from the cursor. The cursor is
     * therefore closed even when text is not a number and NumberFormatException is thrown.
     */
    public static BigInteger parseBigIntegerAndClose(Cursor cursor, String text) {
        cursor.close();
        return new BigInteger(text);
    }
    public static void logBigInteger(String prefix, BigInteger value, String tag) {
        Log.d(tag, prefix + value);
    }
    public static void appendThreeStrings(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
    }
    /**
     * Reads the first row's text, then closes. The value is held in a local before close so it
     * survives the cursor.
     */
    public static String readFirstStringAndClose(Cursor cursor, String columnName) {
        cursor.moveToFirst();
        String value = cursor.getString(cursor.getColumnIndex(columnName));
        cursor.close();
        return value;
    }
    /**
     * Adds the parsed text to value and returns the sum as decimal text, e.g. "5" and 10 give
     * "15".
     */
    public static String addBigIntegerToString(String text, BigInteger value) {
        return String.valueOf(value.add(new BigInteger(text)));
    }
    /**
     * Sets the custom key before recording, so the recorded exception carries key and value. The
     * stack trace is also printed locally.
     */
    public static void reportException(String key, String value, IOException e) {
        FirebaseCrashlytics.getInstance().setCustomKey(key, value);
        FirebaseCrashlytics.getInstance().recordException(e);
        e.printStackTrace();
    }
    /**
     * Appends the row count and logs the builder text; printCursorCount is identical.
     */
    public static void logCursorCount(Cursor cursor, StringBuilder builder, String tag) {
        builder.append(cursor.getCount());
        Log.d(tag, builder.toString());
    }
    public static Bundle createIntBundle(String key, int value) {
        Bundle args = new Bundle();
        args.putInt(key, value);
        return args;
    }
    public static void appendFourStrings(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }
    /**
     * Logs value, then compares it with expected. A null value throws.
     */
    public static boolean logAndCompareStrings(String prefix, String value, String tag, String expected) {
        Log.d(tag, prefix + value);
        return (value.equals(expected));
    }
    /**
     * getMessage can be null, and in that case StringBuilder appends "null".
     */
    public static String appendExceptionMessage(Throwable error, StringBuilder builder) {
        builder.append(error.getMessage());
        return builder.toString();
    }
    /**
     * Like buildStringB, but returns the builder so the caller can keep appending.
     */
    public static StringBuilder newBuilderWithValues(int length, String prefix, int value, String separator, int secondValue) {
        return new StringBuilder(length).append(prefix).append(value).append(separator).append(secondValue);
    }
    /**
     * Appends the context's toString text, not a resource string, then suffix.
     */
    public static String appendContextText(Context context, StringBuilder builder, String suffix) {
        builder.append(context.toString());
        builder.append(suffix);
        return builder.toString();
    }
    /**
     * Adds the four strings in argument order; null arguments are added as elements too.
     */
    public static void addFourStrings(ArrayList list, String first, String second, String third, String fourth) {
        list.add(first);
        list.add(second);
        list.add(third);
        list.add(fourth);
    }
    /**
     * Logs at verbose level, below debug, and writes the fragment through its toString.
     */
    public static void logVerboseFragment(String prefix, Fragment fragment, String tag) {
        Log.v(tag, prefix + fragment);
    }
    public static String concatStringsThree(String first, String second, String third) {
        return first + second + third;
    }
    /**
     * Looks up the active server id through the DAOUsers object that get returns for context.
     */
    public static int getActiveServerId(Context context) {
        return DAOUsers.get(context).getActiveServer();
    }
    public static StringBuilder newBuilderFromString(String text) {
        return new StringBuilder().append(text);
    }
    /**
     * Sets only the one column key to columnValue in the rows of table that whereClause selects.
     */
    public static void updateRecord(String key, String columnValue, DBManager dbManager, String table, String whereClause) {
        ContentValues value = new ContentValues();
        value.put(key, columnValue);
        dbManager.UpdateData(table, value, whereClause);
    }
    public static String appendThreeStringsAndReturn(StringBuilder builder, String first, String second, String third) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }
    public static String concatIntSuffix(String prefix, int value) {
        return prefix + value;
    }
    /**
     * Integer math that multiplies before dividing, so fractions are not lost early. Example: multiplier=3,
     * value=100, divisor=4, offset=2 gives 300/4+2 = 77. A divisor of 0 throws ArithmeticException, and a
     * large value*multiplier can overflow int.
     */
    public static int computeRatio(int multiplier, int value, int divisor, int offset) {
        return value * multiplier / divisor + offset;
    }
    /**
     * getIdentifier finds a resource by name and type in the context's package and gives 0 when
     * nothing matches. That id is then looked up in the activity's current layout.
     */
    public static View findViewByName(Context context, Resources resources, String name, String defType, FactoryProductionActivity activity) {
        int resId = resources.getIdentifier(name, defType, context.getPackageName());
        return activity.findViewById(resId);
    }
    /**
     * Same name lookup as findViewByName, searched inside the dialog.
     */
    public static View findDialogViewByName(Context context, Resources resources, String name, String defType, Dialog dialog) {
        int resId = resources.getIdentifier(name, defType, context.getPackageName());
        return dialog.findViewById(resId);
    }
    /**
     * Logs message first, then turns area fill on or off and sets its fill color as a color int;
     * logAndStyleDataSet forwards here.
     */
    public static void configureFilledDataSet(String tag, String message, LineDataSet dataSet, boolean drawFilled, int fillColor) {
        Log.d(tag, message);
        dataSet.setDrawFilled(drawFilled);
        dataSet.setFillColor(fillColor);
    }
    public static StringBuilder newBuilderWithTwoParts(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
    /**
     * The background drawable is set before show, so the dialog is drawn with it from the start.
     */
    public static void showDialogWithBackground(int color, Window window, Dialog dialog) {
        window.setBackgroundDrawable(new ColorDrawable(color));
        dialog.show();
    }
    public static void appendResAndTwoStrings(Context context, int id, StringBuilder builder, String first, String second) {
        builder.append(context.getString(id));
        builder.append(first);
        builder.append(second);
    }
    public static StringBuilder newBuilderWithThreeParts(String prefix, int value, String suffix) {
        return new StringBuilder().append(prefix).append(value).append(suffix);
    }
    /**
     * Resolves name against the package of the fragment's context. getContext is null when the
     * fragment is not attached, and the call then throws NullPointerException.
     */
    public static int getResourceId(Fragment_Special_Factory_Team fragment, Resources resources, String name, String defType) {
        return resources.getIdentifier(name, defType, fragment.getContext().getPackageName());
    }
    public static void logInfoMessage(zzfv ac, String data) {
        ac.zzay().zzj().zza(data);
    }
    /**
     * Wraps the data sets in a new LineData and sets it on the chart, in place of any data the
     * chart had.
     */
    public static void setChartData(String tag, String message, ArrayList dataSets, LineChart chart) {
        Log.d(tag, message);
        chart.setData(new LineData(dataSets));
    }
    public static StringBuilder newBuilderWithIntegerParts(String prefix, Integer first, String separator, Integer second, String suffix) {
        return new StringBuilder().append(prefix).append(first).append(separator).append(second).append(suffix);
    }
    /**
     * One debug line: prefix, value's decimal text, separator and number.
     */
    public static void logBigIntegerAndInt(String prefix, BigInteger value, String separator, int number, String tag) {
        Log.d(tag, prefix + value + separator + number);
    }
    /**
     * Works like appendResString, but takes the string from the activity.
     */
    public static String appendActivityResource(FiscalPeriodDecisionActivity activity, int id, StringBuilder builder) {
        builder.append(activity.getString(id));
        return builder.toString();
    }
    /**
     * Commits the given transaction, which places a new FragmentTop_UserCompact in container id,
     * then begins and returns a fresh transaction from home's fragment manager. A committed
     * transaction cannot be committed again, so callers must use the returned one for any further
     * change.
     */
    public static FragmentTransaction replaceWithUserFragment(FragmentTransaction transaction, int id, Home home) {
        transaction.replace(id, new FragmentTop_UserCompact()).commit();
        transaction = home.getSupportFragmentManager().beginTransaction();
        return transaction;
    }
    /**
     * Writes two debug lines, each under its own tag, in argument order.
     */
    public static void logTwoPairs(String prefix, int value, String tag, String secondPrefix, int secondValue, String secondTag) {
        Log.d(tag, prefix + value);
        Log.d(secondTag, secondPrefix + secondValue);
    }
    public static StringBuilder newBuilderWithFiveParts(String first, int second, String third, int fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }
    public static String appendFourStringsAndReturn(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
        return builder.toString();
    }
    /**
     * Logs the two pairs as logTwoPairs does, then starts a new builder holding text.
     */
    public static StringBuilder logAndNewBuilder(String prefix, int value, String tag, String secondPrefix, int secondValue, String secondTag, String text) {
        Log.d(tag, prefix + value);
        Log.d(secondTag, secondPrefix + secondValue);
        return new StringBuilder().append(text);
    }
    public static String appendIntegersAndString(StringBuilder builder, Integer first, String separator, Integer second) {
        builder.append(first);
        builder.append(separator);
        builder.append(second);
        return builder.toString();
    }
    /**
     * The Uri is written through its toString, and a null uri as "null".
     */
    public static String concatUri(String prefix, Uri uri) {
        return (prefix + uri);
    }
    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return (prefix + fragment + suffix);
    }
    public static String concatInteger(String prefix, Integer value) {
        return (prefix + value);
    }
    public static String appendResStringWithSuffix(Context context, int id, StringBuilder builder, String suffix) {
        builder.append(context.getString(id));
        builder.append(suffix);
        return builder.toString();
    }
    /**
     * value is stored as given, null included; otherValue is boxed before put. If otherKey equals
     * key, otherValue wins.
     */
    public static void addIntegerAndInt(ContentValues values, String key, Integer value, int otherValue, String otherKey) {
        values.put(key, value);
        values.put(otherKey, Integer.valueOf(otherValue));
    }
    /**
     * Sets the circle hole, the circle radius and circle drawing together; styleLineDataSet
     * forwards here, and its int radius is widened to float.
     */
    public static void configureDataSet(LineDataSet dataSet, boolean drawHole, float radius, boolean drawCircles) {
        dataSet.setDrawCircleHole(drawHole);
        dataSet.setCircleRadius(radius);
        dataSet.setDrawCircles(drawCircles);
    }
    /**
     * Copies prefix into a new builder and appends value, e.g. "row" and 3 give "row3". A null
     * prefix throws here, unlike the forms that use +.
     */
    public static String withIndex(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }
    public static void logMeasurementMessage(zzfv ac, String data) {
        ac.zzay().zzk().zza(data);
    }
    /**
     * Runs the same four statements in order as executeSqlAll, but through DBManager's execSQL.
     */
    public static void executeSqlStatements(DBManager dbManager, String first, String second, String third, String fourth) {
        dbManager.execSQL(first);
        dbManager.execSQL(second);
        dbManager.execSQL(third);
        dbManager.execSQL(fourth);
    }
    public static void logMixedValues(String prefix, int first, String separator, int second, String tag) {
        Log.d(tag, prefix + first + separator + second);
    }
    public static void logAppendedInt(StringBuilder builder, int value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }
    public static void logConcatenated(String prefix, String text, String tag) {
        Log.d(tag, prefix + text);
    }
    public static StringBuilder newSizedBuilder(int capacity, String text) {
        return new StringBuilder(capacity).append(text);
    }
    /**
     * Passes message and error to zzg on zzcgg, then returns a new RemoteException without
     * throwing it, so the caller decides whether to throw. The error is not attached as its cause.
     */
    public static RemoteException logAndCreateRemoteException(String message, Throwable error) {
        zzcgg.zzg(message, error);
        return new RemoteException();
    }
    /**
     * Returns the root of the dialog window's decor view; getRootView forwards here.
     */
    public static View getRootDecorView(Dialog dialog) {
        return dialog.getWindow().getDecorView().getRootView();
    }

    public static StringBuilder newBuilderWithFiveObjectParts(String first, Integer second, String third, Integer fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }
    public static void appendResAndSeparator(Context context, int id, StringBuilder builder, String separator) {
        builder.append(context.getString(id));
        builder.append(separator);
    }
    /**
     * Does the same as setVisibilityAndConcat.
     */
    public static String hideAndConcat(TextView view, int visibility, String s, int i) {
        view.setVisibility(visibility);
        return s + i;
    }
    public static StringBuilder newBuilderFromStrings(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
    /**
     * logWithValue, logWithInt, logDebug and logInt each write prefix plus value at debug level
     * under tag.
     */
    public static void logWithValue(String prefix, int value, String tag) {
        Log.d(tag, prefix + value);
    }
    public static void logWithInt(String prefix, int value, String tag) {
        Log.d(tag, prefix + value);
    }
    public static void logDebug(String prefix, int value, String tag) {
        Log.d(tag, prefix + value);
    }
    /**
     * logWithTwoValues, logJoinedInts and the five-argument logMixedValues each log prefix, first,
     * separator and second as one line.
     */
    public static void logWithTwoValues(String prefix, int first, String separator, int second, String tag) {
        Log.d(tag, prefix + first + separator + second);
    }
    public static void logJoinedInts(String prefix, int first, String separator, int second, String tag) {
        Log.d(tag, prefix + first + separator + second);
    }
    /**
     * This overload of logMixedValues writes two separate lines, each under its own tag.
     */
    public static void logMixedValues(String prefix, int first, String tag, String secondPrefix, int second, String secondTag) {
        Log.d(tag, prefix + first);
        Log.d(secondTag, secondPrefix + second);
    }
    /**
     * The industry of the factory: a special factory's team size is keyed on it.
     */
    public static int getFactoryPosition(int idFactory, DAOFactories factories) {
        return factories.getIDIndustry(idFactory);
    }
    public static int getFactoryIndustryId(int idFactory, DAOFactories factories) {
        return factories.getIDIndustry(idFactory);
    }
    /**
     * newStringBuilder, newBuilder, builderOf, startMessage, logBuilderString and
     * newBuilderFromString each start a new builder holding text; a null text appends "null".
     */
    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder().append(text);
    }
    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }
    public static StringBuilder builderOf(String text) {
        return new StringBuilder().append(text);
    }
    public static StringBuilder startMessage(String text) {
        return new StringBuilder().append(text);
    }
    public static StringBuilder logBuilderString(String text) {
        return new StringBuilder().append(text);
    }
    /**
     * Appends the context's toString text and then message; appendContextMessage and
     * buildObjectMessage forward here.
     */
    public static String buildContextMessage(Context context, StringBuilder builder, String message) {
        builder.append(context.toString());
        builder.append(message);
        return builder.toString();
    }
    public static String appendContextMessage(Context context, StringBuilder builder, String message) {
        return buildContextMessage(context, builder, message);
    }
    public static String buildObjectMessage(Context context, StringBuilder builder, String message) {
        return buildContextMessage(context, builder, message);
    }
    /**
     * appendedInt, appendAndLog, appendIntAndLog and logAppendedInt each append value to builder
     * and log the builder's whole text under tag.
     */
    public static void appendedInt(StringBuilder builder, int value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }
    public static void appendAndLog(StringBuilder builder, int value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }
    public static void logBuilderList(List<Integer> list, StringBuilder builder, String tag) {
        builder.append(list.size());
        Log.d(tag, builder.toString());
    }
    public static void printCursorCount(Cursor cursor, StringBuilder builder, String tag) {
        builder.append(cursor.getCount());
        Log.d(tag, builder.toString());
    }
    public static Bundle bundleOfInts(String key, int value, String otherKey, int otherValue) {
        Bundle bundle = new Bundle();
        bundle.putInt(key, value);
        bundle.putInt(otherKey, otherValue);
        return bundle;
    }
    /**
     * Density as a whole number, for example 2 on an xhdpi screen.
     */
    public static int getScreenDensity(Context context) {
        // The cast drops the fraction, so a density of 1.5 gives 1 and 2.625 gives 2.
        return (int) context.getResources().getDisplayMetrics().density;
    }
    public static void setChartGestures(LineChart chart, boolean drag, boolean scale, boolean pinchZoom) {
        chart.setDragEnabled(drag);
        chart.setScaleEnabled(scale);
        chart.setPinchZoom(pinchZoom);
    }
    public static void styleLineDataSet(LineDataSet dataSet, boolean drawHole, int radius, boolean drawCircles) {
        configureDataSet(dataSet, drawHole, radius, drawCircles);
    }
    public static void logAndStyleDataSet(String tag, String message, LineDataSet dataSet, boolean drawFilled, int fillColor) {
        configureFilledDataSet(tag, message, dataSet, drawFilled, fillColor);
    }
    public static void logAndSetChartData(String tag, String message, ArrayList<ILineDataSet> dataSets, LineChart chart) {
        Log.d(tag, message);
        chart.setData(new LineData(dataSets));
    }
    /**
     * setupDialogAndFindView and inflateDialogContent both forward to setupDialogView unchanged.
     */
    public static View setupDialogAndFindView(Dialog dialog, float amount, int layout, int viewId) {
        return setupDialogView(dialog, amount, layout, viewId);
    }
    public static View inflateDialogContent(Dialog dialog, float amount, int layout, int viewId) {
        return setupDialogView(dialog, amount, layout, viewId);
    }
    /**
     * setBackgroundAndShow and showDialogWindow both forward to showDialogWithBackground.
     */
    public static void setBackgroundAndShow(int color, Window window, Dialog dialog) {
        showDialogWithBackground(color, window, dialog);
    }
    public static void showDialogWindow(int color, Window window, Dialog dialog) {
        showDialogWithBackground(color, window, dialog);
    }
    public static View getRootView(Dialog dialog) {
        return getRootDecorView(dialog);
    }
    public static void appendStringWithSeparator(Context context, int id, StringBuilder builder, String separator) {
        builder.append(context.getString(id));
        builder.append(separator);
    }
    public static void appendString(Context context, int id, StringBuilder builder, String separator) {
        builder.append(context.getString(id));
        builder.append(separator);
    }
    public static String appendStringAndBuild(Context context, int id, StringBuilder builder) {
        return appendResString(context, id, builder);
    }
    public static String appendResourceString(Context context, int id, StringBuilder builder) {
        return appendResString(context, id, builder);
    }
    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }
    /**
     * Does the same as newBuilderWithFiveParts.
     */
    public static StringBuilder buildFiveValues(String first, int second, String third, int fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }
    /**
     * Appends first, second, third and fourth in that order; builder is changed and nothing is
     * returned.
     */
    public static void appendFiveValues(StringBuilder builder, int first, String second, int third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }
    /**
     * Reads from the current row without moving; does the same as getIntColumn.
     */
    public static Integer readIntegerColumn(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }
    /**
     * Reads the column of the first row of a cursor fresh from its query, then closes the cursor.
     */
    public static int readIntColumn(Cursor cursor, String columnName) {
        cursor.moveToFirst();
        int value = cursor.getInt(cursor.getColumnIndex(columnName));
        cursor.close();
        return value;
    }
    /**
     * Sets the queue message state, then hands back value unchanged for the caller's next use.
     */
    public static int setQueueStateAndReturn(int state, DAOQueue daoQueue, int queueId, int value) {
        daoQueue.setQueueMessageState(queueId, state);
        return value;
    }
    public static void appendIntAndLog(StringBuilder builder, int value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }
    /**
     * Appends the boolean as "true" or "false" and logs the builder text; logBooleanAppend does
     * the same.
     */
    public static void appendBooleanAndLog(StringBuilder builder, boolean value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }
    /**
     * Logs value's decimal form after prefix; logBigInteger is identical.
     */
    public static void logValue(String prefix, BigInteger value, String tag) {
        Log.d(tag, prefix + value);
    }
}
