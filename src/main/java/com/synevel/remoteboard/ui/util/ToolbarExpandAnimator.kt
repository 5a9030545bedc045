/*
 * Animates a toolbar's width from its current laid-out width to a fixed expanded or collapsed
 * width, and shows or hides it around the motion. expand and collapse first record the direction
 * in state, then load the endpoints into the update listener, then restart one shared
 * ValueAnimator. On each frame the update listener writes an interpolated width into the toolbar's
 * layout params. ExpandStateListener reads state to toggle visibility at the start and end of a
 * run.
 */
package com.synevel.remoteboard.ui.util

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator

class ToolbarExpandAnimator(
    private val expandedWidth: Int,
    private val collapseWidth: Int,
    private val expandView: ViewGroup,
    private val toolbarView: ViewGroup
) {
    internal enum class ExpandState {
        EXPAND, COLLAPSE, NULL
    }

    /**
     * The 0 to 100 values are never read; only animatedFraction drives the width.
     */
    private val animator = ValueAnimator.ofInt(0, 100)
    private val duration: Long = 180
    /**
     * Read by ExpandStateListener, and stays NULL until the first expand or collapse.
     */
    internal var state = ExpandState.NULL

    /**
     * Holds one run's endpoints. configure must run before start so the first frame already uses
     * the new widths.
     */
    private val widthUpdater = object : ValueAnimator.AnimatorUpdateListener {
        private var startWidth: Int = 0
        private var endWidth: Int = 0
        private var startOffset: Float = 0.toFloat()
        private var endOffset: Float = 0.toFloat()
        private var growing: Boolean = false
        private var shrinking: Boolean = false

        internal fun configure(startWidth: Int, endWidth: Int, startOffset: Float, endOffset: Float) {
            this.startWidth = startWidth
            this.endWidth = endWidth
            this.startOffset = startOffset
            this.endOffset = endOffset
            updateDirection()
        }

        override fun onAnimationUpdate(animation: ValueAnimator) {
            if (!animation.isRunning) return
            val progress = animation.animatedFraction
            // Example: growing from 40 to 240 at fraction 0.5 gives 40 + 100 = 140, and shrinking
            // from 240 to 40 at 0.25 gives 240 - 50 = 190. toInt truncates toward zero.
            val width = startWidth + ((endWidth - startWidth) * progress).toInt()
            // When the start and end widths are equal, neither flag is set, so the layout is left
            // alone and no relayout is requested.
            if (growing || shrinking) {
                // adjust width
                val lp = toolbarView.layoutParams
                lp.width = width
                // Reassigning layoutParams makes the view request a new layout; changing the width
                // field alone would not.
                toolbarView.layoutParams = lp
            }
        }

        internal fun updateDirection() {
            growing = false
            shrinking = false
            if (startWidth < endWidth) {
                growing = true
            } else if (startWidth > endWidth) {
                shrinking = true
            }
        }
    }

    private val stateListener = ExpandStateListener(this)

    /**
     * The listeners are attached once here, so the same pair serves every run.
     */
    init {
        animator.duration = duration
        animator.interpolator = AccelerateDecelerateInterpolator()
        animator.addListener(stateListener)
        animator.addUpdateListener(widthUpdater)
    }

    internal fun onExpandEnd() {

    }

    internal fun onCollapseStart() {

    }

    internal fun hideToolbar() {
        toolbarView.visibility = View.INVISIBLE
    }

    internal fun showToolbar() {
        toolbarView.visibility = View.VISIBLE
    }

    fun collapse() {
        state = ExpandState.COLLAPSE
        // toolbarView.width is the width currently laid out, so a collapse that interrupts an
        // expand starts from wherever the toolbar stopped.
        widthUpdater.configure(toolbarView.width, collapseWidth, 0f, 0f)
        // state changes before cancel, so the end callback of an interrupted run is handled under
        // the new state.
        animator.cancel()
        animator.start()
    }

    fun expand() {
        state = ExpandState.EXPAND
        // Same order as collapse: set state, load the widths, then cancel and restart.
        widthUpdater.configure(toolbarView.width, expandedWidth, 0f, 0f)
        animator.cancel()
        animator.start()
    }

}
