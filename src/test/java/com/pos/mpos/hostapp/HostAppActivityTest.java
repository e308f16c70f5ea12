/*
 * Exercises HostAppActivity's guest flows: scanning a pass, activating one over NFC, redeeming and
 * removing tickets, editing guest details and opening the shop. setUp signs in only when no user
 * exists yet and otherwise calls StandIns.start; tearDown stops BackendServer after each test.
 * Most tests go through orders(), which searches, opens the first guest and waits for their
 * tickets; tapToActivate builds on it to reach the activation fragment. The current screen is read
 * as the fragment in mainContainer. waitFor idles the looper and also sleeps the thread, so work
 * done on other threads can land.
 */
package com.pos.mpos.hostapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.hostapp.activities.HostAppActivity;
import com.pos.mpos.hostapp.fragments.guest.booking_details.HostAppBookingDetailsFragment;
import com.pos.mpos.hostapp.fragments.guest.guest_details.HostAppGuestDetailsFragment;
import com.pos.mpos.hostapp.fragments.guest.guest_order_listing.HostAppGuestOrderListingFragment;
import com.pos.mpos.hostapp.fragments.redemption_success.HostAppRedemptionSuccessFragment;
import com.pos.mpos.hostapp.fragments.scanner_nfc_search.HostAppActivationFragment;
import com.pos.mpos.hostapp.fragments.scanner_nfc_search.HostAppScanner;
import com.pos.mpos.hostapp.fragments.scanner_nfc_search.HostAppSearchFragment;
import com.pos.mpos.shop.SellTicketActivity;
import com.pos.mpos.utils.NFCUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

/** The host app's jobs from its start, HostAppActivity, signed in as the distributor cashier (guests: backend section of the data). */
@RunWith(RobolectricTestRunner.class)
public class HostAppActivityTest {

    /**
     * Set by each test, directly or through orders(). text, shown and check read it, so they only
     * work once it is built.
     */
    private HostAppActivity activity;

    @Before
    public void setUp() throws Exception {
        // one sign-in a class: the Firebase stand-in is a per-process singleton
        if (UserManager.getUser() == null) {
            // A non-null next intent confirms that the sign-in completed.
            assertNotNull(StandIns.signIn(StandIns.openLogin(), "cashier@distributor.test", "cashier123"));
        } else {
            // When a user is already signed in from an earlier test, only StandIns.start runs
            // here.
            StandIns.start();
        }
    }

    @After
    public void tearDown() {
        // Runs after every test; setUp's else branch runs StandIns.start on the following tests.
        BackendServer.stop();
    }

    @Test
    public void scanningAPassFindsItsGuest() throws Exception {
        // The camera permission is granted and one camera registered before the activity starts,
        // and the TAG_TYPE extra set to TAG_SCANNER makes it open on the scanner.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        activity = Robolectric.buildActivity(HostAppActivity.class,
                new Intent().putExtra(HostAppActivity.Companion.getTAG_TYPE(), HostAppActivity.Companion.getTAG_SCANNER())).setup().get();
        waitFor(() -> shown() instanceof HostAppScanner);
        // Hands the code straight to the activity as an NFC read, which should lead to the search
        // fragment.
        activity.onCodeRetrieved("HP100003", NFCUtil.CodeType.NFC);
        waitFor(() -> shown() instanceof HostAppSearchFragment);
        RecyclerView list = activity.findViewById(R.id.rvSearchedData);
        // Waits for exactly one matching row, not just any.
        waitFor(() -> list.getChildCount() == 1);
        assertEquals("Cor Jansen", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
    }

    @Test
    public void activatesAPassWithACheckedTicket() throws Exception {
        // Activating HP100001 ends in the success fragment. HP100003 in the next test is refused
        // with a toast, and the activation fragment stays shown.
        tapToActivate("HP100001");
        waitFor(() -> shown() instanceof HostAppRedemptionSuccessFragment);
        assertEquals("Ann Smith", text(R.id.tvRedemptionTitle));
        assertEquals(activity.getString(R.string.success), text(R.id.tvRedemptionStatus));
    }

    @Test
    public void aPassHeldByAnotherGuestIsRefused() throws Exception {
        tapToActivate("HP100003");
        waitFor(() -> "This pass is already activated for another guest".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown() instanceof HostAppActivationFragment);
    }

    @Test
    public void redeemsATicketOnThePass() throws Exception {
        // Spinner position 1 searches by the given email value.
        orders(1, "cor.jansen@example.com");
        check(0);
        // llCustomView2 acts on the ticket checked in row 0 here. On the booking details screen
        // the same id removes the ticket.
        activity.findViewById(R.id.llCustomView2).performClick();
        waitFor(() -> shown() instanceof HostAppRedemptionSuccessFragment);
        assertEquals("Canal cruise", text(R.id.tvRedemptionStatus));
    }

    @Test
    public void editsTheGuestDetails() throws Exception {
        orders(1, "ann.smith@example.com");
        activity.findViewById(R.id.cvMain).performClick();
        waitFor(() -> shown() instanceof HostAppGuestDetailsFragment);
        activity.findViewById(R.id.btnPositive).performClick();
        // show() adds the dialog asynchronously, so the test waits for its tag before casting.
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("HostAppDetailsAlertDialog") != null);
        DialogFragment edit = (DialogFragment) activity.getFragmentManager().findFragmentByTag("HostAppDetailsAlertDialog");
        // Waits for the form rows, then changes only the first row's value.
        waitFor(() -> ((RecyclerView) edit.getView().findViewById(R.id.rvEditGuestDetails)).getChildCount() > 0);
        RecyclerView form = edit.getView().findViewById(R.id.rvEditGuestDetails);
        ((EditText) form.getChildAt(0).findViewById(R.id.edValue)).setText("Ann Jones");
        edit.getView().findViewById(R.id.btnConfirm).performClick();
        // Once the dialog is removed, the first info row shows the new name and the fourth (index
        // 3) still shows the country.
        waitFor(() -> !edit.isAdded());
        RecyclerView info = activity.findViewById(R.id.rvGuestInformation);
        assertEquals("Ann Jones", ((TextView) info.getChildAt(0).findViewById(R.id.tvValue1)).getText().toString());
        assertEquals("Netherlands", ((TextView) info.getChildAt(3).findViewById(R.id.tvValue1)).getText().toString());
    }

    @Test
    public void removesATicketFromThePass() throws Exception {
        orders(1, "cor.jansen@example.com");
        ((RecyclerView) activity.findViewById(R.id.rvOrderDetails)).getChildAt(0).performClick();
        waitFor(() -> shown() instanceof HostAppBookingDetailsFragment);
        activity.findViewById(R.id.llCustomView2).performClick();
        // The removal is only visible as the ticket_removed_successfully toast.
        waitFor(() -> activity.getString(R.string.ticket_removed_successfully).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theCartOpensTheShop() throws Exception {
        orders(1, "ann.smith@example.com");
        // The cart icon starts SellTicketActivity and finishes the host activity.
        activity.findViewById(R.id.ivShop).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SellTicketActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /** Searches by the search type at position type of the spinner, picks the first guest and waits for their orders. */
    private void orders(int type, String value) throws Exception {
        // Built without extras, unlike the scanner test.
        activity = Robolectric.buildActivity(HostAppActivity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spnSearchType)).setSelection(type);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the spinner tells its choice on the next layout
        ((EditText) activity.findViewById(R.id.edTextSearch)).setText(value);
        activity.findViewById(R.id.ivSearch).performClick();
        RecyclerView list = activity.findViewById(R.id.rvSearchedData);
        waitFor(() -> list.getChildCount() > 0);
        // Tapping the first result's card opens that guest's order listing.
        list.getChildAt(0).findViewById(R.id.cvMain).performClick();
        waitFor(() -> shown() instanceof HostAppGuestOrderListingFragment);
        RecyclerView tickets = activity.findViewById(R.id.rvOrderDetails);
        waitFor(() -> tickets.getChildCount() > 0);
    }

    /** Ann's first ticket checked, "add to pass", no camera: the pass is tapped on the NFC reader. */
    private void tapToActivate(String pass) throws Exception {
        orders(1, "ann.smith@example.com");
        check(0);
        activity.findViewById(R.id.llCustomView1).performClick();
        // Answers the request code the activity actually used, read from its shadow. The result -1
        // is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        waitFor(() -> shown() instanceof HostAppActivationFragment);
        activity.onCodeRetrieved(pass, NFCUtil.CodeType.NFC);
    }

    /**
     * row indexes the RecyclerView's laid-out children, not adapter positions, so it must be on
     * screen.
     */
    private void check(int row) {
        ((RecyclerView) activity.findViewById(R.id.rvOrderDetails)).getChildAt(row).findViewById(R.id.cbTicket).performClick();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Uses the platform android.app FragmentManager. Before any fragment is added this returns
     * null, so instanceof checks simply keep waitFor polling.
     */
    private Fragment shown() {
        return activity.getFragmentManager().findFragmentById(R.id.mainContainer);
    }

    /**
     * Up to 100 rounds, each idling 50 ms of looper time and sleeping 50 ms of real time. The
     * condition is checked once more for the assertion, which fails without a message.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
