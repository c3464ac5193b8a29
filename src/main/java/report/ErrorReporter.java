package report;

import android.app.NotificationManager;
import android.content.Context;

import androidx.core.app.NotificationCompat;

import com.norvanex.modulebase.utils.NotificationUtils;

/**
 * Shows a crash report as a notification; it needs no looper, so it may be called from any thread.
 */
public class ErrorReporter {
    private static final String CHANNEL = "crash";

    public void show(Context context, String title, String text) {
        NotificationUtils.create(CHANNEL, title, NotificationManager.IMPORTANCE_DEFAULT, context);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(CHANNEL.hashCode(), new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .build());
    }
}
