package com.evrebex.scorpion.teams.permission.rom

import android.content.Context
import android.content.Intent

/**
 * Float window permission on Xiaomi devices without the MIUI version property: the older permission editor.
 */
object MiuiSecondaryUtils {
    fun checkFloatWindowPermission(context: Context): Boolean = RomUtils.checkFloatWindowOp(context)

    fun applyPermission(context: Context) {
        RomUtils.startSettings(context, Intent("miui.intent.action.APP_PERM_EDITOR")
                .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                .putExtra("extra_pkgname", context.packageName))
    }
}
