/*
 * Runs a full PSP synchronisation and reports it through an optional PspSyncListener. The worker
 * returns COMPLETED at once when the task is cancelled or the library is busy. Otherwise it starts
 * the technical reversal and pending refund tasks and runs the sync action for the merchant
 * account. When the library asks for it, it also connects to and syncs the default device.
 * Failures do not stop the sequence; they set one of two flags, payments error or device timeout,
 * which are folded into one CompletedStatus delivered in onPostExecute. Both the early exit and
 * the normal path end by checking config updates and syncing logs.
 */
package com.adyen.library.real.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.Preferences;
import com.adyen.adyenpos.transactionapi.emv.processing.RunSyncAction;
import com.adyen.adyenpos.transactionapi.emv.processing.RunSyncDevice;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.todevice.SyncDeviceResponse;
import com.adyen.adyenpos.transactionapi.emv.xmlmessage.topsp.SyncActionResponse;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.PspSyncListener;
import com.adyen.library.PspSyncListener.CompletedStatus;
import com.adyen.library.PspSyncListener.ProcessStatus;
import com.adyen.library.R;
import com.adyen.library.exceptions.NoDefaultDeviceException;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;
import com.adyen.posregister.SynchroniseResponse.SynchroniseStatus;
import com.adyen.services.posregistersync.DiagnoseSyncRequest.EventType;
import com.adyen.util.Text;

import java.io.IOException;

/**
 * Progress and results are given to the PspSyncListener passed as a parameter.
 */
public class PspSyncTask extends AsyncTask<Void, CompletedStatus, CompletedStatus> {
    private static final String tag = "adyen-lib-" + PspSyncTask.class.getSimpleName();
    private PspSyncListener pspSyncListener;
    private Context context;

    public PspSyncTask(Context context, PspSyncListener pspSyncListener) {
        this.pspSyncListener = pspSyncListener;
        this.context = context;
    }

    /**
     * Under AsyncTask, a cancelled task gets this callback instead of onPostExecute, so the
     * listener receives onCancelled and no onPspSyncComplete.
     */
    @Override
    protected void onCancelled() {
        Log.i(tag, "PSP sync cancelled");
        if (pspSyncListener != null) {
            pspSyncListener.onCancelled();
        }
        super.onCancelled();
    }

    @Override
    protected CompletedStatus doInBackground(Void... params) {
        LogDiagnose.d(tag, "PSP sync task started", EventType.BACKGROUND_PROCESS_STARTED, false);

        // These are two independent failure flags; the end of this method maps their four
        // combinations to a status.
        boolean syncPaymentsError = false;
        boolean syncDeviceTimeout = false;

        try {
            AdyenLibraryInterface lib = LibraryReal.getLib(); // may throw NotYetRegistered
            DevicePreferences devPref = new DevicePreferences(context);
            // If the task is cancelled or the library is busy, no sync is attempted. Config and
            // logs are still handled, and the caller sees a plain COMPLETED.
            if (isCancelled() || lib == null || lib.isTransactionRunning() || lib.isDeviceRegistrationRunning()
                    || lib.isDiscovering()) {
                if (lib != null) {
                    lib.checkConfigUpdateAvailable();
                    lib.syncLogs();
                }
                return CompletedStatus.COMPLETED;
            }

            // the technical reversal task is not started here for Verifone devices
            if (!"Verifone".equals(devPref.getBrand())) {
                Util.executeTask(new TechnicalReversalTask(context));
            }

            Util.executeTask(new RefundPedingPaymentTask(context));

            // These progress callbacks run on the background worker thread, not the UI thread,
            // because publishProgress is never used.
            if (pspSyncListener != null) {
                pspSyncListener.onProgress(ProcessStatus.SYNCACTION,
                        context.getString(R.string.transaction_state_device_syncing_sync_adyen));
            }

            SyncActionResponse syncActionResponse = RunSyncAction.run(
                    new Preferences(context).getMerchantAccount(), context);
            // A null response or any non-empty error message counts as a payments error; the task
            // still goes on to the device step.
            if (syncActionResponse == null || !Text.isEmptyOrNull(syncActionResponse.getErrorMessage())) {
                syncPaymentsError = true;
                if (pspSyncListener != null) {
                    pspSyncListener.onProgress(ProcessStatus.ERROR_SYNCACTION,
                            context.getString(R.string.transaction_state_device_syncing_error_sync_adyen));
                }
            }
            if (lib.needsToSyncDevice()) {
                try {
                    if (pspSyncListener != null) {
                        pspSyncListener.onProgress(ProcessStatus.IDENTIFY,
                                context.getString(R.string.transaction_state_device_syncing_identify));
                    }
                    // A failed connect only sets the timeout flag; the device sync below is still
                    // attempted.
                    lib.connectDevice();
                } catch (IOException ioEx) {
                    LogDiagnose.e(tag, "", ioEx, false);
                    syncDeviceTimeout = true;
                    if (pspSyncListener != null) {
                        pspSyncListener.onProgress(ProcessStatus.ERROR_IDENTIFY,
                                Util.extractExceptionMessage(ioEx.getMessage()));
                    }
                } catch (NoDefaultDeviceException ndEx) {
                    Log.i(tag, "No Default Device Found");
                    syncDeviceTimeout = true;
                    if (pspSyncListener != null) {
                        pspSyncListener.onProgress(ProcessStatus.ERROR_IDENTIFY,
                                Util.extractExceptionMessage(ndEx.getMessage()));
                    }
                }

                if (pspSyncListener != null) {
                    pspSyncListener.onProgress(ProcessStatus.SYNCDEVICE,
                            context.getString(R.string.transaction_state_device_syncing_sync_device));
                }

                try {
                    // No response, or any status other than Successful, marks a payments error
                    // rather than a timeout. A missing default device here marks a timeout and is
                    // reported as ERROR_IDENTIFY.
                    SyncDeviceResponse syncDeviceResponse = RunSyncDevice
                            .run(lib.getDefaultDeviceInfo(), context);
                    if (syncDeviceResponse == null
                            || SynchroniseStatus.Successful != syncDeviceResponse.getStatus()) {
                        syncPaymentsError = true;
                        if (pspSyncListener != null) {
                            pspSyncListener.onProgress(ProcessStatus.ERROR_SYNCDEVICE, context
                                    .getString(R.string.transaction_state_device_syncing_error_sync_device));
                        }
                    }
                } catch (NoDefaultDeviceException ndEx) {
                    LogDiagnose.e(tag, "", ndEx, false);
                    syncDeviceTimeout = true;
                    if (pspSyncListener != null) {
                        pspSyncListener.onProgress(ProcessStatus.ERROR_IDENTIFY,
                                Util.extractExceptionMessage(ndEx.getMessage()));
                    }
                }
            } else {
                Log.i(tag, "PSP sync device skipped !");
            }

            if (lib != null) {
                lib.checkConfigUpdateAvailable();
                lib.syncLogs();
            }

        } catch (NotYetRegisteredException regEx) {
            // An unregistered library aborts the remaining steps, including the final config and
            // log calls, and counts as a payments error.
            LogDiagnose.e(tag, "", regEx, false);
            syncPaymentsError = true;
        }
        // For example, if connect throws IOException (timeout) and the sync action returns an
        // error message (payments error), the result is COMPLETED_TIMEOUT_ERROR; with only the
        // timeout it would be COMPLETED_TIMEOUT.
        if (syncDeviceTimeout && syncPaymentsError) {
            return CompletedStatus.COMPLETED_TIMEOUT_ERROR;
        }
        if (syncPaymentsError) {
            return CompletedStatus.COMPLETED_ERROR;
        }
        if (syncDeviceTimeout) {
            return CompletedStatus.COMPLETED_TIMEOUT;
        }
        return CompletedStatus.COMPLETED;
    }

    @Override
    protected void onPostExecute(CompletedStatus status) {
        LogDiagnose.d(tag, "PSP sync task completed", EventType.BACKGROUND_PROCESS_COMPLETED, false);
        LogDiagnose.d(tag, String.format("pspSyncListener.onPspSyncComplete: %s", status), false);

        // Only COMPLETED gets the completed message; every other status, whatever its cause, gets
        // the identify-error string.
        if (CompletedStatus.COMPLETED == status) {
            if (pspSyncListener != null) {
                pspSyncListener.onPspSyncComplete(status,
                        context.getString(R.string.transaction_state_device_syncing_completed));
            }
        }
        // error
        else {
            if (pspSyncListener != null) {
                pspSyncListener.onPspSyncComplete(status,
                        context.getString(R.string.transaction_state_device_syncing_completed_error_identify));
            }
        }
        super.onPostExecute(status);
    }
}
