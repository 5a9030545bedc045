/*
 * Sets the top menu view to GONE when the animation it listens to ends, after the base handler
 * runs.
 */
package com.evrebex.scorpion.teams.ui.menu.top

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class AnimatorEndHideListener(private val view: TopMenuView) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        view.visibility = View.GONE
    }
}
