/*
 * Deletes old and orphaned rows. The payment statement trims the payment table by id, while the
 * receipt, refund and log statements remove rows whose tenderreference no longer appears in
 * payment. Because of this, the orphan statements remove more rows when they run after the trim.
 */
package com.adyen.adyenpos.DAO.util;

import com.adyen.library.LogEvent;

public enum CleanTableQueries {
    /**
     * The %1d placeholder means the text must go through String.format with an integer N before it
     * runs. For example, with a highest _id of 500 and N of 100, every id below 400 is deleted.
     */
    DATABASE_MAINTAIN_TABLE_PAYMENT("delete from " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + " where " + ColumnNames.KEY_PID.getColumnName() + " < (select max(" + ColumnNames.KEY_PID.getColumnName() + ") - %1d from " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + ")"),
    DATABASE_MAINTAIN_TABLE_RECEIPT("delete from " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName() + " where " + ColumnNames.KEY_TENDER_REFERENCE.getColumnName() + " not in " + "\t(select " + ColumnNames.KEY_TENDER_REFERENCE.getColumnName() + " from " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + ")"),
    DATABASE_MAINTAIN_TABLE_REFUND("delete from " + TableNames.KEY_DATABASE_TABLE_REFUND.getTableName() + " where " + ColumnNames.KEY_TENDER_REFERENCE.getColumnName() + " not in (select " + ColumnNames.KEY_TENDER_REFERENCE.getColumnName() + " from " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + ")"),
    /**
     * Only TRANSACTION log rows are removed; log rows of any other type stay, whatever their
     * tender reference.
     */
    DATABASE_MAINTAIN_TABLE_LOG("delete from " + TableNames.KEY_DATABASE_TABLE_LOG.getTableName() + " where " + ColumnNames.KEY_LOG_TYPE.getColumnName() + " = '" + LogEvent.LogType.TRANSACTION.name() + "' and " + ColumnNames.KEY_TENDER_REFERENCE.getColumnName() + " not in (select " + ColumnNames.KEY_TENDER_REFERENCE.getColumnName() + " from " + TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName() + ")");

    private String queryString;

    CleanTableQueries(String queryString) {
        this.queryString = queryString;
    }

    public String getQueryString() {
        return queryString;
    }

}
