/*
 * Pinch zoom for a VideoItemView: onScaleBegin stores the gesture focus as the pivot, then each
 * onScale multiplies the stored scale, clamps it to 1..4, applies it to mOperateLayout and shifts
 * the stored translation relative to that pivot. Scale, translation and pivot all live on the
 * view.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import android.view.ScaleGestureDetector
import kotlin.math.abs

class ScaleListener(private val view: VideoItemView) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {
    override fun onScale(detector: ScaleGestureDetector?): Boolean {
        // A null detector gives factor 1, so the scale stays unchanged.
        var scaleFactor = view.scale * (detector?.scaleFactor ?: 1f)
        //缩放倍数不能小于1，并且不能大于4。
        scaleFactor = if (scaleFactor in 1.0f..4.0f) {
            scaleFactor
        } else if (scaleFactor <= 1f) {
            1f
        } else {
            4f
        }
        val oldTimes = view.scale
        //将区域放大或者缩小
        view.scale = scaleFactor
        view.mOperateLayout.apply {
            scaleX = view.scale
            scaleY = view.scale
        }
        //因为图片缩放会改变pivotX和pivotY，所以图片平移的值要补回来
        val currentCentX = view.width / 2 + view.translateX
        val currentCentY = view.height / 2 + view.translateY
        val changeScaleTimes = abs(view.scale - oldTimes)
        val changeScaleTimesTemp = oldTimes / view.scale
        //让平移的view沿着中心点移动，根据缩放比例逐渐加快对应的平移速度
        view.translateX = if (view.scale >= oldTimes) {
            // Zooming in from 1 to 2 with width 1000, no translation and pivot 300: 500 − 300 =
            // 200, times 1, divided by 2, adds 100.
            view.translateX + (currentCentX - view.pivotX) * changeScaleTimes / 2
        } else {
            view.translateX + (view.pivotX - currentCentX) * changeScaleTimesTemp * changeScaleTimes / 2
        }
        view.translateY = if (view.scale >= oldTimes) {
            view.translateY + (currentCentY - view.pivotY) * changeScaleTimes / 2
        } else {
            view.translateY + (view.pivotY - currentCentY) * changeScaleTimesTemp * changeScaleTimes / 2
        }
        view.mOperateLayout.apply {
            translationX = view.translateX
            translationY = view.translateY
        }
        // Marks the event as handled, so the detector measures the next factor from this step.
        return true
    }

    override fun onScaleBegin(detector: ScaleGestureDetector?): Boolean {
        //缩放操作开始，我们记录下中心点。
        view.pivotX = detector?.focusX ?: (view.width / 2f)
        view.pivotY = detector?.focusY ?: (view.height / 2f)
        return true
    }


}
