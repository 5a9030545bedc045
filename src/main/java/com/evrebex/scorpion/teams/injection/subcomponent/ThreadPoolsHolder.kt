/*
 * Lazily creates one ThreadPoolFactory and exposes three of its executors, each read on first
 * access and then cached.
 */
package com.evrebex.scorpion.teams.injection.subcomponent

import com.evrebex.scorpion.teams.utils.thread.ThreadPoolFactory
import java.util.concurrent.ScheduledExecutorService

class ThreadPoolsHolder {

    private val threadPoolFactory by lazy { ThreadPoolFactory() }

    val serviceExecutor: ScheduledExecutorService
        by lazy { threadPoolFactory.serviceExecutor }

    /**
     * Backed by the factory's singleServiceExecutor; the factory's workerExecutor backs
     * scheduledExecutor below.
     */
    val workerExecutor: ScheduledExecutorService
        by lazy { threadPoolFactory.singleServiceExecutor }

    val scheduledExecutor: ScheduledExecutorService
        by lazy { threadPoolFactory.workerExecutor }

}
