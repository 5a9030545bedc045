/*
 * Keeps the lock state as two statuses, one for local mode and one for remote mode, and remoteMode
 * picks which one the lock calls read and update. Lock and unlock requests run their sender calls
 * on one worker thread, so queued tasks finish in submit order. A main-looper LockHandler delays
 * unlocks by one second. Each status change is posted on EventBus as BoardOptions, which is how
 * callers of tryLock and unlock learn the real outcome.
 */
package com.synevel.remoteboard.note.remote

import android.os.Looper
import com.synevel.logger.Logger
import com.synevel.remoteboard.event.BoardOptions
import com.synevel.remoteboard.note.remote.command.DefaultSender
import com.synevel.remoteboard.note.remote.command.RemoteMarkSender
import de.greenrobot.event.EventBus
import io.reactivex.Single
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * 锁定辅助类
 */
object LockHelper {

    enum class LockStatus {
        LOCK,
        UNLOCK,
        /**
         * Set only by remoteLock; while it holds, tryLock and doLock refuse to lock.
         */
        REMOTE_LOCK//远端状态锁定
    }

    private @Volatile var localStatus: LockStatus = LockStatus.UNLOCK
    private @Volatile var remoteStatus: LockStatus = LockStatus.UNLOCK
    /**
     * Chooses the status field used by tryLock, doLock, getCurrentStatus and updateStatus, and the
     * sender used by the tasks.
     */
    @Volatile internal var remoteMode = false

    // 是否处于锁定状态的校验中
    @Volatile internal var locking = false

    /**
     * A single thread, so queued lock and unlock tasks never overlap and run in submit order.
     */
    internal val executor: ExecutorService = Executors.newFixedThreadPool(1)
    /**
     * Bound to the main looper; its only message is 1, the pending delayed unlock.
     */
    private val handler = LockHandler(this, Looper.getMainLooper())

    /**
     * 校验并请求锁定
     * @return 已锁定或已提交锁定任务时返回true，远端锁定或正在校验时返回false
     */
    fun tryLock(): Boolean {
        // 如果有预解除，终止预解除的调用
        if (!remoteMode) {
            // Already locked: a pending delayed unlock is dropped so the lock stays held.
            if (LockStatus.LOCK === localStatus) {
                cancelScheduledUnlock()
                return true
            }
            // The other side holds the lock, so the current status is posted for listeners to
            // report the refusal, and nothing is queued.
            if (LockStatus.REMOTE_LOCK == localStatus) {
                EventBus.getDefault().post(BoardOptions(localStatus, true, false))
                return false
            }
        } else {
            if (LockStatus.LOCK === remoteStatus) {
                cancelScheduledUnlock()
                return true
            }
            if (LockStatus.REMOTE_LOCK == remoteStatus) {
                EventBus.getDefault().post(BoardOptions(remoteStatus, true, true))
                return false
            }
        }

        // From here the status is UNLOCK, so any pending delayed unlock is dropped before locking.
        cancelScheduledUnlock()

        // 如果处于校验状态，直接返回false
        if (locking) {
            return false
        }
        try {
            // Returns true as soon as the task is queued; the lock result arrives only through the
            // status event. locking is set only when the task starts, so two calls made before
            // that both queue a task, and these then run one after the other.
            executor.submit(LockTask(this))
        } catch (e: Exception) {
            Logger.debug("run lock fail")
        }
        return true
    }

    /**
     * 请求锁定，结果通过Single返回
     */
    fun lockAsync(): Single<Boolean> {
        // doLock runs on the subscribing thread and blocks it for the sender call. The Single
        // always succeeds with the result, and each subscription tries to lock again.
        return Single.create<Boolean> { emitter ->
            doLock { success ->
                emitter.onSuccess(success)
            }
        }
    }

    /**
     * 启动一个定时解除锁定
     * 解除锁定成功后，状态修改为解锁
     */
    fun scheduleUnlock() {
        // Removing first restarts the one-second timer: calls at 0 s and 0.5 s give a single
        // unlock near 1.5 s.
        handler.removeMessages(1)
        handler.sendEmptyMessageDelayed(1, 1000)
    }

    /**
     * 解除锁定
     */
    fun unlock(): Boolean {
        Logger.debug("unlock 2")
        try {
            // Returns true even if submission or the unlock fails, and it does not cancel a
            // pending delayed unlock.
            executor.submit(UnlockTask(this))
        } catch (e: Exception) {
            Logger.debug("run unlock fail")
        }
        return true
    }

    fun getCurrentStatus(): LockStatus {
        return if (remoteMode) remoteStatus else localStatus
    }

    fun setRemoteMode(remote: Boolean) {
        // Only switches which status is read and written; neither status changes.
        remoteMode = remote
    }

    /**
     * @param fromUser 发送的人
     * @param isRemote true是远端
     */
    fun remoteLock(fromUser: String, isRemote: Boolean) {
        // Sets a status directly, without any sender call; isRemote, not remoteMode, picks the
        // field.
        postLockStatus(LockStatus.REMOTE_LOCK, fromUser, isRemote)
    }

    fun remoteUnlock(fromUser: String, isRemote: Boolean) {
        postLockStatus(LockStatus.UNLOCK, fromUser, isRemote)
    }

    private fun doLock(function: (Boolean) -> Unit) {
        if (!remoteMode) {
            if (LockStatus.LOCK === localStatus) {
                cancelScheduledUnlock()
                function(true)
                return
            }

            if (LockStatus.REMOTE_LOCK == localStatus) {
                EventBus.getDefault().post(BoardOptions(localStatus, true, false))
                function(false)
                return
            }
        } else {
            if (LockStatus.LOCK === remoteStatus) {
                cancelScheduledUnlock()
                function(true)
                return
            }
            if (LockStatus.REMOTE_LOCK == remoteStatus) {
                EventBus.getDefault().post(BoardOptions(remoteStatus, true, true))
                function(false)
                return
            }
        }
        cancelScheduledUnlock()
        if (locking) {
            function(false)
            return
        }

        // Same guard as LockTask, so a concurrent tryLock or doLock returns false while this
        // sender call runs.
        locking = true
        val res = if (remoteMode) RemoteMarkSender.lock() else DefaultSender.lock()
        Logger.error("LockHelper", "lock whiteboard result = $res")
        if (res) {
            updateStatus(LockStatus.LOCK)
        }
        locking = false
        function(res)
    }

    /**
     * 取消定时解除锁定
     */
    fun cancelScheduledUnlock() {
        handler.removeMessages(1)
    }

    /**
     * The field is chosen by remoteMode at call time, so a task that runs after a mode switch
     * updates the new mode's status.
     */
    fun updateStatus(status: LockStatus) {
        if (remoteMode) {
            remoteStatus = status
            EventBus.getDefault().post(BoardOptions(remoteStatus, remoteMode))
        } else {
            localStatus = status
            EventBus.getDefault().post(BoardOptions(localStatus, remoteMode))
        }
    }

    /**
     * @param userName 操作的人名称
     * @param isRemote true是远端
     */
    private fun postLockStatus(status: LockStatus, userName: String, isRemote: Boolean) {
        Logger.debug("update lock: $status")
        if (isRemote) {
            remoteStatus = status
            // This form of the event also carries the user name.
            EventBus.getDefault().post(BoardOptions(remoteStatus, userName, true, true))
        } else {
            localStatus = status
            EventBus.getDefault().post(BoardOptions(localStatus, userName, true, false))
        }
    }
}
