/*
 * Tests the scanner screen that a supplier cashier reaches after signing in. Each test opens
 * PrioScanner with openScanner and feeds codes through scan, as the barcode broadcast the app
 * listens for. It then checks which app screen nextScreen reports, or what a dialog or view shows
 * once waitFor has polled for it. waitFor only idles and sleeps and never asserts, so the tests
 * assert after it. The tests cover a ticket redeemed twice, a city card linked to passes, a late
 * cluster ticket, a pass deactivation, the supplier receipt, a voucher taken as an exception with
 * its photo, and a refused manual code. BackendServer is stopped after each test.
 */
package com.pos.mpos.prioscanner.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.common.imagepicker.TempActivity;
import com.pos.mpos.prioscanner.activity.MuseumExpiredTicketAfterScanActivity;
import com.pos.mpos.prioscanner.activity.PrioScanncerCssPassActivated;
import com.pos.mpos.prioscanner.activity.PrioScannerConfirmedActivity;
import com.pos.mpos.prioscanner.activity.PrioTicketCancelActivity;
import com.pos.mpos.prioscanner.activity.priopass.PrioscannerPrioPassTicketListingActivity;
import com.pos.mpos.prioscanner.fragments.PrioScannerFragment;
import com.pos.mpos.prioscanner.fragments.PrioScannerLateCheckInDialog;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.ScannerModalWithoutTicketsListingModal;

import com.pos.mpos.shop.SellTicketActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import standin.backend.BackendServer;

// the supplier cashier signs in and lands on the scanner; codes come as the handheld scanner's (ITOS) broadcast
@RunWith(RobolectricTestRunner.class)
public class PrioScannerTest {

    @After
    public void tearDown() {
        BackendServer.stop();
    }

    @Test
    public void scannedTicketIsRedeemedOnceAndRefusedWhenScannedAgain() throws Exception {
        PrioScanner scanner = openScanner();
        scan("2026121100001-1");
        assertEquals(PrioScannerConfirmedActivity.class.getName(), screen(nextScreen(scanner)));
        // A fresh scanner, built without an intent, receives the same code; this time it must lead
        // to the expired-ticket screen.
        scanner = Robolectric.buildActivity(PrioScanner.class).setup().get();
        scan("2026121100001-1");
        assertEquals(MuseumExpiredTicketAfterScanActivity.class.getName(), screen(nextScreen(scanner)));
    }

    @Test
    public void cityCardIsActivatedWithOneBleepPassPerTicket() throws Exception {
        PrioScanner scanner = openScanner();
        scan("2026121100001-2");
        Intent next = nextScreen(scanner);
        assertEquals(PrioPrepaidCombiVoucherLinkedScanner.class.getName(), screen(next));
        // The linker is built from the intent that the scanner started, so it receives that
        // intent's extras.
        PrioPrepaidCombiVoucherLinkedScanner linker = Robolectric.buildActivity(PrioPrepaidCombiVoucherLinkedScanner.class, next).setup().get();
        TextView step = linker.findViewById(R.id.tvScan);
        // Keeps the first prompt so the test can see when the linker moves on to the next ticket.
        String first = step.getText().toString();
        // "BP0001" has 6 characters, so the linker refuses it with a toast and does not link it;
        // "BP00000000000001" has 16 and is accepted.
        scan("BP0001");
        assertEquals(linker.getString(R.string.pass_must_be_of_16_characters), ShadowToast.getTextOfLatestToast());
        scan("BP00000000000001");
        // The prompt changes once the first pass is linked and the second ticket is asked for.
        waitFor(() -> !step.getText().toString().equals(first));
        scan("BP00000000000002");
        // The second pass completes the card, so the activation screen opens.
        Intent activated = nextScreen(linker);
        assertEquals(PrioScanncerCssPassActivated.class.getName(), screen(activated));
        // the price of what was activated: the adult (45) and the child (25) ticket of the card
        assertEquals(70.0, activated.getDoubleExtra(ScannerModalWithoutTicketsListingModal.TAG_TICKET_PRICE, 0), 0);
    }

    @Test
    public void lateClusterTicketIsRedeemedWhenTheCashierAllowsEntry() throws Exception {
        PrioScanner scanner = openScanner();
        scan("2026121100001-3");
        // Polls until the late check-in dialog shows; waitFor does not fail on timeout, so the
        // assertTrue below does.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PrioScannerLateCheckInDialog);
        Dialog late = ShadowDialog.getLatestDialog();
        assertTrue(late instanceof PrioScannerLateCheckInDialog);
        // Allowing entry makes the scanner redeem the ticket and open the confirmation screen.
        late.findViewById(R.id.btnAllowToEnter).performClick();
        assertEquals(PrioScannerConfirmedActivity.class.getName(), screen(nextScreen(scanner)));
    }

    @Test
    public void scannedPrioPassIsDeactivatedFromItsTicketList() throws Exception {
        PrioScanner scanner = openScanner();
        scan("BP00000000000003");
        Intent next = nextScreen(scanner);
        assertEquals(PrioscannerPrioPassTicketListingActivity.class.getName(), screen(next));
        PrioscannerPrioPassTicketListingActivity list = Robolectric.buildActivity(PrioscannerPrioPassTicketListingActivity.class, next).setup().get();
        // The cancel-scan row opens PrioTicketCancelActivity, which nextScreen(list) then returns.
        list.findViewById(R.id.llCancelScan).performClick();
        PrioTicketCancelActivity cancel = Robolectric.buildActivity(PrioTicketCancelActivity.class, nextScreen(list)).setup().get();
        TextView outcome = cancel.findViewById(R.id.tvMessage);
        // The message stays empty until the deactivation result is shown.
        waitFor(() -> outcome.getText().length() > 0);
        assertEquals(cancel.getString(R.string.successfully_pass_deactivated), outcome.getText().toString());
    }

    // the large screen shows the result next to the camera and prints the supplier receipt (printer type 7) from there
    @Test
    @Config(qualifiers = "sw600dp")
    public void supplierReceiptIsPrintedAfterTheScan() throws Exception {
        // The sw600dp qualifier gives a screen at least 600dp wide for this test, as the comment
        // above describes.
        PrioScanner scanner = openScanner();
        scan("2026121100001-4");
        String tag = scanner.getString(R.string.tag_shiftPrintDialogFragment);
        // The print dialog is looked up by its tag in the framework FragmentManager, the one
        // getFragmentManager returns.
        waitFor(() -> scanner.getFragmentManager().findFragmentByTag(tag) != null);
        assertNotNull("the supplier receipt print dialog", scanner.getFragmentManager().findFragmentByTag(tag));
        // The receipt's order id is the scanned code without its suffix: "2026121100001-4" becomes
        // "2026121100001".
        assertEquals("2026121100001", SupplierReceiptManager.getSupplierOrderReceiptDetailModel().getOrder_id());
    }

    // a refused voucher is taken as an exception: partner, a photo of the voucher, then the shop sells its tickets
    @Test
    @Config(qualifiers = "sw600dp")
    public void refusedVoucherTakenAsExceptionGoesToTheShopWithItsPhoto() throws Exception {
        PrioScanner scanner = openScanner();
        scan("PARTNER-VOUCHER-77");
        // The accept button only exists once the scanned voucher has been refused, so the test
        // polls for it.
        waitFor(() -> scanner.findViewById(R.id.btnAcceptVoucher) != null);
        scanner.findViewById(R.id.btnAcceptVoucher).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle shows the partner dialog, and its OK button then opens the image picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        Intent picker = nextScreen(scanner);
        // the device has a back camera and the cashier lets the app use it
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With a camera present and the permission granted, TempActivity asks for a capture with
        // startActivityForResult.
        TempActivity temp = Robolectric.buildActivity(TempActivity.class, picker).setup().get();
        Intent camera = shadowOf(temp).getNextStartedActivityForResult().intent;
        // the camera app writes its photo where it was asked to (the picker's file in the cache)
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a 40 by 30 JPEG at quality 90 into the cache's images folder, under the last path
        // segment of the output Uri.
        try (OutputStream out = new FileOutputStream(new File(new File(temp.getCacheDir(), "images"), photo.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result comes back with RESULT_OK and no data, so the photo can only come from the
        // file written above.
        shadowOf(temp).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(SellTicketActivity.class.getName(), screen(nextScreen(scanner)));
        // The scanned voucher and its photo are kept in static fields of
        // PrioScannerFragment.VoucherException when the shop opens.
        assertEquals("PARTNER-VOUCHER-77", PrioScannerFragment.VoucherException.scannedVoucher);
        assertNotNull(PrioScannerFragment.VoucherException.bitmap);
    }

    // "Manual redeem", a code typed in the voucher dialog that the server refuses: the dialog shows the server's message
    @Test
    public void voucherCodeRefusedByTheServerShowsItsMessageInTheDialog() throws Exception {
        PrioScanner scanner = openScanner();
        scanner.findViewById(R.id.manualRedeemButton).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.edVoucherCode)).setText("2026121199999-1");
        dialog.findViewById(R.id.btnCheckCode).performClick();
        TextView error = dialog.findViewById(R.id.tvVoucherCodeError);
        // The error text stays empty until the server's reply is shown.
        waitFor(() -> error.getText().length() > 0);
        assertEquals("Pass not valid", error.getText().toString());
        // The dialog is still showing after the refusal, so the cashier can correct the code.
        assertTrue(dialog.isShowing());
    }

    private static PrioScanner openScanner() throws Exception {
        // signIn returns the intent of the screen opened after the login; for this account it must
        // be PrioScanner.
        Intent next = StandIns.signIn(StandIns.openLogin(), "cashier@supplier.test", "cashier123");
        assertEquals(PrioScanner.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PrioScanner.class, next).setup().get();
    }

    /** The code as the handheld's scanner sends it. */
    private static void scan(String code) {
        // Sent with the action "com.barcode.sendBroadcast" and the code in the "BARCODE" extra;
        // the idle then delivers it to the receivers on the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.barcode.sendBroadcast").putExtra("BARCODE", code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's next screen that the activity opens (waits up to 15 s; the camera permission request is passed over). */
    private static Intent nextScreen(Activity activity) throws InterruptedException {
        // A one-element array lets the lambda store the intent it finds.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            // Each poll takes one recorded start. A start with no component, or for another
            // package such as the permission request, is dropped for good.
            if (intent != null && intent.getComponent() != null && intent.getComponent().getPackageName().equals(activity.getPackageName()))
                next[0] = intent;
            return next[0] != null;
        });
        // No screen from this app started within the wait.
        assertNotNull("no screen opened", next[0]);
        return next[0];
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 300 rounds of idle plus a 50 ms sleep, about 15 s; on timeout it returns quietly.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
