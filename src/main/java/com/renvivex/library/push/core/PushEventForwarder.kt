/*
 * Turns PushClient2 callbacks into the matching PushCore broadcasts. Notifications are also shown
 * through PushCore.manager before they are broadcast.
 */
package com.renvivex.library.push.core

import com.renvivex.library.push.model.MessageModel
import com.renvivex.library.push.model.NotificationModel

internal class PushEventForwarder : PushClient2.PushListener {

    override fun onInitialized() {
        PushCore.broadcastInitialized()
    }

    override fun onMessage(message: MessageModel?) {
        PushCore.sendMessageReceived(message)
    }

    override fun onNotification(notification: NotificationModel?) {
        // Showing is skipped while manager is null, but the broadcast is still sent. A null
        // notification is neither shown nor broadcast.
        notification?.let { PushCore.manager?.show(it) }
        PushCore.broadcastNotification(notification)
    }

    override fun onTags(tags: List<String>?) {
        PushCore.sendTagsResult(tags)
    }

    override fun onAlias(alias: String?) {
        PushCore.sendAliasResult(alias)
    }

    override fun onLog(level: Int, content: String?) {
        // Native log lines are broadcast only in debug mode and dropped otherwise.
        if (PushCore.isDebugMode) {
            PushCore.sendJniLog(level, content)
        }
    }
}
