/*
 * Creates one ThreadPoolFactory on first access and exposes three executors read from it, each
 * resolved lazily and then cached.
 */
package com.evrebex.scorpion.teams.dagger.user

import com.evrebex.scorpion.teams.utils.thread.ThreadPoolFactory
import java.util.concurrent.ScheduledExecutorService

class ThreadPoolHolder {

    /**
     * Kotlin's default synchronized lazy means concurrent first reads create only one factory.
     */
    private val threadPoolFactory: ThreadPoolFactory by lazy { ThreadPoolFactory() }
    val serviceExecutor: ScheduledExecutorService by lazy { threadPoolFactory.serviceExecutor }
    val singleThreadExecutor: ScheduledExecutorService by lazy { threadPoolFactory.workerExecutor }
    val workerExecutor: ScheduledExecutorService by lazy { threadPoolFactory.singleServiceExecutor }
}
