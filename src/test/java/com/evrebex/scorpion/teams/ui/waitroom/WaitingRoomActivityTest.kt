/*
 * Runs the waiting room screen end to end against a local meeting API server, the app's dependency
 * graph and a React context whose JS calls are recorded. setUp signs in a user session, registers
 * member w1 of waiting room wr-1 on the server, stores the room info through the waiting room JS
 * module and marks the room component as in the waiting room, in that order, before any test opens
 * the screen. Tests then drive server calls or clicks and use settle to wait for the engine host
 * and main looper, checking the screen, the recorded socket start and stop events and the server
 * state.
 */
package com.evrebex.scorpion.teams.ui.waitroom

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfoEvent
import com.evrebex.scorpion.teams.injection.module.ReactModulePackage
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.evrebex.scorpion.teams.module.waitingroom.WaitingRoomApiModule
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import com.fenranor.maxme.stubs.MaxEngineHost
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The member's waiting room (needs the core set): the screen over the user scope's WaitRoomInfo,
 * the JS socket events of WaitingRoomAPI and the meeting API stand-in (waiting room wr-1, member w1).
 */
@RunWith(RobolectricTestRunner::class)
class WaitingRoomActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = MeetingApiServer().start()
    private val rc = ReactApplicationContext(app)
    private lateinit var js: RecordingJsHost
    private lateinit var jsModule: WaitingRoomApiModule
    private lateinit var launcher: Activity

    /**
     * Drains the engine host and the main looper with a 20 ms pause, repeating until the condition
     * holds or 5 seconds pass; the default condition runs it once. It returns quietly on timeout,
     * so callers assert the condition themselves.
     */
    private fun settle(until: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 5_000
        do {
            MaxEngineHost.awaitIdle()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (!until() && System.currentTimeMillis() < end)
    }

    // other modules emit too (FridayStat replays the last statistics code to a new module)
    private fun socketEvents() = js.calls.filter { it[1] == "emit" && "WAITING_ROOM_SOCKET" in it[2].toString() }.map { it[2] }

    @Before fun setUp() {
        MaxEngineHost.reset()
        // The token and the local server's base URL are set on the app component before
        // startUserSession, so the session's calls go to this server.
        val appComponent = MeetingGraph.appComponent!!
        appComponent.networkStore.accessToken = "token"
        appComponent.networkStore.serverInitInfoEvent = ServerInitInfoEvent(ServerInitInfo(server.baseUrl, "", ""))
        MeetingGraph.startUserSession("Alice")
        launcher = Robolectric.buildActivity(Activity::class.java).setup().get()   // the app is in front when JS joins
        // The recording JS host is attached before the modules are created, so every emit they
        // send lands in js.calls.
        js = RecordingJsHost.attach(rc)
        // single() fails setUp unless the package creates exactly one WaitingRoomApiModule.
        jsModule = ReactModulePackage().createNativeModules(rc).filterIsInstance<WaitingRoomApiModule>().single()
        server.addWaitingMember("wr-1", "w1", "Alice", 1)
        // what the join answer stores before the screen opens (MeetingControlService.joinWaitingRoom)
        jsModule.updateWaitingRoomInfo("wr-1", "w1", "Weekly sync")
        // The in-wait-room flag is set last; eachEntryStartsTheWaitingRoomSocketOnce toggles this
        // same flag to leave and re-enter.
        MeetingGraph.userComponent!!.getRoomComponent().setInWaitRoom(true)
    }

    @After fun tearDown() {
        // Releases the user scope and stops the server, so each test starts with a new session and
        // server.
        MeetingGraph.releaseUserComponent()
        server.shutdown()
    }

    @Test fun admittingTheMemberClosesTheWaitingRoomAndOpensTheMeeting() {
        val screen = Robolectric.buildActivity(WaitingRoomActivity::class.java).setup().get()
        settle()
        assertEquals("Weekly sync", screen.findViewById<TextView>(R.id.tvWaitText).text.toString())
        assertEquals(listOf<Any>("START_WAITING_ROOM_SOCKET"), socketEvents())

        // the host admits w1; the server's topic reaches the JS socket, which tells WaitingRoomAPI
        server.onTopic = { topic, _ -> if (topic.endsWith("waiting_room.member_leave")) jsModule.permitJoinMeeting("w1") }
        // The admit request goes straight to the server over HTTP with the same bearer token; the
        // onTopic hook above turns the resulting member_leave topic into permitJoinMeeting.
        OkHttpClient().newCall(Request.Builder()
            .url(server.baseUrl + "rsc/api/v1/user/sessions/wr-1/actions/move-into-session-from-waiting-room")
            .header("Authorization", "Bearer token")
            .post("""{"waitingRoomMemberId":"w1"}""".toRequestBody("application/json".toMediaType())).build()).execute().close()
        settle { screen.isFinishing }
        assertTrue(screen.isFinishing)
        // Admission must stop the socket exactly once, after the single start.
        assertEquals(listOf<Any>("START_WAITING_ROOM_SOCKET", "STOP_WAITING_ROOM_SOCKET"), socketEvents())

        // JS then joins the meeting with the app's meeting engine
        val engine = ReactModulePackage().conferenceControlEngine
        engine.init("http://127.0.0.1:1/", "")
        engine.registerObservers()
        // The authentication and join callbacks are ignored; success is judged by the meeting
        // state reaching IN_MEETING and the launcher starting MeetingActivity.
        engine.authenticate("token-1", "Alice") {}
        settle()
        engine.createAndJoinConference("100200300", true, false) {}
        settle { MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING }
        assertEquals(MeetingActivity::class.java.name, shadowOf(launcher).nextStartedActivity.component!!.className)
    }

    @Test fun leavingSendsTheLeaveRequestAndClosesTheScreen() {
        val screen = Robolectric.buildActivity(WaitingRoomActivity::class.java).setup().get()
        settle()
        screen.findViewById<android.view.View>(R.id.tvLeave).performClick()
        // The leave click must remove w1 from wr-1's waiting list on the server, which settle
        // polls for up to 5 seconds.
        settle { server.session("wr-1").waiting.isEmpty() }

        assertTrue(server.session("wr-1").waiting.isEmpty())
        assertTrue(screen.isFinishing)
    }

    @Test fun eachEntryStartsTheWaitingRoomSocketOnce() {
        val waitRoom = MeetingGraph.userComponent!!.getRoomComponent()
        // Two full enter and leave cycles, each of which must emit one start and one stop, with no
        // second start within an entry.
        repeat(2) {
            val screen = Robolectric.buildActivity(WaitingRoomActivity::class.java).setup()
            settle()
            waitRoom.setInWaitRoom(false)   // the member leaves; the screen closes
            settle()
            screen.pause().stop().destroy()
            waitRoom.setInWaitRoom(true)    // the next entry, before its screen opens
            settle()
        }
        assertEquals(listOf<Any>("START_WAITING_ROOM_SOCKET", "STOP_WAITING_ROOM_SOCKET",
            "START_WAITING_ROOM_SOCKET", "STOP_WAITING_ROOM_SOCKET"), socketEvents())
    }
}
