/*
 * Tests the waiting-room module together with the bridging engine it is built on. One
 * single-thread executor serves as both of the engine's executors, so all engine work runs in
 * submission order on one thread. The room ids set by `updateWaitingRoomInfo` are expected in the
 * payload of the socket-start event. `permitJoinMeeting` is expected to clear the room component's
 * waiting state. The `@After` method destroys the module and then stops the executor.
 */
package com.evrebex.scorpion.teams.module.waitingroom

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.libs.bridge.BridgingEngine
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.RecordingJsHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class WaitingRoomApiModuleTest {
    private val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val engine = BridgingEngine(context, executor, executor)
    /**
     * Built with the same engine the tests drive directly, so ids stored through the module are
     * visible to the engine.
     */
    private val module = WaitingRoomApiModule(context, engine)

    @After fun tearDown() {
        module.onCatalystInstanceDestroy()
        executor.shutdownNow()
    }

    @Test
    fun permitJoinLeavesTheWaitingRoom() {
        // A user session must exist before the room component can be read; `userComponent!!` fails
        // otherwise.
        MeetingGraph.startUserSession("me")
        val room = MeetingGraph.userComponent!!.getRoomComponent()
        module.updateWaitingRoomInfo("room1", "member1", "topic")
        // Marked as waiting after the room info is stored, so the permit below is what has to
        // clear it.
        room.setInWaitRoom(true)

        module.permitJoinMeeting("123456")

        assertFalse(room.isInWaitRoom)
    }

    /** The room id and member id kept by updateWaitingRoomInfo go out with the socket start. */
    @Test
    fun socketStartAndStopReachJsWithTheRoomIds() {
        val js = RecordingJsHost.attach(context)
        MeetingGraph.startUserSession("me")
        module.updateWaitingRoomInfo("room1", "member1", "topic")

        engine.startWaitingRoomSocket()
        engine.stopWaitingRoomSocket()
        // Submitting an empty task and waiting on it returns only after every earlier task on the
        // single thread has run. Both socket calls have then reached JS.
        executor.submit {}.get(5, TimeUnit.SECONDS)

        assertEquals(listOf("START_WAITING_ROOM_SOCKET", "STOP_WAITING_ROOM_SOCKET"), js.calls.map { it[2] })
        // The first recorded call is the start, and its payload holds the ids passed to
        // `updateWaitingRoomInfo`.
        val ids = js.calls[0][3] as JavaOnlyMap
        assertEquals(listOf("room1", "member1"), listOf(ids.getString("waitingRoomId"), ids.getString("waitingRoomMemberId")))
    }
}
