package com.evrebex.scorpion.teams.service.meeting.meetingmember

import android.os.Looper
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalRecordingStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.dagger.meeting.data.VoteState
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The meeting's roster, kept by the member service from the engines over the MaxME stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class MeetingMemberServiceTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val engineThread = Executors.newSingleThreadScheduledExecutor()
    private val serviceThread = Executors.newSingleThreadScheduledExecutor()
    private val engine = MeetingEngineImpl(app, engineThread, engineThread)
    private lateinit var store: MeetingStateStore
    private lateinit var service: MeetingMemberServiceImpl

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

    @Before fun setUp() {
        MaxEngineHost.reset()
        SharedPreferenceStoreModule(ReactApplicationContext(app))
        engine.setParam("http://127.0.0.1:1/", "")
        engine.connect()
        engine.joinConference("token-1", "Alice") {}
        settle()
        var result: IMeetingEngine.VcsResult<IMeetingEngine.ConferenceInfo>? = null
        engine.joinMeetingWithMode("100200300", true, false) { result = it }
        settle { result != null }
        store = MeetingStateStore(result!!.data!!)
        service = MeetingMemberServiceImpl(serviceThread, serviceThread, app, MediaEngineImpl(app, engineThread, engineThread),
            engine, store, LocalMediaState(), DialogStore(), NetworkState(), ActivityTracker(app), LocalRecordingStore(),
            VoteState(), MeetingViewState())
        service.onStart()
        settle()
    }

    @After fun tearDown() {
        service.stop(0)
        engineThread.shutdownNow()
    }

    @Test fun aSecondMemberIsListedAfterSelf() {
        ShadowRoomJNI.memberJoins("Bob")
        settle { store.members.size == 2 }

        assertEquals(listOf(true, false), store.members.map { it.isSelf })
        assertEquals("Bob", store.members[1].getNicknameValue())
    }

    @Test fun aRaisedHandMarksTheMember() {
        val bob = ShadowRoomJNI.memberJoins("Bob")
        settle { store.members.size == 2 }
        assertFalse(store.members.single { it.uid == bob }.isRequestSpeaking())

        ShadowRoomJNI.memberRequestsSpeaking(bob)
        settle { store.members.single { it.uid == bob }.isRequestSpeaking() }
        assertTrue(store.members.single { it.uid == bob }.isRequestSpeaking())
    }
}
