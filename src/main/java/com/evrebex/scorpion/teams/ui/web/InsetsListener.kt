/*
 * Lets the view apply incoming window insets itself, then returns those insets with the top system
 * inset set to zero while keeping left, right and bottom unchanged.
 */
package com.evrebex.scorpion.teams.ui.web

import android.view.View
import android.view.WindowInsets

internal object InsetsListener : View.OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(v: View, insets: WindowInsets): WindowInsets {
        val defaultInsets = v.onApplyWindowInsets(insets)
        // 顶部内边距置0，内容延伸到状态栏下方
        return defaultInsets.replaceSystemWindowInsets(
            defaultInsets.systemWindowInsetLeft,
            0,
            defaultInsets.systemWindowInsetRight,
            defaultInsets.systemWindowInsetBottom
        )
    }
}
