/*
 * Callback for MIUI ROMs below 6.0: true passes the stored context to MiuiUtils.applyPermission,
 * and false only logs that the user refused the overlay permission.
 */
package com.evrebex.scorpion.teams.permission

import android.content.Context
import com.evrebex.scorpion.teams.permission.rom.MiuiUtils
import com.synevel.logger.Logger

internal class MiuiListener(private val context: Context) :
    FloatPermissionManager.OnPermissionResult {
    override fun onResult(result: Boolean) {
        if (result) {
            MiuiUtils.applyPermission(context)
        } else {
            Logger.debug("FloatPermissionManager", "ROM:miui, user manually refuse OVERLAY_PERMISSION")
        }
    }
}
