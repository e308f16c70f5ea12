/*
 * Keeps one UserPref for the current user id as a singleton that is replaced when another id is
 * asked for. From the id it derives two SharedPreferences file names, "<userId>_account" and
 * "<userId>_local". getPreferences opens both files, setDefaultSettings fills in missing LOCAL
 * keys, and syncPreferences copies a settings map into the ACCOUNT file of the logged-in user.
 */
package com.pos.mpos.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.utils.AppUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Per-user preference files: ACCOUNT holds the settings synced with the user's Firebase settings,
 * LOCAL the settings of this device (printers, payment terminal, POS point ...).
 */
public class UserPref {

    /**
     * The lower-cased constant name forms the file suffix, so renaming a constant points to a new,
     * empty file.
     */
    public enum PrefType {
        ACCOUNT, LOCAL
    }

    /**
     * Holds only one user's instance; asking for a different id replaces it.
     */
    private static UserPref sInstance;
    private final String mUserId;

    private UserPref(String userId) {
        mUserId = userId;
    }

    public static UserPref getsInstance(String userId) {
        if (sInstance == null || !sInstance.mUserId.equals(userId)) {
            sInstance = new UserPref(userId);
        }
        return sInstance;
    }

    /**
     * Replaces the instance unconditionally, even for the same id.
     */
    public static UserPref getsForceInstance(String userId) {
        sInstance = new UserPref(userId);
        return sInstance;
    }

    public String getmPreferenceName(PrefType prefType) {
        // Example: user id "42" with LOCAL gives "42_local".
        return mUserId + "_" + prefType.name().toLowerCase();
    }

    /**
     * Builds a new map on each call with one entry for every PrefType; this also makes userId the
     * singleton's user.
     */
    public static Map<PrefType, SharedPreferences> getPreferences(String userId) {
        Context context = VenueApp.getAppContext();
        UserPref userPref = getsInstance(userId);
        Map<PrefType, SharedPreferences> preferences = new HashMap<>();
        for (PrefType prefType : PrefType.values()) {
            preferences.put(prefType, context.getSharedPreferences(userPref.getmPreferenceName(prefType), Context.MODE_PRIVATE));
        }
        return preferences;
    }

    // Fills in the device settings the app reads before the cashier ever opened the settings screens
    public static void setDefaultSettings(String userId, Context context) {
        SharedPreferences local = context.getSharedPreferences(getsInstance(userId).getmPreferenceName(PrefType.LOCAL), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = local.edit();
        int[] printerKeys = {R.string.pref_key_printer_ticket_selected, R.string.pref_key_printer_receipt_selected,
                R.string.pref_key_printer_cancel_receipt_selected, R.string.pref_key_printer_shift_selected,
                R.string.pref_key_printer_supplier_receipt_selected};
        // Only keys not stored yet get "1", so a value the cashier already chose is kept.
        for (int key : printerKeys) {
            if (!local.contains(context.getString(key)))
                editor.putString(context.getString(key), "1");
        }
        if (!local.contains(context.getString(R.string.pref_key_payment_provider_selected)))
            editor.putString(context.getString(R.string.pref_key_payment_provider_selected), AppUtil.isBlueApp() ? "2" : "1");
        editor.apply();
    }

    // Copies the user's settings from Firebase into the ACCOUNT preferences
    public static void syncPreferences(Map<String, ?> userSettings) {
        // Writes nothing if the map, the user or the user's preferences are missing.
        if (userSettings == null || UserManager.getUser() == null || UserManager.getUser().getUserPreferences() == null)
            return;
        SharedPreferences.Editor editor = UserManager.getUser().getUserPreferences().get(PrefType.ACCOUNT).edit();
        // Values of any other type, such as nested maps or lists, are skipped; stored keys that
        // are absent from the map stay as they are.
        for (Map.Entry<String, ?> entry : userSettings.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Long || value instanceof Integer) {
                // Integers are widened and stored as long, so readers must use getLong; for
                // example, 5 is stored as 5L.
                editor.putLong(entry.getKey(), ((Number) value).longValue());
            } else if (value instanceof Double || value instanceof Float) {
                // Doubles are narrowed to float, so they can lose precision.
                editor.putFloat(entry.getKey(), ((Number) value).floatValue());
            }
        }
        editor.apply();
    }
}
