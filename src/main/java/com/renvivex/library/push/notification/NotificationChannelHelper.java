/*
 * Makes sure a notification channel exists and points a builder at it. The API 26 methods are
 * called by name through Reflector and NotificationChannelReflect. Below Android O, or without a
 * NotificationManager, ensureChannel reports false and attachChannel leaves the builder unchanged.
 */
package com.renvivex.library.push.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.renvivex.library.push.internal.PushLog;
import com.renvivex.library.push.internal.Reflector;

/**
 * 通知管理类
 */

class NotificationChannelHelper {

    /**
     * 选择通知使用的渠道。
     */
    @TargetApi(Build.VERSION_CODES.O)
    static void attachChannel(Context context,
                                     Notification.Builder builder,
                                     String channelId,
                                     String channelName,
                                     int importance) {
        // Only sets the channel id when a channel is available, so older devices build without
        // one.
        if (ensureChannel(context, channelId, channelName, importance)) {
            // only android 8.0+ can attach
            setChannelId(builder, channelId);
        }
    }

    /**
     * 确认一个渠道是否已经创建并存在系统中。如果没有，会创建一个新的该渠道。
     *
     * @return 渠道可以使用
     */
    static boolean ensureChannel(Context context,
                                        String channelId,
                                        String channelName,
                                        int importance) {
        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Below API 26 no channel work is attempted.
        if (notificationManager == null
                || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        // An existing channel with this id is used as is; a new name or importance is not applied
        // to it.
        Object channel = NotificationChannelReflect.getChannel(notificationManager, channelId);
        if (channel == null) {
            // create a new channel
            channel = NotificationChannelReflect.newChannel(channelId, channelName, importance);
            NotificationChannelReflect.enableLights(channel, true);
            NotificationChannelReflect.enableVibration(channel, true);
            createChannel(notificationManager, channel);
            PushLog.logGatedInfo("create NotificationChannel: " + NotificationChannelReflect.channelToString(channel));
        }
        // False when newChannel returned null because the channel class could not be loaded.
        return null != channel;
    }

    private static void setChannelId(Notification.Builder builder, String channelId) {
        Reflector.ofInstance(builder)
                .call("setChannelId", channelId)
                .get();
    }

    private static void createChannel(NotificationManager nm, Object channel) {
        Reflector.ofInstance(nm)
                .call("createNotificationChannel", channel)
                .get();
    }

}
