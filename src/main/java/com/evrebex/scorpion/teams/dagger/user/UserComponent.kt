/*
 * Declares what a user-level component exposes, including shared user state and the root managed
 * service. Instances come from the nested Factory, which takes no arguments.
 */
package com.evrebex.scorpion.teams.dagger.user

import com.evrebex.scorpion.teams.common.ManagedService
import com.evrebex.scorpion.teams.injection.activity.DispatchingInjectorHolder
import com.evrebex.scorpion.teams.injection.subcomponent.MeetingComponent

interface UserComponent {
    fun getUserState():UserState
    /**
     * Despite its name, returns a builder for a MeetingComponent.
     */
    fun getSessionRepository(): MeetingComponent.Builder
    fun getServiceManager(): ManagedService
    fun inject(injector:DispatchingInjectorHolder)

    fun getRoomComponent(): WaitRoomInfo

    interface Factory{
        fun create(): UserComponent
    }
}
