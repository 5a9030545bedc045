package com.evrebex.scorpion.teams.util

import android.content.Context
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.ViewConfiguration

/**
 * The virtual navigation bar, as the system resources describe it.
 */
object NavigationBarUtils {

    /**
     * The framework's config_showNavigationBar when present; otherwise a device without a
     * hardware menu or back key is taken to show one.
     */
    fun hasNavigationBar(context: Context): Boolean {
        val res = context.resources
        val id = res.getIdentifier("config_showNavigationBar", "bool", "android")
        if (id > 0) {
            return res.getBoolean(id)
        }
        return !ViewConfiguration.get(context).hasPermanentMenuKey() &&
            !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK)
    }

    /** The bar height in pixels, 0 when the device shows no bar. */
    fun getNavigationBarHeight(context: Context): Int {
        if (!hasNavigationBar(context)) return 0
        val res = context.resources
        val id = res.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
