package com.evrebex.scorpion.teams.module.meeting

import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.model.MaxContentState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MeetingModuleTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val module = MeetingModule(ReactApplicationContext(app))
    private val voteStart = JavaOnlyMap.of("id", "v1", "operator", JavaOnlyMap.of("userId", "host"))

    private fun enterMeeting() {
        MeetingGraph.startUserSession("me")
        MeetingGraph.enterMeeting(app, MeetingStateStore(IMeetingEngine.ConferenceInfo(
            "123456", "topic", "", hashMapOf(), 0, IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.Video, ""),
            false, 0, "s1", "m1", "host", "", MaxContentState.CONTENT_STATE_NONE)))
    }

    /** The meeting state is global: later test classes start outside a meeting. */
    @After fun tearDown() {
        MeetingGraph.meetingComponent?.getServiceEngine()?.stop(0)
        MeetingGraph.meetingActivityState = MeetingActivityState.NONE
    }

    @Test
    fun voteStartInAMeetingSetsTheVoteFlagAndKeepsTheVoteIdForItsDetails() {
        enterMeeting()
        MeetingGraph.meetingActivityState = MeetingActivityState.IN_MEETING

        module.receiveMessage("meeting.teams.vote.start", voteStart)

        val vote = MeetingGraph.meetingComponent!!.getMeetingDataComponent()
        assertTrue(vote.isVoting)
        assertEquals("v1", vote.currentVoteTitle)
        assertTrue(vote.voteBodyInfo.contains("\"action\":\"onVoteStart\""))
    }

    @Test
    fun voteStartOutsideAMeetingIsKeptForLater() {
        MeetingGraph.meetingActivityState = MeetingActivityState.NONE

        module.receiveMessage("meeting.teams.vote.start", voteStart)

        assertTrue(MeetingGraph.appComponent!!.preferences!!.getVoteBodyInfo().blockingFirst().contains("\"action\":\"onVoteStart\""))
    }

    @Test
    fun signTopicsReachTheSignStateWhateverTheMeetingState() {
        enterMeeting()
        MeetingGraph.meetingActivityState = MeetingActivityState.NONE
        val signs = MeetingGraph.meetingComponent!!.getLocalDataSource().signBodyChanges.test()

        module.receiveMessage("meeting.teams.sign.start", JavaOnlyMap.of("id", "sign1", "meetingId", "123456"))

        val sign = signs.values().single()
        assertEquals("meeting.teams.sign.start" to "sign1", sign.topic to sign.body!!.getString("id"))
    }
}
