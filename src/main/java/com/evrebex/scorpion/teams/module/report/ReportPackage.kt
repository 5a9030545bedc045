/*
 * Registers ReportModule with React Native, supplying its ActivityTracker and NetworkState from
 * the app graph, and adds no view managers.
 */
package com.evrebex.scorpion.teams.module.report

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import java.util.Arrays
import javax.inject.Inject

class ReportPackage : ReactPackage {
    @Inject
    lateinit var contextModule: ActivityTracker
    @Inject
    lateinit var netInfo: NetworkState

    /**
     * If appComponent is null here, the lateinit fields stay unset and createNativeModules throws
     * when it reads them.
     */
    init {
        MeetingGraph.appComponent?.inject(this)
    }

    /**
     * Builds a new ReportModule for each React context.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        val buglyModule = ReportModule(
            reactContext, contextModule, netInfo
        )
        return Arrays.asList<NativeModule>(buglyModule)
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return listOf()
    }
}
