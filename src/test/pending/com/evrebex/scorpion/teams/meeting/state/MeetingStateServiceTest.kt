package com.evrebex.scorpion.teams.meeting.state

import android.content.Intent
import android.os.Looper
import com.evrebex.scorpion.teams.MainApplication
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
import com.evrebex.scorpion.teams.libs.maxme.media.MediaEngineImpl
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.libs.maxme.meeting.MeetingEngineImpl
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.stubs.MaxEngineHost
import com.fenranor.maxme.stubs.ShadowRoomJNI
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The meeting's view state machine and options, over the engines and their MaxME stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class MeetingStateServiceTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val engineThread = Executors.newSingleThreadScheduledExecutor()
    private val serviceThread = Executors.newSingleThreadScheduledExecutor()
    private val workerThread = Executors.newSingleThreadScheduledExecutor()
    private val engine = MeetingEngineImpl(app, engineThread, engineThread)
    private val media = MediaEngineImpl(app, engineThread, engineThread)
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

    private fun settle(until: () -> Boolean = { true }) {
        val end = System.currentTimeMillis() + 5_000
        do {
            repeat(2) {
                engineThread.submit {}.get(5, TimeUnit.SECONDS)
                MaxEngineHost.awaitIdle()
                serviceThread.submit {}.get(5, TimeUnit.SECONDS)
                shadowOf(Looper.getMainLooper()).idle()
            }
        } while (!until() && System.currentTimeMillis() < end)
    }

    /** Joins meeting 100200300 (as its creator, or as a participant of a meeting someone else opened). */
    private fun join(asCreator: Boolean) {
        SharedPreferenceStoreModule(ReactApplicationContext(app))
        engine.setParam("http://127.0.0.1:1/", "")
        engine.connect()
        engine.joinConference("token-1", "Alice") {}
        settle()
        var result: IMeetingEngine.VcsResult<IMeetingEngine.ConferenceInfo>? = null
        if (asCreator) {
            engine.joinMeetingWithMode("100200300", true, false) { result = it }
        } else {
            ShadowRoomJNI.openMeeting("100200300", "Weekly")
            engine.createAndJoinConference("100200300", "", "", true, false) { result = it }
        }
        settle { result != null }
        store = MeetingStateStore(result!!.data!!)
        service = MeetingStateService(serviceThread, workerThread, app, media, engine, store, ScreenShareStore(), noSubscribe,
            noPublish, NetworkState(), DialogStore(), DesktopShareStore(), RecordStatusStore(), LocalRecordingStore(),
            ActivityTracker(app), BannerStore(), MeetingViewState())
        service.onStart()
        settle()
    }

    @Before fun setUp() = MaxEngineHost.reset()

    @After fun tearDown() {
        service.stop(0)
        engineThread.shutdownNow()
    }

    @Test fun videoToWhiteboardAndBack() {
        join(asCreator = true)
        service.resetState()
        settle { store.meetingState == MeetingState.Whiteboard }
        assertEquals(MeetingState.Whiteboard, store.meetingState)

        service.resetState()
        settle { store.meetingState == MeetingState.VIDEO }
        assertEquals(MeetingState.VIDEO, store.meetingState)
    }

    @Test fun anOptionTheEngineRefusesIsRolledBack() {
        join(asCreator = false)
        val locked = ArrayList<Boolean>()
        store.lockedObservable.subscribe { locked.add(it) }

        service.updateProperty("locked", 1)
        settle { locked.size == 2 }

        assertEquals(listOf(false, false), locked)
        assertEquals(0, store.conferenceInfo.option["locked"])
    }

    @Test fun anOptionTheEngineAcceptsIsKept() {
        join(asCreator = true)
        service.updateProperty("locked", 1)
        settle { store.conferenceInfo.option["locked"] == 1 }

        assertEquals(1, store.conferenceInfo.option["locked"])
    }
}
