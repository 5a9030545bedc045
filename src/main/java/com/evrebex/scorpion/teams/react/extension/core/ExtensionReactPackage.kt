package com.evrebex.scorpion.teams.react.extension.core

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager

/**
 * The app's extension package, added by MainReactNativeHost after the core packages. Every native
 * module and view manager of this tree is registered by another package, so it adds none of its own.
 */
class ExtensionReactPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> = emptyList()

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
}
