/*
 * Callback contract for adding a device: onProgress reports the current ProcessStatus stage with a
 * message, and onAddDeviceComplete reports the final CompletedStatus with a message and the
 * resulting DeviceData.
 */
package com.adyen.library;

public interface AddDeviceListener {

    enum ProcessStatus {
        PREPARING, IDENTIFY, REGISTER, SYNCACTION, SYNCDEVICE, VERIFY,
        RUNNING_TRANSACTION, STEP_4_OK, NONETWORK, NOROUTE
    }

    enum CompletedStatus {
        OK, ERROR, TIMEOUT, ERROR_IDENTIFY,
        ERROR_REGISTER, ERROR_SYNCACTION, ERROR_SYNCDEVICE,
        ERROR_VERIFY, ERROR_NONETWORK, ERROR_NOROUTE,
        ERROR_CONFLICTING_SERVER_MODE
    }

    void onAddDeviceComplete(CompletedStatus status, String message, DeviceData deviceData);

    void onProgress(ProcessStatus status, String message);
}
