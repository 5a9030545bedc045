/*
 * Receives broadcasts from the push and message-channel SDK and maps each action to a small code
 * that picks how it is handled. A connection change is posted on the EventBus as a
 * PushConnectionEvent, and RenvivexPushModule uses it to update its gate and inform JS.
 * Pass-through messages and received notifications are only logged. An opened notification brings
 * up MainActivity and posts its extra data as a PushNotificationEvent. Native log broadcasts from
 * the two SDK parts are handled after the switch and logged under separate tags.
 */
package com.evrebex.scorpion.teams.module.seewopush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evrebex.scorpion.teams.MainActivity;
import com.evrebex.scorpion.teams.module.log.RNLog;
import com.evrebex.scorpion.teams.module.seewopush.event.PushConnectionEvent;
import com.evrebex.scorpion.teams.module.seewopush.event.PushNotificationEvent;

import de.greenrobot.event.EventBus;

/**
 * 通信服务的广播接收
 */
public class RenvivexPushReceiver extends BroadcastReceiver {
    private static final String TAG = "RenvivexPushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Returns early on a null or empty action; a switch on a null String would otherwise throw
        // a NullPointerException.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        // Stays -1 for unmatched actions, including the JNI log actions, so the second switch does
        // nothing for them and the checks at the end handle them.
        int actionType = -1;
        switch (action) {
            case "com.renvivex.library.mc.intent.CONNECTION_CHANGED":
                actionType = 0;
                break;
            case "com.renvivex.library.push.intent.MESSAGE_RECEIVED":
                actionType = 1;
                break;
            case "com.renvivex.library.push.intent.NOTIFICATION_RECEIVED":
                actionType = 2;
                break;
            case "com.renvivex.library.push.intent.NOTIFICATION_OPENED":
                actionType = 3;
                break;
        }

        switch (actionType) {
            case 0: //通道状态变化
                // An absent extra reads as false, which RenvivexPushModule then treats as
                // disconnected.
                boolean isConnected = intent.getBooleanExtra("extra_is_connected", false);
                RNLog.i(TAG, "Connection state changed to " + isConnected);
                /**
                 * 发给reactNative,是否连通服务
                 */
                EventBus.getDefault().post(new PushConnectionEvent(isConnected));
                break;
            case 1: //接收到透传消息
                // Missing ids show up in the log as -1.
                long messageId = intent.getLongExtra("extra_message_id", -1);
                String message = intent.getStringExtra("extra_message");
                RNLog.i(TAG, "Receive message: {\n"
                        + "messageId: " + messageId + ", message: " + message
                        + "\n}");
                break;
            case 2: //接收到通知消息
                messageId = intent.getLongExtra("extra_message_id", -1);
                String title = intent.getStringExtra("extra_title");
                message = intent.getStringExtra("extra_message");
                String extra = intent.getStringExtra("extra_extra");
                // A missing notification id is logged as -1.
                int notificationId = intent.getIntExtra("extra_notification_id", -1);
                RNLog.d(TAG, "Receive notification: {\n"
                        + "messageId: " + messageId + ", notificationId: " + notificationId + "\n"
                        + "title: " + title + ", message: " + message + "\n"
                        + "extra: " + extra + "\n"
                        + "}");
                break;
            case 3: //点击通知
                // The extra string may be absent, in which case null is passed on to JS.
                String extraData = intent.getStringExtra("extra_extra");
                RNLog.d(TAG, "notification opened extra = " + extraData);

                // 拉起主界面
                Intent intenttt = new Intent(context, MainActivity.class);
                // A receiver's Context is not an Activity, so starting an activity from it
                // requires FLAG_ACTIVITY_NEW_TASK or startActivity throws.
                intenttt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The activity is started before the event is posted, and the post is not sticky,
                // so only subscribers registered at that moment receive the extra.
                context.startActivity(intenttt);

                //把消息传给RN 接着处理
                EventBus.getDefault().post(new PushNotificationEvent(extraData));
                break;
        }


        // 通信服务基础相关日志
        if ("com.renvivex.library.mc.intent.JNI_LOG_RECEIVED".equals(action)) {
            int logLevel = intent.getIntExtra("extra_jni_log_level", -1);
            if (logLevel >= 0) {
                RNLog.d(TAG + " base JNI", intent.getStringExtra("extra_jni_log_content"));
            }
        }
        // 消息通道push服务 通信相关日志
        if ("com.renvivex.library.push.intent.JNI_LOG_RECEIVED".equals(action)) {
            // Same rule as the base log, under a separate tag for the push part.
            int logLevel = intent.getIntExtra("extra_jni_log_level", -1);
            if (logLevel >= 0) {
                RNLog.d(TAG + " push JNI", intent.getStringExtra("extra_jni_log_content"));
            }
        }
    }
}
