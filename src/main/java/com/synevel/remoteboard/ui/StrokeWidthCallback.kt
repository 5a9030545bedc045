/*
 * Applies a stroke width picked in the toolbar to both the brush delegate and the surface state
 * holder, then marks the matching pen size in the toolbar.
 */
package com.synevel.remoteboard.ui

/**
 * 白板画笔粗细选择回调
 */
internal class StrokeWidthCallback(private val owner: WhiteboardFragment,private val toolbarView :WhiteboardToolbarView) : (Float, Int) -> Unit {
    /**
     * 设置画笔大小
     * @param strokeWidth 画笔宽度
     * @param penStickIndex 对应画笔大中小
     */
    fun onWidthPicked(strokeWidth: Float, penStickIndex: Int) {
        // brushDelegate and surfaceView are both asserted non-null, so calling this before they
        // are set throws.
        val blackboardDelegate = owner.brushDelegate!!
        blackboardDelegate.setStrokeWidth(strokeWidth)
        val surfaceView = owner.surfaceView!!
        val holder = surfaceView.getStateHolder()
        // The state holder receives the width scaled by the current page ratio while the delegate
        // keeps the unscaled value; for example, width 4.0 at ratio 1.5 becomes 6.0.
        holder.setPenWidth(strokeWidth * owner.surfaceView!!.getCurrentPageRatio())
        toolbarView.onPenSelected(penStickIndex)
    }

    override fun invoke(p1: Float, p2: Int) {
        onWidthPicked(p1, p2)
    }
}
