package com.evrebex.scorpion.teams.service.user.meetingcontrol

import android.app.Activity
import android.os.Looper
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.base.MeetingActivityState
import com.evrebex.scorpion.teams.base.MeetingGraph
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.app.data.NetworkState
import com.evrebex.scorpion.teams.dagger.app.data.ScanVoteState
import com.evrebex.scorpion.teams.dagger.app.data.ServerInitState
import com.evrebex.scorpion.teams.dagger.user.WaitRoomInfo
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.libs.maxme.meeting.MeetingEngineImpl
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.evrebex.scorpion.teams.ui.MeetingActivity
import com.fenranor.maxme.stubs.MaxEngineHost
import com.fenranor.maxme.stubs.ShadowRoomJNI
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Entering and leaving a meeting: the user-scope service over the meeting engine and its MaxME stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MainApplication::class)
class MeetingControlServiceTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val engineThread = Executors.newSingleThreadScheduledExecutor()
    private val serviceThread = Executors.newSingleThreadScheduledExecutor()
    private val workerThread = Executors.newSingleThreadScheduledExecutor()
    private val engine = MeetingEngineImpl(app, engineThread, engineThread)
    private val tracker = ActivityTracker(app)
    private val service = MeetingControlService(serviceThread, workerThread, app, tracker, AppInfo(), NetworkState(),
        ScanVoteState(), WaitRoomInfo(), ServerInitState(), engine)
    private lateinit var screen: Activity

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
        SharedPreferenceStoreModule(ReactApplicationContext(app)) // the RN module keeps the last meeting
        MeetingGraph.meetingActivityState = MeetingActivityState.NONE
        engine.setParam("http://127.0.0.1:1/", "")
        engine.connect()
        screen = Robolectric.buildActivity(Activity::class.java).setup().get()
        service.onStart()
        settle()
    }

    @After fun tearDown() {
        service.stop(0)
        engineThread.shutdownNow()
    }

    private fun joinMeeting() {
        engine.joinConference("token-1", "Alice") {}
        settle()
        engine.joinMeetingWithMode("100200300", true, false) {}
        settle { MeetingGraph.meetingActivityState == MeetingActivityState.IN_MEETING }
    }

    @Test fun joiningWithTheMemberListEntersTheMeetingScreen() {
        joinMeeting()

        val started = shadowOf(screen).nextStartedActivity
        assertEquals(MeetingActivity::class.java.name, started.component!!.className)
        val store = MeetingGraph.meetingComponent!!.getRepository()
        assertEquals("100200300", store.conferenceInfo.meetingNumber)
        assertTrue(store.members.first().isSelf)
    }

    @Test fun theMeetingEndedByOthersLeavesIt() {
        joinMeeting()
        assertEquals("100200300", MeetingGraph.meetingComponent!!.getRepository().conferenceInfo.meetingNumber)
        ShadowRoomJNI.endMeeting()
        settle { MeetingGraph.meetingComponent == null }

        assertNull(MeetingGraph.meetingComponent)
    }
}
