/*
 * Checks that the order overview lists today's order from Firebase, raises its booking count live
 * when a booking is written, and opens the booking list, a booking's details and the search
 * results. Each test signs in the tours cashier and stops BackendServer afterwards.
 * StandIns.waitFor and waitForStart await list updates and started activities.
 */
package com.pos.mpos.orderoverview.activities;

import static com.pos.mpos.StandIns.waitFor;
import static com.pos.mpos.StandIns.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.bookingoverview.activities.BookingOverViewDetailActivity;
import com.pos.mpos.utils.LocaleUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import standin.backend.BackendServer;

/** The order overview (order_overview_type ORDER_OVERVIEW) kept live from Firebase's orders_list and bookings_list. */
@RunWith(RobolectricTestRunner.class)
public class OrderOverViewListingActivityTest {

    @Before
    public void setUp() throws Exception {
        // the cashier of the data file's second distributor, whose order_overview_type is ORDER_OVERVIEW
        assertNotNull(StandIns.signIn(StandIns.openLogin(), "cashier@tours.test", "cashier123"));
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void todaysOrderListsItsBookingsLiveAndOpensOne() throws Exception {
        // ORDER_OVERVIEW is a shared static formatter. Fixing it to GMT makes today's key
        // independent of the host's zone, and the setting stays for later users of that formatter
        // in this process.
        LocaleUtil.ORDER_OVERVIEW.setTimeZone(TimeZone.getTimeZone("GMT"));
        String today = LocaleUtil.ORDER_OVERVIEW.format(new Date());
        // Today's bookings sit under distributor 502 / 301, keyed by the formatted date.
        DatabaseReference todays = FirebaseDatabase.getInstance().getReference("distributor/bookings_list/502/301").child(today);

        // today's order of the data file (orders_list) with its six bookings (bookings_list)
        OrderOverViewListingActivity activity = Robolectric.buildActivity(OrderOverViewListingActivity.class).setup().get();
        RecyclerView orders = activity.findViewById(R.id.rvOrderList);
        // Exactly one order row is expected before any write.
        waitFor(() -> orders.getChildCount() == 1);
        assertEquals("Carl Jones", text(orders.getChildAt(0), R.id.tvTicketTitle));
        // a booking of the order written while the screen is open
        todays.child("b7").setValue(booking(502, "City museum"));
        // Six bookings plus b7 gives seven. 7L is a long so it matches the count argument of the
        // bookings_tickets_count format.
        waitFor(() -> text(orders.getChildAt(0), R.id.tvData).equals(activity.getString(R.string.bookings_tickets_count, 7L)));

        orders.getChildAt(0).findViewById(R.id.container).performClick();
        OrderOverViewBookingListingActivity bookings = Robolectric.buildActivity(OrderOverViewBookingListingActivity.class,
                waitForStart(activity, OrderOverViewBookingListingActivity.class)).setup().get();
        RecyclerView list = bookings.findViewById(R.id.rvOrderList);
        // The seven rows include the booking written while the overview was open.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        list.getChildAt(0).findViewById(R.id.container).performClick();
        waitForStart(bookings, BookingOverViewDetailActivity.class);

        ((EditText) activity.findViewById(R.id.edSearch)).setText("Carl");
        activity.findViewById(R.id.ivSearch).performClick();
        OrderOverViewSearchBookingListingActivity found = Robolectric.buildActivity(OrderOverViewSearchBookingListingActivity.class,
                waitForStart(activity, OrderOverViewSearchBookingListingActivity.class)).setup().get();
        RecyclerView rows = found.findViewById(R.id.rvOrderList);
        // Searching for the order's name finds the same seven bookings.
        waitFor(() -> rows.getAdapter().getItemCount() == 7);
    }

    /**
     * Builds the fields setValue writes for one booking, with quantity 1 and the given ticket id
     * and title.
     */
    private static Map<String, Object> booking(long ticketId, String title) {
        Map<String, Object> booking = new HashMap<>();
        booking.put("order_id", "2026121100001");
        booking.put("ticket_id", ticketId);
        booking.put("ticket_title", title);
        booking.put("booking_name", "Carl Jones");
        booking.put("booking_date_time", "2026-12-11 08:15:00");
        booking.put("quantity", 1);
        return booking;
    }

    /**
     * Reads a TextView's text from within a list row rather than from the whole activity.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
