/*
 * Tests behaviour the app's screens share, using MainActivity as the host. A REMOTE_LOGOUT
 * broadcast signs out, removes the device entry and starts LoginActivity; a Firestore minVersion
 * above the app's shows the update dialog; a signed-in start writes a connection flag; losing the
 * network before a resume shows the offline snackbar. The static block runs once when the class
 * loads, before any test, and points the stubs.data property at a copy of the data file with
 * minVersion raised, so every test here sees that setting. Database state is read with value(),
 * which registers a single-value listener and idles the main looper.
 */
package com.pos.mpos.common;

import static com.pos.mpos.StandIns.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.dashboard.MainActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SuperActivityTest {

    static {
        // the Firestore general settings of this class's run ask for version 605: one above the app's 604
        try {
            // Reads the file named by the stubs.data property, or the default path when it is
            // unset.
            File file = new File(System.getProperty("stubs.data", "stubs/data/stand-in-data.json"));
            JSONObject data = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            // Only firestore's general/settings entry changes; the rest of the data is copied
            // unchanged.
            data.getJSONObject("firestore").getJSONObject("general/settings").put("minVersion", 605);
            File newer = File.createTempFile("stand-in-data", ".json");
            // The copy is deleted when the JVM exits.
            newer.deleteOnExit();
            Files.write(newer.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
            // Later reads of stubs.data in this JVM get the changed copy.
            System.setProperty("stubs.data", newer.getPath());
        } catch (Exception e) {
            // Any failure fails the class initialisation, and with it every test in the class.
            throw new IllegalStateException(e);
        }
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void remoteLogoutFreesTheDeviceAndSignsOut() throws Exception {
        MainActivity main = StandIns.dashboard();
        String device = "users/uid-distributor-cashier/loggedInDevices/stand-in-device-1";
        assertNotNull(value(device));
        // Sent through LocalBroadcastManager, so only receivers registered there get it.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent("REMOTE_LOGOUT"));
        // Waits for the sign-out before checking that the device entry is gone.
        waitFor(() -> FirebaseAuth.getInstance().getCurrentUser() == null);
        assertNull(value(device));
        // started() drains every started intent, so LoginActivity is found even if other screens
        // were started first.
        assertTrue(started(main, LoginActivity.class));
    }

    @Test
    public void olderVersionThanFirestoreMinVersionShowsTheUpdateDialog() throws Exception {
        MainActivity main = StandIns.dashboard();
        // The dialog is looked up with getFragmentManager because it is an
        // android.app.DialogFragment, not an androidx one.
        DialogFragment update = (DialogFragment) main.getFragmentManager().findFragmentByTag("VersionDialogFragment");
        assertTrue(update.getDialog().isShowing());
        assertTrue(text(update.getDialog().getWindow().getDecorView(), "Please update the app."));
    }

    @Test
    public void signedInStartMarksTheDeviceConnected() throws Exception {
        StandIns.startSignedIn();
        // Waits until connections is a map, meaning it has at least one child; then one of its
        // values must be true.
        waitFor(() -> value("users/uid-distributor-cashier/connections") instanceof Map);
        assertTrue(((Map<?, ?>) value("users/uid-distributor-cashier/connections")).containsValue(true));
    }

    @Test
    public void dashboardOpenedOfflineShowsTheOfflineSnackbar() throws Exception {
        // Signs in and opens the dashboard by hand so the network can be cut after it opens.
        Intent next = StandIns.signIn(StandIns.openLogin(), "cashier@distributor.test", "cashier123");
        assertNotNull(next);
        ActivityController<MainActivity> controller = StandIns.open(MainActivity.class, next);
        // the sign-in's last answers land and a snackbar they left runs out before the network goes
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        ConnectivityManager network = (ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline.
        shadowOf(network).setActiveNetworkInfo(null);
        // the snackbar is short: step the clock and look at each step
        View decor = controller.get().getWindow().getDecorView();
        String offline = controller.get().getString(R.string.connection_status_offline);
        // Pausing and resuming triggers the connectivity check while the network is gone.
        controller.pause().resume();
        boolean shown = false;
        // Up to 300 steps of 20 ms, 6 s of looper time in all, checking before each step so a
        // short snackbar is not missed.
        for (int i = 0; i < 300 && !(shown = text(decor, offline)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue("snackbars shown: " + snackbars(decor), shown);
    }

    /**
     * Collects the text of every view with the Material snackbar_text id, depth first, each
     * followed by "; ", for the failure message.
     */
    private static String snackbars(View view) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            return ((TextView) view).getText() + "; ";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(snackbars(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static boolean started(MainActivity main, Class<?> screen) {
        // Consumes started-activity intents until a match or an empty queue; intents without a
        // component are skipped.
        for (Intent next = shadowOf(main).getNextStartedActivity(); next != null; next = shadowOf(main).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    /** What the Realtime Database stand-in holds at the path. */
    private static Object value(String path) {
        final Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the path holds nothing or the callback did not run during the idle.
        return value[0];
    }

    private static boolean text(View view, String text) {
        // Matches whole text only, searching every descendant of the view.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (text(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
