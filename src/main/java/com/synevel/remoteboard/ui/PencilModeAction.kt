/*
 * Puts the whiteboard fragment's surface into pencil mode when invoked; a missing surface view or
 * state holder makes it a no-op.
 */
package com.synevel.remoteboard.ui

import com.syviza.libeasinote.brush.ToolController.ToolType

/**
 * 白板设置铅笔模式
 */
internal class PencilModeAction(private val owner: WhiteboardFragment) : () -> Unit {
    override fun invoke() {
        val surfaceView = owner.surfaceView ?: return
        val stateHolder = surfaceView.getStateHolder()
        // setTool runs only when the current tool differs from PENCIL, so repeated calls change
        // nothing.
        if (stateHolder != null && stateHolder.getTool() !== ToolType.PENCIL) {
            stateHolder.setTool(ToolType.PENCIL)
        }
    }
}
