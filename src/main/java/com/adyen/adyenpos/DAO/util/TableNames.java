/*
 * Maps each table constant to the literal table name used in SQL text. CreateTableQueries and
 * DropTableQueries read these names while building their statements. Changing a string here
 * renames the table in every generated statement, but an existing database still keeps its table
 * under the old name.
 */
package com.adyen.adyenpos.DAO.util;

public enum TableNames {
    KEY_DATABASE_TABLE_BATCH("devicebatch"),
    KEY_DATABASE_TABLE_TRANSACTION("devicetransaction"),
    KEY_DATABASE_TABLE_DEVICE_UPDATE("deviceupdate"),
    KEY_DATABASE_TABLE_DEVICE_CONFIG("deviceconfig"),
    KEY_DATABASE_TABLE_DEVICE_VERSIONS("deviceversions"),
    KEY_DATABASE_TABLE_PAYMENT("payment"),
    KEY_DATABASE_TABLE_KNOWNDEVICES("knowndevices"),
    KEY_DATABASE_TABLE_RECEIPT("receipt"),
    KEY_DATABASE_TABLE_REFUND("refund"),
    KEY_DATABASE_TABLE_LOG("log"),
    KEY_DATABASE_TABLE_STAFF_MANAGEMENT("staffmanagement");

    private String tableName;

    TableNames(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

}
