/*
 * Keeps a connection to the default payment terminal alive by running one check each time the
 * service is started, then rescheduling itself through AlarmManager. onStartCommand reads the
 * retry counter and whether to stop (a cancel action or eager connection disabled) into fields,
 * and IntentService then hands the intent to onHandleIntent, which runs the check in an AsyncTask.
 * A connected terminal is checked again in 15 seconds. A disconnected one is reconnected and, when
 * no transaction is running, gets its device info refreshed followed by a PSP sync. Errors retry
 * after 10 seconds with an incremented counter until it exceeds MAX_RETRY_CONNECT, and progress
 * goes out as a local broadcast.
 */
package com.adyen.adyenpos.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adyen.adyenpos.generic.TerminalConnectionStatus;
import com.adyen.library.AddDeviceListener;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.DeviceData;
import com.adyen.library.DeviceInfo;
import com.adyen.library.exceptions.NoDefaultDeviceException;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.real.tasks.DeviceInfoTask;
import com.adyen.library.real.tasks.PspSyncTask;
import com.adyen.library.util.LogDiagnose;

import java.io.IOException;

/**
 * Eager multiple device retry connect task with scheduler
 */
public class TerminalConnectIntentService extends IntentService {
    /**
     * The intent extra key for the connect retry counter
     */
    public static final String RETRY_CONNECT_COUNTER = "retry_connect_counter";
    /**
     * Intent extra key for action cancel
     */
    public static final String ACTION = "action";
    /**
     * Intent extra argument for cancel, if exist will stop the connect checks
     */
    public static final String ACTION_CANCEL = "cancel";
    /**
     * Connecting to device will be aborted when this number of retries has been exceeded
     */
    public static final int MAX_RETRY_CONNECT = 120;
    /**
     * Waits 10 seconds for next connect check in case of an error
     */
    public static final int SCHEDULE_NEXT_CHECK_FOR_ERR = 10;
    /**
     * Waits 15 seconds for next connect check in case of a succes
     */
    public static final int SCHEDULE_NEXT_CHECK = 15;

    private final static String TAG = "adyen-lib-" + TerminalConnectIntentService.class.getSimpleName();
    /**
     * Set on each start from the intent and the library setting; when true, every later step only
     * logs, so no alarm is scheduled and the loop ends.
     */
    private boolean isCancelled;
    /**
     * Consecutive failed attempts, carried between runs in the RETRY_CONNECT_COUNTER extra;
     * successful checks reschedule with 0, so only unbroken runs of errors count toward
     * MAX_RETRY_CONNECT.
     */
    private int retryConnectCounter;

    public TerminalConnectIntentService() {
        super("AdyenService");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A missing extra means a fresh start at 0.
            retryConnectCounter = intent.getIntExtra(RETRY_CONNECT_COUNTER, 0);
            AdyenLibraryInterface adyenLib = LibraryReal.getLib();
            // equalsIgnoreCase returns false for a missing action extra, so only an explicit
            // cancel or a disabled eager connection setting stops the loop.
            isCancelled = ACTION_CANCEL.equalsIgnoreCase(intent.getStringExtra(ACTION))
                    || !adyenLib.isEagerConnectionEnabled();
        }
        catch (Exception e) {
            // If the library lookup throws, the counter is already set but isCancelled keeps the
            // value it held before, and the error is only logged.
            LogDiagnose.e(TAG, "", e, true);
        }
        // Delegating lets IntentService queue the intent for onHandleIntent, which reads the
        // fields set above.
        return super.onStartCommand(intent, flags, startId);
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        // The check runs on the serial executor, so checks run one after another, and
        // onHandleIntent returns without waiting for it.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Example: after 120 errors the alarm carries 121, which exceeds the limit, so
                // this run only logs and schedules nothing; a run with 120 still gets one more
                // attempt.
                if (retryConnectCounter > MAX_RETRY_CONNECT) {
                    LogDiagnose.w(TAG, "Failed to connect to device, max retries #"
                            + MAX_RETRY_CONNECT + " reached", true);
                }
                else {
                    broadcastRetryCounter(retryConnectCounter);
                    try {
                        AdyenLibraryInterface adyenLib = LibraryReal.getLib();

                        boolean shouldCancel = isCancelled;
                        if (shouldCancel) {
                            LogDiagnose.d(TAG, "Device connection was canceled intentionally", true);
                            // No check is scheduled on this path, so the alarm loop stops here.
                            adyenLib.cancelAddDevice();
                        }
                        else {
                            boolean isConnected = adyenLib.isConnected();
                            if (isConnected) {
                                LogDiagnose.d(TAG, "Device is connected, next check in "
                                        + SCHEDULE_NEXT_CHECK + " seconds", true);
                                scheduleNextCheck(SCHEDULE_NEXT_CHECK);
                            }
                            else {
                                LogDiagnose.d(TAG, "Connecting to device retry #" + retryConnectCounter, true);
                                // Any exception thrown here skips the device info refresh and
                                // falls through to the catch blocks below.
                                adyenLib.connectDevice();
                                // Running the device info and sync tasks is skipped during a
                                // transaction; the next check is still scheduled below.
                                if (!adyenLib.isTransactionRunning()) {
                                    // With no transaction ongoing, refresh the device info and
                                    // run a pspSyncTask once that completes
                                    AddDeviceListener postConnectTask = new AddDeviceListener() {
                                        @Override
                                        public void onProgress(ProcessStatus processStatus, String s) {
                                        }

                                        @Override
                                        public void onAddDeviceComplete(CompletedStatus completedStatus,
                                                                        String s, DeviceData deviceData) {
                                            // The PSP sync starts only after the device info task
                                            // reports completion, whatever the completed status
                                            // is.
                                            new PspSyncTask(TerminalConnectIntentService.this, null).execute();
                                        }
                                    };
                                    DeviceInfo defaultDeviceInfo = adyenLib.getDefaultDeviceInfo();
                                    new DeviceInfoTask(TerminalConnectIntentService.this,
                                            postConnectTask, adyenLib, defaultDeviceInfo, false, false, true)
                                            .execute();
                                }
                                // The counter resets to 0 because connectDevice returned without
                                // throwing.
                                scheduleNextCheck(SCHEDULE_NEXT_CHECK);
                            }
                        }
                    }
                    catch (NotYetRegisteredException e) {
                        LogDiagnose.e(TAG, "Failed to connect to device, Adyen POS library isn't registered" +
                                " yet, register the library first then try again:", e, true);
                    }
                    catch (NoDefaultDeviceException e) {
                        LogDiagnose.e(TAG, "Failed to connect to device, there isn't any default device, " +
                                "trying again in " + SCHEDULE_NEXT_CHECK + " seconds:", e, true);
                        // keep checking so a default device set later still gets connected
                        scheduleNextCheck(SCHEDULE_NEXT_CHECK);
                    }
                    catch (IOException e) {
                        LogDiagnose.w(TAG, "Failed to connect to device, trying again in " +
                                SCHEDULE_NEXT_CHECK_FOR_ERR + " seconds:", true);
                        // Counts as a failed attempt: for example, counter 3 schedules a run
                        // carrying 4 in 10 seconds.
                        scheduleNextCheck(SCHEDULE_NEXT_CHECK_FOR_ERR, ++retryConnectCounter);
                    }
                    catch (Exception e) {
                        // Any other failure is handled the same way as an I/O failure.
                        LogDiagnose.e(TAG, "Failed to connect to device, trying again in " +
                                SCHEDULE_NEXT_CHECK_FOR_ERR + " seconds", e, true);
                        scheduleNextCheck(SCHEDULE_NEXT_CHECK_FOR_ERR, ++retryConnectCounter);
                    }
                }
                return null;
            }

            // Tells listeners in this app, on the terminalConnectionStatus action, that an attempt
            // is in progress along with the current counter; nothing is sent when cancelled.
            private void broadcastRetryCounter(final int retryCounter) {
                if (isCancelled) {
                    LogDiagnose.d(TAG, "Device connection was canceled intentionally at retry #"
                            + retryCounter, true);
                }
                else {
                    Intent allowPinIntent = new Intent("terminalConnectionStatus");
                    allowPinIntent.putExtra("terminalConnectionStatus",
                            TerminalConnectionStatus.CONNECTING);
                    allowPinIntent.putExtra("terminalConnectionEagerRetryCounter",
                            retryCounter);
                    LocalBroadcastManager.getInstance(TerminalConnectIntentService.this)
                            .sendBroadcast(allowPinIntent);
                }
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    private void scheduleNextCheck(final int seconds) {
        // Used after successful or default-device checks, so the counter restarts at 0.
        scheduleNextCheck(seconds, 0);
    }

    private void scheduleNextCheck(final int seconds, final int counter) {
        if (isCancelled) {
            LogDiagnose.d(TAG, "Device connection was canceled intentionally at retry #"
                    + counter, true);
        }
        else {
            // The new intent carries only the counter extra, so the next start recomputes
            // isCancelled from the eager connection setting alone.
            Intent connectAgainIntent = new Intent(TerminalConnectIntentService.this, this.getClass());
            connectAgainIntent.putExtra(RETRY_CONNECT_COUNTER, counter);
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its
            // counter extra, and setting an alarm for an equal PendingIntent replaces the earlier
            // one, so at most one check is pending.
            PendingIntent connectPendingIntent = PendingIntent.getService(TerminalConnectIntentService.this
                    , 0, connectAgainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            // Wall-clock time, as RTC_WAKEUP expects; for example 15 seconds adds 15000 ms to now.
            long triggerTime = System.currentTimeMillis() + (seconds * 1000L);
            LogDiagnose.d(TAG, "Device connect rescheduled in " + seconds + " seconds", true);
            AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            // RTC_WAKEUP wakes the device if it is asleep; on newer Android versions set may
            // deliver later than the trigger time, so intervals are approximate.
            alarm.set(AlarmManager.RTC_WAKEUP, triggerTime, connectPendingIntent);
        }
    }
}
