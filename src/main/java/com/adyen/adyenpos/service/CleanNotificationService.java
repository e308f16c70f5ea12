/*
 * Cancels one system notification whose id arrives as the int extra NOTIFICATION_ID, running on
 * IntentService's worker thread. A missing extra or the value -1 cancels nothing, and any
 * exception is logged instead of propagated.
 */
package com.adyen.adyenpos.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;
import android.util.Log;

import com.adyen.library.util.LogDiagnose;

public class CleanNotificationService extends IntentService
{
    public static final String NOTIFICATION_ID = "notificationId";
    private final static String tag = "adyen-lib-" + CleanNotificationService.class.getSimpleName();

    public CleanNotificationService()
    {
        super("CleanNotificationService");
    }


    @Override
    protected void onHandleIntent(Intent intent)
    {
        try
        {

            // -1 marks a missing extra, so a notification with id -1 is never cancelled here.
            int handledId = intent.getIntExtra(NOTIFICATION_ID, -1);
            Log.d(tag, String.format("Cleaning notification: %s", handledId));
            if (handledId != -1)
            {
                NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                if (manager != null)
                {
                    manager.cancel(handledId);
                }
            }
        }
        catch (Exception e)
        {
            LogDiagnose.e(tag, "", e, false);
        }
    }
}
