/*
 * When drawing becomes enabled, clears the owner's mark surface canvas and has LockHelper schedule
 * an unlock; a false value does nothing.
 */
package com.synevel.remoteboard.ui

import com.synevel.remoteboard.note.remote.LockHelper

internal class DrawEnableCallback(private val owner: MarkView) : (Boolean) -> Unit {
  override fun invoke(enabled: Boolean) {
    if (enabled) {
      MarkView.getMarkSurfaceView(owner).clearCanvas()
      LockHelper.scheduleUnlock()
    }
  }
}
