/*
 * Turns the start and end of the toolbar animation into visibility changes on its
 * ToolbarExpandAnimator. It picks the action from the owner's state, which expand or collapse sets
 * before the animator starts.
 */
package com.synevel.remoteboard.ui.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class ExpandStateListener internal constructor(private val owner: ToolbarExpandAnimator) :
    AnimatorListenerAdapter() {

    /**
     * A collapse hides the toolbar only here, at the end, so the toolbar stays visible while it
     * shrinks. The NULL state, which holds before the first call, does nothing.
     */
    override fun onAnimationEnd(animation: Animator) {
        when (owner.state) {
            ToolbarExpandAnimator.ExpandState.EXPAND -> owner.onExpandEnd()
            ToolbarExpandAnimator.ExpandState.COLLAPSE -> owner.hideToolbar()
            else -> { }
        }
    }

    /**
     * An expand makes the toolbar visible before the first width frame, so it can be seen as it
     * grows.
     */
    override fun onAnimationStart(animation: Animator) {
        when (owner.state) {
            ToolbarExpandAnimator.ExpandState.EXPAND -> owner.showToolbar()
            ToolbarExpandAnimator.ExpandState.COLLAPSE -> owner.onCollapseStart()
            else -> { }
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }
}
