/*
 * Builds lazily created scheduled thread pools for service, worker and single-service work, plus
 * RxJava schedulers on top of them. Each pool names its threads and logs rejected tasks. It passes
 * task failures to the error handler that the shared companion field holds at the moment of
 * failure. A scheduler posts each Rx action to its pool and tracks the pending ones, so disposing
 * a worker cancels them.
 */
package com.evrebex.scorpion.teams.utils.thread

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference

class ThreadPoolFactory {

    // The handlers are read when an error occurs, so they may be set after the pools are created.
    val serviceExecutor: ScheduledExecutorService by lazy {
        ExceptionHandlingExecutor(1, "service") { serviceErrorHandler?.invoke(it) }
    }

    val workerExecutor: ScheduledExecutorService by lazy {
        // The core size follows the CPU count, for example 8 threads on an 8-core device.
        ExceptionHandlingExecutor(Runtime.getRuntime().availableProcessors(), "worker") { workerErrorHandler?.invoke(it) }
    }

    val singleServiceExecutor: ScheduledExecutorService by lazy {
        ExceptionHandlingExecutor(1, "singleService") { singleServiceErrorHandler?.invoke(it) }
    }

    val serviceScheduler: Scheduler by lazy {
        MyScheduler(serviceExecutor)
    }

    private val workerScheduler by lazy {
        MyScheduler(workerExecutor)
    }

    private val singleServiceScheduler by lazy {
        MyScheduler(singleServiceExecutor)
    }

    private class NamedThreadFactory(prefix: String, private val exceptionHandler: ((Throwable) -> Unit)?) : ThreadFactory {
        companion object {
            /**
             * This counter is shared by every factory, so each new factory takes the next pool
             * number.
             */
            private val poolNumber = AtomicInteger(1)
        }

        private val threadNumber = AtomicInteger(1)
        private val threadGroup: ThreadGroup = run {
            val securityManager = System.getSecurityManager()
            if (securityManager != null) securityManager.threadGroup else Thread.currentThread().threadGroup
        }
        /**
         * For example, if this is the first factory made and prefix is worker, its second thread
         * is named MyThreadPool-1-worker-2.
         */
        private val namePrefix: String = "MyThreadPool-${poolNumber.getAndIncrement()}-$prefix-"

        override fun newThread(r: Runnable): Thread {
            return Thread(
                threadGroup,
                r,
                "$namePrefix${threadNumber.getAndIncrement()}",
                0
            ).apply {
                // A new Thread inherits daemon status and priority from the thread that creates
                // it, so both are reset here to make pool threads non-daemon at normal priority.
                if (isDaemon) {
                    isDaemon = false
                }
                if (priority != Thread.NORM_PRIORITY) {
                    priority = Thread.NORM_PRIORITY
                }
                // An exception that ends a pool thread goes to the same handler as task failures.
                setUncaughtExceptionHandler { _, ex -> exceptionHandler?.invoke(ex) }
            }
        }
    }

    private class ExceptionHandlingExecutor(
        corePoolSize: Int,
        name: String,
        private var exceptionHandler: ((Throwable) -> Unit)?
    ) : ScheduledThreadPoolExecutor(corePoolSize, NamedThreadFactory(name, exceptionHandler)) {

        init {
            this@ExceptionHandlingExecutor.rejectedExecutionHandler=LogRejectedHandler
        }

        override fun afterExecute(r: Runnable?, t: Throwable?) {
            super.afterExecute(r, t)
            var throwable = t

            // Tasks in a ScheduledThreadPoolExecutor run inside a Future that captures their
            // exception, so t is normally null. The failure is read back through get on the
            // finished future, and its cause is unwrapped.
            if (throwable == null && r is Future<*> && r.isDone) {
                try {
                    r.get()
                } catch (ce: CancellationException) {
                    // Cancelled tasks are reported to the handler as well.
                    throwable = ce
                } catch (ee: ExecutionException) {
                    throwable = ee.cause
                } catch (ie: InterruptedException) {
                    // The interrupt flag is restored instead of being reported.
                    Thread.currentThread().interrupt()
                }
            }

            throwable?.let {
                exceptionHandler?.invoke(it)
            }
        }
    }

    private class MyScheduler(private val mExecutorService: ScheduledExecutorService) : Scheduler() {

        override fun createWorker(): Worker {
            return object : Worker() {
                private val mCompositeDisposable = CompositeDisposable()

                /**
                 * Disposing the composite disposes every tracked task, which cancels futures that
                 * have not run yet.
                 */
                override fun dispose() {
                    mCompositeDisposable.dispose()
                }

                override fun isDisposed(): Boolean {
                    return mCompositeDisposable.isDisposed
                }

                override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
                    // The task may finish before its disposable is added to the composite, so the
                    // flag and the reference cover both orders. A late finish deletes itself
                    // through the reference, and an early one is caught by the check after add.
                    val disposableRef = AtomicReference<Disposable>()
                    val finished = AtomicBoolean(false)
                    val future = mExecutorService.schedule(Runnable {
                        try {
                            run.run()
                        } finally {
                            finished.set(true)
                            disposableRef.get()?.let { mCompositeDisposable.delete(it) }
                        }
                    }, delay, unit)
                    val listenableFutureDisposable = object : Disposable {
                        override fun dispose() {
                            // Passing false lets a running action complete; only a pending one is
                            // stopped.
                            future.cancel(false)
                            mCompositeDisposable.delete(this)
                        }

                        override fun isDisposed(): Boolean {
                            return future.isDone
                        }
                    }
                    disposableRef.set(listenableFutureDisposable)
                    // If the worker is already disposed, add disposes the new disposable at once,
                    // which cancels the task.
                    mCompositeDisposable.add(listenableFutureDisposable)
                    if (finished.get()) {
                        mCompositeDisposable.delete(listenableFutureDisposable)
                    }
                    return listenableFutureDisposable
                }
            }
        }
    }

    companion object {
        /**
         * These fields are static, so one handler per pool kind serves every ThreadPoolFactory
         * instance. A null handler drops errors.
         */
        var serviceErrorHandler: ((Throwable)->Unit)? = null
        var workerErrorHandler: ((Throwable)->Unit)? = null
        var singleServiceErrorHandler: ((Throwable)->Unit)? = null
    }
}
