/*
 * Tests PushFacade on top of McSdk and ShadowRtmqPush: alias and tag results, showing and opening
 * notifications, the vendor token, pause, resume and stop, and notifications without an alert.
 * Each test registers receivers for the library's broadcast actions before connect, which
 * initialises with an app id and idles the main looper. Results arrive as broadcasts, so
 * assertions come after idle. Each PushReceiver subclass overrides only the result callbacks its
 * test reads.
 */
package com.renvivex.library.push

import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import com.renvivex.library.mc.McSdk
import com.renvivex.library.push.core.PushCore
import com.renvivex.library.push.model.OperationResult
import com.renvivex.rtmq.push.jni.MetaMessage
import com.renvivex.rtmq.push.jni.PushMessage
import com.renvivex.rtmq.push.jni.PushNotification
import com.renvivex.stubs.ShadowRtmqPush
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
class PushFacadeTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun connect() {
        PushFacade.initWithParams(app, mapOf("RENVIVEX_MC_APP_ID" to "app1"))
        idle()
    }

    /**
     * The MetaMessage id is also the system notification id that the tests look up, 42 or 43.
     */
    private fun notification(alert: String, id: Long) = PushNotification().apply {
        this.alert = alert
        title = "Meeting"
        extras = """{"room":"r1"}"""
        metaMessage = MetaMessage(id)
    }

    @Test
    fun initWithoutMetaDataDoesNotCrash() {
        PushFacade.init(app)
        // init with no app meta-data still stores the context and leaves debug mode off.
        assertTrue(PushCore.hasAppContext())
        assertFalse(PushCore.isDebugMode)
    }

    @Test
    fun aliasAndTagsComeBackToTheReceiver() {
        val receiver = object : PushReceiver() {
            var alias: String? = null
            var tags: Set<String>? = null
            override fun onAliasResult(result: OperationResult) { alias = result.alias }
            override fun onTagsResult(result: OperationResult) { tags = result.tags }
        }
        // Registered before connect, so no operation result is broadcast before the receiver
        // exists.
        app.registerReceiver(receiver, IntentFilter("com.renvivex.library.push.intent.OPERATION_RESULT"), Context.RECEIVER_NOT_EXPORTED)
        connect()

        PushFacade.setAlias("alice")
        PushFacade.setTags(setOf("a", "b"))
        idle()
        assertEquals("alice", receiver.alias)
        assertEquals(setOf("a", "b"), receiver.tags)

        PushFacade.clearTags()
        idle()
        // Clearing reports an empty set, not null.
        assertEquals(emptySet<String>(), receiver.tags)

        // offline the server refuses: the receiver gets the alias the server still holds
        McSdk.destroy()
        PushFacade.setAlias("bob")
        idle()
        // The alias stays at its previous value after the refused request.
        assertEquals("alice", receiver.alias)
    }

    @Test
    fun openingANotificationBroadcastsItsExtraAndReportsIt() {
        val opened = mutableListOf<String?>()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                opened += intent.getStringExtra("extra_extra")
            }
        }, IntentFilter("com.renvivex.library.push.intent.NOTIFICATION_OPENED").apply { addCategory(app.packageName) },
            Context.RECEIVER_NOT_EXPORTED)
        connect()

        ShadowRtmqPush.deliverNotification(notification("Meeting starts", 42))
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(42)
        // Sending the contentIntent acts as a tap on the notification; after idle, the opened
        // broadcast carries the extras string and ShadowRtmqPush records id 42 as opened.
        shown.contentIntent.send()
        idle()

        assertEquals(listOf("""{"room":"r1"}"""), opened)
        assertEquals(listOf(42L), ShadowRtmqPush.openedMessages())
    }

    @Test
    fun xiaomiRegistrationTokenReachesThePushInfo() {
        ShadowBuild.setManufacturer("Xiaomi")
        // The manufacturer and the vendor app id and key meta-data are set before connect so that
        // registration takes the vendor path.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply { putString("XIAOMI_APP_ID", "MI-2882"); putString("XIAOMI_APP_KEY", "MI-5555") }
        val receiver = object : PushReceiver() {
            var info: String? = null
            override fun onTokenResult(result: OperationResult) { info = result.toString() }
        }
        app.registerReceiver(receiver, IntentFilter("com.renvivex.library.push.intent.OPERATION_RESULT"), Context.RECEIVER_NOT_EXPORTED)
        connect()

        val end = System.currentTimeMillis() + 5000
        // The token result arrives asynchronously, so the loop idles and sleeps for up to 5
        // seconds.
        while (receiver.info == null && System.currentTimeMillis() < end) { idle(); Thread.sleep(10) }
        val token = PushConfig.vendorDeviceToken!!
        // The push info sent holds exactly the vendor token and the manufacturer, nothing else.
        assertEquals(mapOf("device_token" to token, "manufacturer" to "Xiaomi"), ShadowRtmqPush.pushInfo())
        assertTrue(receiver.info!!.contains(token))
    }

    @Test
    fun pausedPushDeliversNothingUntilResumedAndStopResetsTheAlias() {
        val messages = mutableListOf<String?>()
        app.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                messages += intent.getStringExtra("extra_message")
            }
        }, IntentFilter("com.renvivex.library.push.intent.MESSAGE_RECEIVED"), Context.RECEIVER_NOT_EXPORTED)
        val aliases = mutableListOf<String?>()
        app.registerReceiver(object : PushReceiver() {
            override fun onAliasResult(result: OperationResult) { aliases += result.alias }
        }, IntentFilter("com.renvivex.library.push.intent.OPERATION_RESULT"), Context.RECEIVER_NOT_EXPORTED)
        connect()
        val message = PushMessage().apply { this.message = "hello"; metaMessage = MetaMessage(7) }

        // The delivery made while paused is dropped rather than queued, since only one "hello" is
        // recorded after resume.
        PushFacade.pause()
        ShadowRtmqPush.deliverMessage(message)
        PushFacade.resume()
        ShadowRtmqPush.deliverMessage(message)
        PushFacade.setAlias("alice")
        PushFacade.stop()
        idle()
        assertEquals(listOf<String?>("hello"), messages)
        // stop reports the alias reset to the empty string, after the alias that was set before
        // it.
        assertEquals(listOf<String?>("alice", ""), aliases)
    }

    @Test
    fun notificationWithoutAlertIsNotShown() {
        connect()
        ShadowRtmqPush.deliverNotification(notification("", 43))
        // An empty alert means no system notification is posted under id 43.
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(43))
    }
}
