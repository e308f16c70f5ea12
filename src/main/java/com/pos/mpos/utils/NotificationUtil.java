/*
 * Builds and posts Android notifications on the fixed set of channels described by the nested
 * Channel enum. createNotification registers all four channels once per process through
 * isChannelsSetup. It then falls back to the channel's name and icon when the caller gives none,
 * attaches an optional tap action, posts the notification and returns the id it used.
 * startForeGroundNotification registers only the general and print channels before promoting a
 * service to the foreground, and does nothing below API 26. The enum reads its strings from
 * VenueApp's context when it is first loaded, so that context must exist before any Channel is
 * touched.
 */
package com.pos.mpos.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;

public class NotificationUtil {

    /**
     * Set by the first createChannel call even below API 26, where no channel is created; nothing
     * here resets it, so later calls skip registration for the rest of the process.
     */
    static boolean isChannelsSetup = false;

    @RequiresApi(api = Build.VERSION_CODES.O)
    private static void createNotificationChannel(Context context, Channel channel) {
        // NotificationChannel only exists on API 26+
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The constant's name() is the channel id, and the builders in this class use the same
        // name() value, so renaming a constant produces a different, new channel id.
        NotificationChannel notificationChannel = new NotificationChannel(channel.name(), channel.getName(), channel.getImportance());
        notificationChannel.setDescription(channel.getDescription());

        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.RED);

        notificationChannel.enableVibration(false);

        // Android treats creating a channel whose id already exists as a no-op apart from updating
        // its name and description, which is why the repeated calls from createServiceChannel are
        // accepted.
        notificationManager.createNotificationChannel(notificationChannel);
    }

    /**
     * Only the general and print channels are registered on this path, so another channel works
     * only if createNotification has already registered it.
     */
    public static void startForeGroundNotification(Service service, Channel channel, String title, int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createServiceChannel(service);
            // The platform builder's channel-id constructor is available because this branch only
            // runs on API 26 and later.
            Notification notification = new Notification.Builder(service, channel.name())
                    .setContentTitle(title)
                    .setOngoing(true)
                    .setCategory(Notification.CATEGORY_SERVICE)
                    .setAutoCancel(true)
                    .build();

            service.startForeground(id, notification);
        }
    }

    /**
     * Supplies an id when the caller passes none; the numbering itself belongs to
     * LocaleUtil.getNotificationId.
     */
    private static int createID(){
        return LocaleUtil.getNotificationId();
    }

    /**
     * notificationId is unboxed for cancel, so a null id throws NullPointerException.
     */
    public static void cancelNotification(Context context, Integer notificationId) {
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(notificationId);
    }

    /**
     * Leaves isChannelsSetup untouched, so it re-registers the two channels on every
     * startForeGroundNotification call.
     */
    private static void createServiceChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel(context, Channel.GENERAL_NOTIFICATION_CHANNEL_ID);
            createNotificationChannel(context, NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID);
        }
    }

    private static void createChannel(Context context){
        if(!isChannelsSetup){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel(context, Channel.GENERAL_NOTIFICATION_CHANNEL_ID);
                createNotificationChannel(context, NotificationUtil.Channel.PRINT_NOTIFICATION_CHANNEL_ID);
                createNotificationChannel(context, Channel.BATTERY_NOTIFICATION_CHANNEL_ID);
                createNotificationChannel(context, Channel.TERMINAL_NOTIFICATION_CHANNEL_ID);
            }
            isChannelsSetup = true;
        }
    }

    /**
     * Posting again with an id already in use replaces that notification. A null title falls back
     * to the channel name, and drawable 0 to the channel icon; for example, drawable 0 on
     * PRINT_NOTIFICATION_CHANNEL_ID gives ic_print_holo_light.
     */
    public static int createNotification(Context context, Channel channel, @Nullable String title, String message, String longMessage,
                                         @Nullable Integer notificationId, @DrawableRes int drawable, @Nullable Intent intent) {
        if(notificationId == null){
            notificationId = createID();
        }

        createChannel(context);

        NotificationCompat.Builder originalNotification = new NotificationCompat.Builder(context, channel.name())
                .setContentTitle(title == null ? channel.getName() : title)
                .setContentText(message)
                .setSmallIcon(drawable == 0 ? channel.getIcon() : drawable);

        // When expanded, the notification shows longMessage, while message stays as the collapsed
        // text.
        if(longMessage != null) {
            originalNotification.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(longMessage));
        }

        if(intent != null) {
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
            taskStackBuilder.addNextIntent(intent);
            // Request code 0 with FLAG_UPDATE_CURRENT means that intents equal apart from their
            // extras share one PendingIntent, and the newest extras replace the earlier ones.
            PendingIntent pendingIntent = taskStackBuilder.getPendingIntent(0,
                            PendingIntent.FLAG_UPDATE_CURRENT);

            originalNotification.setContentIntent(pendingIntent);
        }

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotifyMgr.notify(notificationId, originalNotification.build());

        return notificationId;
    }

    /**
     * Importance holds a NotificationManager importance level on API 24 and later and
     * Notification.PRIORITY_DEFAULT below it; it is only read on the API 26 path.
     */
    public enum Channel {
        /**
         * The strings are resolved once, when the enum initialises, so they keep the locale in
         * force at that moment.
         */
        GENERAL_NOTIFICATION_CHANNEL_ID(VenueApp.getAppContext().getString(R.string.notification_channel_general_name),
                VenueApp.getAppContext().getString(R.string.notification_channel_general_description),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_DEFAULT : Notification.PRIORITY_DEFAULT),
        PRINT_NOTIFICATION_CHANNEL_ID(VenueApp.getAppContext().getString(R.string.notification_channel_print_name),
                VenueApp.getAppContext().getString(R.string.notification_channel_print_description),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_DEFAULT : Notification.PRIORITY_DEFAULT,
                R.drawable.ic_print_holo_light),
        BATTERY_NOTIFICATION_CHANNEL_ID(VenueApp.getAppContext().getString(R.string.notification_channel_battery_name),
                VenueApp.getAppContext().getString(R.string.notification_channel_battery_description),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_HIGH : Notification.PRIORITY_DEFAULT,
                android.R.drawable.ic_lock_idle_low_battery),
        TERMINAL_NOTIFICATION_CHANNEL_ID(VenueApp.getAppContext().getString(R.string.notification_channel_terminal_name),
                VenueApp.getAppContext().getString(R.string.notification_channel_terminal_description),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? NotificationManager.IMPORTANCE_LOW : Notification.PRIORITY_DEFAULT,
                R.drawable.miura_icon1);

        private String name;
        private String description;
        @DrawableRes
        private int icon;
        private int importance;

        Channel(String name, String description, int importance, @DrawableRes int icon) {
            setName(name);
            setDescription(description);
            setImportance(importance);
            setIcon(icon);
        }

        /**
         * Channels built without an icon use logo_default.
         */
        Channel(String name, String description, int importance) {
            setName(name);
            setDescription(description);
            setImportance(importance);
            setIcon(R.drawable.logo_default);
        }

        public String getName() {
            return name;
        }

        /**
         * The setters change a shared enum constant, so a change affects every later notification
         * and channel registration in the process.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public int getImportance() {
            return importance;
        }

        public void setImportance(int importance) {
            this.importance = importance;
        }
    }
}
