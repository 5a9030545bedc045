package com.evrebex.scorpion.teams.module.waitingroom

import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.libs.bridge.BridgingEngine
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class WaitingRoomApiModuleTest {
    @Test
    fun permitJoinLeavesTheWaitingRoom() {
        val context = ReactApplicationContext(RuntimeEnvironment.getApplication())
        val executor = Executors.newSingleThreadScheduledExecutor()
        val module = WaitingRoomApiModule(context, BridgingEngine(context, executor, executor))
        MeetingGraph.startUserSession("me")
        val room = MeetingGraph.userComponent!!.getRoomComponent()
        module.updateWaitingRoomInfo("room1", "member1", "topic")
        room.setInWaitRoom(true)

        module.permitJoinMeeting("123456")

        assertFalse(room.isInWaitRoom)
    }
}
