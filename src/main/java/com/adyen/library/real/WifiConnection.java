/*
 * Checks whether a payment terminal on the local network answers at its Wi-Fi URL and reports the
 * connection state to the app's UI through in-process broadcasts. `isActive` builds the terminal
 * URL from the stored SOAP version and tests whether it is reachable. `connectDevice` calls
 * `isActive` first and throws if the terminal does not answer. It then sends a sequence of
 * `TerminalConnectionStatus` broadcasts that listeners registered for the
 * "terminalConnectionStatus" action receive.
 */
package com.adyen.library.real;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.TerminalConnectionStatus;
import com.adyen.library.DeviceInfo;
import com.adyen.library.util.LogDiagnose;
import com.adyen.transport.UrlPostClient;
import com.adyen.util.Text;

import java.io.IOException;

/**
 * check connection to terminal device in local network
 */
public class WifiConnection {
    private static final String tag = "adyen-lib-" + WifiConnection.class.getSimpleName();
    /**
     * Upper bound on the passes through the status loop in connectDevice, each followed by a 500
     * ms pause when it does not end in CONNECTED.
     */
    private static final int CONNECTION_RETRY_COUNT = 5;

    /**
     * setup connection to provided device and notify GUI to show terminal connection status
     *
     * @param device  - target device
     */
    public static void connectDevice(final DeviceInfo device, final Context context) throws IOException {
        boolean connected = isActive(device, context);
        if (!connected) {
            throw new IOException("Terminal device isn't active");
        }

        // One Intent is reused for every broadcast; putExtra replaces the value under the same
        // key, so each broadcast carries only the status set just before it.
        Intent intent = new Intent("terminalConnectionStatus");
        for (int i = 0; i < CONNECTION_RETRY_COUNT; i++) {
            intent.putExtra("terminalConnectionStatus", TerminalConnectionStatus.CONNECTING);
            // LocalBroadcastManager delivers only to receivers inside this app process.
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            if (connected) {
                intent.putExtra("terminalConnectionStatus", TerminalConnectionStatus.CONNECTED);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                return;
            }

            intent.putExtra("terminalConnectionStatus", TerminalConnectionStatus.CONNECTING_FAILED);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

            // wasn't successful to connect, wait a moment and then continue
            try {
                // throttle it
                Thread.sleep(500);
            } catch (InterruptedException e) {
                LogDiagnose.e(tag, "", e, true);
            }
        }
        intent.putExtra("terminalConnectionStatus", TerminalConnectionStatus.DISCONNECTED);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * @param device  - target device
     */
    public static boolean isActive(DeviceInfo device, Context context) {
        // When no SOAP version is stored, "v19" is used to pick the terminal URL, so a fresh
        // install still gets an address.
        String soapVersion = new DevicePreferences(context).getSoapVersion();
        String wifiUrl = device.getWifiUrl(Text.isEmptyOrNull(soapVersion) ? "v19" : soapVersion);
        return UrlPostClient.isReachable(wifiUrl, true);
    }


}
