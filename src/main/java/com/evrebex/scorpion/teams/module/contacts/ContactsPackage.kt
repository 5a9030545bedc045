/*
 * Registers ContactsModule with React Native as this package's only native module, with no view
 * managers, and hands the module the injected ContactsInfo.
 */
package com.evrebex.scorpion.teams.module.contacts

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ViewManager
import javax.inject.Inject

class ContactsPackage: ReactPackage {
    @Inject
    lateinit var contactsInfo: ContactsInfo

    /**
     * Injection must run before createNativeModules. If appComponent is null, reading
     * contactsInfo there throws.
     */
    init {
        MeetingGraph.appComponent?.inject(this)
    }

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> {
        return emptyList()
    }

    /**
     * Each call builds a new ContactsModule that shares this package's single ContactsInfo
     * instance.
     */
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> {
        return listOf<NativeModule>(ContactsModule(
            reactContext,contactsInfo
        ))
    }
}
