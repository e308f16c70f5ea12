/*
 * Mutable record of one stored transaction, keyed by terminal id, batch id and transaction id,
 * with its data kept as raw bytes.
 */
package com.adyen.services.posregistersync;

/**
 * A transaction of a terminal's batch, kept by the library until the Adyen back office asks for it.
 */
public class TransactionItem {

    private String terminalId;
    private String batchId;
    private String transactionId;
    /**
     * The byte array is neither copied on set nor on get, so changing the array afterwards also
     * changes what this item returns.
     */
    private byte[] transactionData;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getBatchId() {
        return batchId;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public byte[] getTransactionData() {
        return transactionData;
    }

    public void setTransactionData(byte[] transactionData) {
        this.transactionData = transactionData;
    }
}
