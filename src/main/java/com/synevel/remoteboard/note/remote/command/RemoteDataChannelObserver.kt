/*
 * Relays callbacks from a MaxDataChannelObserver connection to the RemoteMarkSender it was built
 * with. Payload, sync, error and peer lock notifications go to the sender's remoteListener, and
 * server connection changes go to RemoteBoardManager. Results of this client's own lock and unlock
 * requests are handled differently: they write sender.lockResult and then count down
 * sender.lockLatch, so code waiting on that latch can read the outcome once it is released.
 */
package com.synevel.remoteboard.note.remote.command

import com.synevel.logger.Logger
import com.synevel.remoteboard.RemoteBoardManager
import com.fenranor.maxme.observer.MaxDataChannelObserver

/**
 * Forwards data-channel callbacks to sender.remoteListener, so a null listener drops those events.
 * Connection-state events go to RemoteBoardManager instead.
 */
class RemoteDataChannelObserver(private val sender: RemoteMarkSender) :
    MaxDataChannelObserver {
    override fun onBroadcast(data: ByteArray, uid: String) {
        sender.remoteListener?.onBroadcast(data, uid)
    }

    /**
     * This is only logged; nothing is forwarded when a peer disconnects.
     */
    override fun onDisconnectedNotification(uid: String) {
        Logger.warn("RemoteMarkSender", "data channel observer onDisconnectedNotification uis: $uid")
    }

    override fun onError(code: Int) {
        Logger.warn("RemoteMarkSender", "onError code: $code")
        // The raw int is mapped through ResultCode.fromValue before reaching the listener.
        sender.remoteListener?.onError(ResultCode.fromValue(code))
    }

    override fun onHistorySyncReq(data: String, fromId: String) {
        Logger.warn("RemoteMarkSender", "onHistorySyncReq data: $data fromId: $fromId" )
        // The request arrives as a string but the listener takes bytes, so it is encoded with
        // Kotlin's default UTF-8 charset.
        sender.remoteListener?.onHistorySyncReq(data.toByteArray(), fromId)
    }

    override fun onLockFail(lockName: String) {
        Logger.warn("RemoteMarkSender", "onLockFail $lockName")
        // Outcomes for any other lock name are ignored, and if no latch is set the result is not
        // recorded at all.
        if (lockName == RemoteMarkSender.lockName) {
            sender.lockLatch?.run {
                // lockResult is set before countDown, so a thread woken by the latch finds the
                // value already in place.
                sender.lockResult = false
                countDown()
            }
        }
    }

    override fun onLockNotification(fromUid: String, lockName: String) {
        Logger.warn(
            "RemoteMarkSender",
            "onLockNotification fromUid: $fromUid lockName: $lockName"
        )
        // The lock name is not passed on, and the listener always receives true here.
        sender.remoteListener?.onLockNotification(fromUid, true)
    }

    override fun onLockSucceed(lockName: String) {
        Logger.warn("RemoteMarkSender", "onLockSucceed $lockName")
        if (lockName == RemoteMarkSender.lockName) {
            sender.lockLatch?.run {
                sender.lockResult = true
                countDown()
            }
        }
    }

    override fun onServerConnected() {
        Logger.warn("RemoteMarkSender", "onServerConnected")
        // Connection state is global, so it goes to RemoteBoardManager whether or not
        // remoteListener is set.
        RemoteBoardManager.onServerConnected()
    }

    override fun onServerDisConnected() {
        Logger.warn("RemoteMarkSender", "onServerDisConnected")
        RemoteBoardManager.onServerDisconnect()
    }

    override fun onServerReconnecting() {
        Logger.warn("RemoteMarkSender", "onServerReconnecting")
        RemoteBoardManager.onServerReconnecting()
    }

    override fun onSyncDataSucceed(noNeedWaitSync: Boolean) {
        Logger.warn(
            "RemoteMarkSender",
            "onSyncDataSucceed noNeedWaitSync: $noNeedWaitSync"
        )
        sender.remoteListener?.onSyncDataSucceed(noNeedWaitSync)
    }

    override fun onUnicast(data: ByteArray, uid: String) {
        Logger.warn(
            "RemoteMarkSender",
            "onUnicast data size: ${data.size} uid: $uid"
        )
        sender.remoteListener?.onUnicast(data, uid)
    }

    override fun onUnlockFail(lockName: String) {
        Logger.warn("RemoteMarkSender", "onUnlockFail $lockName")
        if (lockName == RemoteMarkSender.lockName) {
            sender.lockLatch?.run {
                sender.lockResult = false
                countDown()
            }
        }
    }

    override fun onUnlockNotification(fromUid: String, lockName: String) {
        Logger.warn(
            "RemoteMarkSender",
            "onUnlockSucceed fromUid: $fromUid lockName: $lockName"
        )
        // As with the lock notification, the name is dropped and true is passed.
        sender.remoteListener?.onUnlockNotification(fromUid, true)
    }

    override fun onUnlockSucceed(lockName: String) {
        Logger.warn("RemoteMarkSender", "onUnlockSucceed $lockName")
        // Unlock success and failure follow the lock pattern and differ only in the stored
        // lockResult.
        if (lockName == RemoteMarkSender.lockName) {
            sender.lockLatch?.run {
                sender.lockResult = true
                countDown()
            }
        }
    }
}
