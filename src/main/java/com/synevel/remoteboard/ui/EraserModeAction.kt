/*
 * Switches the whiteboard fragment's surface to the gesture eraser tool when invoked, and does
 * nothing if the surface view or its state holder is missing.
 */
package com.synevel.remoteboard.ui

import com.syviza.libeasinote.brush.ToolController.ToolType

/**
 * 白板设置手势橡皮模式
 */
internal class EraserModeAction(private val owner: WhiteboardFragment) : () -> Unit {
    override fun invoke() {
        val surfaceView = owner.surfaceView ?: return
        val stateHolder = surfaceView.getStateHolder() ?: return
        // setTool is only called when the tool actually changes, so repeated invocations leave the
        // state as it is.
        if (stateHolder.getTool() !== ToolType.GESTURE_ERASER) {
            stateHolder.setTool(ToolType.GESTURE_ERASER)
        }
    }
}
