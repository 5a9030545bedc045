package com.evrebex.scorpion.teams.permission.rom

import android.content.Context
import android.content.Intent

/**
 * Float window permission on MIUI: the security centre's permission editor of this app.
 */
object MiuiUtils {
    fun checkFloatWindowPermission(context: Context): Boolean = RomUtils.checkFloatWindowOp(context)

    fun applyPermission(context: Context) {
        RomUtils.startSettings(context, Intent("miui.intent.action.APP_PERM_EDITOR")
                .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                .putExtra("extra_pkgname", context.packageName))
    }
}
