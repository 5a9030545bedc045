/*
 * Handles double tap, drag and single tap on the subscribed desktop. The zoom and pan state lives
 * on DesktopSubscribeRootView, and each handler copies it onto innerLayout.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe

import android.view.GestureDetector
import android.view.MotionEvent

/**
 * 手势处理的相关回调
 */
class DesktopGestureListener(
    private val view: DesktopSubscribeRootView
) : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent?): Boolean {
        // Double tap sets scale to 1.0 and both translations to 1.0, the same values that onScroll
        // treats as the untouched state.
        view.scale = 1.0f
        view.innerLayout.scaleX = view.scale
        view.innerLayout.scaleY = view.scale
        view.translateX = 1.0f
        view.translateY = 1.0f
        view.innerLayout.translationX = view.translateX
        view.innerLayout.translationY = view.translateY
        return true
    }

    override fun onScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // Dragging is ignored only in that exact reset state; once the content is zoomed or moved,
        // every scroll pans.
        if (view.scale == 1.0f && view.translateX == 1.0f && view.translateY == 1.0f) {
            return true
        }

        // distanceX is the old position minus the new one, so subtracting it moves the content
        // with the finger; the result goes through restrainTranslate before it is applied.
        view.translateX -= distanceX;
        view.translateY -= distanceY;
        view.restrainTranslate()
        view.innerLayout.translationX = view.translateX
        view.innerLayout.translationY = view.translateY
        return true
    }

    override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
        view.singleTapHandle?.invoke()
        return true
    }
}
