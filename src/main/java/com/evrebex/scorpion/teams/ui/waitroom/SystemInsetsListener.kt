/*
 * Lets the view apply insets itself, then returns them with the top system inset set to zero,
 * keeping left, right and bottom.
 */
package com.evrebex.scorpion.teams.ui.waitroom

import android.view.View
import android.view.WindowInsets

object SystemInsetsListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        val consumedInsets = view.onApplyWindowInsets(insets)
        return consumedInsets.replaceSystemWindowInsets(consumedInsets.systemWindowInsetLeft, 0, consumedInsets.systemWindowInsetRight, consumedInsets.systemWindowInsetBottom)
    }
}
