/*
 * Robolectric tests of the app's start path: the application's graph and its launcher activity,
 * the React module that sets up the network engine, and MainActivity passing notification intents,
 * key presses and resumes on to JS or to the meeting screen. The JS side is a RecordingJsHost
 * attached to a fresh ReactApplicationContext, and each recorded call is compared after its first
 * two entries are dropped, which leaves the event name and its payload. Two tests put that context
 * into the host's ReactInstanceManager by reflection, so the activity sends its events there. A
 * test that changes MeetingGraph's static state restores it in a finally block.
 */
package com.evrebex.scorpion.teams

import android.content.Intent
import android.net.Uri
import android.view.KeyEvent
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.evrebex.scorpion.teams.libs.maxme.meeting.MeetingEngineModule
import com.evrebex.scorpion.teams.module.conference.base.MeetingReactPackage
import com.evrebex.scorpion.teams.libs.vote.network.VotePayload
import com.evrebex.scorpion.teams.libs.web.WebEngineFactory
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.evrebex.scorpion.teams.ui.web.WebActivity
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Pending: compiles once the core set (MainApplication, MainActivity, MeetingGraph) is in, with
 * android:name=".MainApplication" and MainActivity's MAIN/LAUNCHER entry in the manifest.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * The cast needs the application Robolectric creates to be a MainApplication, which the test
     * application class extends.
     */
    private val app = RuntimeEnvironment.getApplication() as MainApplication

    @Test fun appBootsWithItsGraphAndTheLauncherActivityIsInjected() {
        assertNotNull(MeetingGraph.appComponent)
        // The launch intent is resolved from the manifest, and the !! fails the test when no
        // MAIN/LAUNCHER activity is declared.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)
        // setup() runs create, start, postCreate, resume and visible, so whatever injection
        // onCreate does has already happened when the two fields are read.
        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertNotNull(activity.mPresenter)
        assertNotNull(activity.mContextModule)
    }

    @Test fun initNetEngineThenTokenInvalidAnswerEmitsTheEvent() {
        val api = MeetingApiServer(token = "fresh").start()
        val context = ReactApplicationContext(app)
        val js = RecordingJsHost.attach(context)
        val appModule = RNAppPackage().createNativeModules(context)[0] as RNAppPackage.AppModule

        // After this call the network store's init info holds the server URL as its domain, and JS
        // has not been called yet.
        appModule.initNetEngine(api.baseUrl, "secret", "stale", "srv")
        val store = MeetingGraph.appComponent!!.networkStore
        assertEquals(api.baseUrl, store.serverInitInfoEvent.serverInitInfo!!.domain)
        // JS has no calls at this point, so any event recorded later comes from the token being
        // rejected below.
        assertEquals(emptyList<Any>(), js.calls)
        // the server no longer takes the token: 4011000
        WebEngineFactory().create().apply { init(api.baseUrl, "") }.getVoteUrl("stale", VotePayload("m1", "v1"))

        // The rejection clears the stored access token to the empty string and makes exactly one
        // JS call, whose event name and payload are both EVENT_NATIVE_TOKEN_INVALID.
        assertEquals("", store.accessToken)
        assertEquals(listOf("EVENT_NATIVE_TOKEN_INVALID", "EVENT_NATIVE_TOKEN_INVALID"), js.calls.single().drop(2))
        api.shutdown()
    }

    @Test fun openedNotificationReachesJs() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val context = ReactApplicationContext(app)
        val js = RecordingJsHost.attach(context)
        // no JS bundle runs here: the activity's instance manager gets the host's context
        ReactInstanceManager::class.java.getDeclaredField("mCurrentReactContext").apply { isAccessible = true }
            .set(app.reactNativeHost.reactInstanceManager, context)

        // The deep link goes to the running activity as a new intent, and the JSON in its
        // RenvivexExtras query parameter carries the s_extras value that JS should receive.
        controller.newIntent(Intent(Intent.ACTION_VIEW,
            Uri.parse("scorpion://open?RenvivexExtras=" + Uri.encode("""{"s_extras":"room r1"}"""))))

        // Only notification events are kept, so other events the activity sends do not affect the
        // match, and exactly one is expected.
        assertEquals(listOf(listOf("onPushServiceNotificationOpened", "room r1")),
            js.calls.map { it.drop(2) }.filter { it[0] == "onPushServiceNotificationOpened" })
    }

    @Test fun keyCodesReachJsAndAResumeDuringAMeetingReturnsToTheMeetingScreen() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val context = ReactApplicationContext(app)
        val js = RecordingJsHost.attach(context)
        ReactInstanceManager::class.java.getDeclaredField("mCurrentReactContext").apply { isAccessible = true }
            .set(app.reactNativeHost.reactInstanceManager, context)

        controller.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        controller.get().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP))
        // Each press gives KEY_DOWN_EVENT and then KEY_UP_EVENT, each with the key code as its
        // payload, and the KEY_ prefix filter drops every other event.
        assertEquals(listOf(listOf("KEY_DOWN_EVENT", KeyEvent.KEYCODE_VOLUME_UP), listOf("KEY_UP_EVENT", KeyEvent.KEYCODE_VOLUME_UP)),
            js.calls.map { it.drop(2) }.filter { it[0].toString().startsWith("KEY_") })

        // While the static state says a meeting is active, pausing and then resuming should start
        // MeetingActivity. The finally block puts the state back to NONE so later tests in the
        // same process do not inherit it.
        MeetingGraph.meetingActivityState = MeetingActivityState.IN_MEETING
        try {
            controller.pause().resume()
            assertEquals(MeetingActivity::class.java.name, shadowOf(controller.get()).nextStartedActivity.component!!.className)
        } finally {
            MeetingGraph.meetingActivityState = MeetingActivityState.NONE
        }
    }

    @Test fun aVoteScanAfterTheAppWasInTheBackgroundOpensTheVotePageOnce() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.pause().stop().restart().resume()   // restart() runs onStart too
        val module = MeetingReactPackage().createNativeModules(ReactApplicationContext(app))[0] as MeetingEngineModule
        module.voteFromQrCode(JavaOnlyMap.of("meetingId", "m1", "voteId", "v1"))
        // Runs what the vote call left on the main thread before the started activities are
        // counted.
        ShadowLooper.idleMainLooper()
        // generateSequence keeps pulling started intents until nextStartedActivity returns null,
        // so every pending start is counted and a second WebActivity would fail the check for 1.
        assertEquals(1, generateSequence { shadowOf(controller.get()).nextStartedActivity }
            .count { it.component?.className == WebActivity::class.java.name })
    }
}
