// Stand-in for the native MaxME SDK (libmaxme.so) under Robolectric: the engine thread and the
// state the JNI shadows of this package share (authenticated user, parameters, DNS, projection).
package com.fenranor.maxme.stubs

import android.content.Intent
import com.fenranor.maxme.MaxOption
import com.fenranor.maxme.MaxParameters
import com.fenranor.maxme.model.MaxDNSConfig
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The SDK's engine: callbacks and observer events go out on its one thread, never inline.
 * Tests and the app host call [awaitIdle] to let the queued events run, and [reset] between tests.
 */
object MaxEngineHost {
    private val pending = AtomicInteger()
    private val executor = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "MaxME-engine").apply { isDaemon = true }
    }

    @Volatile var parameters: MaxParameters? = null
    @Volatile var option: MaxOption? = null
    @Volatile var micPermission = false
    @Volatile var token = ""
    @Volatile var nickname = ""
    @Volatile var avatar = ""
    @Volatile var deviceSn = ""
    @Volatile var dnsConfig: Map<Int, MaxDNSConfig> = emptyMap()
    @Volatile var mediaProjectionData: Intent? = null

    val authenticated: Boolean get() = token.isNotEmpty()

    /** Runs [block] on the engine thread. */
    fun post(block: () -> Unit) {
        pending.incrementAndGet()
        executor.execute { runCounted(block) }
    }

    /** Runs [block] on the engine thread after [delayMs]; not awaited by [awaitIdle]. */
    fun postDelayed(delayMs: Long, block: () -> Unit): ScheduledFuture<*> =
        executor.schedule({ block() }, delayMs, TimeUnit.MILLISECONDS)

    private fun runCounted(block: () -> Unit) {
        try {
            block()
        } finally {
            pending.decrementAndGet()
        }
    }

    /** Waits until every event posted so far (and those they post) has run. */
    @JvmOverloads
    fun awaitIdle(timeoutMs: Long = 5000) {
        val end = System.currentTimeMillis() + timeoutMs
        while (pending.get() > 0) {
            check(System.currentTimeMillis() < end) { "MaxME engine thread still busy after ${timeoutMs}ms" }
            Thread.sleep(2)
        }
    }

    /** Forgets the user and every JNI stand-in's state (call between tests). */
    fun reset() {
        awaitIdle()
        parameters = null
        option = null
        micPermission = false
        token = ""
        nickname = ""
        avatar = ""
        deviceSn = ""
        dnsConfig = emptyMap()
        mediaProjectionData = null
        ShadowDeviceJNI.reset()
        ShadowNetDetectionJNI.reset()
        ShadowConfigurationJNI.reset()
        ShadowDataChannelJNI.reset()
        ShadowRoomJNI.reset()
    }
}
