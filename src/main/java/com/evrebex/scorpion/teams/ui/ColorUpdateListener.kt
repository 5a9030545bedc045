package com.evrebex.scorpion.teams.ui

import android.animation.ValueAnimator

/**
 * Applies each animated colour of the status-bar fade to the activity's window.
 */
class ColorUpdateListener(private val activity: MeetingActivity) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        activity.window.statusBarColor = animation.animatedValue as Int
    }
}
