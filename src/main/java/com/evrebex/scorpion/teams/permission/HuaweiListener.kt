/*
 * Callback for Huawei ROMs below 6.0: true passes the stored context to
 * HuaweiUtils.applyPermission, and false only logs that the user refused the overlay permission.
 */
package com.evrebex.scorpion.teams.permission

import android.content.Context
import com.evrebex.scorpion.teams.permission.rom.HuaweiUtils
import com.synevel.logger.Logger

internal class HuaweiListener(private val context: Context) :
    FloatPermissionManager.OnPermissionResult {
    override fun onResult(result: Boolean) {
        if (result) {
            HuaweiUtils.applyPermission(context)
        } else {
            Logger.debug("FloatPermissionManager", "ROM:huawei, user manually refuse OVERLAY_PERMISSION")
        }
    }
}
