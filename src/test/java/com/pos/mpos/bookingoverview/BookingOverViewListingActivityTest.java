package com.pos.mpos.bookingoverview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;
import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.bookingoverview.activities.BookingOverViewListingActivity;
import com.pos.mpos.utils.LocaleUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BookingOverViewListingActivityTest {

    @Before
    public void setUp() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        if (UserManager.getUser() == null) {
            Map<String, Object> role = new HashMap<>();
            role.put("user_role", 1);
            role.put("cashier_ids", java.util.Arrays.asList(101));
            role.put("allow_cancel_orders", 1);
            role.put("allow_guest_manifest", 1);
            role.put("allow_order_overview", 1);
            FirebaseDatabase.getInstance().getReference("distributor/cashier_roles/501/101").setValue(role);
            assertNotNull(StandIns.signIn(StandIns.openLogin(), "cashier@distributor.test", "cashier123"));
        } else {
            StandIns.start();
        }
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void todaysBookingOpensItsDetails() throws Exception {
        Calendar today = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));
        Map<String, Object> booking = new HashMap<>();
        booking.put("order_id", "2026121000001");
        booking.put("ticket_id", 501);
        booking.put("ticket_title", "Canal cruise");
        booking.put("booking_name", "Ann Smith");
        booking.put("booking_date_time", "2026-12-10 09:30:00");
        booking.put("quantity", 1);
        booking.put("amount", 18.5);
        FirebaseDatabase.getInstance().getReference("distributor/bookings_list/501/101/" + LocaleUtil.ORDER_OVERVIEW.format(today.getTime()))
                .child("b1").setValue(booking);

        BookingOverViewListingActivity activity = Robolectric.buildActivity(BookingOverViewListingActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvBooking);
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("2026121000001", ((TextView) list.getChildAt(0).findViewById(R.id.tvVisitorGroupNumber)).getText().toString());
        list.getChildAt(0).findViewById(R.id.container).performClick();
        Intent next = waitForStart(activity, BookingOverViewDetailActivity.class);
        BookingOverViewDetailActivity detail = Robolectric.buildActivity(BookingOverViewDetailActivity.class, next).setup().get();
    }

    /** Waits for the activity to start the screen of class screen (earlier starts are passed over). */
    private static Intent waitForStart(Activity activity, Class<?> screen) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && (next[0].getComponent() != null && next[0].getComponent().getClassName().equals(screen.getName()) || (next[0] = null) != null));
        return next[0];
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
