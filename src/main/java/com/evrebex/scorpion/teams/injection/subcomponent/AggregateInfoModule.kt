/*
 * Dagger module binding MeetingAggregateInfoEngine to MeetingAggregateInfoEngineImpl; the provider
 * has no scope, so each injection request gets its own new instance.
 */
package com.evrebex.scorpion.teams.injection.subcomponent

import com.evrebex.scorpion.teams.libs.meetingaggregateinfo.MeetingAggregateInfoEngine
import com.evrebex.scorpion.teams.libs.meetingaggregateinfo.MeetingAggregateInfoEngineImpl
import dagger.Module
import dagger.Provides

@Module
class AggregateInfoModule {

    @Provides
    fun provideMeetingAggregateInfo(): MeetingAggregateInfoEngine {
        return MeetingAggregateInfoEngineImpl()
    }

}
