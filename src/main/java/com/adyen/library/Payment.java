/*
 * Mutable record of one payment as the library holds it. It carries identifiers for the terminal
 * and the references, an Amount, and the status, processing state and transaction type, all three
 * kept as plain strings. It has no logic beyond its accessors and toString.
 */
package com.adyen.library;

import com.adyen.services.common.Amount;

/**
 * A payment as the library keeps it (table "payment").
 */
public class Payment {

    private String terminalId;
    private String tid;
    private String description;
    private String tenderReference;
    private String pspReference;
    private String authorisationCode;
    /**
     * Amount comes from the services common package; toString prints it through Amount's own
     * toString.
     */
    private Amount amount;
    private String status;
    /**
     * Held as text. TechnicalReversalTask writes ProcessingState.Reversed.name() here, so the
     * field carries enum names as strings.
     */
    private String processingState;
    private String transactionType;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTenderReference() {
        return tenderReference;
    }

    public void setTenderReference(String tenderReference) {
        this.tenderReference = tenderReference;
    }

    public String getPspReference() {
        return pspReference;
    }

    public void setPspReference(String pspReference) {
        this.pspReference = pspReference;
    }

    public String getAuthorisationCode() {
        return authorisationCode;
    }

    public void setAuthorisationCode(String authorisationCode) {
        this.authorisationCode = authorisationCode;
    }

    public Amount getAmount() {
        return amount;
    }

    public void setAmount(Amount amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getProcessingState() {
        return processingState;
    }

    public void setProcessingState(String processingState) {
        this.processingState = processingState;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    @Override
    public String toString() {
        // Only tenderReference, pspReference, amount, status and processingState are printed.
        // terminalId, tid, description, authorisationCode and transactionType are left out.
        return "Payment[tenderReference=" + tenderReference + ", pspReference=" + pspReference + ", amount=" + amount
                + ", status=" + status + ", processingState=" + processingState + "]";
    }

}
