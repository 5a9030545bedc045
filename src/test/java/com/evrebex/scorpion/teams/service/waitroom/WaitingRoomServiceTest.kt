/*
 * Checks how WaitingRoomService leaves the waiting room for two different reasons, against a
 * MeetingApiServer where member w1 waits in session s1. The leave reason is emitted on
 * WaitRoomInfo, the main looper is run and the service thread is drained, in that order, before
 * anything is asserted. Leaving for a call sends the leave request, so the server's waiting list
 * empties. Removal by the host only clears the local flag and leaves the server's list as it was.
 * The server init info points the service at the local server's base URL.
 */
package com.evrebex.scorpion.teams.service.waitroom

import android.os.Looper
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfoEvent
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.dagger.user.WaitingLeaveReason
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.evrebex.scorpion.teams.libs.waitroom.WaitingRoomEngineImpl
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A member leaving the waiting room: the reason comes from the JS (leaveWaitingRoom), against the meeting API stand-in. */
@RunWith(RobolectricTestRunner::class)
class WaitingRoomServiceTest {
    private val server = MeetingApiServer().start()
    private val thread = Executors.newSingleThreadScheduledExecutor()
    /**
     * The room is marked as in the waiting room before the service starts, the state a member has
     * while waiting.
     */
    private val room = WaitRoomInfo().apply {
        meetingId = "s1" // the waiting room id
        meetingCode = "w1" // this member's id in it
        setInWaitRoom(true)
    }
    private val servers = ServerInitState().apply { serverInitInfoEvent = ServerInitInfoEvent(ServerInitInfo(server.baseUrl, "", "")) }
    private val service = WaitingRoomService(RuntimeEnvironment.getApplication(), thread, thread, WaitingRoomEngineImpl(), AppInfo(), room, servers)

    @Before fun setUp() {
        // Requests need the access token, so it is set before onStart.
        MeetingGraph.appComponent!!.networkStore.accessToken = "token"
        // w1 is also waiting on the server, so a leave request has an entry to remove.
        server.addWaitingMember("s1", "w1", "Carol", 1)
        service.onStart()
    }

    @After fun tearDown() {
        service.stop(0)
        server.shutdown()
    }

    /**
     * Runs the due main-looper tasks first; then an empty task waits behind whatever they queued
     * on the service thread.
     */
    private fun leave(reason: Int) {
        room.emitAdmittedIndex(reason)
        shadowOf(Looper.getMainLooper()).idle()
        thread.submit {}.get(5, TimeUnit.SECONDS)
    }

    @Test fun leavingForACallSendsTheLeaveRequest() {
        leave(WaitingLeaveReason.LEAVE_BY_CALL)
        assertFalse(room.isInWaitRoom)
        assertEquals(emptyList<String>(), server.session("s1").waiting.keys.toList())
    }

    @Test fun removedByTheHostOnlyLeavesLocally() {
        leave(WaitingLeaveReason.REMOVE_BY_HOST)
        assertFalse(room.isInWaitRoom)
        // w1 still waiting on the server shows that no leave request was sent.
        assertEquals(listOf("w1"), server.session("s1").waiting.keys.toList())
    }
}
