package com.synevel.remoteboard.ui

import com.synevel.logger.Logger

internal class ServerReconnectTask(private val owner: MarkView,
                                   private val enable: Boolean) : Runnable {
  override fun run() {
    // The flag is stored for both values; everything below runs only when enabling.
    owner.writeEnableFlag = enable
    if (enable) {
      Logger.verbose("onServerReconnecting draw enable: ${owner.getMarkSurfaceView()?.drawEnabled}")
      if (owner.getMarkSurfaceView() != null && owner.getMarkSurfaceView()!!.drawEnabled) {
        owner.resumeDrawing()
        // Drawing resumes, but touch input stays off.
        owner.setTouchEnable(false)
      }
      // The lock is released only when a current page state exists, and the lock indicator and tip
      // are cleared with it.
      if (owner.getMarkSurfaceView()!!.stateHolder != null
          && owner.presenter!!.getCurrentState() != null) {
        owner.getMarkSurfaceView()!!.stateHolder.unlock()
        owner.lockEventListener?.setLocked(false)
        owner.lockEventListener?.showLockOperateTip("", false)
      }
      owner.dismissPenPopup()
    }
  }
}
