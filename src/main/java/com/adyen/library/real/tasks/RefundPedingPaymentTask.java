/*
 * Resubmits locally stored refunds that are still PENDING once the PSP POS URL is reachable. Each
 * pending record is matched to its original payment, preferring the PSP reference held in the
 * original reference field and falling back to the tender reference. A refund rebuilt from that
 * payment is sent as a scheduleRefund request and stored as SUBMITTED when a response comes back.
 */
package com.adyen.library.real.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.adyen.adyenpos.DAO.InitiatedTransactionDAO;
import com.adyen.adyenpos.DAO.RefundDAO;
import com.adyen.adyenpos.generic.Constants;
import com.adyen.adyenpos.modificationapi.RefundData;
import com.adyen.adyenpos.modificationapi.RefundData.Status;
import com.adyen.adyenpos.transactionapi.emv.processing.RunCancelOrRefundPosPayment;
import com.adyen.library.Payment;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.services.posregistersync.DiagnoseSyncRequest.EventType;
import com.adyen.transport.UrlPostClient;
import com.adyen.util.Text;

import java.util.List;

public class RefundPedingPaymentTask extends AsyncTask<Void, Void, Void> {
    private static final String tag = "adyen-lib-" + RefundPedingPaymentTask.class.getSimpleName();
    private Context context;

    public RefundPedingPaymentTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        LogDiagnose.d(tag, "Refund PENDING payments task started", EventType.BACKGROUND_PROCESS_STARTED, false);
        try {
            // If the device is offline or the URL is unreachable, the task returns quietly and
            // every refund stays PENDING for a later run.
            if (UrlPostClient.isOnLine(context) == false) {
                return null;
            }
            if (UrlPostClient.isReachable(Constants.getPspPosUrl(), false) == false) {
                return null;
            }

            List<RefundData> retrieveRefundsByStatus = RefundDAO.getInstance().retrieveRefundsByStatus(RefundData.Status.PENDING);
            if (retrieveRefundsByStatus != null) {
                LogDiagnose.d(tag, String.format("pending refunds : %s", retrieveRefundsByStatus.size()), false);

                // The whole loop sits in one try, so an exception on one refund stops the rest of
                // this run.
                for (RefundData trData : retrieveRefundsByStatus) {
                    Payment payment = null;
                    if (!Text.isEmptyOrNull(trData.getOriginalReference())) {
                        payment = InitiatedTransactionDAO.getInstance().retrievePaymentByPspReference(
                                trData.getOriginalReference());
                    } else if (!Text.isEmptyOrNull(trData.getTenderReference())) {
                        payment = InitiatedTransactionDAO.getInstance().retrievePaymentByTenderReference(
                                trData.getTenderReference());
                    }
                    // A refund whose payment cannot be found, or which has neither reference, is
                    // left PENDING and untouched.
                    if (payment != null) {
                        RefundData refundData = Util.getRefundData(payment);
                        // The stored id, amount and merchant reference replace those of the
                        // rebuilt data, so they carry over to the request and to the record saved
                        // below.
                        refundData.setId(trData.getId());
                        refundData.setModificationAmount(trData.getModificationAmount());
                        refundData.setReference(trData.getReference());
                        // Only a non-null response body marks the refund SUBMITTED; otherwise the
                        // record stays PENDING and is retried on the next run.
                        if (RunCancelOrRefundPosPayment.run(context, "scheduleRefund", refundData)
                                .getResponse() != null) {
                            refundData.setStatus(RefundData.Status.SUBMITTED);
                            RefundDAO.getInstance().storeRefund(refundData);
                        }
                    }
                }
            } else {
                LogDiagnose.d(tag, "no pending refunds", false);
            }
        } catch (Exception e) {
            LogDiagnose.e(tag, "", e, false);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        LogDiagnose.d(tag, "Refund PENDING payments task completed", EventType.BACKGROUND_PROCESS_COMPLETED, false);
        super.onPostExecute(result);
    }
}
