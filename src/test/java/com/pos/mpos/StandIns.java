package com.pos.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.daldelin.ypos.usdk.MyService;
import com.google.firebase.auth.FirebaseAuth;
import com.pos.mpos.auth.LoginActivity;
import com.pos.mpos.shop.model.Booking;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.model.Payment;
import com.pos.mpos.shop.ticketlisting.TicketManager;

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

    /** The stand-ins started and nobody signed in: the login screen as the launcher shows it. */
    public static LoginActivity openLogin() throws IOException {
        start();
        FirebaseAuth.getInstance().signOut();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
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

    /** Puts count tickets of the catalogue's first ticket type of ticketId in the cart and starts a cash payment (the order is made). */
    public static void startCashSale(AppCompatActivity activity, long ticketId, long count) throws InterruptedException {
        TicketManager.fetchAllTicketData(activity);
        for (int i = 0; i < 100 && (!TicketManager.getTicketMap().containsKey(ticketId)
                || TicketManager.getTicketMap().get(ticketId).getDetails() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Ticket ticket = TicketManager.getTicketMap().get(ticketId);
        Booking booking = new Booking(ticket, "ref-" + ticketId);
        Booking.BookingType.BookingDetails details = new Booking.BookingType.BookingDetails(
                ticket.getDetails().getTicket_type_details().get(0), ticket.getDetails().getTax());
        details.setCount(count);
        booking.getBookingType().getBookingDetails().add(details);
        TicketManager.getShoppingCart().addBooking(booking);
        OrderHandler.getInstance().startPayment(Payment.PaymentMethod.DIRECT_PAY, activity);
    }
}
