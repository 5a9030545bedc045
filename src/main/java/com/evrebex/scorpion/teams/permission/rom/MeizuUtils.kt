package com.evrebex.scorpion.teams.permission.rom

import android.content.Context
import android.content.Intent

/**
 * Float window permission on Meizu (Flyme): the security app's page of this app.
 */
object MeizuUtils {
    fun checkFloatWindowPermission(context: Context): Boolean = RomUtils.checkFloatWindowOp(context)

    fun applyPermission(context: Context) {
        RomUtils.startSettings(context, Intent("com.meizu.safe.security.SHOW_APPSEC")
                .setClassName("com.meizu.safe", "com.meizu.safe.security.AppSecActivity")
                .putExtra("packageName", context.packageName))
    }
}
