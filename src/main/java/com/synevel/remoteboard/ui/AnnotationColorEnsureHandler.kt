/*
 * Reacts to a confirmed annotation pen color by logging it, forwarding it to the board view
 * listener and updating the owning toolbar's color preview; invoking the object as a function runs
 * the same steps.
 */
package com.synevel.remoteboard.ui

import com.synevel.remoteboard.EventPoster
import com.synevel.remoteboard.RemoteBoardManager
import java.util.HashMap

/**
 * 批注画笔颜色确认回调
 */
internal class AnnotationColorEnsureHandler(private val owner: MarkToolbarView) : (Int) -> Unit {
    /**
     * 设置画笔颜色
     */
    fun onColorSelected(i: Int) {
        // The event carries the color as its decimal string under event_result, so a color Int of
        // -65536 is sent as "-65536".
        val paraMap = HashMap<String, String>()
        paraMap["event_result"] = i.toString()
        EventPoster.postEvent("mob_annotation_color_ensure", paraMap)
        RemoteBoardManager.getViewListener().onBrushColorChanged(i)
        owner.setPenColorPreview(i)
    }

    override fun invoke(p1: Int) {
        onColorSelected(p1)
    }
}
