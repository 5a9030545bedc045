/*
 * Applies a write-mode state to the whiteboard UI. It stores the flag on the fragment, enables or
 * disables writing on the surface, and then either shows the page bar and expands the toolbar or
 * hides the bar and collapses the toolbar. Every view is looked up null-safely, so any missing
 * view is simply skipped.
 */
package com.synevel.remoteboard.ui

import android.view.View
import com.synevel.remoteboard.R

/**
 * 白板书写状态的切换，并更新页码栏和工具条
 */
internal class ToolbarVisibilityRunnable(private val owner: WhiteboardFragment,private val state : Boolean) : Runnable {
    override fun run() {
        val toolbar: WhiteboardToolbarView?
        owner.mWriteModelOn = state
        val surfaceView = owner.surfaceView
        surfaceView?.setWriteEnable(owner.mWriteModelOn)
        val fragmentView = owner.rootView
        toolbar = fragmentView?.findViewById(R.id.whiteboardToolbarView)
        if (state) {
            val pageView = owner.pageLinearLayout
            if (pageView != null) {
                pageView.visibility = View.VISIBLE
            }
            toolbar?.expandToolbar(false)
        } else {
            val pageView = owner.pageLinearLayout
            if (pageView != null) {
                // INVISIBLE hides the page bar while keeping its space in the layout.
                pageView.visibility = View.INVISIBLE
            }
            toolbar?.collapseToolbar(false)
        }
    }
}
