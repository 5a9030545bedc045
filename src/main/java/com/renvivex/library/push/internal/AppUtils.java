package com.renvivex.library.push.internal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.renvivex.library.push.PushConfig;

public class AppUtils {

    /**
     * Reads a system property through the hidden android.os.SystemProperties; any failure gives def.
     */
    public static String getSystemProperty(String key, String def) {
        try {
            return (String) Class.forName("android.os.SystemProperties")
                    .getMethod("get", String.class, String.class).invoke(null, key, def);
        } catch (Exception e) {
            return def;
        }
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Notifications use the app icon as their small icon.
     */
    public static int getSmallIconResId(Context context) {
        return context.getApplicationInfo().icon;
    }

    /**
     * Creates the push channel ("RenvivexPush") so that OPPO's own channel delivery finds it.
     */
    public static void syncOppoChannel(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        String name = TextUtils.isEmpty(PushConfig.getChannelName()) ? "Notification" : PushConfig.getChannelName();
        manager.createNotificationChannel(new NotificationChannel("RenvivexPush", name, NotificationManager.IMPORTANCE_DEFAULT));
    }
}
