package com.evrebex.scorpion.teams.ui.waitroom

import android.animation.ValueAnimator

/**
 * Applies each animated colour of the status-bar fade to the waiting room's window.
 */
class StatusBarColorListener(private val activity: WaitingRoomActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        activity.window.statusBarColor = animation.animatedValue as Int
    }
}
