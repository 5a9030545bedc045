/*
 * Supplies React Native with this app's native modules and no view managers. Construction pulls
 * two engines from the app component, and createNativeModules passes them to the permissions and
 * waiting-room modules. Each call builds fresh module instances bound to the given context.
 */
package com.evrebex.scorpion.teams.injection.module

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.libs.bridge.NativeEventSource
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.module.exit.ExitAppModule
import com.evrebex.scorpion.teams.module.meeting.MeetingModule
import com.evrebex.scorpion.teams.module.permissions.PermissionsModule
import com.evrebex.scorpion.teams.module.share.ShareModule
import com.evrebex.scorpion.teams.module.socket.SocketNativeModule
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.evrebex.scorpion.teams.module.waitingroom.WaitingRoomApiModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import javax.inject.Inject

class ReactModulePackage: ReactPackage {

    @Inject
    lateinit var conferenceControlEngine: IMeetingEngine
    @Inject
    lateinit var bridgingEngine: NativeEventSource

    init {
        // If appComponent is still null here, nothing is injected and createNativeModules throws
        // on the first lateinit engine it reads, so the app graph must exist before this package
        // is built.
        MeetingGraph.appComponent?.inject(this)
    }

    // 创建我们自己的桥解析类
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf(
            // 退出模块
            ExitAppModule(reactContext),
            // 分享模块
            ShareModule(reactContext),
            // 存储模块
            SharedPreferenceStoreModule(reactContext),
            SocketNativeModule(reactContext),
            PermissionsModule(reactContext, conferenceControlEngine),
            FridayStatisticsModule(reactContext),
            MeetingModule(reactContext),
            WaitingRoomApiModule(reactContext, bridgingEngine)
        )
    }

    // 将所有UI组件暴露给JS端以用来处理
    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        // An empty list means JS gets no native UI components from this package.
        return emptyList()
    }
}
