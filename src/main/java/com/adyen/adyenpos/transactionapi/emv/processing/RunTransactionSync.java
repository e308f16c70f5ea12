/*
 * Submits a list of transactions to the PSP with a transactionSync call. When the PSP answers
 * ACCEPTED, it deletes each submitted transaction from local storage. The request is held in a
 * static field so that processResults can read it. run is synchronized so that concurrent calls
 * cannot replace that field while a response is being processed.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.Context;
import android.util.Log;

import com.adyen.adyenpos.DAO.SyncActionDAO;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.TransactionSyncRequest;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.TransactionSyncResponse;
import com.adyen.library.util.LogDiagnose;
import com.adyen.services.posregistersync.TransactionItem;
import com.adyen.services.posregistersync.TransactionSyncResponse.TransactionSyncStatus;

import java.util.List;

public class RunTransactionSync {
    private static final String tag = "adyen-lib-" + RunTransactionSync.class.getSimpleName();

    /**
     * Holds the request of the current call. It is written and read only inside the synchronized
     * run.
     */
    private static TransactionSyncRequest request;

    public static synchronized TransactionSyncResponse run(TransactionSyncRequest transactionSyncRequest, Context context) {
        request = transactionSyncRequest;

        Log.i(tag, "run TransactionSync started");

        TransactionSyncResponse response = null;
        try {
            String payload = (String) RunSoapRequest.exchangeWithPspSync("transactionSync", transactionSyncRequest.getXmlMessage(), context);

            response = TransactionSyncResponse.parseXml(payload);

            if(response != null) {
                // If the payload parses to null, nothing is deleted and null is returned.
                processResults(response);
            } else {
                Log.i(tag, "response: NULL");
            }

        } catch (Exception e) {
            LogDiagnose.e(tag, "ERROR: " , e, false);
        }
        Log.i(tag, "run TransactionSync completed");
        return response;
    }

    private static void processResults(TransactionSyncResponse response) {

        // Any status other than ACCEPTED leaves every transaction stored.
        if(TransactionSyncStatus.ACCEPTED.equals(response.getStatus()))
        {
            List<TransactionItem> items = request.getTransactionList();

            // Each transaction is deleted individually by batch, terminal and transaction id,
            // unlike the batch-wide delete in RunSyncAction.
            for(TransactionItem item: items)
            {
                //remove the transactions from the db after they were successfully submitted
                SyncActionDAO.getInstance().deleteTransaction(item.getBatchId(), item.getTerminalId(), item.getTransactionId());
            }
        }
    }

}
