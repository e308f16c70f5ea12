/*
 * Keeps the paired terminal's identity, capabilities and upgrade progress in an app-private
 * SharedPreferences file, and rebuilds a DeviceData from it. Typed get/set pairs each map one
 * field to one key through generic string, int and boolean helpers, which read "", 0 or false when
 * a key is absent. getDeviceData gathers most string fields and two upgrade counters into one
 * object. cleanDeviceData resets the string fields and the JSON flag. Every write commits on its
 * own, so no group of values is written atomically.
 */
package com.adyen.adyenpos.generic;

import android.content.Context;
import android.content.SharedPreferences;

import com.adyen.library.DeviceData;
import com.adyen.util.Text;

import java.util.Arrays;

public class DevicePreferences {
    /**
     * This is the file name. DEFAULT_DEVICE_KEY holds the same text but names an entry inside the
     * file.
     */
    public static final String PREFS_NAME = "defaultdevice";
    /**
     * The update-available and printer-width keys have no typed accessor, so callers pass them to
     * the generic helpers. The two list keys hold comma-joined text that getDeviceData splits.
     */
    public final static String DEVICE_UPDATE_AVAILABLE_KEY      = "DEVICE_UPDATE_AVAILABLE_KEY";
    public final static String DEVICE_PRINTER_WIDTH_KEY         = "DEVICE_PRINTER_WIDTH_KEY";
    public final static String DEVICE_SUPPORTED_CURRENCIES_KEY  = "DEVICE_SUPPORTED_CURRENCIES_KEY";
    public final static String DEVICE_TERMINAL_MERCHANT_ACCOUNTS  = "DEVICE_TERMINAL_MERCHANT_ACCOUNTS";

    /**
     * Private keys are reached only through this class's methods.
     */
    private final static String JSON_SUPPORT                    = "JSON_SUPPORT";
    private final static String DEFAULT_DEVICE_KEY              = "defaultdevice";
    private final static String DEVICE_TERMINAL_ID_KEY          = "DEVICE_TERMINAL_ID_KEY";
    private final static String DEVICE_BRAND_MODEL_KEY          = "DEVICE_BRAND_MODEL_KEY";
    private final static String DEVICE_BRAND_KEY                = "DEVICE_BRAND_KEY";
    private final static String DEVICE_API_VERSION_KEY          = "DEVICE_API_VERSION_KEY";
    private final static String DEVICE_API_VERSION_UPGRADE_KEY  = "DEVICE_API_VERSION_UPGRADE_KEY";
    private final static String DEVICE_SOAP_VERSION_KEY         = "DEVICE_SOAP_VERSION_KEY";
    private final static String DEVICE_MAC_ADDRESS_KEY          = "DEVICE_MAC_ADDRESS_KEY";
    private final static String DEVICE_OS_VERSION_KEY           = "DEVICE_OS_VERSION_KEY";
    private final static String DEVICE_HARDWARE_VERSION_KEY     = "DEVICE_HARDWARE_VERSION_KEY";
    /**
     * The stored key text differs from the constant name. Values already on disk are found by that
     * text, so changing the text orphans them.
     */
    private final static String DEVICE_CONFIGURED_NAME_KEY      = "DEVICE_TERMINAL_CONFIGURED_NAME_KEY";
    private final static String DEVICE_SERIAL_NUMBER_KEY        = "DEVICE_SERIAL_NUMBER_KEY";
    private final static String DEVICE_UNCONFIRMED_BATCHES_KEY  = "DEVICE_UNCONFIRMED_BATCHES_KEY";

    private final static String UPGRADE_LAST_RECEIVED_INSTALL_ORDER = "UPGRADE_LAST_RECEIVED_INSTALL_ORDER";
    private final static String UPGRADE_BYTES_RECEIVED              = "UPGRADE_BYTES_RECEIVED";
    /**
     * Same as DEVICE_CONFIGURED_NAME_KEY: the text on disk, not the constant name, locates
     * existing values.
     */
    private final static String UPGRADE_LAST_SENT_INSTALL_ORDER     = "DEVICE_SILENT_UPGRADE_LAST_INSTALL_ORDER";

    private final static String SILENT_PROCESS_FAILURE_COUNT    ="SILENT_PROCESS_FAILURE_COUNT";


    /**
     * The field is package-private, so classes in this package can read or edit the file directly,
     * bypassing the typed accessors.
     */
    SharedPreferences prefs;

    public DevicePreferences(Context context) {
        // Mode 0 is MODE_PRIVATE. Android hands out one shared SharedPreferences object per file
        // name within a process, so separate instances of this class see each other's writes.
        prefs = context.getSharedPreferences(PREFS_NAME, 0);
    }

    public String getPreference(String key) {
        // Returns "" when the key is absent. A key stored under another type makes getString throw
        // ClassCastException.
        return prefs.getString(key, "");
    }

    public int getPreferenceInt(String key) {
        // An absent counter reads as 0, the same as one explicitly set to 0.
        return prefs.getInt(key, 0);
    }

    public boolean getPreferenceBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setPreference(String key, String value) {
        // commit writes to disk synchronously on the calling thread, and its boolean result is not
        // checked.
        prefs.edit().putString(key, value).commit();
    }

    public void setPreferenceInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public void setPreferenceBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    // Fills a DeviceData structure from the stored device preferences
    public DeviceData getDeviceData() {
        // A new DeviceData is filled on every call from the current stored values.
        DeviceData dd = new DeviceData();

        dd.setDevice(                           getDefaultDevice());

        // The list is stored as one comma-joined string. For example, "EUR,USD" splits to
        // ["EUR","USD"], and since split keeps spaces, "EUR, USD" yields " USD". An empty value
        // skips the setter, so the result never holds a list made of one empty string, which is
        // what "".split(",") would give.
        String currencies = getPreference(DEVICE_SUPPORTED_CURRENCIES_KEY);
        if (!Text.isEmptyOrNull(currencies)) {
            // Arrays.asList returns a fixed-size list backed by the split array, so adding to or
            // removing from it throws UnsupportedOperationException.
            dd.setSupportedCurrencies(Arrays.asList(currencies.split(",")));
        }

        // Merchant accounts use the same comma format and empty-value rule as currencies.
        String merchantAccounts = getPreference(DEVICE_TERMINAL_MERCHANT_ACCOUNTS);
        if (!Text.isEmptyOrNull(merchantAccounts)) {
            dd.setTerminalMerchantAccounts(Arrays.asList(merchantAccounts.split(",")));
        }

        // String fields that were never stored arrive as "" rather than null.
        dd.setTerminalApiVersion(               getApiVersion());
        dd.setTerminalApiVersionUpgrade(        getApiVersionUpgrade());
        dd.setTerminalBrand(                    getBrand());
        dd.setTerminalBrandModel(               getBrandModel());
        dd.setTerminalConfiguredName(           getConfiguredName());
        dd.setTerminalHardwareVersion(          getHardwareVersion());
        dd.setTerminalId(                       getTerminalId());
        dd.setTerminalMacAddress(               getMacAddress());
        dd.setTerminalOsVersion(                getOsVersion());
        dd.setTerminalSerialNumber(             getSerialNumber());
        // The two upgrade ints read 0 when never stored. The SOAP version, unconfirmed batches,
        // last sent install order, failure count and JSON flag are not copied into DeviceData.
        dd.setTerminalUpgradeLastReceivedInstallOrder(getUpgradeLastReceivedInstallOrder());
        dd.setTerminalUpgradeBytesReceived(     getUpgradeBytesReceived());

        return dd;
    }

    public void cleanDeviceData() {
        // Each line commits separately, so stopping midway leaves a mix of cleared and old values.
        // The SOAP version, unconfirmed batches, all three upgrade ints, the failure count and the
        // update-available key keep their stored values.
        setPreference(          DEFAULT_DEVICE_KEY,                 "");
        setPreference(          DEVICE_SUPPORTED_CURRENCIES_KEY,    "");
        setPreference(          DEVICE_TERMINAL_MERCHANT_ACCOUNTS,  "");
        setPreference(          DEVICE_API_VERSION_KEY,             "");
        setPreference(          DEVICE_API_VERSION_UPGRADE_KEY,     "");
        setPreference(          DEVICE_BRAND_KEY,                   "");
        setPreference(          DEVICE_BRAND_MODEL_KEY,             "");
        setPreference(          DEVICE_CONFIGURED_NAME_KEY,         "");
        setPreference(          DEVICE_HARDWARE_VERSION_KEY,        "");
        setPreference(          DEVICE_TERMINAL_ID_KEY,             "");
        setPreference(          DEVICE_MAC_ADDRESS_KEY,             "");
        setPreference(          DEVICE_OS_VERSION_KEY,              "");
        setPreference(          DEVICE_SERIAL_NUMBER_KEY,           "");
        setPreference(          DEVICE_PRINTER_WIDTH_KEY,           "");
        // Writing false matches what an absent key reads as.
        setPreferenceBoolean(   JSON_SUPPORT,                       false);
    }

    public String getDefaultDevice() {
        return getPreference(DEFAULT_DEVICE_KEY);
    }

    public String getTerminalId() {
        return getPreference(DEVICE_TERMINAL_ID_KEY);
    }

    public String getBrandModel() {
        return getPreference(DEVICE_BRAND_MODEL_KEY);
    }

    public String getBrand() {
        return getPreference(DEVICE_BRAND_KEY);
    }

    public String getSerialNumber() {
        return getPreference(DEVICE_SERIAL_NUMBER_KEY);
    }

    public String getApiVersion() {
        return getPreference(DEVICE_API_VERSION_KEY);
    }

    public String getApiVersionUpgrade() {
        return getPreference(DEVICE_API_VERSION_UPGRADE_KEY);
    }

    public String getMacAddress() {
        return getPreference(DEVICE_MAC_ADDRESS_KEY);
    }

    public String getOsVersion() {
        return getPreference(DEVICE_OS_VERSION_KEY);
    }

    public String getHardwareVersion() {
        return getPreference(DEVICE_HARDWARE_VERSION_KEY);
    }

    public String getConfiguredName() {
        return getPreference(DEVICE_CONFIGURED_NAME_KEY);
    }

    public String getSoapVersion() {
        return getPreference(DEVICE_SOAP_VERSION_KEY);
    }

    /**
     * The int getters below all read 0 for a key that was never written.
     */
    public int getUnconfirmedBatches() {
        return getPreferenceInt(DEVICE_UNCONFIRMED_BATCHES_KEY);
    }

    public int getUpgradeLastSentInstallOrder() {
        return getPreferenceInt(UPGRADE_LAST_SENT_INSTALL_ORDER);
    }

    public int getUpgradeBytesReceived() {
        return getPreferenceInt(UPGRADE_BYTES_RECEIVED);
    }

    public int getUpgradeLastReceivedInstallOrder() {
        return getPreferenceInt(UPGRADE_LAST_RECEIVED_INSTALL_ORDER);
    }

    public int getSilentProcessFailureCount() {
        return getPreferenceInt(SILENT_PROCESS_FAILURE_COUNT);
    }

    public boolean getJsonSupport() {
        return getPreferenceBoolean(JSON_SUPPORT);
    }

    ////// Setters

    public void setDefaultDevice(String defaultDevice) {
        // The string setters store the value as given. A null goes to putString, which Android
        // treats as removing the key, so it reads back as "".
        setPreference(DEFAULT_DEVICE_KEY,defaultDevice);
    }

    public void setTerminalId(String terminalId) {
        setPreference(DEVICE_TERMINAL_ID_KEY,terminalId);
    }

    public void setBrandModel(String brandModel) {
        setPreference(DEVICE_BRAND_MODEL_KEY,brandModel);
    }

    public void setBrand(String brand) {
        setPreference(DEVICE_BRAND_KEY,brand);
    }

    public void setSerialNumber(String serialNumber) {
        setPreference(DEVICE_SERIAL_NUMBER_KEY,serialNumber);
    }

    public void setApiVersion(String apiVersion) {
        setPreference(DEVICE_API_VERSION_KEY,apiVersion);
    }

    public void setApiVersionUpgrade(String apiVersionUpgrade) {
        setPreference(DEVICE_API_VERSION_UPGRADE_KEY,apiVersionUpgrade);
    }

    public void setMacAddress(String macAddress) {
        setPreference(DEVICE_MAC_ADDRESS_KEY,macAddress);
    }

    public void setOsVersion(String osVersion) {
        setPreference(DEVICE_OS_VERSION_KEY,osVersion);
    }

    public void setHardwareVersion(String hardwareVersion) {
        setPreference(DEVICE_HARDWARE_VERSION_KEY,hardwareVersion);
    }

    public void setConfiguredName(String configuredName) {
        setPreference(DEVICE_CONFIGURED_NAME_KEY,configuredName);
    }

    public void setSoapVersion(String soapVersion) {
        setPreference(DEVICE_SOAP_VERSION_KEY,soapVersion);
    }

    public void setUnconfirmedBatches(int unconfirmedBatches) {
        // The int setters overwrite the stored value. For example, setUpgradeBytesReceived(0)
        // reads back the same as never having set it.
        setPreferenceInt(DEVICE_UNCONFIRMED_BATCHES_KEY,unconfirmedBatches);
    }

    public void setUpgradeLastSentInstallOrder(int lastSentInstallOrder) {
        setPreferenceInt(UPGRADE_LAST_SENT_INSTALL_ORDER,lastSentInstallOrder);
    }

    public void setUpgradeBytesReceived(int bytesReceived) {
        setPreferenceInt(UPGRADE_BYTES_RECEIVED,bytesReceived);
    }

    public void setUpgradeLastReceivedInstallOrder(int lastReceivedInstallOrder) {
        setPreferenceInt(UPGRADE_LAST_RECEIVED_INSTALL_ORDER,lastReceivedInstallOrder);
    }

    public void setSilentProcessFailureCount(int silentProcessFailureCount) {
        setPreferenceInt(SILENT_PROCESS_FAILURE_COUNT,silentProcessFailureCount);
    }

    public void setJsonSupport(boolean jsonSupport) {
        setPreferenceBoolean(JSON_SUPPORT,jsonSupport);
    }
}
