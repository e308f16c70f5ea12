/*
 * Listens for two kinds of system Bluetooth broadcasts and keeps no state between calls. Adapter
 * state changes become a TerminalConnectionStatus value, rebroadcast in-app through
 * LocalBroadcastManager under the action "terminalConnectionStatus", with the same string as the
 * extra key. UUID discovery results for devices that pass a name filter become an upper-case,
 * comma-joined UUID list. That list is stored in DevicePreferences under the device address plus
 * "_UUIDS".
 */
package com.adyen.adyenpos.receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;
import android.os.Parcelable;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.TerminalConnectionStatus;
import com.adyen.library.util.LogDiagnose;
import com.adyen.library.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BluetoothState extends BroadcastReceiver
{
    private final static String tag = "adyen-lib-" + BluetoothState.class.getSimpleName();

    /**
     * Second action string accepted next to BluetoothDevice.ACTION_UUID; both are compared
     * case-insensitively and lead to the same UUID handling.
     */
    private static final String UUID_ACTION_MISSPELLED = "android.bleutooth.device.action.UUID";

    private final static String DEVICE_EXTRA_DEVICE = "android.bluetooth.device.extra.DEVICE";

    private static final String DEVICE_EXTRA_UUID = "android.bluetooth.device.extra.UUID";

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        if (intent == null)
        {
            return;
        }

        if (BluetoothAdapter.ACTION_STATE_CHANGED.equalsIgnoreCase(intent.getAction()))
        {
            // Defaulting to BluetoothAdapter.ERROR sends a broadcast without this extra to the
            // default branch.
            int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

            Intent newIntent = new Intent("terminalConnectionStatus");
            switch (btState)
            {
                case BluetoothAdapter.STATE_ON:
                    newIntent.putExtra("terminalConnectionStatus", TerminalConnectionStatus.ON_BT);
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    newIntent.putExtra("terminalConnectionStatus", TerminalConnectionStatus.ENABLING_BT);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    newIntent.putExtra("terminalConnectionStatus", TerminalConnectionStatus.DISABLING_BT);
                    break;
                case BluetoothAdapter.STATE_OFF:
                    newIntent.putExtra("terminalConnectionStatus", TerminalConnectionStatus.OFF_BT);
                    break;
                // Any other state, including ERROR, returns without sending anything, so local
                // listeners only ever see the four mapped statuses.
                default:
                    return;
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(newIntent);
        }
        else if ((intent != null) && (BluetoothDevice.ACTION_UUID.equalsIgnoreCase(intent.getAction()) || UUID_ACTION_MISSPELLED.equalsIgnoreCase(intent.getAction())))
        {
            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(DEVICE_EXTRA_DEVICE);

            // The name is lower-cased with the default locale and must contain one of two fixed
            // substrings; devices with a null name are skipped.
            if (device != null && device.getName() != null && (device.getName().toLowerCase(Locale.getDefault()).contains("adyen") || device.getName().toLowerCase(Locale.getDefault()).contains("payleven")))
            {
                Parcelable[] uuids = intent.getParcelableArrayExtra(DEVICE_EXTRA_UUID);
                // A null or empty UUID array stores nothing, so any value saved earlier for this
                // address is kept.
                if (uuids != null && uuids.length > 0)
                {
                    List<String> uuidsStrings = new ArrayList();
                    for (int i = 0; i < uuids.length; i++)
                    {
                        // Each element is cast to ParcelUuid and written in canonical 8-4-4-4-12
                        // form, upper-cased, before the list is joined with commas.
                        uuidsStrings.add(((ParcelUuid) uuids[i]).getUuid().toString().toUpperCase(Locale.getDefault()));
                    }
                    String uuidsString = Util.listToString(uuidsStrings, ",");
                    LogDiagnose.d(tag, String.format("device:%s address:%s uuids:%s", device.getName(), device.getAddress(), uuidsString), false);
                    // For a device with address A the list lands under key "A_UUIDS", overwriting
                    // the previous list for that device.
                    new DevicePreferences(context).setPreference(device.getAddress() + "_UUIDS", uuidsString);
                }
            }
        }
    }
}
