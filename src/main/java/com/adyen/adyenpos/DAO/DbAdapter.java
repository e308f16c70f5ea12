/*
 * Wraps one shared SQLiteDatabase connection for the library's DAO layer, with the schema itself
 * handled by DbHelper. Callers get the singleton from either database method, which on first use
 * fetches the library context, builds the DbHelper and runs dbMaintanance once. Every data method
 * then opens the writable database through the helper and delegates to the SQLiteDatabase method
 * of the same name. The static instance and dbHelper fields are shared by all callers, and close()
 * leaves the connection open.
 */
package com.adyen.adyenpos.DAO;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.adyen.adyenpos.DAO.util.CleanTableQueries;
import com.adyen.adyenpos.DAO.util.DatabaseOperationsEnum;
import com.adyen.adyenpos.DAO.util.TableNames;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.LogDiagnose;

import java.util.Locale;

@SuppressWarnings("unused")
public class DbAdapter {

    private static final String tag = "adyen-lib-" + DbAdapter.class.getSimpleName();

    public static final String KEY_DATABASE_NAME = "database";
    /**
     * Passed to DbHelper as the schema version; raising it makes SQLiteOpenHelper call
     * DbHelper.onUpgrade with the old number on the next open, so each increase needs a matching
     * upgrade case there.
     */
    public static final int DATABASE_VERSION = 11; // used for checking which version of database ist used and to upgrade if necessary

    /**
     * Both statics stay null until the first database call; if the library is not yet registered,
     * instance is created but dbHelper stays null, so the next call repeats the setup.
     */
    private static DbAdapter instance;
    private static DbHelper dbHelper;

    private DbAdapter() { }

    @Deprecated
    public static DbAdapter database() {
        // Setup runs only while either field is null, so maintenance happens once per process
        // after a successful start. dbHelper must be assigned before dbMaintanance, because
        // maintenance writes through getWritableDatabase.
        if (instance == null || dbHelper == null) {
            instance = new DbAdapter();
            try {
                Context context = LibraryReal.getLib().getContext();
                dbHelper = DbHelper.getInstance(context);
                instance.dbMaintanance(context);
            } catch (NotYetRegisteredException e) {
                LogDiagnose.e(tag, "Library should be registered", e, false);
            }
        }
        // Opening eagerly makes SQLiteOpenHelper create or upgrade the schema now rather than on
        // the first query.
        instance.getWritableDatabase();
        return instance;
    }

    public static DbAdapter database(String operation) {
        if (instance == null || dbHelper == null) {
            instance = new DbAdapter();
            try {
                Context context = LibraryReal.getLib().getContext();
                dbHelper = DbHelper.getInstance(context);
                instance.dbMaintanance(context);
            } catch (NotYetRegisteredException e) {
                LogDiagnose.e(tag, "Library should be registered", e, false);
            }
        }
        // The constant's name is compared against the argument, so a null or unknown operation
        // opens the writable database. The data methods below always use the writable database
        // whatever was passed here.
        if (DatabaseOperationsEnum.READ.getOperationName().equals(operation)) {
            instance.getReadableDatabase();
        } else {
            instance.getWritableDatabase();
        }
        return instance;
    }

    /**
     * Does nothing, so the shared connection stays open for later callers.
     */
    public void close() { }

    public Cursor query(boolean distinct, String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy, String limit) {
        return getWritableDatabase().query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor query(String table, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        return getWritableDatabase().query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    public long replaceOrThrow(String table, String nullColumnHack, ContentValues initialValues) {
        return getWritableDatabase().replaceOrThrow(table, nullColumnHack, initialValues);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return getWritableDatabase().rawQuery(sql, selectionArgs);
    }

    public int delete(String table, String whereClause, String whereArgs[]) {
        return getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public int update(String table, ContentValues initialValues, String whereClause, String whereArgs[]) {
        return getWritableDatabase().update(table, initialValues, whereClause, whereArgs);
    }

    /**
     * Failures are logged and swallowed, so the caller cannot tell whether the statement ran.
     */
    public void execSQL(String sql) {
        try {
            getWritableDatabase().execSQL(sql);
        } catch (Exception e) {
            Log.e(tag, "", e);
        }
    }

    public long insertOrThrow(String table, String nullColumnHack, ContentValues initialValues) {
        return getWritableDatabase().insertOrThrow(table, nullColumnHack, initialValues);
    }

    /**
     * Returns null when opening fails, including the case where dbHelper was never set and the
     * call throws NullPointerException inside the try.
     */
    private synchronized SQLiteDatabase getWritableDatabase() {
        try {
            return dbHelper.getWritableDatabase();
        } catch (Exception e) {
            LogDiagnose.e(tag, "", e, false);
            return null;
        }
    }

    private synchronized SQLiteDatabase getReadableDatabase() {
        try {
            return dbHelper.getReadableDatabase();
        } catch (Exception e) {
            LogDiagnose.e(tag, "", e, false);
            return null;
        }
    }

    /**
     * Null or already-closed cursors are skipped, and errors while closing are only logged.
     */
    public void close(Cursor cursor) {
        try {
            if (cursor != null) {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            LogDiagnose.e(tag, "", e, false);
        }
    }


    /**
     * Maintains the payment, receipt and refund tables
     */
    public void dbMaintanance(Context context) {
        Log.i(tag, "maintain table " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + " started");
        // The row limit comes from preferences and defaults to 500 when unset. With the default,
        // 500 is the format argument of the payment clean-up query.
        SharedPreferences prefs = context.getSharedPreferences("maxtransactions", 0);
        int maxTransactionInDatabase = prefs.getInt("maxtransactions", 500);
        String query = String.format(Locale.getDefault(), CleanTableQueries.DATABASE_MAINTAIN_TABLE_PAYMENT.getQueryString(), maxTransactionInDatabase);
        execSQL(query);
        Log.i(tag, "maintain table " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + " completed");

        Log.i(tag, "maintain table " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName() + " started");
        // The receipt and refund clean-up queries take no argument and run as stored. Because
        // execSQL swallows errors, a failed step does not stop the next one.
        query = CleanTableQueries.DATABASE_MAINTAIN_TABLE_RECEIPT.getQueryString();
        execSQL(query);
        Log.i(tag, "maintain table " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName() + " completed");

        Log.i(tag, "maintain table " + TableNames.KEY_DATABASE_TABLE_REFUND.getTableName() + " started");
        query = CleanTableQueries.DATABASE_MAINTAIN_TABLE_REFUND.getQueryString();
        execSQL(query);
        Log.i(tag, "maintain table " + TableNames.KEY_DATABASE_TABLE_REFUND.getTableName() + " completed");

        close();

    }


}
