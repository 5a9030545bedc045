/*
 * Builds and removes the single ongoing notification used by FloatService. getInstance lazily
 * creates a process-wide instance that holds the NotificationManager. showNotification registers
 * the channel on Android 8 and later, builds a notification that reopens MainActivity, and then
 * either promotes the service to the foreground or simply posts the notification.
 * dismissNotification deletes the channel and cancels the same notification id. release clears the
 * instance so the next getInstance starts over.
 */
package com.evrebex.scorpion.teams.module.window;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evrebex.scorpion.teams.MainActivity;
import com.evrebex.scorpion.teams.R;
import com.synevel.logger.Logger;

public class NotificationHelper {

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully built
     * instance.
     */
    private volatile static NotificationHelper instance;
    private NotificationManager mNotificationManager;
    private NotificationChannel channel = null;

    private NotificationHelper(Context context) {
        mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                // Checked again under the lock, so two threads that pass the first check together
                // still create only one helper.
                if(instance == null) {
                    instance = new NotificationHelper(context);
                }
            }
        }
        return instance;
    }

    private NotificationChannel createChannel() {
        // The channel object is reused; registering a channel whose id already exists does not add
        // a second one.
        if(channel == null) {
            channel = new NotificationChannel("fenranor_mobile_id", "fenranor_mobile_name", NotificationManager.IMPORTANCE_HIGH);
        }
        return channel;
    }

    public void dismissNotification() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mNotificationManager.deleteNotificationChannel("fenranor_mobile_id");
            }
            // Uses the same id that showNotification posts under, so this removes that
            // notification on every Android version.
            mNotificationManager.cancel(1025);
        } catch (Exception ex) {
            Logger.debug("NotificationHelper", "dismissNotification error：" + ex.toString(), new Object[0]);
        }
    }

    public static void release() {
        // Requires an existing instance; FloatService.onDestroy ensures one by calling getInstance
        // just before.
        instance.channel = null;
        instance.mNotificationManager = null;
        instance = null;
    }

    public void showNotification(Service service) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager.createNotificationChannel(createChannel());
            builder = new Notification.Builder(service.getApplicationContext(), "fenranor_mobile_id");
        } else {
            builder = new Notification.Builder(service.getApplicationContext());
            // Before channels existed, urgency was set per notification, so PRIORITY_MAX stands in
            // for the channel's high importance.
            builder.setPriority(Notification.PRIORITY_MAX);
        }
        Intent activity = new Intent(service.getApplicationContext(), MainActivity.class);
        activity.putExtra("extra_open_app_from_notification", true);
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras; Android 12 (targetSdk 31) and later also require FLAG_IMMUTABLE or FLAG_MUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(service.getApplicationContext(), 1, activity, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        builder.setContentIntent(pendingIntent);
        // Start commands repost under the same id, and this keeps those repeats from alerting
        // again.
        builder.setOnlyAlertOnce(true);
        builder.setSmallIcon(R.mipmap.ic_launcher_app)
                .setContentTitle("正在视频会议中").setContentText("点击返回应用").build();
        // On Android 8 and later, startForeground posts the notification and makes the service a
        // foreground service; older versions only post it under the same id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            service.startForeground(1025, builder.build());
        } else {
            mNotificationManager.notify(1025, builder.build());
        }
    }
}
