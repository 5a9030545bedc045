/*
 * Lets a view apply window insets normally, then returns them with the top system inset zeroed.
 */
package com.evrebex.scorpion.teams.ui

import android.view.View
import android.view.WindowInsets

internal object NoTopInsetsListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(
        v: View,
        insets: WindowInsets,
    ): WindowInsets {
        // Default handling runs first, so the kept left, right and bottom values come from it.
        val defaultInsets = v.onApplyWindowInsets(insets)
        return defaultInsets.replaceSystemWindowInsets(
            defaultInsets.systemWindowInsetLeft,
            0, //set top = 0
            defaultInsets.systemWindowInsetRight,
            defaultInsets.systemWindowInsetBottom,
        )
    }
}
