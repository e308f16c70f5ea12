/*
 * Wraps a private SharedPreferences file named "theme" with typed getters and setters, plus color
 * accessors for two fixed keys. Every setter opens a fresh editor and commits at once. Getters
 * return fixed defaults when a key is absent.
 */
package com.adyen.adyenpos.generic;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

public class ThemePreferences {

    public static final String PRIMARY_COLOR     = "primaryColor";
    public static final String SECONDARY_COLOR   = "secodarycolor";
    public static final String DEFAULT_COLOR_HTML = "#ff3d892d";
    /**
     * Parsed once at class load by Color.parseColor from the string above. It is the fallback for
     * both color keys.
     */
    public static final int DEFAULT_COLOR = Color.parseColor(DEFAULT_COLOR_HTML);
    public static final String PREFS_NAME = "theme";

    private SharedPreferences prefs;

    public ThemePreferences(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean contains(String preferenceName) {
        return prefs.contains(preferenceName);
    }

    /**
     * Missing keys read as "", 0, 0L or false, so these getters can't tell an absent key from a
     * stored default value; use contains for that.
     */
    public String getPreference(String preferenceName) {
        return prefs.getString(preferenceName, "");
    }

    public int getPreferenceInt(String preferenceName) {
        return prefs.getInt(preferenceName, 0);
    }

    public long getPreferenceLong(String preferenceName) {
        return prefs.getLong(preferenceName, 0l);
    }

    public boolean getPreferenceBoolean(String preferenceName) {
        return prefs.getBoolean(preferenceName, false);
    }

    public void setPreference(String preferenceName, String value) {
        // commit() writes synchronously before returning; its boolean success result is discarded
        // here and in the other setters.
        prefs.edit().putString(preferenceName, value).commit();
    }

    public void setPreferenceInt(String preferenceName, int value) {
        prefs.edit().putInt(preferenceName, value).commit();
    }

    public void setPreferenceLong(String preferenceName, long value) {
        prefs.edit().putLong(preferenceName, value).commit();
    }

    public void setPreferenceBoolean(String preferenceName, boolean value) {
        prefs.edit().putBoolean(preferenceName, value).commit();
    }

    /**
     * Unlike getPreferenceInt, a missing key yields DEFAULT_COLOR rather than 0. The same holds
     * for getSecondaryColor.
     */
    public int getPrimaryColor() {
        return prefs.getInt(PRIMARY_COLOR, DEFAULT_COLOR);
    }

    public void setPrimaryColor(int value) {
        setPreferenceInt(PRIMARY_COLOR, value);
    }

    public int getSecondaryColor() {
        return prefs.getInt(SECONDARY_COLOR, DEFAULT_COLOR);
    }

    public void setSecondaryColor(int value) {
        setPreferenceInt(SECONDARY_COLOR, value);
    }


}
