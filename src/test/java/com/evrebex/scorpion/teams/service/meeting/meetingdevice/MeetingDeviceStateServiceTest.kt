/*
 * Tests audio routing in `MeetingDeviceStateServiceImpl` as speakers are plugged in, unplugged or
 * fail, and the performance warning dialog. The engines run on one thread and the service on
 * another, with results landing in `AudioModeManager`. `settle` repeatedly drains the engine host,
 * both threads and the main looper until a condition holds. `setUp` must register the media
 * observers before `onStart` and wait for the first route pick. The last test builds its own
 * service over a `MeetingFixture`.
 */
package com.evrebex.scorpion.teams.service.meeting.meetingdevice

import android.app.Activity
import android.os.Looper
import android.widget.TextView
import com.evrebex.scorpion.teams.MainApplication
import com.evrebex.scorpion.teams.MeetingFixture
import com.evrebex.scorpion.teams.R
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioModeManager
import com.evrebex.scorpion.teams.dagger.meeting.data.DialogStore
import com.evrebex.scorpion.teams.dagger.meeting.data.FlagState
import com.evrebex.scorpion.teams.dagger.meeting.data.LocalMediaState
import com.evrebex.scorpion.teams.dagger.meeting.data.MeetingViewState
import com.evrebex.scorpion.teams.di.app.ActivityTracker
import com.evrebex.scorpion.teams.libs.maxme.media.MediaEngineImpl
import com.evrebex.scorpion.teams.libs.maxme.meeting.MeetingEngineImpl
import com.fenranor.maxme.model.MaxPerformanceType
import com.fenranor.maxme.model.MaxSpeakerType
import com.fenranor.maxme.stubs.MaxEngineHost
import com.fenranor.maxme.stubs.ShadowDeviceJNI
import com.fenranor.maxme.stubs.ShadowRoomJNI
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Audio route: a plugged device takes the audio; an unplugged or failing one gives it up. */
@RunWith(RobolectricTestRunner::class)
class MeetingDeviceStateServiceTest {
    private val app = RuntimeEnvironment.getApplication() as MainApplication
    private val engineThread = Executors.newSingleThreadScheduledExecutor()
    private val serviceThread = Executors.newSingleThreadScheduledExecutor()
    private val media = MediaEngineImpl(app, engineThread, engineThread)
    private val audio = AudioModeManager()
    private val service = MeetingDeviceStateServiceImpl(app, serviceThread, serviceThread, ActivityTracker(app),
        MeetingEngineImpl(app, engineThread, engineThread), media, LocalMediaState(), audio, AppInfo(),
        MeetingViewState(), FlagState(), DialogStore())

    /**
     * Polls for up to 5 s. Each round drains the engine host, the engine thread, the service
     * thread and the main looper twice, because work on a later stage can post back to an earlier
     * one. It does not fail on timeout; the assertions after it do.
     */
    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 5_000
        do {
            repeat(2) {
                MaxEngineHost.awaitIdle()
                // Submitting an empty task and waiting on it returns once the thread's earlier
                // tasks have run.
                engineThread.submit {}.get(5, TimeUnit.SECONDS)
                serviceThread.submit {}.get(5, TimeUnit.SECONDS)
                shadowOf(Looper.getMainLooper()).idle()
            }
        } while (!until() && System.currentTimeMillis() < end)
    }

    @Before fun setUp() {
        MaxEngineHost.reset()
        // Registered before the service starts, so the device events the service depends on are
        // observed from the start.
        media.registerObservers() // registers the engine's observers, as the JS initMediaEngine does
        service.onStart()
        // Waits until the first route has been chosen, so the tests start from a settled route.
        settle { audio.speakerType != MaxSpeakerType.NONE } // the first pick, 200 ms after start
    }

    @After fun tearDown() {
        service.stop(0)
        engineThread.shutdownNow()
    }

    @Test fun aPluggedWiredHeadsetTakesTheAudio() {
        ShadowDeviceJNI.plugSpeaker("Headset", MaxSpeakerType.WIRED_HEADSET)
        // A newly plugged wired headset is expected to take the route.
        settle { audio.audioMode == MaxSpeakerType.WIRED_HEADSET }
        assertEquals(MaxSpeakerType.WIRED_HEADSET, audio.audioMode)
    }

    @Test fun unpluggingTheHeadsetInUseGivesTheAudioBack() {
        val headset = ShadowDeviceJNI.plugSpeaker("Headset", MaxSpeakerType.WIRED_HEADSET)
        settle { audio.audioMode == MaxSpeakerType.WIRED_HEADSET }
        ShadowDeviceJNI.unplugSpeaker(headset.guid)
        // Removing the headset in use is expected to fall back to the speakerphone.
        settle { audio.audioMode == MaxSpeakerType.SPEAKER_PHONE }
        assertEquals(MaxSpeakerType.SPEAKER_PHONE, audio.audioMode)
    }

    @Test fun unpluggingBluetoothWithAHeadsetInGivesTheHeadsetTheAudio() {
        ShadowDeviceJNI.plugSpeaker("Headset", MaxSpeakerType.WIRED_HEADSET)
        val buds = ShadowDeviceJNI.plugSpeaker("Buds", MaxSpeakerType.BLUETOOTH)
        // With both plugged, Bluetooth is expected to take the route.
        settle { audio.audioMode == MaxSpeakerType.BLUETOOTH }
        ShadowDeviceJNI.unplugSpeaker(buds.guid)
        // When Bluetooth goes, the still-plugged headset is expected to get the route, not the
        // speakerphone.
        settle { audio.audioMode == MaxSpeakerType.WIRED_HEADSET }
        assertEquals(MaxSpeakerType.WIRED_HEADSET, audio.audioMode)
    }

    @Test fun anErrorOfTheHeadsetInUseMovesTheAudioOff() {
        val headset = ShadowDeviceJNI.plugSpeaker("Headset", MaxSpeakerType.WIRED_HEADSET)
        settle { audio.audioMode == MaxSpeakerType.WIRED_HEADSET }
        // An error on the device in use is expected to move the route to the speakerphone, just as
        // unplugging would.
        ShadowDeviceJNI.error(headset.guid)
        settle { audio.audioMode == MaxSpeakerType.SPEAKER_PHONE }
        assertEquals(MaxSpeakerType.SPEAKER_PHONE, audio.audioMode)
    }

    @Test fun anOverloadedPhoneWarnsAndTheWarningsFirstButtonTurnsTheCameraOff() {
        val meeting = MeetingFixture()
        // The camera starts on, so the dialog's first button has something to turn off.
        val camera = LocalMediaState().apply { setVideoOpen(true) }
        val warned = MeetingDeviceStateServiceImpl(app, meeting.serviceThread, meeting.serviceThread, ActivityTracker(app),
            meeting.engine, meeting.media, camera, AudioModeManager(), AppInfo(), MeetingViewState(), FlagState(), DialogStore())
        // A set-up activity gives the dialog a window to show in.
        Robolectric.buildActivity(Activity::class.java).setup()
        warned.onStart()
        meeting.join()
        // A poor-CPU report after joining is expected to show the warning whose title is
        // `text_cpu_bad_title`.
        ShadowRoomJNI.devicePerformancePoor(MaxPerformanceType.CPU)
        meeting.settle { ShadowDialog.getLatestDialog()?.isShowing == true }

        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(app.getString(R.string.text_cpu_bad_title), dialog.findViewById<TextView>(R.id.title).text.toString())
        dialog.findViewById<TextView>(R.id.confirmBtn).performClick()
        // Confirming is expected to turn off the camera in the `LocalMediaState` given to this
        // service.
        meeting.settle { !camera.isVideoOn() }
        assertFalse(camera.isVideoOn())
        warned.stop(0)
        meeting.close()
    }
}
