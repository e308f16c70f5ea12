/*
 * Carries the result of identifying a payment device: a status pair, an error message, and the
 * terminal's name, MAC address, id, brand, type, serial number, software and hardware versions,
 * server mode, readiness and upgrade progress, plus free-form additional data. The status is held
 * twice, in Status and IdentifyStatus, whose constants match by name; setStatus fills both, while
 * setIdentifyStatus changes only the second. debug reads both fields to choose between printing
 * the error message and printing the terminal details.
 */
package com.adyen.posregister;

import java.util.Map;

public class IdentifyPaymentDeviceResponse
{
    /**
     * Mirrors status when set through setStatus, but can differ from it if setIdentifyStatus is
     * called afterwards; debug treats an Error in either field as an error.
     */
    private IdentifyStatus identifyStatus;
    public enum IdentifyStatus {
        IdentityProvided,
        Error;
    }

    /**
     * Set only through setStatus, which also overwrites identifyStatus with the matching constant.
     */
    private Status status;

    private String errorMessage;
    private String terminalConfiguredName;
    private String terminalMacAddress;
    private String terminalId;
    private String terminalBrand;
    private String terminalType;
    private String terminalSerialNumber;
    private String terminalApiVersion;
    private String terminalOsVersion;
    private String terminalHardwareVersion;
    public enum ServerMode {
        DEV_OR_TEST_TERMINAL,
        LIVE_TERMINAL,
        UNKNOWN;
    }

    /**
     * Starts as UNKNOWN rather than null, so debug prints UNKNOWN when the mode was never set.
     */
    private ServerMode terminalServerMode = ServerMode.UNKNOWN;
    private boolean terminalReadyForTender;
    private String terminalApiVersionUpgrade;
    /**
     * Upgrade progress counters; both read 0 until set and, like terminalApiVersionUpgrade, are
     * not included in the debug dump.
     */
    private int upgradeLastReceivedInstallOrder;
    private int upgradeBytesReceived;

    /**
     * Optional key/value extras; when left null, debug prints no additional data lines at all.
     */
    private Map<String, String> additionalData;

    /**
     * @return the status
     */
    public Status getStatus() {
        return status;
    }

    /**
     * Stores s and then copies the same-named IdentifyStatus constant, e.g. Error gives
     * identifyStatus Error. s must not be null: switching on a null enum throws
     * NullPointerException, and status has already been assigned by then.
     */
    private void fillStatus(Status s) {
        status = s;
        switch(status)
        {
            case IdentityProvided: identifyStatus = IdentifyStatus.IdentityProvided; break;
            case Error: identifyStatus = IdentifyStatus.Error; break;
        }
    }

    /**
     * @param status the status to set
     */
    public void setStatus(Status s) {
        fillStatus(s);
    }

    /**
     * Sets only identifyStatus and leaves status untouched, so the two can disagree; a later
     * setStatus call overwrites this value again.
     */
    public void setIdentifyStatus(IdentifyStatus identifyStatus) {
        this.identifyStatus = identifyStatus;
    }

    /**
     * @return the errorMessage
     */
    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * @param errorMessage the errorMessage to set
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * @return the terminalConfiguredName
     */
    public String getTerminalConfiguredName() {
        return terminalConfiguredName;
    }

    /**
     * @param terminalConfiguredName the terminalConfiguredName to set
     */
    public void setTerminalConfiguredName(String terminalConfiguredName) {
        this.terminalConfiguredName = terminalConfiguredName;
    }

    /**
     * @return the terminalMacAddress
     */
    public String getTerminalMacAddress() {
        return terminalMacAddress;
    }

    /**
     * @param terminalMacAddress the terminalMacAddress to set
     */
    public void setTerminalMacAddress(String terminalMacAddress) {
        this.terminalMacAddress = terminalMacAddress;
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

    /**
     * @return the terminalBrand
     */
    public String getTerminalBrand() {
        return terminalBrand;
    }

    /**
     * @param terminalBrand the terminalBrand to set
     */
    public void setTerminalBrand(String terminalBrand) {
        this.terminalBrand = terminalBrand;
    }

    /**
     * @return the terminalType
     */
    public String getTerminalType() {
        return terminalType;
    }

    /**
     * @param terminalType the terminalType to set
     */
    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }

    /**
     * @return the terminalSerialNumber
     */
    public String getTerminalSerialNumber() {
        return terminalSerialNumber;
    }

    /**
     * @param terminalSerialNumber the terminalSerialNumber to set
     */
    public void setTerminalSerialNumber(String terminalSerialNumber) {
        this.terminalSerialNumber = terminalSerialNumber;
    }

    /**
     * @return the terminalApiVersion
     */
    public String getTerminalApiVersion() {
        return terminalApiVersion;
    }

    /**
     * @param terminalApiVersion the terminalApiVersion to set
     */
    public void setTerminalApiVersion(String terminalApiVersion) {
        this.terminalApiVersion = terminalApiVersion;
    }

    /**
     * @return the additionalData
     */
    public Map<String, String> getAdditionalData() {
        return additionalData;
    }

    /**
     * @param additionalData the additionalData to set
     */
    public void setAdditionalData(Map<String, String> additionalData) {
        this.additionalData = additionalData;
    }

    /**
     * @return String dump of class properties for debug purposes
     */
    public String debug() {
        StringBuilder buf  = new StringBuilder();
        buf.append("\n\nIdentifyPaymentDeviceResponse\n");
        buf.append("-----------------------------\n");
        buf.append("Status: ").append(status).append("\n");
        buf.append("IdentifyStatus: ").append(identifyStatus).append("\n");
        // Because && binds tighter than ||, this is true when either status field is Error. For
        // example setStatus(Status.Error) makes both Error, so only the error message is printed
        // and every terminal field is skipped.
        if (status != null && status.name().equals(Status.Error.name()) ||
        		identifyStatus != null && identifyStatus.name().equals(IdentifyStatus.Error.name())) {
            buf.append("Error Message: " + errorMessage + "\n");
        } else {
            // Reached for IdentityProvided and also when both status fields are still null; each
            // terminal field prints as null if it was never set.
            buf.append("terminalConfiguredName: ").append(terminalConfiguredName).append("\n");
            buf.append("terminalMacAddress: ").append(terminalMacAddress).append("\n");
            buf.append("terminalId: ").append(terminalId).append("\n");
            buf.append("terminalBrand: ").append(terminalBrand).append("\n");
            buf.append("terminalType: ").append(terminalType).append("\n");
            buf.append("terminalSerialNumber: ").append(terminalSerialNumber).append("\n");
            buf.append("terminalApiVersion: ").append(terminalApiVersion).append("\n");
            buf.append("terminalOsVersion: ").append(terminalOsVersion).append("\n");
            buf.append("terminalHardwareVersion: ").append(terminalHardwareVersion).append("\n");
            buf.append("terminalServerMode: ").append(terminalServerMode).append("\n");
            buf.append("terminalIsReadyForTender: ").append(terminalReadyForTender).append("\n");
        }
        // Printed whether or not an error was reported, one key=value line per entry in the map's
        // iteration order.
        if (additionalData != null) {
            for (Map.Entry<String,String> entry : additionalData.entrySet()) {
                buf.append("additional data: ").append(entry.getKey()).append("=");
                buf.append(entry.getValue()).append("\n");
            }
        }
        buf.append("-----------------------------\n");

        return buf.toString();
    }

    /**
     * Values accepted by setStatus; each has a same-named IdentifyStatus constant that fillStatus
     * maps it to.
     */
    public enum Status {
        IdentityProvided,
        Error;
    }

    /**
     * Identification error names; this class keeps no field of this type and holds error text only
     * as the plain string errorMessage.
     */
    public enum ErrorCode {
        TERMINAL_UNAVAILABLE,
        TERMINAL_NOT_CONFIGURED;
    }

    /**
     * Returns whichever value was written last, by setStatus through fillStatus or by
     * setIdentifyStatus.
     */
    public IdentifyStatus getIdentifyStatus()
    {
        return identifyStatus;
    }

    public String getTerminalOsVersion()
    {
        return terminalOsVersion;
    }

    public void setTerminalOsVersion(String versionOs)
    {
        this.terminalOsVersion = versionOs;
    }

    public String getTerminalHardwareVersion()
    {
        return terminalHardwareVersion;
    }

    public void setTerminalHardwareVersion(String terminalHardwareVersion)
    {
        this.terminalHardwareVersion = terminalHardwareVersion;
    }

    public String getTerminalApiVersionUpgrade()
    {
        return terminalApiVersionUpgrade;
    }

    /**
     * Kept alongside the two upgrade counters; debug does not print it.
     */
    public void setTerminalApiVersionUpgrade(String terminalApiVersionUpgrade)
    {
        this.terminalApiVersionUpgrade = terminalApiVersionUpgrade;
    }

    public int getUpgradeLastReceivedInstallOrder()
    {
        return upgradeLastReceivedInstallOrder;
    }

    public void setUpgradeLastReceivedInstallOrder(int upgradeLastReceivedInstallOrder)
    {
        this.upgradeLastReceivedInstallOrder = upgradeLastReceivedInstallOrder;
    }

    public int getUpgradeBytesReceived()
    {
        return upgradeBytesReceived;
    }

    public void setUpgradeBytesReceived(int upgradeBytesReceived)
    {
        this.upgradeBytesReceived = upgradeBytesReceived;
    }

    public boolean isTerminalReadyForTender()
    {
        return terminalReadyForTender;
    }

    public void setTerminalReadyForTender(boolean terminalReadyForTender)
    {
        this.terminalReadyForTender = terminalReadyForTender;
    }

    public ServerMode getTerminalServerMode() {
        return terminalServerMode;
    }

    /**
     * Accepts null, which replaces the UNKNOWN default, and debug then prints null.
     */
    public void setTerminalServerMode(ServerMode terminalServerMode) {
        this.terminalServerMode = terminalServerMode;
    }
}
