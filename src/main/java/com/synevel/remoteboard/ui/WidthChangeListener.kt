/*
 * Reacts to zoom gestures: while scaling it shows the total zoom as a percentage on the fragment,
 * and when scaling ends it rescales the pen width to match the zoom.
 */
package com.synevel.remoteboard.ui

import com.syviza.libeasinote.gesture.ScaleListener

/**
 * 缩放监听，显示缩放比例并按比例设置画笔粗细
 */
class WidthChangeListener internal constructor(private val owner: WhiteboardFragment) : ScaleListener {
    override fun onScale(scaleRatio: Float) {
        // The text is shown only while the fragment is resumed; onScaleEnd does not make this
        // check.
        if (owner.isResumed()) {
            // A ratio of exactly -1 skips the calculation and shows 100.0%.
            if (scaleRatio == -1f) {
                owner.showMessageText("100.0%")
            } else {
                // For example, a page ratio of 1.2 and a gesture ratio of 1.5 give 1.2 × 1.5 × 100
                // = 180.0%.
                val allScaling = owner.surfaceView!!.getCurrentPageRatio() * scaleRatio * 100.0f
                owner.showMessageText(String.format("%.1f", allScaling) + "%")
            }
        }
    }

    override fun onScaleEnd(scaleRatio: Float) {
        val surfaceView = owner.surfaceView!!
        val stateHolder = surfaceView.getStateHolder()
        // The new width is the current pen setting width times the ratio, so 3.0 at ratio 2.0
        // becomes 6.0.
        stateHolder.setPenWidth(owner.getCurrentPenSettingWidth() * scaleRatio)
    }
}
