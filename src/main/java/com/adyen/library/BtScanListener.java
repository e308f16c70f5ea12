package com.adyen.library;

import android.bluetooth.BluetoothDevice;

/**
 * Callback while discovering devices
 */
public interface BtScanListener {

    /**
     * Status codes passed to onDiscoveryStart and onDiscoveryComplete. 0 means success and 1 means
     * no scan could be run.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_UNABLE_TO_SCAN = 1;

    // When a new device discovery has been launched
    public abstract void onDiscoveryStart(int status, String message);

    // When a device has been discovered
    public abstract void onDeviceFound(BluetoothDevice device);

    // When the discovery is complete
    public abstract void onDiscoveryComplete(int status, String message);

}
