/*
 * Callback for Meizu ROMs at any API level: true passes the stored context to
 * MeizuUtils.applyPermission, and false only logs that the user refused the permission.
 */
package com.evrebex.scorpion.teams.permission

import android.content.Context
import com.evrebex.scorpion.teams.permission.rom.MeizuUtils
import com.synevel.logger.Logger

internal class MeizuListener(private val context: Context) :
    FloatPermissionManager.OnPermissionResult {
    override fun onResult(result: Boolean) {
        if (result) {
            MeizuUtils.applyPermission(context)
        } else {
            Logger.debug("FloatPermissionManager", "ROM:meizu, user manually refuse OVERLAY_PERMISSION")
        }
    }
}
