/*
 * Runs one device synchronisation off the main thread. A started event is logged, then the worker
 * waits five seconds and asks RunSyncDevice to sync the default device. A completion event is
 * logged on the main thread once that returns.
 */
package com.adyen.library.real.tasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.adyen.adyenpos.transactionapi.emv.processing.RunSyncDevice;
import com.adyen.library.exceptions.NoDefaultDeviceException;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.LogDiagnose;
import com.adyen.services.posregistersync.DiagnoseSyncRequest.EventType;

/**
 * Synchronises the default device with the PSP after a short delay.
 */
public class DeviceSyncTask extends AsyncTask<Void, Void, Void> {
    private static final String tag = "adyen-lib-" + DeviceSyncTask.class.getSimpleName();
    private Context context;

    public DeviceSyncTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params) {
        LogDiagnose.d(tag, "Device sync task started", EventType.BACKGROUND_PROCESS_STARTED, true);
        try {
            // The fixed 5000 ms pause is not fatal if interrupted: the interruption is only logged
            // and the sync below still runs.
            Thread.sleep(5000);
        } catch (InterruptedException e1) {
            LogDiagnose.e(tag, "", e1, true);
        }
        try {
            // The lookup and the sync share one try, so a missing default device or an
            // unregistered library ends the task after logging.
            RunSyncDevice.run(LibraryReal.getLib().getDefaultDeviceInfo(), context);
        } catch (NoDefaultDeviceException ndEx) {
            Log.i(tag, "No Default Device Found");
        } catch (NotYetRegisteredException e) {
            LogDiagnose.e(tag, "", e, true);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        LogDiagnose.d(tag, "Device sync task completed", EventType.BACKGROUND_PROCESS_COMPLETED, true);
        super.onPostExecute(result);
    }
}
