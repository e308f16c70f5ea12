package com.pos.mpos;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

import com.adyen.adyenpos.DAO.DbAdapter;
import com.adyen.adyenpos.DAO.DbHelper;
import com.adyen.library.exceptions.AlreadyRegisteredException;
import com.adyen.library.real.LibraryReal;
import com.daldelin.ypos.usdk.MyService;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.auth.model.User;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.AdyenUtil;
import com.pos.mpos.utils.PaymentTerminalUtil;
import com.pos.mpos.utils.PrinterUtil;
import com.starmicronics.standin.StarPrinterStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import mailserver.SmtpStandIn;
import standin.adyen.AdyenBackOffice;
import standin.adyen.AdyenTerminal;
import standin.adyen.SoapServer;
import standin.backend.BackendServer;

/**
 * What the host does before the app runs on this machine: starts the backend stand-in on 127.0.0.1 and points
 * the app's LOCAL server setting at it, starts the mail stand-in it sends to, and lets the vendor device service (another package on a real device)
 * answer bindService, and gives the device its id; starts the Adyen back-office and terminal stand-ins (startAdyen). The Firebase stand-ins load stubs/data/stand-in-data.json themselves.
 */
public final class StandIns {

    /** The screens opened through open(), which stop() closes. */
    private static final List<ActivityController<? extends Activity>> OPEN = new ArrayList<>();
    /**
     * This is created once per JVM, and every later start() reuses it and its published port.
     */
    private static SmtpStandIn sMail;

    private StandIns() {
    }

    /** The mail server the backend stand-in sends to (started with the stand-ins). */
    public static SmtpStandIn mail() {
        return sMail;
    }

    public static String start() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 takes any free port, and the URL returned names the one bound.
        String url = BackendServer.start(0, null);
        // The port is published as a system property, so a second server would leave the backend
        // sending to the first.
        if (sMail == null) {
            // the backend mails the shift report through the mail stand-in
            sMail = new SmtpStandIn(0);
            System.setProperty("stubs.smtp.port", String.valueOf(sMail.getPort()));
        }
        // commit() writes synchronously, so the LOCAL mode and URL are in place before any screen
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.pref_key_latest_servermode), VenueApp.ServerMode.LOCAL.name())
                .putString(app.getString(R.string.pref_key_local_server_url), url)
                .commit();
        // a device has an id; the app reads it through both settings tables
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "stand-in-device-1");
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "stand-in-device-1");
        // A bindService to the vendor's package gets the binder of a MyService built in this
        // process.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.daldelin.ypos.usdk", "com.daldelin.ypos.usdk.MyService"),
                Robolectric.setupService(MyService.class).onBind(null));
        // This runs after the backend settings are written, because it registers the library for
        // this application.
        startAdyen();
        return url;
    }

    /**
     * The Adyen back-office and terminal stand-ins (the data's "adyen" section), reached at the library's own host names
     * through the JVM's proxy setting with their certificate trusted (a run with Conscrypt off; set before the app's first
     * registration, as the library makes its back-office socket factory once), and the library
     * registered afresh for this run's application, as VenueApp's start does.
     */
    public static AdyenBackOffice startAdyen() throws IOException {
        AdyenBackOffice office = AdyenBackOffice.start(0);
        AdyenTerminal.start();
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(office.proxyPort()));
        System.setProperty("javax.net.ssl.trustStore", SoapServer.trustStore().getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        try {
            // the library and AdyenUtil keep it (PaymentTerminalUtil the settings naming the provider) in statics that
            // outlive a test's application; each registration wraps the process's uncaught-exception handler, so the
            // last one is unwrapped first
            Field wrapper = LibraryReal.class.getDeclaredField("sUncaughtExceptionHandler");
            Field wrapped = LibraryReal.class.getDeclaredField("defaultUncaughtExceptionHandler");
            wrapper.setAccessible(true);
            wrapped.setAccessible(true);
            // The handler is unwrapped only while the library's wrapper is still the default, so a
            // handler installed after it is left in place.
            if (Thread.getDefaultUncaughtExceptionHandler() == wrapper.get(null)) {
                Thread.setDefaultUncaughtExceptionHandler((Thread.UncaughtExceptionHandler) wrapped.get(null));
            }
            // With these statics cleared, the library, its database and the app's holders are
            // rebuilt for this test's application instead of an earlier one.
            for (Field field : new Field[]{LibraryReal.class.getDeclaredField("lib"), DbAdapter.class.getDeclaredField("instance"),
                    DbAdapter.class.getDeclaredField("dbHelper"), DbHelper.class.getDeclaredField("sInstance"),
                    AdyenUtil.class.getDeclaredField("mAdyenLibrary"), PaymentTerminalUtil.class.getDeclaredField("sharedPreferences")}) {
                field.setAccessible(true);
                field.set(null, null);
            }
            // This must follow the clearing above; with an earlier registration still held, it can
            // end in AlreadyRegisteredException.
            LibraryReal.registerLib(RuntimeEnvironment.getApplication(), RuntimeEnvironment.getApplication().getString(R.string.app_name));
        } catch (ReflectiveOperationException | AlreadyRegisteredException e) {
            // Reflection and registration failures are rethrown as IOException, the only checked
            // exception this method declares.
            throw new IOException(e);
        }
        return office;
    }

    /** The stand-ins started and nobody signed in: the login screen as the launcher shows it. */
    public static LoginActivity openLogin() throws IOException {
        start();
        // Firebase Auth keeps its session across tests, so the login screen only shows after this
        // sign-out.
        FirebaseAuth.getInstance().signOut();
        return open(LoginActivity.class, null).get();
    }

    /** Opens the screen as Android would (created, started, resumed); stop() closes it. */
    public static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // The controller is recorded so that stop() can close it.
        OPEN.add(controller);
        return controller;
    }

    /**
     * What ends the app's run at the end of a test: the screens still open are paused, stopped and destroyed (so that
     * they leave the app's listeners before the next test of the class signs in), and the backend stand-in stops.
     */
    public static void stop() {
        // Screens close newest first, top of the stack first, as Android closes them.
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = OPEN.get(i);
            // Screens the app already finished and destroyed are not moved through the lifecycle
            // again.
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        OPEN.clear();
        BackendServer.stop();
        // the next test's app is a new process: PrinterUtil would keep this run's preferences (of its Application)
        ReflectionHelpers.setStaticField(PrinterUtil.class, "sharedPreferences", null);
        // Robolectric's reset waits on the looper of each worker thread still alive, which never loops
        awaitWorkers();
    }

    /** Waits for the app's worker threads that prepared a looper (a printer's connect and print threads) to end. */
    public static void awaitWorkers() {
        try {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                Thread worker = looper.getThread();
                // Only threads with the default "Thread-" name are awaited, at most 600 × 50 ms =
                // 30 s each. Each wait also runs the main looper, so a worker waiting on it can
                // finish.
                for (int i = 0; i < 600 && worker.isAlive() && worker.getName().startsWith("Thread-"); i++) {
                    idle(50);
                }
            }
        } catch (InterruptedException e) {
            // An interrupt fails the test instead of leaving workers alive for the reset.
            throw new AssertionError(e);
        }
    }

    /**
     * Signs in as the distributor cashier with no shift open today and opens the dashboard that the login screen
     * opens next, with its POS point dialog.
     */
    public static MainActivity openDashboard() throws Exception {
        LoginActivity login = openLogin();
        // With the cashier's shifts removed, no shift is open today, so the dashboard shows the
        // POS point dialog.
        FirebaseDatabase.getInstance().getReference("users/uid-distributor-cashier/shifts").removeValue();
        Intent next = signIn(login, "cashier@distributor.test", "cashier123");
        return open(MainActivity.class, next).get();
    }

    /** The dashboard with the shift started on the first shift and POS point of the POS point dialog. */
    public static MainActivity dashboard() throws Exception {
        MainActivity main = openDashboard();
        // This is the dialog the dashboard shows when no shift is open.
        Dialog dialog = posPointDialog();
        dialog.findViewById(R.id.btnSave).performClick();
        // Save closes the dialog once the shift is started; the wait lasts at most 100 rounds of
        // about 50 ms.
        for (int i = 0; i < 100 && dialog.isShowing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return main;
    }

    /**
     * A new run of the app for the distributor cashier who signed in on an earlier run (Firebase Auth keeps the
     * session): the app starts at its launcher, the dashboard, which loads the cashier's data itself.
     */
    public static MainActivity startSignedIn() throws Exception {
        start();
        // This clears the previous run's user from the app's state, while Firebase's session is
        // made again below.
        User.signOut(RuntimeEnvironment.getApplication(), false);
        // The returned task is not awaited; the idle below lets its result reach the listeners.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("cashier@distributor.test", "cashier123");
        shadowOf(Looper.getMainLooper()).idle();
        return open(MainActivity.class, null).get();
    }

    /** The POS point dialog on the screen, or null. */
    public static Dialog posPointDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The POS point dialog is told apart by its location spinner. Dismissed dialogs stay
            // in the shown list, hence isShowing().
            if (dialog.isShowing() && dialog.findViewById(R.id.spinLocation) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Types the user and password, taps sign in and waits up to 15 s for the screen the app opens next. */
    public static Intent signIn(LoginActivity activity, String user, String password) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.emailInput)).setText(user);
        ((EditText) activity.findViewById(R.id.passwordInput)).setText(password);
        activity.findViewById(R.id.signInButton).performClick();
        // There are at most 300 rounds of 50 ms, 15 s in all.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An intent without a component names no screen of the app and is passed over.
            if (next != null && next.getComponent() != null) {
                return next;
            }
            Thread.sleep(50);
        }
        // Null means no screen started within 15 s; callers assert on it.
        return null;
    }

    /** The dashboard with the shift started on the n-th POS point of the POS point dialog, its shift report loaded. */
    public static MainActivity dashboard(int posPoint) throws Exception {
        MainActivity main = openDashboard();
        Dialog dialog = posPointDialog();
        ((Spinner) dialog.findViewById(R.id.spinLocation)).setSelection(posPoint);
        dialog.findViewById(R.id.btnSave).performClick();
        // This waits up to about 5 s for the started shift's report; it expects a signed-in user.
        for (int i = 0; i < 100 && UserManager.getUser().getCashierShiftReport() == null; i++) {
            idle(50);
        }
        return main;
    }

    /** Waits up to 5 s for a view of a shown dialog. */
    public static View dialogView(int id) throws InterruptedException {
        // There are 100 rounds of at least 50 ms, about 5 s.
        for (int i = 0; i < 100; i++) {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Dismissed dialogs stay in the shown list, so only those still showing are
                // searched.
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

    /** Puts count tickets of the catalogue's first ticket type of ticketId in the cart and starts a cash payment (the order is made). */
    public static void startCashSale(AppCompatActivity activity, long ticketId, long count) throws InterruptedException {
        // The fetch answers asynchronously; the loop waits up to about 5 s for the ticket and its
        // details.
        TicketManager.fetchAllTicketData(activity);
        for (int i = 0; i < 100 && (!TicketManager.getTicketMap().containsKey(ticketId)
                || TicketManager.getTicketMap().get(ticketId).getDetails() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Ticket ticket = TicketManager.getTicketMap().get(ticketId);
        Booking booking = new Booking(ticket, "ref-" + ticketId);
        // This is the first ticket type, index 0, with the ticket's tax.
        Booking.BookingType.BookingDetails details = new Booking.BookingType.BookingDetails(
                ticket.getDetails().getTicket_type_details().get(0), ticket.getDetails().getTax());
        details.setCount(count);
        booking.getBookingType().getBookingDetails().add(details);
        TicketManager.getShoppingCart().addBooking(booking);
        // DIRECT_PAY is the payment method used here for a cash sale.
        OrderHandler.getInstance().startPayment(Payment.PaymentMethod.DIRECT_PAY, activity);
    }

    /** The distributor cashier signed in once per test JVM (Firebase Auth keeps the session); later tests restart the stand-ins. */
    public static void signedIn() throws Exception {
        // The user is null only until the first sign-in of the JVM, because the session outlives
        // each test.
        if (UserManager.getUser() == null) {
            assertNotNull(signIn(openLogin(), "cashier@distributor.test", "cashier123"));
        } else {
            start();
        }
    }

    /** Runs the main looper until the condition holds (up to 15 s: CI machines may be slow) and asserts it. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The check repeats after the wait, so a timeout fails here with the condition still
        // false.
        assertTrue(condition.getAsBoolean());
    }

    /** Waits for the activity to start a screen of class screen (earlier starts are passed over). */
    public static Intent waitForStart(Activity activity, Class<?> screen) throws InterruptedException {
        // An array lets the lambda keep the intent it found between calls.
        Intent[] next = new Intent[1];
        // Each poll takes the next started intent. One for another screen is dropped, because
        // (next[0] = null) != null is false. Once the screen matches, next[0] != null ends the
        // wait.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && (next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName()) || (next[0] = null) != null));
        return next[0];
    }

    /**
     * The device on the venue's Wi-Fi (the printers' network, 127.0.0.2 on it), or off any network (airplane mode): the
     * connectivity the app reads.
     */
    public static void wifi(boolean on) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // A null active network is what the app sees with no connectivity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(on ? ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName(on ? "127.0.0.2" : "0.0.0.0"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    /** The Star SM-S230i paired with the device, Bluetooth on (the app's shadows must include StarBluetoothDevice). */
    public static void starPaired() {
        // On Android 12 and later, listing bonded devices needs BLUETOOTH_CONNECT.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        // This is the paired device's address; the name below is the one seen when paired devices
        // are listed.
        BluetoothDevice star = ShadowBluetoothDevice.newInstance("00:15:0E:00:02:30");
        shadowOf(star).setName("Star Micronics");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(star));
    }

    /** StarIO opens a new Bluetooth socket for each port it gets, and the printer's stand-in answers on each. */
    @Implements(BluetoothDevice.class)
    public static class StarBluetoothDevice extends ShadowBluetoothDevice {
        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            StarPrinterStandIn.serve(shadowOf(socket).getOutputStreamSink(), shadowOf(socket).getInputStreamFeeder());
            return socket;
        }
    }
}
