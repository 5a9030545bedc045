package com.evrebex.scorpion.teams.audio

import com.evrebex.scorpion.teams.audio.di.ExecutorMediaAppDataFactory
import com.evrebex.scorpion.teams.dagger.app.data.AppInfo
import com.evrebex.scorpion.teams.dagger.meeting.data.AudioFocusType
import com.evrebex.scorpion.teams.libs.maxme.media.MediaEngineImpl
import com.fenranor.maxme.model.MaxAudioFocusChangedType
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK's focus callbacks reach AppInfo through the media engine while the service runs. */
@RunWith(RobolectricTestRunner::class)
class MaxMeAudioFocusServiceTest {
    private val executor = Executors.newSingleThreadScheduledExecutor()
    private val engine = MediaEngineImpl(RuntimeEnvironment.getApplication(), executor, executor)
    private val appInfo = AppInfo()
    private val service = ExecutorMediaAppDataFactory.newInstance(executor, executor, engine, appInfo)

    private fun focus(type: MaxAudioFocusChangedType) {
        engine.onAudioDeviceFocusUpdate(type)
        repeat(2) { executor.submit {}.get(5, TimeUnit.SECONDS) }
    }

    @After fun tearDown() {
        executor.shutdownNow()
    }

    @Test fun engineFocusChangesAreMirroredUntilStop() {
        service.onStart()
        focus(MaxAudioFocusChangedType.PHONE_RING)
        assertEquals(AudioFocusType.PHONE_CALL_STATE_RING, appInfo.audioFocusStatus)
        focus(MaxAudioFocusChangedType.RECORD)
        assertEquals(AudioFocusType.OTHER_APP, appInfo.audioFocusStatus)
        focus(MaxAudioFocusChangedType.REGAIN)
        assertEquals(AudioFocusType.GAIN, appInfo.audioFocusStatus)

        service.stop(0)
        focus(MaxAudioFocusChangedType.PHONE)
        assertEquals(AudioFocusType.GAIN, appInfo.audioFocusStatus)
    }
}
