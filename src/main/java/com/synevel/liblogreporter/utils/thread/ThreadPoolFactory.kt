/*
 * Builds lazily created scheduled thread pools and wraps them as RxJava schedulers, sending task
 * failures to crash handlers the app can set. Each pool takes its threads from a naming thread
 * factory that also forwards uncaught exceptions, and the executor subclass also pulls out
 * failures held inside finished futures. The scheduler adapter gives each Worker a
 * CompositeDisposable of its pending futures, so disposing the worker cancels them. The crash
 * handlers live in the companion and are reached through ServiceCrashHandler and
 * WorkerCrashHandler, so they can be assigned after the pools exist.
 */
package com.synevel.liblogreporter.utils.thread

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

/**
 * 线程池工厂
 */
class ThreadPoolFactory {
    /**
     * Threads are named MyThreadPool-<pool>-<prefix>-<thread>; for example, the first thread of
     * the first factory built with prefix ServiceService is MyThreadPool-1-ServiceService-1.
     */
    private class MyThreadFactory constructor(prefix: String, exceptionHandler: ((Throwable) -> Unit)?) :
        ThreadFactory {
        private val group: ThreadGroup
        private val threadNumber = AtomicInteger(1)
        private val namePrefix: String
        private val exceptionHandler: ((Throwable) -> Unit)?

        init {
            val s = System.getSecurityManager()
            // Uses the security manager's thread group when one is installed, and otherwise the
            // group of the thread that constructs the factory.
            group = if (s != null) s.threadGroup else Thread.currentThread().threadGroup
            // poolNumber is shared by every factory, so the pool number reflects creation order
            // across all instances.
            this.namePrefix = "MyThreadPool-" + poolNumber.getAndIncrement() + "-" + prefix + "-"
            this.exceptionHandler = exceptionHandler
        }

        override fun newThread(r: Runnable): Thread {
            val t = Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0)
            // Threads are forced to non-daemon and normal priority, whatever the settings of the
            // creating thread.
            if (t.isDaemon) t.isDaemon = false
            if (t.priority != Thread.NORM_PRIORITY) t.priority =
                Thread.NORM_PRIORITY
            // Every uncaught exception goes to the handler; with a null handler it is swallowed,
            // because this thread-level handler still replaces the default one.
            t.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> exceptionHandler?.invoke(e) }
            return t
        }

        companion object {
            private val poolNumber = AtomicInteger(1)
        }
    }

    /**
     * 解析Future中的异常，如果有异常，通过crashHandler通知app
     */
    private class CrashHandlingExecutor(
        corePoolSize: Int,
        name: String,
        private var crashHandler: ((Throwable) -> Unit)?
    ) : ScheduledThreadPoolExecutor(corePoolSize, MyThreadFactory(name, crashHandler)) {
        /**
         * Scheduled tasks arrive as Futures that store their exception instead of throwing it, so
         * inThrowable is usually null and the completed future's result is fetched to find the
         * failure.
         */
        override fun afterExecute(runnable: Runnable?, inThrowable: Throwable?) {
            super.afterExecute(runnable, inThrowable)
            var t = inThrowable
            if (null == t && runnable is Future<*> && runnable.isDone) {
                try {
                    (runnable as Future<*>).get()
                } catch (ce: CancellationException) {
                    // A cancelled task is reported to the crash handler as well.
                    t = ce
                } catch (ee: ExecutionException) {
                    // Reports the task's own exception rather than the ExecutionException that
                    // wraps it.
                    t = ee.cause
                } catch (ie: InterruptedException) {
                    // Restores the interrupt flag; nothing is reported in this case.
                    Thread.currentThread().interrupt()
                }
            }
            if (null != t) {
                crashHandler?.invoke(t)
            }
        }
    }

    /**
     * Adapts a ScheduledExecutorService to RxJava so that Rx work runs on these pools.
     */
    private class MyScheduler constructor(private val mExecutorService: ScheduledExecutorService) : Scheduler() {
        override fun createWorker(): Worker {
            return object : Worker() {
                private val mCompositeDisposable // 利用CompositeDisposable来管理一个Worker关联的所有Runnable
                        : CompositeDisposable

                override fun dispose() {
                    mCompositeDisposable.dispose()
                }

                override fun isDisposed(): Boolean {
                    return mCompositeDisposable.isDisposed
                }

                /**
                 * Submits to the shared executor and keeps the returned future in this worker's
                 * composite until it has run or been disposed.
                 */
                override fun schedule(run: Runnable, delay: Long, unit: TimeUnit): Disposable {
                    // Lets the task remove its own Disposable from the composite once it has run.
                    val finished = AtomicBoolean(false)
                    val holder = AtomicReference<Disposable>()
                    val future = mExecutorService
                        .schedule(Runnable {
                            try {
                                run.run()
                            } finally {
                                finished.set(true)
                                // holder is still empty if the task ends before its Disposable has
                                // been stored; in that case the finished check after add removes
                                // it instead.
                                holder.get()?.let { mCompositeDisposable.delete(it) }
                            }
                        }, delay, unit)
                    // 为当前返回Future实例创建一个对应的Disposable实例，便于RxJava管理Runnable
                    val scheduledFuture = object : Disposable {
                        override fun dispose() {
                            // Passing false means a task that is already running is not
                            // interrupted.
                            future.cancel(false)
                            mCompositeDisposable.delete(this)
                        }

                        override fun isDisposed(): Boolean {
                            // Only cancellation counts as disposed; a task that ran normally still
                            // reports false.
                            return future.isCancelled
                        }
                    }
                    holder.set(scheduledFuture)
                    mCompositeDisposable.add(scheduledFuture)
                    // The task may have finished before it could see its Disposable.
                    if (finished.get()) mCompositeDisposable.delete(scheduledFuture)
                    return scheduledFuture
                }

                init {
                    mCompositeDisposable = CompositeDisposable()
                }
            }
        }
    }

    companion object {
        /**
         * These handlers are global to every ThreadPoolFactory instance; while they are null,
         * failures are dropped.
         */
        var serviceCrashHandler: ((Throwable) -> Unit)? = null
        var workerCrashHandler: ((Throwable) -> Unit)? = null
    }

    val serviceExecutorService: ScheduledExecutorService by lazy {
        // One core thread, so service tasks run one at a time.
        CrashHandlingExecutor(1, "ServiceService", ServiceCrashHandler)
    }
    val workerExecutorService: ScheduledExecutorService by lazy {
        // Twice the CPU count, for example 8 threads on a 4-core device.
        CrashHandlingExecutor(Runtime.getRuntime().availableProcessors() * 2, "RxWorkerService", WorkerCrashHandler)
    }

    /**
     * Each scheduler is built on first use, and building it forces creation of its executor.
     */
    val serviceScheduler: Scheduler by lazy {
        MyScheduler(serviceExecutorService)
    }

    val workerScheduler: Scheduler by lazy {
        MyScheduler(workerExecutorService)
    }

}
