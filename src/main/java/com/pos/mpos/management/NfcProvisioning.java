/*
 * Supplies an NFC push message that provisions another device with this app as its device admin.
 * start registers the callback and collects the values to send: the locale, the admin package name
 * and, on Android M and later, the admin component name. The NFC stack later calls
 * createNdefMessage. That method turns the collected values into a Properties text block, adds the
 * local time and wraps it in a managed-provisioning MIME record. start must run before a beam, or
 * the message carries only the time.
 */
package com.pos.mpos.management;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.utils.LocaleUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class NfcProvisioning implements NfcAdapter.CreateNdefMessageCallback {

    private static final String TAG = "NfcProvisioning";
    /**
     * Filled by start and read by createNdefMessage when the NFC stack asks for a message.
     */
    private Map<String, String> mProvisioningValues = new HashMap<>();

    public void start(Activity activity) {
        android.nfc.NfcAdapter nfcAdapter = android.nfc.NfcAdapter.getDefaultAdapter(activity);
        // Devices without NFC have no adapter. The values are still collected, but no message will
        // be requested.
        if (nfcAdapter != null) {
            nfcAdapter.setNdefPushMessageCallback(this, activity);
        }
        mProvisioningValues.put(DevicePolicyManager.EXTRA_PROVISIONING_LOCALE, LocaleUtil.getPrimaryLocale(activity.getResources().getConfiguration()).toString());
        Policy policy = new Policy(activity.getBaseContext());
        ComponentName component = policy.getPolicyAdmin();
        mProvisioningValues.put(DevicePolicyManager.EXTRA_PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME, component.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String packageName = activity.getPackageName();
            ComponentName componentName = new ComponentName(packageName, DeviceAdmin.class.getName());
            // On M and later, the admin receiver is named by its flattened component name, which
            // includes the package.
            mProvisioningValues.put("android.app.extra.PROVISIONING_DEVICE_ADMIN_COMPONENT_NAME", componentName.flattenToShortString());
        }
    }

    @Override
    public NdefMessage createNdefMessage(NfcEvent event) {
        if (mProvisioningValues == null) {
            return null;
        }
        Crashlytics.log(Log.ERROR, TAG, "NFC DONE!");
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        NdefRecord provisioningRecord;
        Properties props = new Properties();

        for (Map.Entry<String, String> entry : mProvisioningValues.entrySet()) {
            // Empty values are skipped. SSID values are wrapped in double quotes unless already
            // quoted, so MyWifi becomes "MyWifi". On M and later, the bare package name is dropped
            // because the component name already carries it.
            if (!TextUtils.isEmpty(entry.getValue())) {
                String finalValue;
                if (entry.getKey().equals("android.app.extra.PROVISIONING_WIFI_SSID")) {
                    finalValue = entry.getValue();
                    if (!finalValue.startsWith("\"") || !finalValue.endsWith("\"")) {
                        finalValue = "\"" + finalValue + "\"";
                    }
                } else if (entry.getKey().equals("android.app.extra.PROVISIONING_DEVICE_ADMIN_PACKAGE_NAME") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    continue;
                } else {
                    finalValue = entry.getValue();
                }
                props.put(entry.getKey(), finalValue);
            }
        }

        if (!props.contains(DevicePolicyManager.EXTRA_PROVISIONING_LOCAL_TIME)) {
            // Adds the current time in milliseconds as the local time.
            props.put(DevicePolicyManager.EXTRA_PROVISIONING_LOCAL_TIME, String.valueOf(System.currentTimeMillis()));
        }

        try {
            // Writes the properties as key=value text, then wraps the bytes in a record of the
            // managed-provisioning MIME type. On IOException, null is returned and no message is
            // pushed.
            props.store(outputStream, "EXAMPLE!!!");
            provisioningRecord = NdefRecord.createMime("application/com.android.managedprovisioning", outputStream.toByteArray());
            return new NdefMessage(provisioningRecord);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
