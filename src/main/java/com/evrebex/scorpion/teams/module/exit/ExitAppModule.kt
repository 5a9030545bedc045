/*
 * Lets JS end the app through exitApp: the task's activities are finished first, then this process
 * is killed.
 */
package com.evrebex.scorpion.teams.module.exit

import android.os.Process
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * 退出模块: JS quits the app through exitApp().
 */
class ExitAppModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String = "ExitAppModule"

    @ReactMethod
    fun exitApp() {
        // When there is no current activity, the finishing step is skipped, but the process is
        // still killed on the next line.
        currentActivity?.finishAffinity()
        Process.killProcess(Process.myPid())
    }
}
