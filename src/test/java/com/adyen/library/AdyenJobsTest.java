package com.adyen.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adyen.adyenpos.modificationapi.RefundData;
import com.adyen.library.callbacks.PrintReceiptRequest;
import com.adyen.library.callbacks.PrintReceiptResponse;
import com.adyen.library.exceptions.NoDefaultDeviceException;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.TenderOptions;
import com.adyen.posregister.CreateTenderRequest;
import com.adyen.posregister.TenderStates;
import com.adyen.services.common.Amount;
import com.pos.mpos.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.adyen.AdyenBackOffice;
import standin.adyen.AdyenTerminal;

/**
 * The Adyen library's jobs, called as the app's utils/AdyenUtil calls them (AdyenUtil itself waits for the printing
 * classes), against the back-office and terminal stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdyenJobsTest {

    private AdyenBackOffice mOffice;
    /**
     * Holds the last print request passed to the receipt listener that pay installs. It is static
     * because pay, which is static, writes it.
     */
    static final AtomicReference<PrintReceiptRequest> mPrinted = new AtomicReference<>();

    @Before
    public void setUp() throws Exception {
        // mOffice is kept so tests can check the requests the back office recorded in mReceived.
        mOffice = startLibrary();
    }

    @After
    public void tearDown() {
        stopLibrary();
    }

    /** The back-office and terminal stand-ins started and the library registered afresh, as VenueApp's start does. */
    public static AdyenBackOffice startLibrary() throws Exception {
        return StandIns.startAdyen();
    }

    public static void stopLibrary() {
        AdyenBackOffice.stop();
        AdyenTerminal.stop();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void registersTheAppAndRefusesAWrongPasswordOrUser() throws Exception {
        // A wrong password and an unknown user must both give ERROR_BADCREDENTIALS and leave the
        // app unregistered.
        assertEquals(RegistrationCompleteListener.CompletedStatus.ERROR_BADCREDENTIALS, register("YOUR_USERNAME", "wrong"));
        assertEquals(RegistrationCompleteListener.CompletedStatus.ERROR_BADCREDENTIALS, register("someone", "YOUR_PASSWORD"));
        assertTrue(!LibraryReal.getLib().isAppRegistered());

        // Registering with the right account afterwards must still succeed, and the library then
        // lists EUR among its currencies.
        registerApp();
        assertTrue(LibraryReal.getLib().getCurrencies().contains("EUR"));
    }

    @Test
    public void addsListsAndRemovesATerminalByIp() throws Exception {
        registerApp();
        DeviceInfo device = addTerminal();
        AdyenLibraryInterface lib = LibraryReal.getLib();
        assertEquals("127.0.0.1", lib.getDefaultDeviceInfo().getDeviceId());
        assertEquals("e285p-805000001", lib.getDeviceList().get(0).getFriendlyName());
        assertTrue(mOffice.mReceived.contains("registerDevice e285p-805000001"));

        lib.removeDevice(device);
        assertTrue(lib.getDeviceList().isEmpty());
        // After removal, getDefaultDeviceInfo must throw NoDefaultDeviceException. If it returns
        // normally, the AssertionError fails the test.
        try {
            lib.getDefaultDeviceInfo();
            throw new AssertionError("the removed terminal is still the default");
        } catch (NoDefaultDeviceException expected) {
            // no terminal left
        }
    }

    @Test
    public void schedulesARefundAtTheBackOffice() throws Exception {
        registerApp();
        RefundData refund = new RefundData();
        refund.setModificationAmount(new Amount(2500, "EUR"));
        refund.setOriginalReference("8900000000000001");
        // The refund is keyed by the original reference, which the back office must then receive
        // in its scheduleRefund request.
        refund.setReference("order-1");
        refund.setTenderReference("e285p-805000001-1");
        AtomicReference<RefundCompleteListener.CompletedStatus> status = new AtomicReference<>();
        LibraryReal.getLib().scheduleRefund(refund, (completed, psp) -> status.set(completed));
        // The refund listener runs asynchronously, so the test polls for up to 20 seconds.
        await(() -> status.get() != null, 20);

        assertEquals(RefundCompleteListener.CompletedStatus.OK, status.get());
        assertTrue(mOffice.mReceived.contains("scheduleRefund 8900000000000001"));
    }

    @Test
    public void aPaymentCancelledWhileRunningEndsCancelled() throws Exception {
        registerApp();
        addTerminal();
        // With cancel set, pay calls cancelTransaction once the tender reports CARD_INSERTED. The
        // stored transaction, looked up by the returned tenderReference, must then also be in the
        // CANCELLED state.
        Map<String, String> cancelled = pay(2500, null, true, TransactionListener.CompletedStatus.CANCELLED);
        assertEquals(Transaction.State.CANCELLED,
                LibraryReal.getLib().getTransactionDetails(cancelled.get("tenderReference")).getTransaction().getState());
    }

    @Test
    public void aPspSyncSyncsWithTheBackOffice() throws Exception {
        registerApp();
        AtomicReference<PspSyncListener.CompletedStatus> status = new AtomicReference<>();
        LibraryReal.getLib().initiatePspSync(new PspSyncListener() {
            @Override
            public void onPspSyncComplete(CompletedStatus completed, String errorMessage) {
                status.set(completed);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onProgress(ProcessStatus processStatus, String errorMessage) {
            }
        });
        await(() -> status.get() != null, 30);
        assertEquals(PspSyncListener.CompletedStatus.COMPLETED, status.get());
        // The back office's last recorded request must be a syncAction.
        assertTrue(mOffice.mReceived.get(mOffice.mReceived.size() - 1).startsWith("syncAction"));
    }

    @Test
    public void refusesATerminalWhoseServerModeDiffers() throws Exception {
        registerApp();
        LibraryReal.getLib().setServerMode(ServerMode.TEST);  // the stand-in terminal is a live one

        AtomicReference<AddDeviceListener.CompletedStatus> status = new AtomicReference<>();
        // Uses the same add path as addTerminal, but expects a refusal instead of OK.
        LibraryReal.getLib().addDevice(listener(status), wifiTerminal());
        await(() -> status.get() != null, 60);

        assertEquals(AddDeviceListener.CompletedStatus.ERROR_CONFLICTING_SERVER_MODE, status.get());
        // A refused terminal must not be left in the device list.
        assertTrue(LibraryReal.getLib().getDeviceList().isEmpty());
    }

    /**
     * Registers under the fixed merchant code and returns whatever status arrives; await fails the
     * test if none arrives within 20 seconds.
     */
    static RegistrationCompleteListener.CompletedStatus register(String user, String password) throws Exception {
        AtomicReference<RegistrationCompleteListener.CompletedStatus> status = new AtomicReference<>();
        LibraryReal.getLib().registerApp("YOUR_MERCHANT_CODE", user, password, (completed, info, message) -> status.set(completed));
        await(() -> status.get() != null, 20);
        return status.get();
    }

    public static void registerApp() throws Exception {
        // AdyenUtil.registerMerchant: LIVE server mode, the account of AdyenUtil.AdyenLoginDetails
        LibraryReal.getLib().setServerMode(ServerMode.LIVE);
        // Any status other than OK fails the test here, so the helpers that follow can assume a
        // registered app.
        assertEquals(RegistrationCompleteListener.CompletedStatus.OK, register("YOUR_USERNAME", "YOUR_PASSWORD"));
        assertTrue(LibraryReal.getLib().isAppRegistered());
    }

    /** As settings' PaymentFragment adds a terminal by the IP typed in. */
    private static DeviceInfo wifiTerminal() {
        DeviceInfo device = new DeviceInfo();
        device.setConnectionType((short) 1);
        device.setDeviceId("127.0.0.1");
        return device;
    }

    public static DeviceInfo addTerminal() throws Exception {
        DeviceInfo device = wifiTerminal();
        AtomicReference<AddDeviceListener.CompletedStatus> status = new AtomicReference<>();
        // Adding a device can take up to 60 seconds before await fails the test, and only an OK
        // status lets the device be returned.
        LibraryReal.getLib().addDevice(listener(status), device);
        await(() -> status.get() != null, 60);
        assertEquals(AddDeviceListener.CompletedStatus.OK, status.get());
        return device;
    }

    private static AddDeviceListener listener(AtomicReference<AddDeviceListener.CompletedStatus> status) {
        // Keeps only the completion status and ignores progress reports.
        return new AddDeviceListener() {
            @Override
            public void onAddDeviceComplete(CompletedStatus completed, String message, DeviceData deviceData) {
                status.set(completed);
            }

            @Override
            public void onProgress(ProcessStatus processStatus, String message) {
            }
        };
    }

    /** As shop's AdyenPayment.DebitCardInApp starts a card payment (amount in cents); cancel: its cancel button once the card is in. */
    static Map<String, String> pay(long cents, CreateTenderRequest.TransactionTypes type, boolean cancel,
                                           TransactionListener.CompletedStatus expected) throws Exception {
        // The vendor description and shopper reference both come from the amount, so 2500 gives
        // "order-2500" for each.
        TransactionRequest request = new TransactionRequest();
        request.setValue(cents);
        // When type is null, the request's transaction type is left at its default.
        if (type != null) request.setTransactionType(type);
        request.setCurrencyCode("EUR");
        request.setVendorDescription("order-" + cents);
        request.setShopperReference("order-" + cents);
        // Asks for the ReceiptHandler tender option, which goes together with the print listener
        // installed next.
        request.setTenderOptions(new ArrayList<>(Collections.singletonList(TenderOptions.ReceiptHandler)));
        LibraryReal.getLib().setPrintReceiptListener(printRequest -> {  // the app prints it (print type 6)
            // The listener records each request in mPrinted and always answers Printed.
            mPrinted.set(printRequest);
            PrintReceiptResponse printed = new PrintReceiptResponse();
            printed.setStatus(com.adyen.posregister.PrintReceiptResponse.Status.Printed);
            return printed;
        });
        AtomicReference<TransactionListener.CompletedStatus> status = new AtomicReference<>();
        AtomicReference<Map<String, String>> data = new AtomicReference<>();
        LibraryReal.getLib().initiateTransaction(request, new TransactionListener() {
            @Override
            public void onProgress(ProcessStatus processStatus, String msg) {
            }

            @Override
            public void onStateChanged(TenderStates tenderstate, String msg, Map<String, String> transactionState) {
                // Cancels whenever the tender reports CARD_INSERTED. Any failure is rethrown
                // unchecked because this override declares no checked exceptions.
                if (cancel && tenderstate == TenderStates.CARD_INSERTED) {
                    try {
                        LibraryReal.getLib().cancelTransaction();
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                }
            }

            @Override
            public void onTransactionComplete(CompletedStatus completed, String msg, Integer failureCode, Map<String, String> additional) {
                // data is set before status, so once await sees a status the additional data is
                // already in place.
                data.set(additional);
                status.set(completed);
            }
        });
        await(() -> status.get() != null, 60);
        assertEquals(expected, status.get());
        // The map is the library's additional data; the cancel test reads tenderReference from it.
        return data.get();
    }

    /**
     * Polls up to seconds * 10 times, 100 ms apart, idling the Robolectric main looper before each
     * sleep so callbacks posted there run. For example, 20 seconds allows at most 200 polls. A
     * final idle and check let a condition met on the last pass count; otherwise the test fails
     * with "timed out".
     */
    public static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", done.getAsBoolean());
    }
}
