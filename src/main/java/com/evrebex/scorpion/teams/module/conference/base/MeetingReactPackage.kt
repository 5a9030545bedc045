/*
 * Registers the meeting-related native modules with React Native. Construction pulls the meeting
 * engine, media API and risk-control state from the app's dependency graph. createNativeModules
 * hands them to MeetingEngineModule and MediaEngineModule, plus a MaxMeErrorModule that needs only
 * the context. The package adds no view managers.
 */
package com.evrebex.scorpion.teams.module.conference.base

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.app.data.RiskControlState
import com.evrebex.scorpion.teams.libs.maxme.media.MediaApi
import com.evrebex.scorpion.teams.libs.maxme.media.MediaEngineModule
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.libs.maxme.meeting.MeetingEngineModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import javax.inject.Inject

class MeetingReactPackage : ReactPackage {

    @Inject
    lateinit var mMeetingEngine: IMeetingEngine

    @Inject
    lateinit var mMediaEngine: MediaApi

    @Inject
    lateinit var riskControlType: RiskControlState

    /**
     * Field injection happens here, so MeetingGraph.appComponent must exist before the package is
     * built; if it is null, the lateinit fields stay unset and createNativeModules throws on first
     * access.
     */
    init {
        MeetingGraph.appComponent?.inject(this)
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }

    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(
            MeetingEngineModule(reactContext, mMeetingEngine, riskControlType),
            MediaEngineModule(reactContext, mMediaEngine),
            MaxMeErrorModule(reactContext)
        )
    }

}
