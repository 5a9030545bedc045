/*
 * Handles pinch zoom. onScaleBegin records the focus in view.pivotX/pivotY, and each onScale
 * multiplies the stored scale, applies it to innerLayout, shifts the translation relative to that
 * focus and passes it through restrainTranslate.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe

import android.view.ScaleGestureDetector
import kotlin.math.absoluteValue

/**
 * 缩放手势回调
 */
class ScaleGestureListener(
    private val view: DesktopSubscribeRootView
) : ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        var newValueTemp = (detector?.scaleFactor ?: 1.0f) * view.scale //  拿到期待的正式新的缩放值
        // Clamps the scale to 1.0..4.0; for example, scale 3.5 with factor 1.5 gives 5.25, which
        // is stored as 4.0.
        val newValue = if(newValueTemp in 1.0f..4.0f) newValueTemp else if(newValueTemp <= 1.0f) 1.0f else 4.0f

        val lastScale = view.scale
        view.scale = newValue
        view.innerLayout.scaleX = view.scale
        view.innerLayout.scaleY = view.scale

        // 根据缩放焦点与画面中心的距离修正平移量
        val centerX = view.width / 2 + view.translateX
        val centerY = view.height / 2 + view.translateY
        val absValue = (view.scale - lastScale).absoluteValue
        val reverseScale = lastScale / view.scale
        // When zooming in with width 1000, translateX 0, pivotX 300 and scale 1 to 2, the offset
        // is (500-300)*1/2 = 100. When zooming out from 2 to 1, reverseScale is 2, giving
        // (300-500)*2*1/2 = -200.
        val offsetX = if (view.scale >= lastScale) (centerX-view.pivotX) * absValue/2 else (view.pivotX-centerX) *reverseScale * absValue/2
        val offsetY = if (view.scale >= lastScale) (centerY-view.pivotY) * absValue/2 else (view.pivotY-centerY) * reverseScale * absValue/2
        view.translateX += offsetX
        view.translateY += offsetY
        view.restrainTranslate()

        view.innerLayout.translationX = view.translateX
        view.innerLayout.translationY = view.translateY
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
        // Without a detector the pivot falls back to the view centre.
        view.pivotX = detector?.focusX ?: view.width / 2.0f
        view.pivotY = detector?.focusY ?: view.height / 2.0f
        return true
    }
}
