/*
 * Static helpers that read the display width, test whether any activity resolves an intent action,
 * and keep an activity's screen on.
 */
package com.pos.mpos.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DeviceUtil {

    public static int getDeviceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    // whether an app on the device handles this intent action
    public static boolean isIntentAvailable(Context context, String action) {
        // Only activities matching with MATCH_DEFAULT_ONLY count, which are the ones an implicit
        // startActivity can reach.
        return !context.getPackageManager().queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static void setKeepScreenOn(Activity activity) {
        // The flag stays on the window; nothing here clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
