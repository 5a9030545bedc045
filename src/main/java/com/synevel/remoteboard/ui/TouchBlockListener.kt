/*
 * Consumes touches on its view while the fragment's write mode is on and lets them pass otherwise.
 */
package com.synevel.remoteboard.ui

import android.view.MotionEvent
import android.view.View

/**
 * 白板书写状态下拦截触摸事件
 */
internal class TouchBlockListener(private val owner: WhiteboardFragment) : View.OnTouchListener {
    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean = owner.mWriteModelOn
}
