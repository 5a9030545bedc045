/*
 * Calls onExit on the surface view's state holder, doing nothing when either is null.
 */
package com.synevel.remoteboard.ui

class WhiteboardStateRunnable(val host: WhiteboardFragment) : Runnable {
    override fun run() {
        host.surfaceView?.stateHolder?.onExit()
    }
}
