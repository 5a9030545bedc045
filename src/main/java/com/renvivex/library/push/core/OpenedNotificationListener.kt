/*
 * Reports a tapped notification's id to PushClient2 as opened and queues any failed id in
 * PushCore.openedNotificationIds.
 */
package com.renvivex.library.push.core

import com.renvivex.library.push.notification.PushNotifier

internal object OpenedNotificationListener : PushNotifier.OnNotificationOpenedListener {

    override fun onNotificationOpened(notificationId: Long) {
        val opened = PushClient2.getInstance().openMessage(notificationId)
        if (!opened) {
            // 上报失败的通知 ID 暂存，连接就绪后重新上报
            PushCore.openedNotificationIds.add(notificationId)
        }
    }
}
