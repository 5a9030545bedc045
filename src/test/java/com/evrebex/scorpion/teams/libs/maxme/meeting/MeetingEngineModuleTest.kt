/*
 * Calls MeetingEngineModule as created by MeetingReactPackage, over a ReactApplicationContext
 * whose JS emits are recorded by RecordingJsHost, with ShadowRoomJNI holding the room the module
 * joins. Every promise appends its outcome to the one resolved list, so indexes follow call order:
 * authenticate from setUp at 0, create-and-join at 1, quit at 2. Work runs on the engine thread,
 * service threads and the main looper, so each step waits with settle for the state it expects,
 * such as MeetingGraph.meetingActivityState. tearDown leaves the meeting, runs any started
 * FloatService, then resets MaxEngineHost and the user component in the static MeetingGraph.
 */
package com.evrebex.scorpion.teams.libs.maxme.meeting

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.module.conference.base.MeetingReactPackage
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.evrebex.scorpion.teams.module.window.FloatService
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.RecordingJsHost
import com.fenranor.maxme.model.MaxBenefitMsgType
import com.fenranor.maxme.stubs.MaxEngineHost
import com.fenranor.maxme.stubs.ShadowRoomJNI
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** RN ConferenceControlAPI as the JS calls it, over the app's engine and the MaxME stand-in. */
@RunWith(RobolectricTestRunner::class)
class MeetingEngineModuleTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val js = RecordingJsHost.attach(context)
    private lateinit var module: MeetingEngineModule
    /**
     * Written from several threads, hence copy-on-write.
     */
    private val resolved = CopyOnWriteArrayList<Any?>()
    /**
     * Resolve adds the first argument, or null when there is none. Reject adds the whole argument
     * list, so a rejection shows up in resolved as a List.
     */
    private fun promise() = PromiseImpl({ resolved.add(it.firstOrNull()) }, { resolved.add(it.toList()) })

    /** Lets the engine thread, the app's service threads and the main looper run until [done]. */
    private fun settle(done: () -> Boolean) {
        // Polls for at most 5 seconds and does not fail on timeout; a condition that never held is
        // reported by the assertions that follow. The do-while always makes one pass, even if done
        // already holds.
        val end = System.currentTimeMillis() + 5000
        do {
            MaxEngineHost.awaitIdle()
            // idleFor advances the main looper's clock by 50 ms, so delayed posts run too. The
            // short sleep gives the real threads time between passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        } while (!done() && System.currentTimeMillis() < end)
    }

    @Before fun setUp() {
        // Reset before the module is built, so host state left by another test cannot leak in.
        MaxEngineHost.reset()
        Robolectric.buildActivity(Activity::class.java).setup() // the RN screen the meeting opens over
        SharedPreferenceStoreModule(context) // made at the start with the other RN modules; keeps the last meeting
        // Index 0 is expected to be MeetingEngineModule; the cast throws if the package lists
        // another module first.
        module = MeetingReactPackage().createNativeModules(context)[0] as MeetingEngineModule
        module.initializeServer(JavaOnlyMap.of("url", "http://127.0.0.1:1/", "metrics", ""))
        module.authenticate("http://127.0.0.1:1/", "token-1", "Alice", promise())
        // Waits until authenticate's promise has added its entry, which becomes resolved[0].
        settle { resolved.size == 1 }
    }

    @After fun tearDown() {
        module.onCatalystInstanceDestroy() // leaves a meeting still open
        // The meeting must reach NONE before started services are run and the static state is
        // reset. The service sequence stops when nextStartedService returns null.
        settle { MeetingGraph.meetingActivityState == MeetingActivityState.NONE }
        // Android runs the float window service the meeting's keep-alive service started; it ends with the meeting
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedService }
            .filter { it.component?.className == FloatService::class.java.name }
            .forEach { Robolectric.buildService(FloatService::class.java, it).create().startCommand(0, 1).destroy() }
        MaxEngineHost.reset()
        MeetingGraph.releaseUserComponent()
    }

    @Test fun createAndJoinResolvesTheMeetingMapWithSelfAsOrganizerAndMutesWithoutPermissions() {
        module.createAndJoinConference("", false, false, promise())
        settle { MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING }

        // resolved[0] is authenticate's value; the create-and-join map is at index 1.
        assertEquals(0, resolved[0])
        val info = resolved[1] as ReadableMap
        // The number and uid come from ShadowRoomJNI's current room and self member, not from the
        // empty number passed in.
        assertEquals(ShadowRoomJNI.current!!.info.no, info.getString("meetingNumber"))
        assertEquals(ShadowRoomJNI.self!!.uuid, info.getString("meetingUid"))
        // Options reach JS as a nested map of integer flags.
        assertEquals(1, info.getMap("options")!!.getInt("allowSelfChangeNickname"))
        // no CAMERA / RECORD_AUDIO grant: both are muted whatever the JS asked
        assertFalse(ShadowRoomJNI.micOn)
        assertFalse(ShadowRoomJNI.cameraOn)
    }

    @Test fun backToTheVideoViewWithNoScreenAttachedDoesNothing() {
        module.createAndJoinConference("", false, false, promise())
        settle { MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING }

        module.backToVideoView() // no activity is attached to the RN context
        // The state stays IN_MEETING; nothing was opened or closed.
        assertEquals(MeetingActivityState.IN_MEETING, MeetingGraph.meetingActivityState)
    }

    @Test fun quitResolvesAndTheMeetingEndEventFollows() {
        module.createAndJoinConference("", true, true, promise())
        settle { MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING }
        module.quitConference(false, promise())
        settle { MeetingGraph.meetingActivityState == MeetingActivityState.NONE }

        // Index 2 is the quit promise, after authenticate and create-and-join.
        assertEquals(0, resolved[2])
        // Each js.calls entry carries the event name at index 2 and its payload at index 3.
        // Filtering to the two events checks that each was sent once and that join end came before
        // meeting end.
        assertEquals(listOf("EVENT_MEETING_JOIN_END", "EVENT_MEETING_END"), js.calls.map { it[2] }.filter { it == "EVENT_MEETING_JOIN_END" || it == "EVENT_MEETING_END" })
        assertEquals(0, js.calls.last { it[2] == "EVENT_MEETING_END" }[3])
    }

    @Test fun createWhileLeavingIsRefused() {
        // Set before the call so create-and-join sees a meeting still leaving. The finally
        // restores NONE so tearDown's wait can finish even if the toast never shows.
        MeetingGraph.meetingActivityState = MeetingActivityState.LEAVE_MEETING
        try {
            module.createAndJoinConference("", false, false, null) // JS gets "9995"
            settle { ShadowToast.getLatestToast() != null }
        } finally {
            MeetingGraph.meetingActivityState = MeetingActivityState.NONE
        }
        // The toast uses a custom view, so its text is read from toastText.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastText)
        assertEquals(context.getString(R.string.toast_already_in_meeting), toast.text)
        // No room was created on the native side.
        assertNull(ShadowRoomJNI.current)
    }

    @Test fun benefitMessageAndSelfKickReachJs() {
        module.createAndJoinConference("", false, false, promise())
        settle { MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING }
        val self = ShadowRoomJNI.self!!.uuid
        // Both events are queued before the single settle, which waits only for the kick.
        ShadowRoomJNI.benefit(MaxBenefitMsgType.WILL_EXPIRED, "ends soon")
        ShadowRoomJNI.memberLeaves(self, kicked = true)
        settle { js.calls.any { it[2] == "onMemberKicked" } }

        val benefit = js.calls.single { it[2] == "onBenefitMsg" }[3] as ReadableMap
        // The type reaches JS as the enum's ordinal, and the message is nested under reason.
        assertEquals(MaxBenefitMsgType.WILL_EXPIRED.ordinal, benefit.getInt("type"))
        assertEquals("ends soon", benefit.getMap("reason")!!.getString("message"))
        // The kick payload is the kicked member's uid, here one's own.
        assertEquals(self, js.calls.single { it[2] == "onMemberKicked" }[3])
    }
}
