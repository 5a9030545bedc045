/*
 * Puts a MarkView's surface into pencil mode, reaching the surface through
 * MarkView.getMarkSurfaceView and skipping the call when the view is missing.
 */
package com.synevel.remoteboard.ui

import com.syviza.libeasinote.brush.ToolController.ToolType

/**
 * 白板进入铅笔模式
 */
internal class PencilModeSetter(private val owner: MarkView) : () -> Unit {
    override fun invoke() {
        val surfaceView = MarkView.getMarkSurfaceView(owner) ?: return
        val stateHolder = surfaceView.getStateHolder()
        // The tool is set only when the state holder exists and is not already on PENCIL.
        if (stateHolder != null && stateHolder.getTool() !== ToolType.PENCIL) {
            stateHolder.setTool(ToolType.PENCIL)
        }
    }
}
