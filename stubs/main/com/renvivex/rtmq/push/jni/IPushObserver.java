// Stand-in for the rtmq push native library's Java binding (vendor SDK, served by no registry): called members only.
package com.renvivex.rtmq.push.jni;

import com.renvivex.rtmq.base.jni.RtmqContext;

public interface IPushObserver {
    void onPushLogCallback(String tag, int pid, String time, int level, String log);

    void onPushMessageCallback(PushMessage pushMessage, RtmqContext context);

    void onPushNotificationCallback(PushNotification pushNotification, RtmqContext context);
}
