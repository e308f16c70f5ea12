/*
 * Identifies the sale to the terminal by a transaction id and a timestamp, both kept as strings.
 */
package com.pos.mpos.shop.payment.model;

public class SaleTransactionID {
    private String TransactionID;
    private String TimeStamp;

    public void setTransactionID(String transactionID) {
        this.TransactionID = transactionID;
    }

    public void setTimeStamp(String timeStamp) {
        this.TimeStamp = timeStamp;
    }
}
