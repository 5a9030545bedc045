/*
 * Checks and requests the permission to draw over other apps. canDrawOverlays picks a check by API
 * level and ROM vendor. requestPermission closes any earlier dialog and picks a vendor-specific
 * OnPermissionResult listener. showPermissionDialog flags the app-wide dialog state and posts
 * ShowDialogRunnable, which fills the shared dialog field if it is empty and shows it. The
 * listener then acts on the user's choice.
 */
package com.evrebex.scorpion.teams.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogType
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.permission.rom.HuaweiUtils
import com.evrebex.scorpion.teams.permission.rom.MeizuUtils
import com.evrebex.scorpion.teams.permission.rom.MiuiSecondaryUtils
import com.evrebex.scorpion.teams.permission.rom.MiuiUtils
import com.evrebex.scorpion.teams.permission.rom.Rom360Utils
import com.evrebex.scorpion.teams.permission.rom.RomUtils
import com.evrebex.scorpion.teams.ui.dialog.customdialog.TwoButtonDialog
import com.synevel.logger.Logger

/**
 * - Android 6.0及以上系统，需要动态申请悬浮窗权限(SYSTEM_ALERT_WINDOW)，本类封装了相关的操作。
 * - 注意： app代码中优先调用@see[canDrawOverlays]
 */
object FloatPermissionManager {
    /**
     * Shared with ShowDialogRunnable, which builds a dialog here only when it is null and
     * otherwise reuses it.
     */
    internal var dialog: TwoButtonDialog? = null
    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this
     * object, so that first access must happen on a looper thread.
     */
    private val handler = Handler()

    private fun requestMarshmallowPermission(context: Context) {
        // Meizu is tested before the API level, so Meizu gets its vendor dialog even on 6.0+; from
        // requestPermission the SDK check below always holds.
        if (RomUtils.isMeizuRom()) {
            showMeizuPermission(context)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            showPermissionDialog(context, OverlaySettingsListener(context))
        }
    }

    private fun showMiuiPermission(context: Context) {
        showPermissionDialog(context, MiuiListener(context))
    }

    private fun showHuaweiPermission(context: Context) {
        showPermissionDialog(context, HuaweiListener(context))
    }

    private fun showMiuiSecondaryPermission(context: Context) {
        showPermissionDialog(context, MiuiSecondaryListener(context))
    }

    /**
     * 权限申请弹框，弹出对应厂商的授权设置页面。
     */
    private fun showMeizuPermission(context: Context) {
        showPermissionDialog(context, MeizuListener(context))
    }

    private fun showRom360Permission(context: Context) {
        showPermissionDialog(context, Rom360Listener(context))
    }

    fun isDialogShowing(): Boolean {
        return dialog?.isShowing() == true
    }

    fun dismissDialog() {
        Logger.warn("FloatPermissionManager", "dismissDialog")
        dialog?.close()
        // Nulling the field makes the next ShowDialogRunnable build a fresh dialog with its own
        // listener.
        dialog = null
    }

    private fun showPermissionDialog(context: Context, listener: OnPermissionResult) {
        // Marks the app-wide permission dialog as FLOAT_WINDOW; ShowDialogRunnable's dismiss
        // callback resets it to NONE. Nothing is marked when appComponent is null.
        MeetingGraph.appComponent?.dataService
            ?.showPermissionDialog(
                PermissionDialogType.FLOAT_WINDOW,
                true,
                true
            )
        // If two requests post before either runs, the first runnable builds the dialog and the
        // second shows that same one again, keeping the first listener.
        handler.postDelayed(ShowDialogRunnable(context, listener), 50L)
    }

    private fun checkOverlayPermission(context: Context): Boolean {
        if (RomUtils.isMeizuRom()) {
            return checkMeizuPermission(context)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val clazz: Class<*> = Settings::class.java
                val canDrawOverlays = clazz.getDeclaredMethod(
                    "canDrawOverlays",
                    Context::class.java
                )
                return canDrawOverlays.invoke(null, context) as Boolean
            } catch (e: Exception) {
                // A failed reflective lookup or call is only logged and falls through to the final
                // return, so the check reads as granted.
                Logger.verbose(e)
            }
        }

        return true
    }

    /**
     * 获取悬浮窗状态（true为已开启）。
     */
    fun canDrawOverlays(context: Context): Boolean {
        // Defaults to granted, so a pre-6.0 ROM matching none of the vendors below reports true.
        var result = true
        // On 6.0+ Meizu still gets its vendor check inside checkOverlayPermission; the branches
        // below apply only before 6.0, first match wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = checkOverlayPermission(context)
        } else if (RomUtils.isMiuiRom()) {
            result = checkMiuiPermission(context)
        } else if (RomUtils.isMeizuRom()) {
            result = checkMeizuPermission(context)
        } else if (RomUtils.isHuaweiRom()) {
            result = checkHuaweiPermission(context)
        } else if (RomUtils.is360Rom()) {
            result = checkRom360Permission(context)
        } else if (RomUtils.isMiuiSecondaryRom()) {
            result = checkMiuiSecondaryPermission(context)
        }
        return result
    }

    @Throws(NoSuchFieldException::class, IllegalAccessException::class)
    fun openOverlaySettings(context: Context) {
        val clazz: Class<*> = Settings::class.java
        // A missing constant throws NoSuchFieldException to the caller; OverlaySettingsListener
        // catches it.
        val field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION")
        val intent = Intent(field[null].toString())
        // NEW_TASK lets a non-Activity context start the settings screen.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setData(Uri.parse("package:" + context.packageName))
        context.startActivity(intent)
    }

    fun requestPermission(context: Context) {
        dialog?.close()
        dialog = null
        // Below 6.0 only the five listed vendor ROMs get a dialog; any other ROM just has its old
        // dialog closed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomUtils.isMiuiRom()) {
                showMiuiPermission(context)
            } else if (RomUtils.isMeizuRom()) {
                showMeizuPermission(context)
            } else if (RomUtils.isHuaweiRom()) {
                showHuaweiPermission(context)
            } else if (RomUtils.is360Rom()) {
                showRom360Permission(context)
            } else if (RomUtils.isMiuiSecondaryRom()) {
                showMiuiSecondaryPermission(context)
            }
        } else {
            requestMarshmallowPermission(context)
        }
    }

    private fun checkRom360Permission(context: Context): Boolean {
        return Rom360Utils.checkFloatWindowPermission(context)
    }

    private fun checkMiuiSecondaryPermission(context: Context): Boolean {
        return MiuiSecondaryUtils.checkFloatWindowPermission(context)
    }

    private fun checkMiuiPermission(context: Context): Boolean {
        return MiuiUtils.checkFloatWindowPermission(context)
    }

    private fun checkMeizuPermission(context: Context): Boolean {
        return MeizuUtils.checkFloatWindowPermission(context)
    }

    private fun checkHuaweiPermission(context: Context): Boolean {
        return HuaweiUtils.checkFloatWindowPermission(context)
    }

    /**
     * ShowDialogRunnable calls this with true from the dialog's first action and false from its
     * second.
     */
    internal interface OnPermissionResult {
        fun onResult(result: Boolean)
    }
}
