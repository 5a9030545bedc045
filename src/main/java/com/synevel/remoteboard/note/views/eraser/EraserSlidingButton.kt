package com.synevel.remoteboard.note.views.eraser

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatButton

import com.synevel.logger.Logger
import com.synevel.remoteboard.R

/**
 * Eraser's sliding button
 */

class EraserSlidingButton : AppCompatButton {

    /**
     * Minimum left margin, also kept as the gap from the right edge. Every constructor sets it
     * because it is a val.
     */
    private val marginLeft: Int

    /**
     * Layout width of sliding button's parent
     */
    private var parentWidth = -1

    /**
     * Listener for notifying sliding and clearing-all event
     */
    private var listener: SlidingListener? = null

    /**
     * Store mouse's position when mouse press occurs
     */
    private var touchDownX = -1

    constructor(mContext: Context) : super(mContext) {
        marginLeft = (context.resources.getDimension(R.dimen.eraser_sliding_view_margin_left)).toInt()
    }

    constructor(mContext: Context, mAttributeSet: AttributeSet) : super(mContext, mAttributeSet) {
        marginLeft = (context.resources.getDimension(R.dimen.eraser_sliding_view_margin_left)).toInt()
    }

    constructor(mContext: Context, mAttributeSet: AttributeSet, defStyle: Int) :
            super(mContext, mAttributeSet, defStyle) {
        marginLeft = (context.resources.getDimension(R.dimen.eraser_sliding_view_margin_left)).toInt()
    }

    private fun onDragMove(event: MotionEvent) {
        parentWidth = (this.parent as ViewGroup).width
        // event.x is in this view's own coordinates, so curPos - touchDownX is the drag relative
        // to the button's current left edge.
        val curPos = event.x.toInt()

        // New left margin after applying the drag offset
        var leftMargin = left + (curPos - touchDownX)


        // Clamps to marginLeft..parentWidth - width - marginLeft. With parent 400, width 60 and
        // margin 10, the range is 10..330.
        if (leftMargin < marginLeft) {
            leftMargin = marginLeft
        } else if (leftMargin > parentWidth - width - marginLeft) {
            leftMargin = parentWidth - width - marginLeft
        }

        val lp = layoutParams as RelativeLayout.LayoutParams
        lp.leftMargin = leftMargin

        layoutParams = lp

        notifySlideProgress(leftMargin)

        // Clear-all zone is leftMargin >= parentWidth - width - width / 2. In the example above
        // that is 310, so 310..330 fires onClearAll on each move and lower values fire
        // onSlideReset.
        if (lp.leftMargin + width >= parentWidth - width / 2) {
            notifyClearAll()
        } else {
            notifySlideReset()
        }
    }

    /**
     * Deal with release-mouse event.
     */
    private fun onTouchRelease() {
        parentWidth = (this.parent as ViewGroup).width

        // Obtain current left margin
        val lp = layoutParams as RelativeLayout.LayoutParams
        val leftMargin = lp.leftMargin

        // Released inside the clear-all zone, the button jumps back with no animation. Outside it,
        // it animates back only if it has moved off marginLeft.
        if (leftMargin + width >= parentWidth - width / 2) {
            resetMargin()
            notifySlideRelease()
        } else if (leftMargin > marginLeft) {
            animateBack(200)
        }
    }

    private fun resetMargin() {
        val lp = layoutParams as RelativeLayout.LayoutParams
        lp.leftMargin = marginLeft
        layoutParams = lp
    }

    private fun notifySlideRelease() {
        listener?.onSlideRelease()
    }

    private fun notifySlideReset() {
        listener?.onSlideReset()
    }

    private fun notifyClearAll() {
        listener?.onClearAll()
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // The DOWN, MOVE and UP branches run only for a non-null event, since a null action
        // matches none of them, so event!! holds there.
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event!!.x.toInt()
                listener?.onSlideStart()
            }
            MotionEvent.ACTION_MOVE -> onDragMove(event!!)
            MotionEvent.ACTION_UP -> {
                onTouchRelease()
                listener?.onSlideEnd()
            }
            MotionEvent.ACTION_CANCEL -> {
                resetMargin()
                notifySlideReset()
                listener?.onSlideEnd()
            }
            else -> Logger.verbose(TAG, "${event?.action} is not handled")
        }
        return super.onTouchEvent(event)
    }

    fun setOnClearAllListener(listener: SlidingListener) {
        this@EraserSlidingButton.listener = listener
    }

    /**
     * The delay argument is used as the animation duration in ms.
     */
    private fun animateBack(delay: Int) {
        // Translates from the current position back to the minimum left margin. It moves only the
        // drawing, not the layout.
        val anim = TranslateAnimation(
            Animation.ABSOLUTE, 0F, Animation.ABSOLUTE, -(this.left - marginLeft).toFloat(),
            Animation.RELATIVE_TO_SELF, 0F, Animation.RELATIVE_TO_SELF, 0F
        )
        anim.duration = delay.toLong()
        anim.interpolator = AccelerateDecelerateInterpolator()
        anim.setAnimationListener(ResetAnimationListener(this))
        this.startAnimation(anim)
    }

    /**
     * Notify current sliding progress.
     *
     * @param curProgressInPixel Current drag length.
     */
    private fun notifySlideProgress(curProgressInPixel: Int) {
        listener?.onSlideProgress(curProgressInPixel)
    }

    interface SlidingListener {
        /**
         * Triggered while dragging when the button is outside the clear-all zone.
         */
        fun onSlideReset()

        /**
         * Triggered during sliding.
         */
        fun onSlideProgress(curProgressInPixel: Int)

        /**
         * Triggered when the touch is released inside the clear-all zone.
         */
        fun onSlideRelease()

        /**
         * Triggered when sliding ends.
         */
        fun onSlideEnd()

        /**
         * Triggered while dragging when the button reaches the clear-all zone at the right end.
         */
        fun onClearAll()

        /**
         * Triggered when sliding starts.
         */
        fun onSlideStart()
    }

    private inner class ResetAnimationListener(private val owner: EraserSlidingButton) : Animation.AnimationListener {

        override fun onAnimationStart(p0: Animation?) {}

        override fun onAnimationRepeat(p0: Animation?) {}

        override fun onAnimationEnd(p0: Animation?) {
            // The animation leaves layout untouched, so the margin is committed here before the
            // animation is cleared.
            snapToLeft()
            owner.clearAnimation()
        }
    }

    /**
     * Change layout to left side.
     */
    fun snapToLeft() {
        val lp = layoutParams as RelativeLayout.LayoutParams
        lp.leftMargin = marginLeft
        layoutParams = lp
    }

    companion object {
        private const val TAG = "EraserSlidingButton"
    }
}
