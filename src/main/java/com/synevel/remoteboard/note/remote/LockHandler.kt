/*
 * Main-looper handler that receives the delayed message 1 from LockHelper.scheduleUnlock and moves
 * the unlock work onto LockHelper's single-thread executor, so the sender call does not run on the
 * main thread.
 */
package com.synevel.remoteboard.note.remote

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.synevel.logger.Logger

class LockHandler(
    internal val lockHelper: LockHelper,
    looper: Looper
) : Handler(looper) {

    override fun handleMessage(msg: Message) {
        if (msg.what == 1) {
            try {
                lockHelper.executor.submit(HandlerUnlockTask(this))
            } catch (e: Exception) {
                Logger.debug("run unlock fail")
            }
        }
    }
}
