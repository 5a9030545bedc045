/*
 * Applies a write-enable flag to a MarkView when the server reconnects. When enabling, it resumes
 * drawing with touch off if the surface already allows drawing. It then unlocks and clears the
 * lock tip, but only once a surface state holder and a current page both exist, and finally
 * dismisses the pen popup. When disabling, it only sets the flag.
 */
package com.synevel.remoteboard.ui

import com.synevel.logger.Logger
import com.synevel.remoteboard.note.remote.LockHelper

internal class ServerReconnectTask(private val owner: MarkView,
                                   private val enable: Boolean) : Runnable {
  override fun run() {
    MarkView.setWriteEnableFlag(owner, enable)
    if (enable) {
      Logger.verbose("onServerReconnecting draw enable: ${MarkView.getMarkSurfaceView(owner)?.drawEnabled}")
      if (MarkView.getMarkSurfaceView(owner) != null && MarkView.getMarkSurfaceView(owner)!!.drawEnabled) {
        owner.resumeDrawing()
        owner.setTouchEnable(false)
      }
      if (MarkView.getMarkSurfaceView(owner)?.stateHolder != null
          && MarkView.getPresenter(owner).getCurrentPage() != null) {
        LockHelper.unlock()
        MarkView.getLockEventListener(owner)?.setLocked(false)
        MarkView.getLockEventListener(owner)?.showLockOperateTip("", false)
      }
      owner.dismissPenPopup()
    }
  }
}
