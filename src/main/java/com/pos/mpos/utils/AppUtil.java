/*
 * Static helpers for app-level actions on Android: restarting or closing the app, checking screen
 * size and orientation, showing a custom toast, opening dialer and email apps from a view's click,
 * and recognising full-day time slots. The helpers share no state; each works only on the context,
 * activity or strings passed in.
 */
package com.pos.mpos.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;
import com.pos.mpos.dashboard.MainActivity;

public final class AppUtil {

    private static final String TAG = "AppUtil";

    /**
     * Schedules MainActivity to launch 100 ms from now through AlarmManager, then ends the process
     * with System.exit; the alarm must be set first because nothing runs after exit.
     * FLAG_CANCEL_CURRENT replaces any pending intent left with the same request code.
     */
    public static void restartApp(Context appContext) {
        PendingIntent mPendingIntent = PendingIntent.getActivity(appContext, 123456, new Intent(appContext, MainActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    /**
     * Shows the message, logs it to Crashlytics both untagged and with TAG, then finishes only
     * this activity.
     */
    public static void quitApp(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
        Crashlytics.log(message);
        Crashlytics.log(6, TAG, message);
        activity.finish();
    }

    /**
     * Masks out the size bits of screenLayout; large and xlarge both compare as at least LARGE, so
     * both count as tablets.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void setOrientation(Activity activity) {
        if (activity.getResources().getBoolean(R.bool.portrait_only)) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public static void showCustomToast(Context context) {

        // Create layout inflater object to inflate the custom toast layout
        LayoutInflater inflater = LayoutInflater.from(context);

        // Inflate custom_toast layout
        View toastRoot = inflater.inflate(R.layout.custom_toast, null);

        Toast toast = new Toast(context);

        // Configure toast and set its layout
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setMargin(0, 0);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        toastRoot.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        toast.setView(toastRoot);
        toast.show();

    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in; the user still has to start the
     * call.
     */
    public static void makeCall(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    public static void makeEMail(Context context, String email) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:")); // only email apps should handle this
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        // Without a matching app, startActivity would throw, so the request is silently dropped
        // instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) { // Verify that the intent will resolve to an activity
            context.startActivity(intent);
        }
    }

    public static boolean isBlueApp() {
        return true;
    }

    public static boolean isHostApp() {
        return false;
    }

    /**
     * Clearing the listener in the else branch stops a reused view from keeping an earlier
     * contact's action.
     */
    public static void setImplicitIntent(View view, boolean contactExists, boolean isMail, String contact, Context context) {
        if (contactExists && contact != null && !contact.isEmpty()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isMail)
                        makeEMail(context, contact);
                    else
                        makeCall(context, contact);
                }
            });
        } else {
            view.setOnClickListener(null);
        }
    }

    /**
     * Needs both a day-type slot, "day" or "days" in any case, and a 00:00 to 23:59 range. For
     * example, ("Days", "00:00", "23:59") gives true, while ("hour", "00:00", "23:59") gives
     * false.
     */
    public static boolean isFullDayTypeSlot(String slotType, String startTime, String endTime) {
        return (slotType.equalsIgnoreCase("day") || slotType.equalsIgnoreCase("days")) && isFullDaySlot(startTime, endTime);
    }

    private static boolean isFullDaySlot(String startTime, String endTime){
        return (startTime + "-" + endTime).equalsIgnoreCase("00:00-23:59")
                || (startTime + " - " + endTime).equalsIgnoreCase("00:00 - 23:59");
    }

    public static boolean getFullDaySlot(String startTime, String endTime) {
        return (startTime + "-" + endTime).equalsIgnoreCase("00:00-23:59")
                || (startTime + " - " + endTime).equalsIgnoreCase("00:00 - 23:59");
    }

    /**
     * Replaces a full-day range with the label "Day" and returns any other value unchanged; for
     * example, "00:00 - 23:59" becomes "Day" and "09:00-17:00" stays as is.
     */
    public static String getFullDaySlot(String time) {
        return time.equalsIgnoreCase("00:00-23:59")
                || time.equalsIgnoreCase("00:00 - 23:59") ? "Day" : time;
    }
}
