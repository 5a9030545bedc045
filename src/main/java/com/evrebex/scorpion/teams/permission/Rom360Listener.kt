/*
 * Callback for 360 ROMs below 6.0: true passes the stored context to Rom360Utils.applyPermission,
 * and false only logs that the user refused the overlay permission.
 */
package com.evrebex.scorpion.teams.permission

import android.content.Context
import com.evrebex.scorpion.teams.permission.rom.Rom360Utils
import com.synevel.logger.Logger

internal class Rom360Listener(private val context: Context) :
    FloatPermissionManager.OnPermissionResult {
    override fun onResult(result: Boolean) {
        if (result) {
            Rom360Utils.applyPermission(context)
        } else {
            Logger.debug("FloatPermissionManager", "ROM:360, user manually refuse OVERLAY_PERMISSION")
        }
    }
}
