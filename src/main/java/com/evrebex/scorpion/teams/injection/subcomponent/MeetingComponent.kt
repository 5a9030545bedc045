/*
 * Dagger subcomponent living in MeetingScope, built per meeting from a MeetingStateStore module
 * instance handed to the builder's dataModule. It exposes meeting-level stores and the
 * ManagedService through provision methods, and offers members injection into a
 * DispatchingInjectorHolder.
 */
package com.evrebex.scorpion.teams.injection.subcomponent

import com.evrebex.scorpion.teams.common.ManagedService
import com.evrebex.scorpion.teams.dagger.meeting.data.ChatRoomStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.SignStateHolder
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.injection.activity.DispatchingInjectorHolder
import dagger.Subcomponent

@MeetingScope
@Subcomponent(
    modules = [
        MeetingStateStore::class
    ])
interface MeetingComponent {

    @Subcomponent.Builder
    interface Builder {
        /**
         * The MeetingStateStore passed here is the meeting component's repository.
         */
        fun dataModule(dataModule: MeetingStateStore): Builder
        fun build(): MeetingComponent
    }

    fun inject(holder: DispatchingInjectorHolder)
    /**
     * Dagger resolves each of these getters by return type alone, so their names do not affect
     * which object comes back.
     */
    fun getNetworkModule(): ChatRoomStore
    fun getLocalDataSource(): SignStateHolder
    fun getCache(): MeetingViewState
    fun getRepository(): MeetingStateStore
    fun getMeetingDataComponent(): VoteState
    fun getSharedStore(): DialogStore
    fun getServiceEngine(): ManagedService

}
