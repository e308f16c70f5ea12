/*
 * Application subclass that sets up Firebase, analytics and the Adyen library at process start. It
 * keeps the application context in a static field for the static helpers, which read the default
 * shared preferences. onCreate must therefore run before any of those helpers is called.
 */
package com.pos.mpos;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pos.mpos.utils.AdyenUtil;

public class VenueApp extends Application {

    private static final String TAG = VenueApp.class.getSimpleName();

    // Build flavour switches
    public static boolean is_ARABIC = false;
    public static boolean IS_WITH_SEASONAL_DATES = true;
    public static boolean IS_WITH_SHARED_CAPACITY = true;
    public static boolean IS_PAX_CAPACITY_ENABLE = true;

    /**
     * Null until onCreate runs; every static helper below dereferences it.
     */
    private static Context appContext;
    private static FirebaseAnalytics mFirebaseAnalytics;

    // The backend the app talks to; chosen with the "switchserver" dialog and kept in the default preferences
    public enum ServerMode {
        LIVE, WITHOUTTEST, LOCAL
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the log line below, because getServerMode reads appContext.
        appContext = getApplicationContext();
        FirebaseApp.initializeApp(this);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        AdyenUtil.registerAdyenLibrary(this);
        Log.i(TAG, "Server mode: " + getServerMode());
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static FirebaseAnalytics getmFirebaseAnalytics() {
        // Lazy fallback if the cached instance is missing; it still needs appContext to be set.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(appContext);
        }
        return mFirebaseAnalytics;
    }

    public static ServerMode getServerMode() {
        String mode = PreferenceManager.getDefaultSharedPreferences(appContext)
                .getString(appContext.getString(R.string.pref_key_latest_servermode), ServerMode.LIVE.name());
        // A stored name with no matching constant makes valueOf throw, so the mode falls back to
        // LIVE; for example, "TEST" gives LIVE.
        try {
            return ServerMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            return ServerMode.LIVE;
        }
    }

    // Base URL of the backend in LOCAL mode (a server on this machine or network), set in the preferences
    public static String getBaseUrlLocalServer() {
        String url = PreferenceManager.getDefaultSharedPreferences(appContext)
                .getString(appContext.getString(R.string.pref_key_local_server_url), appContext.getString(R.string.default_local_server_url));
        // Makes sure there is exactly one trailing slash, so paths can be appended;
        // "host:8080/api" becomes "host:8080/api/".
        return url.endsWith("/") ? url : url + "/";
    }

    public static boolean isUsingRP2000() {
        // Case-insensitive substring match on the device model; a null model counts as not
        // matching.
        return Build.MODEL != null && Build.MODEL.toUpperCase().contains("RP2000");
    }

    public static boolean isUsingRP6000() {
        return Build.MODEL != null && Build.MODEL.toUpperCase().contains("RP6000");
    }
}
