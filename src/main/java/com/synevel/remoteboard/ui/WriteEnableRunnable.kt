/*
 * Applies a MarkView write state: it records whether touches go to the surface, enables or
 * disables writing, and closes the pen popup when writing is turned off.
 */
package com.synevel.remoteboard.ui

/**
 * 白板的书写状态
 * @param state 是否允许编辑
 */
internal class  WriteEnableRunnable(private val owner: MarkView, private val state:Boolean) : Runnable{
    override fun run() {
        MarkView.setTouchToSurfaceFlag(owner, state)
        val  surfaceView = MarkView.getMarkSurfaceView(owner)
        surfaceView.setWriteEnable(state)
        if (!state) {
            owner.dismissPenPopup()
        }
    }
}
