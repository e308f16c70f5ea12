/*
 * Sends an authorization request for a payment that needed a referral and, when the provider
 * answers, records it as approved. The background step returns early when the device is offline or
 * the payment URL is unreachable. Any exception is logged and swallowed, and nothing is returned
 * to the caller. On success, the payment's status is stored through `InitiatedTransactionDAO`. Its
 * merchant receipt is then rewritten with extra referral lines.
 */
package com.adyen.library.real.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.adyen.adyenpos.DAO.InitiatedTransaction;
import com.adyen.adyenpos.DAO.InitiatedTransactionDAO;
import com.adyen.adyenpos.DAO.ReceiptDAO;
import com.adyen.adyenpos.generic.Constants;
import com.adyen.adyenpos.modificationapi.ModificationResponse;
import com.adyen.adyenpos.transactionapi.emv.processing.RunAuthorizeReferral;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.Payment;
import com.adyen.library.ReceiptType;
import com.adyen.library.exceptions.InvalidReceiptTypeException;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.LogDiagnose;
import com.adyen.posregister.Receipt;
import com.adyen.posregister.ReceiptLine;
import com.adyen.posregister.TenderStates;
import com.adyen.services.posregistersync.DiagnoseSyncRequest;
import com.adyen.transport.UrlPostClient;
import com.adyen.util.Text;

import java.util.List;

/**
 * process referral of payment
 */
public class AuthorizeReferralTask extends AsyncTask<Void, Void, Void> {
    private static final String tag = "adyen-lib-" + AuthorizeReferralTask.class.getSimpleName();

    private Payment payment;

    private Context context;
    private AdyenLibraryInterface lib;

    public AuthorizeReferralTask(Context context, Payment payment) {
        this.context = context;
        this.payment = payment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        LogDiagnose.d(tag, "Technical reversal task started", DiagnoseSyncRequest.EventType.BACKGROUND_PROCESS_STARTED, false);


        // Stays null when the device is offline or the payment URL is unreachable, and in that
        // case nothing is stored.
        ModificationResponse result = null;

        try {
            if (!UrlPostClient.isOnLine(context)) {
                return null;
            }

            if (!UrlPostClient.isReachable(Constants.getPspPaymentUrl(), false)) {
                return null;
            }
            result = RunAuthorizeReferral.run(context, payment);
            if (result != null) {
                // A non-empty error string ends the task with the payment left unchanged, even if
                // a response object is present.
                if (!Text.isEmptyOrNull(result.getError())) {

                    LogDiagnose.d(tag, String.format("Authorize request failed"), DiagnoseSyncRequest.EventType.REFUND_NOT_SCHEDULED, false);

                    if ("HTTP Status 401".equalsIgnoreCase(result.getError())) {
                    }

                    return null;
                }

                // Only a reply that carries a response marks the payment APPROVED; a null response
                // leaves state untouched.
                if (result.getResponse() != null) {
                    payment.setStatus(TenderStates.APPROVED.name());
                    InitiatedTransaction initiatedTransaction = InitiatedTransaction.getInitiatedTransaction(payment);
                    // The payment is persisted before the receipt is touched, so the stored status
                    // is APPROVED even if the receipt update fails.
                    InitiatedTransactionDAO.getInstance().storePayment(initiatedTransaction);
                    updateReceipt(payment.getTenderReference());
                }
            }
        } catch (Exception e) {
            LogDiagnose.e(tag, "", e, false);
        }
        return null;
    }

    private void updateReceipt(String tenderReference) {
        try {
            lib = LibraryReal.getLib();
        } catch (NotYetRegisteredException e) {
            Log.e(tag, "", e);
        }
        try {
            // Only the first merchant receipt for the tender is rewritten; with none found,
            // nothing changes.
            List<Receipt> receiptList = lib.getReceipts(tenderReference, ReceiptType.MerchantReceipt);
            if (receiptList.size() > 0) {
                Receipt receipt = receiptList.get(0);
                // The old copy is removed before the edited one is stored under the same tender
                // reference and receipt type, so the receipt is replaced rather than duplicated.
                ReceiptDAO.getInstance().removeReceipt(tenderReference, ReceiptType.MerchantReceipt);
                receipt.setContent(generateReferralContent(receipt));
                ReceiptDAO.getInstance().storeReceipt(tenderReference, 1, ReceiptType.MerchantReceipt, receipt);
            }
        } catch (InvalidReceiptTypeException e) {
            Log.e(tag, e.getMessage(), e);
        }
    }

    /**
     * Appends to the receipt's own content list. Each position is read after the previous add, so
     * for a receipt with 10 lines the new lines get positions 11, 13 and 15.
     */
    private List<ReceiptLine> generateReferralContent(Receipt receipt) {
        List<ReceiptLine> lines = receipt.getContent();
        lines.add(generateReceiptLine(" ", " ", lines.size() + 1));
        lines.add(generateReceiptLine("REFERRAL ", " ", lines.size() + 2));
        lines.add(generateReceiptLine("Auth. status: ", TenderStates.APPROVED.name(), lines.size() + 3));
        return lines;
    }

    private ReceiptLine generateReceiptLine(String name, String value, int position) {
        ReceiptLine receiptLine = new ReceiptLine();
        receiptLine.setName(name);
        receiptLine.setValue(value);
        receiptLine.setFormat(ReceiptLine.Format.Normal);
        receiptLine.setMustPrint(true);
        receiptLine.setPosition(position);
        return receiptLine;
    }
}
