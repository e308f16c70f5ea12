/*
 * Static helper that owns the one MessageHandler used for terminal traffic and the Bluetooth
 * socket feeding it. connectDevice power-cycles the adapter, closes any existing session, then
 * makes up to MAX_CONNECTION_RETRY_COUNT attempts; each attempt tries an RFCOMM socket for every
 * advertised or fallback UUID and finally a reflected channel-1 socket, then hands the connected
 * socket's streams to the handler. Progress goes out as local broadcasts with the action
 * "terminalConnectionStatus". Every adapter helper goes through getDefaultAdapter, which prepares
 * a Looper once, and returns null or false, or does nothing, when no adapter exists.
 */
package com.adyen.library.real;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adyen.adyenpos.generic.TerminalConnectionStatus;
import com.adyen.library.DeviceInfo;
import com.adyen.library.util.BTUtil;
import com.adyen.library.util.LogDiagnose;
import com.adyen.transport.MessageHandler;
import com.adyen.util.Text;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Management of the bluetooth connection to the terminal
 */
public class BtConnection {

    /**
     * Number of outer attempts in connectDevice: attempt indexes run 0, 1, 2, each is broadcast as
     * the retry counter, and a failure at index 2 is rethrown.
     */
    public static final int MAX_CONNECTION_RETRY_COUNT = 3;

    private static final String TAG = "adyen-lib-" + BtConnection.class.getSimpleName();

    /**
     * Fallback service UUIDs, appended in this order only when the device reports none, so uuidNew
     * is tried before uuidOld.
     */
    private static final String uuidNew = "00000000-AD1E-C007-AD1E-C007AD1EC007";
    private static final String uuidOld = "00001101-0000-1000-8000-00805F9B34FB";

    /**
     * Raised by cancelConnect and reset at the start of each connectDevice; it is checked only at
     * the top of each attempt, so an attempt already under way runs to its end.
     */
    private static boolean cancelConnect = false;

    private BtConnection() {
    }

    /**
     * Static instance of MessageHandler to handle all the low level connections.
     */
    private static final MessageHandler handler = new MessageHandler("Android");

    /**
     * Makes getDefaultAdapter call Looper.prepare only once per process, on whichever thread first
     * asks for the adapter.
     */
    private static boolean looperAlreadyCalled = false;

    public static boolean isActive() {
        return handler != null && handler.isRunning();
    }

    /**
     * Busy means the handler is running and its getIdleDataRead value is below 30000; a stopped
     * handler is never busy.
     */
    public static boolean isBusy() {
        return handler.isRunning() && handler.getIdleDataRead() < 30000L;
    }

    public static MessageHandler getHandler() {
        return handler;
    }

    /**
     * Only raises the flag; connectDevice sees it before its next attempt, breaks out, and then
     * throws the "Failed to connect" IOException because success is still false.
     */
    public static void cancelConnect() {
        cancelConnect = true;
    }

    /**
     * Connect to a {@link DeviceInfo}. If failed throws IOException Number of retries is {@link BtConnection#MAX_CONNECTION_RETRY_COUNT}.
     * Will disable and enable whole bluetooth adapter.
     *
     * @param deviceInfo bluetooth address device id
     */
    public static synchronized void connectDevice(DeviceInfo deviceInfo, Context context, boolean retryAfterFailedConnection) throws IOException {

        // Reset so that a cancel requested before this call does not abort it.
        cancelConnect = false;

        boolean success = false;

        // With no adapter the method returns normally, without an exception and without any
        // broadcast.
        if (getDefaultAdapter() == null) {
            LogDiagnose.w(TAG, "Android bluetooth default adapter isn't found! aborting device connection." , false);
            return;
        }

        // Power-cycles the adapter; each of these calls sleeps 2000 ms, so about four seconds pass
        // before any socket work.
        disable(context);
        enable(context);

        // Discovery is cancelled before connecting; whether the cancel worked is only logged, and
        // the connection goes ahead either way.
        if (getDefaultAdapter().isDiscovering()) {
            LogDiagnose.d(TAG, "Android bluetooth default adapter is in discovering mode, canceling discovering mode before connecting" , false);
            if (getDefaultAdapter().cancelDiscovery()) {
                LogDiagnose.d(TAG, "Cancel bluetooth discovery successful" , false);
            } else {
                LogDiagnose.d(TAG, "Cancel bluetooth discovery failed!" , false);
            }
        }

        // Closes any session the shared handler still has and waits 500 ms before the device is
        // looked up.
        disconnectDevice();

        try {

            // The device id is used as the Bluetooth hardware address of the remote device.
            BluetoothDevice bluetoothDevice = getDefaultAdapter().getRemoteDevice(deviceInfo.getDeviceId());

            // A null device also ends the call normally, as in the missing-adapter case.
            if (bluetoothDevice == null) {
                LogDiagnose.w(TAG, "Bluetooth device is null, aborting device connection" , true);
                return;
            }

            // retry loop with a sleep of 500ms between attempts
            for (int i = 0; i < MAX_CONNECTION_RETRY_COUNT; i++) {
                if (cancelConnect) {
                    LogDiagnose.w(TAG, "Canceling connect to device intentionally." , true);
                    break;
                }

                // Re-enables the adapter if it went off since the previous attempt, then
                // broadcasts CONNECTING with this zero-based attempt index.
                checkAndEnableBt(context);
                broadcastRetryCounter(context, i);

                List<String> uuids = BTUtil.getUuids(bluetoothDevice);

                // The fallback UUIDs are appended to the list from BTUtil.getUuids only when that
                // list is empty.
                if (uuids.isEmpty()) {
                    LogDiagnose.d(TAG, "Bluetooth device UUIDs list is empty, adding hardcoded uuids" , true);
                    uuids.add(uuidNew);
                    uuids.add(uuidOld);
                }

                LogDiagnose.d(TAG, "Bluetooth device UUIDs list size: " + uuids.size() , true);
                for (String uuid : uuids) {
                    LogDiagnose.d(TAG, uuid , true);
                }

                BluetoothSocket socket = null;
                try {
                    LogDiagnose.d(TAG, "Try to connect to bluetooth device: " + deviceInfo, true);

                    LogDiagnose.d(TAG, "Android bluetooth default adapter state: " + getDefaultAdapter().getState() +
                            ", isEnabled: " + getDefaultAdapter().isEnabled() + ", isDiscovering: " + getDefaultAdapter().isDiscovering(), true);

                    // Records whether this attempt produced a connected socket; the first UUID
                    // that connects ends the inner loop.
                    boolean connectedToSocket = false;
                    for (String uuid : uuids) {
                        try {
                            LogDiagnose.d(TAG, "Try to create socket with uuid: " + uuid, true);
                            // Create an RFCOMM socket for the uuid and connect to the device
                            socket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString(uuid));

                            LogDiagnose.d(TAG, "Socket created with uuid: " + uuid, true);

                            LogDiagnose.d(TAG, "Try to connect to socket with uuid: " + uuid, true);

                            socket.connect();

                            LogDiagnose.i(TAG, "Socket connected with uuid: " + uuid, true);

                            connectedToSocket = true;
                            break;
                        } catch (Exception ex) {
                            LogDiagnose.d(TAG, "Failed connect to socket with uuid: " + uuid, true);

                            // A failed UUID's socket is closed before the next UUID is tried; a
                            // failure to close is only logged.
                            if (socket != null) {
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    LogDiagnose.e(TAG, "Failed to close the socket: ", e, true);
                                }
                            }
                        }
                    }

                    if (!connectedToSocket) {
                        try {
                            LogDiagnose.d(TAG, "Failed to connect to socket with all the available uuids", true);

                            LogDiagnose.d(TAG, "Try to create socket with reflection", true);

                            // Last resort for this attempt: calls createRfcommSocket(int) through
                            // reflection with channel 1 instead of looking up a service record.
                            Method m = bluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[]{Integer.TYPE});
                            socket = (BluetoothSocket) m.invoke(bluetoothDevice, Integer.valueOf(1));

                            LogDiagnose.d(TAG, "Socket created with reflection", true);

                            LogDiagnose.d(TAG, "Try to connect to socket with reflection", true);

                            socket.connect();

                            LogDiagnose.i(TAG, "Socket connected with reflection", true);

                            connectedToSocket = true;
                        } catch (Exception ex) {
                            LogDiagnose.d(TAG, "Failed connect to socket with reflection", true);

                            if (socket != null) {
                                try {
                                    socket.close();
                                } catch (IOException e) {
                                    LogDiagnose.e(TAG, "Failed to close the socket: ", e, true);
                                }
                            }

                            // Before the last attempt a reflection failure is swallowed and the
                            // loop sleeps and retries; on the last attempt (i == 2) it is rethrown
                            // into the catch below.
                            if (i == MAX_CONNECTION_RETRY_COUNT - 1) {
                                throw ex;
                            }
                        }
                    }

                    if (connectedToSocket) {
                        // The handler takes over the socket and its streams, with the input
                        // wrapped in a BufferedInputStream; only a handler that is running
                        // afterwards counts as success, otherwise the loop retries.
                        handler.start(socket, new BufferedInputStream(socket.getInputStream()), socket.getOutputStream(), context);
                        if (handler.isRunning()) {
                            broadcastConnectionStatus(context, TerminalConnectionStatus.CONNECTED, null);
                            success = true;
                            break;
                        } else {
                            LogDiagnose.w(TAG, "MessageHandle is not running " , true);
                        }
                    }

                } catch (Exception e) {
                    // Each failed attempt broadcasts CONNECTING_FAILED with the exception message,
                    // closes the socket and re-enables Bluetooth if needed.
                    LogDiagnose.d(TAG, "Failed to connect to socket", true);

                    broadcastConnectionStatus(context, TerminalConnectionStatus.CONNECTING_FAILED, e.getMessage());

                    if (socket != null) {
                        try {
                            socket.close();
                        } catch (IOException ex) {
                            LogDiagnose.e(TAG, "Failed to close the socket: ", ex, true);
                        }
                    }

                    checkAndEnableBt(context);

                    // Example: a failure at i = 0 or 1 falls through to the 500 ms sleep and the
                    // next attempt; at i = 2 it propagates to the outer catch.
                    if (i == MAX_CONNECTION_RETRY_COUNT - 1) {
                        throw e;
                    }
                }

                LogDiagnose.d(TAG, "Socket was not connected, trying again in 500ms", true);
                Thread.sleep(500);
            }

            // Reached when every attempt ended without a running handler, or after a cancel; both
            // end in an IOException.
            if (!success) {
                throw new IOException("Failed to connect to socket after max all tries!");
            }

        } catch (Exception ex) {
            // Keeps the declared IOException contract: an IOException passes through unchanged,
            // and anything else, such as a reflection error or an interrupted sleep, is wrapped.
            if (ex instanceof IOException) {
                throw (IOException) ex;
            }
            throw new IOException(ex);
        }
    }

    /**
     * Sends the status as an in-process local broadcast; the message extra is left out for null or
     * empty text, as in the CONNECTED case.
     */
    private static void broadcastConnectionStatus(Context context, TerminalConnectionStatus status, String message) {

        Intent intent = new Intent("terminalConnectionStatus");
        intent.putExtra("terminalConnectionStatus", status);

        if (!Text.isEmptyOrNull(message)) {
            intent.putExtra("terminalConnectionMessage", message);
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private static void broadcastRetryCounter(Context context, int retryCounter) {

        // Uses the same action as the status broadcasts, adding the retry counter to a CONNECTING
        // status.
        Intent intent = new Intent("terminalConnectionStatus");
        intent.putExtra("terminalConnectionStatus", TerminalConnectionStatus.CONNECTING);
        intent.putExtra("terminalConnectionRetryCounter", retryCounter);

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * With no adapter isBluetoothEnabled is false but enable does nothing, so the call has no
     * effect.
     */
    public static void checkAndEnableBt(Context context) {

        if (!isBluetoothEnabled()) {
            LogDiagnose.i(TAG, "Bluetooth adapter is disabled", true);
            enable(context);
        }
    }

    /**
     * Closes the shared handler and then blocks for 500 ms; an interrupt cuts the wait short and
     * is only logged.
     */
    public static void disconnectDevice() {
        handler.close();
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            LogDiagnose.e(TAG, "Disconnect sleep interrupted", e, true);
        }
    }

    public static boolean isBluetoothEnabled() {
        return getDefaultAdapter() != null && getDefaultAdapter().isEnabled();
    }

    public static BluetoothAdapter getDefaultAdapter() {

        // looper is needed BluetoothAdapter.getDefaultAdapter();
        if (!looperAlreadyCalled) {
            try {
                Looper.prepare();
            } catch (RuntimeException ex) {
                // looper already exists
            }

            // Set even when prepare threw because the thread already had a Looper, so no later
            // call on any thread tries again.
            looperAlreadyCalled = true;
        }

        return BluetoothAdapter.getDefaultAdapter();
    }

    public static boolean isDiscovering() {
        return getDefaultAdapter() != null && getDefaultAdapter().isDiscovering();
    }

    public static BluetoothDevice getRemoteDevice(String deviceId) {
        return getDefaultAdapter() != null ? getDefaultAdapter().getRemoteDevice(deviceId) : null;
    }

    public static Set<BluetoothDevice> getBondedDevices() {
        // Returns null, not an empty set, when there is no adapter.
        return getDefaultAdapter() != null ? getDefaultAdapter().getBondedDevices() : null;
    }

    public static String getAddress() {
        return getDefaultAdapter() != null ? getDefaultAdapter().getAddress() : null;
    }

    /**
     * A failure to cancel discovery is logged, not thrown.
     */
    public static void cancelDiscovery() {
        if (getDefaultAdapter() != null) {
            try {
                getDefaultAdapter().cancelDiscovery();
            } catch (Exception e) {
                LogDiagnose.e(TAG, "", e, true);
            }
        }
    }

    /**
     * Requests enabling and blocks the calling thread for 2000 ms; errors, including an interrupt,
     * are logged and not thrown.
     */
    public static void enable(Context context) {

        if (getDefaultAdapter() != null) {
            try {
                getDefaultAdapter().enable();
                Thread.sleep(2000); // wait for BT enabling
            } catch (Exception e) {
                LogDiagnose.e(TAG, "", e, true);
            }
        }
    }

    /**
     * Requests disabling and blocks for 2000 ms; like enable, it logs errors rather than throwing
     * them.
     */
    public static void disable(Context context) {

        if (getDefaultAdapter() != null) {
            try {
                getDefaultAdapter().disable();
                Thread.sleep(2000); // wait for BT disabling
            } catch (Exception e) {
                LogDiagnose.e(TAG, "", e, true);
            }
        }
    }
}
