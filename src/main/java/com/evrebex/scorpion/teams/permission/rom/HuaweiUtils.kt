package com.evrebex.scorpion.teams.permission.rom

import android.content.Context
import android.content.Intent

/**
 * Float window permission on Huawei (EMUI): the system manager's floating window screen.
 */
object HuaweiUtils {
    fun checkFloatWindowPermission(context: Context): Boolean = RomUtils.checkFloatWindowOp(context)

    fun applyPermission(context: Context) {
        RomUtils.startSettings(context, Intent().setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.addviewmonitor.AddViewMonitorActivity"))
    }
}
