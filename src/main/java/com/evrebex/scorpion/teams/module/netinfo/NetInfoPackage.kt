/*
 * Supplies React Native with the network info module, backed by the app component's NetworkState.
 * The field is injected in init when the package is constructed, so createNativeModules relies on
 * that injection having run.
 */
package com.evrebex.scorpion.teams.module.netinfo

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import javax.inject.Inject

/**
 * Registers the network info module over the app's NetworkState, injected as ReportPackage's is.
 */
class NetInfoPackage : ReactPackage {
    @Inject
    lateinit var netInfo: NetworkState

    init {
        // If there is no app component yet, injection is skipped, and reading netInfo later throws
        // UninitializedPropertyAccessException.
        MeetingGraph.appComponent?.inject(this)
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(NetInfoModule(reactContext, netInfo))
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }
}
