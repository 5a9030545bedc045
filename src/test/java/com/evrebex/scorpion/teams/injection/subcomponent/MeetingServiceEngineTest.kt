/*
 * Builds the meeting scope's service engine the way its component wires it. SchedulerSetFactory
 * combines ServiceExecutorModule, the foreground and background executors taken from one
 * ThreadPoolsHolder, and a provider of the managed-service set. The engine must run on exactly
 * those two pools and pass onStart and stop, with its error code, to the service in the set. When
 * stopped, it must shut both pools while another holder's pools stay open.
 */
package com.evrebex.scorpion.teams.injection.subcomponent

import com.evrebex.scorpion.teams.common.BaseService
import com.evrebex.scorpion.teams.common.ManagedService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MeetingServiceEngineTest {
    /** The meeting scope's service engine, built as its component wires it: the scope's own pools. */
    @Test fun engineRunsOnItsMeetingsPoolsAndShutsThemWhenStopped() {
        val log = mutableListOf<String>()
        val pools = ThreadPoolsHolder()
        // The last argument is the set provider. get() builds the engine, which is cast to
        // BaseService to reach its thread fields.
        val engine = SchedulerSetFactory.create(ServiceExecutorModule(),
            ForegroundExecutorFactory.create(pools), BackgroundExecutorFactory.create(pools),
            { setOf<ManagedService>(object : ManagedService {
                override fun onStart() { log += "start" }
                override fun stop(errCode: Int) { log += "stop $errCode" }
            }) }).get() as BaseService

        assertSame(pools.serviceExecutor, engine.serviceThread)
        assertSame(pools.scheduledExecutor, engine.workerThread)
        engine.onStart()
        engine.stop(3)
        assertEquals(listOf("start", "stop 3"), log)
        assertTrue(pools.serviceExecutor.isShutdown && pools.scheduledExecutor.isShutdown)
        // A new ThreadPoolsHolder has its own executors, so shutting down one holder's pools
        // leaves the others running.
        assertFalse(ThreadPoolsHolder().serviceExecutor.isShutdown)
    }
}
