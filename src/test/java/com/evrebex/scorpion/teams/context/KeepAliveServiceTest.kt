package com.evrebex.scorpion.teams.context

import android.os.Looper
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.context.di.ContextExecutorPolicyFactory
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingStateStore
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.libs.maxme.meeting.IMeetingEngine
import com.evrebex.scorpion.teams.module.spstore.SharedPreferenceStoreModule
import com.facebook.react.bridge.ReactApplicationContext
import com.evrebex.scorpion.teams.module.window.FloatService
import com.fenranor.maxme.model.MaxContentState
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class KeepAliveServiceTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val executor = Executors.newSingleThreadScheduledExecutor()

    @After fun tearDown() {
        executor.shutdownNow()
    }

    private val tracker = ActivityTracker(app)
    private val media = LocalMediaState()
    private val keepAlive by lazy {
        SharedPreferenceStoreModule(ReactApplicationContext(app)) // the RN package makes it at start; MeetingStateStore saves the meeting there
        val info = IMeetingEngine.ConferenceInfo(
            "100200300", "Weekly", "", HashMap(), 0L, IMeetingEngine.InitMeetingState(IMeetingEngine.ShareSource.Video, ""),
            false, 3, "s1", "u1", "owner", "", MaxContentState.CONTENT_STATE_NONE
        )
        ContextExecutorPolicyFactory.newInstance(app, executor, executor, tracker, MeetingStateStore(info), media, MeetingViewState())
    }

    /** Foreground changes are debounced (100 ms) off the main thread, then handled on it. */
    private fun foreground(value: Boolean) {
        tracker.publishForeground(value)
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** FloatService keeps its running flag in a static field: the whole run stays in one test. */
    @Test fun keepsTheMeetingAliveInTheForegroundServiceAndTurnsVideoOffInTheBackground() {
        media.setVideoOpen(true)
        keepAlive.onStart()
        shadowOf(Looper.getMainLooper()).idle()

        val intent = shadowOf(app).nextStartedService
        assertEquals(FloatService::class.java.name, intent.component!!.className)
        val floatService = Robolectric.buildService(FloatService::class.java, intent).create().startCommand(0, 1)
        assertNotNull(shadowOf(floatService.get()).lastForegroundNotification)

        foreground(false)
        assertFalse(media.isVideoOn())
        assertTrue(media.isVideoFlagOn())
        // back in front, video comes back only where the host allows turning it on oneself
        foreground(true)
        assertFalse(media.isVideoOn())

        keepAlive.stop(0)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(FloatService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        floatService.destroy() // as the system does after stopService: clears the running flag for later tests
    }
}
