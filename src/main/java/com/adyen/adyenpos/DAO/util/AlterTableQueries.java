/*
 * Holds SQL statements that extend an existing schema. Each constant builds its text once, when
 * the enum is initialised, by joining table names from TableNames with column names from
 * ColumnNames, and getQueryString returns that text unchanged. Most constants add one column to
 * one table; one fills a new column and one adds a unique index. No statement has an "if not
 * exists" guard, so adding a column a table already has raises an SQL error.
 */
package com.adyen.adyenpos.DAO.util;

import com.adyen.adyenpos.DAO.KnownDevicesDAO;

public enum AlterTableQueries {
    /**
     * The batch and transaction tables get the same lastAttempt column, declared TIMESTAMP NULL,
     * so rows already present take NULL and need no default.
     */
    DATABASE_ALTER_TABLE_BATCH("alter table " + TableNames.KEY_DATABASE_TABLE_BATCH.getTableName() + " add column " + ColumnNames.KEY_LAST_ATTEMPT.getColumnName() + " TIMESTAMP NULL"),
    DATABASE_ALTER_TABLE_TRANSACTION("alter table " + TableNames.KEY_DATABASE_TABLE_TRANSACTION.getTableName() + " add column " + ColumnNames.KEY_LAST_ATTEMPT.getColumnName() + " TIMESTAMP NULL"),
    DATABASE_ALTER_TABLE_KNOWNDEVICES_ADD_DEVICEAPIVERSION("alter table " + TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName() + " add column " + ColumnNames.KEY_DEVICEAPIVERSION.getColumnName() + " text"),
    DATABASE_ALTER_TABLE_KNOWNDEVICES_ADD_DEVICETYPEEXTRA("alter table " + TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName() + " add column " + ColumnNames.KEY_DEVICETYPEEXTRA.getColumnName() + " text"),
    DATABASE_ALTER_TABLE_KNOWNDEVICES_ADD_DEVICESTATUS("alter table " + TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName() + " add column " + ColumnNames.KEY_DEVICESTATUS.getColumnName() + " text"),
    /**
     * With no where clause this sets devicestatus to STATUS_REGISTERED on every known-devices row.
     * It names the column added by DATABASE_ALTER_TABLE_KNOWNDEVICES_ADD_DEVICESTATUS, so it can
     * only succeed after that statement has run.
     */
    DATABASE_ALTER_TABLE_KNOWNDEVICES_UPDATE_DEVICESTATUS("update " + TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName() + " set " + ColumnNames.KEY_DEVICESTATUS.getColumnName() + "='" + KnownDevicesDAO.STATUS_REGISTERED + "'"),
    DATABASE_ALTER_TABLE_KNOWNDEVICES_ADD_DEVICEOSVERSION("alter table " + TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName() + " add column " + ColumnNames.KEY_DEVICEOSVERSION.getColumnName() + " text"),
    /**
     * The index cannot be built while two payment rows share a tender reference, and once built it
     * rejects any insert or update that repeats one.
     */
    DATABASE_ALTER_TABLE_PAYMENT_CREATE_INDEX("create unique index unique_tender_reference_payment " + "on " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + "(" + ColumnNames.KEY_TENDER_REFERENCE.getColumnName() + ")"),
    DATABASE_ALTER_TABLE_PAYMENT_ADD_KEY_TID("alter table " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + " add column " + ColumnNames.KEY_TID.getColumnName() + " text"),
    DATABASE_ALTER_TABLE_PAYMENT_ADD_CARD_TYPE("alter table " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + " add column " + ColumnNames.KEY_CARD_TYPE.getColumnName() + " text"),
    DATABASE_ALTER_TABLE_PAYMENT_ADD_PROCESSING_STATE("alter table " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + " add column " + ColumnNames.KEY_PROCESSING_STATE.getColumnName() + " text"),
    DATABASE_ALTER_TABLE_REFUND_ADD_REFUND_STATUS("alter table " + TableNames.KEY_DATABASE_TABLE_REFUND.getTableName() + " add column " + ColumnNames.KEY_REFUND_STATUS.getColumnName() + " text"),
    DATABASE_ALTER_TABLE_RECEIPT_ADD_RECEIPT_LINE_KEY("alter table " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName() + " add column " + ColumnNames.KEY_RECEIPT_LINE_KEY.getColumnName() + " text");

    private String queryString;

    AlterTableQueries(String queryString) {
        this.queryString = queryString;
    }

    public String getQueryString() {
        return queryString;
    }
}
