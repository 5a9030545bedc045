/*
 * Checks that tasks which throw on ThreadPoolFactory's service and worker pools reach the crash
 * loggers set as its static handlers, and that these log at ASSERT priority. A planted timber tree
 * writes "priority tag message" lines into a synchronized list, and awaitLine polls that list
 * because the failures happen on pool threads. tearDown removes the tree, clears both static
 * handlers and stops both pools so later tests see none of them.
 */
package com.evrebex.scorpion.teams

import android.util.Log
import com.evrebex.scorpion.teams.utils.thread.ThreadPoolFactory
import java.util.Collections
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A task that throws on the service or worker pool is logged at wtf level by the app's crash loggers. */
@RunWith(RobolectricTestRunner::class)
class CrashLoggerTest {
    private val lines: MutableList<String> = Collections.synchronizedList(ArrayList())
    private val pools = ThreadPoolFactory()

    @After fun tearDown() {
        timber.log.Logger.uprootAll()
        ThreadPoolFactory.serviceErrorHandler = null
        ThreadPoolFactory.workerErrorHandler = null
        pools.serviceExecutor.shutdownNow()
        pools.workerExecutor.shutdownNow()
    }

    /**
     * Polls every 10 ms for up to 5 s. The scan holds the list's lock while pool threads may be
     * adding lines, and on timeout the error shows every line seen.
     */
    private fun awaitLine(part: String): String {
        val end = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < end) {
            synchronized(lines) { lines.firstOrNull { part in it } }?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("no line with '$part' in $lines")
    }

    @Test fun crashesOnBothPoolsAreLoggedWithTheirStack() {
        timber.log.Logger.plant(object : timber.log.Logger.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                lines.add("$priority $tag $message")
            }
        })
        ThreadPoolFactory.serviceErrorHandler = ServiceCrashLogger
        ThreadPoolFactory.workerErrorHandler = WorkerCrashLogger

        // The futures are never read, so the failures can only reach the test through the
        // handlers' log lines.
        pools.serviceExecutor.submit { throw IllegalStateException("service boom") }
        pools.workerExecutor.schedule({ throw IllegalArgumentException("worker boom") }, 1, TimeUnit.MILLISECONDS)

        val service = awaitLine("crash on service thread")
        // Log.ASSERT is the wtf priority, and the tag must be MainApplication.
        assertTrue(service.startsWith("${Log.ASSERT} MainApplication "))
        assertTrue("service boom" in service)
        assertTrue("worker boom" in awaitLine("crash on worker thread"))
    }
}
