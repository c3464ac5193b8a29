/*
 * Shows system notifications for subscription messages and skips any message whose id has already
 * been shown. showNotifications loads the stored set of shown ids once and makes sure the channel
 * exists. For each new item it then posts one notification and right away adds that id to a
 * comma-joined string in preferences. Each notification uses the message id as both its
 * notification id and its PendingIntent request code. It gets either a picture or a text expanded
 * style, and a tap opens hostActivityClass, or the caller's context class, with a URI built from
 * the message md5. The host class is a static setting shared by every call.
 */
package com.norvanex.modulefunc.utils;

import com.bumptech.glide.Glide;
import androidx.core.app.NotificationCompat;
import com.norvanex.modulebase.utils.UrlUtils;
import com.example.moduledatabase.sp.UserPreference;
import com.norvanex.modulebase.utils.NotificationUtils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.norvanex.modulebase.beans.SubscribeBean;
import com.norvanex.modulefunc.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;


/**
 * 订阅消息通知栏显示助手类
 * 负责处理通知的创建、显示和点击跳转
 */
public class NotificationHelper {

    /**
     * Target of the click intent; when unset, the click intent targets context's own class.
     */
    private static Class<?> hostActivityClass;

    /**
     * 设置宿主 Activity 类
     */
    public static void setHostActivityClass(Class<?> activityClass) {
        // Held statically, so it applies to every later click intent until it is replaced; passing
        // null brings back the fallback to the context's class.
        hostActivityClass = activityClass;
    }

    /**
     * 加载已通知过的 ID 集合（防重复关键）
     */
    private static Set<String> loadNotifiedIds() {
        // Ids are stored as one comma-joined string under a fixed key, so a missing or empty value
        // yields an empty set.
        try {
            String notifiedIdsStr = UserPreference.read("notified_ids_setv6", "");
            Set<String> notifiedIds = new HashSet<>();
            if (notifiedIdsStr != null && !notifiedIdsStr.isEmpty()) {
                // Blank pieces are dropped and the rest are trimmed, so " 3,,5," gives {3, 5}.
                String[] ids = notifiedIdsStr.split(",");
                for (String id : ids) {
                    if (id != null && !id.trim().isEmpty()) {
                        notifiedIds.add(id.trim());
                    }
                }
            }
            return notifiedIds;
        } catch (Exception e) {
            // On any failure an empty set is returned, which makes every item count as new.
            e.printStackTrace();
            return new HashSet<>();
        }
    }

    /**
     * 持久化记录已通知的 ID
     */
    private static void saveNotifiedId(String id) {
        try {
            // Re-reads the stored set on each call instead of taking the caller's copy, so ids
            // saved earlier in the same loop are kept; the set also drops a duplicate before the
            // string is rejoined.
            Set<String> ids = loadNotifiedIds();
            ids.add(id);
            StringBuilder sb = new StringBuilder();
            // The rejoined order follows HashSet iteration, not insertion order.
            for (String one : ids) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(one);
            }
            // The whole string is rewritten every time, and nothing here ever removes an id.
            UserPreference.save("notified_ids_setv6", sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 为图片消息应用 BigPictureStyle（先缩放到固定尺寸再应用）
     */
    private static void applyBigPicture(Context context, NotificationCompat.Builder builder,
                                        SubscribeBean.NitifyDataDTO nitifyData) {
        try {
            // The expanded picture is stretched to exactly 512x256, whatever the source aspect
            // ratio.
            final int targetWidth = 512;
            final int targetHeight = 256;
            String imageUrl = UrlUtils.resolveUrl(nitifyData.getUrl());
            // submit().get() blocks the calling thread until Glide returns the bitmap; a load
            // error throws into the catch below.
            Bitmap originalLongImage = Glide.with(context)
                    .asBitmap()
                    .load(imageUrl)
                    .submit()
                    .get();
            // A null bitmap leaves the builder with no style at all, unlike the exception path,
            // which falls back to BigTextStyle.
            if (originalLongImage != null) {
                Bitmap convertedImage = Bitmap.createScaledBitmap(
                        originalLongImage, targetWidth, targetHeight, true);
                // bigLargeIcon(null) hides the large icon while the notification is expanded.
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(convertedImage)
                        .bigLargeIcon(null)
                        .setBigContentTitle(nitifyData.getTitle() != null ? nitifyData.getTitle() : ""));
                // The unscaled original is the large icon shown in the collapsed state.
                builder.setLargeIcon(originalLongImage);
            }
        } catch (Exception e) {
            // 使用文本样式作为 fallback
            builder.setStyle(new NotificationCompat.BigTextStyle()
                    .bigText(nitifyData.getTitle() != null ? nitifyData.getTitle() : ""));
        }
    }

    /**
     * 构建点击通知时的跳转 Intent
     */
    private static Intent buildClickIntent(Context context, SubscribeBean.NitifyDataDTO nitifyData) {
        // With no host class set, the intent targets the runtime class of whatever context was
        // passed in.
        Intent intent = new Intent(context, hostActivityClass != null ? hostActivityClass : context.getClass());
        intent.setAction("com.norvanex.modulefunc.NOTIFICATION_CLICK");
        // The per-message data URI keeps intents for different messages distinct and carries the
        // md5 for the opened screen to read.
        intent.setData(Uri.parse(NotificationUtils.URI_PREFIX + nitifyData.getMd5()));
        // NEW_TASK allows starting from a non-Activity context; CLEAR_TOP reuses an existing
        // instance by finishing the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 显示订阅消息通知（防重复 + 标题 + 图片）
     * 每次最多展示不超过5条
     *
     * @param context      上下文
     * @param nitifyDatas  通知数据列表
     */
    public static void showNotifications(Context context, List<SubscribeBean.NitifyDataDTO> nitifyDatas) {
        // Returns before creating the channel when there is nothing to show.
        if (context == null || nitifyDatas == null || nitifyDatas.isEmpty()) {
            return;
        }
        final int maxNotifyCount = 5;
        int notifyCount = 0;
        // Loaded once before the loop and used only for the skip check.
        Set<String> notifiedIds = loadNotifiedIds();
        createNotificationChannel(context);
        for (SubscribeBean.NitifyDataDTO nitifyData : nitifyDatas) {
            // Items without an id are skipped and don't count toward the limit.
            if (nitifyData == null || nitifyData.getId() == null) {
                continue;
            }
            String currentId = String.valueOf(nitifyData.getId());
            // 跳过已经通知过的 ID
            if (notifiedIds.contains(currentId)) {
                continue;
            }
            // Only unseen items are counted: with 8 new items the first 5 are shown, and the sixth
            // raises the count to 6 and ends the loop; seen items in between use up nothing.
            notifyCount++;
            if (notifyCount > maxNotifyCount) {
                break;
            }
            // 先显示通知
            showNotification(context, nitifyData);
            // 显示后立即持久化记录
            saveNotifiedId(currentId);
        }
    }

    /**
     * 显示单条订阅消息通知
     *
     * @param context    上下文
     * @param nitifyData 通知数据
     */
    private static void showNotification(Context context, SubscribeBean.NitifyDataDTO nitifyData) {
        // If the service is missing this returns quietly, and the caller still saves the id as
        // shown.
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }

        // 构建通知
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ("subscribe_notification_channel"))
                .setSmallIcon(R.mipmap.bar_subscribe_white)
                .setContentTitle(nitifyData.getName() != null ? nitifyData.getName() : "订阅通知")
                .setContentText(nitifyData.getTitle() != null ? nitifyData.getTitle() : "")
                .setPriority(0)
                .setAutoCancel(true);

        // 应用图片
        applyBigPicture(context, builder, nitifyData);

        // 设置点击事件
        Intent intent = buildClickIntent(context, nitifyData);
        // Because the message id is the request code, each message gets its own PendingIntent;
        // FLAG_UPDATE_CURRENT refreshes one that already has the same code, and FLAG_IMMUTABLE
        // stops the receiver from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                context,
                nitifyData.getId().intValue(),
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
        // The builder has its click intent set here, after applyBigPicture has already set the
        // style.
        builder.setContentIntent(pendingIntent);

        // 显示通知
        notificationManager.notify(nitifyData.getId().intValue(), builder.build());
    }

    /**
     * 创建通知渠道（Android 8.0+）
     */
    private static void createNotificationChannel(Context context) {
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // The channel id must match the one the builder uses; creating a channel that already
        // exists only updates its name and description, not its importance.
        NotificationChannel channel = new NotificationChannel(
                ("subscribe_notification_channel"),
                "订阅通知",
                NotificationManager.IMPORTANCE_DEFAULT
        );
        channel.setDescription("订阅相关的系统通知");
        notificationManager.createNotificationChannel(channel);
    }
}
