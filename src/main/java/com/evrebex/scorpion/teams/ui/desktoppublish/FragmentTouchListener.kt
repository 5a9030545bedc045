/*
 * Toggles the toolbar on each finger lift and consumes every touch on the view.
 */
package com.evrebex.scorpion.teams.ui.desktoppublish

import android.view.MotionEvent
import android.view.View

/**
 * 点击切换工具条状态
 */
internal class FragmentTouchListener(private val fragment: DesktopPublishFragment) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            fragment.presenter?.toggleState()
        }
        // Returning true keeps this listener receiving the gesture, so ACTION_UP arrives.
        return true
    }
}
