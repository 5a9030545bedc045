/*
 * Tests RenvivexPushModule from RenvivexPushPackage. It covers the promise results of the
 * connection, alias and tag calls, and the EventBus connection and notification events forwarded
 * to JS. Every promise appends to one results list: resolved values as their first argument,
 * rejections as a list. The assertions therefore read the order in which calls settle. The module
 * is destroyed after each test.
 */
package com.evrebex.scorpion.teams.module.seewopush

import android.os.Looper
import com.evrebex.scorpion.teams.module.seewopush.event.PushConnectionEvent
import com.evrebex.scorpion.teams.module.seewopush.event.PushNotificationEvent
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import com.renvivex.library.push.PushFacade
import de.greenrobot.event.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RenvivexPushModuleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val context = ReactApplicationContext(app)
    private val js = RecordingJsHost.attach(context)
    private val module = RenvivexPushPackage().createNativeModules(context)[0] as RenvivexPushModule
    private val results = mutableListOf<Any?>()
    private fun promise() = PromiseImpl({ results += it[0] }, { results.add(it.toList()) })

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @After
    fun tearDown() = module.onCatalystInstanceDestroy()

    @Test
    fun setAliasAndTagsResolveWhenTheServerEchoesThem() {
        // Initialising the push facade and idling the looper connects it, so isPushConnected
        // resolves true.
        PushFacade.initWithParams(app, mapOf("RENVIVEX_MC_APP_ID" to "app1"))
        idle()
        module.isPushConnected(promise())

        module.setAlias("alice", promise())
        module.setTags("teachers", promise())
        // Right after the calls, only isPushConnected has settled. setAlias and setTags wait for
        // the server to echo their values.
        assertEquals(listOf<Any?>(true), results)
        idle()

        // After idling, both echoes have arrived and each call resolves true.
        assertEquals(listOf<Any?>(true, true, true), results)
    }

    @Test
    fun beforeAConnectionSetAliasResolvesFalseAndDisconnectSettles() {
        // Without initWithParams there is no connection, so setAlias resolves false at once and
        // the disconnect resolves null.
        module.setAlias("alice", promise())
        module.disconnectPushService(promise())
        assertEquals(listOf<Any?>(false, null), results)
    }

    @Test
    fun connectionChangesAndOpenedNotificationsReachJs() {
        // Posting on the default EventBus delivers to the module's subscriber. The idle lets
        // main-thread delivery run before the calls are read.
        EventBus.getDefault().post(PushConnectionEvent(true))
        EventBus.getDefault().post(PushNotificationEvent("""{"room":"r1"}"""))
        idle()

        assertEquals(listOf("onPushServiceConnectionChanged", true), js.calls[0].drop(2))
        assertEquals(listOf("onPushServiceNotificationOpened", """{"room":"r1"}"""), js.calls[1].drop(2))
    }
}
