/*
 * Calls NotificationChannel methods, and NotificationManager's channel lookup, by name through
 * Reflector, with channels typed as Object. Each wrapper returns or discards the result of
 * Reflector's get().
 */
package com.renvivex.library.push.notification;

import android.app.NotificationManager;

import com.renvivex.library.push.internal.Reflector;

/**
 * Reflection access to NotificationChannel
 *
 */
class NotificationChannelReflect {

    /**
     * Returns whatever getNotificationChannel gives back, which is null when no channel has this
     * id.
     */
    static Object getChannel(NotificationManager notificationManager, String channelId) {
        return Reflector.ofInstance(notificationManager)
                .call("getNotificationChannel", channelId)
                .get();
    }

    static void enableVibration(Object channel, boolean vibration) {
        Reflector.ofInstance(channel)
                .call("enableVibration", vibration)
                .get();
    }

    /**
     * Returns null if android.app.NotificationChannel cannot be loaded, after printing the stack
     * trace.
     */
    static Object newChannel(String channelId, String channelName, int importance) {
        try {
            return Reflector.of(Class.forName("android.app.NotificationChannel"))
                    .newInstance(channelId, channelName, importance)
                    .get();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    static void enableLights(Object channel, boolean b) {
        Reflector.ofInstance(channel)
                .call("enableLights", b)
                .get();
    }

    /**
     * The result is cast to String, matching the return type of toString.
     */
    public static String channelToString(Object channel) {
        return (String) Reflector.ofInstance(channel)
                .callNoArgs("toString")
                .get();
    }

}
