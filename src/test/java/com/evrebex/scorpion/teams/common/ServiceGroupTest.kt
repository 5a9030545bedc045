/*
 * Tests the service base types: the user scope's service group built through its factories,
 * BaseService's thread helpers, and ObservableService's subscriptions across a stop and restart.
 * Recorder services append their start and stop calls to a shared log, so both order and error
 * codes can be compared. Each test builds its own ThreadPoolHolder, and its service and worker
 * executors are the pools the services run on.
 */
package com.evrebex.scorpion.teams.common

import com.evrebex.scorpion.teams.dagger.user.BackgroundExecutorFactory
import com.evrebex.scorpion.teams.dagger.user.ForegroundExecutorFactory
import com.evrebex.scorpion.teams.dagger.user.ScheduledTaskExecutorFactory
import com.evrebex.scorpion.teams.dagger.user.ServiceModule
import com.evrebex.scorpion.teams.dagger.user.TeamsServiceFactory
import com.evrebex.scorpion.teams.dagger.user.ThreadPoolHolder
import io.reactivex.subjects.PublishSubject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ServiceGroupTest {
    private val log = mutableListOf<String>()

    /**
     * This class is inner so it can append to the test's log. Its priority is all that sets its
     * place in the group.
     */
    private inner class Recorder(private val name: String, override val priority: Int) : ManagedService {
        override fun onStart() { log += "start $name" }
        override fun stop(errCode: Int) { log += "stop $name $errCode" }
    }

    /** The user scope's service group, built as its component wires it. */
    @Test fun groupStartsByPriorityStopsInReverseAndShutsItsPools() {
        val pools = ThreadPoolHolder()
        // The last argument supplies the managed services as a Set, which has no order, so the
        // start order checked below can only come from the priorities.
        val group = TeamsServiceFactory.create(ServiceModule(),
            ForegroundExecutorFactory.create(pools), BackgroundExecutorFactory.create(pools),
            ScheduledTaskExecutorFactory.create(pools),
            { setOf<ManagedService>(Recorder("low", 250), Recorder("default", 500), Recorder("high", 750)) }).get()

        group.onStart()
        // The second onStart adds nothing to the log, so each service is started only once.
        group.onStart()
        // Higher priority starts first: 750, then 500, then 250.
        assertEquals(listOf("start high", "start default", "start low"), log)
        assertFalse(pools.serviceExecutor.isShutdown)

        log.clear()
        // Stopping runs in the reverse order, passes the error code 7 to every service, and shuts
        // down both pools of the holder.
        group.stop(7)
        assertEquals(listOf("stop low 7", "stop default 7", "stop high 7"), log)
        assertTrue(pools.serviceExecutor.isShutdown)
        assertTrue(pools.workerExecutor.isShutdown)
    }

    @Test fun serviceTasksRunOnTheServiceThread() {
        val pools = ThreadPoolHolder()
        val service = object : BaseService(pools.serviceExecutor, pools.workerExecutor, null) {
            override fun startServices() {}
            override fun onStop(errCode: Int) {}
        }
        // The thread name tells the pools apart: a service-pool thread ends in -service-1, and a
        // worker-pool thread contains -singleService-.
        assertTrue(service.submitOnServiceThread { Thread.currentThread().name }.get(5, TimeUnit.SECONDS).endsWith("-service-1"))
        // Without a third executor a blocking task goes to the service thread.
        assertTrue(service.submitBlocking { Thread.currentThread().name }.get(5, TimeUnit.SECONDS).endsWith("-service-1"))
        assertTrue(service.submitOnWorkerThread { Thread.currentThread().name }.get(5, TimeUnit.SECONDS).contains("-singleService-"))
    }

    @Test fun observableServiceDropsItsSubscriptionsWhileStopped() {
        val pools = ThreadPoolHolder()
        val source = PublishSubject.create<Int>()
        val seen = mutableListOf<Int>()
        val service = object : ObservableService(pools.serviceExecutor, pools.workerExecutor) {
            override fun startServices() = subscribe2(source) { seen += it }
            override fun onStop(errCode: Int) {}
        }
        service.onStart()
        source.onNext(1)
        service.stop(0)
        source.onNext(2)
        service.onStart()
        source.onNext(3)
        // The 2 was emitted while the service was stopped and is dropped. The 3 arrives because
        // the restart subscribes to the source again.
        assertEquals(listOf(1, 3), seen)
    }
}
