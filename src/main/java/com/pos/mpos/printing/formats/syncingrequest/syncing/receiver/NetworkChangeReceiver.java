/*
 * On each broadcast, checks connectivity through NetworkUtil. When connected, starts SyncData and
 * SyncOfflinePeakHours, each only if it is not already running, so repeated network broadcasts do
 * not start either service twice.
 */
package com.pos.mpos.printing.formats.syncingrequest.syncing.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pos.mpos.printing.formats.syncingrequest.syncing.service.SyncData;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.service.SyncOfflinePeakHours;
import com.pos.mpos.utils.NetworkUtil;

/**
 * Starts the offline syncing services again when the network comes back.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Nothing happens when no connection is reported; SyncData stops itself when it finds the
        // network gone.
        if (NetworkUtil.getConnectivityStatusString(context)) {
            if (!isMyServiceRunning(SyncData.class, context)) {
                context.startService(new Intent(context, SyncData.class));
            }
            if (!isMyServiceRunning(SyncOfflinePeakHours.class, context)) {
                context.startService(new Intent(context, SyncOfflinePeakHours.class));
            }
        }
    }

    /**
     * Compares the fully qualified class name with each running service that ActivityManager
     * lists. Integer.MAX_VALUE asks for all of them, and an empty list gives false.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
