/*
 * Starts VoteService over a locally run MeetingApiServer and a meeting store whose current id is
 * "m1". It then checks that startVote puts a link to that server, carrying the meeting id, into
 * VoteState. A single executor serves as both service threads for VoteService and for its
 * MeetingEngineImpl.
 */
package com.evrebex.scorpion.teams.meeting.factory.vote

import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfoEvent
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.libs.maxme.meeting.MeetingEngineImpl
import com.evrebex.scorpion.teams.libs.vote.VoteEngineImpl
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.model.MaxContentState
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The vote link comes from the meeting API (its local stand-in) into VoteState. */
@RunWith(RobolectricTestRunner::class)
class VoteServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Shut down in tearDown.
     */
    private val server = MeetingApiServer().start()
    private val serviceThread = Executors.newSingleThreadScheduledExecutor()
    private val vote = VoteState()
    private val lastMeeting = SharedPreferenceStoreModule(ReactApplicationContext(app)) // keeps the last meeting
    private val servers = ServerInitState().apply {
        // The vote link is expected to start with this baseUrl.
        serverInitInfoEvent = ServerInitInfoEvent(ServerInitInfo(server.baseUrl, "", ""))
        accessToken = "token"
    }
    private val meeting = MeetingStateStore(IMeetingEngine.ConferenceInfo("m1", "Weekly", "", HashMap(), 0,
        IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.Video, ""), false, 0, "s1", "uid-1", "u1", "", MaxContentState.values()[0])).apply {
        // This id is carried into the link as meetingId=m1.
        currentMeetingId = "m1"
    }
    private val service = VoteService(serviceThread, serviceThread, VoteEngineImpl(), AppInfo(), servers, vote, meeting,
        MeetingEngineImpl(app, serviceThread, serviceThread))

    @After fun tearDown() {
        service.stop(0)
        server.shutdown()
    }

    @Test fun theVoteLinkLandsInTheVoteState() {
        service.onStart()
        service.startVote(false)
        // An empty task finishes only after the tasks that onStart and startVote queued before it.
        serviceThread.submit {}.get(5, TimeUnit.SECONDS)

        // blockingFirst waits for the stream's first value and never returns if none comes.
        val url = vote.voteUrlStream.blockingFirst()
        // The link itself is the failure message.
        assertTrue(url, url.startsWith(server.baseUrl) && url.contains("meetingId=m1"))
        // Status 3 is the value expected once the link has arrived.
        assertEquals(3, vote.voteDataStatus)
    }
}
