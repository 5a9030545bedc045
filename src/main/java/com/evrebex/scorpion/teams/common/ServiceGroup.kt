/*
 * Runs a set of child services as one unit. startServices starts them in descending priority, and
 * onStop stops them in the reverse order before shutting down both executors.
 */
package com.evrebex.scorpion.teams.common

import com.synevel.logger.Logger
import java.util.concurrent.ScheduledExecutorService

// 按优先级启动子服务，停止时逆序停止
class ServiceGroup(serviceThread: ScheduledExecutorService,
                   workerThread: ScheduledExecutorService,
                   service: ScheduledExecutorService? = null,
                   services: Set<ManagedService>?) :
        BaseService(serviceThread, workerThread, service){
    /**
     * Sorted once at construction, and equal priorities keep the set's iteration order. A null set
     * leaves this null, so start and stop skip the children and the executors are not shut down
     * here.
     */
    private val services = services?.sortedWith(ServicePriorityComparator())
    override fun onStop(errCode: Int) {
        services?.let {
            Logger.info("services size: " + it.size + " services: " + it)
            val upSideDown = it.reversed()
            for (service in upSideDown) {
                Logger.warn( "will stop with err " + errCode + ": " + service)
                service.stop(errCode)
            }
            // Both executors are shut down only after every child's stop call has returned.
            serviceThread.shutdown()
            workerThread.shutdown()
        }
    }

    override fun startServices() {
        this.services?.let {
            Logger.info("services size: " + it.size)
            for (service in it) {
                Logger.warn("will start: " + service)
                service.onStart()
            }
        }
    }
}
