/*
 * Keeps app-level payment settings and a session token in an app-private SharedPreferences file
 * separate from the device file. setDefaults gives the app a random identifier once and switches
 * contactless on. Typed getters and setters map each setting to one key through generic helpers
 * that read "", 0, 0L or false for absent keys. setToken stamps each non-empty token with the
 * current time. getTransactionType falls back to the goods-and-services type name when none is
 * stored.
 */
package com.adyen.adyenpos.generic;

import android.content.Context;
import android.content.SharedPreferences;

import com.adyen.posregister.CreateTenderRequest;
import com.adyen.util.Text;

import java.util.UUID;

//Adyen specific preferences each application can get a unique appID!

public class Preferences {
    /**
     * This is a separate file from DevicePreferences, so cleanDeviceData leaves these values
     * untouched.
     */
    public static final String PREFS_NAME = "adyenprefs";

    private final static String MERCHANT_CODE_KEY       = "DEVICE_MERCHANT_CODE_KEY";
    /**
     * The key text differs from the constant name, as with MERCHANT_CODE_KEY. The stored text is
     * what finds existing values, so changing it loses the stored app id.
     */
    private final static String APP_ID_KEY              = "APP_CONFIGURED_NAME";
    private final static String RECURRING_KEY           = "RECURRING_KEY";
    private final static String TOKEN                   = "TOKEN";
    private final static String TOKEN_TIME              = "TOKEN_TIME";
    private final static String SHOPPER_REFERENCE_KEY   = "SHOPPER_REFERENCE_KEY";
    private final static String SHOPPER_EMAIL_KEY       = "SHOPPER_EMAIL_KEY";
    private final static String ASSOCIATED_MERCHANTS_KEY = "ASSOCIATED_MERCHANTS_KEY";

    private final static String MANUAL_KEYED_ENTRY_KEY  = "MANUAL_KEYED_ENTRY";
    private final static String DCC_KEY                 = "DCC_KEY";
    private final static String GRATUITY_KEY            = "GRATUITY_KEY";
    private final static String TRANSACTION_TYPE_KEY    = "TRANSACTION_TYPE_KEY";
    private final static String CONTACTLESS_PAYMENT     = "CONTACTLESS_PAYMENT";
    private final static String PRINT_PSP_REFERENCE     = "PRINT_PSP_REFERENCE";
    private final static String DISABLE_TERMINAL_PRINTER= "DISABLE_TERMINAL_PRINTER";
    private final static String DEVICE_URL_USER_NAME_KEY       = "DEVICE_URL_USER_NAME_KEY";

    private SharedPreferences prefs;

    public Preferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, 0);
    }

    /**
     * Until this runs, getAppId returns "". A non-empty id is kept, so repeated calls leave the
     * first UUID in place.
     */
    public void setDefaults() {
        if (Text.isEmptyOrNull(getAppId())) {
            // every app gets its own unique identifier on first use
            setAppId(UUID.randomUUID().toString());
        }
        // This runs on every call, not only the first, so a stored false is switched back to true
        // whenever setDefaults runs.
        setContactlessPayment(true);
    }

    public String getPreference(String key) {
        return prefs.getString(key, "");
    }

    public int getPreferenceInt(String key) {
        return (prefs.getInt(key, 0));
    }

    public long getPreferenceLong(String key) {
        // Returns 0L when absent, the same value setToken writes for an empty token.
        return (prefs.getLong(key, 0));
    }

    public boolean getPreferenceBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void setPreference(String key,String value) {
        // commit writes synchronously, and its boolean result is not checked.
        prefs.edit().putString(key, value).commit();
    }

    public void setPreferenceInt(String key,int value) {
        prefs.edit().putInt(key,value).commit();
    }

    public void setPreferenceLong(String key,long value) {
        prefs.edit().putLong(key,value).commit();
    }

    public void setPreferenceBoolean(String key,boolean value) {
        prefs.edit().putBoolean(key,value).commit();
    }

    public String getToken() {
        return getPreference(TOKEN);
    }

    public long getTokenTime() {
        return getPreferenceLong(TOKEN_TIME);
    }

    public String getMerchantAccount() {
        return getPreference(MERCHANT_CODE_KEY);
    }

    public String getAppId() {
        return getPreference(APP_ID_KEY);
    }

    public String getUrlUsername() {
        return getPreference(DEVICE_URL_USER_NAME_KEY);
    }

    public boolean getRecurring() {
        return getPreferenceBoolean(RECURRING_KEY);
    }

    public String getShopperReference() {
        return getPreference(SHOPPER_REFERENCE_KEY);
    }

    public String getShopperEmail() {
        return getPreference(SHOPPER_EMAIL_KEY);
    }

    public String getAssociatedMerchants() {
        return getPreference(ASSOCIATED_MERCHANTS_KEY);
    }

    public boolean getManualKeyedEntry() {
        return getPreferenceBoolean(MANUAL_KEYED_ENTRY_KEY);
    }

    public boolean getGratuity() {
        return getPreferenceBoolean(GRATUITY_KEY);
    }

    public boolean getDcc() {
        return getPreferenceBoolean(DCC_KEY);
    }

    public boolean getContactlessPayment() {
        return getPreferenceBoolean(CONTACTLESS_PAYMENT);
    }

    public boolean getPrintPspReference() {
        return getPreferenceBoolean(PRINT_PSP_REFERENCE);
    }

    public boolean getDisableTerminalPrinter() {
        return getPreferenceBoolean(DISABLE_TERMINAL_PRINTER);
    }

    public String getTransactionType(){
        // The default is the enum constant's name, "GOODS_SERVICES". setTransactionType stores any
        // string without checking it against the enum.
        return prefs.getString(TRANSACTION_TYPE_KEY, CreateTenderRequest.TransactionTypes.GOODS_SERVICES.name());
    }

    ///////////// Setters

    public void setToken(String token) {
        // The token and its time are written in two separate commits. setToken("abc") at time T
        // stores T in milliseconds since the epoch. An empty or null token stores 0, so a zero
        // time means no token time is held.
        setPreference(TOKEN,token);
        if (!Text.isEmptyOrNull(token)) {
            setPreferenceLong(TOKEN_TIME, System.currentTimeMillis());
        } else {
            setPreferenceLong(TOKEN_TIME, 0);
        }
    }

    public void setMerchantAccount(String merchantAccount) {
        setPreference(MERCHANT_CODE_KEY, merchantAccount);
    }

    public void setAppId(String id) {
        // This overwrites the id. Because setDefaults only generates an id when the stored one is
        // empty, a value set here survives later setDefaults calls.
        setPreference(APP_ID_KEY, id);
    }

    public void setUrlUsername(String username) {
        setPreference(DEVICE_URL_USER_NAME_KEY, username);
    }

    public void setRecurring(boolean recurring) {
        setPreferenceBoolean(RECURRING_KEY, recurring);
    }

    public void setShopperReference(String shopperRef) {
        setPreference(SHOPPER_REFERENCE_KEY, shopperRef);
    }

    public void setShopperEmail(String shopperEmail) {
        setPreference(SHOPPER_EMAIL_KEY, shopperEmail);
    }

    public void setAssociatedMerchants(String associatedMerchants) {
        setPreference(ASSOCIATED_MERCHANTS_KEY, associatedMerchants);
    }

    public void setManualKeyedEntry(boolean manualKeyEntry) {
        setPreferenceBoolean(MANUAL_KEYED_ENTRY_KEY, manualKeyEntry);
    }

    public void setGratuity(boolean gratuity) {
        setPreferenceBoolean(GRATUITY_KEY, gratuity);
    }

    public void setDcc(boolean dcc) {
        setPreferenceBoolean(DCC_KEY, dcc);
    }

    public void setTransactionType(String transactionType){
        // No validation is done, so any string, including one outside
        // CreateTenderRequest.TransactionTypes, becomes the stored type.
        setPreference(TRANSACTION_TYPE_KEY, transactionType);
    }

    public void setContactlessPayment(boolean contactless) {
        // setDefaults calls this with true, so a false set here lasts only until the next
        // setDefaults.
        setPreferenceBoolean(CONTACTLESS_PAYMENT, contactless);
    }

    public void setPrintPspReference(boolean printing) {
        setPreferenceBoolean(PRINT_PSP_REFERENCE, printing);
    }

    public void setDisableTerminalPrinter(boolean disabled) {
        setPreferenceBoolean(DISABLE_TERMINAL_PRINTER, disabled);
    }
}
