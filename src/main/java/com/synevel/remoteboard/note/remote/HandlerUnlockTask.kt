/*
 * Performs the delayed unlock that LockHandler queues on LockHelper's executor after
 * scheduleUnlock. It chooses the mark sender or the default sender from remoteMode as read when
 * the task runs, not when it was scheduled. Only a successful call moves the status to UNLOCK; a
 * failed call just logs and leaves the status unchanged.
 */
package com.synevel.remoteboard.note.remote

import com.synevel.logger.Logger
import com.synevel.remoteboard.note.remote.LockHelper.LockStatus
import com.synevel.remoteboard.note.remote.command.DefaultSender
import com.synevel.remoteboard.note.remote.command.RemoteMarkSender

internal class HandlerUnlockTask(private val handler: LockHandler) : Runnable {
    override fun run() {
        Logger.debug("unlock 1")
        if (handler.lockHelper.remoteMode) {
            if (RemoteMarkSender.unlock()) {
                Logger.error("LockHelper", "unLock mark result = true ")
                handler.lockHelper.updateStatus(LockStatus.UNLOCK)
            } else {
                Logger.error("LockHelper", "unLock mark result = false ")
            }
        } else {
            if (DefaultSender.unlock()) {
                Logger.error("LockHelper", "unLock whiteboard result = true ")
                handler.lockHelper.updateStatus(LockStatus.UNLOCK)
            } else {
                Logger.error("LockHelper", "unLock whiteboard result = false ")
            }
        }
    }
}
