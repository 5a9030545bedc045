package com.synevel.remoteboard.ui

import com.syviza.libeasinote.brush.ToolController
import com.synevel.logger.Logger

class ReconnectDrawRunnable(val host: WhiteboardFragment, val reconnecting: Boolean) : Runnable {
    override fun run() {
        // pendingUpdate follows the flag even when it is false; everything below runs only while
        // reconnecting.
        host.pendingUpdate = reconnecting
        if (reconnecting) {
            Logger.verbose("onServerReconnecting draw enable: ${host.mWhiteboardView?.drawEnabled}")
            host.controller?.showLockOperateTip("", false)
            host.controller?.isLocked = false
            // Page sync, remote state and expansion run only if drawing was enabled.
            if (host.mWhiteboardView?.drawEnabled == true) {
                host.syncCurrentPage()
                host.updateRemoteState(false)
                host.setExpanded(true)
            }
            // Resetting to the pencil requires both a state holder and a presenter state.
            if (host.mWhiteboardView?.stateHolder != null && host.presenter?.currentState != null) {
                host.mWhiteboardView!!.stateHolder.onExit()
                host.mWhiteboardView!!.stateHolder.setTool(ToolController.ToolType.PENCIL)
            }
            host.dismissPopups()
        }
    }
}
