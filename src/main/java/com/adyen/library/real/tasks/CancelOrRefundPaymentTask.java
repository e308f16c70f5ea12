/*
 * Hands a cancel-or-refund request to `RunCancelOrRefundPosPayment` on a background thread and
 * logs when the task starts and ends.
 */
package com.adyen.library.real.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.adyen.adyenpos.modificationapi.RefundData;
import com.adyen.adyenpos.transactionapi.emv.processing.RunCancelOrRefundPosPayment;
import com.adyen.library.util.LogDiagnose;
import com.adyen.services.posregistersync.DiagnoseSyncRequest;

/**
 * cancel or refund payment
 */
public class CancelOrRefundPaymentTask extends AsyncTask<Object, Void, Void> {
    private static final String tag = "adyen-lib-" + CancelOrRefundPaymentTask.class.getSimpleName();
    private Context context;


    public CancelOrRefundPaymentTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Object... params) {
        LogDiagnose.d(tag, "cancel or refund payment task started", DiagnoseSyncRequest.EventType.BACKGROUND_PROCESS_STARTED, false);

        // The first argument must be a RefundData; any other type throws ClassCastException here.
        final RefundData refundData = (RefundData) params[0];

        // The return value is not used, so the task reports nothing back beyond its completion
        // log.
        RunCancelOrRefundPosPayment.run(context, "scheduleRefund", refundData);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        LogDiagnose.d(tag, "cancel or refund payment task completed", DiagnoseSyncRequest.EventType.BACKGROUND_PROCESS_COMPLETED, false);

        super.onPostExecute(result);
    }
}
