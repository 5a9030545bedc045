/*
 * Turns native PushMessage and PushNotification objects into MessageModel and NotificationModel
 * values. Both converters return null for a null input or an empty main text, so callers must
 * accept null.
 */
package com.renvivex.library.push.model;

import android.text.TextUtils;

import com.renvivex.library.push.core.PushCore;
import com.renvivex.library.push.internal.AppUtils;
import com.renvivex.library.push.internal.PushLog;
import com.renvivex.rtmq.push.jni.PushMessage;
import com.renvivex.rtmq.push.jni.PushNotification;

/**
 * <p>
 * 将推送回调中获取到的消息转换为内部处理的model
 * </p>
 */
public class MessageConverter {
    public static MessageModel toMessageModel(PushMessage pushMessage) {
        if (pushMessage == null) {
            return null;
        }
        String message = pushMessage.message;
        // A message with null or empty text is dropped without a log, unlike a notification with
        // no alert.
        if (TextUtils.isEmpty(message)) {
            return null;
        }
        MessageModel messageModel = new MessageModel();
        messageModel.setMessage(message);
        messageModel.setServerMessageId(pushMessage.metaMessage.msgId);
        return messageModel;
    }

    public static NotificationModel toNotificationModel(PushNotification pushNotification) {
        if (pushNotification == null) {
            return null;
        }
        String alert = pushNotification.alert;
        if (TextUtils.isEmpty(alert)) {
            PushLog.logGatedInfo("Push notification has no alert: " + pushNotification.toString());
            return null;
        }
        String title = pushNotification.title;
        // A missing title falls back to the app name, read using PushCore's app context.
        if (TextUtils.isEmpty(title)) {
            title = AppUtils.getAppName(PushCore.getAppContext());
        }
        // Fields are copied one to one, apart from title, manufacturer and notification id.
        NotificationModel notificationModel = new NotificationModel();
        notificationModel.setTitle(title);
        notificationModel.setAlert(pushNotification.alert);
        notificationModel.setInbox(pushNotification.inbox);
        notificationModel.setIntent(pushNotification.intent);
        notificationModel.setExtras(pushNotification.extras);
        notificationModel.setBigText(pushNotification.bigText);
        notificationModel.setCategory(pushNotification.category);
        notificationModel.setLargeIcon(pushNotification.largeIcon);
        notificationModel.setBigPicPath(pushNotification.bigPicPath);
        notificationModel.setStyle(pushNotification.style);
        notificationModel.setStyle(pushNotification.style);
        notificationModel.setPriority(pushNotification.priority);
        notificationModel.setAlertType(pushNotification.alertType);
        notificationModel.setBuilderId(pushNotification.builderId);
        notificationModel.setServerMessageId(pushNotification.metaMessage.msgId);
        // The notification id keeps only the low 32 bits of msgId, so 4294967297 becomes 1 and
        // 2147483648 becomes -2147483648.
        notificationModel.setNotificationId(Long.valueOf(pushNotification.metaMessage.msgId).intValue());
        notificationModel.setManufacturer("renvivex");
        return notificationModel;
    }
}
