/*
 * Checks two desktop-share paths over one MediaEngineImpl whose work runs on a single-thread
 * scheduled executor. The subscribe service from ExecutorMediaDataFactory maps the engine's
 * content events into ScreenShareStore's share state between onStart/prepareSubscribe and
 * stopSubscribe/stop. After stop it leaves the share state IDLE and the meeting's content state
 * NONE. The publish service from ExecutorMediaContextFactory starts a content share from a
 * projection Intent, which moves the room to PLAY and launches the home screen, and stopPublish
 * returns the room to NONE. Assertions come after settle(), because engine callbacks run on the
 * executor.
 */
package com.evrebex.scorpion.teams.desktop

import com.evrebex.scorpion.teams.dagger.meeting.data.DesktopShareState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.ScreenShareStore
import android.content.Intent
import com.evrebex.scorpion.teams.desktop.publish.ExecutorMediaContextFactory
import com.evrebex.scorpion.teams.desktop.subscribe.ExecutorMediaDataFactory
import com.evrebex.scorpion.teams.libs.maxme.media.MediaEngineImpl
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.fenranor.maxme.MaxApiEngine
import com.fenranor.maxme.model.MaxCallback
import com.fenranor.maxme.model.MaxContentState
import com.fenranor.maxme.model.MaxJoinOption
import com.fenranor.maxme.model.MaxRet
import com.fenranor.maxme.stubs.MaxEngineHost
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The share state follows the engine's content events only while the service runs; own share publishes through the engine. */
@RunWith(RobolectricTestRunner::class)
class DesktopSubscribeServiceTest {
    /**
     * One thread serves as both executor arguments, so tasks run in the order they are queued and
     * settle() can drain them by queuing empty tasks behind them.
     */
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val engine = MediaEngineImpl(RuntimeEnvironment.getApplication(), executor, executor)
    private val share = ScreenShareStore()
    // the RN package makes it at start; MeetingStateStore saves the meeting there
    private val prefs = SharedPreferenceStoreModule(ReactApplicationContext(RuntimeEnvironment.getApplication()))
    /**
     * The meeting starts with content state PAUSE, its last constructor argument; the first test
     * checks that stopping the service replaces it with CONTENT_STATE_NONE.
     */
    private val meeting = MeetingStateStore(
        IMeetingEngine.ConferenceInfo(
            "100200300", "Weekly", "", HashMap(), 0L, IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.Video, ""),
            false, 3, "s1", "u1", "owner", "", MaxContentState.CONTENT_STATE_PAUSE
        )
    )
    private val service = ExecutorMediaDataFactory.newInstance(executor, executor, engine, share, meeting)

    /**
     * Each empty task waits for everything queued before it. Three rounds cover chains where a
     * task queues another task, up to three tasks deep. Each round waits at most five seconds and
     * throws TimeoutException if the executor is stuck.
     */
    private fun settle() = repeat(3) { executor.submit {}.get(5, TimeUnit.SECONDS) }

    /**
     * shutdownNow ends this test's thread, since every test instance creates its own executor.
     */
    @After fun tearDown() {
        executor.shutdownNow()
    }

    @Test fun startListensToTheEngineAndStopLetsGo() {
        service.onStart()
        service.prepareSubscribe()
        // prepareSubscribe leaves the share state at PAUSE before any engine event arrives.
        assertEquals(DesktopShareState.PAUSE, share.currentShareState)
        engine.onContentState(MaxContentState.CONTENT_STATE_PLAY)
        settle()
        assertEquals(DesktopShareState.SHARING, share.currentShareState)
        // A content-share suspend with the flag true turns SHARING back into PAUSE.
        engine.onContentShareSuspend(1, true)
        settle()
        assertEquals(DesktopShareState.PAUSE, share.currentShareState)

        // stopSubscribe and then stop(0) detach the service, so the later first-frame event must
        // not move the share state off IDLE.
        service.stopSubscribe()
        service.stop(0)
        engine.onContentFirstFrameRender(1)
        settle()
        assertEquals(DesktopShareState.IDLE, share.currentShareState)
        assertEquals(MaxContentState.CONTENT_STATE_NONE, meeting.conferenceInfo.contentState)
    }

    @Test fun publishSharesTheScreenFromHomeUntilStopped() {
        // Resets MaxEngineHost, authenticates and creates a room, so the publish path has a room
        // whose content state can be read back.
        MaxEngineHost.reset()
        MaxApiEngine.authenticate("token-1", "Alice")
        val room = MaxApiEngine.room()
        room.create(MaxJoinOption().apply { no = "100200300"; topic = "Weekly" }, object : MaxCallback {
            override fun callback(ret: MaxRet) {}
        })
        MaxEngineHost.awaitIdle()
        val app = RuntimeEnvironment.getApplication()
        // The publish service gets the application as its context, so the home-screen start is
        // recorded on the application's shadow.
        val publish = ExecutorMediaContextFactory.newInstance(executor, executor, engine, app)

        publish.startPublish(Intent("media-projection"))
        settle()
        // Both the executor and MaxEngineHost must be idle before the room state is read, because
        // the share request passes through both.
        MaxEngineHost.awaitIdle()
        assertEquals(MaxContentState.CONTENT_STATE_PLAY, room.getRoomInfo()!!.contentState)
        // single() requires that the started activity carries exactly one category, and that
        // category must be HOME.
        assertEquals(Intent.CATEGORY_HOME, shadowOf(app).nextStartedActivity.categories.single())

        publish.stopPublish()
        settle()
        MaxEngineHost.awaitIdle()
        assertEquals(MaxContentState.CONTENT_STATE_NONE, room.getRoomInfo()!!.contentState)
    }
}
