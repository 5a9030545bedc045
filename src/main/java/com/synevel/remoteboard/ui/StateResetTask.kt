/*
 * Runnable that flushes the state holder of the owner's mark surface view.
 */
package com.synevel.remoteboard.ui

internal class StateResetTask(private val owner: MarkView) : Runnable {
  override fun run() {
    MarkView.getMarkSurfaceView(owner).stateHolder.flush()
  }
}
