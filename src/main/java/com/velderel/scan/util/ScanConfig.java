/*
 * Reads and writes the scan service's settings as typed values in one private SharedPreferences
 * file named "scan_config". Each getter supplies its own default when its key is absent. Each
 * setter opens an editor and finishes with apply, so the value is visible in memory to the next
 * getter at once while the disk write happens in the background. Every call fetches the
 * preferences again through the given Context, so callers only need a Context and hold no state.
 */
package com.velderel.scan.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Settings of the scan service, kept in the "scan_config" preferences. */
public class ScanConfig {

	/**
	 * The platform caches preferences per file name within the process, so fetching them on every
	 * access does not reopen the file.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("scan_config", Context.MODE_PRIVATE);
	}

	private static boolean getBoolean(Context context, String key, boolean def) {
		return prefs(context).getBoolean(key, def);
	}

	private static void putBoolean(Context context, String key, boolean value) {
		// apply returns before the disk write finishes, but a getter called right after already
		// sees the new value.
		prefs(context).edit().putBoolean(key, value).apply();
	}

	private static int getInt(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}

	private static void putInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).apply();
	}

	/**
	 * A missing string key reads as an empty string, not null.
	 */
	private static String getString(Context context, String key) {
		return prefs(context).getString(key, "");
	}

	private static void putString(Context context, String key, String value) {
		prefs(context).edit().putString(key, value).apply();
	}

	/** Scanning on at all. */
	public static boolean getScanToggleState(Context context) { return getBoolean(context, "scan_toggle", true); }
	/**
	 * The camera state defaults to off, while the left and right switches below default to on.
	 */
	public static boolean getCameraState(Context context) { return getBoolean(context, "camera_state", false); }
	public static void setCameraState(Context context, boolean value) { putBoolean(context, "camera_state", value); }
	public static boolean getScanSwitchLeft(Context context) { return getBoolean(context, "switch_left", true); }
	public static void setScanSwitchLeft(Context context, boolean value) { putBoolean(context, "switch_left", value); }
	public static boolean getScanSwitchRight(Context context) { return getBoolean(context, "switch_right", true); }
	public static void setScanSwitchRight(Context context, boolean value) { putBoolean(context, "switch_right", value); }
	/** 0 one read a key press, 1 continuous until the next press, 2 while the key is held. */
	public static int getScanOperatingMode(Context context) { return getInt(context, "operating_mode", 0); }
	/**
	 * Stored as given, with no range check, so values other than 0, 1 and 2 are kept too.
	 */
	public static void setScanOperatingMode(Context context, int value) { putInt(context, "operating_mode", value); }
	/**
	 * By default sound is on and vibration is off.
	 */
	public static boolean getScanSound(Context context) { return getBoolean(context, "sound", true); }
	public static void setScanSound(Context context, boolean value) { putBoolean(context, "sound", value); }
	public static boolean getScanVibrate(Context context) { return getBoolean(context, "vibrate", false); }
	public static void setScanVibrate(Context context, boolean value) { putBoolean(context, "vibrate", value); }
	/** 0 typed fast, 1 typed key by key, 2 broadcast (the only way that needs no key injection). */
	public static int getBarcodeReceiveModel(Context context) { return getInt(context, "receive_model", 2); }
	/**
	 * When nothing is stored, the default is 2 (broadcast).
	 */
	public static void setBarcodeReceiveModel(Context context, int value) { putInt(context, "receive_model", value); }
	/** 0 none, 1 new line, 2 Enter key. */
	public static int getBarcodeSeparator(Context context) { return getInt(context, "separator", 0); }
	public static void setBarcodeSeparator(Context context, int value) { putInt(context, "separator", value); }
	/**
	 * Prefix and suffix both default to disabled with empty text, and each state flag is stored
	 * separately from its text.
	 */
	public static boolean getBarcodePrefixState(Context context) { return getBoolean(context, "prefix_state", false); }
	public static void setBarcodePrefixState(Context context, boolean value) { putBoolean(context, "prefix_state", value); }
	public static String getBarcodePrefix(Context context) { return getString(context, "prefix"); }
	public static void setBarcodePrefix(Context context, String value) { putString(context, "prefix", value); }
	public static boolean getBarcodeSuffixState(Context context) { return getBoolean(context, "suffix_state", false); }
	public static void setBarcodeSuffixState(Context context, boolean value) { putBoolean(context, "suffix_state", value); }
	public static String getBarcodeSuffix(Context context) { return getString(context, "suffix"); }
	public static void setBarcodeSuffix(Context context, String value) { putString(context, "suffix", value); }
	/** Seconds between reads of the continuous modes. */
	public static void setScanDelay(Context context, float seconds) { prefs(context).edit().putFloat("delay", seconds).apply(); }
	/**
	 * The delay is stored in seconds as a float, defaulting to 1. It is multiplied by 1000 and
	 * truncated to milliseconds, so 0.5 gives 500 and the default gives 1000.
	 */
	public static long getDelayMillis(Context context) { return (long) (prefs(context).getFloat("delay", 1f) * 1000); }
	/** "keyCode&enabled;keyCode&enabled..." */
	public static String getScanOperationKeys(Context context) { return getString(context, "operation_keys"); }
	/**
	 * Stored as given; nothing here parses or checks the format.
	 */
	public static void setScanOperationKeys(Context context, String value) { putString(context, "operation_keys", value); }
}
