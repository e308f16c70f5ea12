/*
 * Static helpers that classify the active connection, read the Wi-Fi IP address and signal level,
 * compare subnets and start a hotspot. A hotspot can be started in two ways: the local-only
 * hotspot API on Android O and later, whose reservation is kept in a static field, or reflective
 * calls to hidden WifiManager methods. getConnectivityStatus maps the active network to TYPE_WIFI,
 * TYPE_MOBILE or TYPE_NOT_CONNECTED, and both getConnectivityStatusString overloads reduce that to
 * a boolean.
 */
package com.pos.mpos.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.text.format.Formatter;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * A utility class to work with networks and hotspot
 */

public final class NetworkUtil {

    public static int TYPE_NOT_CONNECTED = 12345;
    private static final String TAG = NetworkUtil.class.getSimpleName();
    /**
     * Set only in onStarted; the local-only hotspot stays up until this reservation is closed.
     */
    private static WifiManager.LocalOnlyHotspotReservation mReservation;

    public static int getConnectivityStatus(Context context) {
        if (context != null) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (null != activeNetwork) {
                // Other active types, such as TYPE_ETHERNET, fall through to TYPE_NOT_CONNECTED,
                // as do a null context and no active network.
                if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                    return ConnectivityManager.TYPE_WIFI;

                if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
                    return ConnectivityManager.TYPE_MOBILE;
            }
        }
        return TYPE_NOT_CONNECTED;
    }




    /**
     * new Handler() binds the callbacks to the calling thread's Looper, so this must be called
     * from a thread that has one. onStopped and onFailed only log and leave any stored reservation
     * in place.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static void turnOnHotspot(Context mContext){

        WifiManager myWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration wifiConfig = new WifiConfiguration();

        myWifiManager.startLocalOnlyHotspot(new WifiManager.LocalOnlyHotspotCallback() {
            @Override
            public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
                super.onStarted(reservation);
                Log.d(TAG, "Wifi Hotspot is on now");
                mReservation = reservation;
            }

            @Override
            public void onStopped() {
                super.onStopped();
                Log.d(TAG, "onStopped: ");
            }

            @Override
            public void onFailed(int reason) {
                super.onFailed(reason);
                Log.d(TAG, "onFailed: ");
            }
        }, new Handler());

    }

    public static void setUpHotSpot(Context mContext){
        WifiManager myWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiConfiguration wifiConfig = new WifiConfiguration();
        wifiConfig.SSID = mContext.getString(R.string.app_name);
        wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.RSN); // For WPA2
        wifiConfig.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // Any reflective failure, such as a missing hidden method, is sent to Crashlytics and
        // swallowed, so the caller gets no signal. Until isWifiApEnabled returns true, the loop
        // below keeps the calling thread busy.
        try {
            Method setWifiApEnabledMethod = myWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            boolean apstatus = (Boolean) setWifiApEnabledMethod.invoke(myWifiManager, wifiConfig, true);
            Method isWifiApEnabledmethod = myWifiManager.getClass().getMethod("isWifiApEnabled");
            // wait until the access point reports being enabled
            while (!(Boolean)isWifiApEnabledmethod.invoke(myWifiManager));
            Method method = myWifiManager.getClass().getMethod("getWifiApState");

            int apstate;
            apstate = (Integer) method.invoke(myWifiManager);
            WifiConfiguration netConfig;
            netConfig = (WifiConfiguration) myWifiManager.getClass().getMethod("getWifiApConfiguration").invoke(myWifiManager);
            Log.e("CLIENT", "\nSSID:" + netConfig.SSID + "\n");
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    public static String getCurrentIP(Activity activity) {
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ipString = Formatter.formatIpAddress(wifiManager.getConnectionInfo().getIpAddress());

        return ipString;
    }

    public static boolean sameNetwork(String ipStr1, String ipStr2, String mask)
            throws UnknownHostException {
        byte[] ip1 = InetAddress.getByName(ipStr1).getAddress();
        byte[] ip2 = InetAddress.getByName(ipStr2).getAddress();
        byte[] netmask = InetAddress.getByName(mask).getAddress();

        for (int i = 0; i < ip1.length; i++) {
            if ((ip1[i] & netmask[i]) != (ip2[i] & netmask[i]))
                return false;
        }

        return true;
    }

    public static int getSignalStrength(Context activity_or_context) {
        // Uses the given context directly, not its application context, unlike the other Wi-Fi
        // helpers here.
        WifiManager wm = (WifiManager) activity_or_context.getSystemService(Context.WIFI_SERVICE);
        int sss = wm.getConnectionInfo().getRssi();

        // Buckets the RSSI into levels 0 to 4; the switch below only logs a label, and the raw
        // level is returned.
        int level = WifiManager.calculateSignalLevel(sss, 5);


        switch (level) {
            case 0:
                Log.d("LEVEL", "None");
                break;
            case 1:
                Log.d("LEVEL", "None");
                break;
            case 2:
                Log.d("LEVEL", "Poor");
                break;
            case 3:
                Log.d("LEVEL", "Moderate");
                break;
            case 4:
                Log.d("LEVEL", "Good");
                break;
            case 5:
                Log.d("LEVEL", "Excellent");
                break;
        }

        return level;
    }


    /**
     * An Activity argument selects this overload, which gives the same result as the Context
     * overload: true only for Wi-Fi or mobile.
     */
    public static boolean getConnectivityStatusString(Activity activity) {

        int conn = NetworkUtil.getConnectivityStatus(activity);

        return (conn == ConnectivityManager.TYPE_WIFI || conn == ConnectivityManager.TYPE_MOBILE);
    }

    public static boolean getConnectivityStatusString(Context context) {

        int conn = NetworkUtil.getConnectivityStatus(context);

        return (conn == ConnectivityManager.TYPE_WIFI || conn == ConnectivityManager.TYPE_MOBILE);
    }


    /**
     * Closing the reservation ends the local-only hotspot; the field stays null if turnOnHotspot
     * never reached onStarted.
     */
    private void turnOffHotspot(){
        if(mReservation != null){
            // call method to turn off hotspot
            mReservation.close();
        }
    }


}
