package com.evrebex.scorpion.teams.meeting.factory.service

import android.os.Looper
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingMember
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.di.app.ActivityTracker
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

/** Cloud record: -1 without network, -3 without the record permission, else the engine's code. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class CloudRecordServiceTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val engineThread = Executors.newSingleThreadScheduledExecutor()
    private val serviceThread = Executors.newSingleThreadScheduledExecutor()
    private val engine = MeetingEngineImpl(app, engineThread, engineThread)
    private val network = NetworkState()
    private lateinit var service: CloudRecordService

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

    private fun join(asCreator: Boolean) {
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
        val store = MeetingStateStore(result!!.data!!)
        store.members = ArrayList(engine.members!!.map { MeetingMember(it) })
        service = CloudRecordService(serviceThread, serviceThread, app, engine, store, network, DialogStore(), ActivityTracker(app))
        service.onStart()
    }

    private fun record(): Int? {
        var code: Int? = null
        service.startCloudRecord { code = it }
        settle { code != null }
        return code
    }

    @Before fun setUp() {
        MaxEngineHost.reset()
        SharedPreferenceStoreModule(ReactApplicationContext(app))
        engine.setParam("http://127.0.0.1:1/", "")
        engine.connect()
        settle()
    }

    @After fun tearDown() {
        service.stop(0)
        engineThread.shutdownNow()
    }

    @Test fun withoutNetworkTheRecordIsNotRequested() {
        join(asCreator = true)
        network.isNetworkAvailable = false
        assertEquals(-1, record())
    }

    @Test fun aParticipantWithoutTheRecordPermissionIsRefused() {
        join(asCreator = false)
        assertEquals(-3, record())
    }

    @Test fun theOrganizerStartsTheRecord() {
        join(asCreator = true)
        assertEquals(0, record())
    }
}
