/*
 * Device-admin receiver that locks an Android device into a single-app kiosk. When admin rights
 * are granted, it sets a five-minute lock timeout, requires storage encryption and requires some
 * kind of password. If the app is also device owner, it calls setPolicies(true), which adds user
 * restrictions, keep-awake while plugged in, lock task for this package, and MainActivity as the
 * home screen. Disabling the admin calls setPolicies(false) to reverse them. onEnabled and
 * onDisabled store the DevicePolicyManager in mDPM first, because setPolicies and its helpers read
 * it. After profile provisioning, the receiver names the profile and opens MainActivity.
 */
package com.pos.mpos.management;

import android.app.admin.DeviceAdminReceiver;
import android.app.admin.DevicePolicyManager;
import android.app.admin.SystemUpdatePolicy;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.UserManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;
import com.pos.mpos.dashboard.MainActivity;

public class DeviceAdmin extends DeviceAdminReceiver {

    private static final String TAG = "DeviceAdmin";

    /**
     * ORs the AC, USB and wireless plug flags (1 | 2 | 4) into the string "7". As the
     * STAY_ON_WHILE_PLUGGED_IN global setting, this keeps the screen on under any power source.
     */
    private static final String Battery_PLUGGED_ANY = Integer.toString(
            BatteryManager.BATTERY_PLUGGED_AC
                    | BatteryManager.BATTERY_PLUGGED_USB
                    | BatteryManager.BATTERY_PLUGGED_WIRELESS);
    /**
     * "0" sets none of the plug flags, so the screen times out normally again.
     */
    private static final String DONT_STAY_ON = "0";

    /**
     * Five minutes; onEnabled multiplies it by 1000, giving 300000 ms as the maximum lock time.
     */
    private static final long TIMEOUT_SECONDS = 5L * 60L;

    public static final int REQUEST_CODE_ENABLE_ADMIN = 65;

    /**
     * Built from the application context. Calls in this class pass either this or getWho(context),
     * and both name this same receiver class.
     */
    public static ComponentName getComponentName(Context context) {
        return new ComponentName(context.getApplicationContext(), DeviceAdmin.class);
    }

    /**
     * Set at the start of onEnabled and onDisabled, before setPolicies runs; the helpers would
     * throw a NullPointerException if called before it is set. A manifest receiver gets a new
     * instance per broadcast, so the value is fetched again in each callback rather than kept.
     */
    DevicePolicyManager mDPM;

    void showToast(Context context, String msg) {
        // Fills the admin_receiver_status format string with the given message before showing it
        // briefly.
        String status = context.getString(R.string.admin_receiver_status, msg);
        Toast.makeText(context, status, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEnabled(Context context, Intent intent) {
        showToast(context, context.getString(R.string.admin_receiver_status_enabled));

        mDPM = getManager(context);

        // The maximum time in milliseconds to lock the device or user's profile when
        // going into the background.
        mDPM.setMaximumTimeToLock(getWho(context), TIMEOUT_SECONDS * 1000);

        // Require encryption.
        mDPM.setStorageEncryption(getWho(context), true);

        // Require some kind of password.
        mDPM.setPasswordQuality(getWho(context), DevicePolicyManager.PASSWORD_QUALITY_SOMETHING);

        // The three policies above apply to any active admin. The lockdown in setPolicies needs
        // device-owner rights, so it runs only for the device owner; otherwise the case is only
        // logged.
        if (mDPM.isDeviceOwnerApp(context.getPackageName())) {
            Log.d(TAG, "The app is the device owner.");
            setPolicies(context, true);
        } else {
            Crashlytics.log(Log.ERROR, TAG, "The app is not the device owner.");
        }
    }

    @Override
    public CharSequence onDisableRequested(Context context, Intent intent) {
        // The system shows this text to the user as a warning before it deactivates the admin.
        return context.getString(R.string.admin_receiver_status_disable_warning);
    }

    @Override
    public void onDisabled(Context context, Intent intent) {
        showToast(context, context.getString(R.string.admin_receiver_status_disabled));
        super.onDisabled(context, intent);
        // The manager is fetched again here because this may be a fresh receiver instance; passing
        // false then clears what onEnabled added.
        mDPM = getManager(context);
        if (mDPM.isDeviceOwnerApp(context.getPackageName())) {
            Log.d(TAG, "The app is the device owner.");
            setPolicies(context, false);
        } else {
            Crashlytics.log(Log.ERROR, TAG, "The app is not the device owner.");
        }
    }

    @Override
    public void onPasswordChanged(Context context, Intent intent) {
        showToast(context, context.getString(R.string.admin_receiver_status_pw_changed));
    }

    @Override
    public void onProfileProvisioningComplete(Context context, Intent intent) {
        // Uses a local manager instead of mDPM, since nothing on this path sets the field.
        DevicePolicyManager manager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName componentName = getComponentName(context);
        manager.setProfileName(componentName, context.getString(R.string.profile_name));

        // Open the main app screen
        Intent launchApp = new Intent(context, MainActivity.class);
        // Needed because the activity is started from a receiver context, which has no task of its
        // own.
        launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchApp);
    }

    /**
     * Applies or removes the whole policy set with one flag: true adds each restriction and
     * setting, false clears them. Calls that need newer API levels are gated by SDK checks.
     */
    private void setPolicies(Context context, boolean active) {
        // set user restrictions
        setUserRestriction(UserManager.DISALLOW_FACTORY_RESET, active, context);
        setUserRestriction(UserManager.DISALLOW_ADD_USER, active, context);
        setUserRestriction(UserManager.DISALLOW_MOUNT_PHYSICAL_MEDIA, active, context);
        setUserRestriction(UserManager.DISALLOW_ADJUST_VOLUME, active, context);
        setUserRestriction(UserManager.DISALLOW_UNINSTALL_APPS, active, context);
        setUserRestriction(UserManager.DISALLOW_USB_FILE_TRANSFER, active, context);
        setUserRestriction(UserManager.DISALLOW_CONFIG_TETHERING, active, context);
        setUserRestriction(UserManager.DISALLOW_INSTALL_APPS, active, context);
        setUserRestriction(UserManager.DISALLOW_INSTALL_UNKNOWN_SOURCES, active, context);
        setUserRestriction(UserManager.DISALLOW_UNINSTALL_APPS, active, context);

        enableStayOnWhilePluggedIn(active, context);

        // The data-roaming restriction is applied only from Android N on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setUserRestriction(UserManager.DISALLOW_DATA_ROAMING, active, context);
        }
        // Keyguard, status bar, safe boot and system-update policies are set only from Android M
        // on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mDPM.setKeyguardDisabled(getWho(context), active);
            mDPM.setStatusBarDisabled(getWho(context), active);
            setUserRestriction(UserManager.DISALLOW_SAFE_BOOT, active, context);
            if (active) {
                // The window is given in minutes after midnight: 60 to 120 lets updates install
                // only between 01:00 and 02:00. Passing null removes the policy.
                mDPM.setSystemUpdatePolicy(getComponentName(context), SystemUpdatePolicy.createWindowedInstallPolicy(60, 120));
            } else {
                mDPM.setSystemUpdatePolicy(getComponentName(context), null);
            }
        }
        // While active, only this app may enter lock task mode; an empty array removes every
        // allowed package.
        mDPM.setLockTaskPackages(getComponentName(context), active ? new String[]{context.getPackageName()} : new String[]{});
        // Matches the home intent (MAIN with HOME and DEFAULT), so MainActivity is fixed as the
        // launcher. Clearing by package removes that preference again.
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        if (active) {
            mDPM.addPersistentPreferredActivity(getWho(context), filter, new ComponentName(context.getPackageName(), MainActivity.class.getName()));
        } else {
            mDPM.clearPackagePersistentPreferredActivities(getWho(context), context.getPackageName());
        }
    }

    /**
     * disallow=true adds the named restriction, so the user can no longer do that action; false
     * clears it.
     */
    private void setUserRestriction(String restriction, boolean disallow, Context context) {
        if (disallow) {
            mDPM.addUserRestriction(getWho(context), restriction);
        } else {
            mDPM.clearUserRestriction(getWho(context), restriction);
        }
    }

    /**
     * Writes the STAY_ON_WHILE_PLUGGED_IN global setting through the admin, using either the
     * any-source value or "0".
     */
    private void enableStayOnWhilePluggedIn(boolean enabled, Context context) {
        if (enabled) {
            mDPM.setGlobalSetting(getWho(context), Settings.Global.STAY_ON_WHILE_PLUGGED_IN, Battery_PLUGGED_ANY);
        } else {
            mDPM.setGlobalSetting(getWho(context), Settings.Global.STAY_ON_WHILE_PLUGGED_IN, DONT_STAY_ON);
        }
    }
}
