/*
 * Callback used on 6.0+ for non-Meizu ROMs: true opens the system overlay settings, logging rather
 * than throwing any failure from the reflective lookup or activity start; false only logs.
 */
package com.evrebex.scorpion.teams.permission

import android.content.Context
import com.synevel.logger.Logger

internal class OverlaySettingsListener(private val context: Context) :
    FloatPermissionManager.OnPermissionResult {
    override fun onResult(result: Boolean) {
        if (result) {
            try {
                FloatPermissionManager.openOverlaySettings(context)
            } catch (error: Exception) {
                Logger.verbose(error)
            }
        } else {
            Logger.verbose("FloatPermissionManager", "user manually refuse OVERLAY_PERMISSION")
        }
    }
}
