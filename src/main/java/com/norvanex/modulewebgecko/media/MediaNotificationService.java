package com.norvanex.modulewebgecko.media;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Icon;
import android.os.IBinder;

import org.mozilla.geckoview.MediaSession;

import app.media.MediaInfo;

/**
 * The notification of the media playing in a Gecko tab. Its play/pause button comes back here
 * and is passed to the tab's media session.
 */
public class MediaNotificationService extends Service {
    static final String ACTION_PLAY = "com.norvanex.modulewebgecko.media.PLAY";
    static final String ACTION_PAUSE = "com.norvanex.modulewebgecko.media.PAUSE";
    private static final String CHANNEL = "media";
    private static final int NOTIFICATION_ID = 0x6d65;

    private static MediaSession mediaSession;

    public static void setMediaSession(MediaSession session) {
        mediaSession = session;
    }

    public static void showPlaying(Context context, MediaInfo info) {
        show(context, info, true);
    }

    public static void showPaused(Context context, MediaInfo info) {
        show(context, info, false);
    }

    public static void hide(Context context) {
        context.getSystemService(NotificationManager.class).cancel(NOTIFICATION_ID);
    }

    private static void show(Context context, MediaInfo info, boolean playing) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Media", NotificationManager.IMPORTANCE_LOW));
        Intent intent = new Intent(context, MediaNotificationService.class)
                .setAction(playing ? ACTION_PAUSE : ACTION_PLAY);
        PendingIntent pending = PendingIntent.getService(context, 0, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        int icon = playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play;
        Notification notification = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(info.title)
                .setContentText(info.artist)
                .setLargeIcon(info.artwork)
                .setOngoing(playing)
                .addAction(new Notification.Action.Builder(Icon.createWithResource(context, icon),
                        playing ? "Pause" : "Play", pending).build())
                .setStyle(new Notification.MediaStyle().setShowActionsInCompactView(0))
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && mediaSession != null) {
            if (ACTION_PLAY.equals(intent.getAction())) {
                mediaSession.play();
            } else if (ACTION_PAUSE.equals(intent.getAction())) {
                mediaSession.pause();
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
