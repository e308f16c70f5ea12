/*
 * Reads device identifiers: the Bluetooth address from BtConnection and, through a static Context,
 * the Wi-Fi MAC address and the Android ID, logging each value it reads. The Context-taking
 * constructor stores that Context for all callers, so it must run before either Context-based
 * method is called, or they throw on the null Context.
 */
package com.adyen.library.util;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.Log;

import com.adyen.library.real.BtConnection;

public class MacAddressHelper {

    private static final String tag = "adyen-lib-" + MacAddressHelper.class.getSimpleName();
    /**
     * Shared by every instance; the most recently constructed Context wins, and the no-argument
     * constructor leaves it unchanged.
     */
    static Context context;

    public MacAddressHelper() {

    }

    public MacAddressHelper(Context context) {
        MacAddressHelper.context = context;
    }

    public static String getBluetoothMacAddress() {
        return BtConnection.getAddress();
    }

    public static String getWifiMacAddress() {
        String ret = null;

        WifiManager mainWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (mainWifi != null) {
            ret = mainWifi.getConnectionInfo().getMacAddress();
            Log.i(tag, "wifi mac address: " + ret);
        } else {
            Log.i(tag, "wifi manager not found");
        }

        return ret;
    }

    public static String getAndroidDeviceId() {
        String ret = null;

        ret = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i(tag, "android device id: " + ret);

        return ret;
    }

}
