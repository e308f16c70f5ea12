package com.adyen.library.callbacks;

import com.adyen.adyenpos.generic.TerminalConnectionStatus;
import com.adyen.library.DeviceInfo;

/**
 * Callbacks for the connection lifecycle of a terminal. Every callback carries the DeviceInfo it
 * concerns, and connectionRetryCount in onConnecting reports which connection attempt is under
 * way.
 */
public interface TerminalConnectionListener {

    /**
     * Connected to device
     *
     * @param deviceInfo target device info
     */
    void onConnected(DeviceInfo deviceInfo);

    /**
     * Connection status changed
     *
     * @param connectionStatus connection status
     * @param deviceInfo       target device info
     * @param message          status message
     */
    void onStatusChanged(TerminalConnectionStatus connectionStatus, DeviceInfo deviceInfo, String message);

    /**
     * Disconnected from device
     *
     * @param deviceInfo target device info
     */
    void onDisconnected(DeviceInfo deviceInfo);

    /**
     * Trying to connecting to device. Progress
     *
     * @param deviceInfo           target device info
     * @param connectionRetryCount current connection attempt
     */
    void onConnecting(DeviceInfo deviceInfo, int connectionRetryCount);

    /**
     * Failed to connect to device
     *
     * @param deviceInfo target device info
     */
    void onConnectingFailed(DeviceInfo deviceInfo, String message);
}
