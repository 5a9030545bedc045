/*
 * Queued by tryLock, performs the lock on LockHelper's executor thread. It holds locking during
 * the sender call so other lock requests return false meanwhile. It sets the status to LOCK only
 * on success; a failure leaves the status unchanged.
 */
package com.synevel.remoteboard.note.remote

import com.synevel.logger.Logger
import com.synevel.remoteboard.note.remote.LockHelper.LockStatus
import com.synevel.remoteboard.note.remote.command.DefaultSender
import com.synevel.remoteboard.note.remote.command.RemoteMarkSender

internal class LockTask(private val lockHelper: LockHelper) : Runnable {
    override fun run() {
        lockHelper.locking = true
        val res = if (lockHelper.remoteMode) RemoteMarkSender.lock() else DefaultSender.lock()
        Logger.error("LockHelper", "lock whiteboard result = $res")
        if (res) {
            lockHelper.updateStatus(LockStatus.LOCK)
        }
        lockHelper.locking = false
    }
}
