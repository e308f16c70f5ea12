/*
 * Tracks battery level and charging state in static fields, sorts the level into ALLOW, WARNING or
 * DISALLOW bands and posts or cancels one notification to match. Values come from two sources: on
 * the first query, the getters read the current sticky ACTION_BATTERY_CHANGED intent, and after
 * that the nested receivers update the cache from each broadcast they are handed. Every update
 * made through the setters is passed to the single registered listener. After the first read, the
 * getters return the cached value and do not query the system again.
 */
package com.pos.mpos.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.pos.mpos.R;

public class BatteryUtil {

    /**
     * Warning and disallow notifications share this ID, so a new one replaces the previous one,
     * and the ALLOW band cancels either.
     */
    public static int NOTIFICATION_BATTERY_ID = 43532;

    private static final String TAG = BatteryUtil.class.getSimpleName();

    /**
     * Both thresholds are percentages compared against the computed level; being public and
     * mutable, a change affects every later classification.
     */
    public static int BATTERY_THRESHOLD_WARNING = 15;
    public static int BATTERY_THRESHOLD_DISALLOW = 5;

    /**
     * Only one listener is held; setting a new one replaces the old one, and null silences
     * callbacks.
     */
    private static BatteryStatusListener batteryStatusListener;
    /**
     * Null until the first getBatteryStatus call or level broadcast; a non-null value stops
     * getBatteryStatus from reading the system again.
     */
    private static BatteryStatus batteryStatus;
    /**
     * Boxed so that null can mean "not read yet" for getIsCharging.
     */
    private static Boolean isCharging;


    public enum BatteryStatus {
        ALLOW, WARNING, DISALLOW
    }

    private static float getBatteryLevelPercentage(Context context) {

        // Registering a null receiver only returns the current sticky battery intent; nothing
        // stays registered.
        Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return getBatteryLevelPercentage(batteryIntent);
    }

    private static float getBatteryLevelPercentage(Intent intent) {

        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // The float cast avoids integer division, which would give 0 for any level below scale;
        // for example level 45 and scale 50 give 45 / 50.0 * 100 = 90.0.
        float batteryPct = level / (float)scale * 100;
        Log.d(TAG, "Battery Level: " + batteryPct);

        return batteryPct;
    }

    private static boolean getBatteryChargingState(Intent intent) {

        // Both CHARGING and FULL count as charging, so a full battery still on power reports true.
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);

        // Are we charging / charged?
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;

        // How are we charging?
        int chargePlug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        // The plug type is only logged; callers get just the charging flag.
        boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
        boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;

        Log.i(TAG, String.format("Charging: %s", isCharging));
        Log.i(TAG, String.format("Charging USB: %s", usbCharge));
        Log.i(TAG, String.format("Charging AC: %s", acCharge));

        return isCharging;
    }

    private static boolean getBatteryChargingState(Context context) {

        Intent iFilter = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return getBatteryChargingState(iFilter);
    }

    public static void setBatteryStatusListener(BatteryStatusListener batteryStatusListener) {
        BatteryUtil.batteryStatusListener = batteryStatusListener;
    }

    /**
     * The first call computes the status, which also posts or cancels the notification and
     * notifies the listener. Later calls return the cached value, which only BatteryLevelReceiver
     * changes.
     */
    public static BatteryStatus getBatteryStatus(Context context) {
        if (BatteryUtil.batteryStatus == null)
            setBatteryStatus(context, getBatteryLevelPercentage(context));

        return BatteryUtil.batteryStatus;
    }

    /**
     * The listener is called on every store, even when the status has not changed.
     */
    private static void setBatteryStatus(BatteryStatus batteryStatus) {
        BatteryUtil.batteryStatus = batteryStatus;

        if (BatteryUtil.batteryStatusListener != null)
            BatteryUtil.batteryStatusListener.onBatteryLevelChange(BatteryUtil.batteryStatus);
    }

    /**
     * Bands: above 15 gives ALLOW, above 5 up to 15 gives WARNING, and 5 or less gives DISALLOW.
     * For example, 15.0 gives WARNING and 5.0 gives DISALLOW. The status is stored and reported
     * before the notification is touched.
     */
    private static void setBatteryStatus(Context context, float batteryPercent) {
        if (batteryPercent > BATTERY_THRESHOLD_WARNING) {
            setBatteryStatus(BatteryStatus.ALLOW);

            NotificationUtil.cancelNotification(context, NOTIFICATION_BATTERY_ID);
        }
        else if (batteryPercent <= BATTERY_THRESHOLD_WARNING && batteryPercent > BATTERY_THRESHOLD_DISALLOW) {
            setBatteryStatus(BatteryStatus.WARNING);

            NotificationUtil.createNotification(context,
                    NotificationUtil.Channel.BATTERY_NOTIFICATION_CHANNEL_ID,
                    null,
                    context.getString(R.string.battery_warning_message),
                    null,
                    NOTIFICATION_BATTERY_ID, 0, null);
        }
        else if (batteryPercent <= BATTERY_THRESHOLD_DISALLOW) {
            setBatteryStatus(BatteryStatus.DISALLOW);

            NotificationUtil.createNotification(context,
                    NotificationUtil.Channel.BATTERY_NOTIFICATION_CHANNEL_ID,
                    null,
                    context.getString(R.string.battery_disallow_message),
                    null,
                    NOTIFICATION_BATTERY_ID, 0, null);
        }
    }

    /**
     * The first read does not notify the listener, unlike updates that arrive through
     * PowerConnectionReceiver.
     */
    public static Boolean getIsCharging(Context context) {
        if (BatteryUtil.isCharging == null)
            BatteryUtil.isCharging = getBatteryChargingState(context);

        return isCharging;
    }

    private static void setIsCharging(Boolean isCharging) {
        BatteryUtil.isCharging = isCharging;

        if (BatteryUtil.batteryStatusListener != null)
            BatteryUtil.batteryStatusListener.onPowerConnectionChange(BatteryUtil.isCharging);
    }


    public interface BatteryStatusListener {
        void onBatteryLevelChange(BatteryStatus batteryStatus);
        void onPowerConnectionChange(Boolean isConnected);
    }


    /**
     * Reads level and scale from the delivered intent itself, then reclassifies, which updates the
     * notification and the listener.
     */
    public static class BatteryLevelReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            float batteryLevel = getBatteryLevelPercentage(intent);
            Log.i(TAG, String.format("Battery: %s", batteryLevel));
            setBatteryStatus(context, batteryLevel);
            Log.i(TAG, String.format("Battery Status: %s", BatteryUtil.batteryStatus));
        }
    }

    /**
     * Takes the charging flag from the delivered intent's status extra and pushes it to the cache
     * and listener.
     */
    public static class PowerConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            setIsCharging(getBatteryChargingState(intent));
        }
    }

    public static class ShutdownReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
