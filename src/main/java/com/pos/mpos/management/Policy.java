package com.pos.mpos.management;

import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;

/**
 * The device admin policy of the app: when the app is the device owner (provisioned with NfcProvisioning),
 * its {@link DeviceAdmin} must be active before any screen is used.
 */
public class Policy {

    private final Context mContext;
    private final DevicePolicyManager mDPM;

    public Policy(Context context) {
        mContext = context;
        mDPM = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
    }

    public ComponentName getPolicyAdmin() {
        return DeviceAdmin.getComponentName(mContext);
    }

    /**
     * @return true when the app's device admin is active
     */
    public boolean isDeviceSecured() {
        // Returns false, not an exception, when no device policy service is available.
        return mDPM != null && mDPM.isAdminActive(getPolicyAdmin());
    }

    /**
     * @return true when the device admin has to be active: the app owns the device
     */
    public boolean isAdminShouldBeActive() {
        // Only a device-owner app requires the admin; otherwise nothing needs to be active.
        return mDPM != null && mDPM.isDeviceOwnerApp(mContext.getPackageName());
    }
}
