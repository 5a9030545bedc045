/*
 * Animator listener that sets the whole bottom menu view to GONE when the animation ends, after
 * the superclass handling runs.
 */
package com.evrebex.scorpion.teams.ui.menu.bottom

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class HideOnAnimationEnd internal constructor(
    private val menuView: BottomMenuView
) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)
        menuView.visibility = View.GONE
    }
}
