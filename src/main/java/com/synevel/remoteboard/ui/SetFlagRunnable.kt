/*
 * Reports the loading state to the host's loadingCallback, or does nothing if none is set.
 */
package com.synevel.remoteboard.ui

class SetFlagRunnable(val host: WhiteboardFragment, val enabled: Boolean) : Runnable {
    override fun run() {
        host.loadingCallback?.onLoadingChanged(enabled)
    }
}
