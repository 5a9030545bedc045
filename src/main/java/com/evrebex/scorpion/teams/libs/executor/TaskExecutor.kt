/*
 * Base class that lets subclasses submit Runnable and Callable work to a ScheduledExecutorService.
 * Each of the three executors falls back to a pool from a new ThreadPools instance when null is
 * passed; the submit methods use only the first.
 */
package com.evrebex.scorpion.teams.libs.executor

import com.evrebex.scorpion.teams.di.app.ThreadPools
import java.util.concurrent.Callable
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService

open class TaskExecutor(
        executor: ScheduledExecutorService?,
        scheduledExecutor: ScheduledExecutorService?,
        delayedExecutor: ScheduledExecutorService? = null
) {
    private val executor: ScheduledExecutorService = executor ?: ThreadPools().serviceExecutor
    private val scheduledExecutor: ScheduledExecutorService = scheduledExecutor ?: ThreadPools().threadExecutor
    private val delayedExecutor: ScheduledExecutorService = delayedExecutor ?: ThreadPools().workerExecutor

    //region submit async task

    protected fun submitRunnable(runnable: Runnable): Future<*> = executor.submit(runnable)

    /**
     * The Future yields the callable's return value, or throws ExecutionException wrapping
     * whatever it threw.
     */
    protected fun <T> submitCallable(callable: Callable<T>): Future<T> = executor.submit(callable)

    //endregion
}
