/*
 * Builds the app scope's NativeEventSource through ExternalEngineFactory from a fresh ThreadPools
 * and checks how it handles listeners. A listener added twice receives startWaitingRoomSocket
 * once, on the first service-pool thread. Once removed, it hears neither stop nor start. Events
 * reach the test through a LinkedBlockingQueue because they arrive on another thread.
 */
package com.evrebex.scorpion.teams.libs.bridge

import com.evrebex.scorpion.teams.di.app.BackgroundExecutorFactory
import com.evrebex.scorpion.teams.di.app.ExternalEngineFactory
import com.evrebex.scorpion.teams.di.app.IoExecutorFactory
import com.evrebex.scorpion.teams.di.app.SupportModule
import com.evrebex.scorpion.teams.di.app.ThreadPools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BridgingEngineTest {
    /** The app scope's NativeEventSource, built as its component wires it. */
    @Test fun waitingRoomSocketEventsReachEachListenerOnceOnTheServiceThread() {
        val pools = ThreadPools()
        val source = ExternalEngineFactory.create(SupportModule(), { RuntimeEnvironment.getApplication() },
            IoExecutorFactory.create(pools), BackgroundExecutorFactory.create(pools)).get()
        val events = LinkedBlockingQueue<String>()
        val listener = object : NativeEventSource.NativeEventListener {
            override fun onStartWaitingRoomSocket() { events += "start on " + Thread.currentThread().name }
            override fun onStopWaitingRoomSocket() { events += "stop" }
        }
        source.addNativeEventListener(listener)
        source.addNativeEventListener(listener)
        source.startWaitingRoomSocket()
        // poll waits up to five seconds. The thread name must match
        // MyThreadPool-<number>-service-1.
        assertTrue(events.poll(5, TimeUnit.SECONDS)!!.matches(Regex("start on MyThreadPool-\\d+-service-1")))
        // No second event within 100 ms shows that the duplicate add registered the listener only
        // once.
        assertEquals(null, events.poll(100, TimeUnit.MILLISECONDS))
        source.removeNativeEventListener(listener)
        source.stopWaitingRoomSocket()
        source.startWaitingRoomSocket()
        // After removal, neither the stop nor the new start reaches the listener within 300 ms.
        assertEquals(null, events.poll(300, TimeUnit.MILLISECONDS))
    }
}
