package com.pos.mpos.printing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.adyen.library.AdyenJobsTest;
import com.adyen.library.TransactionListener;
import com.adyen.library.TransactionRequest;
import com.adyen.library.util.TenderOptions;
import com.adyen.posregister.TenderStates;
import com.boca.BocaPrinterStandIn;
import com.pos.mpos.R;
import com.pos.mpos.StandIns;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.dashboard.MainActivity;
import com.pos.mpos.printing.formats.syncingrequest.JsonRequest;
import com.pos.mpos.prioscanner.managers.receiptmanager.SupplierReceiptManager;
import com.pos.mpos.prioscanner.modal.SupplierOrderReceiptDetailModel;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.utils.AdyenUtil;
import com.pos.mpos.shop.payment.OrderHandler;
import com.pos.mpos.shop.payment.checkout.model.TicketTypeChooser;
import com.pos.mpos.utils.PrinterUtil;
import com.RT_Printer.WIFI.WifiPrintDriver;
import com.ndk.NativeLib;
import com.starmicronics.standin.StarPrinterStandIn;
import com.tormerix.services.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;
import java.util.stream.Collectors;



/**
 * Each print type the chosen printer supports, printed from the dialog that asks for it, read back
 * from the printer's stand-in, for each printer of the catalogue (Printers.getPrinters()) in turn.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = StandIns.StarBluetoothDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintDialogFragmentTest {

    /**
     * Static, so the two servers start once per process and are shared by every test.
     */
    private static BocaPrinterStandIn boca;
    private static BocaPrinterStandIn rongta;
    private MainActivity activity;

    /** Each printer of the catalogue: its id, the device model it needs, the print types it has, and what its stand-in kept. */
    private static Object[][] printers() {
        // Columns are printer id, Build.MODEL to set, print types (1 ticket, 2 receipt) and what
        // that printer has received so far. The Rugline appears twice because its model picks a
        // different output path.
        return new Object[][]{
                {Printers.BOCAPRINTER, "", new int[]{1}, (Supplier<String>) () -> boca.getReceived()},
                // Android printing has no print service under Robolectric: the A4 tickets (PdfFormats pages) go to
                // PrintHelper and only the dialog's answer can be read
                {Printers.A4PRINTER, "", new int[]{1}, (Supplier<String>) () -> ""},
                {Printers.RONGTAPRINTER, "", new int[]{1, 2},
                        (Supplier<String>) () -> new String(WifiPrintDriver.SENT.toByteArray(), StandardCharsets.UTF_8)},
                {Printers.RUGLINEPRINTER, "RP2000L", new int[]{1, 2},
                        (Supplier<String>) () -> String.join("", ServiceManager.getInstence().getPrinter().getPrinted())},
                // the RP6000's thermal printer gets dot lines (the text drawn by native graphics): its inked bytes are '#'
                {Printers.RUGLINEPRINTER, "RP6000", new int[]{1, 2}, (Supplier<String>) () -> NativeLib.getPrinted().stream()
                        .map(dots -> new String(dots, StandardCharsets.ISO_8859_1).replaceAll("[^\\x00]", "#")).collect(Collectors.joining())},
                {Printers.STARPRINTER, "", new int[]{1, 2}, (Supplier<String>) StarPrinterStandIn::getReceived},
        };
    }

    @Before
    public void setUp() throws Exception {
        if (boca == null) {
            // Port 9100 is fixed. Port 0 lets a free port be chosen, and the Rongta settings read
            // it back through getPort().
            boca = BocaPrinterStandIn.start(9100);
            rongta = BocaPrinterStandIn.start(0);
        }
        activity = StandIns.dashboard(0);
        // PrinterUtil keeps the settings of the first user signed in in this process (an earlier test's)
        java.lang.reflect.Field kept = PrinterUtil.class.getDeclaredField("sharedPreferences");
        kept.setAccessible(true);
        // A null field makes PrinterUtil take the current user's settings again.
        kept.set(null, null);
        StandIns.starPaired();
        // the device is on the printers' WiFi
        StandIns.wifi(true);
        // the Rongta's address is in the printer settings
        settings().edit().putString(activity.getString(R.string.pref_key_printer_rongta_ip), "127.0.0.1")
                .putString(activity.getString(R.string.pref_key_printer_rongta_port), String.valueOf(rongta.getPort())).commit();
        // the order just sold: two tickets of the City museum, its request made by the app
        StandIns.startCashSale(activity, 502, 2);
        // The ticket and its request must exist before any ticket print; false builds it as an
        // online request.
        OrderHandler.getCurrentOrder().setTicketType(TicketTypeChooser.TicketType.PRINT_TICKET);
        new JsonRequest(activity).convertDataToJsonRequest(false, null);
    }

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void printsEachTypeOnEachPrinterFromItsDialog() throws Exception {
        for (Object[] row : printers()) {
            choosePrinter((String) row[0], (String) row[1]);
            Supplier<String> printed = (Supplier<String>) row[3];
            for (int type : (int[]) row[2]) {
                // Type 1 opens the reprint dialog and expects the ticket title. Type 2 opens the
                // receipt dialog and expects "44".
                PrintDialogFragment dialog = type == 1 ? RePrintDialogFragment.newInstance(1) : ReceiptPrintDialogFragment.newInstance();
                String expected = type == 1 ? "City museum" : "44";
                // The receivers keep all output, so only text after this length belongs to this
                // print.
                int before = printed.get().length();
                // Clears the toast so an earlier print's success message is not mistaken for this
                // one.
                ShadowToast.reset();
                dialog.show(activity.getFragmentManager(), "print" + type);
                idle();
                AlertDialog shown = (AlertDialog) dialog.getDialog();
                Printer printer = PrinterUtil.getSupportingPrinter(activity, type);
                if (!printer.isConnected()) {
                    // The neutral button connects; printing waits until the printer reports it is
                    // connected.
                    shown.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
                    waitFor(printer::isConnected);
                    idle(); // the service binding of the built-in printers is delivered before the cashier taps print
                }
                shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                // the dialog tells the cashier when all of it is printed
                assertTrue(row[0] + "" + row[1] + " type " + type + ": " + printed.get().substring(before),
                        poll(() -> activity.getString(R.string.print_success).equals(ShadowToast.getTextOfLatestToast())));
                // A4 output cannot be read. RP6000 output is dot lines, so only '#' is looked for.
                assertTrue(printed.get().substring(before), row[0] == Printers.A4PRINTER
                        || printed.get().substring(before).contains("RP6000".equals(row[1]) ? "#" : expected));
            }
        }
        // a printer without receipts (the Boca) fails the receipt and its dialog asks again
        choosePrinter(Printers.BOCAPRINTER, "");
        ReceiptPrintDialogFragment dialog = ReceiptPrintDialogFragment.newInstance();
        dialog.show(activity.getFragmentManager(), "receipt");
        idle();
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // With the Boca chosen for every type, the receipt printer is the Boca too.
        waitFor(PrinterUtil.getSupportingPrinter(activity, 2)::isConnected);
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("This printer does not support this type!"));
        // The dialog stays added after the failure.
        assertTrue(activity.getFragmentManager().findFragmentByTag(activity.getString(R.string.tag_receiptPrintDialogFragment)) != null);
    }

    @Test
    public void printsTheCardAndSupplierReceiptsOnTheStar() throws Exception {
        choosePrinter(Printers.STARPRINTER, "");
        // the card receipt the Adyen library hands the app's printer callback in a card payment on the terminal stand-in
        // (the app registered with the back-office stand-in at sign-in)
        AdyenJobsTest.await(() -> AdyenUtil.getAdyenLibrary().isAppRegistered(), 30);
        try {
            AdyenJobsTest.addTerminal();
            TransactionRequest request = new TransactionRequest();
            // 2500 minor units are EUR 25.00, the amount checked on the Star receipt below.
            request.setValue(2500);
            request.setCurrencyCode("EUR");
            request.setVendorDescription("order-2500");
            request.setShopperReference("order-2500");
            // ReceiptHandler is the tender option the library needs to hand the receipt to the
            // app's printer callback.
            request.setTenderOptions(new ArrayList<>(Collections.singletonList(TenderOptions.ReceiptHandler)));
            AtomicReference<TransactionListener.CompletedStatus> paid = new AtomicReference<>();
            AdyenUtil.initiateTransaction(activity, request, new TransactionListener() {
                @Override
                public void onProgress(ProcessStatus processStatus, String msg) {
                }

                @Override
                public void onStateChanged(TenderStates state, String msg, Map<String, String> transactionState) {
                }

                @Override
                public void onTransactionComplete(CompletedStatus completed, String msg, Integer failureCode, Map<String, String> additional) {
                    paid.set(completed);
                }
            }, null);
            waitFor(() -> paid.get() != null);
            assertEquals(TransactionListener.CompletedStatus.APPROVED, paid.get());
        } finally {
            // The library is stopped even when the payment fails or times out.
            AdyenJobsTest.stopLibrary();
        }
        assertTrue(StarPrinterStandIn.getReceived(), StarPrinterStandIn.getReceived().contains("EUR 25.00"));
        // Lets the receipt printing finish before the next dialog uses the printer.
        StandIns.awaitWorkers();
        // the receipt details the scanner keeps for a scanned order (PrioScannerTest), printed from the dialog it opens
        SupplierOrderReceiptDetailModel scanned = new SupplierOrderReceiptDetailModel();
        scanned.setOrder_id("2026121100001");
        SupplierReceiptManager.setSupplierOrderReceiptDetailModel(scanned);
        SupplierReceiptManager.showDialogFragment(activity, null);
        idle();
        AlertDialog shown = (AlertDialog) SupplierReceiptManager.getSupplierReceiptPrintDialogFragment().getDialog();
        ShadowToast.reset();
        shown.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(activity.getString(R.string.printer_connected_to)));
        StandIns.awaitWorkers();
        // Only output after this point counts for the supplier receipt.
        int before = StarPrinterStandIn.getReceived().length();
        shown.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> StarPrinterStandIn.getReceived().substring(before).contains("2026121100001"));
    }

    /**
     * The printers chosen in Settings connect when the dashboard comes back: the sale's ticket then prints on the Boca,
     * and a print is not repeated by a later return.
     */
    @Test
    public void theChosenBocaConnectsWhenTheDashboardComesBackAndPrintsTheTicketOnce() throws Exception {
        choosePrinter(Printers.BOCAPRINTER, "");
        Printer ticketPrinter = PrinterUtil.getSupportingPrinter(activity, 1);
        // Choosing the Boca alone does not connect it; the resume below does.
        assertFalse(ticketPrinter.isConnected());
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        waitFor(ticketPrinter::isConnected);
        int before = boca.getReceived().length();
        PrinterUtil.Print(1, new PrinterUtil.NotificationSettings(), null, false, activity);
        waitFor(() -> boca.getReceived().substring(before).contains("City museum"));
        // a print made from a connect's callback (as the card receipt's) is not made again when the dashboard comes back
        int once = boca.getReceived().length() - before;
        PrinterUtil.connectToCurrentPrinter(activity, 1, new PrinterUtil.NotificationSettings(), false, ticketPrinter.new ConnectCallBack() {
            @Override
            public void onConnectSuccess() {
                super.onConnectSuccess();
                PrinterUtil.Print(1, new PrinterUtil.NotificationSettings(), null, false, activity);
            }
        });
        // The direct print plus the one from the connect callback make two.
        waitFor(() -> boca.getReceived().length() == before + 2 * once);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        StandIns.idle(1000);
        StandIns.awaitWorkers();
        // The pause and resume added nothing, so the callback's print was not repeated.
        assertEquals(before + 2 * once, boca.getReceived().length());
    }

    /** The cashier chose this printer for every print type in the printer settings (on this device model). */
    private void choosePrinter(String printerId, String model) {
        // The model is set before loadPrinters, because the Rugline choice depends on it.
        ShadowBuild.setModel(model);
        SharedPreferences.Editor edit = settings().edit();
        for (int key : new int[]{R.string.pref_key_printer_ticket_selected, R.string.pref_key_printer_receipt_selected,
                R.string.pref_key_printer_shift_selected, R.string.pref_key_printer_cancel_receipt_selected,
                R.string.pref_key_printer_supplier_receipt_selected}) {
            edit.putString(activity.getString(key), printerId);
        }
        edit.commit();
        // Both caches are emptied so loadPrinters rebuilds them from the new settings.
        Printers.getPrinters().clear();
        PrinterUtil.getCurrentPrinters().clear();
        PrinterUtil.loadPrinters(activity);
    }

    private static SharedPreferences settings() {
        // The LOCAL preferences of the signed-in user, where the printer settings live.
        return (SharedPreferences) UserManager.getUser().getUserPreferences().get(UserPref.PrefType.LOCAL);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Up to 300 rounds of 50 ms, about 15 s. It returns the last result instead of asserting, so
     * callers can add their own message.
     */
    private static boolean poll(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            idle();
            Thread.sleep(50);
        }
        return done.call();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // On failure the latest toast is the message.
        assertTrue(ShadowToast.getTextOfLatestToast(), poll(done));
    }
}
