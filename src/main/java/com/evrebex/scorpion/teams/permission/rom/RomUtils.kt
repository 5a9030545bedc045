package com.evrebex.scorpion.teams.permission.rom

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.SystemProperties
import com.synevel.logger.Logger

/**
 * Tells the vendor ROMs apart that have their own float window permission screen.
 */
object RomUtils {
    fun isMiuiRom(): Boolean = SystemProperties.get("ro.miui.ui.version.name").isNotEmpty()

    fun isMeizuRom(): Boolean =
        SystemProperties.get("ro.build.display.id").contains("flyme", ignoreCase = true)

    fun isHuaweiRom(): Boolean = Build.MANUFACTURER.contains("HUAWEI", ignoreCase = true)

    fun is360Rom(): Boolean =
        Build.MANUFACTURER.contains("QiKU", ignoreCase = true) || Build.MANUFACTURER.contains("360")

    /**
     * A Xiaomi device without the MIUI version property (asked after isMiuiRom).
     */
    fun isMiuiSecondaryRom(): Boolean = Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)

    /**
     * The float window app-op of this app, as the vendor ROMs keep it.
     */
    internal fun checkFloatWindowOp(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        return appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.packageName
        ) == AppOpsManager.MODE_ALLOWED
    }

    /**
     * Starts a vendor settings screen; a ROM without it only logs.
     */
    internal fun startSettings(context: Context, intent: Intent) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.verbose(e)
        }
    }
}
