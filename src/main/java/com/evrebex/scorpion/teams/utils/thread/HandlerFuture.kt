/*
 * Runs a callable once on a Handler's thread and exposes it as a Future. The task stores its
 * result or error and then opens a one-shot latch. get blocks on that latch, and cancel opens it
 * early.
 */
package com.evrebex.scorpion.teams.utils.thread

import android.os.Handler
import java.util.concurrent.CancellationException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class HandlerFuture<T>(
    private val handler: Handler,
    callable: () -> T,
    delay: Long = 0,
    unit: TimeUnit = TimeUnit.MILLISECONDS
) : Future<T> {

    private var result: T? = null

    private var error: Throwable? = null

    private var cancelled = false

    private val latch = CountDownLatch(1)

    // Kept as one Runnable instance so that removeCallbacks matches the posted task.
    private val task = Runnable {
        try {
            result = callable()
        } catch (e: Throwable) {
            error = e
            // The error is kept so that get can wrap it in an ExecutionException, and it is still
            // thrown on the handler's thread.
            throw e
        } finally {
            latch.countDown()
        }
    }

    init {
        if (delay == 0L) {
            handler.post(task)
        } else {
            // For example, a delay of 2 with TimeUnit.SECONDS is posted 2000 ms later.
            val realDelay = unit.toMillis(delay)
            handler.postDelayed(task, realDelay)
        }
    }

    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        // This removes the task only if it has not started yet. Either way cancelled is set and
        // the latch opened, so any later get throws CancellationException.
        handler.removeCallbacks(task)
        cancelled = true
        latch.countDown()
        return true
    }

    @Suppress("UNCHECKED_CAST")
    private fun outcome(): T {
        if (cancelled) throw CancellationException()
        error?.let { throw ExecutionException(it) }
        return result as T
    }

    override fun get(): T {
        latch.await()
        return outcome()
    }

    override fun isCancelled(): Boolean {
        return cancelled
    }

    override fun isDone(): Boolean {
        return latch.count == 0L
    }

    override fun get(timeout: Long, unit: TimeUnit): T {
        return if (latch.await(timeout, unit)) {
            outcome()
        } else {
            throw TimeoutException()
        }
    }
}
