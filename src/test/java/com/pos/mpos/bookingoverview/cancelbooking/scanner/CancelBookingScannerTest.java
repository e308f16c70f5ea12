/*
 * Cancels tickets through the dashboard's cancel flow. A scanned pass code goes to
 * CancelBookingScanner.onCodeRetrieved, which starts OrderTicketListingActivity for that pass's
 * order; each next screen is built from the intent the previous one started, taken with
 * waitForStart. One test cancels one listed ticket, then the rest of the order, reaching
 * OrderCancelledActivity and checking that SyncOfflinePeakHours was started. The other test
 * cancels tickets of one product in CancelOrderTicketDetailActivity and passes that screen's
 * result back to the listing by hand.
 */
package com.pos.mpos.bookingoverview.cancelbooking.scanner;

import static com.pos.mpos.StandIns.waitFor;
import static com.pos.mpos.StandIns.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.bookingoverview.cancelbooking.activity.CancelOrderTicketDetailActivity;
import com.pos.mpos.bookingoverview.cancelbooking.activity.OrderCancelledActivity;
import com.pos.mpos.bookingoverview.cancelbooking.activity.OrderTicketListingActivity;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.service.SyncOfflinePeakHours;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


import standin.backend.BackendServer;

/** The dashboard's "Cancel": a pass of the order is scanned, its tickets listed and cancelled one by one or all. */
@RunWith(RobolectricTestRunner.class)
public class CancelBookingScannerTest {

    @Before
    public void setUp() throws Exception {
        StandIns.signedIn();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void cancelsOneTicketThenTheRestOfTheOrder() throws Exception {
        CancelBookingScanner scanner = Robolectric.buildActivity(CancelBookingScanner.class).setup().get();
        scanner.onCodeRetrieved("2026121000001-2");
        OrderTicketListingActivity order = Robolectric.buildActivity(OrderTicketListingActivity.class,
                waitForStart(scanner, OrderTicketListingActivity.class)).setup().get();
        assertEquals("#2026121000001", ((TextView) order.findViewById(R.id.orderId)).getText().toString());
        RecyclerView tickets = order.findViewById(R.id.rvOrderListing);
        // The order shows two rows; cancelling one leaves the other, as the titles checked below
        // show.
        waitFor(() -> tickets.getChildCount() == 2);

        tickets.getChildAt(0).findViewById(R.id.tvCancel).performClick();
        confirm();
        // After the first row's cancel is confirmed, one row is left, City museum.
        waitFor(() -> tickets.getChildCount() == 1);
        assertEquals("City museum", ((TextView) tickets.getChildAt(0).findViewById(R.id.tvTicketTitle)).getText().toString());

        order.findViewById(R.id.tvCancelOrder).performClick();
        confirm();
        Intent done = waitForStart(order, OrderCancelledActivity.class);
        OrderCancelledActivity cancelled = Robolectric.buildActivity(OrderCancelledActivity.class, done).setup().get();
        // Only the ending of the order id text is checked.
        assertTrue(((TextView) cancelled.findViewById(R.id.tvOrderId)).getText().toString().endsWith("- 2026121000001"));
        // the refunds go into the shift report
        java.util.List<String> services = new java.util.ArrayList<>();
        // Drains every service intent started from the cancelled screen, since the sync service
        // need not be the first one started.
        for (Intent service; (service = shadowOf(cancelled).getNextStartedService()) != null; ) services.add(service.getComponent().getClassName());
        assertTrue(services.contains(SyncOfflinePeakHours.class.getName()));
    }

    @Test
    public void cancelsSomeTicketsOfOneProduct() throws Exception {
        CancelBookingScanner scanner = Robolectric.buildActivity(CancelBookingScanner.class).setup().get();
        scanner.onCodeRetrieved("2026121000001-1");
        OrderTicketListingActivity order = Robolectric.buildActivity(OrderTicketListingActivity.class,
                waitForStart(scanner, OrderTicketListingActivity.class)).setup().get();
        RecyclerView tickets = order.findViewById(R.id.rvOrderListing);
        waitFor(() -> tickets.getChildCount() == 2);

        // Tapping the second row's container opens that product's ticket types rather than
        // cancelling.
        tickets.getChildAt(1).findViewById(R.id.container).performClick();
        Intent open = waitForStart(order, CancelOrderTicketDetailActivity.class);
        CancelOrderTicketDetailActivity product = Robolectric.buildActivity(CancelOrderTicketDetailActivity.class, open).setup().get();
        RecyclerView types = product.findViewById(R.id.rvTicketTable);
        waitFor(() -> types.getChildCount() == 1);
        // The one ticket type row gets one tap on addAmount before tvCancelOrder is pressed.
        types.getChildAt(0).findViewById(R.id.addAmount).performClick();
        product.findViewById(R.id.tvCancelOrder).performClick();
        // The product screen finishes after the cancel, so its result intent is read only once
        // isFinishing is true.
        waitFor(product::isFinishing);
        // Robolectric does not pass activity results between separately built activities, so the
        // product screen's result is fed to the listing with RESULT_OK. After that, one row is
        // left, Canal cruise.
        shadowOf(order).receiveResult(open, Activity.RESULT_OK, shadowOf(product).getResultIntent());
        waitFor(() -> tickets.getChildCount() == 1);
        assertEquals("Canal cruise", ((TextView) tickets.getChildAt(0).findViewById(R.id.tvTicketTitle)).getText().toString());
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
