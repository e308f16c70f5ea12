package com.pos.mpos.dashboard;

import static com.pos.mpos.StandIns.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.bookingoverview.activities.BookingOverViewListingActivity;
import com.pos.mpos.bookingoverview.cancelbooking.scanner.CancelBookingScanner;
import com.pos.mpos.prioscanner.scanner.PrioScanner;
import com.pos.mpos.settings.Prefs;
import com.pos.mpos.settings.pospoints.modal.SelectedPosPoint;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.utils.LocaleUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This reference is shared by all tests. tearDown puts back what they change: no credit limit,
     * dashboard_type 1, pos_type 2.
     */
    private static final DatabaseReference SETTINGS = FirebaseDatabase.getInstance().getReference("distributor/settings/501");

    @After
    public void tearDown() {
        SETTINGS.child("credit_limit_details").removeValue();
        SETTINGS.child("dashboard_type").setValue(1);
        SETTINGS.child("pos_type").setValue(2);
        StandIns.stop();
    }

    @Test
    public void posPointDialogStartsTheShiftOnThePickedPoint() throws Exception {
        MainActivity main = StandIns.openDashboard();
        Dialog dialog = StandIns.posPointDialog();
        assertNotNull(dialog);
        ((Spinner) dialog.findViewById(R.id.spinLocation)).setSelection(1);
        ((EditText) dialog.findViewById(R.id.edBalance)).setText("50");
        // Saves the point at spinner index 1 with a start balance of "50". The test expects
        // "Harbour kiosk" and 50.0 to be stored.
        dialog.findViewById(R.id.btnSave).performClick();
        // Saving finishes asynchronously, and the dialog closes only once it is done.
        waitFor(() -> !dialog.isShowing());
        SelectedPosPoint selected = Prefs.with(main).getObject(main.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        assertEquals("Harbour kiosk", selected.getPosPointSettings().getPos_point_name());
        assertEquals(50.0, selected.getStartBalance(), 0.001);
    }

    @Test
    public void shiftOpenedEarlierTodayOnAnotherDeviceIsRestoredWithoutTheDialog() throws Exception {
        // Removing the locally saved point forces the shift to be restored from the database.
        Prefs.with(RuntimeEnvironment.getApplication()).remove(RuntimeEnvironment.getApplication().getString(R.string.pref_screen_pos_settings_Selected));
        Map<String, Object> shift = new HashMap<>();
        shift.put("posPointId", 12);
        shift.put("shiftId", 2);
        shift.put("startAmount", 20.0);
        shift.put("startTime", "2026-12-11 14:02:00");
        // The shift is keyed by today's GMT date. A shift stored under any other date would not be
        // restored.
        FirebaseDatabase.getInstance().getReference("users/uid-distributor-cashier/shifts/" + LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT() + "/selectedShift").setValue(shift);
        MainActivity main = StandIns.open(MainActivity.class, StandIns.signIn(StandIns.openLogin(), "cashier@distributor.test", "cashier123")).get();
        assertNull(StandIns.posPointDialog());
        SelectedPosPoint selected = Prefs.with(main).getObject(main.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        assertEquals("Harbour kiosk", selected.getPosPointSettings().getPos_point_name());
        // The start time 14:02 falls in the "Afternoon 14:00 - 20:00" slot.
        assertEquals("Afternoon 14:00 - 20:00", selected.getStartTime());
    }

    @Test
    public void simplePosTypeStartsOnTheFirstPointWithoutTheDialog() throws Exception {
        // pos_type 1 skips the dialog and takes the first point.
        SETTINGS.child("pos_type").setValue(1);
        MainActivity main = StandIns.openDashboard();
        assertNull(StandIns.posPointDialog());
        SelectedPosPoint selected = Prefs.with(main).getObject(main.getString(R.string.pref_screen_pos_settings_Selected), SelectedPosPoint.class, null);
        assertEquals("Main entrance", selected.getPosPointSettings().getPos_point_name());
    }

    @Test
    public void dashboardOptionsOfTheCashierRoleAndPosPointOpenTheirScreens() throws Exception {
        MainActivity main = StandIns.dashboard();
        // Order matters: title i must match screens[i] below.
        assertEquals(Arrays.asList("Scan tickets", "Shop", "See bookings", "Cancel"), Arrays.asList(optionTitles(main)));
        Class<?>[] screens = {PrioScanner.class, SellTicketActivity.class, BookingOverViewListingActivity.class, CancelBookingScanner.class};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(screens[i].getName(), open(main, i).getComponent().getClassName());
        }
    }

    @Test
    public void suspendedAccountCannotOpenTheShop() throws Exception {
        MainActivity main = StandIns.dashboard();
        // Idle after the write so the settings listener sees it before the tap.
        SETTINGS.child("credit_limit_details/suspend_account").setValue(1);
        idle();
        // null means the tap started no screen.
        assertNull(open(main, 1));
        assertEquals(main.getString(R.string.alert_dialog_suspend_message), latestAlertMessage());
    }

    @Test
    public void reachedCreditLimitWarnsBeforeTheShopOpens() throws Exception {
        MainActivity main = StandIns.dashboard();
        Map<String, Object> limit = new HashMap<>();
        // used_credit equal to credit_limit counts as reached. After the warning, the positive
        // button still opens the shop.
        limit.put("credit_limit", 500);
        limit.put("used_credit", 500);
        SETTINGS.child("credit_limit_details").setValue(limit);
        idle();
        assertNull(open(main, 1));
        assertEquals(main.getString(R.string.limit_exceeded_distributor), latestAlertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(SellTicketActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void graphDashboardShowsTheShiftSalesAndCommission() throws Exception {
        String today = LocaleUtil.getLocalDateFormat_yyyy_MM_dd_InGMT();
        Map<String, Object> target = new HashMap<>();
        target.put("min_amount", 0);
        target.put("max_amount", 1000);
        // commission 10 on the 40.0 sale in the 0–1000 range shows as 4.
        target.put("commission", 10);
        target.put("is_active", 1);
        FirebaseDatabase.getInstance().getReference("distributor/targets/501/user_targets/101/" + today).setValue(Collections.singletonList(target));
        Map<String, Object> payment = new HashMap<>();
        payment.put("paymentType", 2);
        payment.put("amount", 40.0);
        FirebaseDatabase.getInstance().getReference("users/uid-distributor-cashier/shiftreports/101/" + today + "/11/1/peakHours/10:00 - 10:59")
                .setValue(Collections.singletonList(payment));
        SETTINGS.child("dashboard_type").setValue(2);
        MainActivity main = StandIns.dashboard();
        waitFor(() -> ((TextView) main.findViewById(R.id.tvCommission)).getText().toString().contains("4"));
        assertTrue(((TextView) main.findViewById(R.id.tvSales)).getText().toString().contains("40"));
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rvCommission)).getAdapter().getItemCount());
    }

    @Test
    public void signedInStartLoadsTheTicketCatalogue() throws Exception {
        // The ticket maps are static. Clearing them stops the wait below from passing on an
        // earlier test's catalogue.
        TicketManager.getTicketMap().clear();
        TicketManager.getCategoryMap().clear();
        StandIns.startSignedIn();
        // Six tickets, including the cluster children 5041 and 5042. Details arrive after the ids,
        // so wait for both.
        waitFor(() -> TicketManager.getTicketMap().size() == 6 && TicketManager.getTicketMap().values().stream().allMatch(t -> t.getDetails() != null));
        assertEquals(Arrays.asList("City passes", "Cruises", "Museums"), Arrays.asList(TicketManager.getCategoryMap().values().stream().map(c -> c.getCategory_name()).toArray()));
        Ticket cruise = TicketManager.getTicketMap().get(501L);
        assertEquals("Canal cruise", cruise.getDetails().getTitle());
        assertEquals(18.5, cruise.getDetails().getTicket_type_details().get(0).getPrice(), 0.001);
        assertEquals(Arrays.asList(5041L, 5042L), TicketManager.getTicketMap().get(504L).getDetails().getCluster_tickets());
        assertEquals("City combo 48 hours", TicketManager.getTicketMap().get(5042L).getDetails().getTitle());
    }

    private static View option(MainActivity main, int position) {
        RecyclerView items = main.findViewById(R.id.dashBoardItems);
        // Exactly 1080 wide and at most 1920 high. Laying out binds the option holders looked up
        // next.
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        items.layout(0, 0, 1080, 1920);
        return items.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the dashboard option; returns the screen it starts, or null. */
    private static Intent open(MainActivity main, int position) {
        // Drains earlier starts, so the returned intent comes from this tap only.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the screens started before
        }
        option(main, position).performClick();
        idle();
        return shadowOf(main).getNextStartedActivity();
    }

    private static String[] optionTitles(MainActivity main) {
        int count = ((RecyclerView) main.findViewById(R.id.dashBoardItems)).getAdapter().getItemCount();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            titles[i] = ((TextView) option(main, i).findViewById(R.id.tvDashboardTitle)).getText().toString();
        }
        return titles;
    }

    private static String latestAlertMessage() {
        idle();
        // android.R.id.message is the AlertDialog's message view. If no dialog was shown, this
        // throws.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
