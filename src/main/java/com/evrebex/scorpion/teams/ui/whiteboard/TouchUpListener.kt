/*
 * Consumes every touch on the board area and toggles the toolbar through the presenter each time a
 * finger lifts.
 */
package com.evrebex.scorpion.teams.ui.whiteboard

import android.view.MotionEvent
import android.view.View

/**
 * 画布/白板区域触控监听，抬起时切换底部工具栏显隐状态。
 */
class TouchUpListener(private val fragment: WhiteboardFragment) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            fragment.whiteboardPresenter?.toggleToolbar()
        }
        // Returning true claims the whole gesture, so the view's own touch handling never runs.
        return true
    }
}
