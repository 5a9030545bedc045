/*
 * Gives services a start/stop lifecycle guarded by a running flag, and sends work to executors.
 * onStart runs onPreStart and then startServices only when the service is not running. stop runs
 * onPreStop and then onStop only when it is running, so repeated calls in the same state do
 * nothing. Each submit method hands its lambda to one DefaultTaskExecutor built from the three
 * executors passed to the constructor.
 */
package com.evrebex.scorpion.teams.common

import com.evrebex.scorpion.teams.utils.thread.DefaultTaskExecutor
import com.evrebex.scorpion.teams.utils.thread.TaskExecutor
import com.synevel.logger.Logger
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.atomic.AtomicBoolean

abstract class BaseService(val serviceThread: ScheduledExecutorService,
                           val workerThread: ScheduledExecutorService,
                           private val service: ScheduledExecutorService?) : ManagedService, TaskExecutor {
    private val threadManager = DefaultTaskExecutor(serviceThread, workerThread, service)

    /**
     * Starts false, so the first onStart goes through and a stop before any start is ignored.
     */
    private val running = AtomicBoolean(false);

    override fun onStart() {
        Logger.info( "onStart isRunning = " + running.get() + ", " + this)
        if (!running.get()) {
            Logger.info(  "willResume, " + this)
            // The flag is set before the hooks run, so an onStart made from inside a hook returns
            // without doing anything.
            running.set(true)
            this.onPreStart()
            startServices()
        }
    }
    override fun stop(errCode: Int) {
        Logger.info( "onStop isRunning = " + running.get() + ", " + this)
        if (running.get()) {
            running.set(false)
            // Subclass hooks run in a fixed order: onPreStop first, then onStop, both with the
            // same error code.
            this.onPreStop(errCode)
            Logger.info(  "onPause, " + this)
            onStop(errCode)
        }
    }

    abstract fun startServices()

    abstract fun onStop(errCode: Int)
    open fun onPreStop(errCode: Int) {}
    open fun onPreStart() {}

    fun <T> submitOnServiceThread(callable: () -> T): Future<T> {
       return threadManager.submitToService(callable);
    }

    fun <T> submitOnWorkerThread(callable: () -> T): Future<T> {
        return threadManager.submitToWorker(callable);
    }

    fun <T> submitDelayed(callable: () -> T): Future<T> {
        return threadManager.postToMainHandler(callable);
    }

    fun <T> submitBlocking(callable: () -> T): Future<T> {
        // Uses submitToScheduled when it returns a Future, and submits to the service executor
        // when it returns null.
        return threadManager.submitToScheduled(callable) ?: threadManager.submitToService(callable);
    }



}
