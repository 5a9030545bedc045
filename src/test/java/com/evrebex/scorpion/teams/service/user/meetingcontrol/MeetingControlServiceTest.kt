/*
 * Checks how MeetingControlService moves the app between screens as the meeting engine, driven by
 * ShadowRoomJNI, reports joins, endings, removals, lost connections and waiting-room answers.
 * setUp resets MeetingGraph's activity state, builds a started Activity whose launched intents are
 * read through its shadow, starts the service and opens a user session, so each test begins
 * outside any meeting. Results are read from MeetingGraph: the meeting component appears on entry
 * and becomes null on leaving, and meetingActivityState follows the screen. The last test runs the
 * meeting member service on its own thread to check that a join it handles first is still
 * announced.
 */
package com.evrebex.scorpion.teams.service.user.meetingcontrol

import android.app.Activity
import android.widget.TextView
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.MeetingFixture
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.ScanVoteState
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.service.meeting.meetingmember.MeetingMemberServiceImpl
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.evrebex.scorpion.teams.ui.waitroom.WaitingRoomActivity
import com.evrebex.scorpion.teams.ui.web.WebActivity
import com.fenranor.maxme.model.MaxConnectionState
import com.fenranor.maxme.model.MaxMediaType
import com.fenranor.maxme.stubs.MaxEngineHost
import com.fenranor.maxme.stubs.ShadowRoomJNI
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Entering and leaving a meeting: the user-scope service over the meeting engine and its MaxME stand-in. */
@RunWith(RobolectricTestRunner::class)
class MeetingControlServiceTest {
    private val meeting = MeetingFixture()
    /**
     * The service and the fixture share serviceThread, so settle and the latch in the last test
     * both act on its queue.
     */
    private val service = MeetingControlService(meeting.serviceThread, meeting.serviceThread, meeting.app,
        ActivityTracker(meeting.app), AppInfo(), NetworkState(), ScanVoteState(), WaitRoomInfo(), ServerInitState(), meeting.engine)
    private lateinit var screen: Activity

    @Before fun setUp() {
        // This state is global in MeetingGraph, so it is reset for each test; otherwise an
        // IN_MEETING left by an earlier test would carry over.
        MeetingGraph.meetingActivityState = MeetingActivityState.NONE
        screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        service.onStart()
        meeting.settle()
        MeetingGraph.startUserSession("Alice") // as MeetingEngineModule.authenticate does before the join
    }

    /**
     * Joins through the fixture and waits until the service puts MeetingGraph in IN_MEETING, the
     * point every leaving test starts from.
     */
    private fun enter() {
        meeting.join()
        meeting.settle { MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING }
    }

    @After fun tearDown() {
        service.stop(0)
        MeetingGraph.releaseUserComponent()
        meeting.close()
    }

    @Test fun joiningWithTheMemberListEntersTheMeetingScreen() {
        enter()
        // nextStartedActivity takes the first intent started from the tracked screen.
        val started = shadowOf(screen).nextStartedActivity
        assertEquals(MeetingActivity::class.java.name, started.component!!.className)
        val store = MeetingGraph.meetingComponent!!.getRepository()
        assertEquals("100200300", store.conferenceInfo.meetingNumber)
        // The self member must come first in the store's member list.
        assertTrue(store.members.first().isSelf)
    }

    @Test fun theMeetingEndedByOthersLeavesIt() {
        enter()
        assertEquals("100200300", MeetingGraph.meetingComponent!!.getRepository().conferenceInfo.meetingNumber)
        // The meeting is ended from outside, and the service must release the meeting component.
        ShadowRoomJNI.endMeeting()
        meeting.settle { MeetingGraph.meetingComponent == null }

        assertNull(MeetingGraph.meetingComponent)
    }

    @Test fun beingRemovedFromTheMeetingLeavesIt() {
        enter()
        // kicked = true marks the self member's leave as a removal rather than an ordinary leave.
        ShadowRoomJNI.memberLeaves(ShadowRoomJNI.self!!.uuid, kicked = true)
        meeting.settle { MeetingGraph.meetingComponent == null }

        assertNull(MeetingGraph.meetingComponent)
    }

    @Test fun theAudioConnectionLostWithTheNetworkLeavesTheMeeting() {
        enter()
        // Both the network loss and the audio disconnect are sent; the test expects the pair of
        // them to end the meeting.
        ShadowRoomJNI.network(false)
        ShadowRoomJNI.mediaConnection(MaxMediaType.TYPE_AUDIO, MaxConnectionState.CONNECTION_DISCONNECT)
        meeting.settle { MeetingGraph.meetingComponent == null }

        assertNull(MeetingGraph.meetingComponent)
    }

    @Test fun aJoinAnsweredWithTheWaitingRoomOpensIt() {
        // Turning on waitingRoomEnabled in the meeting's options makes the join answer with the
        // waiting room.
        ShadowRoomJNI.openMeeting("100200300", "Weekly").options["waitingRoomEnabled"] = 1
        meeting.engine.authenticate("token-1", "Alice") {}
        // Authentication is settled before joinConference, so the join runs after the session is
        // set up.
        meeting.settle()
        meeting.engine.joinConference("100200300", "", "", true, false) {}
        meeting.settle { service.mWaitRoomInfo.isInWaitRoom }

        assertEquals(WaitingRoomActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // The expected code contains the token given to authenticate.
        assertEquals("w-token-1", service.mWaitRoomInfo.meetingCode)
        // The state stays NONE because a waiting-room answer is not an entry into the meeting.
        assertEquals(MeetingActivityState.NONE, MeetingGraph.meetingActivityState)
    }

    @Test fun aScannedVoteCodeOpensTheVotePageWhenTheAppReturnsToTheFront() {
        service.qrcodeInfo.setScanVoteCode(true)
        // A move to the background and then back to the front; the vote page must open on the
        // return, not on the scan alone.
        service.contextModule.publishForeground(false)
        service.contextModule.publishForeground(true)
        meeting.settle()

        assertEquals(WebActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
    }

    @Test fun aMemberJoiningIsToastedWhenTheMeetingNoticesEveryone() {
        // The join toast depends on this meeting option; other option values are not covered here.
        ShadowRoomJNI.openMeeting("100200300", "Weekly").options["endpointStatusUpdateNoticeType"] = 2
        meeting.engine.authenticate("token-1", "Alice") {}
        meeting.settle()
        meeting.engine.joinConference("100200300", "", "", true, false) {}
        meeting.settle { MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING }
        ShadowRoomJNI.memberJoins("Bob")
        meeting.settle { ShadowToast.getLatestToast() != null }

        // The toast uses a custom view, so its text is read from R.id.toastText.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastText).text
        assertEquals(meeting.app.getString(R.string.toast_user_join, "Bob"), toast.toString())
    }

    @Test fun aMemberWhoJoinsIsAnnouncedThoughTheMeetingsMemberServiceRunsAhead() {
        enter()
        val store = MeetingGraph.meetingComponent!!.getRepository()
        val joined = ArrayList<String>()
        // Collects the nicknames that the store emits as members join.
        store.memberJoinedObservable.subscribe { joined.add(it.getNicknameValue()) }
        // the meeting scope's member service, on its own thread as in the app
        val memberThread = Executors.newSingleThreadScheduledExecutor()
        val members = MeetingMemberServiceImpl(memberThread, memberThread, meeting.app, meeting.media, meeting.engine, store, LocalMediaState(),
            DialogStore(), NetworkState(), ActivityTracker(meeting.app), LocalRecordingStore(), VoteState(), MeetingViewState())
        members.onStart()
        val busy = CountDownLatch(1)
        meeting.serviceThread.submit { busy.await() } // this service's thread is behind
        ShadowRoomJNI.memberJoins("Bob")
        // The join is pushed through the MaxME host, the engine thread and the member thread in
        // turn, so the member service has handled it while this service's thread is still held.
        MaxEngineHost.awaitIdle()
        meeting.engineThread.submit {}.get()
        memberThread.submit {}.get()
        // Only now does this service's thread run, after the member service has got ahead of it.
        busy.countDown()
        meeting.settle { joined.isNotEmpty() }
        // The member service and its thread are stopped here, because tearDown does not stop them.
        members.stop(0)
        memberThread.shutdown()

        // Bob must be announced exactly once.
        assertEquals(listOf("Bob"), joined)
    }
}
