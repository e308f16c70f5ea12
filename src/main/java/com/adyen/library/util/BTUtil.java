package com.adyen.library.util;

import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers around BluetoothDevice. Every method accepts a null device and returns quietly,
 * and no method throws the failures it catches.
 */
public class BTUtil {

    private static final String TAG = "adyen-lib-" + BTUtil.class.getSimpleName();

    /**
     * Asks the device for its service UUIDs (SDP); the answer comes as BluetoothDevice.ACTION_UUID.
     */
    public static void fetchUuidsWithSdp(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        // Without the Bluetooth permission the platform throws SecurityException. It is only
        // logged here, so no ACTION_UUID broadcast can be expected then.
        try {
            device.fetchUuidsWithSdp();
        } catch (SecurityException e) {
            Log.w(TAG, "fetchUuidsWithSdp not allowed", e);
        }
    }

    /**
     * @return the service UUIDs the device announced (may be empty, never null)
     */
    public static List<String> getUuids(BluetoothDevice device) {
        List<String> uuids = new ArrayList<String>();
        if (device == null) {
            return uuids;
        }
        try {
            ParcelUuid[] parcelUuids = device.getUuids();
            // The platform can return null here. The returned list then stays empty instead of
            // being null.
            if (parcelUuids != null) {
                for (ParcelUuid uuid : parcelUuids) {
                    uuids.add(uuid.getUuid().toString());
                }
            }
        } catch (SecurityException e) {
            Log.w(TAG, "getUuids not allowed", e);
        }
        return uuids;
    }

    /**
     * Removes the pairing with the device (the platform's hidden removeBond call).
     */
    public static void unpairDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        try {
            // removeBond is not public API, so it is looked up by reflection. A missing method or
            // a failed call is only logged, and the caller is not told.
            Method removeBond = device.getClass().getMethod("removeBond");
            removeBond.invoke(device);
        } catch (Exception e) {
            Log.e(TAG, "unpair failed", e);
        }
    }
}
