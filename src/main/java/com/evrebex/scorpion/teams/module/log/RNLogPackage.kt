/*
 * Hands React Native the log reporter as its only native module and registers no view managers.
 * Each createNativeModules call builds a new reporter bound to the context it is given.
 */
package com.evrebex.scorpion.teams.module.log

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * Registers the log reporter module (JS name RNLogReporter).
 */
class RNLogPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(RNLogReporter(reactContext))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
