package com.pos.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.daldelin.ypos.usdk.MyService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import standin.backend.BackendServer;

/**
 * What the host does before the app runs on this machine: starts the backend stand-in on 127.0.0.1 and points
 * the app's LOCAL server setting at it, and lets the vendor device service (another package on a real device)
 * answer bindService, and gives the device its id. The Firebase stand-ins load stubs/data/stand-in-data.json themselves.
 */
public final class StandIns {

    private StandIns() {
    }

    public static String start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        String url = BackendServer.start(0, null);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_latest_servermode), VenueApp.ServerMode.LOCAL.name())
                .putString(app.getString(R.string.pref_key_local_server_url), url)
                .commit();
        // a device has an id; the app reads it through both settings tables
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "stand-in-device-1");
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "stand-in-device-1");
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.daldelin.ypos.usdk", "com.daldelin.ypos.usdk.MyService"),
                Robolectric.setupService(MyService.class).onBind(null));
        return url;
    }
}
