/*
 * Shows a list of Bluetooth devices: on creation it adds the bonded ones, and a scan button starts
 * discovery whose ACTION_FOUND broadcasts add more. Every device passes through addDevice, which
 * appends its address to mAddresses and its label to the adapter at the same index, so a tapped
 * row's position picks its address. A tap cancels discovery and finishes with RESULT_OK and that
 * address; leaving any other way keeps RESULT_CANCELED.
 */
package com.pos.mpos.printing.rongta;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pos.mpos.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices and those found by a scan; the one picked is returned to the
 * caller as EXTRA_DEVICE_ADDRESS (RongtaPrinter then connects to it).
 */
public class DeviceListActivity extends Activity {
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter mBtAdapter;
    /**
     * Runs parallel to mDevicesAdapter: index i here is the address of row i, and addDevice is the
     * only place where both grow.
     */
    private final List<String> mAddresses = new ArrayList<>();
    private ArrayAdapter<String> mDevicesAdapter;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                addDevice(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rongta_device_list);
        // Set first so that finishing with back, or with no Bluetooth adapter, returns
        // RESULT_CANCELED without an address.
        setResult(Activity.RESULT_CANCELED);

        mDevicesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView devices = findViewById(R.id.rongta_devices);
        devices.setAdapter(mDevicesAdapter);
        devices.setOnItemClickListener((parent, view, position, id) -> {
            // Discovery is stopped before finishing so the scan does not keep running after the
            // pick.
            if (mBtAdapter != null) {
                mBtAdapter.cancelDiscovery();
            }
            setResult(Activity.RESULT_OK, new Intent().putExtra(EXTRA_DEVICE_ADDRESS, mAddresses.get(position)));
            finish();
        });

        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, the list stays empty, the receiver is never registered and the scan
        // button gets no listener.
        if (mBtAdapter == null) {
            return;
        }
        for (BluetoothDevice device : mBtAdapter.getBondedDevices()) {
            addDevice(device);
        }
        registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        findViewById(R.id.rongta_scan).setOnClickListener(v -> {
            // Cancelling a running discovery first makes each press start a fresh scan.
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }
            mBtAdapter.startDiscovery();
        });
    }

    private void addDevice(BluetoothDevice device) {
        // Addresses already listed are skipped, so a bonded device that the scan finds again does
        // not appear twice.
        if (device != null && !mAddresses.contains(device.getAddress())) {
            mAddresses.add(device.getAddress());
            // A named device shows as its name, a newline and its address; a device whose name is
            // null shows only its address.
            mDevicesAdapter.add((device.getName() == null ? "" : device.getName() + "\n") + device.getAddress());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only when an adapter exists, so the unregister uses the same
        // check.
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
            unregisterReceiver(mReceiver);
        }
    }
}
