/*
 * Combines a set of ManagedService instances and three executors into one ServiceGroup, returned
 * as a ManagedService so the group can be handled like a single service.
 */
package com.evrebex.scorpion.teams.di.app

import com.evrebex.scorpion.teams.common.ManagedService
import com.evrebex.scorpion.teams.common.ServiceGroup
import java.util.concurrent.ScheduledExecutorService

class ServiceSetModule {

        fun provideServiceGroup(serviceThread: ScheduledExecutorService, workerThread: ScheduledExecutorService,
                                service: ScheduledExecutorService?, serviceSet: Set<ManagedService>): ManagedService {
            return ServiceGroup(serviceThread, workerThread, service, serviceSet)
        }
}
