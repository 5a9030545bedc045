/*
 * Tests that statistics events reach JavaScript as recorded bridge calls. Each recorded call
 * carries the event name at index 2 and a `JavaOnlyMap` payload at index 3. `sent` polls those
 * calls until one has the wanted `event_code`. Events come from the static `scheduleEvent` or from
 * `EventPoster`. Every test ends with `onCatalystInstanceDestroy` on the module built for it.
 */
package com.evrebex.scorpion.teams.module.statistics

import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import com.synevel.remoteboard.EventPoster
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.CountDownLatch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Pending: compiles once com/synevel/remoteboard (EventPoster) is in.
 */
@RunWith(RobolectricTestRunner::class)
class FridayStatisticsModuleTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    /**
     * Attached before the module is built, so every call the module makes to JS is recorded.
     */
    private val js = RecordingJsHost.attach(context)
    private val module = FridayStatisticsModule(context)

    /**
     * Polls the recorded calls every 20 ms for up to 10 s. It returns the first payload whose
     * event_code matches `code` and fails with "no <code>" on timeout. Delivery is asynchronous,
     * so one check right after posting could miss it.
     */
    private fun sent(code: String): Map<String, Any?> {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            js.calls.map { it[3] as JavaOnlyMap }.firstOrNull { it.getString("event_code") == code }?.let { return it.toHashMap() }
            Thread.sleep(20)
        }
        error("no $code")
    }

    @Test fun scheduleEventEmitsItsCodeWithTheExtras() {
        FridayStatisticsModule.scheduleEvent("mob_useApp", mapOf("source" to "test"))
        assertEquals(mapOf("event_code" to "mob_useApp", "source" to "test"), sent("mob_useApp"))
        // The event name is expected to be the same for every statistics event, whatever its code.
        assertEquals("EVENT_POST_FRIDAY_CODE_EVENT", js.calls.last()[2])
        module.onCatalystInstanceDestroy()
    }

    @Test fun twoQuickEventsKeepTheirOwnExtras() {
        val hold = CountDownLatch(1)
        // Blocks the RxJava single scheduler until the latch opens. Both events are therefore
        // posted before either is delivered.
        Schedulers.single().scheduleDirect { hold.await() } // JS delivery lags behind the posts
        FridayStatisticsModule.scheduleEvent("mob_first", mapOf("n" to "1"))
        FridayStatisticsModule.scheduleEvent("mob_second", mapOf("n" to "2"))
        // Waits until the shared `eventValues` holds the second event's extras. The first event
        // then reaches JS only after that overwrite, and must still carry "n" = "1".
        while (FridayStatisticsModule.eventValues?.get("n") != "2") Thread.sleep(5)
        hold.countDown()
        assertEquals(mapOf("event_code" to "mob_first", "n" to "1"), sent("mob_first"))
        module.onCatalystInstanceDestroy()
    }

    @Test fun remoteBoardEventsReachJsThroughTheModule() {
        // Posted through `EventPoster`, not the module. It is expected to arrive with no extras
        // beyond its code.
        EventPoster.postEvent("wb_open")
        assertEquals(mapOf("event_code" to "wb_open"), sent("wb_open"))
        module.onCatalystInstanceDestroy()
    }
}
