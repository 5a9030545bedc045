/*
 * Runs a push notification end to end through ShadowRtmqPush. The facade connects, and a delivered
 * notification is posted to NotificationManager under its meta message id. Sending its content
 * intent then reports the opening to JS and starts MainActivity in a new task.
 */
package com.evrebex.scorpion.teams.module.seewopush

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import com.evrebex.scorpion.teams.MainActivity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import com.renvivex.library.push.PushFacade
import com.renvivex.rtmq.push.jni.MetaMessage
import com.renvivex.rtmq.push.jni.PushNotification
import com.renvivex.stubs.ShadowRtmqPush
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RenvivexPushReceiverTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Robolectric calls no @Resetter of a custom shadow: the opened message must not reach later tests. */
    @After fun tearDown() = ShadowRtmqPush.reset()

    @Test fun connectionAndOpenedNotificationsReachJsAndBringTheAppForward() {
        val context = ReactApplicationContext(app)
        val js = RecordingJsHost.attach(context)
        // The module must exist before delivery, so the connection and opening events are sent to
        // this context's JS host.
        val module = RenvivexPushPackage().createNativeModules(context)[0] as RenvivexPushModule

        PushFacade.initWithParams(app, mapOf("RENVIVEX_MC_APP_ID" to "app1"))
        shadowOf(Looper.getMainLooper()).idle()
        // MetaMessage(7) sets the id the notification is posted under, which is read back below
        // with getNotification(7).
        ShadowRtmqPush.deliverNotification(PushNotification().apply {
            alert = "Meeting starts"; title = "Meeting"; extras = """{"room":"r1"}"""; metaMessage = MetaMessage(7)
        })
        // Sending the content intent acts as the user tapping the notification.
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(7).contentIntent.send()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf("onPushServiceConnectionChanged", true), js.calls[0].drop(2))
        assertEquals(listOf("onPushServiceNotificationOpened", """{"room":"r1"}"""), js.calls[1].drop(2))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        // Only the NEW_TASK bit is compared, because the launch comes from the application rather
        // than an activity and other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.flags and Intent.FLAG_ACTIVITY_NEW_TASK)
        module.onCatalystInstanceDestroy()
    }
}
