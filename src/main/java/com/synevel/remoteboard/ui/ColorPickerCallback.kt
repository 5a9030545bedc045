/*
 * Applies a whiteboard pen color picked in the toolbar: it logs the choice, sets the color on the
 * fragment's brush delegate and on the surface view's state holder, then refreshes the toolbar
 * preview; invoking the object as a function does the same.
 */
package com.synevel.remoteboard.ui

import com.synevel.remoteboard.EventPoster
import java.util.HashMap

/**
 * 白板画笔颜色选择回调
 */
internal class ColorPickerCallback(private val owner: WhiteboardFragment,private val toolbarView :WhiteboardToolbarView) : (Int) -> Unit {
    /**
     * 设置画笔颜色
     */
    fun onColorPicked(i: Int) {
        val paraMap = HashMap<String, String>()
        paraMap["event_result"] = i.toString()
        EventPoster.postEvent("mob_whiteBoard_color_ensure", paraMap)
        // brushDelegate and surfaceView must already be set on the fragment, because the !!
        // assertions throw a NullPointerException otherwise.
        owner.brushDelegate!!.setStrokeColor(i)
        val surfaceView = owner.surfaceView!!
        val stateHolder = surfaceView.getStateHolder()
        stateHolder.setPenColor(i)
        toolbarView.setPenColorPreview(i)
    }

    override fun invoke(p1: Int) {
        onColorPicked(p1)
    }
}
