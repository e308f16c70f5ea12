package com.adyen.posregister;

/**
 * Request to synchronise a terminal. It carries raw sync data plus one configuration update with
 * its version, install order and total length. The two byte arrays are stored and returned as the
 * same array objects, not copies.
 */
public class SynchroniseRequest implements MerchantTerminalInfo {
    /**
     * The merchant account id.
     */
    private String merchantAccount;

    /**
     * The terminal id.
     */
    private String terminalId;

    /**
     * data to synchronise to the terminal.
     */
    private byte[] syncToTerminal;

    /**
     * configuration information that needs to be send to the terminal.
     */
    private byte[] terminalConfigUpdate;

    /**
     * the version of configuration.
     */
    private String terminalConfigUpdateVersion;

    /**
     * the install order.
     */
    private int terminalConfigUpdateInstallOrder;

    /**
     * the total length.
     */
    private int terminalConfigUpdateTotalLength;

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
     * get synchronize data to the terminal.
     *
     * @return byte[]
     */
    public byte[] getSyncToTerminal() {
        // Returns the stored array itself. Writing into it changes this request.
        return syncToTerminal;
    }

    /**
     * set synchronize data to the terminal.
     *
     * @param syncToTerminal byte[]
     */
    public void setSyncToTerminal(final byte[] syncToTerminal) {
        // Keeps the caller's array. Changes the caller makes afterwards are visible through this
        // request.
        this.syncToTerminal = syncToTerminal;
    }

    /**
     * get terminal configuration updates.
     *
     * @return byte[]
     */
    public byte[] getTerminalConfigUpdate() {
        // Returns the stored array itself, not a copy.
        return terminalConfigUpdate;
    }

    /**
     * set terminal configuration updates.
     *
     * @param terminalConfigUpdate byte[]
     */
    public void setTerminalConfigUpdate(final byte[] terminalConfigUpdate) {
        this.terminalConfigUpdate = terminalConfigUpdate;
    }

    /**
     * get the version of terminal configuration updates.
     *
     * @return String
     */
    public String getTerminalConfigUpdateVersion() {
        return terminalConfigUpdateVersion;
    }

    /**
     * set the version of terminal configuration updates.
     *
     * @param terminalConfigUpdateVersion String
     */
    public void setTerminalConfigUpdateVersion(final String terminalConfigUpdateVersion) {
        this.terminalConfigUpdateVersion = terminalConfigUpdateVersion;
    }

    /**
     * get the install order.
     *
     * @return int
     */
    public int getTerminalConfigUpdateInstallOrder() {
        // This is a primitive int, so it is 0 when never set. An unset value cannot be told apart
        // from an explicit 0.
        return terminalConfigUpdateInstallOrder;
    }

    /**
     * set the install order.
     *
     * @param terminalConfigUpdateInstallOrder int
     */
    public void setTerminalConfigUpdateInstallOrder(final int terminalConfigUpdateInstallOrder) {
        this.terminalConfigUpdateInstallOrder = terminalConfigUpdateInstallOrder;
    }

    /**
     * get the total length.
     *
     * @return int
     */
    public int getTerminalConfigUpdateTotalLength() {
        // Stored separately from terminalConfigUpdate. This class never compares it with that
        // array's length. It is 0 when never set.
        return terminalConfigUpdateTotalLength;
    }

    /**
     * set the total length.
     *
     * @param terminalConfigUpdateTotalLength the length
     */
    public void setTerminalConfigUpdateTotalLength(final int terminalConfigUpdateTotalLength) {
        this.terminalConfigUpdateTotalLength = terminalConfigUpdateTotalLength;
    }


}
