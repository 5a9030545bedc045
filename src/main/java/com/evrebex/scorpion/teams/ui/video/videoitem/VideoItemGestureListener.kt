/*
 * Turns touch gestures on a video tile into presenter actions or pan and zoom changes. It reads
 * and writes the tile's scale and translate fields and copies them onto mOperateLayout, so the
 * fields and the layout stay in step. Tap handlers return isBigView, so whether a tap counts as
 * consumed depends on the tile's mode.
 */
package com.evrebex.scorpion.teams.ui.video.videoitem

import android.view.GestureDetector
import android.view.MotionEvent

class VideoItemGestureListener(private val itemView: VideoItemView) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        // 未缩放时交给 presenter 处理，否则还原缩放和平移
        if (itemView.scale == 1F) {
            itemView.presenter?.onDoubleTap()
        } else {
            itemView.scale = 1F
            itemView.mOperateLayout.scaleX = itemView.scale
            itemView.mOperateLayout.scaleY = itemView.scale
            // Translation 1F on both axes together with scale 1F is the reset state that onScroll
            // checks for to ignore panning.
            itemView.translateX = 1F
            itemView.translateY = 1F
            itemView.mOperateLayout.translationX = itemView.translateX
            itemView.mOperateLayout.translationY = itemView.translateY
        }

        return itemView.isBigView
    }

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // In the reset state the scroll is consumed without moving the content.
        if (itemView.scale == 1F && itemView.translateX == 1F && itemView.translateY == 1F) {
            return true
        }
        itemView.translateX -= distanceX
        itemView.translateY -= distanceY
        // restraintTranslate runs before the layout is updated, so the layout receives the
        // adjusted values.
        itemView.restraintTranslate()
        itemView.mOperateLayout.translationX = itemView.translateX
        itemView.mOperateLayout.translationY = itemView.translateY
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        // GestureDetector calls this only when no second tap follows, so a double tap never also
        // triggers onClickItem.
        itemView.presenter?.onClickItem()
        return itemView.isBigView
    }
}
