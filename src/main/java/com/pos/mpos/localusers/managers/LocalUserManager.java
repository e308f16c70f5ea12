/*
 * Seeds the default shared preferences with the bundled local server URL only when no value is
 * stored under that key, so a URL already saved is kept. It then logs whatever
 * VenueApp.getBaseUrlLocalServer returns.
 */
package com.pos.mpos.localusers.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;

// In LOCAL server mode: makes sure the app's endpoints point at the local server (the base URL setting)
public class LocalUserManager {

    private static final String TAG = LocalUserManager.class.getSimpleName();
    /**
     * Created when the class loads; the private constructor keeps this the only instance.
     */
    public static final LocalUserManager localUserManagerInstance = new LocalUserManager();

    private LocalUserManager() {
    }

    public void setUpLocalUserEndPoints(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = context.getString(R.string.pref_key_local_server_url);
        if (!preferences.contains(key)) {
            preferences.edit().putString(key, context.getString(R.string.default_local_server_url)).apply();
        }
        Log.i(TAG, "Local server: " + VenueApp.getBaseUrlLocalServer());
    }
}
