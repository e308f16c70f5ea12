// Stand-in for com.google.firebase.crash.FirebaseCrash (firebase-crash is not served here): reports go to
// the device log while collection is enabled.
package com.google.firebase.crash;

import android.util.Log;

public class FirebaseCrash {
    private static volatile boolean sEnabled = true;

    public static void logcat(int level, String tag, String message) {
        Log.println(level < Log.VERBOSE ? Log.VERBOSE : level, tag, message);
    }

    public static void report(Throwable throwable) {
        if (sEnabled) Log.e("FirebaseCrash", "report", throwable);
    }

    public static void setCrashCollectionEnabled(boolean enabled) {
        sEnabled = enabled;
    }
}
