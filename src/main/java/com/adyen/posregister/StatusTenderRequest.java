package com.adyen.posregister;

/**
 * Asks for the status of one tender. The tender is identified by merchant account, terminal id and
 * tender reference. Nothing here checks that any of them is set.
 */
public class StatusTenderRequest implements MerchantTerminalInfo {

    /**
     * The merchant account id.
     */
    private String merchantAccount;

    /**
     * The terminal id.
     */
    private String terminalId;

    /**
     * the tender reference.
     */
    private String tenderReference;

    /**
     * get the merchant account.
     *
     * @return String
     */
    public String getMerchantAccount() {
        return merchantAccount;
    }

    /**
     * set the merchant account.
     *
     * @param merchantAccount String
     */
    public void setMerchantAccount(final String merchantAccount) {
        this.merchantAccount = merchantAccount;
    }

    /**
     * get the terminal id.
     *
     * @return String
     */
    public String getTerminalId() {
        return terminalId;
    }

    /**
     * set the terminal id.
     *
     * @param terminalId string
     */
    public void setTerminalId(final String terminalId) {
        this.terminalId = terminalId;
    }

    /**
     * get the tender reference.
     *
     * @return String
     */
    public String getTenderReference() {
        return tenderReference;
    }

    /**
     * set the tender reference.
     *
     * @param tenderReference the tender reference
     */
    public void setTenderReference(final String tenderReference) {
        this.tenderReference = tenderReference;
    }

    /**
     * get a debug representation.
     *
     * @return String
     */
    public String debug() {
        // A field that was never set prints as "null", because string concatenation turns null
        // into that text. The two leading newlines separate this block from whatever was logged
        // before it.
        final StringBuilder sb = new StringBuilder();

        sb.append("\n");
        sb.append("\n");
        sb.append("StatusTenderRequest\n");
        sb.append("-------------------\n");

        sb.append("Merchant Account: " + merchantAccount + "\n");
        sb.append("TerminalId: " + terminalId + "\n");
        sb.append("Tender Reference: " + tenderReference + "\n");

        sb.append("-------------------\n");

        return sb.toString();
    }
}
