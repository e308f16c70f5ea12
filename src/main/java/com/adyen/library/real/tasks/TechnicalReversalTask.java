/*
 * Runs once in the background and takes no input. When the device is online and the PSP POS URL
 * can be reached, it loads the payments whose processing state is one of
 * Util.getTechnicalReversalStates. Each one becomes a RefundData flagged as a technical reversal
 * and is sent as a cancelOrRefund through RunCancelOrRefundPosPayment. An accepted payment is
 * stored back with processing state Reversed. A rejected payment is only logged and keeps its
 * state. Nothing is returned to a caller; the outcomes show only in the diagnose log.
 */
package com.adyen.library.real.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.adyen.adyenpos.DAO.InitiatedTransaction;
import com.adyen.adyenpos.DAO.InitiatedTransactionDAO;
import com.adyen.adyenpos.generic.Constants;
import com.adyen.adyenpos.modificationapi.ModificationResponse;
import com.adyen.adyenpos.modificationapi.RefundData;
import com.adyen.adyenpos.transactionapi.emv.processing.RunCancelOrRefundPosPayment;
import com.adyen.library.Payment;
import com.adyen.library.ProcessingState;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.services.posregistersync.DiagnoseSyncRequest.EventType;
import com.adyen.transport.UrlPostClient;

import java.util.List;

/**
 * Reverses the payments that were left in progress (the app or the connection died during the transaction):
 * a cancelOrRefund is sent to the Adyen back office for each, and the payment is marked Reversed once accepted.
 */
public class TechnicalReversalTask extends AsyncTask<Void, Void, Void> {
    private static final String tag = "adyen-lib-" + TechnicalReversalTask.class.getSimpleName();
    private Context context;

    public TechnicalReversalTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        LogDiagnose.d(tag, "Technical reversal task started", EventType.BACKGROUND_PROCESS_STARTED, false);
        try {
            // When offline or unreachable, the whole run is skipped and no payment is touched.
            if (!UrlPostClient.isOnLine(context) || !UrlPostClient.isReachable(Constants.getPspPosUrl(), false)) {
                return null;
            }
            List<Payment> payments = InitiatedTransactionDAO.getInstance()
                    .retrievePaymentsByProcessingStates(Util.getTechnicalReversalStates(), true);
            for (Payment payment : payments) {
                RefundData refundData = Util.getRefundData(payment);
                refundData.setTechnicalReversal(true);
                ModificationResponse response = RunCancelOrRefundPosPayment.run(context,
                        RunCancelOrRefundPosPayment.CANCEL_OR_REFUND, refundData);
                // The same acceptance test as in RefundPosPaymentTask: a non-null getResponse.
                if (response != null && response.getResponse() != null) {
                    payment.setProcessingState(ProcessingState.Reversed.name());
                    // The state is changed on the Payment object and then saved by converting it
                    // to an InitiatedTransaction for storePayment.
                    InitiatedTransactionDAO.getInstance().storePayment(InitiatedTransaction.getInitiatedTransaction(payment));
                    LogDiagnose.i(tag, String.format("payment %s reversed: %s", payment.getTenderReference(),
                            response.getResponse()), EventType.REFUND_SCHEDULED, false);
                } else {
                    // The payment keeps its processing state, so it still matches the reversal
                    // query.
                    LogDiagnose.i(tag, String.format("payment %s not reversed: %s", payment.getTenderReference(),
                            response == null ? null : response.getError()), EventType.REFUND_NOT_SCHEDULED, false);
                }
            }
        } catch (Exception e) {
            // An exception ends the loop, so the payments after it are not tried in this run,
            // while the ones already reversed stay stored.
            LogDiagnose.e(tag, "", e, false);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Logged whether the run finished, was skipped while offline or was ended by an exception.
        LogDiagnose.d(tag, "Technical reversal task completed", EventType.BACKGROUND_PROCESS_COMPLETED, false);
        super.onPostExecute(result);
    }
}
