/*
 * Receives data-channel callbacks and routes them to three places. Data, sync, error and peer lock
 * notices go to the sender's remoteListener when one is set. Server connection changes go to the
 * RemoteBoardManager2 singleton. Results of the whiteboard lock request wake whoever waits on the
 * sender's lockLatch. The state shared with DefaultSender is lockLatch and lockResult: a callback
 * writes lockResult first and then counts down the latch. Every callback except onBroadcast logs
 * before acting.
 */
package com.synevel.remoteboard.note.remote.command

import com.synevel.logger.Logger
import com.synevel.remoteboard.RemoteBoardManager2
import com.fenranor.maxme.observer.MaxDataChannelObserver

/**
 * The DefaultSender supplies remoteListener, lockLatch and lockResult, which the callbacks read or
 * write, and the internal constructor keeps creation inside this module.
 */
class DataChannelObserver internal constructor(private val sender: DefaultSender) :
    MaxDataChannelObserver {

    companion object {
        private const val TAG = "RemoteWhiteboardSender"
    }

    override fun onSyncDataSucceed(succeed: Boolean) {
        Logger.warn(TAG, "onReqHistorySyncSucceed:$succeed")
        sender.remoteListener?.let {
            Logger.verbose(TAG, "onReqHistorySyncSucceed in:$succeed")
            it.onSyncDataSucceed(succeed)
        }
    }

    override fun onHistorySyncReq(data: String, fromUid: String) {
        Logger.warn(TAG, "onHistorySyncReq data = $data fromId = $fromUid")
        // The string payload is turned into bytes with toByteArray, which uses UTF-8 in Kotlin,
        // before it reaches the listener.
        sender.remoteListener?.onHistorySyncReq(data.toByteArray(), fromUid)
    }

    override fun onError(errorCode: Int) {
        Logger.warn(TAG, "onError code = $errorCode")
        // The raw integer code is mapped to a ResultCode through fromValue before it is passed on.
        sender.remoteListener?.onError(ResultCode.fromValue(errorCode))
    }

    override fun onServerReconnecting() {
        Logger.warn(TAG, "onServerReconnecting")
        // Connection changes bypass remoteListener, so they are delivered even when no listener is
        // set.
        RemoteBoardManager2.INSTANCE.onServerReconnecting()
    }

    override fun onServerConnected() {
        Logger.warn(TAG, "onServerConnected")
        RemoteBoardManager2.INSTANCE.onServerConnected()
    }

    override fun onServerDisConnected() {
        Logger.warn(TAG, "onServerDisconnected")
        RemoteBoardManager2.INSTANCE.onServerDisconnected()
    }

    override fun onBroadcast(data: ByteArray, uid: String) {
        // Broadcast payloads are forwarded unchanged and without logging, while for unicast only
        // the payload size is logged.
        sender.remoteListener?.onBroadcast(data, uid)
    }

    override fun onUnicast(data: ByteArray, uid: String) {
        Logger.warn(TAG, "onUnicast data = ${data.size} uid = $uid")
        sender.remoteListener?.onUnicast(data, uid)
    }

    override fun onLockSucceed(lockName: String) {
        Logger.warn(TAG, "onLockSucceed lockName = ${lockName}")
        // Only callbacks for DefaultSender.lockName count, and other lock names are only logged.
        // lockResult is set before countDown so it is in place when the waiting side resumes. With
        // no latch pending, the outcome is not recorded.
        if(lockName == DefaultSender.lockName) {
            // response the whiteboard lock
            sender.lockLatch?.let {
                sender.lockResult = true
                it.countDown()
            }
        }
    }

    override fun onLockFail(lockName: String) {
        Logger.warn(TAG, "onLockFail lockName = ${lockName}")
        // This uses the same lock-name filter as onLockSucceed, but a failed lock records false
        // before it releases the latch.
        if(lockName == DefaultSender.lockName) {
            // response the whiteboard lock
            sender.lockLatch?.let {
                sender.lockResult = false
                it.countDown()
            }
        }
    }

    /**
     * Unlock results use the same lockLatch and lockResult as lock results, so one pending latch
     * is released by whichever matching result arrives.
     */
    override fun onUnlockSucceed(lockName: String) {
        Logger.warn(TAG, "onUnlockSucceed lockName = ${lockName}")
        if(lockName == DefaultSender.lockName) {
            // response the whiteboard unlock
            sender.lockLatch?.let {
                sender.lockResult = true
                it.countDown()
            }
        }
    }

    override fun onUnlockFail(lockName: String) {
        Logger.warn(TAG, "onUnlockFail lockName = ${lockName}")
        if(lockName == DefaultSender.lockName) {
            // response the whiteboard unlock
            sender.lockLatch?.let {
                sender.lockResult = false
                it.countDown()
            }
        }
    }

    override fun onLockNotification(fromUid: String, lockName: String) {
        Logger.warn(TAG, "onLockNotification fromUid = ${fromUid}, lockName = ${lockName}")
        // The lock name is not forwarded, and the listener always receives false as its second
        // argument.
        sender.remoteListener?.onLockNotification(fromUid, false)
    }

    override fun onUnlockNotification(fromUid: String, lockName: String) {
        Logger.warn(TAG, "onUnlockNotification fromUid = ${fromUid}, lockName = ${lockName}")
        sender.remoteListener?.onUnlockNotification(fromUid, false)
    }

    override fun onDisconnectedNotification(uid: String) {
        // Peer disconnects are only logged and are not passed to the listener.
        Logger.warn(TAG, "onDisconnect uid = $uid")
    }
}
