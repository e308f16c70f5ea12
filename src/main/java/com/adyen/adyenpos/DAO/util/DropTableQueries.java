/*
 * Holds plain drop statements for the receipt and deviceconfig tables, built from TableNames. With
 * no "if exists" clause, each needs its table to be present when it runs.
 */
package com.adyen.adyenpos.DAO.util;

public enum DropTableQueries {
    DATABASE_DROP_TABLE_RECEIPT("drop table " + TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName()),
    DATABASE_DROP_TABLE_DEVICE_CONFIG("drop table " + TableNames.KEY_DATABASE_TABLE_DEVICE_CONFIG.getTableName());

    private String queryString;

    DropTableQueries(String queryString) {
        this.queryString = queryString;
    }

    public String getQueryString() {
        return queryString;
    }

}
