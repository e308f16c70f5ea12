/*
 * Carries a receipt print request for one terminal: the merchant account and terminal id required
 * by MerchantTerminalInfo, plus separate merchant and cardholder Receipt objects. Either receipt
 * may be left null, and debug then leaves it out of the dump.
 */
package com.adyen.posregister;

public class PrintReceiptRequest implements MerchantTerminalInfo {
    
    private String merchantAccount;  
    private String terminalId;
    /**
     * Kept apart from the cardholder receipt so each one can be supplied or omitted on its own.
     */
    private Receipt merchantReceipt;
    private Receipt cardHolderReceipt;
    
    /**
     * @return the merchantAccount
     */
    public String getMerchantAccount() {
        return merchantAccount;
    }
    
    /**
     * @param merchantAccount the merchantAccount to set
     */
    public void setMerchantAccount(String merchantAccount) {
        this.merchantAccount = merchantAccount;
    }
    
    /**
     * @return the terminalId
     */
    public String getTerminalId() {
        return terminalId;
    }
    
    /**
     * @param terminalId the terminalId to set
     */
    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public Receipt getMerchantReceipt() {
        return merchantReceipt;
    }

    public void setMerchantReceipt(Receipt merchantReceipt) {
        this.merchantReceipt = merchantReceipt;
    }

    public Receipt getCardHolderReceipt() {
        return cardHolderReceipt;
    }

    public void setCardHolderReceipt(Receipt cardHolderReceipt) {
        this.cardHolderReceipt = cardHolderReceipt;
    }
    
    /**
     * @return String dump of class properties for debug purposes
     */
    public String debug() {
        StringBuilder buf = new StringBuilder();
        buf.append("\n\nPrintReceiptRequest\n");
        buf.append("--------------------\n");
        buf.append("Merchant Account: " + this.merchantAccount + "\n");
        buf.append("TerminalId: " + this.terminalId + "\n");
        // Each receipt is appended through its own debug text only when it is non-null, so calling
        // debug with no receipts set still succeeds and prints just the account and terminal
        // lines.
        if (this.merchantReceipt != null)
        	buf.append("\nMerchant Receipt: " + this.merchantReceipt.debug() + "\n");
        if (this.cardHolderReceipt != null)
        	buf.append("Cardholder Receipt: " + this.cardHolderReceipt.debug() + "\n");
            
        buf.append("--------------------\n");
        
        return buf.toString();
    }
    
}
