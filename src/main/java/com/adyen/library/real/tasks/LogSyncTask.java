/*
 * Uploads transaction logs only for payments stored in ERROR state, sending each payment's log
 * lines as one combined text. Before any network check it prunes TRANSACTION log events older than
 * a week and drops log events of transactions not in error, so local storage is trimmed even when
 * offline. For each ERROR payment with a tender reference, its events are formatted into one block
 * headed by library and device details. The block is sent with RunLogSync together with the
 * payment's PSP reference and deleted only when the server answers ACCEPTED. A one-second pause
 * follows each upload.
 */
package com.adyen.library.real.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.adyen.adyenpos.DAO.InitiatedTransactionDAO;
import com.adyen.adyenpos.DAO.LogDAO;
import com.adyen.adyenpos.generic.Constants;
import com.adyen.adyenpos.transactionapi.emv.processing.RunLogSync;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.LogSyncResponse;
import com.adyen.library.LogEvent;
import com.adyen.library.LogEvent.LogType;
import com.adyen.library.Payment;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.LogDiagnose;
import com.adyen.posregister.TenderStates;
import com.adyen.services.posregistersync.DiagnoseSyncRequest.EventType;
import com.adyen.services.posregistersync.LogSyncResponse.LogSyncStatus;
import com.adyen.transport.UrlPostClient;
import com.adyen.util.Text;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Syncs ONLY transaction logs, for the payments in ERROR state.
 */
public class LogSyncTask extends AsyncTask<Void, Void, Void> {
    private static final String tag = "adyen-lib-" + LogSyncTask.class.getSimpleName();
    private Context context;

    public LogSyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        LogDiagnose.d(tag, "Transaction Log sync task started", EventType.BACKGROUND_PROCESS_STARTED, false);
        // This is the same seven-day cut-off as the diagnose sync: 604,800,000 ms before now.
        long d1week = System.currentTimeMillis() - (24 * 60 * 60 * 1000 * 7);
        int deletedOldLogEvents = LogDAO.getInstance().deleteOldLogEvents(d1week, LogType.TRANSACTION.name());
        Log.d(tag, String.format("deleted old log events:%s", deletedOldLogEvents));

        int deletedLogEventsNonError = LogDAO.getInstance().deleteLogEventsNonErrorTransactions();
        Log.d(tag, String.format("deleted log events non error transactions:%s", deletedLogEventsNonError));

        if (UrlPostClient.isOnLine(context) == false) {
            Log.d(tag, "not connectivity, skip Log sync");
            return null;
        }
        if (UrlPostClient.isReachable(Constants.getPspSyncUrl(), false) == false) {
            Log.d(tag, "Server not reachable, skip Log sync");
            return null;
        }

        // Only ERROR-state payments are read; a null result skips the whole loop.
        List<Payment> retrievePaymentsByStates = InitiatedTransactionDAO.getInstance().retrievePaymentsByStates(
                new String[] { TenderStates.ERROR.name() });
        if (retrievePaymentsByStates != null) {

            // One formatter is shared by all payments in this run; it is local to this worker
            // method, so only this thread uses it.
            DateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault());
            for (Payment payment : retrievePaymentsByStates) {
                try {

                    // Without a tender reference the payment's events cannot be looked up, so the
                    // payment is passed over.
                    if (Text.isEmptyOrNull(payment.getTenderReference())) {
                        continue;
                    }
                    // This uses continue, not break: while a transaction runs, each remaining
                    // payment is skipped one by one and its logs stay for a later run.
                    if (LibraryReal.getLib().isTransactionRunning()) {
                        continue;
                    }

                    List<LogEvent> events = LogDAO.getInstance().retrieveLogEventsByTenderReference(
                            payment.getTenderReference(), LogType.TRANSACTION.name());
                    if (events != null && events.size() > 0) {
                        Log.d(tag, String.format("log events to sync: %s", events.size()));

                        // compose log for this transaction
                        StringBuffer sb = new StringBuffer(String.format(
                                "Android lib version:%s, device [model:%s, version:%s, build:%s]",
                                "1.22.0", Build.MODEL, Build.VERSION.RELEASE, Build.DISPLAY));
                        sb.append("\n");
                        for (LogEvent logEvent : events) {
                            // For example, an event at 14:03:07.250 on 2 March with tag T and data
                            // D becomes "03-02 14:03:07.250  T  D" followed by a newline.
                            sb.append(sdf.format(new Date(logEvent.getTimeStamp())));
                            sb.append("  ");
                            sb.append(logEvent.getTag());
                            sb.append("  ");
                            sb.append(logEvent.getData());
                            sb.append("\n");
                        }
                        if (sb.length() > 0) {
                            // The combined text is wrapped in a fresh LogEvent stamped with the
                            // current time rather than any event's own time. It carries the
                            // payment's tender reference and terminal id, and the PSP reference is
                            // passed separately.
                            LogSyncResponse response = RunLogSync.run(
                                    new LogEvent().setTenderReference(payment.getTenderReference()).setData(sb.toString())
                                            .setTimeStamp(System.currentTimeMillis()).setLogType(LogType.TRANSACTION)
                                            .setUniqueTerminalId(payment.getTerminalId()), payment.getPspReference(),
                                    context);

                            // On ACCEPTED, the TRANSACTION events of this tender reference are
                            // deleted; any other outcome keeps them all for a retry on a later
                            // run.
                            if (response != null && response.getStatus() == LogSyncStatus.ACCEPTED) {
                                // remove
                                int deletedLogEvents = LogDAO.getInstance().deleteLogEventsByTenderReference(
                                        payment.getTenderReference(), LogType.TRANSACTION.name());
                                Log.d(tag, String.format("removed syncronized log events: %s", deletedLogEvents));
                            }
                            // wait 1 sec.
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e1) {
                                Log.e(tag, "", e1);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception is caught per payment, so one failing upload is logged and the
                    // loop continues with the next payment.
                    LogDiagnose.e(tag, "", e, false);
                }
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // This runs on the main thread after doInBackground returns, including after either early
        // return for connectivity.
        LogDiagnose.d(tag, "Transaction Log sync task completed", EventType.BACKGROUND_PROCESS_COMPLETED, false);
        super.onPostExecute(result);
    }
}
