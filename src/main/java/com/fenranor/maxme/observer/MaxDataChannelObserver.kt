/*
 * Callbacks for a data channel. They cover the server connection lifecycle, sync results, raw byte
 * payloads sent by unicast or broadcast and tagged with a uuid, error codes and named locks. Lock
 * and unlock outcomes arrive as separate succeed and fail callbacks keyed only by lock name, while
 * the notification variants also carry a uuid.
 */
package com.fenranor.maxme.observer

interface MaxDataChannelObserver {

    fun onServerConnected()

    fun onServerReconnecting()

    fun onServerDisConnected()

    fun onSyncDataSucceed(noNeedWaitSync: Boolean)

    fun onHistorySyncReq(data: String, fromId: String)

    fun onUnicast(data: ByteArray, uuid: String)

    fun onBroadcast(data: ByteArray, uuid: String)

    fun onError(errorCode: Int)

    fun onLockNotification(uuid: String, lockName: String)

    fun onUnlockNotification(uuid: String, lockName: String)

    fun onLockSucceed(lockName: String)

    fun onUnlockSucceed(lockName: String)

    fun onLockFail(lockName: String)

    fun onUnlockFail(lockName: String)

    fun onDisconnectedNotification(uid: String)
}
