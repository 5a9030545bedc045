/*
 * Flushes the surface view's state holder; the surface view must already exist.
 */
package com.synevel.remoteboard.ui

class ResetStateRunnable(val host: WhiteboardFragment) : Runnable {
    override fun run() {
        host.surfaceView!!.stateHolder.flush()
    }
}
