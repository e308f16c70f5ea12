// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics is not served here): logs and
// exceptions go to the device log, keys and the user are kept in memory.
package com.crashlytics.android;

import android.util.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Crashlytics {
    private static final String TAG = "Crashlytics";
    private static final Map<String, String> sKeys = new ConcurrentHashMap<>();

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(int priority, String tag, String message) {
        Log.println(priority < Log.VERBOSE || priority > Log.ASSERT ? Log.DEBUG : priority, tag == null ? TAG : tag, String.valueOf(message));
    }

    /**
     * Only logged here; Crashlytics would send it as a non-fatal report.
     */
    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal " + sKeys, throwable);
    }

    public static void setString(String key, String value) {
        sKeys.put(key, String.valueOf(value));
    }

    public static void setUserIdentifier(String identifier) {
        setString("userIdentifier", identifier);
    }

    public static void setUserEmail(String email) {
        setString("userEmail", email);
    }

    public static void setUserName(String name) {
        setString("userName", name);
    }
}
