/*
 * Performs the same gesture-eraser switch for a MarkView, whose surface view is obtained through
 * MarkView.getMarkSurfaceView, and returns early when there is no surface.
 */
package com.synevel.remoteboard.ui

import com.syviza.libeasinote.brush.ToolController.ToolType

/**
 * 白板进入手势橡皮模式
 */
internal class GestureEraserSetter(private val owner: MarkView) : () -> Unit {
    override fun invoke() {
        val surfaceView = MarkView.getMarkSurfaceView(owner) ?: return
        val stateHolder = surfaceView.getStateHolder()
        // A null state holder, or a tool that is already GESTURE_ERASER, leaves the state
        // untouched.
        if (stateHolder != null && stateHolder.getTool() !== ToolType.GESTURE_ERASER) {
            stateHolder.setTool(ToolType.GESTURE_ERASER)
        }
    }
}
