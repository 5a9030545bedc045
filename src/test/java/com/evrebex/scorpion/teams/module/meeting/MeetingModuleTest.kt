/*
 * Tests MeetingModule's handling of socket topics, the sign-info refresh and the audio-muted
 * sheet, all against the global MeetingGraph. enterMeeting builds a MeetingStateStore for a fixed
 * conference and installs it as the current meeting. Each test sets meetingActivityState itself
 * because the routing depends on it. A vote start inside a meeting updates the meeting data
 * component, while outside a meeting it goes to app preferences. tearDown stops the meeting's
 * service engine, resets the state and runs the float service once if the meeting started it.
 */
package com.evrebex.scorpion.teams.module.meeting

import android.app.Activity
import android.os.Looper
import android.view.View
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.aggregate.di.MeetingAggregateInfoServiceImpl
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfo
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitInfoEvent
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.meeting.data.BannerStore
import com.evrebex.scorpion.teams.dagger.meeting.data.SignStateHolder
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.libs.MeetingApiServer
import com.evrebex.scorpion.teams.libs.meetingaggregateinfo.MeetingAggregateInfoEngineImpl
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.evrebex.scorpion.teams.module.window.FloatService
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.model.MaxContentState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MeetingModuleTest {
    /**
     * The cast fails unless Robolectric runs the tests with MainApplication as the application.
     */
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val module = MeetingModule(ReactApplicationContext(app))
    /**
     * Vote-start payload with a vote id and an operator map; both vote tests send this same
     * message.
     */
    private val voteStart = JavaOnlyMap.of("id", "v1", "operator", JavaOnlyMap.of("userId", "host"))

    private fun enterMeeting() {
        SharedPreferenceStoreModule(ReactApplicationContext(app)) // made by the RN package at start; the meeting store saves the meeting there
        MeetingGraph.startUserSession("me")
        // Conference fixed at meeting number 123456 with session s1. The refresh test queries the
        // local API with s1 and adds a waiting member under it.
        MeetingGraph.enterMeeting(app, MeetingStateStore(IMeetingEngine.ConferenceInfo(
            "123456", "topic", "", hashMapOf(), 0, IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.Video, ""),
            false, 0, "s1", "m1", "host", "", MaxContentState.CONTENT_STATE_NONE)))
    }

    /** The meeting state is global: later test classes start outside a meeting. */
    @After fun tearDown() {
        // Null-safe calls, since tests that never enter a meeting leave no meeting component.
        MeetingGraph.meetingComponent?.getServiceEngine()?.stop(0)
        MeetingGraph.meetingActivityState = MeetingActivityState.NONE
        // the meeting's keep-alive asks for the float service, whose running flag is static: run and end it as the system would
        shadowOf(app).nextStartedService?.takeIf { it.component!!.className == FloatService::class.java.name }
            ?.let { Robolectric.buildService(FloatService::class.java, it).create().startCommand(0, 1).destroy() }
    }

    @Test
    fun voteStartInAMeetingSetsTheVoteFlagAndKeepsTheVoteIdForItsDetails() {
        enterMeeting()
        // enterMeeting leaves the activity state untouched; IN_MEETING is what routes the vote to
        // the meeting component.
        MeetingGraph.meetingActivityState = MeetingActivityState.IN_MEETING

        module.receiveMessage("meeting.teams.vote.start", voteStart)

        val vote = MeetingGraph.meetingComponent!!.getMeetingDataComponent()
        assertTrue(vote.isVoting)
        // The vote id is checked under currentVoteTitle, the field where the module keeps it.
        assertEquals("v1", vote.currentVoteTitle)
        // The stored body is JSON text tagged with the onVoteStart action, which is matched as a
        // substring.
        assertTrue(vote.voteBodyInfo.contains("\"action\":\"onVoteStart\""))
    }

    @Test
    fun voteStartOutsideAMeetingIsKeptForLater() {
        MeetingGraph.meetingActivityState = MeetingActivityState.NONE

        module.receiveMessage("meeting.teams.vote.start", voteStart)

        // With no meeting, the vote body goes to the app component's preferences, and
        // blockingFirst reads the value stored there.
        assertTrue(MeetingGraph.appComponent!!.preferences!!.getVoteBodyInfo().blockingFirst().contains("\"action\":\"onVoteStart\""))
    }

    /** refreshSignInfo asks the aggregate service (here against the local meeting API) for the meeting and sign info again. */
    @Test
    fun refreshSignInfoMakesTheAggregateServiceFetchAgain() {
        enterMeeting()
        val server = MeetingApiServer().start()
        // One single-thread executor serves both scheduler slots of the aggregate service, so an
        // empty task that completes proves all earlier work on it has run.
        val thread = Executors.newSingleThreadScheduledExecutor()
        val waitRoom = WaitRoomInfo()
        // Points the service at the local API server's base URL with a non-empty access token.
        val servers = ServerInitState().apply { serverInitInfoEvent = ServerInitInfoEvent(ServerInitInfo(server.baseUrl, "", "")); accessToken = "token" }
        val aggregate = MeetingAggregateInfoServiceImpl(thread, thread, AppInfo(), MeetingGraph.meetingComponent!!.getRepository(),
            servers, SignStateHolder(), BannerStore(), waitRoom, VoteState(), MeetingAggregateInfoEngineImpl())
        // settle runs posted main-thread work, then waits up to 5 seconds for the executor to
        // drain its queue.
        val settle = { shadowOf(Looper.getMainLooper()).idle(); thread.submit {}.get(5, TimeUnit.SECONDS) }
        aggregate.onStart()
        settle()
        // The waiting member is added only after the first fetch has settled, so only a second
        // fetch can count it.
        server.addWaitingMember("s1", "w1", "Ann", 1)

        module.refreshSignInfo()
        settle()

        // A total of 1 shows that refreshSignInfo triggered a new fetch, which saw the member
        // added after start.
        assertEquals(1, waitRoom.getWaitRoomTotal())
        // The service, executor and server are shut down here rather than in tearDown, because
        // only this test creates them.
        aggregate.stop(0)
        thread.shutdownNow()
        server.shutdown()
    }

    @Test
    fun audioMutedSheetResolvesTheChosenOption() {
        // The sheet needs a started activity to show on, so one is built before the call.
        Robolectric.buildActivity(Activity::class.java).setup()
        val chosen = mutableListOf<Any?>()
        module.showAudioMutedSheet(1, PromiseImpl({ chosen += it[0] }, { chosen += "rejected" }))
        // The sheet is shown through the main looper, so the looper is idled before the latest
        // dialog is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        val sheet = ShadowDialog.getLatestDialog()
        // Tapping the tvSix option is expected to resolve the promise with 2 and dismiss the
        // sheet.
        sheet.findViewById<View>(R.id.tvSix).performClick()

        assertEquals(listOf<Any?>(2), chosen)
        assertFalse(sheet.isShowing)
    }

    @Test
    fun signTopicsReachTheSignStateWhateverTheMeetingState() {
        enterMeeting()
        MeetingGraph.meetingActivityState = MeetingActivityState.NONE
        // test() subscribes before the message is sent, so the sign body the message produces is
        // captured.
        val signs = MeetingGraph.meetingComponent!!.getLocalDataSource().signBodyChanges.test()

        // The activity state is NONE here, yet the sign topic must still reach the local data
        // source.
        module.receiveMessage("meeting.teams.sign.start", JavaOnlyMap.of("id", "sign1", "meetingId", "123456"))

        val sign = signs.values().single()
        // Comparing pairs checks the topic and the body's id in one assertion.
        assertEquals("meeting.teams.sign.start" to "sign1", sign.topic to sign.body!!.getString("id"))
    }
}
