/*
 * Wraps the three scheduled executors and the set of managed services into one ServiceGroup,
 * returned as the single top-level ManagedService.
 */
package com.evrebex.scorpion.teams.dagger.user

import com.evrebex.scorpion.teams.common.ManagedService
import com.evrebex.scorpion.teams.common.ServiceGroup
import java.util.concurrent.ScheduledExecutorService

class ServiceModule {
    fun provideService(serviceThread: ScheduledExecutorService
                       , workerThread: ScheduledExecutorService
                       , singleThread: ScheduledExecutorService
                       , serviceSet: Set<@JvmSuppressWildcards ManagedService>
    ): ManagedService {
        return ServiceGroup(serviceThread, workerThread
                , singleThread, serviceSet)
    }
}
