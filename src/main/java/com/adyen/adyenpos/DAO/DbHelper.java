/*
 * Owns the on-disk SQLite schema for the name and version defined in DbAdapter, as a single
 * SQLiteOpenHelper per process. SQLiteOpenHelper calls onCreate when the database file does not
 * exist yet, and calls onUpgrade when the stored version is lower than DbAdapter.DATABASE_VERSION.
 * DbAdapter fetches this helper through getInstance and opens connections from it, which is what
 * triggers these callbacks. onCreate and onUpgrade both read table names and SQL from the
 * TableNames and query enums. They must end at the same schema, because a new install never runs
 * the upgrade steps.
 */
package com.adyen.adyenpos.DAO;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.adyen.adyenpos.DAO.util.AlterTableQueries;
import com.adyen.adyenpos.DAO.util.CreateTableQueries;
import com.adyen.adyenpos.DAO.util.DropTableQueries;
import com.adyen.adyenpos.DAO.util.TableNames;

public class DbHelper extends SQLiteOpenHelper {

    private static final String tag = "adyen-lib-" + DbHelper.class.getSimpleName();

    /**
     * Lazily created by getInstance and then reused for every later caller.
     */
    private static DbHelper sInstance;

    public static DbHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context is stored, so the static helper does not keep the caller's
            // context alive.
            sInstance = new DbHelper(context.getApplicationContext());
        }
        return sInstance;
    }


    private DbHelper(Context context) {
        // No cursor factory is passed. The version given here decides whether onCreate or
        // onUpgrade runs when the database is first opened.
        super(context, DbAdapter.KEY_DATABASE_NAME, null, DbAdapter.DATABASE_VERSION);
    }

    /**
     * Builds the current schema directly with eleven CREATE statements and no upgrade steps. Any
     * column added in an onUpgrade case therefore has to be present in the matching create query
     * as well. Otherwise fresh installs and upgraded installs end up with different tables.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        Log.i(tag, "create database tables started");
        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_BATCH.getTableName() + " started");
        database.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_BATCH.getQueryString());
        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_BATCH.getTableName() + " completed");

        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_TRANSACTION.getTableName() + " started");
        database.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_TRANSACTION.getQueryString());
        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_TRANSACTION.getTableName() + " completed");

        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_DEVICE_UPDATE.getTableName() + " started");
        database.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_DEVICE_UPDATE.getQueryString());
        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_DEVICE_UPDATE.getTableName() + " completed");

        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_DEVICE_CONFIG.getTableName() + " started");
        database.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_DEVICE_CONFIG.getQueryString());
        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_DEVICE_CONFIG.getTableName() + " completed");

        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_DEVICE_VERSIONS.getTableName() + " started");
        database.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_DEVICE_VERSIONS.getQueryString());
        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_DEVICE_VERSIONS.getTableName() + " completed");

        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + " started");
        database.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_PAYMENT.getQueryString());
        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + " completed");

        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName() + " started");
        database.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_KNOWNDEVICES.getQueryString());
        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName() + " completed");

        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName() + " started");
        database.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_RECEIPT.getQueryString());
        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName() + " completed");

        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_REFUND.getTableName() + " started");
        database.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_REFUND.getQueryString());
        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_REFUND.getTableName() + " completed");

        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_LOG.getTableName() + " started");
        database.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_LOG.getQueryString());
        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_LOG.getTableName() + " completed");

        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_STAFF_MANAGEMENT.getTableName() + " started");
        database.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_STAFF_MANAGEMENT.getQueryString());
        Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_STAFF_MANAGEMENT.getTableName() + " completed");

        Log.i(tag, "create database tables completed");
    }

    /**
     * Works out the first missing step from oldVersion alone; newVersion is never read, so each
     * upgrade runs every step up to the version 11 block.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Each step falls through to the next, so all later upgrades are applied
        switch (oldVersion + 1) {
            // Reached when upgrading from version 1. For example, oldVersion 4 enters at case 5
            // and runs cases 5 through 11 in order.
            case 2:
                Log.i(tag, "creating table " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName() + " started");
                sqLiteDatabase.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_RECEIPT.getQueryString());
                Log.i(tag, "creating table " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName() + " completed");
            // The receipt table is dropped and recreated, so receipt rows stored at version 2 are
            // lost. An upgrade from version 1 creates the table in case 2 and then immediately
            // drops and recreates it here.
            case 3:
                Log.i(tag, "dropping table " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName() + " started");
                sqLiteDatabase.execSQL(DropTableQueries.DATABASE_DROP_TABLE_RECEIPT.getQueryString());
                Log.i(tag, "dropping table " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName() + " completed");
                Log.i(tag, "creating table " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName() + " started");
                sqLiteDatabase.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_RECEIPT.getQueryString());
                Log.i(tag, "creating table " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName() + " completed");
            // Alters the batch and transaction tables, then drops and recreates device config,
            // which discards its rows. It also creates the device versions table.
            case 4:
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_BATCH.getTableName() + " started");
                sqLiteDatabase.execSQL(AlterTableQueries.DATABASE_ALTER_TABLE_BATCH.getQueryString());
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_BATCH.getTableName() + " completed");

                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_TRANSACTION.getTableName() + " started");
                sqLiteDatabase.execSQL(AlterTableQueries.DATABASE_ALTER_TABLE_TRANSACTION.getQueryString());
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_TRANSACTION.getTableName() + " completed");

                Log.i(tag, "dropping table " + TableNames.KEY_DATABASE_TABLE_DEVICE_CONFIG.getTableName() + " started");
                sqLiteDatabase.execSQL(DropTableQueries.DATABASE_DROP_TABLE_DEVICE_CONFIG.getQueryString());
                Log.i(tag, "dropping table " + TableNames.KEY_DATABASE_TABLE_DEVICE_CONFIG.getTableName() + " completed");
                Log.i(tag, "creating table " + TableNames.KEY_DATABASE_TABLE_DEVICE_CONFIG.getTableName() + " started");
                sqLiteDatabase.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_DEVICE_CONFIG.getQueryString());
                Log.i(tag, "creating table " + TableNames.KEY_DATABASE_TABLE_DEVICE_CONFIG.getTableName() + " completed");

                Log.i(tag, "creating table " + TableNames.KEY_DATABASE_TABLE_DEVICE_VERSIONS + " started");
                sqLiteDatabase.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_DEVICE_VERSIONS.getQueryString());
                Log.i(tag, "creating table " + TableNames.KEY_DATABASE_TABLE_DEVICE_VERSIONS + " completed");
            // Creates the refund table, then runs three ALTER statements on known devices. It then
            // creates the payment index and runs three more payment ALTERs. These steps run in
            // order inside one case, so an exception in one stops all later steps and cases.
            case 5:
                //Creating refund table
                Log.i(tag, "creating table " + TableNames.KEY_DATABASE_TABLE_REFUND.getTableName() + " started");
                sqLiteDatabase.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_REFUND.getQueryString());
                Log.i(tag, "creating table " + TableNames.KEY_DATABASE_TABLE_REFUND.getTableName() + " completed");

                //Altering known devices table
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName() + " started");
                sqLiteDatabase.execSQL(AlterTableQueries.DATABASE_ALTER_TABLE_KNOWNDEVICES_ADD_DEVICEAPIVERSION.getQueryString());
                sqLiteDatabase.execSQL(AlterTableQueries.DATABASE_ALTER_TABLE_KNOWNDEVICES_ADD_DEVICETYPEEXTRA.getQueryString());
                sqLiteDatabase.execSQL(AlterTableQueries.DATABASE_ALTER_TABLE_KNOWNDEVICES_ADD_DEVICESTATUS.getQueryString());
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName() + " completed");

                //Altering payment table
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + " started");
                sqLiteDatabase.execSQL(AlterTableQueries.DATABASE_ALTER_TABLE_PAYMENT_CREATE_INDEX.getQueryString());
                sqLiteDatabase.execSQL(AlterTableQueries.DATABASE_ALTER_TABLE_PAYMENT_ADD_KEY_TID.getQueryString());
                sqLiteDatabase.execSQL(AlterTableQueries.DATABASE_ALTER_TABLE_PAYMENT_ADD_CARD_TYPE.getQueryString());
                sqLiteDatabase.execSQL(AlterTableQueries.DATABASE_ALTER_TABLE_PAYMENT_ADD_PROCESSING_STATE.getQueryString());
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + " completed");
            // Runs the stored device-status update on the known devices table that case 5
            // extended.
            case 6:
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName() + " started");
                sqLiteDatabase.execSQL(AlterTableQueries.DATABASE_ALTER_TABLE_KNOWNDEVICES_UPDATE_DEVICESTATUS.getQueryString());
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName() + " completed");
            // Creates the log table with the same query onCreate uses.
            case 7:
                Log.i(tag, "creating table " + TableNames.KEY_DATABASE_TABLE_LOG.getTableName() + " started");
                sqLiteDatabase.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_LOG.getQueryString());
                Log.i(tag, "creating table " + TableNames.KEY_DATABASE_TABLE_LOG.getTableName() + " completed");
            // Runs one more ALTER on the known devices table.
            case 8:
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName() + " started");
                sqLiteDatabase.execSQL(AlterTableQueries.DATABASE_ALTER_TABLE_KNOWNDEVICES_ADD_DEVICEOSVERSION.getQueryString());
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName() + " completed");
            // Alters the refund table created in case 5, so it depends on that step having run,
            // either here or at an earlier upgrade.
            case 9:
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_REFUND.getTableName() + " started");
                sqLiteDatabase.execSQL(AlterTableQueries.DATABASE_ALTER_TABLE_REFUND_ADD_REFUND_STATUS.getQueryString());
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_REFUND.getTableName() + " completed");
            // Creates the staff management table with the same query onCreate uses.
            case 10:
                Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_STAFF_MANAGEMENT.getTableName() + " started");
                sqLiteDatabase.execSQL(CreateTableQueries.DATABASE_CREATE_TABLE_STAFF_MANAGEMENT.getQueryString());
                Log.i(tag, "create table " + TableNames.KEY_DATABASE_TABLE_STAFF_MANAGEMENT.getTableName() + " completed");
            // The last step, matching DATABASE_VERSION 11. The break ends the chain, so a step for
            // a later version belongs after these statements, with the break moved below it.
            case 11:
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName() + " started");
                sqLiteDatabase.execSQL(AlterTableQueries.DATABASE_ALTER_TABLE_RECEIPT_ADD_RECEIPT_LINE_KEY.getQueryString());
                Log.i(tag, "altering table " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName() + " completed");
                break;
            // Reached when oldVersion + 1 is outside 2 to 11, for example oldVersion 0 or 11, and
            // then nothing is changed.
            default:
                break;
        }
    }
}
