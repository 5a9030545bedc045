/*
 * Sends callables to one of three executors or to the main thread. The service and worker pools
 * return their own Future, main-thread work is wrapped in a HandlerFuture, and the scheduled pool
 * may be absent.
 */
package com.evrebex.scorpion.teams.utils.thread

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService

class DefaultTaskExecutor(
    private val serviceThread: ScheduledExecutorService,
    private val workerThread: ScheduledExecutorService,
    private val scheduledThread: ScheduledExecutorService?
) :
    TaskExecutor {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun <T> submitToService(callable: () -> T): Future<T> {
        return serviceThread.submit(callable)
    }

    fun <T> submitToScheduled(callable: () -> T): Future<T>? {
        // This is null when no scheduled executor was given, and the callable then never runs.
        return scheduledThread?.submit(callable)
    }

    fun <T> postToMainHandler(callable: () -> T): Future<T> {
        return HandlerFuture(mainHandler, callable)
    }

    fun <T> submitToWorker(callable: () -> T): Future<T> {
        return workerThread.submit(callable)
    }

}
