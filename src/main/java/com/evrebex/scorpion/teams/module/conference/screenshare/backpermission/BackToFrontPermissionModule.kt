/*
 * Lets JavaScript check and request a device-specific permission for starting activities from the
 * background. checkBackPermission returns nothing to the caller; it answers by emitting
 * EVENT_ON_BACK_PERMISSION with a backPermission boolean, so JS must subscribe to that event,
 * whose name getConstants exports. The real check runs only when isMIUI() holds, and
 * requestBackPermission opens the system permission editor for this package.
 */
package com.evrebex.scorpion.teams.module.conference.screenshare.backpermission

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.SystemProperties
import android.util.Log
import com.evrebex.scorpion.teams.util.RnEventSender
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.synevel.logger.Logger

class BackToFrontPermissionModule(private val mReactContext: ReactApplicationContext) : ReactContextBaseJavaModule(mReactContext) {

    companion object {
        private const val MODULE_NAME = "BackToFrontPermissionAPI"
        private const val EVENT_ON_BACK_PERMISSION = "EVENT_ON_BACK_PERMISSION"
    }

    override fun getName(): String {
        return MODULE_NAME
    }

    override fun getConstants(): MutableMap<String, Any> {
        // Exports the event name so JS listens under exactly the string the module emits.
        val map = hashMapOf<String, Any>()
        map[EVENT_ON_BACK_PERMISSION] = EVENT_ON_BACK_PERMISSION
        return map
    }

    @ReactMethod
    fun checkBackPermission() {
        // Devices where isMIUI() is false are reported as granted without any check.
        val value = if (isMIUI()) checkPermissionInternal() else true
        val map = Arguments.createMap()
        map.putBoolean("backPermission", value)
        RnEventSender.sendMap(reactApplicationContext, EVENT_ON_BACK_PERMISSION, map)
    }

    @ReactMethod
    fun requestBackPermission() {
        val permissionIntent = Intent().apply {
            action = "miui.intent.action.APP_PERM_EDITOR"
            addCategory(Intent.CATEGORY_DEFAULT)
            putExtra("extra_pkgname", mReactContext.packageName)
        }

        // Nothing happens when no activity is in the foreground, because the editor is started
        // from the current activity.
        currentActivity?.apply {
            startActivity(permissionIntent)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun checkPermissionInternal(): Boolean {
        var result = false
        val appOpsManager = mReactContext.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        try {
            // checkOp(int, int, String) is looked up by reflection because it is not part of the
            // public AppOpsManager API.
            val getOpsMethod = AppOpsManager::class.java.getDeclaredMethod(
                "checkOp",
                Integer.TYPE,
                Integer.TYPE,
                String::class.java
            )
            // The op code is passed as is; outside a binder call, Binder.getCallingUid() returns
            // this process's own uid, so the check applies to this app.
            val invoke = getOpsMethod.invoke(appOpsManager, 10021, Binder.getCallingUid(), mReactContext.packageName) as Int
            result = invoke == AppOpsManager.MODE_ALLOWED
            return result
        } catch (e: Exception) {
            Logger.debug(Log.getStackTraceString(e))
        }
        return result
    }

    /**
     * 判断是否为MIUI
     */
    private fun isMIUI() = (Build.MANUFACTURER == "Xiaomi").takeIf { it }?.run {
        // Only reached when MANUFACTURER matches exactly; either property being non-empty is
        // enough, and a non-matching manufacturer yields false through the elvis operator.
        val code = SystemProperties.get("ro.miui.ui.version.code", "")
        val version = SystemProperties.get("ro.miui.ui.version.name", "")

        Logger.verbose("The device is MIUI $code, version: $version")
        code.isNotEmpty() || version.isNotEmpty()
    } ?: false
}
