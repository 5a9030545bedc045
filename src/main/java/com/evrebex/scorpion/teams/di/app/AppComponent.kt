/*
 * Describes the application-level component. A nested Builder receives the Application and the
 * ActivityTracker before build returns the component. The component's properties hand out app-wide
 * objects, and its inject overloads fill dependencies into the application, the injector holder
 * and several React packages.
 */
package com.evrebex.scorpion.teams.di.app

import android.app.Application
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.common.ManagedService
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.BooleanFlag
import com.evrebex.scorpion.teams.dagger.app.data.PermissionDialogState
import com.evrebex.scorpion.teams.dagger.app.data.ScanVoteState
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.app.data.VoteStore
import com.evrebex.scorpion.teams.dagger.user.UserComponent
import com.evrebex.scorpion.teams.injection.activity.DispatchingInjectorHolder
import com.evrebex.scorpion.teams.injection.module.ReactModulePackage
import com.evrebex.scorpion.teams.module.conference.base.MeetingReactPackage
import com.evrebex.scorpion.teams.module.contacts.ContactsPackage
import com.evrebex.scorpion.teams.module.netinfo.NetInfoPackage
import com.evrebex.scorpion.teams.module.report.ReportPackage

interface AppComponent {
    interface Builder {

        fun setApplication(application: Application): Builder

        fun setContextModule(contextModule: ActivityTracker): Builder
        fun build(): AppComponent
    }

    /**
     * Go by the types rather than the property names to see what each accessor returns; for
     * example, jsonCache yields a ScanVoteState.
     */
    val jsonCache: ScanVoteState
    val preferences: VoteStore?
    val networkStore: ServerInitState
    val database: BooleanFlag?
    val dataStore: AppInfo
    val dataService: PermissionDialogState
    /**
     * Returns a factory rather than a UserComponent; each user-level component is built through
     * it.
     */
    val userComponentBuilder: UserComponent.Factory
    val contextModule: ActivityTracker?
    val engineService: ManagedService?

    fun inject(app: MainApplication)

    /**
     * Each inject overload takes one concrete type, so a new injection target needs its own
     * overload here.
     */
    fun inject(holder: DispatchingInjectorHolder)

    fun inject(module: ContactsPackage)
    fun inject(module: ReactModulePackage)
    fun inject(module: MeetingReactPackage)

    fun inject(module: ReportPackage)
    fun inject(module: NetInfoPackage)

}
