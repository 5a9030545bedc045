/*
 * Tests the host page and the portrait control sheet against a real MeetingStateService,
 * waiting-room service and member service, all running on the threads of a MeetingFixture. join
 * builds the store and services, starts them, settles, and only then creates the activity;
 * hostPage places a HostOperationFragment there whose presenter is injected by hand. Taps go
 * through real views, and settle with a condition waits until the engine's answer shows up in the
 * store, the switch or the room's member state. tearDown stops the member service, then the state
 * service, then closes the fixture.
 */
package com.evrebex.scorpion.teams.ui.hostcontrol

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import android.os.Looper
import com.evrebex.scorpion.teams.MeetingFixture
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.BooleanFlag
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.BannerStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.RecordStatusStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.desktop.publish.DesktopPublishCallback
import com.evrebex.scorpion.teams.desktop.subscribe.DesktopSubscribeCallback
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.host.all
import com.evrebex.scorpion.teams.libs.waitroom.WaitingRoomEngineImpl
import com.evrebex.scorpion.teams.meeting.state.MeetingStateService
import com.evrebex.scorpion.teams.service.meeting.meetingmember.MeetingMemberServiceImpl
import com.evrebex.scorpion.teams.service.meeting.waitroom.MeetingWaitingRoomService
import com.evrebex.scorpion.teams.ui.automute.MeetingControlBottomPresenter
import com.evrebex.scorpion.teams.ui.automute.MeetingControlBottomSheet
import com.fenranor.maxme.stubs.ShadowRoomJNI
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The host page and the portrait control sheet over the meeting state service, the engines and
 * their MaxME stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class HostControlsTest {
    /**
     * The AppCompat theme is set before super.onCreate, as AppCompat widgets require, and the
     * container gets the id the fragment is added to.
     */
    class Host : AppCompatActivity() {
        override fun onCreate(savedInstanceState: Bundle?) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = R.id.meetingFragmentContainer })
        }
    }

    private val meeting = MeetingFixture()
    private val app = meeting.app
    private val engine = meeting.engine
    private val media = meeting.media
    private val serviceThread = meeting.serviceThread
    /**
     * A worker thread separate from the fixture's service thread, passed to every service built in
     * join.
     */
    private val workerThread = Executors.newSingleThreadScheduledExecutor()
    private lateinit var store: MeetingStateStore
    private lateinit var service: MeetingStateService
    private lateinit var waitingRoom: MeetingWaitingRoomService
    private lateinit var members: MeetingMemberServiceImpl
    private lateinit var activity: Host

    /**
     * Callbacks that do nothing, so the state service can run without any real desktop publish or
     * subscribe behind it.
     */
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
     * The default condition is already true, so without an argument this waits only as far as the
     * fixture's own settling goes.
     */
    private fun settle(until: () -> Boolean = { true }) = meeting.settle(until)

    /** Joins meeting 100200300 as its creator (host), or as a participant of someone else's meeting. */
    private fun join(asCreator: Boolean) {
        store = MeetingStateStore(meeting.join(asCreator))
        val viewState = MeetingViewState()
        // The state, waiting-room and member services share one MeetingViewState and one store, so
        // they see each other's changes.
        service = MeetingStateService(serviceThread, workerThread, app, media, engine, store, ScreenShareStore(), noSubscribe,
            noPublish, NetworkState(), DialogStore(), DesktopShareStore(), RecordStatusStore(), LocalRecordingStore(),
            ActivityTracker(app), BannerStore(), viewState)
        waitingRoom = MeetingWaitingRoomService(serviceThread, workerThread, workerThread, app, WaitingRoomEngineImpl(),
            WaitRoomInfo(), store, NetworkState(), viewState, engine)
        service.onStart()
        // keeps the store's members (self, permissions) as in the meeting
        members = MeetingMemberServiceImpl(serviceThread, workerThread, app, media, engine, store, LocalMediaState(), DialogStore(),
            NetworkState(), ActivityTracker(app), LocalRecordingStore(), VoteState(), viewState).apply { onStart() }
        settle()
        activity = Robolectric.buildActivity(Host::class.java).setup().get()
    }

    /** The host page as the meeting screen shows it, with its presenter. */
    private fun hostPage(): View {
        val presenter = HostOperationPresenter(activity, store, NetworkState(), BooleanFlag(), service, waitingRoom, media, MeetingViewState())
        // Replacing mInternal makes the fragment use this hand-built presenter instead of an
        // injected one.
        val fragment = HostOperationFragment().apply { mInternal = dagger.Lazy { presenter } }
        // commitNow adds the fragment synchronously, so requireView works once the follow-up
        // settle has run.
        activity.supportFragmentManager.beginTransaction().add(R.id.meetingFragmentContainer, fragment).commitNow()
        settle()
        return fragment.requireView()
    }

    /** A tap as the user makes it: the switch's listener acts only on a pressed switch. */
    private fun tap(switch: Switch) {
        switch.isPressed = true
        switch.performClick()
        // The pressed state is cleared afterwards, so later programmatic changes to the switch
        // look like results, not user input.
        switch.isPressed = false
    }

    @After fun tearDown() {
        members.stop(0)
        service.stop(0)
        meeting.close()
    }

    @Test fun lockingTheMeetingUpdatesTheOptionAndTheSwitchKeepsTheResult() {
        join(asCreator = true)
        val page = hostPage()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.lockMeetingOptionLayout).visibility)
        // Walks every view of the page and keeps only visible, non-empty texts; any text appearing
        // twice makes the list differ from its distinct version.
        val texts = all(page).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }.filter { it.isNotEmpty() }.toList()
        assertEquals(texts.distinct(), texts) // the section headings name their sections, not a row
        val lock = page.findViewById<Switch>(R.id.lockMeetingSwitch)
        tap(lock)
        // The lock goes through the engine, so the test waits until the store's "locked" option
        // reads 1; the switch must then stay checked.
        settle { store.conferenceInfo.option["locked"] == 1 }

        assertEquals(1, store.conferenceInfo.option["locked"])
        assertTrue(lock.isChecked)
    }

    @Test fun aRefusedLockIsRolledBackOnTheSwitch() {
        // Joining someone else's meeting gives no host permission, so the engine refuses the lock.
        join(asCreator = false)
        val page = hostPage()
        // shown only with its permission (the host's); a tap reaches the engine all the same
        assertEquals(View.GONE, page.findViewById<View>(R.id.lockMeetingOptionLayout).visibility)
        val lock = page.findViewById<Switch>(R.id.lockMeetingSwitch)
        tap(lock)
        // The switch first flips with the tap, so waiting for it to become unchecked again means
        // the refusal has been applied.
        settle { !lock.isChecked }

        assertFalse(lock.isChecked)
        assertEquals(0, store.conferenceInfo.option["locked"])
    }

    @Test fun muteAllFromTheSheetMutesTheMembersAndToasts() {
        join(asCreator = true)
        val bob = ShadowRoomJNI.memberJoins("Bob")
        settle()
        // Bob has joined and settled before the sheet is built, so the mute-all call covers him.
        val sheet = MeetingControlBottomSheet(activity, MeetingControlBottomPresenter(store, NetworkState(), service, waitingRoom, media))
        sheet.show()
        settle()
        sheet.findViewById<View>(R.id.allMuteMicBtn)!!.performClick()
        // the SDK answers over the network, after the confirm dialog has closed (a toast is dropped while a dialog is open)
        val answer = CountDownLatch(1)
        // Blocks the engine thread on the latch, so the SDK's answer cannot arrive until the
        // confirm dialog has closed and the main looper has run.
        meeting.engineThread.submit { answer.await() }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.confirmBtn).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        answer.countDown()
        // Waits for the room itself to record Bob's audio as off, then checks that the success
        // toast text was shown.
        settle { ShadowRoomJNI.current!!.members.getValue(bob).audio == false }

        assertFalse(ShadowRoomJNI.current!!.members.getValue(bob).audio)
        val toast = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.toastText).text
        assertEquals(app.getString(R.string.mute_devices_all_mic_success), toast)
    }
}
