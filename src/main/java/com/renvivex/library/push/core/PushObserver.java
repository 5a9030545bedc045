/*
 * Receives the native layer's log lines, messages and notifications, logs each, and relays it to
 * the client's current PushListener. Messages and notifications are converted to models first;
 * with no listener they are only logged.
 */
package com.renvivex.library.push.core;

import com.renvivex.library.push.internal.PushLog;
import com.renvivex.library.push.model.MessageConverter;
import com.renvivex.rtmq.base.jni.RtmqContext;
import com.renvivex.rtmq.push.jni.IPushObserver;
import com.renvivex.rtmq.push.jni.PushMessage;
import com.renvivex.rtmq.push.jni.PushNotification;

/**
 * <p>
 * 消息回调
 * </p>
 */
class PushObserver implements IPushObserver {
    final PushClient2 client;

    PushObserver(PushClient2 client) {
        this.client = client;
    }

    @Override
    public void onPushLogCallback(String tag, int pid, String time, int level, String log) {
        // Time and pid are prefixed, so time "12:00:01", pid 42 and log "x" become
        // "12:00:01p(42):x", which is both logged and passed with the level to onLog.
        String outLog = time + "p(" + pid + "):" + log;
        PushLog.logGatedInfo(outLog);

        if (client.listener != null) {
            client.listener.onLog(level, outLog);
        }
    }

    @Override
    public void onPushMessageCallback(PushMessage pushMessage, RtmqContext context) {
        PushLog.logGatedInfo("JNI onPushMessageCallback: " + (pushMessage == null ? "null" : pushMessage.toString()));
        if (client.listener != null) {
            // The converter returns null for empty input, and that null is passed to the listener
            // as is.
            client.listener.onMessage(MessageConverter.toMessageModel(pushMessage));
        }
    }

    @Override
    public void onPushNotificationCallback(PushNotification pushNotification, RtmqContext context) {
        PushLog.logGatedInfo("JNI onPushNotificationCallback: " + (pushNotification == null ? "null" : pushNotification.toString()));
        if (client.listener != null) {
            client.listener.onNotification(MessageConverter.toNotificationModel(pushNotification));
        }
    }
}
