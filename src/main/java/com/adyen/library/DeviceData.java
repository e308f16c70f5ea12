/*
 * Carries terminal identity and status data between Android components as a Parcelable.
 * writeToParcel flattens every field in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. The two must be changed together: a Parcel holds no
 * field names, so a mismatch shifts every later value. Outside the parcel path, the class is a
 * plain bean whose setters store the given values as they are.
 */
package com.adyen.library;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DeviceData implements Parcelable {

    private String device;

    // Terminal Identity Information
    private String terminalId;
    /**
     * Nothing in this class checks these identity strings, and each may be null until set.
     */
    private String terminalMacAddress;
    private String terminalConfiguredName;
    private String terminalBrand;
    private String terminalBrandModel;
    private String terminalSerialNumber;
    private String terminalApiVersion;
    private String terminalApiVersionUpgrade;
    private String terminalOsVersion;
    private String terminalHardwareVersion;

    private List<String> supportedCurrencies; // set of supported currencies

    // Terminal information
    private List<String> terminalMerchantAccounts;

    // integer values
    private int unconfirmedBatches;
    private int terminalUpgradeLastReceivedInstallOrder;
    private int terminalUpgradeBytesReceived;

    public String getTerminalId() {
        return terminalId;
    }

    public void setTerminalId(String terminalId) {
        this.terminalId = terminalId;
    }

    public String getTerminalMacAddress() {
        return terminalMacAddress;
    }

    public void setTerminalMacAddress(String terminalMacAddress) {
        this.terminalMacAddress = terminalMacAddress;
    }

    public String getTerminalConfiguredName() {
        return terminalConfiguredName;
    }

    public void setTerminalConfiguredName(String terminalConfiguredName) {
        this.terminalConfiguredName = terminalConfiguredName;
    }

    public String getTerminalBrand() {
        return terminalBrand;
    }

    public void setTerminalBrand(String terminalBrand) {
        this.terminalBrand = terminalBrand;
    }

    public String getTerminalBrandModel() {
        return terminalBrandModel;
    }

    public void setTerminalBrandModel(String terminalBrandModel) {
        this.terminalBrandModel = terminalBrandModel;
    }

    public String getTerminalSerialNumber() {
        return terminalSerialNumber;
    }

    public void setTerminalSerialNumber(String terminalSerialNumber) {
        this.terminalSerialNumber = terminalSerialNumber;
    }

    public String getTerminalApiVersion() {
        return terminalApiVersion;
    }

    public void setTerminalApiVersion(String terminalApiVersion) {
        this.terminalApiVersion = terminalApiVersion;
    }

    public String getTerminalApiVersionUpgrade() {
        return terminalApiVersionUpgrade;
    }

    public void setTerminalApiVersionUpgrade(String terminalApiVersionUpgrade) {
        this.terminalApiVersionUpgrade = terminalApiVersionUpgrade;
    }

    public String getTerminalOsVersion() {
        return terminalOsVersion;
    }

    public void setTerminalOsVersion(String terminalOsVersion) {
        this.terminalOsVersion = terminalOsVersion;
    }

    public String getTerminalHardwareVersion() {
        return terminalHardwareVersion;
    }

    public void setTerminalHardwareVersion(String terminalHardwareVersion) {
        this.terminalHardwareVersion = terminalHardwareVersion;
    }

    public List<String> getSupportedCurrencies() {
        return supportedCurrencies;
    }

    /**
     * The lists are stored and returned as the same reference the caller passed, so changes made
     * to a list outside this object show up here and in the next parcel write.
     */
    public void setSupportedCurrencies(List<String> supportedCurrencies) {
        this.supportedCurrencies = supportedCurrencies;
    }

    public List<String> getTerminalMerchantAccounts() {
        return terminalMerchantAccounts;
    }

    public void setTerminalMerchantAccounts(List<String> terminalMerchantAccounts) {
        this.terminalMerchantAccounts = terminalMerchantAccounts;
    }

    public int getUnconfirmedBatches() {
        return unconfirmedBatches;
    }

    public void setUnconfirmedBatches(int unconfirmedBatches) {
        this.unconfirmedBatches = unconfirmedBatches;
    }

    public int getTerminalUpgradeLastReceivedInstallOrder() {
        return terminalUpgradeLastReceivedInstallOrder;
    }

    public void setTerminalUpgradeLastReceivedInstallOrder(int terminalUpgradeLastReceivedInstallOrder) {
        this.terminalUpgradeLastReceivedInstallOrder = terminalUpgradeLastReceivedInstallOrder;
    }

    public int getTerminalUpgradeBytesReceived() {
        return terminalUpgradeBytesReceived;
    }

    public void setTerminalUpgradeBytesReceived(int terminalUpgradeBytesReceived) {
        this.terminalUpgradeBytesReceived = terminalUpgradeBytesReceived;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    /**
     * Leaves out supportedCurrencies and terminalMerchantAccounts, so log output shows neither
     * list; null fields print as "null".
     */
    @Override
    public String toString() {
        return new StringBuffer()
              .append("DeviceData [device=")                               .append(device)
              .append(", terminalId=")                                     .append(terminalId)
              .append(", terminalMacAddress=")                             .append(terminalMacAddress)
              .append(", terminalConfiguredName=")                         .append(terminalConfiguredName)
              .append(", terminalBrand=")                                  .append(terminalBrand)
              .append(", terminalBrandModel=")                             .append(terminalBrandModel)
              .append(", terminalSerialNumber=")                           .append(terminalSerialNumber)
              .append(", terminalApiVersion=")                             .append(terminalApiVersion)
              .append(", terminalApiVersionUpgrade=")                      .append(terminalApiVersionUpgrade)
              .append(", terminalOsVersion=")                              .append(terminalOsVersion)
              .append(", terminalHardwareVersion=")                        .append(terminalHardwareVersion)
              .append(", unconfirmedBatches=")                             .append(unconfirmedBatches)
              .append(", terminalUpgradeLastReceivedInstallOrder=")        .append(terminalUpgradeLastReceivedInstallOrder)
              .append(", terminalUpgradeBytesReceived=")                   .append(terminalUpgradeBytesReceived)
              .append("]")
              .toString();
    }


    /**
     * Returns 0 because the parcel holds no file descriptors, only strings, string lists and ints.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: eleven strings, then two string lists, then three ints,
     * each matched one for one by the Parcel constructor. flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.device);
        dest.writeString(this.terminalId);
        dest.writeString(this.terminalMacAddress);
        dest.writeString(this.terminalConfiguredName);
        dest.writeString(this.terminalBrand);
        dest.writeString(this.terminalBrandModel);
        dest.writeString(this.terminalSerialNumber);
        dest.writeString(this.terminalApiVersion);
        dest.writeString(this.terminalApiVersionUpgrade);
        dest.writeString(this.terminalOsVersion);
        dest.writeString(this.terminalHardwareVersion);
        // A null list is written as a negative length and read back as null, so an unset list
        // survives the round trip as null rather than as an empty list.
        dest.writeStringList(this.supportedCurrencies);
        dest.writeStringList(this.terminalMerchantAccounts);
        // The ints are written as raw values with no null marker, so they always restore exactly
        // as written.
        dest.writeInt(this.unconfirmedBatches);
        dest.writeInt(this.terminalUpgradeLastReceivedInstallOrder);
        dest.writeInt(this.terminalUpgradeBytesReceived);
    }

    /**
     * Needed alongside the Parcel constructor for plain construction; every string and list starts
     * null and every int starts at 0.
     */
    public DeviceData() {
    }

    /**
     * Protected so a subclass can chain to it. It assumes the parcel is positioned at the first
     * value written by writeToParcel; reading in any other order would, for example, put the MAC
     * address into terminalId.
     */
    protected DeviceData(Parcel in) {
        this.device = in.readString();
        this.terminalId = in.readString();
        this.terminalMacAddress = in.readString();
        this.terminalConfiguredName = in.readString();
        this.terminalBrand = in.readString();
        this.terminalBrandModel = in.readString();
        this.terminalSerialNumber = in.readString();
        this.terminalApiVersion = in.readString();
        this.terminalApiVersionUpgrade = in.readString();
        this.terminalOsVersion = in.readString();
        this.terminalHardwareVersion = in.readString();
        // createStringArrayList builds a new ArrayList, so the restored object does not share its
        // lists with the sender.
        this.supportedCurrencies = in.createStringArrayList();
        this.terminalMerchantAccounts = in.createStringArrayList();
        this.unconfirmedBatches = in.readInt();
        this.terminalUpgradeLastReceivedInstallOrder = in.readInt();
        this.terminalUpgradeBytesReceived = in.readInt();
    }

    /**
     * Android looks up this public static field by name to rebuild DeviceData from a Parcel, and
     * unparcelling fails without it.
     */
    public static final Parcelable.Creator<DeviceData> CREATOR = new Parcelable.Creator<DeviceData>() {
        @Override
        public DeviceData createFromParcel(Parcel source) {
            return new DeviceData(source);
        }

        @Override
        public DeviceData[] newArray(int size) {
            // Returns an array of nulls for the caller to fill when arrays of DeviceData are
            // unparcelled.
            return new DeviceData[size];
        }
    };
}
