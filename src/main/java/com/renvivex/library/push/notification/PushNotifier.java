/*
 * Shows push notifications through a builder chosen by builder id. The builders are preloaded from
 * NotificationBuilderStore, with id 0 as the fallback. The constructor creates the "RenvivexPush"
 * channel and fills the builder map. Each shown notification gets a one-shot broadcast
 * PendingIntent. After registerOpenListener, NotificationOpenedReceiver receives that broadcast
 * and passes the message id to the listener.
 */
package com.renvivex.library.push.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;

import com.renvivex.library.push.PushConfig;
import com.renvivex.library.push.core.PushCore;
import com.renvivex.library.push.internal.PushLog;
import com.renvivex.library.push.model.NotificationModel;
import com.renvivex.library.push.prefs.NotificationBuilderStore;

/**
 * handle notifications
 */

public class PushNotifier {

    private boolean enabled = true;

    private final SparseArray<NotificationBuilder> builders;
    private final BroadcastReceiver openReceiver = new NotificationOpenedReceiver(this);

    OnNotificationOpenedListener listener;

    public void show(NotificationModel model) {
        // Nothing is shown until PushCore has an app context.
        if (!PushCore.hasAppContext() || !enabled) {
            return;
        }

        int builderId = model.getBuilderId();
        // An unknown builder id falls back to builder 0, which the constructor adds when it is
        // missing.
        NotificationBuilder builder = builders.get(builderId);
        if (null == builder) {
            builder = builders.get(0);
        }

        Notification notification = builder.buildNotification(model);
        attachOpenIntent(notification, model);

        NotificationManager manager = (NotificationManager) PushCore.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            int nid = model.getNotificationId();
            // Reusing a notification id replaces the notification already shown under that id.
            manager.notify(nid, notification);
            PushLog.logInfo("send notification with id: " + nid);
        }
    }

    private void attachOpenIntent(Notification notification, NotificationModel model) {
        // The action and the package category match the filter in registerOpenListener; setPackage
        // limits delivery to this app.
        Intent intentNo = new Intent("com.renvivex.library.push.intent.NOTIFICATION_OPENED");
        intentNo.setPackage(PushCore.getPackageName());
        intentNo.addCategory(PushCore.getPackageName());
        intentNo.putExtra("extra_extra", model.getExtras());
        intentNo.putExtra("extra_message_id", model.getServerMessageId());
        intentNo.putExtra("extra_notification_id", model.getNotificationId());
        intentNo.putExtra("extra_manufacturer", model.getManufacturer());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The notification id is the request code, so each notification gets its own
            // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras when an id is reused, and
            // FLAG_ONE_SHOT lets each intent fire once.
            notification.contentIntent = PendingIntent.getBroadcast(PushCore.getAppContext(),
                    model.getNotificationId(), intentNo,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            // FLAG_IMMUTABLE exists only from API 23, so older versions omit it.
            notification.contentIntent = PendingIntent.getBroadcast(PushCore.getAppContext(),
                    model.getNotificationId(), intentNo,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }


    public PushNotifier() {
        //创建推送渠道
        final String name = TextUtils.isEmpty(PushConfig.getChannelName()) ?
                "Notification" : PushConfig.getChannelName();
        PushLog.logGatedInfo("Notification Channel Name" + " : " + name);
        // Creates the channel up front, so it already exists before the first notification is
        // built.
        NotificationChannelHelper.ensureChannel(PushCore.getAppContext(),
                "RenvivexPush",
                name,
                NotificationManager.IMPORTANCE_DEFAULT);
        builders = new SparseArray<>();
        // Every stored key is read, so builders may be stored under any ids.
        SparseArray<String> notificationBuilders = NotificationBuilderStore.getNotificationBuilders();
        int count = notificationBuilders.size();
        for (int i = 0; i < count; i++) {
            final int id = notificationBuilders.keyAt(i);
            final String config = notificationBuilders.valueAt(i);
            // Empty configs are skipped; malformed ones throw from fromConfigString during
            // construction.
            if (!TextUtils.isEmpty(config)) {
                builders.put(id, BasicNotificationBuilder.fromConfigString(config));
                PushLog.logGatedInfo("preload cached notification builder: " + config + ", builder id: " + id);
            }
        }
        // Guarantees the fallback builder that show relies on.
        if (builders.get(0) == null) {
            builders.put(0, new BasicNotificationBuilder(PushCore.getAppContext()));
        }
    }

    public void registerOpenListener(Context context, OnNotificationOpenedListener callback) {
        // Replaces any earlier listener.
        listener = callback;
        IntentFilter filter = new IntentFilter();
        filter.addCategory(context.getPackageName());
        filter.addAction("com.renvivex.library.push.intent.NOTIFICATION_OPENED");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and later the receiver is registered as not exported, so only broadcasts
            // from this app reach it.
            context.registerReceiver(openReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(openReceiver, filter);
        }
    }

    public interface OnNotificationOpenedListener {
        /**
         * 当通知被点击时，会调用该方法
         *
         * @param messageId 服务器返回的消息id
         */
        void onNotificationOpened(long messageId);
    }

}
