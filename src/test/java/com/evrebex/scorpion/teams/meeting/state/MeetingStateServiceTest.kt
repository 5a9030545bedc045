/*
 * Runs MeetingStateService over a meeting joined through MeetingFixture, with no-op desktop share
 * callbacks and fresh stores, and watches MeetingStateStore as the service reacts. The tests cover
 * several cases. They switch between whiteboard and video, and update options as creator or
 * participant. They end the meeting on an expiring plan, keep only one's own network signal, and
 * toast on a sharer's poor uplink. Plan limits on ShadowRoomJNI must be set before join. Each
 * action is followed by meeting.settle with the condition it waits for, and the fixture's
 * serviceThread serves as both executors of the service.
 */
package com.evrebex.scorpion.teams.meeting.state

import android.content.Intent
import android.widget.TextView
import com.evrebex.scorpion.teams.MeetingFixture
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.BannerStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordStatusStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.desktop.publish.DesktopPublishCallback
import com.evrebex.scorpion.teams.desktop.subscribe.DesktopSubscribeCallback
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.fenranor.maxme.model.MaxNetworkDirection
import com.fenranor.maxme.stubs.ShadowRoomJNI
import java.util.Collections
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The meeting's view state machine and options, over the engines and their MaxME stand-in. */
@RunWith(RobolectricTestRunner::class)
class MeetingStateServiceTest {
    private val meeting = MeetingFixture()
    private lateinit var store: MeetingStateStore
    private lateinit var service: MeetingStateService

    /** The desktop share services of the meeting scope are not part of these jobs. */
    private val noPublish = object : DesktopPublishCallback {
        override fun startPublish(data: Intent) {}
        override fun stopPublish() {}
        override fun onStart() {}
        override fun stop(errCode: Int) {}
    }
    private val noSubscribe = object : DesktopSubscribeCallback {
        override fun prepareSubscribe() {}
        override fun stopSubscribe() {}
        override fun onStart() {}
        override fun stop(errCode: Int) {}
    }

    /**
     * asCreator picks the role. As a participant, the engine refuses option changes, as the locked
     * tests show.
     */
    private fun join(asCreator: Boolean) {
        store = MeetingStateStore(meeting.join(asCreator))
        service = MeetingStateService(meeting.serviceThread, meeting.serviceThread, meeting.app, meeting.media, meeting.engine,
            store, ScreenShareStore(), noSubscribe, noPublish, NetworkState(), DialogStore(), DesktopShareStore(),
            RecordStatusStore(), LocalRecordingStore(), ActivityTracker(meeting.app), BannerStore(), MeetingViewState())
        service.onStart()
        // Lets onStart's work run before the test acts.
        meeting.settle()
    }

    @After fun tearDown() {
        service.stop(0)
        meeting.close()
    }

    @Test fun videoToWhiteboardAndBack() {
        join(asCreator = true)
        // Each toggle flips between VIDEO and Whiteboard.
        service.toggleWhiteboard()
        meeting.settle { store.meetingState == MeetingState.Whiteboard }
        assertEquals(MeetingState.Whiteboard, store.meetingState)

        service.toggleWhiteboard()
        meeting.settle { store.meetingState == MeetingState.VIDEO }
        assertEquals(MeetingState.VIDEO, store.meetingState)
    }

    @Test fun anOptionTheEngineRefusesIsRolledBack() {
        join(asCreator = false)
        val locked = ArrayList<Boolean>()
        // Subscribed before the update, so every emission of locked is captured.
        store.lockedObservable.subscribe { locked.add(it) }

        service.updateMeetingOption("locked", 1)
        meeting.settle { locked.size == 2 }

        // Exactly two false values and no true: the refused change never shows as locked. The
        // option map keeps 0.
        assertEquals(listOf(false, false), locked)
        assertEquals(0, store.conferenceInfo.option["locked"])
    }

    @Test fun anOptionTheEngineAcceptsIsKept() {
        join(asCreator = true)
        service.updateMeetingOption("locked", 1)
        meeting.settle { store.conferenceInfo.option["locked"] == 1 }

        assertEquals(1, store.conferenceInfo.option["locked"])
    }

    @Test fun anUnmuteSelfOptionWithoutItsToastStillLetsTheNextOptionsApply() {
        join(asCreator = true)
        // A linked map keeps insertion order, so unmuteSelfEnabled is handled before locked.
        // Locked reaching 1 shows that the first option did not stop the rest.
        service.onOptionsUpdated("another", 0, linkedMapOf("unmuteSelfEnabled" to 1, "locked" to 1))
        meeting.settle { store.conferenceInfo.option["locked"] == 1 }

        assertEquals(1, store.conferenceInfo.option["locked"])
    }

    @Test fun thePlanWarningIsKeptAndTheExpiredPlanEndsTheMeeting() {
        // Set before join, so the room is created with a 3 second limit and a 1 second warning.
        ShadowRoomJNI.planMaxSessionSeconds = 3
        ShadowRoomJNI.planWillCloseSeconds = 1
        join(asCreator = true)
        val reasons = Collections.synchronizedList(ArrayList<IMeetingEngine.BenefitInfoReason>())
        store.benefitInfoReasonObservable.subscribe { reasons.add(it) }
        // Ends once two benefit reasons have arrived and the engine members are null, which means
        // the meeting has ended.
        meeting.settle { reasons.size == 2 && meeting.engine.members == null }

        // The second reason carries the plan's limits, 3 and 1.
        assertEquals(listOf(3, 1), reasons[1].run { listOf(maxTime, willCloseTime) })
        assertNull(meeting.engine.members)
    }

    @Test fun onlyOnesOwnSignalLevelReachesTheMeetingInfo() {
        join(asCreator = true)
        val signals = Collections.synchronizedList(ArrayList<Int>())
        store.localNetworkSignal.subscribe { signals.add(it) }
        // Bob's signal 0 is sent first, then one's own signal 1.
        ShadowRoomJNI.networkSignal(ShadowRoomJNI.memberJoins("Bob"), 0)
        ShadowRoomJNI.networkSignal(ShadowRoomJNI.self!!.uuid, 1)
        meeting.settle { signals.contains(1) }

        // 3 is emitted before either signal, and Bob's 0 never appears, so only one's own level
        // reaches localNetworkSignal.
        assertEquals(listOf(3, 1), signals)
    }

    @Test fun aSharersUnstableUplinkToasts() {
        join(asCreator = true)
        meeting.media.registerObservers() // registers the engine's observers, as the JS initMediaEngine does
        meeting.settle() // the registration runs on the engine thread
        // Bob joins and shares content, and then the content uplink is reported.
        ShadowRoomJNI.memberSharesContent(ShadowRoomJNI.memberJoins("Bob"), true)
        ShadowRoomJNI.contentNetwork(MaxNetworkDirection.NETWORK_UPLINK)
        meeting.settle { ShadowToast.getLatestToast() != null }

        // The text is read from the toast's custom toastText view.
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastText).text
        assertEquals(meeting.app.getString(R.string.toast_publisher_network_bad), toast.toString())
    }
}
