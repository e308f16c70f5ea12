/*
 * Uploads a batch sync request to the PSP sync endpoint and, when the PSP reports it ACCEPTED,
 * deletes every batch the request listed from the local sync-action store. run keeps the request
 * in a static field that processResults reads afterwards, so the two steps must happen in that
 * order and each run overwrites the field. Exceptions are logged and leave a null result.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.util.Log;

import com.adyen.adyenpos.DAO.SyncActionDAO;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.BatchSyncRequest;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.BatchSyncResponse;
import com.adyen.library.util.LogDiagnose;
import com.adyen.services.posregistersync.BatchSync;

public class RunBatchSync {

    /**
     * Set by run and read by processResults to know which batch and terminal id pairs to delete.
     */
    private static BatchSyncRequest batchSyncRequest;
    private static final String tag = "adyen-lib-" + RunBatchSync.class.getSimpleName();

    public static BatchSyncResponse run(BatchSyncRequest request, Context context) {
        batchSyncRequest = request;
        Log.i(tag, "run BatchSync started");

        BatchSyncResponse response = null;
        try {
            // perform the request and parse the response:
            String rawResponse = (String) RunSoapRequest.exchangeWithPspSync("batchSync", request.getXmlMessage(), context);
            response = BatchSyncResponse.parseXml(rawResponse);
            if (response != null) {
                processResults(response);
            } else {
                Log.i(tag, "response: NULL");
            }
        } catch (Exception e) {
            LogDiagnose.e(tag, "ERROR: ", e, false);
        }

        Log.i(tag, "run BatchSync completed");
        return response;
    }

    private static void processResults(BatchSyncResponse response) {
        // Only an ACCEPTED status removes local batches; any other status, or a null one, leaves
        // them stored.
        if (com.adyen.services.posregistersync.BatchSyncResponse.BatchSyncStatus.ACCEPTED.equals(response.getStatus())) {
            for (BatchSync batchSync : batchSyncRequest.getBatchSyncList()) {
                SyncActionDAO.getInstance().deleteBatch(batchSync.getBatchId(), batchSync.getTerminalId());
            }
        }
    }
}
