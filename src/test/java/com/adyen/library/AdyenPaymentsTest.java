/*
 * Drives card payments through the shared pay helper and checks what the library then reports: the
 * card summary, merchant receipt text, stored payments, signature requests, and recent
 * transactions with their details. Before each test the library is started, the app registered and
 * a terminal added, in that order; afterwards the library is stopped.
 */
package com.adyen.library;

import static com.adyen.library.AdyenJobsTest.mPrinted;
import static com.adyen.library.AdyenJobsTest.pay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.adyen.library.callbacks.SignatureListener;
import com.adyen.library.callbacks.SignatureRequest;
import com.adyen.library.callbacks.SignatureResponse;
import com.adyen.library.real.LibraryReal;
import com.adyen.posregister.CreateTenderRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** Card payments through the library as shop's AdyenPayment runs them, on the terminal stand-in added by its IP. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AdyenPaymentsTest {

    @Before
    public void setUp() throws Exception {
        AdyenJobsTest.startLibrary();
        AdyenJobsTest.registerApp();
        AdyenJobsTest.addTerminal();
    }

    @After
    public void tearDown() {
        AdyenJobsTest.stopLibrary();
    }

    @Test
    public void aCardPaymentIsApprovedOrDeclined() throws Exception {
        // Amounts are in minor units, so 2500 shows on the merchant receipt as EUR 25.00. The
        // returned map holds result fields such as cardSummary and tenderReference.
        Map<String, String> approved = pay(2500, null, false, TransactionListener.CompletedStatus.APPROVED);
        assertEquals("1234", approved.get("cardSummary"));
        List<String> receipt = com.adyen.xmlmessage.Receipt.formatReceipt(mPrinted.get().getMerchantReceipt());
        assertTrue(receipt.toString().contains("EUR 25.00"));
        // At this point only the one approved payment is stored, because the declined payment runs
        // after this check.
        assertEquals(1, LibraryReal.getLib().getPayments().size());

        // Only the amount differs from the approved case, and pay is told to expect DECLINED for
        // 1313.
        pay(1313, null, false, TransactionListener.CompletedStatus.DECLINED);
    }

    @Test
    public void aSignedPaymentIsRefundedAndTheTerminalStoreListsBoth() throws Exception {
        AtomicReference<SignatureRequest> asked = new AtomicReference<>();
        // The listener records the request it receives and accepts it, so the 4242 payment can
        // finish as APPROVED.
        LibraryReal.getLib().setSignatureListener(new SignatureListener() {
            @Override
            public SignatureResponse onSignatureRequested(SignatureRequest request) {
                asked.set(request);
                SignatureResponse signed = new SignatureResponse();
                signed.setAccepted(true);
                return signed;
            }

            @Override
            public void onSignatureTimedOut() {
            }
        });
        pay(4242, null, false, TransactionListener.CompletedStatus.APPROVED);
        // The request carries the amount as the same minor-unit number that was passed to pay.
        assertEquals("4242", asked.get().getAmount());
        // as shop's AdyenPayment runs an order whose transaction type is a refund
        Map<String, String> refund = pay(2500, CreateTenderRequest.TransactionTypes.REFUND, false, TransactionListener.CompletedStatus.APPROVED);

        // Asking for up to 5 transactions returns exactly two: the signed payment and the refund.
        assertEquals(2, LibraryReal.getLib().getLastTransactions(5).size());
        // The refund is looked up again by the tenderReference that pay returned for it.
        TransactionDetails details = LibraryReal.getLib().getTransactionDetails(refund.get("tenderReference"));
        assertEquals("REFUND", details.getTransactionType());
        assertEquals(Transaction.State.APPROVED, details.getTransaction().getState());
    }
}
