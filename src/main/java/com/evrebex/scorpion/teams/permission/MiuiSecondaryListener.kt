/*
 * Callback for the secondary MIUI check below 6.0: true calls MiuiSecondaryUtils.applyPermission;
 * false logs the same ROM:miui text as MiuiListener, so logs cannot tell them apart.
 */
package com.evrebex.scorpion.teams.permission

import android.content.Context
import com.evrebex.scorpion.teams.permission.rom.MiuiSecondaryUtils
import com.synevel.logger.Logger

internal class MiuiSecondaryListener(private val context: Context) :
    FloatPermissionManager.OnPermissionResult {
    override fun onResult(result: Boolean) {
        if (result) {
            MiuiSecondaryUtils.applyPermission(context)
        } else {
            Logger.debug("FloatPermissionManager", "ROM:miui, user manually refuse OVERLAY_PERMISSION")
        }
    }
}
