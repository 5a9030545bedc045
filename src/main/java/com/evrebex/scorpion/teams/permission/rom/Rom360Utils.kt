package com.evrebex.scorpion.teams.permission.rom

import android.content.Context
import android.content.Intent

/**
 * Float window permission on 360 (QiKU) ROMs: the settings' overlay screen.
 */
object Rom360Utils {
    fun checkFloatWindowPermission(context: Context): Boolean = RomUtils.checkFloatWindowOp(context)

    fun applyPermission(context: Context) {
        RomUtils.startSettings(context, Intent().setClassName("com.android.settings", "com.android.settings.Settings\$OverlaySettingsActivity"))
    }
}
