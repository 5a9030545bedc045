/*
 * Checks that ReportModule.initAfterProtocolRead starts the network subscription, and that a
 * return to the foreground emits a mob_useApp statistics code to JS. A FridayStatisticsModule is
 * created so codes reach JS. A marker code sent first gives a position in the call list that later
 * codes are compared against.
 */
package com.evrebex.scorpion.teams.module.report

import com.evrebex.scorpion.teams.module.statistics.FridayStatisticsModule
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ReportModuleTest {
    @Test
    fun initAfterProtocolReadStartsTheNetworkSubscriptionAndCountsReturnsToTheForeground() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        val js = RecordingJsHost.attach(context)
        val module = ReportPackage().createNativeModules(context).single() as ReportModule
        val statistics = FridayStatisticsModule(context)
        // Returns the index of the last JS call whose payload has an event_code equal to code,
        // polling every 20 ms for up to 10 seconds.
        fun awaitCode(code: String): Int {
            val end = System.currentTimeMillis() + 10_000
            while (true) {
                val at = js.calls.indexOfLast { (it[3] as? JavaOnlyMap)?.getString("event_code") == code }
                if (at >= 0) return at
                check(System.currentTimeMillis() < end) { "no $code" }
                Thread.sleep(20)
            }
        }
        // The marker is scheduled first, so a mob_useApp sent after initAfterProtocolRead can be
        // told apart from any earlier one by its index.
        FridayStatisticsModule.scheduleEvent("report_test_start")
        val start = awaitCode("report_test_start")

        module.initAfterProtocolRead()
        // Going to the background and then back counts as one return to the foreground.
        module.contextModule.publishForeground(false)
        module.contextModule.publishForeground(true)

        assertTrue(module.netInfo.isStartNetSubscribe)
        assertTrue(awaitCode("mob_useApp") > start)
        // The last recorded call is the statistics event, so nothing else is sent after the code.
        assertEquals("EVENT_POST_FRIDAY_CODE_EVENT", js.calls.last()[2])
        module.onCatalystInstanceDestroy()
        statistics.onCatalystInstanceDestroy()
    }
}
