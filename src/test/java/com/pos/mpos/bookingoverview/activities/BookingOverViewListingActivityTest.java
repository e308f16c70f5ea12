package com.pos.mpos.bookingoverview.activities;

import static com.pos.mpos.StandIns.waitFor;
import static com.pos.mpos.StandIns.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.guestmanifest.activities.GMDetailsActivity;
import com.pos.mpos.utils.LocaleUtil;
import com.pos.mpos.utils.NFCUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;

import standin.backend.BackendServer;

/** Bookings from the dashboard's "See bookings" (BookingOverViewListingActivity), signed in as the distributor cashier. */
@RunWith(RobolectricTestRunner.class)
public class BookingOverViewListingActivityTest {

    private BookingOverViewListingActivity listing;

    @Before
    public void setUp() throws Exception {
        StandIns.signedIn();
    }

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void listsTodaysBookingsAndFindsAPassOnTheServer() throws Exception {
        // today's bookings in Firebase (the data file's bookings_list): the six tickets of the order 2026121100001
        listing = Robolectric.buildActivity(BookingOverViewListingActivity.class).setup().get();
        RecyclerView list = listing.findViewById(R.id.rvBooking);
        waitFor(() -> list.getAdapter().getItemCount() == 6);
        assertEquals("2026121100001", text(list.getChildAt(0), R.id.tvVisitorGroupNumber));

        // a pass tapped on the NFC reader: not in today's list, the server search finds it
        listing.onCodeRetrieved("2026121000001-2", NFCUtil.CodeType.NFC);
        waitFor(() -> listing.tabLayout.getTabCount() == 3 && list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.container).performClick();
        BookingOverViewDetailActivity detail = Robolectric.buildActivity(BookingOverViewDetailActivity.class,
                waitForStart(listing, BookingOverViewDetailActivity.class)).setup().get();
        assertEquals("City museum", text(detail.getWindow().getDecorView(), R.id.tvTicketTitle));
        assertEquals("2026121000001", text(detail.getWindow().getDecorView(), R.id.tvReference));
        assertEquals(detail.getString(R.string.debit_card), text(detail.getWindow().getDecorView(), R.id.tvPaymentMethod));
    }

    @Test
    public void editsTheBookingsNoteAndShowsItsPasses() throws Exception {
        BookingOverViewDetailActivity detail = detail("2026121000001-1");
        detail.findViewById(R.id.llEditOrderDetails).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.edNote)).setText("Wheelchair");
        edit.findViewById(R.id.btnSave).performClick();
        waitFor(() -> !edit.isShowing());
        assertEquals("Wheelchair", text(detail.getWindow().getDecorView(), R.id.tvNote));

        // a later look-up shows the note; the booked passes
        detail = detail("2026121000001-1");
        assertEquals("Wheelchair", text(detail.getWindow().getDecorView(), R.id.tvNote));
        detail.findViewById(R.id.llInfoBookedTickets).performClick();
        assertEquals("2026121000001-1", ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0));
    }

    @Test
    public void movesTheBookingToAnotherDayAndSlot() throws Exception {
        // the till stands in the distributor's time zone (the calendar shows the slots' days in the device's)
        TimeZone device = TimeZone.getDefault();
        TimeZone.setDefault(LocaleUtil.getDistributorDefaultTimeZone());
        try {
            moveBooking();
        } finally {
            TimeZone.setDefault(device);
        }
    }

    private void moveBooking() throws Exception {
        BookingOverViewDetailActivity detail = detail("2026121000001-1");
        detail.findViewById(R.id.llEdit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.calendarView) != null);
        Dialog edit = ShadowDialog.getLatestDialog();
        // the calendar paged to June 2030, where the 1st is the only day with slots; then the afternoon slot
        ((MaterialCalendarView) edit.findViewById(R.id.calendarView)).setCurrentDate(CalendarDay.from(2030, 5, 1));
        shadowOf(Looper.getMainLooper()).idle();
        day(edit.findViewById(R.id.calendarView), "1").performClick();
        ((Spinner) edit.findViewById(R.id.spTimeSlop)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.updateButton).performClick();
        waitFor(() -> !edit.isShowing());

        // a later look-up shows the new day and slot
        detail = detail("2026121000001-1");
        assertEquals("14:00", text(detail.getWindow().getDecorView(), R.id.tvFromTime));
        assertTrue(text(detail.getWindow().getDecorView(), R.id.tvDate).contains("2030"));
    }

    @Test
    public void cancelsTheWholeBookingAndBooksTheRefund() throws Exception {
        BookingOverViewDetailActivity detail = detail("2026121000001-2");
        detail.findViewById(R.id.tvCancelOrder).performClick();
        confirm();
        waitFor(() -> detail.getString(R.string.refunded).equals(text(detail.getWindow().getDecorView(), R.id.tvStatus)));
        // the refund is booked in the shift the order was sold in
        String[] report = new String[1];
        waitFor(() -> {
            FirebaseDatabase.getInstance().getReference("users/uid-distributor-cashier/shiftreports/101/2026-12-10/11/1/peakHours")
                    .addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            report[0] = String.valueOf(snapshot.getValue());
                        }

                        @Override
                        public void onCancelled(DatabaseError error) {
                        }
                    });
            shadowOf(Looper.getMainLooper()).idle();
            return report[0] != null && report[0].contains("refundedAmount=22");
        });
    }

    @Test
    public void cancelsABookingOfChannelType5WithNoUsedPass() throws Exception {
        BackendServer.order("2026121000001").put("channel_type", 5);
        BookingOverViewDetailActivity detail = detail("2026121000001-2");
        detail.findViewById(R.id.tvCancelOrder).performClick();
        confirm();
        waitFor(() -> detail.getString(R.string.refunded).equals(text(detail.getWindow().getDecorView(), R.id.tvStatus)));
    }

    @Test
    public void aCashierWithoutTheCancelRightCannotCancel() throws Exception {
        DatabaseReference allowed = FirebaseDatabase.getInstance().getReference("distributor/cashier_roles/501/101/allow_cancel_orders");
        allowed.setValue(0);
        try {
            BookingOverViewDetailActivity detail = detail("2026121000001-2");
            assertEquals(View.GONE, detail.findViewById(R.id.tvCancelOrder).getVisibility());
        } finally {
            allowed.setValue(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void guestManifestOfTheSlotSwitchesTheSlotOff() throws Exception {
        BookingOverViewDetailActivity detail = detail("2026121000001-1");
        detail.findViewById(R.id.llReservedChild).performClick();
        GMDetailsActivity manifest = Robolectric.buildActivity(GMDetailsActivity.class, waitForStart(detail, GMDetailsActivity.class)).setup().get();
        assertTrue(text(manifest.getWindow().getDecorView(), R.id.tvSlotDetails).startsWith("2026-12-12 10:00 - 11:00"));
        RecyclerView guests = (RecyclerView) ((LinearLayout) manifest.findViewById(R.id.llTickets)).getChildAt(1);
        waitFor(() -> guests.getChildCount() == 1);
        assertEquals("2026121000001", text(guests.getChildAt(0), R.id.tvValue1));

        manifest.findViewById(R.id.btnTimeSlots).performClick();
        RecyclerView slots = manifest.findViewById(R.id.rvTimeSlots);
        waitFor(() -> slots.getChildCount() == 2);
        assertEquals("1/40", text(slots.getChildAt(0), R.id.tvBookingCapacity));
        slots.getChildAt(0).performClick();
        Dialog adjust = ShadowDialog.getLatestDialog();
        // a change below the slot's bookings (-45 on 40) is refused with the backend's message
        adjust.findViewById(R.id.subAmount).performClick();
        ((EditText) adjust.findViewById(R.id.purchaseQuantity)).setText("45");
        adjust.findViewById(R.id.btnSave).performClick();
        waitFor(() -> "The capacity cannot go below the bookings of this slot".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) adjust.findViewById(R.id.purchaseQuantity)).setText("");
        ((Switch) adjust.findViewById(R.id.switchButton)).setChecked(false);
        adjust.findViewById(R.id.btnSave).performClick();
        waitFor(() -> !adjust.isShowing());
        // a later listing of the slots shows it switched off
        manifest.findViewById(R.id.btnTimeSlots).performClick();
        waitFor(() -> slots.getChildCount() == 2 && slots.getChildAt(0).getAlpha() < 1f);
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Searches the listing for a code the Firebase lists don't hold (the server search finds it) and opens the first row. */
    private void open(String code) throws InterruptedException {
        ((EditText) listing.findViewById(R.id.edSearch)).setText(code);
        listing.findViewById(R.id.ivSearch).performClick();
        RecyclerView list = listing.findViewById(R.id.rvBooking);
        waitFor(() -> listing.tabLayout.getTabCount() == 3 && list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.container).performClick();
    }

    private BookingOverViewDetailActivity detail(String code) throws InterruptedException {
        listing = Robolectric.buildActivity(BookingOverViewListingActivity.class).setup().get();
        open(code);
        return Robolectric.buildActivity(BookingOverViewDetailActivity.class, waitForStart(listing, BookingOverViewDetailActivity.class)).setup().get();
    }

    /** The calendar's enabled day tile with this number. */
    private static View day(View root, String number) {
        if (root instanceof CheckedTextView && root.isEnabled() && number.equals(((CheckedTextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View day = day(((ViewGroup) root).getChildAt(i), number);
            if (day != null) return day;
        }
        return null;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
