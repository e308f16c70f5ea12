package com.pos.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.daldelin.ypos.usdk.MyService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.dashboard.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

    /** The stand-ins started and nobody signed in: the login screen as the launcher shows it. */
    public static LoginActivity openLogin() throws IOException {
        start();
        FirebaseAuth.getInstance().signOut();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * Signs in as the distributor cashier with no shift open today and opens the dashboard that the login screen
     * opens next, with its POS point dialog.
     */
    public static MainActivity openDashboard() throws Exception {
        LoginActivity login = openLogin();
        FirebaseDatabase.getInstance().getReference("users/uid-distributor-cashier/shifts").removeValue();
        Intent next = signIn(login, "cashier@distributor.test", "cashier123");
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** The dashboard with the shift started on the first shift and POS point of the POS point dialog. */
    public static MainActivity dashboard() throws Exception {
        MainActivity main = openDashboard();
        Dialog dialog = posPointDialog();
        dialog.findViewById(R.id.btnSave).performClick();
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return main;
    }

    /** The POS point dialog on the screen, or null. */
    public static Dialog posPointDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.spinLocation) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Types the user and password, taps sign in and waits up to 5 s for the screen the app opens next. */
    public static Intent signIn(LoginActivity activity, String user, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.emailInput)).setText(user);
        ((EditText) activity.findViewById(R.id.passwordInput)).setText(password);
        activity.findViewById(R.id.signInButton).performClick();
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Signs the distributor cashier in and starts the shift on the dashboard's POS point dialog (its n-th point). */
    public static MainActivity signInAndStartShift(int posPoint) throws Exception {
        Intent next = signIn(openLogin(), "cashier@distributor.test", "cashier123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ((Spinner) dialogView(R.id.spinLocation)).setSelection(posPoint);
        ((EditText) dialogView(R.id.edBalance)).setText("50");
        dialogView(R.id.btnSave).performClick();
        for (int i = 0; i < 100 && UserManager.getUser().getCashierShiftReport() == null; i++) {
            idle(50);
        }
        return main;
    }

    /** Waits up to 5 s for a view of a shown dialog. */
    public static View dialogView(int id) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                View v = d.isShowing() ? d.findViewById(id) : null;
                if (v != null) {
                    return v;
                }
            }
            idle(50);
        }
        throw new AssertionError("no dialog shows " + id);
    }

    /** Runs the main looper for ms milliseconds (the stand-ins answer on their own threads). */
    public static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
