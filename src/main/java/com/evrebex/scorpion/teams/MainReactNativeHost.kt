/*
 * React Native host for the app: it loads JavaScript from the index module, disables developer
 * support and builds the native module list from the autolinked PackageList followed by the app's
 * own packages.
 */
package com.evrebex.scorpion.teams

import android.app.Application
import com.evrebex.scorpion.teams.injection.module.ReactModulePackage
import com.evrebex.scorpion.teams.react.modules.TeamsReactPackage
import com.evrebex.scorpion.teams.react.extension.core.ExtensionReactPackage
import com.evrebex.scorpion.teams.module.log.RNLogPackage
import com.evrebex.scorpion.teams.module.seewopush.RenvivexPushPackage
import com.evrebex.scorpion.teams.module.window.FloatWindowPackage
import com.evrebex.scorpion.teams.module.conference.whiteboard.WhiteboardReactPackage
import com.evrebex.scorpion.teams.module.ota.RNOtaPackage
import com.evrebex.scorpion.teams.module.chat.ChatReactPackage
import com.evrebex.scorpion.teams.module.report.ReportPackage
import com.evrebex.scorpion.teams.module.netinfo.NetInfoPackage
import com.evrebex.scorpion.teams.module.conference.base.MeetingReactPackage
import com.evrebex.scorpion.teams.module.contacts.ContactsPackage
import com.facebook.react.PackageList
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage

class MainReactNativeHost(
    private val application: MainApplication,
    baseApplication: Application
) : ReactNativeHost(baseApplication){

    /**
     * Name of the JavaScript entry module the host loads.
     */
    override fun getJSMainModuleName(): String = "index"

    override fun getPackages(): MutableList<ReactPackage> {
        // The autolinked list is mutable, so app packages are appended to it in order; dropping a
        // line here removes that package's native modules from JavaScript.
        val packages = PackageList(this).packages
        packages.add(ReactModulePackage())
        packages.add(TeamsReactPackage())
        packages.add(RNAppPackage())
        packages.add(RNLogPackage())
        packages.add(ExtensionReactPackage())
        packages.add(RenvivexPushPackage())
        packages.add(FloatWindowPackage())
        packages.add(WhiteboardReactPackage())
        packages.add(RNOtaPackage())
        packages.add(ChatReactPackage())//RN消息模块
        packages.add(ReportPackage())
        packages.add(NetInfoPackage())
        packages.add(MeetingReactPackage())
        packages.add(ContactsPackage())
        return packages
    }

    override fun getUseDeveloperSupport(): Boolean {
        // Always false, so the developer menu and packager connection stay off and the bundled
        // JavaScript is used.
        return false
    }
}
