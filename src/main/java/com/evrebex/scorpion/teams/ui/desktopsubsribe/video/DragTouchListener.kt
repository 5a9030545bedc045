/*
 * Moves a ShareVideoView by dragging. ACTION_DOWN records the touch point, each ACTION_MOVE shifts
 * the view's bounds by the offset from that point, and ACTION_UP stores the new top/left as
 * margins and calls refreshView. The view's mIsMuted field acts as the moved flag and is returned
 * as the consumed result, so a tap without movement is not consumed.
 */
package com.evrebex.scorpion.teams.ui.desktopsubsribe.video

import android.view.MotionEvent
import android.view.View

/**
 * 拖动视图的触摸监听，拖动后消费事件
 */
internal class DragTouchListener internal constructor(view: ShareVideoView) : View.OnTouchListener {

    private val view: ShareVideoView = view

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                //表示已经点击下视图，要移动该视图了
                view.mIsSharing = true
                view.mPresenter?.setSubscribeState(true)
                // event.x/y are relative to the view, and the view follows the finger, so the
                // offset from the down point is the step since the last move. For example,
                // initialX 40 and event.x 55 give deltaX 15, so left 100 becomes 115.
                val deltaX: Float = event.x - view.initialX
                val deltaY: Float = event.y - view.initialY
                // Returns early when neither axis changed, leaving the view in place and the
                // consumed flag unchanged.
                if (deltaX == 0f && deltaY == 0f) {
                    return view.mIsMuted
                }
                val left: Int = (deltaX + view.left).toInt()
                // Size comes from videoWidth and layoutHeight rather than the current bounds, so
                // each move also resets the view to that size.
                val right: Int = left + view.videoWidth
                val top: Int = (deltaY + view.top).toInt()
                val bottom = top + view.layoutHeight
                view.left = left
                view.top = top
                view.right = right
                view.bottom = bottom
                view.mIsMuted = true
            }

            MotionEvent.ACTION_DOWN -> {
                view.initialX = event.x
                view.initialY = event.y
                view.mIsMuted = false
            }

            MotionEvent.ACTION_UP ->
                if (view.mIsMuted) {
                    // Reached only after a real move; a plain tap leaves the margins untouched.
                    view.marginTop = view.top
                    view.marginLeft = view.left
                    view.refreshView()
                }

            else -> {
            }
        }
        return view.mIsMuted
    }

}
