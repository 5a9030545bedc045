/*
 * Queued by LockHelper.unlock, sends the unlock with the sender that matches remoteMode at run
 * time and sets the status to UNLOCK only when it succeeds. It does not touch locking or the
 * delayed unlock message.
 */
package com.synevel.remoteboard.note.remote

import com.synevel.logger.Logger
import com.synevel.remoteboard.note.remote.LockHelper.LockStatus
import com.synevel.remoteboard.note.remote.command.DefaultSender
import com.synevel.remoteboard.note.remote.command.RemoteMarkSender

internal class UnlockTask(private val lockHelper: LockHelper) : Runnable {

    override fun run() {
        val res = if (lockHelper.remoteMode) RemoteMarkSender.unlock() else DefaultSender.unlock()
        Logger.error("LockHelper", "unLock whiteboard result = $res")
        if (res) {
            lockHelper.updateStatus(LockStatus.UNLOCK)
        }
    }
}
