/*
 * Runs one refund off the UI thread. If the device is offline or the PSP POS URL can't be reached,
 * the refund is stored as PENDING and the task reports QUEUED. Otherwise it sends a scheduleRefund
 * through RunCancelOrRefundPosPayment. A response stores the refund as SUBMITTED and reports OK,
 * an error containing "401" reports ERROR_BADCREDENTIALS, and every other outcome reports ERROR.
 * onPostExecute then passes the status and the refund's PSP reference to the listener on the UI
 * thread.
 */
package com.adyen.library.real.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.adyen.adyenpos.DAO.RefundDAO;
import com.adyen.adyenpos.generic.Constants;
import com.adyen.adyenpos.modificationapi.ModificationResponse;
import com.adyen.adyenpos.modificationapi.RefundData;
import com.adyen.adyenpos.transactionapi.emv.processing.RunCancelOrRefundPosPayment;
import com.adyen.library.RefundCompleteListener;
import com.adyen.library.RefundCompleteListener.CompletedStatus;
import com.adyen.library.util.LogDiagnose;
import com.adyen.services.posregistersync.DiagnoseSyncRequest.EventType;
import com.adyen.transport.UrlPostClient;
import com.adyen.util.Text;

/**
 * Schedules the refund of a POS payment with the Adyen back office (scheduleRefund). Without a route to the
 * back office the refund is kept as PENDING and sent by the PSP sync later (RefundPedingPaymentTask).
 * Unlike CancelOrRefundPaymentTask it stores the refund and tells the listener how it went.
 */
public class RefundPosPaymentTask extends AsyncTask<RefundData, Void, CompletedStatus> {
    private static final String tag = "adyen-lib-" + RefundPosPaymentTask.class.getSimpleName();
    private Context context;
    private RefundCompleteListener completeListener;
    /**
     * Set in doInBackground only on success and read in onPostExecute; for every other outcome it
     * is null.
     */
    private String refundPspReference;

    public RefundPosPaymentTask(Context context, RefundCompleteListener completeListener) {
        this.context = context;
        this.completeListener = completeListener;
    }

    @Override
    protected CompletedStatus doInBackground(RefundData... params) {
        LogDiagnose.d(tag, "Refund task started", EventType.BACKGROUND_PROCESS_STARTED, false);
        // Only the first RefundData is processed; any further arguments are ignored.
        RefundData refundData = params[0];
        try {
            // Connectivity is checked before anything is sent, so no request is attempted while
            // offline.
            if (!UrlPostClient.isOnLine(context) || !UrlPostClient.isReachable(Constants.getPspPosUrl(), false)) {
                refundData.setStatus(RefundData.Status.PENDING);
                RefundDAO.getInstance().storeRefund(refundData);
                return CompletedStatus.QUEUED;
            }
            ModificationResponse response = RunCancelOrRefundPosPayment.run(context,
                    RunCancelOrRefundPosPayment.SCHEDULE_REFUND, refundData);
            // A non-null getResponse counts as accepted. The refund is stored only when it is
            // queued or accepted, never on a failure.
            if (response != null && response.getResponse() != null) {
                refundPspReference = response.getPspReference();
                refundData.setStatus(RefundData.Status.SUBMITTED);
                RefundDAO.getInstance().storeRefund(refundData);
                return CompletedStatus.OK;
            }
            String error = response == null ? null : response.getError();
            // Matches the error by substring. For example, "HTTP 401 Unauthorized" gives
            // ERROR_BADCREDENTIALS, while a null or empty error falls through to ERROR.
            if (!Text.isEmptyOrNull(error) && error.contains("401")) {
                return CompletedStatus.ERROR_BADCREDENTIALS;
            }
        } catch (Exception e) {
            // Any exception, including one from the connectivity checks or from storing, is logged
            // and the task ends in ERROR.
            LogDiagnose.e(tag, "", e, false);
        }
        return CompletedStatus.ERROR;
    }

    @Override
    protected void onPostExecute(CompletedStatus result) {
        LogDiagnose.d(tag, String.format("Refund task completed: %s", result), EventType.BACKGROUND_PROCESS_COMPLETED, false);
        // The listener is optional; without one the result is only logged.
        if (completeListener != null) {
            completeListener.onRefundComplete(result, refundPspReference);
        }
        super.onPostExecute(result);
    }
}
