/*
 * Processes a cash payment on a background thread through `RunProcessCashTransaction`. The
 * `CashTransactionListener` is passed into that call. `doInBackground` keeps the transaction data
 * in a field, so that `onPostExecute` can log the final state. The log entries carry the tender
 * reference.
 */
package com.adyen.library.real.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.adyen.adyenpos.generic.StateMessageResult;
import com.adyen.adyenpos.transactionapi.TransactionData;
import com.adyen.adyenpos.transactionapi.emv.processing.RunProcessCashTransaction;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.CashTransactionListener;
import com.adyen.library.TransactionFailure;
import com.adyen.library.util.GenericMessageResolver;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.LogTransaction;
import com.adyen.services.posregistersync.DiagnoseSyncRequest;

/**
 * process payment transaction
 */
public class CashTransactionTask extends AsyncTask<TransactionData, Void, StateMessageResult> {
    private static final String tag = "adyen-lib-" + CashTransactionTask.class.getSimpleName();
    private TransactionData transactionData;
    private AdyenLibraryInterface lib;
    private Context context;
    /**
     * Not called by this class itself; it is given to the processing call in doInBackground.
     */
    private CashTransactionListener cashTransactionListener;

    public CashTransactionTask(Context context, AdyenLibraryInterface lib,
                               CashTransactionListener cashTransactionListener) {
        this.context = context;
        this.lib = lib;
        this.cashTransactionListener = cashTransactionListener;
    }

    @Override
    protected StateMessageResult doInBackground(TransactionData... params) {
        LogDiagnose.d(tag, "Transaction task started", DiagnoseSyncRequest.EventType.BACKGROUND_PROCESS_STARTED, true);

        // Kept in a field because onPostExecute runs later on the UI thread and reads it for its
        // final log entry.
        this.transactionData = params[0];

        // The tender reference keys each transaction log entry, so all lines for one payment can
        // be grouped.
        LogTransaction.i(tag, "transaction started", this.transactionData.getTenderReference());
        LogDiagnose.i(tag, "transaction started", DiagnoseSyncRequest.EventType.TRANSACTION_STARTED, true);
        // Logged before processing so the data can be compared with the final dump written
        // afterwards.
        LogTransaction.i(tag, String.format("transaction data initial: %s", this.transactionData.toString()), this.transactionData.getTenderReference());

        // Blocks this background thread until cash processing finishes and returns its state
        // result.
        StateMessageResult result = RunProcessCashTransaction.processTransaction(this.transactionData, this.context, cashTransactionListener);

        LogTransaction.i(tag, String.format("final tender result: %s", result), this.transactionData.getTenderReference());
        LogTransaction.i(tag, String.format("final transaction data: %s", this.transactionData), this.transactionData.getTenderReference());

        return result;
    }

    @Override
    protected void onPostExecute(StateMessageResult result) {
        LogDiagnose.d(tag, "Transaction task completed", DiagnoseSyncRequest.EventType.BACKGROUND_PROCESS_COMPLETED, true);

        String debug = String.format("result: %s, transaction data final: %s", result, this.transactionData);
        LogTransaction.i(tag, debug, this.transactionData.getTenderReference());

        // Converts the state result into a TransactionFailure that holds a failure code and a raw
        // message.
        TransactionFailure fail = GenericMessageResolver.stateMessageResultToCode(result);

        fail.getFailureCode();
        fail.getRawMessage();
        result.getCompletedStatus();

    }

}
