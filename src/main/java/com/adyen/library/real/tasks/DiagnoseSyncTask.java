/*
 * Uploads stored DIAGNOSE log events one at a time and deletes those the server accepts. Each run
 * first prunes diagnose events older than a week. It then stops early if the device is offline or
 * the sync URL is unreachable. Up to 200 events are read and housekeeping event types are skipped.
 * Each remaining event gets its own RunDiagnoseSync call, followed by a one-second pause, and the
 * loop stops as soon as a transaction is running.
 */
package com.adyen.library.real.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.adyen.adyenpos.DAO.LogDAO;
import com.adyen.adyenpos.generic.Constants;
import com.adyen.adyenpos.transactionapi.emv.processing.RunDiagnoseSync;
import com.adyen.library.AdyenBuildConfig;
import com.adyen.library.LogEvent;
import com.adyen.library.LogEvent.LogType;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.LibraryReal;
import com.adyen.services.posregistersync.DiagnoseSyncRequest.EventType;
import com.adyen.services.posregistersync.DiagnoseSyncResponse;
import com.adyen.services.posregistersync.DiagnoseSyncResponse.LogSyncStatus;
import com.adyen.transport.UrlPostClient;

import java.util.List;

/**
 * Sends the stored diagnose log events to the PSP and removes the accepted ones.
 */
public class DiagnoseSyncTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "adyen-lib-" + DiagnoseSyncTask.class.getSimpleName();
    private Context context;

    public DiagnoseSyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Log.d(TAG, "doInBackground started");
        // The cut-off is one week back: 24*60*60*1000*7 = 604,800,000 ms, which still fits in an
        // int before it is subtracted from the long current time.
        long d1week = System.currentTimeMillis() - (24 * 60 * 60 * 1000 * 7);
        LogDAO.getInstance().deleteOldLogEvents(d1week, LogType.DIAGNOSE.name());
        if (UrlPostClient.isOnLine(context) == false) {
            Log.d(TAG, "not connectivity, skip Diagnose sync");
            return null;
        }
        if (UrlPostClient.isReachable(Constants.getPspSyncUrl(), false) == false) {
            Log.d(TAG, "Server not reachable, skip Diagnose sync");
            return null;
        }

        // At most 200 events are handled per run and anything beyond waits for a later run; a null
        // or empty list skips the loop.
        List<LogEvent> events = LogDAO.getInstance().retrieveLogEventsByLogType(LogType.DIAGNOSE.name(), 200);
        if (events != null && events.size() > 0) {
            if (AdyenBuildConfig.DEBUG) {
                Log.d(TAG, String.format("log events to sync: %s", events.size()));
            }
            for (LogEvent event : events) {
                try {
                    // This is checked before every event and uses break rather than continue, so a
                    // payment starting mid-sync ends the whole run and leaves the remaining events
                    // stored.
                    if (LibraryReal.getLib().isTransactionRunning()) {
                        if (AdyenBuildConfig.DEBUG) {
                            Log.d(TAG, "Transaction is running");
                        }
                        break;
                    }
                    if (event.getEventType() == EventType.VARIOUS || event.getEventType() == EventType.LIB_STARTED
                            || event.getEventType() == EventType.BACKGROUND_PROCESS_STARTED
                            || event.getEventType() == EventType.BACKGROUND_PROCESS_COMPLETED) {
                        // these event types are not sent with the diagnose sync
                        continue;
                    }

                    DiagnoseSyncResponse response = RunDiagnoseSync.run(event, context);
                    // Deletion is by timestamp, so every DIAGNOSE event sharing this event's
                    // timestamp is removed; a null response or any other status keeps the event
                    // for the next run.
                    if (response != null && response.getStatus() == LogSyncStatus.ACCEPTED) {
                        // remove
                        int deletedLogEvents = LogDAO.getInstance().deleteLogEventsByTimestamp(event.getTimeStamp(),
                                LogType.DIAGNOSE.name());
                        if (AdyenBuildConfig.DEBUG) {
                            Log.d(TAG, String.format("removed log events: %s", deletedLogEvents));
                        }
                    }
                    // wait 1 sec.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e1) {
                        Log.e(TAG, "", e1);
                    }
                } catch (NotYetRegisteredException e) {
                    // This is caught per event, so an unregistered library only skips that event
                    // and the loop moves on to the next one.
                    Log.e(TAG, "", e);
                }
            }
        }
        return null;
    }
}
