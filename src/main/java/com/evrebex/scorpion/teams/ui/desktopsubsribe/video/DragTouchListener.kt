package com.evrebex.scorpion.teams.ui.desktopsubsribe.video

import android.view.MotionEvent
import android.view.View

/**
 * 拖动视图的触摸监听，拖动后消费事件
 */
internal class DragTouchListener internal constructor(view: ShareVideoView) : View.OnTouchListener {

    private val view: ShareVideoView = view

    /**
     * Returning true consumes the event; that happens only once a drag has moved the view since
     * the last ACTION_DOWN.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                //表示已经点击下视图，要移动该视图了
                view.setIsSharing(true)
                view.mPresenter?.setSubscribeState(true)
                val deltaX: Float = event.x - view.mTouchX
                val deltaY: Float = event.y - view.mTouchY
                // Returns early unless both axes changed, leaving the view in place and the
                // consumed flag unchanged.
                if (deltaX == 0f || deltaY == 0f) {
                    return view.isMuted
                }
                val left: Int = (deltaX + view.left).toInt()
                val right: Int = left + view.mVideoWidth
                val top: Int = (deltaY + view.top).toInt()
                val bottom = top + view.layoutHeight
                // Sets the bounds directly so the view moves at once; these bounds last only until
                // the next layout pass.
                view.left = left
                view.top = top
                view.right = right
                view.bottom = bottom
                view.isMuted = true
            }

            // Records the start point and clears the moved flag, so a tap without a move is not
            // consumed.
            MotionEvent.ACTION_DOWN -> {
                view.mTouchX = event.x
                view.mTouchY = event.y
                view.isMuted = false
            }

            MotionEvent.ACTION_UP ->
                if (view.isMuted) {
                    // Stores the dragged position as margins so it survives the next layout.
                    view.setMarginTop(view.top)
                    view.setMarginLeft(view.left)
                    view.refreshView()
                }

            else -> {
            }
        }
        return view.isMuted
    }

}
