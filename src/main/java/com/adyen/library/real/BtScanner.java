/*
 * Runs a Bluetooth discovery and forwards its events to a BtScanListener through a
 * BroadcastReceiver registered at scan time. scanAvailableBtDevices stores the listener, closes
 * any BtConnection session, cancels a running discovery, registers a fresh receiver and starts
 * discovery. The receiver reports found or renamed devices and the start and finish of discovery,
 * and unregisters itself when discovery finishes. The listener and receiver are static, so the
 * latest scan on any instance replaces both.
 */
package com.adyen.library.real;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.adyen.library.BtScanListener;
import com.adyen.library.util.BTUtil;

import java.util.Locale;

/**
 * Scans for available bluetooth devices
 */
public class BtScanner {

    private static final String tag = "adyen-lib-" + BtScanner.class.getSimpleName();
    /**
     * Shared by all instances and read inside onReceive, so it must be set before the receiver is
     * registered; scanAvailableBtDevices sets it first.
     */
    private static BtScanListener listener;
    private Context context;
    private static BroadcastReceiver mReceiver = null;

    public BtScanner(Context context) {
        this.context = context;
    }

    /**
     * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
     * registered, for example one that already unregistered itself when discovery finished; that
     * case is ignored.
     */
    private void unRegisterReceiver() {
        try {
            if (mReceiver != null) {
                context.unregisterReceiver(mReceiver);
            }
        } catch (IllegalArgumentException illegal) {
        }
    }

    private void registerReceiver() {
        unRegisterReceiver();
        // Create a BroadcastReceiver for the discovery events
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // When discovery finds a device

                if (BluetoothDevice.ACTION_FOUND.equals(action) || BluetoothDevice.ACTION_NAME_CHANGED.equals(action)) {
                    // Get the BluetoothDevice object from the Intent
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    // Only devices whose lower-cased name contains one of the two matched
                    // substrings get an SDP UUID fetch; every found or renamed device is still
                    // passed to the listener.
                    if (device != null && device.getName() != null && (device.getName().toLowerCase(Locale.getDefault()).contains("adyen") || device.getName().toLowerCase(Locale.getDefault()).contains("payleven"))) {
                        // try to fetch the device uuids with the SDP protocol
                        BTUtil.fetchUuidsWithSdp(device);
                    }
                    listener.onDeviceFound(device);

                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    // Status code 0 is used for the started and finished events, while
                    // scanAvailableBtDevices uses 1 when discovery cannot start.
                    listener.onDiscoveryStart(0, "Scanning Started");
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    listener.onDiscoveryComplete(0, "Scanning Complete");

                    try {
                        // The receiver removes itself once discovery finishes, so each later scan
                        // registers a new one.
                        BtScanner.this.context.unregisterReceiver(this);
                    } catch (IllegalArgumentException illegal) {
                    }

                }
            }
        };

        // Register the BroadcastReceiver

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        context.registerReceiver(mReceiver, filter);
    }

    /**
     * Scans for available devices.
     */
    public synchronized void scanAvailableBtDevices(BtScanListener listener) {

        BtScanner.listener = listener;

        // disconnect to avoid java socket still open
        BtConnection.disconnectDevice();

        // Stop scan first
        stopScanBtDevices();

        registerReceiver();

        // A false result from startDiscovery is reported through onDiscoveryStart with code 1
        // instead of an exception.
        if (!BtConnection.getDefaultAdapter().startDiscovery()) {
            BtScanner.listener.onDiscoveryStart(1, "could not start scanning, is bluetooth enabled?");
        }
    }

    /**
     * Cancels an ongoing scan
     */
    public synchronized void stopScanBtDevices() {

        // Cancels only when a discovery is in progress.
        if (BtConnection.isDiscovering()) {
            BtConnection.cancelDiscovery();
        }
    }
}
