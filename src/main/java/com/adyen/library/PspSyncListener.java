/*
 * Callback contract for a sync run: onProgress reports each ProcessStatus step or error with a
 * message, onPspSyncComplete reports the final CompletedStatus, and onCancelled signals
 * cancellation.
 */
package com.adyen.library;

public interface PspSyncListener {


    void onPspSyncComplete(CompletedStatus completedStatus, String errorMessage);

    void onCancelled();


    void onProgress(ProcessStatus processStatus, String errorMessage);

    public enum ProcessStatus {
        IDENTIFY,
        SYNCACTION,
        SYNCDEVICE,
        ERROR_IDENTIFY,
        ERROR_SYNCACTION,
        ERROR_SYNCDEVICE


    }

    public enum CompletedStatus {
        COMPLETED,
        COMPLETED_ERROR,
        COMPLETED_TIMEOUT,
        COMPLETED_TIMEOUT_ERROR
    }
}
