/*
 * Wraps the Android notification APIs: it checks whether the user allows this app's notifications,
 * opens the system page where they can be turned on, registers a channel, and posts a notification
 * whose tap opens a given activity. send looks up the NotificationManager and hands everything to
 * setSend, which builds the tap PendingIntent and the notification itself. On API 26 and later,
 * the channelId passed to send should already be registered through create, because Android drops
 * notifications posted to an unknown channel.
 */
package com.norvanex.modulebase.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class NotificationUtils {

    /**
     * Scheme and path before the md5 in the data of a subscription notification's click intent.
     */
    public static final String URI_PREFIX = "norvanex://notify/";

    /**
     * NotificationManagerCompat reads the app-level notification switch on every API level, so
     * callers need no version check here.
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * Opens the system page where the user turns this app's notifications on.
     */
    public static void openNotificationSettings(Context context) {
        Intent intent;
        // API 26 and later has a per-app notification settings page, addressed by a package extra;
        // older releases fall back to the app details page, addressed by a package: URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        }
        // The intent gets no new-task flag, so callers should pass an Activity context rather than
        // the application context.
        context.startActivity(intent);
    }

    /**
     * 创建通知渠道
     */
    public static void create(String channelId, String channelName, int important, Context nontext) {
        // Channels exist only from API 26, so on older releases this call does nothing and
        // notifications ignore their channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // important takes one of the NotificationManager.IMPORTANCE_* values; Android keeps
            // the importance of a channel id that is already registered and lets only its name
            // change.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, important);
            NotificationManager notificationManager = (NotificationManager) nontext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }


    public static void send(String channelId,
                            CharSequence title,
                            CharSequence text,
                            int iconId,
                            Bitmap icon,
                            boolean isAutoCancel,
                            int id,
                            Context nontext, Class<?> clickToActivity) {
        NotificationManager manager = (NotificationManager)
                nontext.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationUtils.setSend(channelId, title, text, iconId, icon, isAutoCancel, id, nontext, manager,clickToActivity);
    }


    /**
     * 显示通知
     */
    private static void setSend(String channelId, CharSequence title,
                                CharSequence text, int iconId, Bitmap icon, boolean isAutoCancel,
                                int id, Context nontext, NotificationManager manager, Class<?> clickToActivity) {

        Intent intent = new Intent(nontext, clickToActivity);
        // The notification id doubles as the request code, so each id gets its own PendingIntent;
        // FLAG_IMMUTABLE is required when targeting API 31 and later.
        PendingIntent pi = PendingIntent.getActivity(nontext, id, intent, PendingIntent.FLAG_IMMUTABLE);
        Notification notification = new NotificationCompat.Builder(nontext, channelId)
                .setContentTitle(title)
                .setContentText(text)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(iconId)
                .setLargeIcon(icon)
                .setAutoCancel(isAutoCancel)
                .setContentIntent(pi)
                .build();
        // Posting again with the same id replaces the notification already shown under that id
        // instead of adding another one.
        manager.notify(id, notification);
    }

}
