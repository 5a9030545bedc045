/*
 * Records on the fragment whether the server is reconnecting. Only while it is reconnecting, it
 * unlocks the board and resets the drawing surface.
 */
package com.synevel.remoteboard.ui

import com.syviza.libeasinote.brush.ToolController
import com.synevel.logger.Logger

class ReconnectDrawRunnable(val host: WhiteboardFragment, val reconnecting: Boolean) : Runnable {
    override fun run() {
        // This is set in both cases, so a run with false clears the pending flag and does nothing
        // else.
        host.mPendingUpdate = reconnecting
        if (reconnecting) {
            Logger.verbose("onServerReconnecting draw enable: ${host.surfaceView?.drawEnabled}")
            host.lockEventListener?.showLockOperateTip("", false)
            host.lockEventListener?.setLocked(false)
            // Gesture end, remote state and loading run only if drawing was enabled.
            if (host.surfaceView?.drawEnabled == true) {
                host.finishGesture()
                host.updateRemoteState(false)
                host.setLoading(true)
            }
            // The tool reset needs both a state holder and a current page; otherwise it is
            // skipped.
            if (host.surfaceView?.stateHolder != null && host.presenter.getCurrentPage() != null) {
                // onExit runs before setTool, so the current tool's state ends before the switch
                // to PENCIL.
                host.surfaceView!!.stateHolder.onExit()
                host.surfaceView!!.stateHolder.setTool(ToolController.ToolType.PENCIL)
            }
            // Popups are dismissed on every reconnect, even when drawing was disabled.
            host.dismissPopups()
        }
    }
}
