/*
 * Provides the meeting's ManagedService as a ServiceGroup over both executors and every
 * ManagedService contributed to the multibound set.
 */
package com.evrebex.scorpion.teams.injection.subcomponent

import com.evrebex.scorpion.teams.common.ManagedService
import com.evrebex.scorpion.teams.common.ServiceGroup
import dagger.Module
import dagger.Provides
import java.util.concurrent.ScheduledExecutorService

@Module
class ServiceExecutorModule {
    /**
     * One group per MeetingComponent; JvmSuppressWildcards keeps the Java parameter type
     * Set<ManagedService>, matching Dagger's multibinding key.
     */
    @MeetingScope
    @Provides
    fun provideServiceEngine(
        @MainThread serviceThread: ScheduledExecutorService,
        @Worker workerThread: ScheduledExecutorService,
        serviceSet: Set<@JvmSuppressWildcards ManagedService>
    ): ManagedService {
        return ServiceGroup(
            serviceThread = serviceThread,
            workerThread = workerThread,
            services = serviceSet
        )
    }
}
