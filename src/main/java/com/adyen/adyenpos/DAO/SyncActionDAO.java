/*
 * Stores and reads five tables through one shared instance: terminal batches, the transactions of
 * a batch, terminal updates, generic config segments and terminal versions. Each part pairs a
 * store method with readers built on the same cursor loop and with deleters that return how many
 * rows they removed. Most stores use SQL REPLACE, so a row that conflicts on a unique constraint
 * is replaced instead of failing; storeTerminalVersion instead deletes the terminal's row itself
 * before inserting. Payloads are kept as text: the update and config stores build a String from
 * bytes, and batch and transaction stores take text. Every reader turns that text back into bytes
 * with getBytes, and both directions use the platform's default charset. KEY_CREATED is never
 * written here; readers parse it with parseTimestamp.
 */
package com.adyen.adyenpos.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.adyen.adyenpos.DAO.util.ColumnNames;
import com.adyen.adyenpos.DAO.util.DatabaseOperationsEnum;
import com.adyen.adyenpos.DAO.util.TableNames;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.GenericConfigData;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.SyncItem;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.TerminalUpdateItem;
import com.adyen.library.ApplicationVersionPaymentDevice;
import com.adyen.services.posregistersync.BatchSync;
import com.adyen.services.posregistersync.ExistingGenericConfigItem;
import com.adyen.services.posregistersync.TransactionItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What the library keeps between the terminals and the Adyen back office: the terminals' batches and their
 * transactions (tables devicebatch, devicetransaction), the updates the back office has for a terminal
 * (deviceupdate), the generic terminal configs/software (deviceconfig) and the versions the terminals run
 * (deviceversions).
 */
public class SyncActionDAO {

    private static final String TAG = "adyen-lib-" + SyncActionDAO.class.getSimpleName();
    /**
     * Created lazily by getInstance and then shared.
     */
    private static SyncActionDAO instance;

    protected SyncActionDAO() {
        // Disallow instantiation through constructor
    }

    public synchronized static SyncActionDAO getInstance() {
        if (instance == null) {
            instance = new SyncActionDAO();
        }
        return instance;
    }

    /**
     * The WRITE adapter, looked up again on every call rather than held.
     */
    private static DbAdapter write() {
        return DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName());
    }

    /**
     * The READ adapter, looked up the same way; the retrieve methods also close their cursors
     * through it.
     */
    private static DbAdapter read() {
        return DbAdapter.database(DatabaseOperationsEnum.READ.getOperationName());
    }

    private static String col(ColumnNames c) {
        return c.getColumnName();
    }

    /**
     * Returns null for null or unreadable text, so the created dates of items can be null. A new
     * formatter is made per call because SimpleDateFormat is not thread-safe.
     */
    private static Date parseTimestamp(String s) {
        if (s == null) {
            return null;
        }
        // sqlite current_timestamp: UTC, "yyyy-MM-dd HH:mm:ss"
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(s);
        } catch (ParseException e) {
            return null;
        }
    }

    /*
     * batches
     */

    public boolean storeBatch(String terminalId, String batchId, String syncToProcessorData) {
        // The batch data is stored as the text given.
        ContentValues values = new ContentValues();
        values.put(col(ColumnNames.KEY_TERMINAL_ID), terminalId);
        values.put(col(ColumnNames.KEY_BATCH_ID), batchId);
        values.put(col(ColumnNames.KEY_SYNC_TO_PROCESSOR_DATA), syncToProcessorData);
        try {
            // REPLACE: storing a batch again whose row conflicts on a unique constraint replaces
            // that row.
            write().replaceOrThrow(TableNames.KEY_DATABASE_TABLE_BATCH.getTableName(), null, values);
        } catch (SQLException e) {
            Log.e(TAG, "store batch failed", e);
            return false;
        }
        return true;
    }

    /**
     * Matches terminal id and batch id and returns the first row in KEY_PID order, or null when
     * none matches.
     */
    public BatchSync retrieveBatch(String terminalId, String batchId) {
        List<BatchSync> batches = retrieveBatches(String.format("%s =? and %s =?", col(ColumnNames.KEY_TERMINAL_ID),
                col(ColumnNames.KEY_BATCH_ID)), new String[]{terminalId, batchId});
        return batches.isEmpty() ? null : batches.get(0);
    }

    public List<BatchSync> retrieveAllBatches() {
        return retrieveBatches(null, null);
    }

    /**
     * Rows come in KEY_PID order; a null cursor yields an empty list.
     */
    private List<BatchSync> retrieveBatches(String selection, String[] args) {
        List<BatchSync> result = new ArrayList<BatchSync>();
        Cursor cur = read().query(TableNames.KEY_DATABASE_TABLE_BATCH.getTableName(),
                new String[]{col(ColumnNames.KEY_TERMINAL_ID), col(ColumnNames.KEY_BATCH_ID), col(ColumnNames.KEY_SYNC_TO_PROCESSOR_DATA)},
                selection, args, null, null, col(ColumnNames.KEY_PID));
        if (cur == null) {
            return result;
        }
        while (cur.moveToNext()) {
            BatchSync batch = new BatchSync();
            batch.setTerminalId(cur.getString(0));
            batch.setBatchId(cur.getString(1));
            String data = cur.getString(2);
            // The text goes back to bytes with the default charset; a null column stays null.
            batch.setSyncToProcessorData(data == null ? null : data.getBytes());
            result.add(batch);
        }
        read().close(cur);
        return result;
    }

    /**
     * Takes batchId before terminalId, the reverse of storeBatch and retrieveBatch, and returns
     * the count of rows deleted. Only batch rows go here; their transactions are removed through
     * deleteTransaction.
     */
    public int deleteBatch(String batchId, String terminalId) {
        return write().delete(TableNames.KEY_DATABASE_TABLE_BATCH.getTableName(),
                String.format("%s =? and %s =?", col(ColumnNames.KEY_BATCH_ID), col(ColumnNames.KEY_TERMINAL_ID)),
                new String[]{batchId, terminalId});
    }

    /**
     * @return the batches held, as the items announced in a syncAction request
     */
    public List<com.adyen.services.posregistersync.SyncItem> retrieveSyncItems() {
        // Builds one item per stored batch, carrying its terminal, batch and creation time. The
        // items built are the topsp SyncItem, which the list of posregistersync items accepts, so
        // the first is a subtype of the second.
        List<com.adyen.services.posregistersync.SyncItem> result = new ArrayList<com.adyen.services.posregistersync.SyncItem>();
        Cursor cur = read().query(TableNames.KEY_DATABASE_TABLE_BATCH.getTableName(),
                new String[]{col(ColumnNames.KEY_TERMINAL_ID), col(ColumnNames.KEY_BATCH_ID), col(ColumnNames.KEY_CREATED)},
                null, null, null, null, col(ColumnNames.KEY_PID));
        if (cur == null) {
            return result;
        }
        while (cur.moveToNext()) {
            SyncItem item = new SyncItem();
            item.setTerminalId(cur.getString(0));
            item.setBatchId(cur.getString(1));
            // Null when KEY_CREATED is empty or not in the pattern parseTimestamp expects.
            item.setCreated(parseTimestamp(cur.getString(2)));
            result.add(item);
        }
        read().close(cur);
        return result;
    }

    /*
     * transactions of a batch
     */

    public boolean storeTransaction(String terminalId, String transactionId, String batchId, String transactionData) {
        ContentValues values = new ContentValues();
        values.put(col(ColumnNames.KEY_TERMINAL_ID), terminalId);
        values.put(col(ColumnNames.KEY_BATCH_ID), batchId);
        values.put(col(ColumnNames.KEY_TRANSACTION_ID), transactionId);
        // The transaction data is stored as the text given.
        values.put(col(ColumnNames.KEY_TRANSACTION_DATA), transactionData);
        try {
            // REPLACE, as for batches: a conflicting row is replaced.
            write().replaceOrThrow(TableNames.KEY_DATABASE_TABLE_TRANSACTION.getTableName(), null, values);
        } catch (SQLException e) {
            Log.e(TAG, "store transaction failed", e);
            return false;
        }
        return true;
    }

    /**
     * The transactions of one batch of one terminal, in KEY_PID order.
     */
    public List<TransactionItem> retrieveTransactions(String terminalId, String batchId) {
        return retrieveTransactionItems(String.format("%s =? and %s =?", col(ColumnNames.KEY_TERMINAL_ID),
                col(ColumnNames.KEY_BATCH_ID)), new String[]{terminalId, batchId});
    }

    public List<TransactionItem> retrieveAllTransactions() {
        return retrieveTransactionItems(null, null);
    }

    private List<TransactionItem> retrieveTransactionItems(String selection, String[] args) {
        List<TransactionItem> result = new ArrayList<TransactionItem>();
        Cursor cur = read().query(TableNames.KEY_DATABASE_TABLE_TRANSACTION.getTableName(),
                new String[]{col(ColumnNames.KEY_TERMINAL_ID), col(ColumnNames.KEY_BATCH_ID),
                        col(ColumnNames.KEY_TRANSACTION_ID), col(ColumnNames.KEY_TRANSACTION_DATA)},
                selection, args, null, null, col(ColumnNames.KEY_PID));
        if (cur == null) {
            return result;
        }
        while (cur.moveToNext()) {
            TransactionItem item = new TransactionItem();
            item.setTerminalId(cur.getString(0));
            item.setBatchId(cur.getString(1));
            item.setTransactionId(cur.getString(2));
            String data = cur.getString(3);
            // Null data stays null here, unlike terminal updates, which get an empty array.
            item.setTransactionData(data == null ? null : data.getBytes());
            result.add(item);
        }
        read().close(cur);
        return result;
    }

    /**
     * Removes every transaction of the batch, while the overload below removes a single one; the
     * arguments again take batchId first.
     */
    public int deleteTransaction(String batchId, String terminalId) {
        return write().delete(TableNames.KEY_DATABASE_TABLE_TRANSACTION.getTableName(),
                String.format("%s =? and %s =?", col(ColumnNames.KEY_BATCH_ID), col(ColumnNames.KEY_TERMINAL_ID)),
                new String[]{batchId, terminalId});
    }

    /**
     * Deletes only the row whose batch, terminal and transaction id all match, and returns 0 when
     * none does.
     */
    public int deleteTransaction(String batchId, String terminalId, String transactionId) {
        return write().delete(TableNames.KEY_DATABASE_TABLE_TRANSACTION.getTableName(),
                String.format("%s =? and %s =? and %s =?", col(ColumnNames.KEY_BATCH_ID), col(ColumnNames.KEY_TERMINAL_ID),
                        col(ColumnNames.KEY_TRANSACTION_ID)),
                new String[]{batchId, terminalId, transactionId});
    }

    /*
     * terminal updates
     */

    public boolean storeTerminalUpdateItem(com.adyen.services.posregistersync.TerminalUpdateItem item) {
        ContentValues values = new ContentValues();
        values.put(col(ColumnNames.KEY_TERMINAL_ID), item.getTerminalId());
        // Bytes become a String with the default charset; null data is stored as null.
        values.put(col(ColumnNames.KEY_SYNC_TO_TERMINAL_DATA),
                item.getSyncToTerminalData() == null ? null : new String(item.getSyncToTerminalData()));
        try {
            // REPLACE, so a row conflicting on a unique constraint of the update table is
            // replaced.
            write().replaceOrThrow(TableNames.KEY_DATABASE_TABLE_DEVICE_UPDATE.getTableName(), null, values);
        } catch (SQLException e) {
            Log.e(TAG, "store terminal update failed", e);
            return false;
        }
        return true;
    }

    public TerminalUpdateItem retrieveTerminalUpdateItem(String terminalId) {
        // A null terminal id is searched as the empty string; the result is the first row in
        // KEY_PID order, or null.
        List<TerminalUpdateItem> items = retrieveTerminalUpdateItems(String.format("%s =?", col(ColumnNames.KEY_TERMINAL_ID)),
                new String[]{terminalId == null ? "" : terminalId});
        return items.isEmpty() ? null : items.get(0);
    }

    public List<TerminalUpdateItem> retrieveAllTerminalUpdateItems() {
        return retrieveTerminalUpdateItems(null, null);
    }

    private List<TerminalUpdateItem> retrieveTerminalUpdateItems(String selection, String[] args) {
        List<TerminalUpdateItem> result = new ArrayList<TerminalUpdateItem>();
        Cursor cur = read().query(TableNames.KEY_DATABASE_TABLE_DEVICE_UPDATE.getTableName(),
                new String[]{col(ColumnNames.KEY_PID), col(ColumnNames.KEY_TERMINAL_ID),
                        col(ColumnNames.KEY_SYNC_TO_TERMINAL_DATA), col(ColumnNames.KEY_CREATED)},
                selection, args, null, null, col(ColumnNames.KEY_PID));
        if (cur == null) {
            return result;
        }
        while (cur.moveToNext()) {
            TerminalUpdateItem item = new TerminalUpdateItem();
            // The row id is read as text for the item's id.
            item.setId(cur.getString(0));
            item.setTerminalId(cur.getString(1));
            String data = cur.getString(2);
            // Null data becomes an empty array here, so callers of this reader never see null
            // data.
            item.setSyncToTerminalData(data == null ? new byte[0] : data.getBytes());
            item.setCreated(parseTimestamp(cur.getString(3)));
            result.add(item);
        }
        read().close(cur);
        return result;
    }

    public int deleteTerminalUpdateItem(String terminalId) {
        // A null terminal id is matched as the empty string, as in retrieveTerminalUpdateItem;
        // returns the number of rows deleted.
        return write().delete(TableNames.KEY_DATABASE_TABLE_DEVICE_UPDATE.getTableName(),
                String.format("%s =?", col(ColumnNames.KEY_TERMINAL_ID)), new String[]{terminalId == null ? "" : terminalId});
    }

    /*
     * generic configs (terminal software/config updates, in segments by install order)
     */

    public boolean storeGenericConfig(com.adyen.services.posregistersync.GenericConfigData data) {
        // One row per segment, later found by brand model, version and install order.
        ContentValues values = new ContentValues();
        values.put(col(ColumnNames.KEY_BRAND_MODEL), data.getBrandModel());
        values.put(col(ColumnNames.KEY_VERSION), data.getVersion());
        values.put(col(ColumnNames.KEY_INSTALL_ORDER), data.getInstallOrder());
        values.put(col(ColumnNames.KEY_LENGTH), data.getLength());
        values.put(col(ColumnNames.KEY_UPDATE_TOTAL_LENGTH), data.getUpdateTotalLength());
        values.put(col(ColumnNames.KEY_UPDATE_SEGMENT), data.getUpdateSegment());
        values.put(col(ColumnNames.KEY_TOTAL_UPDATE_SEGMENT), data.getTotalupdateSegments());
        // As for terminal updates, bytes become a String with the default charset, and null stays
        // null.
        values.put(col(ColumnNames.KEY_SYNC_TO_TERMINAL_DATA),
                data.getSyncToTerminal() == null ? null : new String(data.getSyncToTerminal()));
        try {
            // REPLACE, so storing a segment again that conflicts on a unique constraint replaces
            // it.
            write().replaceOrThrow(TableNames.KEY_DATABASE_TABLE_DEVICE_CONFIG.getTableName(), null, values);
        } catch (SQLException e) {
            Log.e(TAG, "store generic config failed", e);
            return false;
        }
        return true;
    }

    public GenericConfigData retrieveGenericConfig(String brandModel, String version, String installOrder) {
        // Finds one segment by brand model, version and install order. There is no sort, so when
        // several rows match, the one taken is whichever SQLite returns first.
        Cursor cur = read().query(TableNames.KEY_DATABASE_TABLE_DEVICE_CONFIG.getTableName(),
                new String[]{col(ColumnNames.KEY_BRAND_MODEL), col(ColumnNames.KEY_VERSION), col(ColumnNames.KEY_INSTALL_ORDER),
                        col(ColumnNames.KEY_LENGTH), col(ColumnNames.KEY_UPDATE_TOTAL_LENGTH), col(ColumnNames.KEY_UPDATE_SEGMENT),
                        col(ColumnNames.KEY_TOTAL_UPDATE_SEGMENT), col(ColumnNames.KEY_SYNC_TO_TERMINAL_DATA), col(ColumnNames.KEY_CREATED)},
                String.format("%s =? and %s =? and %s =?", col(ColumnNames.KEY_BRAND_MODEL), col(ColumnNames.KEY_VERSION),
                        col(ColumnNames.KEY_INSTALL_ORDER)),
                new String[]{brandModel, version, installOrder}, null, null, null);
        if (cur == null) {
            return null;
        }
        GenericConfigData data = null;
        // Only the first row is read; the result is null when nothing matched.
        if (cur.moveToFirst()) {
            data = new GenericConfigData();
            data.setBrandModel(cur.getString(0));
            data.setVersion(cur.getString(1));
            // Install order and the length and segment fields are read as ints.
            data.setInstallOrder(cur.getInt(2));
            data.setLength(cur.getInt(3));
            data.setUpdateTotalLength(cur.getInt(4));
            data.setUpdateSegment(cur.getInt(5));
            data.setTotalupdateSegments(cur.getInt(6));
            String bytes = cur.getString(7);
            data.setSyncToTerminal(bytes == null ? null : bytes.getBytes());
            data.setCreated(parseTimestamp(cur.getString(8)));
        }
        read().close(cur);
        return data;
    }

    /**
     * Counts the segments stored for one brand model and version, e.g. three stored segments give
     * 3; a null cursor or no row gives 0.
     */
    public int retrieveCountGenericConfigs(String brandModel, String version) {
        Cursor cur = read().rawQuery(String.format("select count(*) from %s where %s =? and %s =?",
                TableNames.KEY_DATABASE_TABLE_DEVICE_CONFIG.getTableName(), col(ColumnNames.KEY_BRAND_MODEL),
                col(ColumnNames.KEY_VERSION)), new String[]{brandModel, version});
        if (cur == null) {
            return 0;
        }
        int count = cur.moveToFirst() ? cur.getInt(0) : 0;
        read().close(cur);
        return count;
    }

    public List<ExistingGenericConfigItem> retrieveExistingGenericConfigItems() {
        List<ExistingGenericConfigItem> result = new ArrayList<ExistingGenericConfigItem>();
        // With distinct set to true, each brand model and version pair comes back once, however
        // many segments it has; e.g. three segments of one version give one item.
        Cursor cur = read().query(true, TableNames.KEY_DATABASE_TABLE_DEVICE_CONFIG.getTableName(),
                new String[]{col(ColumnNames.KEY_BRAND_MODEL), col(ColumnNames.KEY_VERSION)},
                null, null, null, null, null, null);
        if (cur == null) {
            return result;
        }
        while (cur.moveToNext()) {
            ExistingGenericConfigItem item = new ExistingGenericConfigItem();
            item.setBrandModel(cur.getString(0));
            item.setVersion(cur.getString(1));
            result.add(item);
        }
        read().close(cur);
        return result;
    }

    /*
     * terminal versions
     */

    public boolean storeTerminalVersion(ApplicationVersionPaymentDevice version) {
        ContentValues values = new ContentValues();
        values.put(col(ColumnNames.KEY_UNIQUE_TERMINAL_ID), version.getTerminalId());
        values.put(col(ColumnNames.KEY_BRAND_MODEL), version.getBrandModel());
        values.put(col(ColumnNames.KEY_PSP), version.getPsp());
        values.put(col(ColumnNames.KEY_INTEGRATOR), version.getIntegrator());
        values.put(col(ColumnNames.KEY_MAJOR_VERSION), version.getVersionLevel1());
        values.put(col(ColumnNames.KEY_MINOR_VERSION), version.getVersionLevel2());
        values.put(col(ColumnNames.KEY_PATCH_LEVEL), version.getVersionLevel3());
        // One try covers both steps on separately fetched write adapters; an SQLException from
        // either is logged and gives false.
        try {
            // one row per terminal: the version it runs now
            write().delete(TableNames.KEY_DATABASE_TABLE_DEVICE_VERSIONS.getTableName(),
                    String.format("%s =?", col(ColumnNames.KEY_UNIQUE_TERMINAL_ID)), new String[]{version.getTerminalId()});
            write().insertOrThrow(TableNames.KEY_DATABASE_TABLE_DEVICE_VERSIONS.getTableName(), null, values);
        } catch (SQLException e) {
            Log.e(TAG, "store terminal version failed", e);
            return false;
        }
        return true;
    }

    /**
     * @return for each brand model, psp and integrator, the lowest version one of the terminals runs
     */
    public List<ApplicationVersionPaymentDevice> retrieveMinimalTerminalVersionsPerBrandModelPspIntegrator() {
        List<ApplicationVersionPaymentDevice> result = new ArrayList<ApplicationVersionPaymentDevice>();
        // Unsorted rows of all terminals; the grouping is done below in Java.
        Cursor cur = read().query(TableNames.KEY_DATABASE_TABLE_DEVICE_VERSIONS.getTableName(),
                new String[]{col(ColumnNames.KEY_BRAND_MODEL), col(ColumnNames.KEY_PSP), col(ColumnNames.KEY_INTEGRATOR),
                        col(ColumnNames.KEY_MAJOR_VERSION), col(ColumnNames.KEY_MINOR_VERSION), col(ColumnNames.KEY_PATCH_LEVEL),
                        col(ColumnNames.KEY_UNIQUE_TERMINAL_ID)},
                null, null, null, null, null);
        if (cur == null) {
            return result;
        }
        while (cur.moveToNext()) {
            ApplicationVersionPaymentDevice version = new ApplicationVersionPaymentDevice();
            version.setBrandModel(cur.getString(0));
            version.setPsp(cur.getString(1));
            version.setIntegrator(cur.getString(2));
            version.setVersionLevel1(cur.getInt(3));
            version.setVersionLevel2(cur.getInt(4));
            version.setVersionLevel3(cur.getInt(5));
            version.setTerminalId(cur.getString(6));
            // Index of the result entry with the same brand model, psp and integrator, or -1. Each
            // row either adds an entry or replaces one, so the list holds at most one entry per
            // group.
            int same = -1;
            for (int i = 0; i < result.size(); i++) {
                ApplicationVersionPaymentDevice v = result.get(i);
                // equal treats two nulls as the same, so rows with null fields form their own
                // group.
                if (equal(v.getBrandModel(), version.getBrandModel()) && equal(v.getPsp(), version.getPsp())
                        && equal(v.getIntegrator(), version.getIntegrator())) {
                    same = i;
                }
            }
            if (same == -1) {
                result.add(version);
            } else if (version.isLower(result.get(same))) {
                result.set(same, version);
            }
        }
        read().close(cur);
        return result;
    }

    /**
     * Null-safe string equality: two nulls are equal, but null and a string are not.
     */
    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
