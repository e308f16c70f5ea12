/*
 * Labels the two kinds of database access, read and write, each paired with a lowercase name
 * string.
 */
package com.adyen.adyenpos.DAO.util;

public enum DatabaseOperationsEnum {
    READ("read"),
    WRITE("write");

    private final String operationName;

    DatabaseOperationsEnum(String operationName) {
        this.operationName = operationName;
    }

    public String getOperationName() {
        return operationName;
    }

}
