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
 * Stateless static helpers for string building, logging, cursor reads and small UI setup. Each
 * method does only the steps listed in it, in that order.
 */
public class Helpers {
    /**
     * The strong binder is read before the parcel is recycled; the parcel goes back to the pool
     * here, so callers must not touch it after this call.
     */
    public static IObjectWrapper readWrapper(Parcel src) {
        IObjectWrapper asInterface = IObjectWrapper.Stub.asInterface(src.readStrongBinder());
        src.recycle();
        return asInterface;
    }
    /**
     * BigInteger never overflows. "250" added to 1000 gives 1250. A non-numeric string throws
     * NumberFormatException.
     */
    public static BigInteger addBigInteger(String in, BigInteger factorsBySlot) {
        return factorsBySlot.add(new BigInteger(in));
    }
    /**
     * The state is written first; seconds is passed back unchanged, so the call can sit inside an
     * expression.
     */
    public static Integer setQueueMessageState(int state, DAOQueue daoQueue, Integer messageId, int seconds) {
        daoQueue.setQueueMessageState(messageId, state);
        return seconds;
    }
    /**
     * The result of moveToFirst is ignored, so an empty cursor makes the read fail. The column
     * must exist too, since getColumnIndex gives -1 for an unknown name. The cursor is left open.
     */
    public static int readFirstIntColumn(Cursor cursor, String columnName) {
        cursor.moveToFirst();
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }
    /**
     * Reads the current row only. The caller positions the cursor and closes it.
     */
    public static Integer getIntColumn(Cursor cursor, String columnName) {
        return cursor.getInt(cursor.getColumnIndex(columnName));
    }
    /**
     * Example: "3" times 40 gives 120. The string must be a base-10 integer or the constructor
     * throws.
     */
    public static BigInteger multiplyBigInteger(String in, BigInteger factorsBySlot) {
        return factorsBySlot.multiply(new BigInteger(in));
    }
    /**
     * length is only the initial capacity; it never truncates. Example: (16, "slot", 3) gives
     * "slot3".
     */
    public static String buildStringA(int length, String param, int factorsBySlot) {
        return new StringBuilder(length).append(param).append(factorsBySlot).toString();
    }
    /**
     * Returns a mutable raw map holding one entry, so callers may add more.
     */
    public static HashMap singletonMap(String key, String value) {
        HashMap values = new HashMap();
        values.put(key, value);
        return values;
    }
    public static String buildStringB(int length, String param, int factorsBySlot, String camera, int mCurrentCamIndex) {
        return new StringBuilder(length).append(param).append(factorsBySlot).append(camera).append(mCurrentCamIndex).toString();
    }
    /**
     * Pairs are not positional: totuncoll goes under key, n under j, i under message, seconds
     * under value. If two keys are equal, the later put wins.
     */
    public static void putIntValues(int totuncoll, ContentValues values, String key, int n, String j, int i, String message, int seconds, String value) {
        values.put(key, totuncoll);
        values.put(j, n);
        values.put(message, i);
        values.put(value, seconds);
    }
    /**
     * camera is the log tag; the message is param followed by factorsBySlot.
     */
    public static void logWarning(int length, String param, int factorsBySlot, String camera) {
        Log.w(camera, new StringBuilder(length).append(param).append(factorsBySlot).toString());
    }
    public static String appendResStringsPair(Context activityReference, int id, StringBuilder builder, String d, String message) {
        builder.append(activityReference.getString(id));
        builder.append(d);
        builder.append(message);
        return builder.toString();
    }
    public static int getIndustryId(int param, DAOFactories factories) {
        return factories.getIDIndustry(param);
    }
    /**
     * Plain int addition, which wraps silently on overflow.
     */
    public static int sumInts(int rx_kbps, int i, int j, int tx_kbps) {
        return rx_kbps + i + j + tx_kbps;
    }
    public static String appendResString(Context activityReference, int id, StringBuilder param) {
        param.append(activityReference.getString(id));
        return param.toString();
    }
    public static String concatStrings(String galleryLicense, String s) {
        return galleryLicense + s;
    }
    public static String joinResourceStrings(Context activityReference, int resource_id, StringBuilder cycle, String key, int resource_id1) {
        cycle.append(activityReference.getString(resource_id));
        cycle.append(key);
        cycle.append(activityReference.getString(resource_id1));
        return cycle.toString();
    }
    public static String setVisibilityAndConcat(TextView view, int from, String s, int i) {
        view.setVisibility(from);
        return s + i;
    }
    /**
     * Linear map. Example: v=5, a=2, b=3, c=1 gives (5-2)*3+1 = 10.
     */
    public static float interpolate(float v, float a, float b, float c) {
        return (v - a) * b + c;
    }
    public static String concatThree(String json, int i, String g1Score) {
        return json + i + g1Score;
    }
    /**
     * Appends the count, logs the text, and returns the count.
     */
    public static int logCountAndReturn(Cursor cursor, StringBuilder item, String s) {
        item.append(cursor.getCount());
        Log.d(s, item.toString());
        return cursor.getCount();
    }
    public static void configureChart(LineChart chart, boolean b, boolean b1, boolean b2) {
        chart.setDragEnabled(b);
        chart.setScaleEnabled(b1);
        chart.setPinchZoom(b2);
    }
    // Left out of the build (README): RecyclerView has no v() in any AndroidX release, and nothing calls this.
    // public static String appendRecyclerInfo(RecyclerView chart, StringBuilder item) {
    //     item.append(chart.v());
    //     return item.toString();
    // }
    public static String concatFour(String json, int i, String g1Score, int i1) {
        return json + i + g1Score + i1;
    }
    public static void logDebugMessage(zzfv ac, String data) {
        ac.zzay().zzd().zza(data);
    }
    /**
     * If both keys are equal, the second putInt overwrites the first.
     */
    public static Bundle createTwoIntBundle(String userId, int arg0, String membership, int arg1) {
        Bundle thumbArgs = new Bundle();
        thumbArgs.putInt(userId, arg0);
        thumbArgs.putInt(membership, arg1);
        return thumbArgs;
    }
    /**
     * The content view must be set before findViewById, otherwise no view is found. The dim amount
     * runs from 0 (none) to 1 (fully dark).
     */
    public static View setupDialogView(Dialog dialog, float amount, int layout, int viewId) {
        dialog.getWindow().setDimAmount(amount);
        dialog.setContentView(layout);
        return dialog.findViewById(viewId);
    }
    public static void logDebugBuilder(StringBuilder item, int i, String incomingFormatted, com.amazonaws.logging.Log ac) {
        item.append(i);
        item.append(incomingFormatted);
        ac.debug(item.toString());
    }
    /**
     * Null Integers are concatenated as "null".
     */
    public static String concatIntegers(String json, Integer memoryCache, String g1Score, Integer scoreView) {
        return json + memoryCache + g1Score + scoreView;
    }
    public static String appendIntAndString(StringBuilder item, int timeAttack, String attackStartedAt) {
        item.append(timeAttack);
        item.append(attackStartedAt);
        return item.toString();
    }
    public static StringBuilder newBuilderWithThreeStrings(String str, String g1Score, String s) {
        return new StringBuilder().append(str).append(g1Score).append(s);
    }
    public static Range createRange(Range range, double value) {
        range.setTo(value);
        return new Range();
    }
    /**
     * color is a color resource id resolved through Context.getColor, not an ARGB value. Only the
     * lower bound is set here.
     */
    public static void configureRange(Context activityReference, int color, Range range, double value) {
        range.setColor(activityReference.getColor(color));
        range.setFrom(value);
    }
    public static void logBuilderText(StringBuilder item, String galleryLicense, String incomingFormatted) {
        item.append(galleryLicense);
        Log.d(incomingFormatted, item.toString());
    }
    public static String appendIntsAndString(StringBuilder item, int timeAttack, String attackStartedAt, int b) {
        item.append(timeAttack);
        item.append(attackStartedAt);
        item.append(b);
        return item.toString();
    }
    public static void logFloat(String internetController, float value, String incomingFormatted) {
        Log.d(incomingFormatted, internetController + value);
    }
    public static String appendTwoStringsAndReturn(StringBuilder item, String galleryLicense, String incomingFormatted) {
        item.append(galleryLicense);
        item.append(incomingFormatted);
        return item.toString();
    }
    /**
     * Reads the row the cursor already points at and does not move it; the caller must position it
     * first. The cursor is closed afterwards.
     */
    public static int readIntAndClose(Cursor cursor, String param) {
        int total_sales = cursor.getInt(cursor.getColumnIndex(param));
        cursor.close();
        return total_sales;
    }
    public static int compareKeyFactor(int arg12, ActionsManager am, Integer param, BigInteger factorsBySlot) {
        return am.getKeyFactor(param, arg12).compareTo(factorsBySlot);
    }
    public static Bundle createStringBundle(String a, String b) {
        Bundle args = new Bundle();
        args.putString(a, b);
        return args;
    }
    /**
     * The value goes to Utilities.formatDecimal1 as its decimal string before d is appended.
     */
    public static String appendFormattedDecimal(BigInteger factorsBySlot, StringBuilder item, String d) {
        item.append(Utilities.formatDecimal1(String.valueOf(factorsBySlot)));
        item.append(d);
        return item.toString();
    }
    public static void logBooleanAppend(StringBuilder item, boolean c2, String incomingFormatted) {
        item.append(c2);
        Log.d(incomingFormatted, item.toString());
    }
    public static void appendResAndInt(Context activityReference, int not_available_, StringBuilder item, String param, int i4_rate_percentage) {
        item.append(activityReference.getString(not_available_));
        item.append(param);
        item.append(i4_rate_percentage);
    }
    public static void logListSize(List arrDrawableCardLines, StringBuilder item, String incomingFormatted) {
        item.append(arrDrawableCardLines.size());
        Log.d(incomingFormatted, item.toString());
    }
    /**
     * Reads the current row without moving the cursor, then closes it.
     */
    public static String readStringAndClose(Cursor cursor, String c) {
        String u = cursor.getString(cursor.getColumnIndex(c));
        cursor.close();
        return u;
    }
    /**
     * The cursor stays open on the first row; the caller owns closing it.
     */
    public static String readFirstString(Cursor cursor, String c) {
        cursor.moveToFirst();
        return cursor.getString(cursor.getColumnIndex(c));
    }
    public static void appendFourValues(StringBuilder item, int i4_rate_percentage, String param, int timeAttack, String attackStartedAt) {
        item.append(i4_rate_percentage);
        item.append(param);
        item.append(timeAttack);
        item.append(attackStartedAt);
    }
    public static StringBuilder newBuilderWithMixedParts(String str, Integer memoryCache, String g1Score, int b, String s) {
        return new StringBuilder().append(str).append(memoryCache).append(g1Score).append(b).append(s);
    }
    /**
     * The statement runs before the suffix is added. A null Integer is appended as "null".
     */
    public static String executeSqlWithSuffix(SQLiteDatabase db, String string, String query, Integer memoryCache) {
        db.execSQL(string);
        query += memoryCache;
        return query;
    }
    public static String appendStringValue(String json, StringBuilder item, String incomingFormatted) {
        item.append(json.toString());
        item.append(incomingFormatted);
        return item.toString();
    }
    /**
     * Runs four statements in the given order, each on its own. If one throws, the later ones do
     * not run, and the earlier ones stay applied unless the caller wrapped them in a transaction.
     */
    public static void executeSqlAll(SQLiteDatabase db, String string, String journey_id, String string1, String hotspotTable) {
        db.execSQL(string);
        db.execSQL(journey_id);
        db.execSQL(string1);
        db.execSQL(hotspotTable);
    }
    public static void appendResourceText(Context activityReference, int id, StringBuilder param, String d) {
        param.append(activityReference.getString(id));
        param.append(d);
    }
    public static void logInt(String effect_full, int node, String s) {
        Log.d(s, effect_full + node);
    }
    /**
     * Adds the given action first, then the fetched one. Both are added even when null.
     */
    public static void addIndustryAction(ArrayList actionmap, IndustryAction a, IndustriesActionsManager iam, int param, int userId) {
        actionmap.add(a);
        actionmap.add(iam.getIndustryAction2(param, userId));
    }
    public static void addSkuDescriptor(String userId, boolean membership, List arrDrawableCardLines) {
        arrDrawableCardLines.add(new SkuManager.PendingSku(userId, membership));
    }
    /**
     * Same preconditions as readFirstIntColumn: at least one row and an existing column. The
     * cursor is closed after the read, so it cannot be reused.
     */
    public static int readFirstIntAndClose(Cursor cursor, String param) {
        cursor.moveToFirst();
        int total_sales = cursor.getInt(cursor.getColumnIndex(param));
        cursor.close();
        return total_sales;
    }
    /**
     * The cursor is closed without being read, and before parsing, so it is released even when the
     * string is not a decimal integer and the constructor throws.
     */
    public static BigInteger parseBigIntegerAndClose(Cursor cursor, String g1Score) {
        cursor.close();
        return new BigInteger(g1Score);
    }
    public static void logBigInteger(String effect_full, BigInteger factorsBySlot, String s) {
        Log.d(s, effect_full + factorsBySlot);
    }
    public static void appendThreeStrings(StringBuilder item, String key, String g1Score, String f11) {
        item.append(key);
        item.append(g1Score);
        item.append(f11);
    }
    /**
     * Needs at least one row and an existing column. The value is taken before close, and a SQL
     * NULL comes back as null.
     */
    public static String readFirstStringAndClose(Cursor cursor, String c) {
        cursor.moveToFirst();
        String u = cursor.getString(cursor.getColumnIndex(c));
        cursor.close();
        return u;
    }
    /**
     * Returns the sum as decimal text. Example: "5" plus 10 gives "15".
     */
    public static String addBigIntegerToString(String featureProvider, BigInteger factorsBySlot) {
        return String.valueOf(factorsBySlot.add(new BigInteger(featureProvider)));
    }
    /**
     * The custom key is set before recording, so it is attached to this exception's report.
     */
    public static void reportException(String userId, String document_ID, IOException e) {
        FirebaseCrashlytics.getInstance().setCustomKey(userId, document_ID);
        FirebaseCrashlytics.getInstance().recordException(e);
        e.printStackTrace();
    }
    public static void logCursorCount(Cursor cursor, StringBuilder item, String s) {
        item.append(cursor.getCount());
        Log.d(s, item.toString());
    }
    public static Bundle createIntBundle(String userId, int arg0) {
        Bundle thumbArgs = new Bundle();
        thumbArgs.putInt(userId, arg0);
        return thumbArgs;
    }
    public static void appendFourStrings(StringBuilder item, String key, String g1Score, String f11, String f12) {
        item.append(key);
        item.append(g1Score);
        item.append(f11);
        item.append(f12);
    }
    /**
     * Logs number, then compares it with flight. A null number throws.
     */
    public static boolean logAndCompareStrings(String internetController, String number, String a, String flight) {
        Log.d(a, internetController + number);
        return (number.equals(flight));
    }
    /**
     * getMessage may be null, which is appended as the text "null".
     */
    public static String appendExceptionMessage(Throwable d, StringBuilder item) {
        item.append(d.getMessage());
        return item.toString();
    }
    public static StringBuilder newBuilderWithValues(int length, String param, int factorsBySlot, String camera, int mCurrentCamIndex) {
        return new StringBuilder(length).append(param).append(factorsBySlot).append(camera).append(mCurrentCamIndex);
    }
    public static String appendContextText(Context activityReference, StringBuilder item, String key) {
        item.append(activityReference.toString());
        item.append(key);
        return item.toString();
    }
    public static void addFourStrings(ArrayList actionmap, String item, String a, String b, String flight) {
        actionmap.add(item);
        actionmap.add(a);
        actionmap.add(b);
        actionmap.add(flight);
    }
    public static void logVerboseFragment(String number, Fragment activityReference, String i) {
        Log.v(i, number + activityReference);
    }
    public static String concatStringsThree(String lastName, String query, String participant) {
        return lastName + query + participant;
    }
    public static int getActiveServerId(Context item) {
        return DAOUsers.get(item).getActiveServer();
    }
    public static StringBuilder newBuilderFromString(String user) {
        return new StringBuilder().append(user);
    }
    /**
     * Builds a single-column value set; the table name and the selection go to
     * DBManager.UpdateData.
     */
    public static void updateRecord(String key, String g1Score, DBManager dbManager, String stream, String s) {
        ContentValues value = new ContentValues();
        value.put(key, g1Score);
        dbManager.UpdateData(stream, value, s);
    }
    public static String appendThreeStringsAndReturn(StringBuilder item, String key, String g1Score, String f11) {
        item.append(key);
        item.append(g1Score);
        item.append(f11);
        return item.toString();
    }
    public static String concatIntSuffix(String lastName, int length) {
        return lastName + length;
    }
    /**
     * Integer math that multiplies before dividing, so fractions are not lost early. Example: i=3,
     * height=100, x=4, tx_kbps=2 gives 300/4+2 = 77. An x of 0 throws ArithmeticException, and a
     * large height*i can overflow int.
     */
    public static int computeRatio(int i, int height, int x, int tx_kbps) {
        return height * i / x + tx_kbps;
    }
    /**
     * getIdentifier returns 0 when no resource of that name and type exists. In that case no view
     * is found, so callers should expect null.
     */
    public static View findViewByName(Context activityReference, Resources resources, String requestedClass, String f, FactoryProductionActivity appCompatActivity) {
        int resId = resources.getIdentifier(requestedClass, f, activityReference.getPackageName());
        return appCompatActivity.findViewById(resId);
    }
    /**
     * Same name lookup as findViewByName, searched inside the dialog.
     */
    public static View findDialogViewByName(Context activityReference, Resources resources, String requestedClass, String f, Dialog dialog) {
        int resId = resources.getIdentifier(requestedClass, f, activityReference.getPackageName());
        return dialog.findViewById(resId);
    }
    public static void configureFilledDataSet(String g1Score, String s, LineDataSet dataSet, boolean b, int color8888) {
        Log.d(g1Score, s);
        dataSet.setDrawFilled(b);
        dataSet.setFillColor(color8888);
    }
    public static StringBuilder newBuilderWithTwoParts(String g1Score, String s) {
        return new StringBuilder().append(g1Score).append(s);
    }
    /**
     * The background is applied before show, so the dialog appears with it already set.
     */
    public static void showDialogWithBackground(int color8888, Window dialog, Dialog window) {
        dialog.setBackgroundDrawable(new ColorDrawable(color8888));
        window.show();
    }
    public static void appendResAndTwoStrings(Context activityReference, int reputation, StringBuilder item, String key, String g1Score) {
        item.append(activityReference.getString(reputation));
        item.append(key);
        item.append(g1Score);
    }
    public static StringBuilder newBuilderWithThreeParts(String str, int i, String s) {
        return new StringBuilder().append(str).append(i).append(s);
    }
    /**
     * Returns 0 when no resource matches. The fragment must be attached, since its context
     * supplies the package name.
     */
    public static int getResourceId(Fragment_Special_Factory_Team This, Resources resources, String screenName, String f) {
        return resources.getIdentifier(screenName, f, This.getContext().getPackageName());
    }
    public static void logInfoMessage(zzfv ac, String data) {
        ac.zzay().zzj().zza(data);
    }
    /**
     * Logs first, then replaces the chart data with a new LineData built from the given data sets.
     */
    public static void setChartData(String incomingFormatted, String json, ArrayList arrDrawableCardLines, LineChart chart) {
        Log.d(incomingFormatted, json);
        chart.setData(new LineData(arrDrawableCardLines));
    }
    public static StringBuilder newBuilderWithIntegerParts(String str, Integer memoryCache, String g1Score, Integer flight, String s) {
        return new StringBuilder().append(str).append(memoryCache).append(g1Score).append(flight).append(s);
    }
    public static void logBigIntegerAndInt(String effect_full, BigInteger factorsBySlot, String query, int length, String s) {
        Log.d(s, effect_full + factorsBySlot + query + length);
    }
    public static String appendActivityResource(FiscalPeriodDecisionActivity activityReference, int reputation, StringBuilder item) {
        item.append(activityReference.getString(reputation));
        return item.toString();
    }
    /**
     * Commits the replace and hands back a fresh transaction from the Home's fragment manager. The
     * old transaction cannot be committed twice, so callers must switch to the returned one.
     */
    public static FragmentTransaction replaceWithUserFragment(FragmentTransaction transaction, int id, Home activityReference) {
        transaction.replace(id, new FragmentTop_UserCompact()).commit();
        transaction = activityReference.getSupportFragmentManager().beginTransaction();
        return transaction;
    }
    public static void logTwoPairs(String effect_full, int node, String internetController, String tag, int length, String s) {
        Log.d(internetController, effect_full + node);
        Log.d(s, tag + length);
    }
    public static StringBuilder newBuilderWithFiveParts(String str, int i, String userId, int arg0, String s) {
        return new StringBuilder().append(str).append(i).append(userId).append(arg0).append(s);
    }
    public static String appendFourStringsAndReturn(StringBuilder item, String key, String g1Score, String f11, String f12) {
        item.append(key);
        item.append(g1Score);
        item.append(f11);
        item.append(f12);
        return item.toString();
    }
    public static StringBuilder logAndNewBuilder(String effect_full, int node, String incomingFormatted, String f11, int i4_rate_percentage, String i3, String s) {
        Log.d(incomingFormatted, effect_full + node);
        Log.d(i3, f11 + i4_rate_percentage);
        return new StringBuilder().append(s);
    }
    public static String appendIntegersAndString(StringBuilder item, Integer memoryCache, String g1Score, Integer flight) {
        item.append(memoryCache);
        item.append(g1Score);
        item.append(flight);
        return item.toString();
    }
    public static String concatUri(String payloadBody, Uri uri) {
        return (payloadBody + uri);
    }
    public static String concatFragment(String payloadBody, Fragment activityReference, String a) {
        return (payloadBody + activityReference + a);
    }
    public static String concatInteger(String featureProvider, Integer userId) {
        return (featureProvider + userId);
    }
    /**
     * Appends to the caller's builder, so any earlier builder content is also part of the returned
     * string.
     */
    public static String appendResStringWithSuffix(Context context, int id, StringBuilder builder, String suffix) {
        builder.append(context.getString(id));
        builder.append(suffix);
        return builder.toString();
    }
    /**
     * A null value is stored as null under key. otherValue is boxed before the put.
     */
    public static void addIntegerAndInt(ContentValues values, String key, Integer value, int otherValue, String otherKey) {
        values.put(key, value);
        values.put(otherKey, Integer.valueOf(otherValue));
    }
    public static void configureDataSet(LineDataSet dataSet, boolean drawHole, float radius, boolean drawCircles) {
        dataSet.setDrawCircleHole(drawHole);
        dataSet.setCircleRadius(radius);
        dataSet.setDrawCircles(drawCircles);
    }
    public static String withIndex(String prefix, int value) {
        return new StringBuilder(prefix).append(value).toString();
    }
    public static void logMeasurementMessage(zzfv ac, String data) {
        ac.zzay().zzk().zza(data);
    }
    /**
     * Same ordering as executeSqlAll, but through DBManager.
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
     * Logs and returns the exception rather than throwing it; the caller decides whether to throw.
     */
    public static RemoteException logAndCreateRemoteException(String message, Throwable error) {
        zzcgg.zzg(message, error);
        return new RemoteException();
    }
    /**
     * Returns the root of the dialog window's decor view, so it covers the whole window.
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
    public static void logWithValue(String prefix, int value, String tag) {
        Log.d(tag, prefix + value);
    }
    public static void logWithInt(String prefix, int value, String tag) {
        Log.d(tag, prefix + value);
    }
    public static void logDebug(String prefix, int value, String tag) {
        Log.d(tag, prefix + value);
    }
    public static void logWithTwoValues(String prefix, int first, String separator, int second, String tag) {
        Log.d(tag, prefix + first + separator + second);
    }
    public static void logJoinedInts(String prefix, int first, String separator, int second, String tag) {
        Log.d(tag, prefix + first + separator + second);
    }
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
    public static View setupDialogAndFindView(Dialog dialog, float amount, int layout, int viewId) {
        return setupDialogView(dialog, amount, layout, viewId);
    }
    public static View inflateDialogContent(Dialog dialog, float amount, int layout, int viewId) {
        return setupDialogView(dialog, amount, layout, viewId);
    }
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
    public static StringBuilder buildFiveValues(String first, int second, String third, int fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }
    public static void appendFiveValues(StringBuilder builder, int first, String second, int third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }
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
    public static void appendBooleanAndLog(StringBuilder builder, boolean value, String tag) {
        builder.append(value);
        Log.d(tag, builder.toString());
    }
    public static void logValue(String prefix, BigInteger value, String tag) {
        Log.d(tag, prefix + value);
    }
}
