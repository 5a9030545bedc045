/*
 * Lazily exposes executors and an Rx scheduler taken from one ThreadPoolFactory, which is created
 * on first access. Each property is computed once under Kotlin's default synchronized lazy.
 */
package com.evrebex.scorpion.teams.di.app

import com.evrebex.scorpion.teams.utils.thread.ThreadPoolFactory
import io.reactivex.Scheduler
import java.util.concurrent.ScheduledExecutorService

/**
 * 当需要使用某种线程池时，通过这个类获取对应线程池对象
 */
class ThreadPools {

    /**
     * 线程相关
     */
    private val poolFactory: ThreadPoolFactory by lazy {
        ThreadPoolFactory()
    }

    /**
     * 服务线程池
     */
    val serviceExecutor: ScheduledExecutorService by lazy {
        poolFactory.serviceExecutor
    }

    /**
     * 服务线程 池
     */
    val workerExecutor: ScheduledExecutorService by lazy {
        // Note the mapping: workerExecutor returns the factory's singleServiceExecutor, while
        // threadExecutor returns the factory's workerExecutor.
        poolFactory.singleServiceExecutor
    }

    val threadExecutor: ScheduledExecutorService by lazy {
        poolFactory.workerExecutor
    }

    val scheduler: Scheduler by lazy {
        poolFactory.serviceScheduler
    }
}
