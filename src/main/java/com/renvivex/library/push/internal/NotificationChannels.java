/*
 * Creates and configures NotificationChannel objects through Reflector, so callers hold them as
 * plain Object and this class never names that type directly. Each method looks up its method or
 * constructor by name and argument types at run time. Failures surface as ReflectionException,
 * except a missing class in newNotificationChannel, which yields null.
 */
package com.renvivex.library.push.internal;

import android.app.NotificationManager;

/**
 * Wrapper class for {@link android.app.NotificationChannel}
 */
class NotificationChannels {

    /**
     * @return NotificationChannel
     */
    static Object getNotificationChannel(NotificationManager manager, String channelID) {
        return Reflector.ofInstance(manager).call("getNotificationChannel", channelID).get();
    }

    static void setVibrationEnabled(Object channel, boolean enable) {
        // Reflector matches the boxed Boolean against the primitive boolean parameter by wrapping
        // both types.
        Reflector.ofInstance(channel).call("enableVibration", enable).get();
    }

    /**
     * @return NotificationChannel
     */
    static Object newNotificationChannel(String channelId, String channelName, int importance) {
        try {
            return Reflector.of(Class.forName("android.app.NotificationChannel"))
                    .newInstance(channelId, channelName, importance).get();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    static void setLightsEnabled(Object channel, boolean enable) {
        Reflector.ofInstance(channel).call("enableLights", enable).get();
    }

    static void createNotificationChannel(NotificationManager manager, Object channel) {
        Reflector.ofInstance(manager).call("createNotificationChannel", channel).get();
    }

    static String channelToString(Object channel) {
        return Reflector.ofInstance(channel).callNoArgs("toString").get();
    }
}
